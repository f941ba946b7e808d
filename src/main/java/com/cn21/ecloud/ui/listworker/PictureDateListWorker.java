/*
 * Turns a sorted map of picture groups, keyed by day strings, into list items: one date header per
 * group followed by rows of up to four thumbnails. Every image gets a flat index counted across
 * all groups in map order, and each group's id in the selector is the flat index of its first
 * image. Headers, row start indices, selection ranges, the hit tester and the listener callbacks
 * all use these flat indices. Renderers keyed by ItemType ordinal build and bind the header and
 * row views, reading the shared selector to show check state.
 */
package com.cn21.ecloud.ui.listworker;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.GroupSelectable;
import com.cn21.ecloud.common.adapter.GroupedSelection;
import com.cn21.ecloud.common.scroll.ItemHitTester;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.glide.transform.PictureDateListTransform;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.FileListUtils.FileRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * 图片按照日期分类列表
 */
public class PictureDateListWorker extends AbstractListWorker {
    /**
     * Square thumbnail side: a quarter of the screen width after 48 pixels of spacing, e.g. a
     * 1080-pixel screen gives (1080 - 48) / 4 = 258; read once from AppState.screenWidth when the
     * class is initialised.
     */
    public static final int thumbWidth = (AppState.screenWidth - 48) / 4;
    public static final int thumbHeight = (AppState.screenWidth - 48) / 4;

    private Context mContext;
    /**
     * Selection over flat image indices, with one group per date whose id is that group's first
     * flat index.
     */
    private GroupedSelection selector;
    /**
     * Formats today and yesterday so the header renderer can compare them with the group keys.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private PictureDateListener listener;
    /**
     * Iterated in the map's key order; that order fixes both the on-screen order and the flat
     * indices.
     */
    SortedMap<String, List<FileRecord>> dateGroups;

    /**
     * Starts with an empty selector range and registers one selection group per date before
     * building the items and renderers; createDataList resets the selector's range to the images
     * it finds.
     */
    public PictureDateListWorker(Context mContext, SortedMap<String, List<FileRecord>> groups, PictureDateListener listener) {
        this.mContext = mContext;
        this.dateGroups = groups;
        this.listener = listener;
        this.selector = new GroupedSelection(-1, -1, null);

        updateSelectionRanges();

        reloadData();
        reloadRenderers();
    }

    /**
     * Replaces the groups and rebuilds the items without recreating the renderers; addGroup is
     * called on the existing selector for each new group.
     */
    public void setDateGroups(SortedMap<String, List<FileRecord>> groups) {
        this.dateGroups = groups;
        updateSelectionRanges();

        reloadData();
    }

    public GroupSelectable getSelector() {
        return selector;
    }

    public void setSelectMode(boolean selectMode) {
        // 全选
        selector.setAllSelected(selectMode);
    }

    /**
     * Walks the groups in the same order as createDataList so gidx matches the flat indices; for
     * groups of 3 and 5 images the second group's images are checked at 3 to 7. A group with a
     * null list is skipped and advances no index, and the result is empty rather than null when
     * there are no groups.
     */
    public List<FileRecord> getSelectedImages() {
        List<FileRecord> result = new ArrayList<FileRecord>();
        if (dateGroups == null) {
            return result;
        }

        int gidx = 0;
        for (Map.Entry<String, List<FileRecord>> group : dateGroups.entrySet()) {
            if (group == null || group.getValue() == null) {
                continue;
            }

            List<FileRecord> images = group.getValue();
            for (int i = 0; i < images.size(); ++i) {
                if (selector != null && selector.isSelected(gidx + i)) {
                    result.add(images.get(i));
                }
            }
            gidx += images.size();
        }
        return result;
    }

    @Override
    public List<Item> createDataList() {
        // Emits a DATE item per group, then one IMAGES item per slice of up to four images; a
        // group of 10 yields rows starting at startIndex + 0, + 4 and + 8 holding 4, 4 and 2
        // images.
        List<Item> result = new ArrayList<Item>();
        if (dateGroups == null) {
            return result;
        }

        int startIndex = 0;
        for (Map.Entry<String, List<FileRecord>> group : dateGroups.entrySet()) {
            Item item = new Item();
            item.type = ItemType.DATE.ordinal();
            // The header's group id is the flat index of the group's first image, the same id
            // updateSelectionRanges gives to addGroup.
            item.obj = new DateHeader(group.getKey(), startIndex);
            result.add(item);

            List<FileRecord> imgs = group.getValue();
            for (int i = 0; i < imgs.size();) {
                int end = i + 4;
                if (end > imgs.size()) {
                    end = imgs.size();
                }

                item = new Item();
                item.type = ItemType.IMAGES.ordinal();
                item.obj = new ImageRow(imgs.subList(i, end), startIndex + i);
                result.add(item);
                i += 4;
            }

            // Advance by the whole group size so the next group's indices follow without gaps.
            startIndex += imgs.size();
        }

        // The range covers flat indices 0 to total - 1, e.g. 8 images give 0 to 7; with no items
        // it becomes -1 to -1, and groups that are all empty give 0 to 0.
        if (result.isEmpty()) {
            selector.reset(-1, -1, null);
        } else {
            selector.reset(0, startIndex > 0 ? startIndex - 1 : startIndex, null);
        }

        return result;
    }

