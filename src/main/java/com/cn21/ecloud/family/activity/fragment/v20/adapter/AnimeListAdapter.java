/*
 * Feeds a two-column grid of anime video thumbnails to an Android list by packing the flat
 * AnimeFile list into Row pairs, one Row per list row. buildRows does the packing, and the
 * constructor, setData, addData and removeSelected all rebuild the rows from animeFiles. Selection
 * is stored in three places that toggleSelection, selectAll and clearSelection update together:
 * the selected flag on each SelectableItem, selectedIds in click order, and selectedItems keyed by
 * the same index. In normal mode a tap converts the file and launches the player with the whole
 * list. In selection mode a tap toggles the check mark and reports the count to the
 * SelectionListener.
 */
package com.cn21.ecloud.family.activity.fragment.v20.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.ui.widget.RoundImageView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.family.netapi.bean.AnimeFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AnimeListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the caller's list object: the constructor keeps the reference, and setData, addData
     * and removeSelected change it in place.
     */
    public List<AnimeFile> animeFiles;
    /**
     * Filled by buildRows, which clears and refills this same list object instead of replacing it.
     */
    private List<Row> rows = new ArrayList<>();

    public final float density;
    public final int baseSizePx;
    public final int cellSize;

    /**
     * Keyed by the item's position in animeFiles at row-build time, not by the file's own id; its
     * size is the count the listener receives.
     */
    public Map<Integer, SelectableItem> selectedItems = new HashMap<>();
    /**
     * Holds the same indexes in the order they were selected, which sets the order
     * getSelectedFiles returns.
     */
    public List<Integer> selectedIds = new ArrayList<>();

    public boolean selectionMode = false;
    private SelectionListener selectionListener;

    public AnimeListAdapter(Context context, List<AnimeFile> animeFiles) {
        mContext = context;
        this.animeFiles = animeFiles;
        rows = buildRows(this.animeFiles);
        density = mContext.getResources().getDisplayMetrics().density;
        // The cell size is the screen width minus a 60dp gutter, split between two columns; with
        // density 3 and a 1080px screen, baseSizePx is (int)(180+0.5)=180 and cellSize is
        // (1080-180)/2=450.
        baseSizePx = (int) (DEFAULT_WIDTH * density + 0.5f);
        cellSize = (AppState.screenWidth - baseSizePx) / 2;
    }

    private static final int DEFAULT_WIDTH = 60;

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public interface SelectionListener {
        /**
         * is is true only when the selected count equals the number of files, so the host can
         * reflect a select-all state.
         */
        void onSelectionChanged(int selectedCount,boolean is);
    }

    /**
     * 设置是否为选择模式
     */
    public void setSelectionMode(boolean selectionMode) {
        // Only sets the flag; check icons and click handlers change at the next getView, so
        // callers must refresh the list to see the new mode.
        this.selectionMode = selectionMode;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setData(List<AnimeFile> files) {
        // Replaces the contents of the existing list rather than the reference; selectedIds is not
        // cleared, so buildRows marks the same positions selected in the new data.
        animeFiles.clear();
        animeFiles.addAll(files);
        rows = buildRows(animeFiles);
        Logger2.info("Anime11","setData中list文件数量====================>" + files.size());
        Logger2.info("Anime11","setData中mDynamicItemList文件数量====================>" + animeFiles.size());
        Logger2.info("Anime11","rebuild后mItemList文件数量====================>" + rows.size());
        notifyDataSetChanged();
    }
    public void addData(List<AnimeFile> files) {
        // Appending keeps every existing index valid, so current selections stay on the same
        // files.
        animeFiles.addAll(files);
        rows = buildRows(animeFiles);
        notifyDataSetChanged();
        Logger2.info("Anime11","addData中list文件数量====================>" + files.size());
        Logger2.info("Anime11","addData中rebuild后mItemList文件数量====================>" + rows.size());
    }

    /**
     * Indexes run row by row: row r holds files 2r and 2r+1. With 5 files rowCount is 3, and the
     * last row gets only a leftItem, so getView hides its right cell. A null list returns the
     * current rows unchanged.
     */
    private List<Row> buildRows(List<AnimeFile> list) {
        List<Row> rows = new ArrayList<>();
        if (list == null)
            return this.rows;

        Logger2.info("Anime11","Adapter文件数量====================>" + list.size());
        final int COLUMN_COUNT = 2;
        final int rowCount;
        // Rounds size/2 up so an odd last file still gets its own row.
        if (list.size() % 2 == 0) {
            rowCount = list.size() / 2;
        } else {
            rowCount = list.size() / 2 + 1;
        }

        Logger2.info("Anime11","Adapter行数====================>" + rowCount);
        for (int r = 0; r < rowCount; r++) {
            Row row = new Row();
            for (int c = 0; c < COLUMN_COUNT; c++) {
                if (c == 0) {
                    int index = r * COLUMN_COUNT + c;
                    if (index < list.size()) {
                        row.leftItem = new SelectableItem();
                        row.leftItem.file = list.get(index);
                        row.leftItem.id = index;
                        // Flags are restored from selectedIds, so a selection survives a rebuild
                        // as long as the file keeps its position.
                        if (selectedIds.contains(index)) {
                            row.leftItem.selected = true;
                        } else {
                            row.leftItem.selected = false;
                        }
                        Logger2.info("Anime11","选中与否：" + row.leftItem.selected);
                    }
                } else if (c == 1) {
                    int index = r * COLUMN_COUNT + c;
                    if (index < list.size()) {
                        row.rightItem = new SelectableItem();
                        row.rightItem.file = list.get(index);
                        row.rightItem.id = index;
                        if (selectedIds.contains(index)) {
                            row.rightItem.selected = true;
                        } else {
                            row.rightItem.selected = false;
                        }
                    }
                }
            }
            rows.add(row);
        }
        // Copies into this.rows so the field keeps the same list object that getView, selectAll
        // and clearSelection read.
        this.rows.clear();
        this.rows.addAll(rows);
        return this.rows;

    }
    /**
     * One list row; every built row has a leftItem, and rightItem is null only in the last row
     * when the file count is odd.
     */
    class Row {
        public SelectableItem leftItem;
        public SelectableItem rightItem;
    }

    /**
     * id is the file's position in animeFiles when the rows were built.
     */
    public class SelectableItem {
        public AnimeFile file;
        public int id;
        public boolean selected;

    }
    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Cell sizes are set only when a row view is first inflated; recycled views keep them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.family_anime_list_item_layout,null);
            holder = new ViewHolder(convertView);
            // The left cell's params are replaced with a cellSize square. The right cell's
            // existing params are edited instead, so its XML layout rules stay and it gains a 20dp
            // left margin.
            holder.leftContainer.setLayoutParams(new RelativeLayout.LayoutParams(cellSize, cellSize));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.rightContainer.getLayoutParams();
            layoutParams.setMargins(CommonUtils.dp2px(mContext,20), 0, 0, 0);
            layoutParams.width = cellSize;
            layoutParams.height = cellSize;
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Row row = rows.get(position);
        SelectableItem leftItem = row.leftItem;
        SelectableItem rightItem = row.rightItem;

        int checkResId = R.drawable.common_image_check_press;
        int uncheckResId = R.drawable.icon_album_select_normal;

        final int ROUND_IMAGE_RADIUS = 4;

        // A recycled view may have had this container hidden for an odd last row, so visibility is
        // set on every bind.
        if (leftItem != null) {
            holder.leftContainer.setVisibility(View.VISIBLE);
            // The tag shows the stored flag, so a rebound row shows whatever toggleSelection or
            // selectAll set.
            if (selectionMode) {
                holder.leftSelectTag.setVisibility(View.VISIBLE);
                holder.leftSelectTag.setImageResource(row.leftItem.selected ? checkResId : uncheckResId);

            } else {
                holder.leftSelectTag.setVisibility(View.GONE);
            }

            //Glide

            String url = FamilyUrls.taggedFileUrlWithTt(leftItem.file.id, "DISPLAY");
            // Loads the display-size URL for the file id, caches the source data on disk and shows
            // a solid colour until the image arrives.
            Glide.with(mContext).load(url).crossFade().priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                    .centerCrop()
                    .into(holder.leftImage);
            holder.leftImage.setRectAdius(CommonUtils.dp2px(mContext, ROUND_IMAGE_RADIUS));

            final ViewHolder holderRef = holder;
            // The listener is rebuilt on every bind because the mode can change while the view is
            // reused; holderRef lets the toggle update the icon without refreshing the whole list.
            View.OnClickListener leftClickListener = selectionMode ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(row, 1, holderRef);
                }
            } : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File playFile = AnimeListAdapter.this.convertToFile(row.leftItem.file);
                    AnimeListAdapter.this.playVideo(playFile, AnimeListAdapter.this.animeFiles);
                }
            };
            holder.leftImage.setOnClickListener(leftClickListener);
        } else {
            holder.leftContainer.setVisibility(View.GONE);
        }

        // The right cell follows the same rules as the left, but its toggle passes itemPos 2.
        if (rightItem != null) {
            holder.rightContainer.setVisibility(View.VISIBLE);

            if (selectionMode) {
                holder.rightSelectTag.setVisibility(View.VISIBLE);
                holder.rightSelectTag.setImageResource(row.rightItem.selected ?  checkResId : uncheckResId);
            } else {
                holder.rightSelectTag.setVisibility(View.GONE);
            }

            //Glide

            String url = FamilyUrls.taggedFileUrlWithTt(rightItem.file.id, "DISPLAY");
            Glide.with(mContext).load(url).crossFade().priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                    .centerCrop()
                    .into(holder.rightImage);
            holder.rightImage.setRectAdius(CommonUtils.dp2px(mContext, ROUND_IMAGE_RADIUS));
            final ViewHolder holderRef = holder;
            View.OnClickListener rightClickListener = selectionMode ?  new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(row, 2, holderRef);
                }
            } : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File playFile = AnimeListAdapter.this.convertToFile(row.rightItem.file);
                    AnimeListAdapter.this.playVideo(playFile, AnimeListAdapter.this.animeFiles);
                }
            };
            holder.rightImage.setOnClickListener(rightClickListener);
        } else {
            holder.rightContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * itemPos 1 means the left cell and 2 the right; any other value changes nothing but still
     * notifies. Each toggle updates the flag, the icon in the given holder and both selection
     * collections together. With 4 files, selecting three cells reports (3,false), and selecting
     * the fourth reports (4,true).
     */
    private void toggleSelection(Row row, int itemPos, ViewHolder holder) {
        switch (itemPos) {
            case 1:
                if (!row.leftItem.selected) {
                    row.leftItem.selected = true;
                    holder.leftSelectTag.setImageResource(R.drawable.common_image_check_press);
                    selectedItems.put(row.leftItem.id, row.leftItem);
                    this.selectedIds.add(row.leftItem.id);
                } else {
                    row.leftItem.selected = false;
                    holder.leftSelectTag.setImageResource(R.drawable.icon_album_select_normal);
                    selectedItems.remove(row.leftItem.id);
                    // Integer.valueOf makes remove match the element value rather than treat the
                    // id as a list position.
                    this.selectedIds.remove(Integer.valueOf(row.leftItem.id));
                }
                break;

            case 2:
                if (!row.rightItem.selected) {
                    row.rightItem.selected = true;
                    holder.rightSelectTag.setImageResource(R.drawable.common_image_check_press);
                    selectedItems.put(row.rightItem.id, row.rightItem);
                    this.selectedIds.add(row.rightItem.id);
                } else {
                    row.rightItem.selected = false;
                    holder.rightSelectTag.setImageResource(R.drawable.icon_album_select_normal);
                    selectedItems.remove(row.rightItem.id);
                    this.selectedIds.remove(Integer.valueOf(row.rightItem.id));
                }
                break;
        }

        if (selectionListener != null) {
            // Compares against the whole file list, so the flag is true when the map has one entry
            // per file.
            if (selectedItems.size()==animeFiles.size()){
                selectionListener.onSelectionChanged(selectedItems.size(),true);
            }else {
                selectionListener.onSelectionChanged(selectedItems.size(),false);
            }
        }
    }

    /**
     * Returns files in selection order by looking up each id in selectedItems, which relies on
     * both collections holding the same ids.
     */
    public List<AnimeFile> getSelectedFiles() {
        List<AnimeFile> result = new ArrayList<>();
        for (Integer id : selectedIds) {
            result.add(selectedItems.get(id).file);
        }
        return result;
    }

    /**
     * Resets flags on the existing rows without redrawing, so visible check marks change only when
     * the list next binds; the listener always receives a count of 0.
     */
    public void clearSelection() {
        selectedIds.clear();
        selectedItems.clear();
        for (Row row : rows) {
            if (row.leftItem != null) row.leftItem.selected = false;
            if (row.rightItem != null) row.rightItem.selected = false;
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(0,false);
        }
    }
    /**
     * true selects every built item in row order (0, 1, 2, ...) and false clears them all; unlike
     * clearSelection, neither branch notifies the listener or redraws the list.
     */
    public void selectAll(boolean is) {
        if (is) {
            selectedIds.clear();
            selectedItems.clear();
            for (Row row : rows) {
                if (row.leftItem != null){
                    row.leftItem.selected = true;
                    selectedIds.add(row.leftItem.id);
                    selectedItems.put(row.leftItem.id, row.leftItem);
                }
                if (row.rightItem != null){
                    row.rightItem.selected = true;
                    selectedIds.add(row.rightItem.id);
                    selectedItems.put(row.rightItem.id, row.rightItem);
                }
            }
        }else{
            selectedIds.clear();
            selectedItems.clear();
            for (Row row : rows) {
                if (row.leftItem != null) row.leftItem.selected = false;
                if (row.rightItem != null) row.rightItem.selected = false;
            }
        }

    }
    /**
     * Indexes in selectedIds refer to positions before any removal, so they are resolved in a
     * snapshot copy while entries are removed from animeFiles. Every entry whose id equals a
     * selected file's id is removed. The rows are rebuilt afterwards, but the list is not redrawn
     * here.
     */
    public void removeSelected(){
        Logger2.info("Anime11","移动前的大小1111111111111111111：" + animeFiles.size());
        List<AnimeFile> mAnimeFiles = new ArrayList<>(animeFiles);
        for (Integer index : selectedIds) {
            Logger2.info("Anime11","移动的序号：" + index);
            AnimeFile removeFile = mAnimeFiles.get(index);
            Iterator<AnimeFile> it =  animeFiles.iterator();
            while (it.hasNext()) {
                AnimeFile animeFile = it.next();
                if (animeFile.id == removeFile.id) {
                    it.remove();
                }
            }
        }
        Logger2.info("Anime11","移动后的大小2222222222222222222：" + animeFiles.size());
        rows = buildRows(animeFiles);
    }
    /**
     * Copies the fields the player uses; type is set to 3, the same value playVideo filters the
     * playlist by, so the tapped file survives that filter.
     */
    private File convertToFile(AnimeFile animeFile){
        File file = new File();
        file.id=animeFile.id;
        file.name=animeFile.name;
        file.folderId=animeFile.parentId;
        file.lastOpTime=animeFile.lastOpTime;
        file.type=3;
        file.size=animeFile.size;
        file.md5=animeFile.md5;
        return file;
    }
    protected void playVideo(File file, final List<AnimeFile> galleryFiles) {
        // Stops before the Activity cast and the launch when no context is available.
        if(mContext == null){
            CommonUtils.showToast(ApplicationEx.app, "很抱歉，出错了");
            return;
        }
        VideoBean plBean = new VideoBean();
        plBean.playFile = file;//点击播放的文件
        plBean.playType = 2;//播放类型
        // The playlist is built from every file in the adapter and then narrowed to type 3.
        List<File> playList = FolderOrFileUtils.fromAnimeFiles(galleryFiles);//文件列表
        playList = CommonUtils.filterFilesByType(playList, 3);
        // mContext must be an Activity here, or this cast throws.
        ApplicationEx app = (ApplicationEx)((Activity) mContext).getApplication();
        // The list is passed through the application object under the player class name; the
        // intent carries only that key.
        app.putExtra(TransparentActivity.class.getName(), playList);
        Intent intent = new Intent();
        // The position comes from List.indexOf, so it depends on how File defines equality, and it
        // is -1 when the tapped file is not matched.
        intent.putExtra("index", playList.indexOf(file));//播放索引
        intent.putExtra("videoListKey", TransparentActivity.class.getName());
        intent.putExtra("isHomeSpace",true);
        intent.putExtra("VideoBean", plBean);
        intent.setClass(mContext, TransparentActivity.class);
        try {
            mContext.startActivity(intent);
        } catch(Exception e) {
            // A failed launch removes the stored list so it does not stay in the application
            // object.
            app.removeExtra(TransparentActivity.class.getName());
        }
    }

    /**
     * Caches both cells' views, looked up once per inflated row and stored as the row view's tag.
     */
    class ViewHolder {
        private RelativeLayout leftContainer,rightContainer;
        private RoundImageView leftImage,rightImage;
        private ImageView leftSelectTag,rightSelectTag;
        private View itemView;

        public ViewHolder(View convertView) {
            itemView = convertView;
            leftContainer = (RelativeLayout) itemView.findViewById(R.id.content_rl_1);
            rightContainer = (RelativeLayout) itemView.findViewById(R.id.content_rl_2);
            leftImage = (RoundImageView) itemView.findViewById(R.id.content_image_view_1);
            rightImage = (RoundImageView) itemView.findViewById(R.id.content_image_view_2);
            leftSelectTag = (ImageView) itemView.findViewById(R.id.select_tag_1);
            rightSelectTag = (ImageView) itemView.findViewById(R.id.select_tag_2);
        }
    }
}
