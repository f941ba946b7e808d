/*
 * Lays out photos grouped by date as a list of date headers followed by rows of up to four
 * thumbnails, with optional multi-selection. Photos get global indices numbered consecutively
 * across groups in the sorted map's key order. createDataList and getSelectedPhotos walk the map
 * in that same order, so a selection index always refers to the same photo. updateSelectionRanges
 * registers each group's index range with a GroupedSelection, and createDataList resets that
 * selection's overall range. DateHeaderDelegate and PhotoRowDelegate draw the two item types and
 * send clicks to a PhotoActionListener. The constructor and setDateGroups must run
 * updateSelectionRanges before reloadData so the groups exist when indices are checked.
 */
package com.cn21.ecloud.ui.listworker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn21.ecloud.analysis.bean.PhotoFile;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.GroupSelectable;
import com.cn21.ecloud.common.adapter.GroupedSelection;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

public class PhotoGroupAdapter extends AbstractListWorker {

    private Context mContext;
    private GroupedSelection selectionManager;
    private PhotoActionListener listener;

    //日期分组
    SortedMap<String, List<PhotoFile>> dateGroups;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private boolean selectAllVisible = true;

    public PhotoGroupAdapter(Context context, SortedMap<String, List<PhotoFile>> dateGroups,PhotoActionListener listener) {
        this.mContext = context;
        this.dateGroups = dateGroups;
        this.listener = listener;
        // Starts with an empty range (-1, -1); the real range is set by reset in createDataList.
        this.selectionManager = new GroupedSelection(-1, -1, null);

        updateSelectionRanges();
        reloadData();
        reloadRenderers();
    }

    public void setDateGroups(SortedMap<String, List<PhotoFile>> dateGroups) {
        this.dateGroups = dateGroups;
        updateSelectionRanges();
        reloadData();
    }

    /**
     * True only when the file id matches and the global index equals selectedPosition minus one,
     * so selectedPosition is one-based. For example, selectedPosition 8 matches index 7. With both
     * fields at their default 0, the index would have to be -1, so no photo matches.
     */
    private boolean isSelectedPhoto(PhotoFile photo, int index){
        return selectedFileId == photo.phFileId && index == selectedPosition - 1;
    }

    private long selectedFileId;
    private long selectedPosition;
    public void setSelectedFileId(long selectedFileId) {
        this.selectedFileId = selectedFileId;
    }