    @Override
    public Map<Integer, ItemRenderer> createRenderers() {
        // Keys are the ItemType ordinals, the same values written to Item.type in createDataList.
        Map<Integer, ItemRenderer> renderers = new HashMap<Integer, ItemRenderer>();
        renderers.put(ItemType.DATE.ordinal(), new DateRowFactory());
        renderers.put(ItemType.IMAGES.ordinal(), new ImageRowFactory(listener));
        return renderers;
    }

    /**
     * Registers each group as (id, first, last) in flat indices, using its first index as the id;
     * a group of 5 starting at 3 becomes (3, 3, 7), and an empty group gets a last index one below
     * its first.
     */
    private void updateSelectionRanges() {
        if (dateGroups == null) {
            return;
        }

        int startIndex = 0;
        for (Map.Entry<String, List<FileRecord>> group : dateGroups.entrySet()) {
            List<FileRecord> imgs = group.getValue();
            selector.addGroup(startIndex, startIndex, startIndex + imgs.size() - 1);
            startIndex += imgs.size();
        }
    }

    /**
     * Tests the point against the on-screen bounds of the filled cells only, so x and y must be
     * screen coordinates; returns the row's start index plus the cell position, or -1 when the
     * holder has no row or no cell contains the point.
     */
    private int findTouchedIndex(ImgsViewHolder holder, float x, float y) {
        ImageRow row = holder.row;
        for (int i = 0; row != null && i < row.images.size(); ++i) {
            ImageView img = null;
            switch (i) {
                case 0:
                    img = holder.showImg1;
                    break;
                case 1:
                    img = holder.showImg2;
                    break;
                case 2:
                    img = holder.showImg3;
                    break;
                case 3:
                    img = holder.showImg4;
                    break;
            }
            if (img == null) {
                continue;
            }

            // getLocationOnScreen gives the top-left corner, and the view's width and height
            // complete the rectangle.
            int[] position = new int[2];
            img.getLocationOnScreen(position);
            int left = position[0];
            int top = position[1];
            int w = img.getWidth();
            int h = img.getHeight();

            RectF region = new RectF();
            region.set(left, top, left + w, top + h);
            if (region.contains(x, y)) {
                return row.startIndex + i;
            }
        }
        return -1;
    }

    /**
     * Maps a touch point to a flat image index by scanning the list's visible children; date rows
     * fail the holder check and are skipped, and -1 means no thumbnail was hit.
     */
    public ItemHitTester createHitTester(final ListView listView) {
        return new ItemHitTester() {
            @Override
            public int indexAt(float x, float y) {
                if (listView == null) {
                    return -1;
                }

                int first = listView.getFirstVisiblePosition();
                int last = listView.getLastVisiblePosition();

                // getChildAt counts from the first visible row, so i runs from 0 over last - first
                // + 1 children.
                for (int i = 0; i < last - first + 1; ++i) {
                    View childView = listView.getChildAt(i);
                    if (childView == null) {
                        continue;
                    }

                    Object obj = childView.getTag();
                    if (obj instanceof ImgsViewHolder) {
                        int index = findTouchedIndex((ImgsViewHolder) obj, x, y);
                        if (index >= 0) {
                            return index;
                        }
                    }
                }

                return -1;
            }
        };
    }

    @Override
    public boolean isItemEnabled(int position) {
        // 仅时间项启用，图片项不可单击
        return position == ItemType.DATE.ordinal();
    }

    /**
     * Ordinals serve as item view types and renderer keys.
     */
    public static enum ItemType {
        DATE,
        IMAGES
    }

    /**
     * 时间行ViewHolder
     */
    public class DateViewHolder {
        @InjectView(R.id.loc_date_selall_iv)
        ImageView selAllIv;
        @InjectView(R.id.loc_date_show_txt)
        TextView dateShowTxt;

        public DateViewHolder(View parent) {
            // Fills the annotated fields from the inflated header view.
            ButterKnife.inject(this, parent);
        }
    }

    /**
     * 图片行ViewHolder，放置4个图片
     */
    public class ImgsViewHolder {
        @InjectView(R.id.rl_loc_imgs1)
        RelativeLayout rlLocImgs1;

