/*
 * Turns a list of per-date photo groups into a flat adapter list, and renders its two row kinds
 * with selection state and thumbnails. Each date header row is followed by rows of up to four
 * photos. createDataList walks dateList once and gives every photo a running flat index, shared by
 * the selection manager, the line items and photo clicks. It also records the position of each
 * date's header in the item list. createRenderers maps each ItemType ordinal to its renderer. Both
 * renderers read selectionManager at bind time, so rows show a selection change only after they
 * are bound again.
 */
package com.cn21.ecloud.family.activity.fragment.cloudphoto;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.PhotoFile;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.CloudPhotoDateBean;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.GroupedSelection;
import com.cn21.ecloud.common.thumbnail.ThumbNailCanceller;
import com.cn21.ecloud.common.thumbnail.ThumbNailLoaderAgent;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.DateUtil;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PersonalPhotoDateListWorker extends AbstractListWorker{

    private Context mContext;
    /**
     * Tracks selected photos by flat index. Its range and its set of invalid indexes are reset by
     * every createDataList run.
     */
    private GroupedSelection selectionManager;
    private List<CloudPhotoDateBean> dateList;
    private Listener listener;
    /**
     * Maps a date string to the index of its header row in the item list. createDataList adds to
     * this map without clearing it, and a repeated date keeps the later position.
     */
    private Map<String, Integer> datePositions;

    /**
     * A slot is a quarter of the screen width, and its height subtracts 48 first. For example, a
     * screenWidth of 1080 gives 270 wide and (1080 - 48) / 4 = 258 high. Both values are fixed
     * when the class loads.
     */
    private static final int thumbWidth = AppState.screenWidth / 4;
    private static final int thumbHeight = (AppState.screenWidth - 3 * 16) / 4;

    /**
     * Formats today and yesterday as yyyy-MM-dd, so they can be compared with the picOpTime
     * strings of header rows.
     */
    private SimpleDateFormat sdf;

    public PersonalPhotoDateListWorker(Context context, List<CloudPhotoDateBean> dateList, Listener listener) {
        this.mContext = context;
        this.dateList = dateList;
        this.listener = listener;
        // createDataList fills datePositions and resets the selection range, so both must exist
        // before the list is loaded.
        selectionManager = new GroupedSelection(-1, -1, null);
        datePositions = new HashMap<>();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        reloadData();
        reloadRenderers();
    }

    /**
     * One photo row holds up to four photos. startIndex is the flat index of the row's first
     * photo, lineIndex is the row's number across the whole list, and lineOffset is the position
     * of its first photo within its date group.
     */
    public static class ImagesLineItem {
        public List<PhotoFile> photos = new ArrayList<>();
        public int startIndex;
        public int lineIndex;
        public int lineOffset;

        public ImagesLineItem(List<PhotoFile> photos, int startIndex, int lineIndex, int lineOffset) {
            // The photos are copied because createDataList clears and reuses the list it passes in
            // right after building each row.
            this.photos.addAll(photos);
            this.startIndex = startIndex;
            this.lineIndex = lineIndex;
            this.lineOffset = lineOffset;
        }
    }

    /**
     * The ordinals serve as item type keys in both createDataList and createRenderers, so
     * reordering the constants changes both sides together.
     */
    public enum ItemType{
        DATE_ITEM,
        IMAGES_LINE
    }

    public interface Listener {
        void onPhotoClick(PhotoFile photoFile, int position);
        void onGroupClick(int groupId);
        void onDateClick(String date);
    }

    /**
     * groupId holds the flat index of the date's first photo, not the header position that is
     * stored in datePositions.
     */
    private class DateItem {

        public int groupId;
        public String lastOpTime;

        public DateItem(String lastOpTime,int groupId){
            this.lastOpTime = lastOpTime;
            this.groupId = groupId;
        }
    }

    /**
     * Returns the flat indexes of photos whose isValid is false, counted the same way as in
     * createDataList. A bean with a null fileList adds no indexes. For example, groups of 2 and 3
     * photos where the second group's first photo is invalid give {2}. A null list gives null.
     */
    Set<Integer> collectInvalidIndexes(List<CloudPhotoDateBean> dateList) {
        if(dateList==null) {
            return null;
        }
        Set<Integer> result = new HashSet<>();
        int index= 0;
        for(CloudPhotoDateBean dateBean: dateList) {
            if(dateBean.fileList==null) {
                continue;
            }
            for(PhotoFile photo : dateBean.fileList) {
                if(!photo.isValid()) {
                    result.add(index);
                }
                index++;
            }
        }
        return result;
    }

    /**
     * Example: date A has 6 photos and date B has 3. The list is A header (groupId 0), row 0 with
     * photos 0-3, row 1 with photos 4-5 at offset 4, B header (groupId 6), then row 2 with photos
     * 6-8 at offset 0. datePositions maps A to 0 and B to 3, and the selection range becomes 0 to
     * 8.
     */
    @Override
    public List<Item> createDataList() {
        int startIndex = 0;

        // groupId counts every item added, headers and rows alike, so the value stored for a date
        // is its header's index in items. lineIndex counts rows across all dates.
        int groupId = 0;
        int lineIndex = 0;
        //初始化线性列表
        List<Item> items = new ArrayList<>();
        if (dateList == null) {
            return items;
        }
        for (CloudPhotoDateBean dateBean: dateList) {
            // lineOffset restarts at zero for each date.
            int lineOffset = 0;
            //时间格式的item
            Item tmp = new Item();
            tmp.type = ItemType.DATE_ITEM.ordinal();
            DateItem dateItem = new DateItem(dateBean.picOpTime,startIndex);
            tmp.obj = dateItem;
            items.add(tmp);
            //更新索引
            datePositions.put(dateBean.picOpTime,groupId++);

            List<PhotoFile> avlKeys = new ArrayList<>(4);
            // A null fileList yields a header with no photo rows under it.
            for (PhotoFile photoFile : dateBean.fileList != null ? dateBean.fileList : new ArrayList<PhotoFile>()) {
                avlKeys.add(photoFile);
                // A full row is emitted as soon as four photos collect. The block below turns any
                // leftover photos into a shorter last row.
                if (avlKeys.size() == 4) {
                    Item item = new Item();
                    item.type = ItemType.IMAGES_LINE.ordinal();
                    ImagesLineItem line = new ImagesLineItem(avlKeys, startIndex,lineIndex,lineOffset);
                    item.obj = line;
                    items.add(item);
                    startIndex += avlKeys.size();
                    lineOffset+=avlKeys.size();
                    avlKeys.clear();
                    groupId++;
                    lineIndex ++;//行序号自增
                }
            }
            // The leftover row holds one to three photos. lineOffset needs no update here because
            // it restarts with the next date.
            if (avlKeys.size() > 0) {
                Item item = new Item();
                item.type = ItemType.IMAGES_LINE.ordinal();
                ImagesLineItem line = new ImagesLineItem(avlKeys, startIndex,lineIndex,lineOffset);
                item.obj = line;
                items.add(item);
                startIndex += avlKeys.size();
                avlKeys.clear();
                groupId++;
                lineIndex ++;//行序号自增
            }
        }

        // With no items, the range is cleared to -1..-1. Otherwise it runs from 0 to the last
        // photo's flat index, and it is 0..0 when dates exist but hold no photos.
        if(items.isEmpty()) {
            selectionManager.reset(-1, -1, null);
        } else {
            Set<Integer> invalidIndexes = collectInvalidIndexes(dateList);
            selectionManager.reset(0, startIndex>0?startIndex-1:startIndex, invalidIndexes);
        }


        return items;
    }


    @Override
    public Map<Integer, ItemRenderer> createRenderers() {
        // Each renderer is keyed by the ItemType ordinal stored in Item.type. The photo renderer
        // gets the listener passed to the constructor.
        Map<Integer, ItemRenderer> result = new HashMap<>();
        result.put(ItemType.DATE_ITEM.ordinal(),new DateItemAdapter());
        result.put(ItemType.IMAGES_LINE.ordinal(),new ImagesLineAdapter(listener));
        return result;
    }

    /**
     * Renders a date header row with a day label, a month label and a select-all icon.
     */
    class DateItemAdapter implements ItemRenderer{

        public DateItemAdapter(){

        }

        @Override
        public View createView(int itemType,ViewGroup parent) {
            // The view is inflated without a parent, and its holder is kept in the view's tag so
            // bindItemView can reuse it when the view is recycled.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.pic_album_date_show, null,false);
            DateViewHolder dvh = new DateViewHolder(convertView);
            convertView.setTag(dvh);

            return convertView;
        }

        @Override
        public void bindItemView(View view, Object obj,ViewGroup parent, int position) {
            final DateItem dateItem = (DateItem) obj;

            DateViewHolder dvh = (DateViewHolder) view.getTag();
            dvh.item = dateItem;



            // Today and yesterday are read from the device clock at bind time, so the labels
            // follow the day on which a row is bound.
            Date now = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            Date yesterday =calendar.getTime();

            // This is an exact string match, so a picOpTime in any other format is shown as it is.
            if(dateItem.lastOpTime.equals(sdf.format(now))){
                dvh.dateShowTxt.setText("今天");
            }else if (dateItem.lastOpTime.equals(sdf.format(yesterday))) {
                dvh.dateShowTxt.setText("昨天");
            }else{
                dvh.dateShowTxt.setText(dateItem.lastOpTime);
            }

            // The icon is hidden first because a recycled view may still show it from a previous
            // date.
            dvh.selAllIv.setVisibility(View.GONE);

            // The icon appears only in selection mode and only when the group has a selected
            // photo. It shows the pressed image when the whole group is selected.
            if (selectionManager.isSelectionMode() && selectionManager.hasSelectedInGroup(dateItem.groupId)) {
                dvh.selAllIv.setVisibility(View.VISIBLE);
                boolean selected = selectionManager.isGroupAllSelected(dateItem.groupId);
                dvh.selAllIv.setImageResource(selected ? R.drawable.icon_album_select_pressed : R.drawable.icon_album_select_normal);
            }

            // If parsing fails, the month label is left empty. Otherwise getMonth is zero-based,
            // so a March date shows 3月.
            Date date = DateUtil.parseWithPattern(dateItem.lastOpTime,"yyyy-MM-dd");
            String dateStr = "";

            if(date != null){
                int month = date.getMonth() + 1;
                dateStr = month + "月";
            }
            dvh.picAlbumMonthTv.setText(dateStr);
            // A new listener is set on every bind, so it always reports the date string of this
            // row.
            dvh.picAlbumMonthLyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onDateClick(dateItem.lastOpTime);
                    }
                }
            });

        }

        /**
         * Reports the header's groupId, which is the flat index of its first photo, to
         * onGroupClick.
         */
        @Override
        public void bindView(int itemType, View composeView, ViewGroup parent, Object arg) {
            DateItem dateItem = (DateItem) arg;
            if (listener != null) {
                listener.onGroupClick(dateItem.groupId);
            }
        }
    }


    /**
     * Renders a row of up to four photo slots, each with a thumbnail and a selection overlay.
     */
    class ImagesLineAdapter implements ItemRenderer{
        ThumbNailCanceller imageLoader;
        Listener listener;

        public ImagesLineAdapter(Listener listener) {
            this.listener = listener;
            // mContext must be a BaseActivity, or this cast throws ClassCastException when the
            // renderers are created.
            imageLoader = new ThumbNailLoaderAgent(((BaseActivity)mContext).getPicExcutor(), ((BaseActivity) mContext).getAutoCancelController());
        }

        @Override
        public View createView(int itemType,ViewGroup parent) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_date_imgs_show, null,false);
            ImgsViewHolder imvh = new ImgsViewHolder(convertView);
            //根据屏幕比例设置文件显示框的长和宽
            for(int i=0;i<4;i++){
                RelativeLayout relativeLayout = imvh.getImageContainer(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbWidth,thumbHeight);
                relativeLayout.setLayoutParams(layoutParams);
            }

            convertView.setTag(imvh);
            return convertView;
        }

        /**
         * 图片行 item绑定显示
         */
        @Override
        public void bindItemView(View view, Object obj,ViewGroup parent, int position) {
            Logger2.verbose("PersonalPhotoDateListWorker","position== "+position);
            ImagesLineItem line = (ImagesLineItem) obj;

            ImgsViewHolder imvh = (ImgsViewHolder) view.getTag();
            imvh.item = line;

            // All four slots are reset first, because a recycled view may have shown more photos
            // than this row has. INVISIBLE keeps the space of empty slots, so a short last row
            // stays aligned.
            for(int i=0; i<4; i++){
                //图片不显示
                imvh.getShowImage(i).setVisibility(View.INVISIBLE);
                imvh.getBackupImage(i).setVisibility(View.INVISIBLE);
            }

            for(int index=0; index<line.photos.size(); index++){
                final PhotoFile photoFile = line.photos.get(index);

                // The flat index is used for selection lookups and for the click callback. For
                // example, slot 2 of a row starting at 4 is photo 6.
                int acturalIndex = line.startIndex + index;//行起始 item index + 行 item index 得到 item index

                //显示文件缩略图
                final ImageView showImgView = imvh.getShowImage(index);
                showImgView.setVisibility(View.VISIBLE);
                loadThumbnail(showImgView, photoFile.smallUrl, photoFile.phFileId, line.lineIndex, index);

                //滤镜效果
                if (selectionManager.isSelectionMode() && photoFile.isValid()) {
                    imvh.getBackupImage(index).setVisibility(View.VISIBLE);
                    imvh.getBackupImage(index).setImageResource(selectionManager.isSelected(acturalIndex) ? R.drawable.icon_album_select_pressed : R.drawable.icon_album_select_normal);
                    showImgView.setAlpha(selectionManager.isSelected(acturalIndex)? AppState.ratioLow:1);
                } else {
                    showImgView.setAlpha(1.0f);
                }

                // Outside selection mode, a click reports the photo and its flat index. In
                // selection mode, the view is made non-clickable.
                if (!selectionManager.isSelectionMode()) {
                    showImgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onPhotoClick(photoFile, acturalIndex);
                            }
                        }
                    });
                } else {
                    showImgView.setClickable(false);
                }

            }
        }

        @Override
        public void bindView(int itemType, View composeView, ViewGroup parent, Object arg) {
        }

        /**
         * The ImageView's tag holds the id of the photo it shows or is loading. A matching tag
         * means the request was already made, so binding the same photo again does nothing.
         */
        private void loadThumbnail(final ImageView imageView, String url, final long phFileId, int line, int index) {
            if (imageView.getTag() instanceof Long && ((Long)imageView.getTag()).longValue()==phFileId) {
                return;
            }
            // The placeholder and the new tag are set before the request. A late result for the
            // view's earlier photo then fails the tag check in the callbacks and is ignored.
            final Drawable placeHolder = placeholderDrawable(line, index);
            imageView.setImageDrawable(placeHolder);
            imageView.setTag(Long.valueOf(phFileId));

            // The target is square, thumbWidth on both sides, and is not attached to the view,
            // which is why the callbacks check the tag themselves.
            SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>(thumbWidth, thumbWidth) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    if (imageView.getTag() instanceof Long && ((Long)imageView.getTag()).longValue()==phFileId) {
                        imageView.setImageDrawable(resource);
                        if (resource.isAnimated()) {
                            resource.start();
                        }
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failure touches the view only if it still shows this photo. A socket
                    // timeout keeps the placeholder, and other errors show the error drawable. In
                    // both cases the tag is cleared, so the next bind requests the image again.
                    if (e != null && imageView.getTag() instanceof Long) {
                        e.printStackTrace();
                        if (((Long)imageView.getTag()).longValue()==phFileId) {
                            if (!(e instanceof SocketTimeoutException)) { imageView.setImageDrawable(errorDrawable); }
                            imageView.setTag(null);
                        }
                    }
                }
            };
            // DiskCacheStrategy.SOURCE keeps the downloaded data in the disk cache rather than the
            // resized result.
            Glide.with(mContext)
                    .load(url)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(placeHolder)
                    .into(target);

        }

        /**
         * Picks one of four background colours by row parity and slot, so neighbouring slots
         * differ both across a row and between rows. Row 0 slot 0 gives entry 3, which is
         * day_view_bg_3. Row 1 slot 0 gives entry 2, which is day_view_bg_2. index must be 0 to 3.
         */
        private Drawable placeholderDrawable(int line, int index) {
            int placeholderIndex = new int[][]{{3,2,1,4},{2,3,4,1}}[line%2][index];
            int placeholderRes = new int[]{
                    R.color.day_view_bg_1,
                    R.color.day_view_bg_2,
                    R.color.day_view_bg_3,
                    R.color.day_view_bg_4
            }[placeholderIndex - 1];
            return mContext.getResources().getDrawable(placeholderRes);
        }
    }


    /**
     * Only header rows are enabled as list items. Photo rows take clicks through their image views
     * instead.
     */
    @Override
    public boolean isItemEnabled(int itemType) {
        return (itemType == ItemType.DATE_ITEM.ordinal());
    }

    /**
     * Holds the views of one photo row and the line item last bound to it. The getters map slot
     * index 0 to 3 to the matching numbered field and return null for any other index.
     */
    public class ImgsViewHolder{

        public ImgsViewHolder(View view) {
            ButterKnife.inject(this,view);
        }

        public ImagesLineItem item;

        @InjectView(R.id.rl_loc_imgs1) RelativeLayout rlLocImgs1;
        @InjectView(R.id.rl_loc_imgs2) RelativeLayout rlLocImgs2;
        @InjectView(R.id.rl_loc_imgs3) RelativeLayout rlLocImgs3;
        @InjectView(R.id.rl_loc_imgs4) RelativeLayout rlLocImgs4;

        @InjectView(R.id.loc_show_img1) public ImageView showImg1;
        @InjectView(R.id.loc_show_img2) public ImageView showImg2;
        @InjectView(R.id.loc_show_img3) public ImageView showImg3;
        @InjectView(R.id.loc_show_img4) public ImageView showImg4;

        @InjectView(R.id.backupedImageView1)
        ImageView backUpImg1;
        @InjectView(R.id.backupedImageView2)
        ImageView backUpImg2;
        @InjectView(R.id.backupedImageView3)
        ImageView backUpImg3;
        @InjectView(R.id.backupedImageView4)
        ImageView backUpImg4;

        List<WeakReference<Cancelable>> pendingTargets = new ArrayList<>();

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

        ImageView getBackupImage(int index) {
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

        RelativeLayout getImageContainer(int index) {
            switch(index) {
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
     * Holds the views of a header row and the DateItem last bound to it.
     */
    public class DateViewHolder{

        public DateViewHolder(View view) {
            ButterKnife.inject(this,view);
        }

        public DateItem item;

        @InjectView(R.id.pic_frag_date_show_txt) TextView dateShowTxt;
        @InjectView(R.id.pic_frag_date_selall_iv) ImageView selAllIv;//选择框
        @InjectView(R.id.pic_frag_content_Ll)
        RelativeLayout picFragContentLl;
        @InjectView(R.id.pic_album_month_lyt)
        LinearLayout picAlbumMonthLyt;//点击区域
        @InjectView(R.id.pic_album_month_txt)
        TextView picAlbumMonthTv;//月文字显示

    }

}