    public void setSelectedPosition(long selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public GroupSelectable getSelectionManager() {
        return this.selectionManager;
    }

    public void setSelectionEnabled(boolean enabled) {
        this.selectionManager.setAllSelected(enabled);
    }

    /**
     * Walks the groups in the same order createDataList uses. For example, with groups of 3 and 5
     * photos, the second group's photo i is checked at index 3 + i.
     */
    public List<PhotoFile> getSelectedPhotos() {
        List<PhotoFile> photos = new ArrayList<>();
        int currentIndex = 0;
        if(dateGroups != null) {
            for(Map.Entry<String, List<PhotoFile>> entry : dateGroups.entrySet()) {
                List<PhotoFile> list = entry.getValue();
                for(int i=0; i<list.size(); i++) {
                    if(selectionManager.isSelected(currentIndex + i)) {
                        photos.add(list.get(i));
                    }
                }
                currentIndex += list.size();
            }
        }
        return photos;
    }

    public void setSelectAllVisible(boolean selectAllVisible) {
        this.selectAllVisible = selectAllVisible;
    }

    @Override
    public List<Item> createDataList() {
        List<Item> list = new ArrayList<>();
        if(dateGroups == null) {
            return list;
        }

        // Running global index of the first photo in the current group; it also serves as the
        // group id stored in DateGroup.
        int startIndex = 0;
        Set<Integer> initSelectedIndices = new HashSet<>();
        for(Map.Entry<String, List<PhotoFile>> entry : dateGroups.entrySet()) {
            Item item = new Item();
            item.type = 0;
            item.obj = new DateGroup(entry.getKey(), startIndex);
            list.add(item);

            List<PhotoFile> photos = entry.getValue();
            // Splits the group into rows of four. For example, 6 photos give rows for indices 0 to
            // 3 and 4 to 5, and each PhotoRow records its first global index.
            for(int i=0; i<photos.size(); i+=4) {
                List<PhotoFile> rowList = new ArrayList<>();
                rowList.addAll(photos.subList(i, i+4<=photos.size() ? i+4 : photos.size()));
                PhotoRow photoRow = new PhotoRow(rowList, startIndex+i);
                Item photoRowItem = new Item();
                photoRowItem.type = 1;
                photoRowItem.obj = photoRow;
                list.add(photoRowItem);
            }
            // Only the last photo of each group is checked against the selected id and position; a
            // match is preselected when the selection is reset.
            if(photos != null && photos.size() > 0) {
                PhotoFile endPhoto = photos.get(photos.size() - 1);
                int originIndex = startIndex + photos.size() - 1;
                if (isSelectedPhoto(endPhoto, originIndex)) {
                    initSelectedIndices.add(originIndex);
                }
            }
            startIndex += photos.size();
        }
        // An empty list collapses the range to (-1, -1). Otherwise the range runs from 0 to the
        // last photo index. If every group is empty, startIndex stays 0 and the range becomes 0 to
        // 0.
        if(list.isEmpty()){
            selectionManager.reset(-1, -1, null);
        }else{
            selectionManager.reset(0, startIndex > 0 ? startIndex - 1 : startIndex, initSelectedIndices);
        }
        return list;
    }

    @Override
    public Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> renderers = new HashMap<>();
        renderers.put(0, new DateHeaderDelegate());
        renderers.put(1, new PhotoRowDelegate(listener));
        return renderers;
    }

    /**
     * Each group is added with its start index as the group id, which is the same value
     * createDataList stores in DateGroup.groupId, so isGroupAllSelected looks up the matching
     * group. An empty group gives an end one below its start.
     */
    private void updateSelectionRanges() {
        if(dateGroups == null) {
            return;
        }
        int startIndex = 0;
        for(Map.Entry<String, List<PhotoFile>> entry : dateGroups.entrySet()) {
            List<PhotoFile> photos = entry.getValue();
            this.selectionManager.addGroup(startIndex, startIndex, startIndex+photos.size()-1);
            startIndex += photos.size();
        }
    }

    /**
     * Copies the given photos into its own list, so changes to the source sublist do not affect
     * the row.
     */
    public static class PhotoRow {
        public List<PhotoFile> photos = new ArrayList<>();
        public int startIndex;
        public PhotoRow(List<PhotoFile> photos, int startIndex) {
            this.photos.addAll(photos);
            this.startIndex = startIndex;
        }
    }

    public static class DateGroup {
        public String lastOpTime;
        public int groupId;
        public DateGroup(String lastOpTime, int groupId) {
            this.lastOpTime = lastOpTime;
            this.groupId = groupId;
        }
    }

    public interface PhotoActionListener {
        void onDateClick(DateGroup dateGroup);
        void onPhotoClick(PhotoFile photo, int index);
        void onMoreClick();
    }

    class PhotoRowDelegate implements ItemRenderer {

        PhotoActionListener listener;

        public PhotoRowDelegate(PhotoActionListener listener) {
            this.listener = listener;
        }

        @Override
        public View createView(int type, ViewGroup parent) {
            View view =  LayoutInflater.from(mContext).inflate(R.layout.album_img_list_item, null,false);
            final PhotoRowHolder photoRowHolder = new PhotoRowHolder(view);
            // Each of the four cells is sized to the fixed thumbnail size, so all rows line up
            // whatever the layout file declares.
            for (int i = 0; i < 4; i++) {
                ViewGroup.LayoutParams params2 = photoRowHolder.getRowLayout(i).getLayoutParams();
                params2.width = imageWidth;
                params2.height = imageHeight;
                photoRowHolder.getRowLayout(i).setLayoutParams(params2);
            }
            view.setTag(photoRowHolder);
            return view;
        }

