/*
 * Shows a list of local folders, one row per LocalFolderBean, with its name, file count, a divider
 * and a cover image. The constructor and setData store the folder list and call reloadData.
 * createDataList wraps every bean in a DIRECTORY item, and createRenderers maps that single type
 * to FolderDelegate. FolderDelegate inflates the row, caches its views in a FolderHolder kept as
 * the view tag, and fills them on bind. Clicks go through FolderDelegate.bindView to the
 * FolderClickListener passed at construction.
 */
package com.cn21.ecloud.ui.listworker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.adapter.LocalFolderBean;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.glide.transform.LocalFolderListTransform;
import com.cn21.ecloud.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalFolderAdapter extends AbstractListWorker {
    private Context mContext;
    private FolderClickListener folderClickListener;
    private List<LocalFolderBean> folders;

    /**
     * Both fields are assigned before reloadData and reloadRenderers run, because createDataList
     * reads folders and createRenderers reads folderClickListener.
     */
    public LocalFolderAdapter(Context context, List<LocalFolderBean> folders, FolderClickListener listener) {
        this.mContext = context;
        this.folders = folders;
        folderClickListener = listener;
        reloadData();
        reloadRenderers();
    }

    /**
     * Only the item list is rebuilt here; the renderer made at construction keeps the original
     * listener.
     */
    public void setData(List<LocalFolderBean> folders) {
        this.folders = folders;
        reloadData();
    }

    @Override
    protected Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> rendererMap = new HashMap<>();
        FolderDelegate folderDelegate = new FolderDelegate(folderClickListener);
        rendererMap.put(FolderItemType.DIRECTORY.ordinal(), folderDelegate);
        return rendererMap;
    }

    /**
     * folders must be non-null; an empty list gives an empty item list.
     */
    @Override
    protected List<Item> createDataList() {
        List<Item> list = new ArrayList<>();
        for(int i=0; i<folders.size(); i++) {
            Item item = new Item();
            item.type = FolderItemType.DIRECTORY.ordinal();
            item.obj = folders.get(i);
            list.add(item);
        }
        return list;
    }

    class FolderDelegate implements ItemRenderer {

        FolderClickListener listener;

        public FolderDelegate(FolderClickListener listener) {
            this.listener = listener;
        }

        @Override
        public View createView(int type, ViewGroup parent) {
            View view =  LayoutInflater.from(mContext).inflate(R.layout.local_image_folder_item2, null,false);
            final FolderHolder folderHolder =  new FolderHolder(view);
            // The holder is stored as the tag so bindItemView can reuse the looked-up child views
            // instead of searching again.
            view.setTag(folderHolder);
            return view;
        }

        @Override
        public void bindItemView(View view, Object item, ViewGroup parent, final int index) {
            LocalFolderBean bean = (LocalFolderBean)item;
            FolderHolder fh = (FolderHolder)view.getTag();
            fh.folderName.setText(bean.folderSimpleName);
            fh.folderCount.setText(bean.fileCount + "张");
            // The separator is hidden for the first row (index 0) and shown for every later row,
            // so no line sits above the first folder.
            fh.folderLine.setVisibility(index > 0 ? View.VISIBLE : View.GONE);
            // The transform gets 1 when the folder contains a video and 0 otherwise; icon_folder
            // is used both while loading and when loading fails.
            BitmapUtils.loadImage(mContext, fh.folderIcon,
                    new LocalFolderListTransform(mContext, bean.containsVideoFile ? 1 : 0), bean.folderCoverPath,
                    R.drawable.icon_folder, R.drawable.icon_folder);
        }

        /**
         * Passes the type argument to onFolderClick, and does nothing when no listener was given.
         */
        @Override
        public void bindView(int type, View view, ViewGroup parent, Object item) {
            if(listener != null) {
                listener.onFolderClick(type);
            }
        }
    }
    
    public interface FolderClickListener {
        void onFolderClick(int pos);
    }

    public enum FolderItemType{
        DIRECTORY
    }

    public class FolderHolder {
        ImageView folderIcon;
        TextView folderName;
        TextView folderCount;
        View folderLine;
        FolderHolder(View view) {
            this.folderIcon = (ImageView) view.findViewById(R.id.iv_local_folder_icon);
            this.folderName = (TextView) view.findViewById(R.id.tv_local_folder);
            this.folderCount = (TextView) view.findViewById(R.id.tv_folder_count) ;
            this.folderLine = view.findViewById(R.id.local_foler_line);
        }
    }
}
