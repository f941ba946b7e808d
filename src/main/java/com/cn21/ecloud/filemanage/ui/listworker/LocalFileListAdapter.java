/*
 * Shows a list of local java.io.File objects as selectable rows, each with its name, last-modified
 * time and a select icon. createDataList wraps every file in an Item of the single FILE_ITEM type
 * and resets the shared selection range to cover them. FileItemProvider inflates and binds each
 * row, reading that same selection to choose the icon, and forwards row taps and icon taps to the
 * FileItemCallback.
 */
package com.cn21.ecloud.filemanage.ui.listworker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.yj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class LocalFileListAdapter extends AbstractListWorker {

    private Context mContext;
    private List<File> files;
    /**
     * Shared by createDataList, which resets its range whenever the item list is rebuilt, and by
     * the renderer, which asks it whether a position is selected.
     */
    private DefaultSelectionState selection;
    private FileItemCallback listener;
    FileItemProvider fileItemProvider;

    public LocalFileListAdapter(Context context, List<File> files, FileItemCallback listener) {
        mContext = context;
        this.files = files;
        this.listener = listener;
        // Starts with the same (-1, -1) range that createDataList uses for an empty list; files
        // and listener are assigned first because createDataList reads files and createRenderers
        // reads listener.
        selection = new DefaultSelectionState(-1, -1, null);
        reloadData();
        reloadRenderers();
    }

    public SelectionState getSelection() {
        return selection;
    }

    /**
     * Holds the given list by reference rather than copying it, then rebuilds.
     */
    public void setData(List<File> myFileList) {
        this.files = myFileList;
        reloadData();
    }

    @Override
    protected Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> itemRenderers = new HashMap<Integer, ItemRenderer>();
        // A new provider is made on each call and replaces the one in fileItemProvider; it keeps
        // the listener passed to the constructor.
        fileItemProvider = new FileItemProvider(listener);
        // The enum ordinal is the view-type key, and FILE_ITEM is the only type, so this renderer
        // draws every row.
        itemRenderers.put(ItemType.FILE_ITEM.ordinal(), fileItemProvider);
        return itemRenderers;
    }

    @Override
    protected List<Item> createDataList() {
        List<Item> items = new ArrayList<Item>();

        // A null list yields no items and leaves selection as it was, whereas an empty list resets
        // it to (-1, -1).
        if(files == null) {
            return items;
        }

        // no item is disabled
        HashSet<Integer> disabled = new HashSet<Integer>();
        // File order is kept, so an item's position equals the file's index in files.
        for(File file : files) {
            Item item = new Item();
            item.type = ItemType.FILE_ITEM.ordinal();
            item.obj = file;
            items.add(item);
        }

        if(items.isEmpty()) {
            selection.reset(-1, -1, disabled);
        }else {
            // The range spans every item: for 3 files this is reset(0, 2, disabled) with the empty
            // disabled set.
            selection.reset(0, items.size() - 1, disabled);
        }

        return items;
    }

    private enum ItemType {
        FILE_ITEM
    }

    class FileItemProvider implements ItemRenderer {
        FileItemCallback listener;
        public FileItemProvider(FileItemCallback listener){
            this.listener = listener;
        }

        @Override
        public View createView(int viewType, ViewGroup parent) {
            // Inflated without a parent. The holder is stored as the tag because bindItemView
            // reads it from there, so only views made here can be bound.
            View view = LayoutInflater.from(mContext).inflate(
                    com.cn21.ecloud.family.R.layout.local_file_item, null, false);
            FileItemViewHolder viewHolder = new FileItemViewHolder(view);
            view.setTag(viewHolder);
            return view;
        }

        @Override
        public void bindItemView(View view, Object obj, ViewGroup parent, final int position) {
            final File file = (File) obj;
            FileItemViewHolder viewHolder = (FileItemViewHolder) view.getTag();

            // The icon reflects the selection at bind time, so a later change in selection shows
            // only after the row is bound again.
            if(selection.isSelected(position)){
                viewHolder.action.setImageResource(com.cn21.ecloud.family.R.drawable.local_file_select_press);
            } else {
                viewHolder.action.setImageResource(com.cn21.ecloud.family.R.drawable.transfer_select_normal);
            }

            String fileName = file.getName();
            viewHolder.name.setText(fileName);
            // File.lastModified returns 0 for a missing file, and that value is passed on to the
            // formatter unchanged.
            viewHolder.time.setText(DateUtil.formatTimestamp(file.lastModified(),"yyyy-MM-dd HH:mm:ss"));

            viewHolder.action.setVisibility(View.VISIBLE);
            // Click handlers are set again on every bind, so a reused view reports the file and
            // position of the row it now shows.
            bindActions(viewHolder, file, position);
        }

        @Override
        public void bindView(int position, View view, ViewGroup parent, Object obj) {
            File file = (File) obj;
            if (listener != null) {
                listener.onItemClick(file, position);
            }
        }

        /**
         * The select icon and the select area both call onActionClick with the same file and
         * position, so tapping either has the same effect.
         */
        private void bindActions(FileItemViewHolder view, final File file, final int position) {

            view.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClick(file, position);
                    }
                }
            });
            view.rlSelectFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onActionClick(file, position);
                    }
                }
            });
        }

    }

    public interface FileItemCallback {
        void onItemClick(File file, int position);
        void onActionClick(File file, int position);
    }

    public class FileItemViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView time;
        public TextView size;
        public ImageView action;
        public RelativeLayout rlSelectFile;

        /**
         * icon and time are looked up through com.cn21.yj.R and the rest through
         * com.cn21.ecloud.family.R. icon and size are found here but not set by bindItemView.
         */
        public FileItemViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(com.cn21.ecloud.family.R.id.name);
            time = (TextView) view.findViewById(R.id.time);
            size = (TextView) view.findViewById(com.cn21.ecloud.family.R.id.size);
            action = (ImageView) view.findViewById(com.cn21.ecloud.family.R.id.iv_select_file);
            rlSelectFile = (RelativeLayout) view.findViewById(com.cn21.ecloud.family.R.id.rl_select_file);
        }
    }
}