        @Override
        public void bindItemView(View view, Object item, ViewGroup parent, final int index) {
            PhotoRow photoRow = (PhotoRow)item;
            final List<PhotoFile> photos = photoRow.photos;
            final int baseIndex = photoRow.startIndex;
            final PhotoRowHolder photoRowHolder = (PhotoRowHolder) view.getTag();
            // The view may be recycled from another row, so all four cells are hidden first. Cells
            // beyond a short row's photos stay INVISIBLE and keep their space.
            for(int i=0; i<4; i++) {
                photoRowHolder.getShowImage(i).setVisibility(View.INVISIBLE);
                photoRowHolder.getBackUpImage(i).setVisibility(View.INVISIBLE);
            }
            for(int i=0; i<photos.size(); i++) {
                final int originIndex = baseIndex+i;
                final ImageView imageView = photoRowHolder.getShowImage(i);
                imageView.setVisibility(View.VISIBLE);
                final PhotoFile photo = photos.get(i);
                // index is the row's position in the list and i the cell, which together pick the
                // placeholder colour in loadPhoto.
                loadPhoto(index, i, photo, originIndex, imageView);

                //获取更多右下角作为标识提醒用户点开
                View moreView = photoRowHolder.attachMoreLabel(i);
                if(moreView != null){
                    moreView.setVisibility(isSelectedPhoto(photo,originIndex)?View.VISIBLE:View.GONE);
                    moreView.setOnClickListener(moreClickListener);
                }

                NoMultiClickListener onClickListener = new NoMultiClickListener() {
                    @Override
                    public void onNoMultiClick(View v) {
                        if(listener != null) {
                            listener.onPhotoClick(photo, originIndex);
                        }
                    }
                };

                // In selection mode, a selectable cell shows a check icon that fires the same
                // photo click, and a selected photo is dimmed to AppState.ratioLow. Outside
                // selection mode the icon is removed and full opacity is restored.
                if(selectionManager.isSelectionMode() && selectionManager.isSelectable(originIndex)) {
                    boolean isUnChecked = selectionManager.isSelected(originIndex);
                    photoRowHolder.getBackUpImage(i).setVisibility(View.VISIBLE);
                    photoRowHolder.getBackUpImage(i).setOnClickListener(onClickListener);
                    photoRowHolder.getBackUpImage(i).setImageResource(isUnChecked ? R.drawable.icon_album_select_pressed : R.drawable.icon_album_select_normal);
                    imageView.setAlpha(selectionManager.isSelected(originIndex) ? AppState.ratioLow : 1.0f);
                } else {
                    photoRowHolder.getBackUpImage(i).setVisibility(View.GONE);
                    imageView.setAlpha(1.0f);
                }
                imageView.setOnClickListener(onClickListener);
            }
        }

        /**
         * Intentionally empty: rows react only through the per-cell listeners set in bindItemView.
         */
        @Override
        public void bindView(int type,View view, ViewGroup parent, Object item) {

        }
    }

    public class PhotoRowHolder {
        RelativeLayout rlLocImgs1;
        ImageView showImg1;
        ImageView backUpImg1;

        RelativeLayout rlLocImgs2;
        ImageView showImg2;
        ImageView backUpImg2;

        RelativeLayout rlLocImgs3;
        ImageView showImg3;
        ImageView backUpImg3;

        RelativeLayout rlLocImgs4;
        ImageView showImg4;
        ImageView backUpImg4;
        TextView moreLabel;

        public PhotoRowHolder(View view) {
            this.rlLocImgs1 = (RelativeLayout) view.findViewById(R.id.rl_loc_imgs1);
            this.rlLocImgs2 = (RelativeLayout) view.findViewById(R.id.rl_loc_imgs2);
            this.rlLocImgs3 = (RelativeLayout) view.findViewById(R.id.rl_loc_imgs3);
            this.rlLocImgs4 = (RelativeLayout) view.findViewById(R.id.rl_loc_imgs4);

            this.showImg1 = (ImageView) view.findViewById(R.id.loc_show_img1);
            this.showImg2 = (ImageView) view.findViewById(R.id.loc_show_img2);
            this.showImg3 = (ImageView) view.findViewById(R.id.loc_show_img3);
            this.showImg4 = (ImageView) view.findViewById(R.id.loc_show_img4);

            this.backUpImg1 = (ImageView) view.findViewById(R.id.backupedImageView1);
            this.backUpImg2 = (ImageView) view.findViewById(R.id.backupedImageView2);
            this.backUpImg3 = (ImageView) view.findViewById(R.id.backupedImageView3);
            this.backUpImg4 = (ImageView) view.findViewById(R.id.backupedImageView4);
        }