        @InjectView(R.id.rl_loc_imgs2)
        RelativeLayout rlLocImgs2;

        @InjectView(R.id.rl_loc_imgs3)
        RelativeLayout rlLocImgs3;

        @InjectView(R.id.rl_loc_imgs4)
        RelativeLayout rlLocImgs4;

        @InjectView(R.id.loc_show_img1)
        ImageView showImg1;

        @InjectView(R.id.loc_show_img2)
        ImageView showImg2;

        @InjectView(R.id.loc_show_img3)
        ImageView showImg3;

        @InjectView(R.id.loc_show_img4)
        ImageView showImg4;

        @InjectView(R.id.backupedImageView1)
        ImageView backUpImg1;

        @InjectView(R.id.backupedImageView2)
        ImageView backUpImg2;

        @InjectView(R.id.backupedImageView3)
        ImageView backUpImg3;

        @InjectView(R.id.backupedImageView4)
        ImageView backUpImg4;

        @InjectView(R.id.loc_unselected_bg1)
        ImageView bgImg1;

        @InjectView(R.id.loc_unselected_bg2)
        ImageView bgImg2;

        @InjectView(R.id.loc_unselected_bg3)
        ImageView bgImg3;

        @InjectView(R.id.loc_unselected_bg4)
        ImageView bgImg4;

        /**
         * Row last bound to this holder, read by the hit tester to turn a cell position into a
         * flat index.
         */
        public ImageRow row;

        public ImgsViewHolder(View parent) {
            ButterKnife.inject(this, parent);
        }

