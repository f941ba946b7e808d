/*
 * Turns a flat list of picture files into rows for a photo grid grouped by day: a header row for
 * each run of files sharing a calendar day, followed by rows of up to four thumbnails.
 * createDataList walks the files in order, opening a header when the day key changes, and records
 * each header's row position in dateIndexes. computeGroupRanges then reads the built rows back and
 * registers each day's range of flat file indexes with the GroupedSelection, which both renderers
 * consult to draw selection marks. A file's flat index equals its position in picFiles and is
 * shared by selection, click callbacks and hit testing.
 */
package com.cn21.ecloud.yuntu.listworker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cn21.a.cache.LruCache;
import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.GroupSelectable;
import com.cn21.ecloud.common.adapter.GroupedSelection;
import com.cn21.ecloud.common.scroll.ItemHitTester;
import com.cn21.ecloud.common.thumbnail.ThumbNailCanceller;
import com.cn21.ecloud.common.thumbnail.ThumbNailLoaderAgent;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList;
import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList.PicFile;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YtPhotoFileListWorker extends AbstractListWorker {
    /**
     * Only consecutive files with the same day key end up under one header; a day that reappears
     * after another day gets a second header.
     */
    private List<PicFile> picFiles;
    /**
     * Each receives the rebuilt row list at the end of createDataList.
     */
    private List<DataObserver> mObservers = new ArrayList<>();
    /**
     * Holds selection mode and selected flat indexes; its range is reset on every rebuild and its
     * day groups come from computeGroupRanges.
     */
    private GroupedSelection selector;
    private ItemListener listener;
    private Context mContext;
    private LruCache<Long, Bitmap> bitmapCache;
    /**
     * Read once when the class initializes, so a later change to screenWidth does not resize
     * cells; e.g. a width of 1080 gives (1080 - 48) / 4 = 258 with integer division.
     */
    private static final int itemWidth = (AppState.screenWidth - 48) / 4;//在create里固定更改view的宽高
    private static final int itemHeight = (AppState.screenWidth - 48) / 4;//在create里固定更改view的宽高
    /**
     * Both day keys live across iterations of createDataList; comparing them decides where a new
     * header starts.
     */
    private String previousDate;//上一item中日期
    private String currentDate;//当前item中日期
    /**
     * Formats today and yesterday in the same yyyy-MM-dd form that toDateKey produces, so header
     * labels can be compared as strings.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Maps a yyyy-MM-dd key to its header's row position, in list order; a day that appears twice
     * keeps the later position.
     */
    private Map<String, Integer> dateIndexes = new LinkedHashMap<>();


    /**
     * The context must be a BaseActivity, because the image-row renderer created in
     * reloadRenderers casts it. Group ranges are computed last because they read the row list
     * built by reloadData.
     */
    public YtPhotoFileListWorker(Context context, List<PicFileList.PicFile> picFiles, ItemListener listener) {
        this.mContext = context;
        this.picFiles = picFiles;
        this.listener = listener;
        selector = new GroupedSelection(-1, -1, null);
        reloadData();
        reloadRenderers();
        bitmapCache = new LruCache<>(50, 20);
        computeGroupRanges();
    }

    /**
     * Rebuilds rows and day groups for the new files while keeping the existing renderers.
     */
    public void setData(List<PicFile> picFiles) {
        this.picFiles = picFiles;
        reloadData();
        computeGroupRanges();
    }


    public GroupSelectable getSelector() {
        return selector;
    }


    /**
     * Maps each selected flat index back to its file; indexes outside the current list yield null
     * and are skipped, so the result can be shorter than the selection.
     */
    public List<PicFile> getSelectedFiles() {
        List<PicFile> files = new ArrayList<>();
        for (Integer id : selector.getSelectedItems()) {
            Logger2.info("YtPhotoFileListWorker", "被selector选中的：" + id.intValue());
            PicFile file = getFileByIndex(id);
            if (null != file) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Returns picFiles at the given flat index, or null when the index is out of range or the list
     * is empty.
     */
    private PicFileList.PicFile getFileByIndex(int index) {
        for (PicFileList.PicFile picFile : picFiles) {
            if (index >= 0 && index < (picFiles.size() + 0)){
                Logger2.info("YtPhotoFileListWorker", "getFileByIndex 选中：" + index + " 对象");
                return picFiles.get(index - 0);
            }
        }

        return null;
    }

    /**
     * Builds the rows in one pass: a header before the first file and at each change of day key,
     * and an image row whenever four files collect, the day changes or the last file is reached.
     * groupIndex counts files already placed, so each header's groupId and each row's startIndex
     * are flat indexes; pos counts rows. Example: files A, B, C on one day then D on the next give
     * header(0), row A-C starting at 0, header(3), row D starting at 3, and a selector range of 0
     * to 3.
     */
    @Override
    public List<Item> createDataList() {
        List<Item> data = new ArrayList<>();
        if (null == picFiles) {
            return data;
        }
        dateIndexes.clear();
        List<PicFileList.PicFile> imgList = new ArrayList<>(4);//image line 里面的图片list，一列有4个图片，故给4，本不需要写的。

        int groupIndex = 0;//数据总的index，用于item左右选中
        int pos = 0;//item index
        // Counts image rows across all days; placeholder colours alternate on its parity.
        int lineIndex = 0;

        for (int i = 0; i < picFiles.size(); ++i) {
            PicFileList.PicFile lf = picFiles.get(i);

            //判断图片是否是这个日期
            try {
                // If parsing fails, currentDate keeps its earlier value and previousDate becomes
                // empty, so the comparison below treats this file as a new day unless it is the
                // first file.
                currentDate = toDayKey(lf.getDate());

            }catch (Exception e){
                e.getMessage();
                Logger2.info("YtPhotoFileListWorker", "时间转换出错: " + e.getMessage());
                previousDate = "";
            }

            // The first file opens with a header; copying currentDate into previousDate makes the
            // comparison below add the file to the row instead of opening a second header.
            if (i == 0) {
                previousDate = currentDate;
                Item item = new Item();
                item.type = ItemType.DATE_ITEM.ordinal();
                item.obj = new DateItem(lf.getDate(), groupIndex);
                data.add(item);
                try {
                    // Stored under the dashed key so getDatePosition can find this header's row by
                    // day.
                    dateIndexes.put(toDateKey(lf.getDate()), pos);
                    pos++;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Null-safe equality: two null keys count as the same day.
            if (previousDate == null ? currentDate == null : previousDate.equals(currentDate)){
                imgList.add(lf);
                // A full row is emitted at once; groupIndex then moves on by four so the next
                // row's startIndex continues the flat numbering.
                if (imgList.size() == 4) {
                    Item item = new Item();
                    item.type = ItemType.IMAGES_LINE.ordinal();
                    item.obj = new ImagesLine(imgList, groupIndex, lineIndex++);
                    data.add(item);
                    groupIndex += imgList.size();
                    imgList.clear();
                    pos++;
                }
            }else { //date有更新
                //1）如果此时你imgList中有数据，则封到一行中去，并清空imgList。
                if (!imgList.isEmpty()){
                    Item item = new Item();
                    item.type = ItemType.IMAGES_LINE.ordinal();
                    item.obj = new ImagesLine(imgList, groupIndex, lineIndex++);
                    data.add(item);
                    groupIndex += imgList.size();
                    imgList.clear();
                    pos++;
                }
                //2）新建date item, key为lf.getDate

                imgList.add(lf);
                // This header's groupId is groupIndex after the flush, i.e. the flat index of the
                // day's first file; that file, already queued, lands in the next row emitted.
                Item item = new Item();
                item.type = ItemType.DATE_ITEM.ordinal();
                item.obj = new DateItem(lf.getDate(), groupIndex);
                data.add(item);
                try {
                    dateIndexes.put(toDateKey(lf.getDate()), pos);
                    pos++;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Updated after both branches so the next file is compared against this one's day.
            previousDate = currentDate;
            // Flushes the partial final row; a row of four was already emitted above, which is why
            // size 4 is excluded.
            if (i == picFiles.size() - 1 && (!imgList.isEmpty() && imgList.size() < 4)){
                Item item = new Item();
                item.type = ItemType.IMAGES_LINE.ordinal();
                item.obj = new ImagesLine(imgList, groupIndex, lineIndex++);
                data.add(item);
                groupIndex += imgList.size();
                imgList.clear();
                pos++;
            }

        }

        // Non-empty rows mean at least one file was placed, so the range is 0 to the file count
        // minus one, e.g. seven files give 0 to 6.
        if (data.isEmpty()) {
            selector.reset(-1, -1, null);
        } else {
            selector.reset(0, groupIndex > 0 ? groupIndex - 1 : groupIndex, null);
        }
        // Observers see the new list before it is returned to the caller.
        notifyObservers(data);
        return data;
    }

    /**
     * Registers each day with the selector as (groupId, first flat index, last flat index). A
     * day's group is submitted only when the first image row of the following day arrives, or, for
     * the final day, when the running file count reaches picFiles.size(). For the files A, B, C
     * then D it adds (0, 0, 2) and then (3, 3, 3).
     */
    private void computeGroupRanges() {
        List<Item> data = getDataList();
        if (null == data) {
            return;
        }

        int startIndex = 0;
        boolean dirty = false;
        int groupId = 0;
        int groupStartIndex = 0;
        int endIndex = 0;
        for (Item item : data) {
            if (item.type == ItemType.DATE_ITEM.ordinal()) {
                DateItem di = (DateItem) item.obj;
                // Before any row has been counted, a header just sets the current group; a later
                // header hands the current group over for submission and makes itself current.
                if (endIndex == 0) {
                    groupId = di.groupId;
                    groupStartIndex = di.groupId;
                } else if (!dirty) {
                    //groupId为待提交的上一组，groupStartIndex为当前组
                    groupId = groupStartIndex;
                    groupStartIndex = di.groupId;
                    dirty = true;
                }

            } else if (item.type == ItemType.IMAGES_LINE.ordinal()) {
                ImagesLine il = (ImagesLine) item.obj;
                // The previous day's files run from startIndex to endIndex - 1, ending just before
                // this row.
                if (dirty) {
                    selector.addGroup(groupId, startIndex, endIndex - 1);
                    startIndex = endIndex;
                    dirty = false;
                }
                endIndex += il.picFiles.size();
                // No header follows the last day, so its group is added here when the count
                // reaches the total.
                if (endIndex == picFiles.size()){
                    selector.addGroup(groupStartIndex, startIndex, endIndex - 1);
                    Logger2.info("YtPhotoFileListWorker", "最后一组：groupId：" + groupStartIndex + "。startIndex：" + startIndex + "，endIndex：" + (endIndex -1));
                }
            }
        }

    }

    /**
     * Returns the flat index of the slot whose on-screen bounds contain the point, or -1. Only
     * slots holding a file are tested, so empty cells never match, and x and y must be screen
     * coordinates because the slot origin comes from getLocationOnScreen.
     */
    private int hitTestIndex(ImgsViewHolder vh, float x, float y) {
        int index = -1;
        ImagesLine bundle = vh.imagesLine;
        for (int i = 0; (null != bundle && i < bundle.picFiles.size()); ++i) {
            ImageView[] views = new ImageView[]{vh.showImg1, vh.showImg2, vh.showImg3, vh.showImg4, };
            if (i < views.length) {
                ImageView view = views[i];
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int vx = location[0];
                int vy = location[1];
                int vw = view.getWidth();
                int vh1 = view.getHeight();

                // RectF.contains includes the left and top edges and excludes the right and
                // bottom: a slot at (100, 400) sized 258 spans x 100 to 357 and y 400 to 657.
                RectF rf = new RectF(vx, vy, vx + vw, vy + vh1);
                if (rf.contains(x, y)) {
                    index = bundle.startIndex + i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * The tester scans the visible children of the list and asks each image-row holder, found
     * through the tag set in createView, for a hit; header rows are skipped and the first hit
     * wins. A null list gives -1 for every point.
     */
    public ItemHitTester createHitTester(final ListView v) {
        return new ItemHitTester() {
            @Override
            public int indexAt(float x, float y) {
                int index = -1;
                ListView v1 = v;
                if (null == v1) {
                    return index;
                }

                int startPos = v1.getFirstVisiblePosition();
                int endPos = v1.getLastVisiblePosition();

                // getChildAt counts from the first visible position, so the loop visits one child
                // per visible position and skips any that are missing.
                for (int i = 0, sz = endPos - startPos + 1; i < sz; ++i) {
                    View child = v1.getChildAt(i);
                    if (null == child) {
                        continue;
                    }

                    Object tag = child.getTag();
                    if (tag instanceof ImgsViewHolder) {
                        ImgsViewHolder vh = (ImgsViewHolder) tag;
                        index = hitTestIndex(vh, x, y);
                        if (index >= 0) {
                            break;
                        }
                    }
                }
                return index;
            }
        };
    }

    /**
     * Keyed by the same ordinal values that createDataList stores in Item.type, so each row finds
     * its renderer.
     */
    @Override
    public Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> rndrs = new HashMap<>();

        rndrs.put(ItemType.DATE_ITEM.ordinal(), new DateItemAdapter());
        rndrs.put(ItemType.IMAGES_LINE.ordinal(), new ImagesLineAdapter(listener));
        return rndrs;
    }

    /**
     * Called once per rebuild with the same list that createDataList returns.
     */
    private void notifyObservers(List<Item> data) {
        List<DataObserver> cps = mObservers;
        if (null == cps) {
            return;
        }
        for (DataObserver lc : cps) {
            lc.onItemsChanged(data);
        }
    }

    /**
     * Not called when the file list is null, but called with an empty list when there are no
     * files.
     */
    public interface DataObserver {
        void onItemsChanged(List<Item> items);
    }

    /**
     * onImageClick receives the file and its flat index; onDateClick receives the day's groupId,
     * the flat index of its first file.
     */
    public interface ItemListener {
        void onImageClick(PicFileList.PicFile file, int position);

        void onDateClick(int groupId);
    }

    /**
     * Ordinals serve as both row view types and renderer keys.
     */
    public enum ItemType {
        DATE_ITEM,
        IMAGES_LINE
    }

    /**
     * The files are copied because createDataList clears and reuses its buffer after each row.
     */
    public static class ImagesLine {
        public List<PicFile> picFiles = new ArrayList<>();
        /**
         * File i of the row has flat index startIndex + i.
         */
        public int startIndex;
        public int lineIndex;//此行数index

        public ImagesLine(List<PicFile> picFiles, int startIndex, int lineIndex) {
            this.picFiles.addAll(picFiles);
            this.startIndex = startIndex;
            this.lineIndex = lineIndex;
        }
    }

    /**
     * Header data: lastOpTime is the date string of the day's first file, parsed again at bind
     * time, and groupId is that file's flat index.
     */
    private class DateItem {
        public String lastOpTime;
        public int groupId;

        public DateItem(String lastOpTime, int groupId) {
            this.lastOpTime = lastOpTime;
            this.groupId = groupId;
        }
    }

    class DateItemAdapter implements ItemRenderer {
        @Override
        public View createView(int viewType, ViewGroup parent) {
            View dateItemView = LayoutInflater.from(YtPhotoFileListWorker.this.mContext).inflate(R.layout.pic_frag_date_show, null, false);
            DateViewHolder vh = new DateViewHolder(dateItemView);
            dateItemView.setTag(vh);
            return dateItemView;
        }

        @Override
        public void bindItemView(View view, Object object, ViewGroup parent, int position) {
            DateItem dateItem = (DateItem) object;
            DateViewHolder vh = (DateViewHolder) view.getTag();
            // Today and yesterday are compared as yyyy-MM-dd strings; subtracting a calendar day
            // handles month and year ends, so the relative labels match across them.
            Date date = new Date();
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -1);
            Date dateOfYesterday = cal.getTime();

            try {
                if (toDateKey(dateItem.lastOpTime).equals(sdf.format(date))){
                    vh.dateShowTxt.setText("今天");
                }else if (toDateKey(dateItem.lastOpTime).equals(sdf.format(dateOfYesterday))){
                    vh.dateShowTxt.setText("昨天");
                }else
                    vh.dateShowTxt.setText(toDateKey(dateItem.lastOpTime));
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.info("YtPhotoFileListWorker", "时间转换出错");
            }
            // Hidden first so a reused view never keeps the mark outside selection mode; in
            // selection mode the icon shows whether the whole day is selected.
            vh.selAllIv.setVisibility(View.GONE);
            if (selector.isSelectionMode()) {
                vh.selAllIv.setVisibility(View.VISIBLE);
                if (selector.isGroupAllSelected(dateItem.groupId)) {
                    vh.selAllIv.setImageResource(R.drawable.transfer_select_press);
                    Logger2.info("YtPhotoFileListWorker", "\u6709\u8bbe\u7f6e\u9009\u4e2d\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");
                } else {
                    vh.selAllIv.setImageResource(R.drawable.transfer_select_normal);
                }
            }
        }

        @Override
        public void bindView(int viewType, View view, ViewGroup parent, Object object) {
            DateItem dateItem = (DateItem) object;
            if (null != listener) {
                listener.onDateClick(dateItem.groupId);
            }
        }
    }

    class ImagesLineAdapter implements ItemRenderer {
        ThumbNailCanceller imageLoader;
        ItemListener listener;

        /**
         * The cast gives access to the picture executor and auto-cancel controller; any context
         * that is not a BaseActivity throws ClassCastException while the worker is being built.
         */
        public ImagesLineAdapter (ItemListener listener){
            this.listener = listener;
            imageLoader = new ThumbNailLoaderAgent(((BaseActivity) mContext).getPicExcutor(), ((BaseActivity) mContext).getAutoCancelController());
        }

        @Override
        public View createView(int viewType, ViewGroup parent) {
            View imgLinesView = LayoutInflater.from(YtPhotoFileListWorker.this.mContext).inflate(R.layout.loc_imgs_show, null, false);
            ImgsViewHolder vh = new ImgsViewHolder(imgLinesView);
            // Forces all four cells to the same width and height so the grid stays square whatever
            // the layout file says; done once per inflated view, not on each bind.
            for (int i = 0; i < 4; i++) {
                RelativeLayout container = vh.getImageContainer(i);
                ViewGroup.LayoutParams lp = container.getLayoutParams();
                lp.width = itemWidth;
                lp.height = itemHeight;
                container.setLayoutParams(lp);
            }
            imgLinesView.setTag(vh);
            return imgLinesView;
        }

        @Override
        public void bindItemView(View view, Object object, ViewGroup parent, int position) {
            ImagesLine imgLines = (ImagesLine) object;
            ImgsViewHolder vh = (ImgsViewHolder) view.getTag();
            vh.imagesLine = imgLines;
            // Views are reused, so all slots are hidden first; a row with two files must not show
            // pictures left over from an earlier bind.
            for (int i = 0; i < 4; i++) {
                vh.getShowImage(i).setVisibility(View.GONE);
                vh.getBackupImage(i).setVisibility(View.GONE);
            }

            for (int i = 0; i < imgLines.picFiles.size(); i++) {
                final PicFileList.PicFile picFile = imgLines.picFiles.get(i);
                // Flat index used for selection checks and for the click callback.
                final int index = imgLines.startIndex + i;
                ImageView showImageView = vh.getShowImage(i);
                showImageView.setVisibility(View.VISIBLE);
                loadImage(showImageView, FamilyUrls.familyFileUrl(picFile.getFileId()), picFile.getFileId(), imgLines.lineIndex, i);
                // In selection mode the overlay mirrors the selected state and selected pictures
                // are dimmed to AppState.ratioLow; otherwise full opacity is restored for reused
                // views.
                if (selector.isSelectionMode()) {
                    vh.getBackupImage(i).setVisibility(View.VISIBLE);
                    vh.getBackupImage(i).setSelected(selector.isSelected(index));
                    showImageView.setAlpha(selector.isSelected(index) ? AppState.ratioLow : 1.0f);
                }else {
                    showImageView.setAlpha(1f);
                }
                // setOnClickListener makes the view clickable again when leaving selection mode;
                // in selection mode setClickable(false) stops taps from reaching a listener left
                // over from an earlier bind.
                if (!selector.isSelectionMode()) {

                    showImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != listener) {
                                listener.onImageClick(picFile, index);
                            }
                        }
                    });
                } else {
                    showImageView.setClickable(false);
                }
            }
        }

        /**
         * Loads the URL with Glide, showing a placeholder colour chosen by row and slot and
         * caching the source data on disk. onException returns true only for a socket timeout,
         * which under Glide's listener contract marks the failure as handled, so the error
         * drawable is not set for it; all other outcomes return false and Glide updates the view
         * itself.
         */
        private void loadImage(ImageView imageView, String url, long fileId, int lineIndex, int index) {
            Drawable drawable = getPlaceholder(lineIndex, index);
            Glide.with(mContext).load(url).crossFade().error(R.drawable.album_error_photo).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(drawable)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return e != null && e instanceof SocketTimeoutException;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
        }

        /**
         * Picks one of four background colours so neighbouring cells differ: even rows use the
         * order 3, 2, 1, 4 and odd rows 2, 3, 4, 1, where n selects day_view_bg_n. Example:
         * lineIndex 5 and slot 2 give pattern {2, 3, 4, 1}, value 4 and day_view_bg_4. index must
         * be 0 to 3.
         */
        private Drawable getPlaceholder(int lineIndex, int index) {
            int[][] colors = new int[][]{{3, 2, 1, 4}, {2, 3, 4, 1}};
            int[] color = colors[lineIndex % 2];
            int cl = color[index];
            Resources resource = mContext.getResources();
            int[] colorIds = new int[]{R.color.day_view_bg_1, R.color.day_view_bg_2, R.color.day_view_bg_3, R.color.day_view_bg_4};
            Drawable drawable = resource.getDrawable(colorIds[cl - 1]);
            return drawable;
        }

        /**
         * Image taps are handled by the per-view listeners set in bindItemView, so this does
         * nothing.
         */
        @Override
        public void bindView(int viewType, View view, ViewGroup parent, Object object) {
        }
    }

    /**
     * Stored as the header view's tag; the date text is drawn with fake bold.
     */
    public class DateViewHolder {
        @InjectView(R.id.pic_frag_date_show_txt)
        TextView dateShowTxt;
        @InjectView(R.id.pic_frag_date_selall_iv)
        ImageView selAllIv;
        @InjectView(R.id.pic_frag_content_Ll)
        LinearLayout picFragContentLl;

        public DateViewHolder(View view) {
            ButterKnife.inject(this, view);
            dateShowTxt.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * Stored as the row view's tag; imagesLine is replaced on every bind so hit testing maps slots
     * to the row currently shown.
     */
    public class ImgsViewHolder {
        @InjectView(R.id.loc_show_img1)
        public ImageView showImg1;
        @InjectView(R.id.loc_show_img2)
        public ImageView showImg2;
        @InjectView(R.id.loc_show_img3)
        public ImageView showImg3;
        @InjectView(R.id.loc_show_img4)
        public ImageView showImg4;
        @InjectView(R.id.rl_loc_imgs1)
        RelativeLayout rlLocImgs1;
        @InjectView(R.id.rl_loc_imgs2)
        RelativeLayout rlLocImgs2;
        @InjectView(R.id.rl_loc_imgs3)
        RelativeLayout rlLocImgs3;
        @InjectView(R.id.rl_loc_imgs4)
        RelativeLayout rlLocImgs4;
        @InjectView(R.id.backupedImageView1)
        ImageView backUpImg1;
        @InjectView(R.id.backupedImageView2)
        ImageView backUpImg2;
        @InjectView(R.id.backupedImageView3)
        ImageView backUpImg3;
        @InjectView(R.id.backupedImageView4)
        ImageView backUpImg4;
        public ImagesLine imagesLine;
        List<WeakReference<Cancelable>> imageRefs = new ArrayList<>();

        public ImgsViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
        /**
         * Maps positions 0 to 3 to the numbered fields and returns null for any other position, so
         * callers must stay within four slots.
         */
        ImageView getShowImage(int position) {
            switch (position) {
                case 0:
                    return showImg1;
                case 1:
                    return showImg2;
                case 2:
                    return showImg3;
                case 3:
                    return showImg4;
                default:
                    return null;
            }
        }

        ImageView getBackupImage(int position) {
            switch (position) {
                case 0:
                    return backUpImg1;
                case 1:
                    return backUpImg2;
                case 2:
                    return backUpImg3;
                case 3:
                    return backUpImg4;
                default:
                    return null;
            }
        }

        RelativeLayout getImageContainer(int position) {
            switch (position) {
                case 0:
                    return rlLocImgs1;
                case 1:
                    return rlLocImgs2;
                case 2:
                    return rlLocImgs3;
                case 3:
                    return rlLocImgs4;
                default:
                    return null;
            }

        }
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss strictly, so out-of-range fields or a different pattern throw
     * ParseException, and returns a compact yyyyMMdd key used only to detect day changes.
     */
    private String toDayKey(String timeStr) throws ParseException{
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setLenient(false);
        Date date = sdf.parse(timeStr);
        SimpleDateFormat forType = new SimpleDateFormat("yyyyMMdd");
        return forType.format(date);
    }

    /**
     * Same strict parse, but returns the dashed yyyy-MM-dd form used for dateIndexes keys and
     * header labels.
     */
    private String toDateKey(String timeStr) throws ParseException{
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setLenient(false);
        Date date = sdf.parse(timeStr);
        SimpleDateFormat forType = new SimpleDateFormat("yyyy-MM-dd");
        return forType.format(date);
    }

    /**
     * Returns the header row position for a yyyy-MM-dd key, or 0, the first row, when the day is
     * unknown.
     */
    public int getDatePosition(String key) {
        return dateIndexes.get(key) != null ? dateIndexes.get(key) : 0;
    }
    /**
     * Returns the live map, not a copy, so its contents change when the rows are rebuilt.
     */
    public  Map<String,Integer> getDatePositions() {
        return dateIndexes;
    }
}