        /**
         * Cells are numbered 0 to 3; any other index returns null, as do the two getters below.
         */
        ImageView getShowImage(int index) {
            switch(index) {
                case 0:
                    return showImg1;
                case 1:
                    return showImg2;
                case 2:
                    return showImg3;
                case 3:
                    return showImg4;
            }
            return null;
        }

        ImageView getBackUpImage(int index) {
            switch(index) {
                case 0:
                    return backUpImg1;
                case 1:
                    return backUpImg2;
                case 2:
                    return backUpImg3;
                case 3:
                    return backUpImg4;
            }
            return null;
        }

        RelativeLayout getRowLayout(int index){
            switch (index) {
                case 0:
                    return rlLocImgs1;
                case 1:
                    return rlLocImgs2;
                case 2:
                    return rlLocImgs3;
                case 3:
                    return rlLocImgs4;
            }

            return null;
        }

        /**
         * Creates the label lazily on first use, then reuses it. When the tag shows it is in
         * another cell, it is removed from that cell's layout and re-added here. Inserting it
         * right after the image in child order makes it draw on top of the thumbnail. The tag
         * records the current cell for the next call. The label is returned even when index is out
         * of range, and is then still null if it was never created.
         */
        View attachMoreLabel(int index) {
            RelativeLayout layout = getRowLayout(index);
            if(layout != null) {
                RelativeLayout.LayoutParams moreViewLayout =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                final ImageView showImg = getShowImage(index);
                int indexOfShowImg = layout.indexOfChild(showImg);
                if(moreLabel == null){
                    // Converts 2 dp to pixels for the screen's density, so the overlay leaves the
                    // same visual border on every device.
                    int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,2,mContext.getResources().getDisplayMetrics());
                    moreViewLayout.setMargins(margin,margin,margin,margin);
                    moreLabel = new TextView(mContext);
                    moreLabel.setGravity(Gravity.CENTER);
                    moreLabel.setText(R.string.more);
                    moreLabel.setTextColor(mContext.getResources().getColor(com.cn21.ijkplayer.R.color.white));
                    int txtSize =  mContext.getResources().getDimensionPixelSize(R.dimen.large_text_size);
                    moreLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,txtSize);
                    moreLabel.setBackgroundColor(0x7F000000);
                    if(indexOfShowImg > -1){
                        layout.addView(moreLabel, indexOfShowImg + 1, moreViewLayout);
                    }else{
                        layout.addView(moreLabel,moreViewLayout);
                    }
                }else if(((int)moreLabel.getTag()) != index){
                    RelativeLayout preLayout = getRowLayout((int)moreLabel.getTag());
                    if(preLayout != null){
                        preLayout.removeView(moreLabel);
                    }
                    if(indexOfShowImg > -1){
                        layout.addView(moreLabel, indexOfShowImg + 1, moreViewLayout);
                    }else{
                        layout.addView(moreLabel,moreViewLayout);
                    }
                }

                moreLabel.setTag(index);
            }