        /**
         * This and the following cell getters map positions 0 to 3 onto the matching field and
         * return null for any other position.
         */
        ImageView getShowImage(int pos) {
            switch (pos) {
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

        ImageView getBgImage(int pos) {
            switch (pos) {
                case 0:
                    return bgImg1;
                case 1:
                    return bgImg2;
                case 2:
                    return bgImg3;
                case 3:
                    return bgImg4;
            }
            return null;
        }

        ImageView getBackupImage(int pos) {
            switch (pos) {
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

        RelativeLayout getRowLayout(int pos) {
            switch (pos) {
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
    }

    /**
     * 时间行
     */
    class DateRowFactory implements ItemRenderer {

        @Override
        public View createView(int viewType, ViewGroup parent) {
            // Inflated without a parent; the holder is stored as the view's tag so bindItemView
            // can fetch it again for recycled views.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.loc_date_show, null, false);
            DateViewHolder dvHolder = new DateViewHolder(convertView);
            convertView.setTag(dvHolder);
            return convertView;
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent, Object obj) {
            // Forwards the header to the listener's onDateClick when a listener is set; nothing is
            // drawn here.
            DateHeader date = (DateHeader) obj;
            if (listener != null) {
                listener.onDateClick(date);
            }
        }

        @Override
        public void bindItemView(View convertView, Object obj, ViewGroup parent, int position) {
            DateHeader date = (DateHeader) obj;
            String timeText = date.lastOpTime;
            DateViewHolder dvHolder = (DateViewHolder) convertView.getTag();

            // 全选状态显示
            if (selector.isSelectionMode()) {
                dvHolder.selAllIv.setVisibility(View.VISIBLE);
                // Shows the pressed icon only when the selector reports the group with this
                // header's groupId as fully selected.
                if (selector.isGroupAllSelected(date.groupId)) {
                    // 全选
                    dvHolder.selAllIv.setImageResource(R.drawable.transfer_select_press);
                } else {
                    dvHolder.selAllIv.setImageResource(R.drawable.transfer_select_normal);
                }
            } else {
                dvHolder.selAllIv.setVisibility(View.GONE);
            }

            // Yesterday is now minus one calendar day; both dates are formatted with sdf, and a
            // key matching neither is shown unchanged.
            Date nowDate = new Date();
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -1);
            Date yesterdayDate = cal.getTime();

            // 获取时间格式 判断是今天，昨天还是普通日期
            if (timeText.equals(sdf.format(nowDate))) {
                dvHolder.dateShowTxt.setText("今天");
            } else if (timeText.equals(sdf.format(yesterdayDate))) {
                dvHolder.dateShowTxt.setText("昨天");
            } else {
                dvHolder.dateShowTxt.setText(timeText);
            }
        }
    }

    /**
     * 图片行
     */
    class ImageRowFactory implements ItemRenderer {
        /**
         * Listener given at construction, shadowing the outer field; cell clicks in this renderer
         * go to this one.
         */
        PictureDateListener listener;

        public ImageRowFactory(PictureDateListener listener) {
            this.listener = listener;
        }

        @Override
        public View createView(int viewType, ViewGroup parent) {
            // Inflated without a parent; each cell's own layout params are then set to thumbWidth
            // by thumbHeight so four cells fit across the screen.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.loc_imgs_show, null, false);
            ImgsViewHolder ivHodler = new ImgsViewHolder(convertView);

            // 根据屏幕宽度动态调整图片View宽度
            for (int i = 0; i < 4; ++i) {
                RelativeLayout rlRow = ivHodler.getRowLayout(i);
                ViewGroup.LayoutParams params = rlRow.getLayoutParams();
                params.width = thumbWidth;
                params.height = thumbHeight;
                ivHodler.getRowLayout(i).setLayoutParams(params);
            }
            convertView.setTag(ivHodler);
            return convertView;
        }

        @Override
        public void bindView(int position, View convertView, ViewGroup parent, Object obj) {

        }

        @Override
        public void bindItemView(View convertView, Object obj, ViewGroup parent, int position) {
            ImageRow row = (ImageRow) obj;
            final List<FileRecord> imgs = row.images;

            ImgsViewHolder ivHodler = (ImgsViewHolder) convertView.getTag();
            ivHodler.row = row;
            // Recycled views may still show a previous row, so all four cells are reset first;
            // cells beyond this row's size stay hidden.
            for (int imgIndex = 0; imgIndex < 4; ++imgIndex) {
                ivHodler.getShowImage(imgIndex).setVisibility(View.INVISIBLE);
                ivHodler.getShowImage(imgIndex).setImageResource(R.drawable.album_bg);
                ivHodler.getBackupImage(imgIndex).setVisibility(View.INVISIBLE);
                ivHodler.getBgImage(imgIndex).setVisibility(View.GONE);
            }

            for (int j = 0; j < imgs.size(); ++j) {
                // Flat index of this image, passed to the selector and to both listener callbacks.
                final int index = row.startIndex + j;

                ImageView img = ivHodler.getShowImage(j);
                img.setVisibility(View.VISIBLE);

                final FileRecord file = imgs.get(j);
                // Loads the picture into the cell with placeholder and error drawables; the
                // transform is built per image from its file type.
                BitmapUtils.loadImage(mContext, img,
                        new PictureDateListTransform(mContext,file.fileType), file.filePath,
                        R.drawable.album_bg, R.drawable.album_error_photo);

                //全选时效果
                if (selector.isSelectionMode()) {
                    // 勾选状态显示
                    boolean selected = selector.isSelected(index);
                    // Selected images are dimmed to AppState.ratioLow alpha while the check view
                    // shows the state; outside selection mode alpha goes back to 1 because the
                    // view may be recycled.
                    ivHodler.getBackupImage(j).setVisibility(View.VISIBLE);
                    ivHodler.getBackupImage(j).setSelected(selected);
                    img.setAlpha(selector.isSelected(index) ? AppState.ratioLow : 1.0f);
                } else {
                    ivHodler.getBackupImage(j).setVisibility(View.GONE);
                    img.setAlpha(1f);
                }

                // 单独勾选按钮
                ivHodler.getBackupImage(j).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onImageSelect(file, index);
                        }
                    }
                });

                // 查看相应图片
                if (!selector.isSelectionMode()) {
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onImageClick(file, index);
                            }
                        }
                    });
                } else {
                    // Selection mode leaves the thumbnail unclickable, so taps reach neither
                    // onImageClick nor a listener set on an earlier bind.
                    img.setClickable(false);
                }
            }
        }
    }

    /**
     * 时间控件封装类
     */
    public static class DateHeader {
        /**
         * Group key, shown as today, yesterday or unchanged.
         */
        public String lastOpTime;
        /**
         * Flat index of the group's first image, also the group's id in the selector.
         */
        public int groupId;

        public DateHeader(String date, int groupId) {
            this.lastOpTime = date;
            this.groupId = groupId;
        }
    }

    /**
     * 图片控件封装类
     */
    public static class ImageRow {
        /**
         * Filled by copying the sublist's elements, so the row does not rely on the view returned
         * by subList.
         */
        public List<FileRecord> images = new ArrayList<FileRecord>();
        /**
         * Flat index of the row's first image.
         */
        public int startIndex;

        public ImageRow(List<FileRecord> images, int startIndex) {
            this.images.addAll(images);
            this.startIndex = startIndex;
        }
    }

    /**
     * 图片事件监听器
     */
    public static interface PictureDateListener {
        /**
         * Index arguments here and in onImageSelect are flat indices across all groups.
         */
        public void onImageClick(FileRecord file, int index);

        public void onImageSelect(FileRecord file, int index);

        public void onDateClick(DateHeader date);
    }

}
