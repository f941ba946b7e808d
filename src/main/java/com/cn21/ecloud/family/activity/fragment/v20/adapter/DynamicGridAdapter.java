/*
 * Shows a flat list of DynamicFile entries as a three-column grid, grouping every three files into
 * one row, so the adapter counts rows rather than files. setData and addData copy files into
 * dynamicItems and call buildRows, which refills rows in place and restores each cell's checked
 * flag from selectedIds by flat index. getView inflates or reuses a three-cell row, sizes each
 * cell to a third of the screen width less 40dp, loads a thumbnail with Glide or shows a file-type
 * icon, and wires each cell's click to toggleSelection or openFile depending on selectMode at bind
 * time. Selection is held in selectedItems and selectedIds together, and changes are reported
 * through SelectionListener.
 */
package com.cn21.ecloud.family.activity.fragment.v20.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.family.service.music.PlaybackRecord;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.ui.widget.RoundImageView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileIconHelper;
import com.cn21.sdk.family.netapi.bean.DynamicFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态，adapter类
 *
 */
public class DynamicGridAdapter extends BaseAdapter {
    private final int NONE_TYPE = 0;
    private final int ONE_TYPE = 1;
    private final int TWO_TYPE = 2;
    private final int THREE_TYPE = 3;
    private final int FOUR_TYPE = 4;
    /**
     * Receives selection counts and menu enable state; every notification is skipped while it is
     * null.
     */
    private SelectionListener selectionListener;
    /**
     * Read only when a row is bound, so it decides both marker visibility and which click listener
     * a cell gets at that moment.
     */
    private boolean selectMode = false;
    /**
     * Used for inflation, Glide and resources, and cast to Activity in getView and openFile, so it
     * has to be an Activity instance or those calls throw ClassCastException.
     */
    private Context mContext;

    /**
     * One grid cell: the file, its flat position in dynamicItems, and whether it is checked. The
     * placeholder DynamicFile made by the constructor is replaced in buildRows before the cell is
     * shown.
     */
    public class ItemInfo {
        /**
         * The source entry itself; toFile reads it when the cell is opened.
         */
        public DynamicFile file;
        /**
         * Flat index in dynamicItems (row * 3 + column), also the key in selectedItems and a value
         * in selectedIds.
         */
        public int id;
        /**
         * Drives the check marker in select mode; toggleSelection and selectAll flip it, and
         * buildRows resets it from selectedIds.
         */
        public boolean selected;

        public ItemInfo(){
            this.file = new DynamicFile();
        }
    }

    /**
     * Up to three cells of one grid row, filled left to right; a null slot means the list ran out,
     * which can happen only in the last row.
     */
    class ItemRow {
        public ItemInfo first;
        public ItemInfo second;
        public ItemInfo third;
    }

    /**
     * Flat source list; ItemInfo.id values index into it and the all-selected test compares
     * against its size. It is public and mutable, so edits made to it directly only show after
     * rebuildRows.
     */
    public List<DynamicFile> dynamicItems = new ArrayList<DynamicFile>();
    /**
     * Derived from dynamicItems by buildRows; the same list object is cleared and refilled, and
     * getCount, getItem, getView and selectAll read from it.
     */
    private List<ItemRow> rows = new ArrayList<ItemRow>();

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Does not refresh the list itself; cells bound earlier keep their old marker and click
     * behaviour until notifyDataSetChanged rebinds them.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public SelectionListener getSelectionListener() {
        return selectionListener;
    }

    /**
     * Checked cells keyed by flat index; its size supplies the onSelectionChanged counts and the
     * all-selected test against dynamicItems.size().
     */
    public Map<Integer,ItemInfo> selectedItems = new HashMap<Integer, ItemInfo>();
    /**
     * Same indices as the keys of selectedItems, kept as a list so buildRows can restore checked
     * flags on rebuilt rows. Selection is by position: if setData swaps in a different list, a
     * kept index marks whichever file now sits at that position.
     */
    private List<Integer> selectedIds = new ArrayList<Integer>();

    /**
     * Callbacks to the hosting screen about selection; this adapter calls onSelectionChanged and
     * setBottomMenuEnabled.
     */
    public interface SelectionListener {
        void onSelectionChanged(int selectedCount, boolean isSelectAll);
        void setBottomMenuEnabled(boolean enabled);
        void onDataChanged();
    }