            return moreLabel;
        }
    }


    class DateHeaderDelegate implements ItemRenderer {

        @Override
        public View createView(int type, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.album_img_list_date_item, null,false);
            final DateHeaderHolder dateHeaderHolder = new DateHeaderHolder(view);
            view.setTag(dateHeaderHolder);
            return view;
        }

        @Override
        public void bindItemView(View view, Object item, ViewGroup parent, int index) {
            DateGroup dateGroup = (DateGroup)item;
            String opTime = dateGroup.lastOpTime;
            DateHeaderHolder dateHeaderHolder = (DateHeaderHolder) view.getTag();
            // The select-all icon appears only in selection mode with selectAllVisible set, and it
            // is pressed when every photo of the group is selected.
            if(selectionManager.isSelectionMode() && selectAllVisible) {
                dateHeaderHolder.selAllIv.setVisibility(View.VISIBLE);
                if(selectionManager.isGroupAllSelected(dateGroup.groupId)){
                    dateHeaderHolder.selAllIv.setImageResource(R.drawable.icon_album_select_pressed);
                }else{
                    dateHeaderHolder.selAllIv.setImageResource(R.drawable.icon_album_select_normal);
                }
            }  else {
                dateHeaderHolder.selAllIv.setVisibility(View.GONE);
            }
            Date date = new Date();

            // Subtracting one day through Calendar rolls correctly across month and year
            // boundaries, which a plain day-of-month change would not.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);

            Date dateBefore = calendar.getTime();
            // Today's and yesterday's keys get fixed labels; any other key is shown as stored.
            if (opTime.equals(sdf.format(date))) {
                dateHeaderHolder.dateShowTxt.setText("今天");
            }else if (opTime.equals(sdf.format(dateBefore))){
                dateHeaderHolder.dateShowTxt.setText("昨天");
            }else {
                dateHeaderHolder.dateShowTxt.setText(opTime);
            }
        }

        @Override
        public void bindView(int type,View view, ViewGroup parent, Object item) {
            // Date header clicks forward the whole DateGroup, including its start index, to
            // onDateClick.
            DateGroup dateGroup = (DateGroup)item;
            if(listener != null) {
                listener.onDateClick(dateGroup);
            }
        }
    }

    public class DateHeaderHolder {
        public ImageView selAllIv;
        public TextView dateShowTxt;

        public DateHeaderHolder(View view) {
            this.dateShowTxt = (TextView) view.findViewById(R.id.loc_date_show_txt);
            this.selAllIv = (ImageView) view.findViewById(R.id.loc_date_selall_iv);
        }
    }

    /**
     * Row parity picks a pattern and the cell picks a one-based colour number, so adjacent rows
     * get different placeholder colours. For example, row 3, cell 0 gives layoutOrder[1][0] = 2,
     * which is bgColorIds[1].
     */
    private static final int[][] layoutOrder = {{3,2,1,4},{2,3,4,1}};
    private static final int[] bgColorIds = {R.color.day_view_bg_1,R.color.day_view_bg_2,R.color.day_view_bg_3,R.color.day_view_bg_4};

    private void loadPhoto(int row,int order, PhotoFile photoFile, int index, ImageView iv) {
        int bgIndex = layoutOrder[row%2][order];
        Drawable placeholder = mContext.getResources().getDrawable(bgColorIds[bgIndex-1]);
        // The selected photo shows only its placeholder colour and is not loaded. Every other
        // photo is loaded through Glide at the fixed thumbnail size, centre-cropped, with the
        // source image cached on disk.
        if(!isSelectedPhoto(photoFile,index)) {
            Glide.with(mContext)
                    .load(photoFile.smallUrl)
                    .placeholder(placeholder)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .override(imageWidth, imageHeight)
                    .into(iv);
        }else{
            iv.setImageDrawable(placeholder);
        }
    }

    /**
     * Computed once when the class loads, so AppState.screenWidth must already be set by then. The
     * 48 pixels are taken off before dividing among four cells, using integer division. For
     * example, a width of 1080 gives 258.
     */
    public static final int imageWidth = (AppState.screenWidth - 48)/4;
    public static final int imageHeight = (AppState.screenWidth - 48)/4;

    /**
     * Shared by every label instance and forwards to onMoreClick when a listener is present.
     */
    private NoMultiClickListener moreClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            if(listener != null){
                listener.onMoreClick();
            }
        }
    };

    @Override
    public boolean isItemEnabled(int type) {//相册中的日期标题为可用
        // Photo rows (type 1) report disabled; their clicks come from the per-cell listeners
        // instead.
        return type == 0;
    }
}
