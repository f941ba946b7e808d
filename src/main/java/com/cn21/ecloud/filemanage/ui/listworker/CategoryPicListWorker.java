/*
 * Groups picture files by the day read from the first eight characters of each file's rev string,
 * newest day first, then flattens the groups into an adapter list of date header items, each
 * followed by rows of up to four images. A running file index numbers every picture across all
 * groups. Selection ranges in GroupedSelection, hit testing from screen coordinates and click
 * callbacks all use that same index, so groupedBeans, the item list and the selection ranges have
 * to be rebuilt together whenever the data changes. Headers show today, yesterday or the date
 * string, plus a select-all marker in selection mode. Image rows load through Glide and prefer a
 * local copy unless the file is HEIC. Observers receive each freshly built list, and dateIndex
 * maps each date string to the adapter position of its header.
 */
package com.cn21.ecloud.filemanage.ui.listworker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.bumptech.glide.request.target.Target;
import com.cn21.a.cache.LruCache;
import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.CloudEndPicBean;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.adapter.GroupSelectable;
import com.cn21.ecloud.common.adapter.GroupedSelection;
import com.cn21.ecloud.common.scroll.ItemHitTester;
import com.cn21.ecloud.common.thumbnail.ThumbNailCanceller;
import com.cn21.ecloud.common.thumbnail.ThumbNailLoaderAgent;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CategoryPicListWorker extends AbstractListWorker {
    /**
     * Screen width minus 48 split into four columns; with a 1080 px screen each cell is 258 px,
     * and width and height are equal so cells are square.
     */
    private static final int ImageWidth = (AppState.screenWidth - 48) / 4;
    private static final int ImageHeight = (AppState.screenWidth - 48) / 4;


    /**
     * The ordinals serve as view type keys, both in createDataList when tagging items and in
     * createRenderers when mapping them to renderers.
     */
    public enum ItemType {
        DATE_ITEM,
        IMAGES_LINE
    }


    // 日期排序Item
    private class DateItem {
        /**
         * Holds the yyyy-MM-dd string produced by groupByDate; groupId is the running index of the
         * group's first picture, the same id buildSelectionRanges registers for that group.
         */
        public String lastOpTime;
        public int groupId;

        public DateItem(String lastOpTime, int groupId) {
            this.lastOpTime = lastOpTime;
            this.groupId = groupId;
        }

    }

    /**
     * One adapter row of up to four files; startIndex is the global index of its first file, and
     * rowIndex counts rows across all groups so placeholder colours alternate.
     */
    public static class ImagesLine {
        public List<FolderOrFile> files = new ArrayList<FolderOrFile>();
        public int startIndex;
        public int rowIndex;

        public ImagesLine(List<FolderOrFile> files_, int startIndex, int rowIndex) {
            // The files are copied because createDataList reuses and clears the same buffer after
            // building each row.
            files.addAll(files_);
            this.startIndex = startIndex;
            this.rowIndex = rowIndex;
        }
    }

    private Context mContext;
    private List<CloudEndPicBean> groupedBeans;
    private ItemClickListener listener;
    private GroupedSelection selectionManager;

    /**
     * groupedBeans must be set before reloadData because createDataList reads it, and
     * selectionManager must exist first because both createDataList and buildSelectionRanges use
     * it.
     */
    public CategoryPicListWorker(Context mContext, List<FolderOrFile> files, ItemClickListener listener) {
        this.mContext = mContext;
        this.groupedBeans = groupByDate(files);
        this.listener = listener;
        selectionManager = new GroupedSelection(-1, -1, null);
        reloadData();
        reloadRenderers();
        bitmapCache = new LruCache<Long, Bitmap>(50, 20);
        buildSelectionRanges();
    }

    /**
     * Regroups the new files and registers their group ranges in selectionManager before the list
     * items are rebuilt.
     */
    public void setData(List<FolderOrFile> files) {
        groupedBeans = groupByDate(files);
        buildSelectionRanges();
        reloadData();
    }

    public GroupSelectable getSelectionManager() {
        return selectionManager;
    }

    /**
     * Maps each selected global index back to its file; an index that no longer falls inside the
     * current data yields null and is skipped.
     */
    public List<FolderOrFile> getSelectedFiles() {
        List<FolderOrFile> ret = new ArrayList<FolderOrFile>();
        for (Integer index : selectionManager.getSelectedItems()) {
            FolderOrFile bean = getFileAt(index);
            if (bean != null) {
                ret.add(bean);
            }
        }
        return ret;
    }

    /**
     * Walks the groups while summing their sizes until the index falls inside one; with groups of
     * 5 and 3, index 6 resolves to the second group at position 1. A negative or too large index
     * returns null.
     */
    private FolderOrFile getFileAt(int index) {
        int totalCount = 0;
        FolderOrFile ret = null;
        for (CloudEndPicBean bean : groupedBeans) {
            if (index >= totalCount && index < totalCount + bean.fileList.size()) {
                ret = bean.fileList.get(index - totalCount);
                break;
            }
            totalCount += bean.fileList.size();
        }
        return ret;
    }

    /**
     * Registers each group with its first index as id and its first-to-last index as range; groups
     * of 5 and 3 give (0, 0, 4) and (5, 5, 7).
     */
    private void buildSelectionRanges() {
        int index = 0;
        for (CloudEndPicBean bean : groupedBeans) {
            selectionManager.addGroup(index, index, index + bean.fileList.size() - 1);
            index += bean.fileList.size();
        }
    }

    /**
     * Compares the point against each cell's bounds taken from getLocationOnScreen, so x and y
     * must be raw screen coordinates. Returns the touched file's global index, or -1 when no
     * filled cell contains the point.
     */
    private int findTouchedPosition(ImgsViewHolder holder, float x, float y) {
        ImagesLine line = holder.imageLine;
        for (int i = 0; line != null && i < line.files.size(); i++) {
            ImageView[] views = {holder.showImg1, holder.showImg2, holder.showImg3, holder.showImg4};
            if (i < views.length) {
                ImageView view = views[i];
                int []location = new int[2];
                view.getLocationOnScreen(location);
                int viewX = location[0];
                int viewY = location[1];
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();
                RectF rect = new RectF(viewX, 
                        viewY, 
                        viewX + viewWidth,
                        viewY + viewHeight);
                if (rect.contains(x, y)) {
                    return line.startIndex + i;
                }
            }
        }
        return -1;
    }

    /**
     * The detector only sees rows currently attached to the list; header rows carry a
     * DateViewHolder tag and are passed over by the instanceof check.
     */
    public ItemHitTester createTouchDetector(final ListView listView) {
        return new ItemHitTester() {
            @Override
            public int indexAt(float x, float y) {
                if (listView == null) return -1;
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();
                // The count of visible positions bounds the loop, and children that are missing
                // are skipped rather than failing.
                for (int i = 0; i < (lastVisiblePosition - firstVisiblePosition + 1); i++) {
                    View view = listView.getChildAt(i);
                    if (view == null) continue;
                    Object tag = view.getTag();
                    if (tag instanceof ImgsViewHolder) {
                        int index = findTouchedPosition((ImgsViewHolder)tag, x, y);
                        if (index >= 0) return index;
                    }
                }
                return -1;
            }
        };
    }

    /**
     * fileIndex counts pictures, itemIndex counts adapter items and rowIndex counts image rows. A
     * single group of 6 files yields a header, a row of 4 with startIndex 0, and a row of 2 with
     * startIndex 4, so itemIndex ends at 3 and fileIndex at 6.
     */
    @Override
    public List<Item> createDataList() {
        List<Item> items = new ArrayList<>();
        if (groupedBeans == null) return items;
        int fileIndex = 0;
        int itemIndex = 0;
        int rowIndex = 0;
        // Cleared so that dates from earlier data do not keep stale positions.
        dateIndex.clear();
        for (CloudEndPicBean bean : groupedBeans) {
            Item item = new Item();
            item.type = ItemType.DATE_ITEM.ordinal();
            // The header's groupId is the fileIndex before any of this group's files are added,
            // i.e. its first picture's index.
            item.obj = new DateItem(bean.picOpTime, fileIndex);
            items.add(item);

            // itemIndex here is the header's own adapter position; groupByDate produces one bean
            // per day, so each date key is written once.
            dateIndex.put(bean.picOpTime, itemIndex);
            itemIndex++;

            List<FolderOrFile> files = new ArrayList<>(4);
            for (FolderOrFile fileInfo : bean.fileList) {
                // 汇集4个元素
                files.add(fileInfo);
                if (files.size() == 4) {
                    Item line = new Item();
                    line.type = ItemType.IMAGES_LINE.ordinal();
                    line.obj = new ImagesLine(files, fileIndex, rowIndex);
                    items.add(line);

                    fileIndex += files.size();
                    files.clear();
                    itemIndex++;
                    rowIndex++;
                }
            }
            // Leftover files, fewer than four, form a partial row, so every group starts on a
            // fresh row.
            if (files.size() > 0) {
                Item line = new Item();
                line.type = ItemType.IMAGES_LINE.ordinal();
                line.obj = new ImagesLine(files, fileIndex, rowIndex);
                items.add(line);

                fileIndex += files.size();
                files.clear();
                itemIndex++;
                rowIndex++;
            }
        }
        // The selectable range spans every picture: with 10 pictures it is reset to 0 through 9;
        // with no items it becomes -1 to -1.
        if (items.isEmpty()) {
            selectionManager.reset(-1, -1, null);
        } else {
            selectionManager.reset(0, fileIndex > 0 ? fileIndex - 1 : fileIndex, null);
        }
        // Observers receive the same list instance that is returned.
        notifyObservers(items);
        return items;
    }

    @Override
    public Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> renderers = new HashMap<>();
        renderers.put(ItemType.DATE_ITEM.ordinal(), new DateItemFactory());
        renderers.put(ItemType.IMAGES_LINE.ordinal(), new ImagesLineFactory(listener));
        return renderers;
    }

    /**
     * Parses the first eight characters of nfile.rev as yyyyMMdd. A file whose rev is too short,
     * unparsable or missing throws inside the try, is logged and left out of every group.
     */
    private List<CloudEndPicBean> groupByDate(List<FolderOrFile> picList) {
        //分组后的数据集合
        List<CloudEndPicBean> groupedPicList = new ArrayList<>();
        SimpleDateFormat sdfin = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfout = new SimpleDateFormat("yyyy-MM-dd");
        if (picList == null || picList.size() <= 0) {
            return groupedPicList;
        }

        // Each parsed Date is midnight of its day, so all files of one day share a key.
        Map<Date, ArrayList<FolderOrFile>> dateMap = new HashMap<>();

        for (int i = 0; i < picList.size(); i++) {
            FolderOrFile folderOrFile = picList.get(i);

            Date date = null;
            try {
                date = sdfin.parse(folderOrFile.nfile.rev.substring(0, 8));
                if (dateMap.containsKey(date)) {
                    if (dateMap.get(date) == null) {
                        dateMap.put(date, new ArrayList<FolderOrFile>());
                    }
                    dateMap.get(date).add(folderOrFile);
                } else {
                    dateMap.put(date, new ArrayList<FolderOrFile>());
                    dateMap.get(date).add(folderOrFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //升序排序
        Map<Date, ArrayList<FolderOrFile>> tmpMap = new TreeMap<>(dateMap);

        //转成list
        for (Iterator<Map.Entry<Date, ArrayList<FolderOrFile>>> iterator = tmpMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<Date, ArrayList<FolderOrFile>> entry = iterator.next();
            ArrayList<FolderOrFile> fileList = entry.getValue();

            // Output uses the same yyyy-MM-dd pattern as sdf, which header binding relies on to
            // recognise today and yesterday.
            String showDate = sdfout.format(entry.getKey());

            CloudEndPicBean bean = new CloudEndPicBean();
            bean.picOpTime = showDate;
            bean.fileList = fileList;
            groupedPicList.add(0, bean);
        }
        return groupedPicList;
    }

    class DateItemFactory implements ItemRenderer {

        @Override
        public View createView(int viewType, ViewGroup parent) {
            View v = null;
            v = LayoutInflater.from(mContext).inflate(R.layout.pic_frag_date_show, null, false);
            v.setTag(new DateViewHolder(v));
            return v;
        }

        @Override
        public void bindItemView(View view, Object obj, ViewGroup parent, int position) {
            DateItem item = (DateItem)obj;
            DateViewHolder holder = (DateViewHolder)view.getTag();
            //日期显示处理，如果是今天或者是昨天
            Date today = new Date();

            // Subtracting one day through Calendar also handles month and year boundaries.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);
            Date yesterday = calendar.getTime();

            if (item.lastOpTime.equals(sdf.format(today))) {
                holder.dateShowTxt.setText("今天");
            } else if (item.lastOpTime.equals(sdf.format(yesterday))) {
                holder.dateShowTxt.setText("昨天");
            } else {
                holder.dateShowTxt.setText(item.lastOpTime);
            }

            // Hidden first because recycled header views may still show the marker from an earlier
            // bind.
            holder.selAllIv.setVisibility(View.GONE);
            //选择模式逻辑处理
            if (selectionManager.isSelectionMode()) {
                holder.selAllIv.setVisibility(View.VISIBLE);
                // groupId doubles as the group key, matching the id given to addGroup.
                boolean isAllSelected = selectionManager.isGroupAllSelected(item.groupId);
                holder.selAllIv.setImageResource(isAllSelected ? R.drawable.transfer_select_press : R.drawable.transfer_select_normal);
            }
        }

        @Override
        public void bindView(int index, View view, ViewGroup parent, Object obj) {
            DateItem item = (DateItem)obj;
            if (listener != null) {
                listener.onDateSelect(item.groupId);
            }
        }
    };

    class ImagesLineFactory implements ItemRenderer {

        ItemClickListener listener;
        ThumbNailCanceller imageLoader;

        public ImagesLineFactory(ItemClickListener listener) {
            this.listener = listener;
            // mContext is cast to BaseActivity here, so this worker must be created with a
            // BaseActivity or construction throws ClassCastException.
            imageLoader = new ThumbNailLoaderAgent(
                    ((BaseActivity)mContext).getPicExcutor(),
                    ((BaseActivity)mContext).getAutoCancelController());
        }

        @Override
        public View createView(int viewType, ViewGroup parent) {
            View v = null;
            v = LayoutInflater.from(mContext).inflate(R.layout.loc_imgs_show, null, false);
            ImgsViewHolder holder = new ImgsViewHolder(v);
            // All four cell containers are forced to the computed square size when the row view is
            // created.
            for (int i = 0; i < 4; i++) {
                ViewGroup.LayoutParams params = holder.getLocLayout(i).getLayoutParams();
                params.width = ImageWidth;
                params.height = ImageHeight;
                holder.getLocLayout(i).setLayoutParams(params);
            }
            v.setTag(holder);
            return v;
        }

        @Override
        public void bindItemView(View view, Object obj, ViewGroup parent, int position) {
            ImagesLine line = (ImagesLine)obj;
            ImgsViewHolder holder = (ImgsViewHolder)view.getTag();
            holder.imageLine= line;
            // Every cell is hidden first because the row view is recycled and the current row may
            // hold fewer than four files.
            for (int i = 0; i < 4; i++) {
                holder.getShowImageView(i).setVisibility(View.INVISIBLE);
                holder.getBackupImageView(i).setVisibility(View.INVISIBLE);
            }
            for (int i = 0; i < line.files.size(); i++) {
                final FolderOrFile file = line.files.get(i);
                // The global index ties this cell to selection state and to the click callback.
                final int index = line.startIndex + i;
                ImageView showImgView = holder.getShowImageView(i);
                showImgView.setVisibility(View.VISIBLE);
                String familyFileUrl = FamilyUrls.familyFileUrl(file.nfile.id);
                String localPath;
                // A local copy replaces the remote URL only when the file is not HEIC and
                // BitmapUtils returns a non-empty path; the assignment inside the condition
                // captures that path.
                if (!CommonUtils.isHeicFile(file.nfile.name)
                        && !TextUtils.isEmpty(localPath = BitmapUtils.getLocalPath(file.nfile.id, true))) {
                    familyFileUrl = localPath;
                }
                loadImage(showImgView, familyFileUrl, file.nfile.id, line.rowIndex, i);

                // In selection mode the backup view acts as the check marker, and selected
                // pictures are dimmed to AppState.ratioLow.
                if (selectionManager.isSelectionMode()) {
                    holder.getBackupImageView(i).setVisibility(View.VISIBLE);
                    holder.getBackupImageView(i).setSelected(selectionManager.isSelected(index));

                    showImgView.setAlpha(selectionManager.isSelected(index) ? AppState.ratioLow : 1f);
                } else {
                    showImgView.setAlpha(1f);
                }
                // Clicks open images only outside selection mode; in selection mode the cell is
                // made non-clickable so taps fall through to its parent.
                if (!selectionManager.isSelectionMode()) {
                    showImgView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onImageClick(file, index);
                            }
                        }
                    });
                } else {
                    showImgView.setClickable(false);
                }
            }
        }

        /**
         * The placeholder colour depends on row and column. Returning true from onException tells
         * Glide the failure was handled, so on a socket timeout the error drawable is not applied;
         * other failures return false and show album_error_photo.
         */
        private void loadImage(ImageView srcView, String url, long id, int rowIndex, int index) {
            Drawable placeHolder = getPlaceholderDrawable(rowIndex, index);
            Glide.with(mContext).load(url)
                    .crossFade()
                    .error(R.drawable.album_error_photo)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .placeholder(placeHolder)
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            return e != null && e instanceof SocketTimeoutException;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(srcView);
        }

        /**
         * Picks one of four background colours from a two-row table by row parity and column, so
         * neighbouring cells differ; row 3, column 0 gives erow 1, value 2, hence day_view_bg_2.
         * index must be 0 to 3.
         */
        private Drawable getPlaceholderDrawable(int row, int index) {
            int pos[][] = new int[][]{
                    {3, 2, 1, 4},
                    {2, 3, 4, 1}
            };
            int dw[] = new int[]{
                    R.color.day_view_bg_1,
                    R.color.day_view_bg_2,
                    R.color.day_view_bg_3,
                    R.color.day_view_bg_4
            };
            int erow = row % 2;
            int eindex = pos[erow][index];
            return mContext.getResources().getDrawable(dw[eindex - 1]);
        }

        @Override
        public void bindView(int index, View view, ViewGroup parent, Object obj) {

        }
    };

    /**
     * Attached as the row view's tag; imageLine is set on each bind so hit testing can turn a
     * touched cell back into a global index.
     */
    public class ImgsViewHolder {
        public ImagesLine imageLine;

        @InjectView(R.id.rl_loc_imgs1) RelativeLayout rlLocImgs1;
        @InjectView(R.id.rl_loc_imgs2) RelativeLayout rlLocImgs2;
        @InjectView(R.id.rl_loc_imgs3) RelativeLayout rlLocImgs3;
        @InjectView(R.id.rl_loc_imgs4) RelativeLayout rlLocImgs4;
        @InjectView(R.id.loc_show_img1) public ImageView showImg1;
        @InjectView(R.id.loc_show_img2) public ImageView showImg2;
        @InjectView(R.id.loc_show_img3) public ImageView showImg3;
        @InjectView(R.id.loc_show_img4) public ImageView showImg4;
        @InjectView(R.id.backupedImageView1) ImageView backUpImg1;
        @InjectView(R.id.backupedImageView2) ImageView backUpImg2;
        @InjectView(R.id.backupedImageView3) ImageView backUpImg3;
        @InjectView(R.id.backupedImageView4) ImageView backUpImg4;


        List<WeakReference<Cancelable>> pendingRequests = new ArrayList<WeakReference<Cancelable>>();
        public ImgsViewHolder(View v) {
            ButterKnife.inject(this, v);
        }

        /**
         * Returns null for any index outside 0 to 3, as do the other two lookups below.
         */
        ImageView getShowImageView(int index) {
            switch (index) {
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

        ImageView getBackupImageView(int index) {
            switch (index) {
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

        RelativeLayout getLocLayout(int index) {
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
    };

    /**
     * Inflated header views carry this holder as their tag; the date text is drawn with fake bold.
     */
    public class DateViewHolder {
        @InjectView(R.id.pic_frag_date_show_txt) TextView dateShowTxt;
        @InjectView(R.id.pic_frag_date_selall_iv) ImageView selAllIv;
        @InjectView(R.id.pic_frag_content_Ll) LinearLayout picFragContentLl;

        public DateViewHolder(View v) {
            ButterKnife.inject(this, v);
            dateShowTxt.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * onDateSelect receives a group id, the first picture index of that day; onImageClick receives
     * the file and its global index.
     */
    public interface ItemClickListener {
        public void onDateSelect(int groupId);

        public void onImageClick(FolderOrFile file, int index);
    }

    /**
     * Called from createDataList with every newly built item list.
     */
    public static interface ListObserver {
        public void onItemsUpdated(List<Item> items);
    }
    
    private List<ListObserver> mObservers = new ArrayList<>();

    /**
     * Same pattern as the groupByDate output, so header strings can be compared with formatted
     * current dates.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private LruCache<Long, Bitmap> bitmapCache;


    private void notifyObservers(List<Item> items) {
        if (mObservers != null) {
            for (ListObserver o : mObservers) {
                o.onItemsUpdated(items);
            }
        }
    }

    /**
     * Insertion order follows createDataList, so keys run from the newest date down.
     */
    private Map<String, Integer> dateIndex = new LinkedHashMap<>();
    
    /**
     * An unknown date falls back to position 0, the first item.
     */
    public int getPositionForDate(String dateGroup) {
        if (dateIndex.get(dateGroup) != null) {
            return dateIndex.get(dateGroup);
        }
        return 0;
    }

    /**
     * Returns the live map, which createDataList clears and refills on every rebuild.
     */
    public Map<String, Integer> getDateIndex() {
        return dateIndex;
    }
}