    /**
     * Builds rows from the still-empty dynamicItems, giving zero rows until setData or addData is
     * called.
     */
    public DynamicGridAdapter(Context context) {
        rows = buildRows(dynamicItems);
        mContext = context;
    }

    /**
     * Replaces the whole list and rebuilds rows; selectedIds and selectedItems are left as they
     * are, so previously checked positions stay checked. A null list throws from addAll.
     */
    public void setData(List<DynamicFile> list) {
        dynamicItems.clear();
        dynamicItems.addAll(list);
        rows = buildRows(dynamicItems);
        Logger2.info("Dynamic22","setData中list文件数量====================>"+list.size());
        Logger2.info("Dynamic22", "setData中mDynamicItemList文件数量====================>" + dynamicItems.size());
        Logger2.info("Dynamic22","rebuild后mItemList文件数量====================>"+rows.size());
        notifyDataSetChanged();
    }

    /**
     * Re-derives rows after dynamicItems was changed directly through the public field, then
     * refreshes the list.
     */
    public void rebuildRows(){
        rows = buildRows(dynamicItems);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of files at the end, so earlier indices keep their positions and existing
     * selections still point to the same files. Rows are rebuilt from scratch rather than
     * extended.
     */
    public void addData(List<DynamicFile> list) {
        dynamicItems.addAll(list);
        rows=buildRows(dynamicItems);
        notifyDataSetChanged();
        Logger2.info("Dynamic22", "addData中list文件数量====================>" + list.size());
        Logger2.info("Dynamic22","addData中rebuild后mItemList文件数量====================>"+ rows.size());

        // The all-selected flag is re-evaluated because appended files start unchecked: with 6 of
        // 6 checked, adding 3 more reports 6 and false. The bottom-menu state is not touched here.
        if(selectionListener != null){
            if(selectedItems.size() == dynamicItems.size()){
                selectionListener.onSelectionChanged(selectedItems.size(), true);
            }else{
                selectionListener.onSelectionChanged(selectedItems.size(), false);
            }
        }
    }

    /**
     * Cuts items into rows of three by flat index and returns this.rows itself after refilling it,
     * so the assignment at each call site keeps the same list object.
     */
    private List<ItemRow> buildRows(List<DynamicFile> items) {
        List<ItemRow> rows = new ArrayList<ItemRow>();
        // With no list the current rows are returned unchanged.
        if (items == null) {
            return this.rows;
        }
        Logger2.info("Dynamic22","Adapter文件数量====================>"+ items.size());
        //先算落在几行上
        int lineNum;
        // Ceiling of size / 3: 7 files give 7 / 3 = 2 plus 1 for the remainder, so 3 rows; 6 files
        // give exactly 2; 0 files give 0 rows.
        if (items.size()% 3 ==0) {
            lineNum = items.size()/3;
        }else {
            lineNum = items.size()/3 + 1;
        }
        Logger2.info("Dynamic22","Adapter行数====================>"+lineNum);
        for (int i = 0; i < lineNum; i++) {
            ItemRow row = new ItemRow();
            // j picks the column, so the flat index i * 3 + j maps row 2, column 1 to index 7.
            // Indices past the end leave that slot null, so with 7 files the last row has only
            // first set.
            for (int j = 0; j < 3; j++) {
                if(j == 0){
                    int index = i*3+j;
                    if (index < items.size()) {
                        row.first = new ItemInfo();
                        row.first.file = items.get(index);
                        row.first.id = index;
                        // Every rebuild makes fresh ItemInfo objects, so the checked flag has to
                        // be restored here from selectedIds or all markers would clear.
                        if(selectedIds.contains(index)){
                            row.first.selected = true;
                        }else{
                            row.first.selected = false;
                        }
                        Logger2.info("Dynamic22","选中与否："+row.first.selected);
                    }
                }else if(j == 1){
                    int index = i*3+j;
                    if (index < items.size()) {
                        row.second = new ItemInfo();
                        row.second.file = items.get(index);
                        row.second.id = index;
                        if(selectedIds.contains(index)){
                            row.second.selected = true;
                        }else{
                            row.second.selected = false;
                        }
                    }
                }else if(j == 2){
                    int index = i*3+j;
                    if (index < items.size()) {
                        row.third = new ItemInfo();
                        row.third.file = items.get(index);
                        row.third.id = index;
                        if(selectedIds.contains(index)){
                            row.third.selected = true;
                        }else{
                            row.third.selected = false;
                        }
                    }
                }
            }
            rows.add(row);
        }

        // rebuild list
        this.rows.clear();
        // Clearing and refilling this.rows keeps one list instance for the adapter, with the
        // freshly built local list as the source.
        this.rows.addAll(rows);
        return this.rows;
    }

    /**
     * Counts rows, not files: 7 files report 3.
     */
    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * Returns an ItemRow, not a DynamicFile.
     */
    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    /**
     * The row position doubles as the id, so ids shift whenever rows are rebuilt.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the three cell containers of a row layout and their children. Each container holds
     * the same child ids, so every child is looked up inside its own container to get that
     * column's view.
     */
    class ItemViewHolder
    {
        private View itemView;
        private View firstContainer;
        private View secondContainer;
        private View thirdContainer;
        private RoundImageView firstImage;
        private ImageView firstVideoIcon;
        private ImageView firstAnimeTag;
        private ImageView firstSelectImage;
        private RelativeLayout firstTitleLayout;
        private TextView firstTitle;
        private RoundImageView secondImage;
        private ImageView secondVideoIcon;
        private ImageView secondAnimeTag;
        private ImageView secondSelectImage;
        private RelativeLayout secondTitleLayout;
        private TextView secondTitle;
        private RoundImageView thirdImage;
        private ImageView thirdVideoIcon;
        private ImageView thirdAnimeTag;
        private ImageView thirdSelectImage;
        private RelativeLayout thirdTitleLayout;
        private TextView thirdTitle;

        public ItemViewHolder(View convertView)
        {
            this.itemView = convertView;
            this.firstContainer = convertView.findViewById(R.id.multi_content_ll_first);
            this.secondContainer = convertView.findViewById(R.id.multi_content_ll_second);
            this.thirdContainer = convertView.findViewById(R.id.multi_content_ll_third);
            this.firstImage = (RoundImageView) this.firstContainer.findViewById(R.id.content_image_view);
            this.firstVideoIcon = (ImageView) this.firstContainer.findViewById(R.id.multi_video_image);
            this.firstAnimeTag = (ImageView) this.firstContainer.findViewById(R.id.multi_anim_tag);
            this.firstSelectImage = (ImageView) this.firstContainer.findViewById(R.id.multi_select_image);
            this.firstTitleLayout = (RelativeLayout) this.firstContainer.findViewById(R.id.multi_title_rl);
            this.firstTitle = (TextView) this.firstContainer.findViewById(R.id.multi_title_tv);
            this.secondImage = (RoundImageView) this.secondContainer.findViewById(R.id.content_image_view);
            this.secondVideoIcon = (ImageView) this.secondContainer.findViewById(R.id.multi_video_image);
            this.secondAnimeTag = (ImageView) this.secondContainer.findViewById(R.id.multi_anim_tag);
            this.secondSelectImage = (ImageView) this.secondContainer.findViewById(R.id.multi_select_image);
            this.secondTitleLayout = (RelativeLayout) this.secondContainer.findViewById(R.id.multi_title_rl);
            this.secondTitle = (TextView) this.secondContainer.findViewById(R.id.multi_title_tv);
            this.thirdImage = (RoundImageView) this.thirdContainer.findViewById(R.id.content_image_view);
            this.thirdVideoIcon = (ImageView) this.thirdContainer.findViewById(R.id.multi_video_image);
            this.thirdAnimeTag = (ImageView) this.thirdContainer.findViewById(R.id.multi_anim_tag);
            this.thirdSelectImage = (ImageView) this.thirdContainer.findViewById(R.id.multi_select_image);
            this.thirdTitleLayout = (RelativeLayout) this.thirdContainer.findViewById(R.id.multi_title_rl);
            this.thirdTitle = (TextView) this.thirdContainer.findViewById(R.id.multi_title_tv);
        }
    }

    /**
     * Binds one row: hides all three cells, then shows and fills only the non-null ones. Click
     * listeners are replaced on every bind and capture this row and this holder.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null)
        {
            // Inflated with no parent, so the layout root's own params are not applied; cell sizes
            // are set in code below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.detail__dynamic_content_layout,
                    null);
            holder = new ItemViewHolder(convertView);
            // The holder is stored as the tag so a recycled row skips the findViewById calls.
            convertView.setTag(holder);
        } else {
            // A recycled view from this adapter always carries an ItemViewHolder tag set above.
            holder = (ItemViewHolder) convertView.getTag();
        }
        // Reset first because convertView may come from a row that had all three cells filled, and
        // the last row may have only one or two.
        holder.firstContainer.setVisibility(View.GONE);
        holder.secondContainer.setVisibility(View.GONE);
        holder.thirdContainer.setVisibility(View.GONE);
        // position is a row index bounded by getCount, so it is always within rows.
        final ItemRow item = rows.get(position);

        //计算横向宽度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each cell is a square with side (screen width - 40dp) / 3; on a 1080 px screen where
        // 40dp converts to 120 px, that is (1080 - 120) / 3 = 320 px. The metrics are re-read on
        // every bind.
        int width = (dm.widthPixels-CommonUtils.dp2px(mContext,40.0F))/3;
        // One params object is shared by the three cells of this row; LinearLayout.LayoutParams
        // means the containers are laid out by a LinearLayout.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,width);
        if (item.first != null) {
            holder.firstContainer.setVisibility(View.VISIBLE);
            holder.firstContainer.setLayoutParams(layoutParams);
            // Thumbnail URL built from the file id; only the image and video branches use it.
            final String url = FamilyUrls.familyFileUrl(item.first.file.fileId);
            // The check marker is shown only in select mode and reflects item.first.selected,
            // which buildRows restored from selectedIds.
            if (selectMode) {
                holder.firstSelectImage.setVisibility(View.VISIBLE);
                holder.firstSelectImage.setImageResource(item.first.selected ? R.drawable.common_image_check_press : R.drawable.icon_album_select_normal);
            } else {
                holder.firstSelectImage.setVisibility(View.GONE);
            }
            // mediaType decides the cell look, using the codes openFile labels: 1 image, 3 video,
            // 2 music, 0 and 4 other files. Any other value sets no image, overlay or click
            // listener for the cell.
            switch (item.first.file.mediaType) {
                // Images: Glide loads the URL center-cropped with a solid colour placeholder and
                // caches the source data on disk; video icon, anime tag and title are hidden.
                case 1:
                    Glide.with(mContext)
                            .load(url)
                            .crossFade()
                            .priority(Priority.IMMEDIATE)
                            .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .into(holder.firstImage);
                    holder.firstVideoIcon.setVisibility(View.GONE);
                    holder.firstAnimeTag.setVisibility(View.GONE);
                    holder.firstTitleLayout.setVisibility(View.GONE);
                    holder.firstTitle.setVisibility(View.GONE);
                    // 点击事件
                    holder.firstContainer.setOnClickListener(selectMode ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toggleSelection(item, 1, holder);
                                }
                            } : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 调用打开功能
                            File playFile = toFile(item.first.file);
                            openFile(playFile, dynamicItems);
                        }
                    });
                    break;
                case 3:
                    // A video whose animeLabel is exactly 1 shows the anime tag instead of the
                    // play icon; every other value shows the play icon. Both paths hide the title.
                    if (item.first.file.animeLabel == 1L) {
                        holder.firstVideoIcon.setVisibility(View.GONE);
                        holder.firstAnimeTag.setVisibility(View.VISIBLE);
                        holder.firstTitleLayout.setVisibility(View.GONE);
                    } else {
                        holder.firstVideoIcon.setVisibility(View.VISIBLE);
                        holder.firstAnimeTag.setVisibility(View.GONE);
                        holder.firstTitleLayout.setVisibility(View.GONE);
                    }
                    Glide.with(mContext)
                            .load(url)
                            .crossFade()
                            .priority(Priority.IMMEDIATE)
                            .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .into(holder.firstImage);
                    // The listener is chosen once here from selectMode, so switching modes needs a
                    // rebind before clicks change behaviour. Opening passes the full dynamicItems
                    // so the viewer can page through files of the same type.
                    holder.firstContainer.setOnClickListener(selectMode ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toggleSelection(item, 1, holder);
                                }
                            } : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 调用打开功能
                            File playFile = toFile(item.first.file);
                            openFile(playFile, dynamicItems);
                        }
                    });
                    break;
                // Files without a thumbnail show an icon chosen from the file name, plus the name
                // as a visible title.
                case 0:
                case 2:
                case 4:
                    // Set directly as a resource without Glide; the URL built above is not used
                    // for these types.
                    holder.firstImage.setImageResource(FileIconHelper.getInstance().getFileTypeIcon(item.first.file.fileName));
                    holder.firstVideoIcon.setVisibility(View.GONE);
                    holder.firstAnimeTag.setVisibility(View.GONE);
                    holder.firstTitleLayout.setVisibility(View.VISIBLE);
                    holder.firstTitle.setVisibility(View.VISIBLE);
                    holder.firstTitle.setText(item.first.file.fileName);
                    holder.firstContainer.setOnClickListener(selectMode ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toggleSelection(item, 1, holder);
                                }
                            } : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 调用打开功能
                            File playFile = toFile(item.first.file);
                            openFile(playFile, dynamicItems);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        // The second column repeats the first column's binding on the second views and passes
        // column 2 to toggleSelection.
        if (item.second != null) {
            holder.secondContainer.setVisibility(View.VISIBLE);
            holder.secondContainer.setLayoutParams(layoutParams);
            String url = FamilyUrls.familyFileUrl(item.second.file.fileId);
            if (selectMode) {
                holder.secondSelectImage.setVisibility(View.VISIBLE);
                holder.secondSelectImage.setImageResource(item.second.selected ? R.drawable.common_image_check_press : R.drawable.icon_album_select_normal);
            } else {
                holder.secondSelectImage.setVisibility(View.GONE);
            }
            switch (item.second.file.mediaType) {
                // Same image handling as the first column, targeting the second image view.
                case 1:
                    Glide.with(mContext)
                            .load(url)
                            .crossFade()
                            .priority(Priority.IMMEDIATE)
                            .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .into(holder.secondImage);
                    holder.secondVideoIcon.setVisibility(View.GONE);
                    holder.secondAnimeTag.setVisibility(View.GONE);
                    holder.secondTitleLayout.setVisibility(View.GONE);
                    holder.secondTitleLayout.setVisibility(View.GONE);
                    // 点击事件
                    holder.secondContainer.setOnClickListener(selectMode ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toggleSelection(item, 2, holder);
                                }
                            } : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 调用打开功能
                            File playFile = toFile(item.second.file);
                            openFile(playFile, dynamicItems);
                        }
                    });
                    break;
                case 3:
                    if (item.second.file.animeLabel == 1L) {
                        holder.secondVideoIcon.setVisibility(View.GONE);
                        holder.secondAnimeTag.setVisibility(View.VISIBLE);
                        holder.secondTitleLayout.setVisibility(View.GONE);
                    } else {
                        holder.secondVideoIcon.setVisibility(View.VISIBLE);
                        holder.secondAnimeTag.setVisibility(View.GONE);
                        holder.secondTitleLayout.setVisibility(View.GONE);
                    }
                    Glide.with(mContext)
                            .load(url)
                            .crossFade()
                            .priority(Priority.IMMEDIATE)
                            .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .into(holder.secondImage);
                    holder.secondContainer.setOnClickListener(selectMode ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toggleSelection(item, 2, holder);
                                }
                            } : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 调用打开功能
                            File playFile = toFile(item.second.file);
                            openFile(playFile, dynamicItems);
                        }
                    });
                    break;
                case 0:
                case 2:
                case 4:
                    holder.secondImage.setImageResource(FileIconHelper.getInstance().getFileTypeIcon(item.second.file.fileName));
                    holder.secondVideoIcon.setVisibility(View.GONE);
                    holder.secondAnimeTag.setVisibility(View.GONE);
                    holder.secondTitleLayout.setVisibility(View.VISIBLE);
                    holder.secondTitle.setVisibility(View.VISIBLE);
                    holder.secondTitle.setText(item.second.file.fileName);
                    holder.secondContainer.setOnClickListener(selectMode ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toggleSelection(item, 2, holder);
                                }
                            } : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 调用打开功能
                            File playFile = toFile(item.second.file);
                            openFile(playFile, dynamicItems);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        // The third column repeats the same binding on the third views and passes column 3 to
        // toggleSelection.
        if (item.third != null) {
            holder.thirdContainer.setVisibility(View.VISIBLE);
            holder.thirdContainer.setLayoutParams(layoutParams);
            String url = FamilyUrls.familyFileUrl(item.third.file.fileId);
            if (selectMode) {
                holder.thirdSelectImage.setVisibility(View.VISIBLE);
                holder.thirdSelectImage.setImageResource(item.third.selected ? R.drawable.common_image_check_press : R.drawable.icon_album_select_normal);
            } else {
                holder.thirdSelectImage.setVisibility(View.GONE);
            }
            switch (item.third.file.mediaType) {
                // Same image handling as the first column, targeting the third image view.
                case 1:
                    Glide.with(mContext)
                            .load(url)
                            .crossFade()
                            .priority(Priority.IMMEDIATE)
                            .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .into(holder.thirdImage);
                    holder.thirdVideoIcon.setVisibility(View.GONE);
                    holder.thirdAnimeTag.setVisibility(View.GONE);
                    holder.thirdTitleLayout.setVisibility(View.GONE);
                    // 点击事件
                    holder.thirdContainer.setOnClickListener(selectMode ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toggleSelection(item, 3, holder);
                                }
                            } : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 调用打开功能
                            File playFile = toFile(item.third.file);
                            openFile(playFile, dynamicItems);
                        }
                    });
                    break;
                case 3:
                    if (item.third.file.animeLabel == 1L) {
                        holder.thirdVideoIcon.setVisibility(View.GONE);
                        holder.thirdAnimeTag.setVisibility(View.VISIBLE);
                        holder.thirdTitleLayout.setVisibility(View.GONE);
                    } else {
                        holder.thirdVideoIcon.setVisibility(View.VISIBLE);
                        holder.thirdAnimeTag.setVisibility(View.GONE);
                        holder.thirdTitleLayout.setVisibility(View.GONE);
                    }
                    Glide.with(mContext)
                            .load(url)
                            .crossFade()
                            .priority(Priority.IMMEDIATE)
                            .placeholder(new ColorDrawable(mContext.getResources().getColor(R.color.clicked)))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .into(holder.thirdImage);
                    holder.thirdContainer.setOnClickListener(selectMode ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toggleSelection(item, 3, holder);
                                }
                            } : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 调用打开功能
                            File playFile = toFile(item.third.file);
                            openFile(playFile, dynamicItems);
                        }
                    });
                    break;
                case 0:
                case 2:
                case 4:
                    holder.thirdImage.setImageResource(FileIconHelper.getInstance().getFileTypeIcon(item.third.file.fileName));
                    holder.thirdVideoIcon.setVisibility(View.GONE);
                    holder.thirdAnimeTag.setVisibility(View.GONE);
                    holder.thirdTitleLayout.setVisibility(View.VISIBLE);
                    holder.thirdTitle.setVisibility(View.VISIBLE);
                    holder.thirdTitle.setText(item.third.file.fileName);
                    holder.thirdContainer.setOnClickListener(selectMode ?
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    toggleSelection(item, 3, holder);
                                }
                            } : new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 调用打开功能
                            File playFile = toFile(item.third.file);
                            openFile(playFile, dynamicItems);
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        return convertView;
    }
    /**
     * Copies the DynamicFile fields needed for opening into a new File; type takes mediaType, so
     * openFile switches on the same codes that getView used.
     */
    private File toFile(DynamicFile dynamicFile) {
        File file = new File();
        file.id = dynamicFile.fileId;
        file.name = dynamicFile.fileName;
        file.folderId = dynamicFile.parentFolderId;
        file.md5 = dynamicFile.md5;
        file.lastOpTime = dynamicFile.lastOpTime;
        file.type = dynamicFile.mediaType;
        file.downloadUrl = dynamicFile.downLoadUrl;
        file.size = dynamicFile.fileSize;
        return file;
    }
    /**
     * Flips one cell, where i is its column 1 to 3, updating the ItemInfo flag, the marker in the
     * bound holder, and both selectedItems and selectedIds together so they stay in step. Any
     * other i changes nothing but still sends the callbacks.
     */
    private void toggleSelection(ItemRow item, int i, ItemViewHolder holder) {
        switch(i){
            case 1:
                if (!item.first.selected) {
                    item.first.selected = true;
                    holder.firstSelectImage.setImageResource(R.drawable.common_image_check_press);
                    selectedItems.put(item.first.id, item.first);
                    selectedIds.add(item.first.id);
                } else {
                    item.first.selected=false;
                    holder.firstSelectImage.setImageResource(R.drawable.icon_album_select_normal);
                    selectedItems.remove(item.first.id);
                    // Cast to Integer so List.remove drops that value rather than the element at
                    // that position: for id 5 without the cast, remove(int) would take the sixth
                    // entry or throw.
                    selectedIds.remove((Integer)item.first.id);
                }
                break;
            case 2:
                if (!item.second.selected) {
                    item.second.selected = true;
                    holder.secondSelectImage.setImageResource(R.drawable.common_image_check_press);
                    selectedItems.put(item.second.id,item.second);
                    selectedIds.add(item.second.id);
                } else {
                    item.second.selected = false;
                    holder.secondSelectImage.setImageResource(R.drawable.icon_album_select_normal);
                    selectedItems.remove(item.second.id);
                    selectedIds.remove((Integer)item.second.id);
                }
                break;
            case 3:
                if (!item.third.selected) {
                    item.third.selected = true;
                    holder.thirdSelectImage.setImageResource(R.drawable.common_image_check_press);
                    selectedItems.put(item.third.id,item.third);
                    selectedIds.add(item.third.id);
                } else {
                    item.third.selected = false;
                    holder.thirdSelectImage.setImageResource(R.drawable.icon_album_select_normal);
                    selectedItems.remove(item.third.id);
                    selectedIds.remove((Integer)item.third.id);
                }
                break;
            default:
                break;
        }
        // All selected means every file in dynamicItems is checked: 9 of 9 reports true, 8 of 9
        // false. The menu is enabled while at least one cell is checked.
        if(selectionListener!=null){
            if(selectedItems.size() == dynamicItems.size()){
                selectionListener.onSelectionChanged(selectedItems.size(), true);
            }else{
                selectionListener.onSelectionChanged(selectedItems.size(), false);
            }
            // 根据选中数量设置菜单是否可用
            if(selectedItems.size() > 0){
                selectionListener.setBottomMenuEnabled(true);
            } else {
                selectionListener.setBottomMenuEnabled(false);
            }
        }
    }
    /**
     * Checks or clears every cell by walking rows, then refreshes the list so markers redraw. Both
     * collections are cleared first so repeated calls do not add duplicate ids to selectedIds.
     */
    public void selectAll(boolean isSelect) {
        if (isSelect) {
            selectedIds.clear();
            selectedItems.clear();
            for (ItemRow item : rows) {
                if (null != item.first) {
                    item.first.selected = true;
                    selectedIds.add(item.first.id);
                    selectedItems.put(item.first.id,item.first);
                }
                if (null != item.second) {
                    item.second.selected = true;
                    selectedIds.add(item.second.id);
                    selectedItems.put(item.second.id, item.second);
                }
                if (null != item.third) {
                    item.third.selected = true;
                    selectedIds.add(item.third.id);
                    selectedItems.put(item.third.id,item.third);
                }
            }
            // After selecting all, the count equals the number of non-null cells, which is
            // dynamicItems.size(); an empty list reports 0 with the menu disabled.
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedIds.size(), true);

                // 根据选中数量设置菜单是否可用
                if(selectedIds.size() > 0){
                    selectionListener.setBottomMenuEnabled(true);
                } else {
                    selectionListener.setBottomMenuEnabled(false);
                }
            }
        } else {
            // Deselecting reports zero and disables the menu whatever the previous state was.
            selectedIds.clear();
            selectedItems.clear();
            for (ItemRow item : rows) {
                if (null != item.first) {
                    item.first.selected = false;
                }
                if (null != item.second) {
                    item.second.selected = false;
                }
                if (null != item.third) {
                    item.third.selected = false;
                }
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(0, false);
                selectionListener.setBottomMenuEnabled(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Launches the viewer matching playFile.type, giving it dynamicFileList filtered down to that
     * same type. mContext is cast to Activity for the application object and the menu call.
     */
    protected void openFile(File playFile, List<DynamicFile> dynamicFileList) {
        // Without a context only an error toast is shown, through the application instance.
        if (mContext == null) {
            CommonUtils.showToast(ApplicationEx.app, "很抱歉，出错了");
            return;
        }
        switch (playFile.type) {
            case 1: // 图片
                // The image list goes through the application object under DisplayBigPicActivity's
                // class name, and the intent carries that key rather than the list itself.
                ArrayList<File> imgList = CommonUtils.filterFilesByType(FolderOrFileUtils.fromNetFiles(dynamicFileList), 1);
                ApplicationEx imgApp = (ApplicationEx)((Activity)mContext).getApplication();
                imgApp.putExtra(DisplayBigPicActivity.class.getName(), imgList);
                Intent imgIntent = new Intent();
                int index=-1;
                // The start index is the position whose id equals the clicked file's id, or -1 if
                // none matches; with duplicate ids the last match wins.
                for(File f:imgList){
                    if(f.id==playFile.id){
                        index=imgList.indexOf(f);
                    }
                }
                // Extras for the big-picture screen: start index, the application key of the list,
                // and flags for home space and dynamic-list origin, with the bottom menu kept
                // enabled.
                imgIntent.putExtra("activeImageIndex",index);
                imgIntent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
                imgIntent.putExtra("isBottomMenuDisable",false);
                imgIntent.putExtra("isHomeSpace",true);
                imgIntent.putExtra("isFromDynamic",true);
                //图片显示大图
                imgIntent.setClass(mContext, DisplayBigPicActivity.class);
                // If the launch throws, the stored list is removed from the application object so
                // it is not left behind; the exception itself is dropped.
                try {
                    mContext.startActivity(imgIntent);
                } catch (Exception e) {
                    imgApp.removeExtra(DisplayBigPicActivity.class.getName());
                }
                break;
            case 3: // 视频
                // Video playback gets the clicked file in a VideoBean with playType 2, and the
                // filtered video list through the application object under TransparentActivity's
                // class name.
                VideoBean videoBean = new VideoBean();
                videoBean.playFile = playFile;
                videoBean.playType = 2;
                ArrayList<File> videoList = CommonUtils.filterFilesByType(FolderOrFileUtils.fromNetFiles(dynamicFileList), 3);
                ApplicationEx vidApp = (ApplicationEx)((Activity)mContext).getApplication();
                vidApp.putExtra(TransparentActivity.class.getName(), videoList);
                Intent vidIntent = new Intent();
                vidIntent.putExtra("index", videoList.indexOf(playFile));
                vidIntent.putExtra("videoListKey", TransparentActivity.class.getName());
                vidIntent.putExtra("isHomeSpace",true);
                vidIntent.putExtra("VideoBean", videoBean);
                vidIntent.setClass(mContext, TransparentActivity.class);
                try {
                    mContext.startActivity(vidIntent);
                } catch (Exception e) {
                    vidApp.removeExtra(TransparentActivity.class.getName());
                }
                break;
            case 2: // 音乐
                // Music records the clicked file's parent folder id before the filtered music list
                // and the file go to OpenFileProcess for playback.
                PlaybackRecord.getInstance().setRecordFileId(playFile.folderId);
                ArrayList<File> musicList = CommonUtils.filterFilesByType(FolderOrFileUtils.fromNetFiles(dynamicFileList), 2);
                ApplicationEx musicApp = (ApplicationEx)((Activity)mContext).getApplication();
                OpenFileProcess.getInstance().playMusic(mContext, musicApp, musicList, playFile);
                break;
            case 0: // 其他文件
            case 4:
                // 首先设置参数
                OpenFileProcess.OpenMenuParam param = new OpenFileProcess.OpenMenuParam();
                // Other files open with a menu offering delete and details but not open-with,
                // share or move, flagged as home space; only the clicked file is passed, not the
                // list.
                param.showDelete = true;
                param.showOpenWith = false;
                param.showShare = false;
                param.showDetail = true;
                param.showMove = false;
                param.isHomeSpace = true;
                // 调用工具类打开文件
                OpenFileProcess.getInstance().openFileWithMenu((Activity)mContext, playFile, param);
                break;
            default:
                break;
        }
    }

}
