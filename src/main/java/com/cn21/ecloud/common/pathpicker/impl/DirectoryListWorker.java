/*
 * Turns a list of PathWorker.PathItem folders into rows of an AbstractListWorker. createDataList
 * wraps each folder in an Item of type 0, and createRenderers supplies the single renderer for
 * that type. That renderer inflates the folder row, fills in its name and time, and passes
 * positions to the OnFolderSelectedListener. setData swaps the folders and reloads only the rows.
 */
package com.cn21.ecloud.common.pathpicker.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.family.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rows of the path picker: one row per sub-folder (name and modify time); tapping a row
 * reports its index.
 */
public class DirectoryListWorker extends AbstractListWorker {

    /**
     * Implemented by the host. The index it receives is also the index into the folders list,
     * since rows are made one per folder, in order.
     */
    public interface OnFolderSelectedListener {
        void onFolderSelected(int index);
    }

    private final Context context;
    private final OnFolderSelectedListener listener;
    /**
     * May be null, in which case it yields no rows.
     */
    private List<PathWorker.PathItem> folders;

    public DirectoryListWorker(Context context, List<PathWorker.PathItem> folders, OnFolderSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.folders = folders;
        // Both reloads run here so that renderers and rows exist as soon as the worker is built;
        // setData later redoes only the data.
        reloadRenderers();
        reloadData();
    }

    public void setData(List<PathWorker.PathItem> folders) {
        this.folders = folders;
        reloadData();
    }

    @Override
    protected List<Item> createDataList() {
        List<Item> items = new ArrayList<>();
        if (folders != null) {
            for (PathWorker.PathItem folder : folders) {
                Item item = new Item();
                item.obj = folder;
                // Type 0 must match the key of the renderer registered in createRenderers, or the
                // row has no renderer.
                item.type = 0;
                items.add(item);
            }
        }
        return items;
    }

    @Override
    protected Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> renderers = new HashMap<>();
        renderers.put(0, new ItemRenderer() {
            @Override
            public View createView(int position, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(R.layout.path_picker_folder_item, parent, false);
            }

            @Override
            public void bindView(int position, View view, ViewGroup parent, Object obj) {
                // bindView hands its position straight to the listener when one is set; a null
                // listener is skipped.
                if (listener != null) {
                    listener.onFolderSelected(position);
                }
            }

            @Override
            public void bindItemView(View view, Object obj, ViewGroup parent, int position) {
                PathWorker.PathItem folder = (PathWorker.PathItem) obj;
                ((TextView) view.findViewById(R.id.path_folder_name)).setText(folder.name);
                ((TextView) view.findViewById(R.id.path_folder_time)).setText(folder.modifyTime != null ? folder.modifyTime : "");
            }
        });
        return renderers;
    }

    @Override
    public boolean isItemEnabled(int position) {
        // Every row answers as enabled, whatever its position.
        return true;
    }
}
