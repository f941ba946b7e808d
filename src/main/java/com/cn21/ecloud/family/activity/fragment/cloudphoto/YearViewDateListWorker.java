/*
 * Builds the rows of a year-by-year photo list: each year gets a header row with the year,
 * followed by three rows of four month cells that show that month's cover thumbnail.
 * createDataList turns the dates list and the per-year cover map into a flat list of typed items.
 * createRenderers pairs each ItemType ordinal with the renderer that inflates and binds that row's
 * view. Header positions are recorded while the list is built so callers can jump to a year.
 * Tapping a month cell that has a cover reports a year-month string to OnDateClickListener, and
 * setCoverFiles swaps in new covers and rebuilds the items.
 */
package com.cn21.ecloud.family.activity.fragment.cloudphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn21.a.cache.LruCache;
import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.CoverFile;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.AbstractListWorker;
import com.cn21.ecloud.common.thumbnail.ThumbNailCanceller;
import com.cn21.ecloud.common.thumbnail.ThumbNailLoaderAgent;
import com.cn21.ecloud.family.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YearViewDateListWorker extends AbstractListWorker {
    private static final String TAG = YearViewDateListWorker.class.getSimpleName();

    private Context mContext;
    private List<String> dates;
    /**
     * Maps each year to the list position of its header row; createDataList fills it and
     * getPositionOfDate reads it. A repeated year keeps the position of its last occurrence.
     */
    private Map<String, Integer> datePositions = new HashMap<String, Integer>();
    /**
     * Keyed by the same year strings as dates; a year with no entry gets image rows without
     * covers.
     */
    private HashMap<String, List<CoverFile>>  coverFilesByDate = new HashMap<String, List<CoverFile>>();
    private LruCache<Long, Bitmap> bitmapCache;

    private OnDateClickListener listener;

    /**
     * Cells are square, a quarter of the screen width, and the size is fixed once from
     * AppState.screenWidth when the class is initialised. createView gives this size to each of
     * the four month layouts, so four cells together match one screen width.
     */
    public final static int imageWidth = AppState.screenWidth / 4;
    public final static int imageHeight = AppState.screenWidth / 4;

    public YearViewDateListWorker(Context context, List<String> dates, OnDateClickListener listener) {
        this.mContext = context;
        this.dates = dates;
        this.listener = listener;
        // createDataList reads dates and createRenderers reads listener, so both fields are
        // assigned before these reload calls.
        super.reloadData();
        super.reloadRenderers();
        bitmapCache = new LruCache<Long, Bitmap>(50 , 20);
    }

    public void setCoverFiles(HashMap<String, List<CoverFile>> coverFiles) {
        // The image rows hold copies of the cover lists, made while the items are built, so new
        // covers only appear through this rebuild.
        this.coverFilesByDate = coverFiles;
        super.reloadData();
    }

    public enum ItemType {
        DATE_ITEM,
        IMAGES_LINE
    }

    @Override
    protected List<Item> createDataList() {
        List<Item> items = new ArrayList<Item>();
        if (dates == null) {
            return items;
        }
        // groupId counts every item added, so it is always the list position of the next item.
        // Each year takes four positions: one header plus three image rows. With two years in
        // dates, the headers sit at positions 0 and 4 and the list has 8 items.
        int groupId = 0;
        for (int i = 0; i < dates.size(); i++) {
            String year = dates.get(i);
            Item item1 = new Item();
            item1.type = ItemType.DATE_ITEM.ordinal();
            item1.obj = new DateItem(year, groupId);
            items.add(item1);
            datePositions.put(year, groupId);
            groupId++;

            // three lines of four months each per year
            for(int j = 0 ; j < 3 ;j++) {
                Item item2 = new Item();
                item2.type = ItemType.IMAGES_LINE.ordinal();
                List<CoverFile> covers = new ArrayList<CoverFile>(4);
                // Every row of a year gets the whole year's covers; bindItemView later picks the
                // one matching each cell's month.
                List<CoverFile> coverFiles = coverFilesByDate.get(year);
                if (coverFiles != null)
                    covers.addAll(coverFiles);
                item2.obj = new ImagesLineItem(year, covers, j);
                items.add(item2);
                groupId++;
            }
        }
        return items;

    }

    @Override
    protected Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> map = new HashMap<Integer, ItemRenderer>();
        // Keys are ItemType ordinals, the same values createDataList stores in Item.type, so each
        // item finds its renderer by its type.
        map.put(ItemType.DATE_ITEM.ordinal(), new DateViewFactory());
        map.put(ItemType.IMAGES_LINE.ordinal(), new ImagesLineAdapter(listener));
        return map;
    }

    /**
     * Returns the year of the row at position, whether it is a header or an image row, or null for
     * any other item, so a scroll position can be mapped back to its year.
     */
    public String getDateAt(int position) {
        Object obj = getItem(position);
        if (obj instanceof ImagesLineItem) {
            ImagesLineItem item = (ImagesLineItem) obj;
            if (item != null) {
                return item.year;
            }
        } else if (obj instanceof DateItem) {
            DateItem item= (DateItem) obj;
            if (item != null)
                return item.year;
        }
        return null;
    }

    /**
     * Returns the recorded header position for date, or 0, the first row, when the year is
     * unknown.
     */
    public int getPositionOfDate(String date) {
        if (datePositions.get(date) != null)
            return datePositions.get(date);
        return 0;
    }

    private class DateItem {
        public String year;
        public int groupId;

        public DateItem(String year, int groupId) {
            this.year = year;
            this.groupId = groupId;
        }
    }

    /**
     * One row of four month cells; covers is copied from the list passed in, so later changes to
     * that list do not reach the row.
     */
    public static class ImagesLineItem {
        public String year;
        public List<CoverFile> covers;
        public int rowIndex;

        public ImagesLineItem(String year, List<CoverFile> covers, int rowIndex) {
            this.year = year;
            this.covers = new ArrayList<CoverFile>();
            this.covers.addAll(covers);
            this.rowIndex = rowIndex;
        }
    }

    class DateViewFactory implements ItemRenderer{

        @Override
        public View createView(int type, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The holder is stored as the view's tag so bindItemView can reach the year label
            // without another lookup.
            View view = inflater.inflate(R.layout.year_view_date_show, null, false);
            DateViewHolder holder = new DateViewHolder(view);
            view.setTag(holder);
            return view;
        }

        @Override
        public void bindItemView(View convertView, Object item, ViewGroup parent, int position) {
            DateItem dateItem = (DateItem) item;
            DateViewHolder holder = (DateViewHolder) convertView.getTag();
            holder.dateItem = dateItem;
            holder.yearTv.setText(dateItem.year +"年");
        }

        @Override
        public void bindView(int type, View convertView, ViewGroup parent, Object item) {

        }
    }

    class ImagesLineAdapter implements ItemRenderer {
        OnDateClickListener listener;
        ThumbNailCanceller imageLoader;

        public ImagesLineAdapter(OnDateClickListener listener) {
            super();
            this.listener = listener;
            // The context must be a BaseActivity, because the loader is built from its picture
            // executor and auto-cancel controller; any other Context fails here with a
            // ClassCastException.
            imageLoader = new ThumbNailLoaderAgent(((BaseActivity)mContext).getPicExcutor(), ((BaseActivity) mContext).getAutoCancelController());
        }

        @Override
        public View createView(int type, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.year_view_images_show, null, false);
            ImgsViewHolder holder = new ImgsViewHolder(view);
            for (int i = 0; i < 4; i ++)
                holder.getMonthLayout(i).setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));

            view.setTag(holder);
            return view;
        }

        @Override
        public void bindItemView(View convertView, Object item, ViewGroup parent, int position) {
            Logger2.v(TAG, "position== " + position);
            ImagesLineItem imagesItem = (ImagesLineItem) item;
            ImgsViewHolder holder = (ImgsViewHolder)convertView.getTag();
            holder.item = imagesItem;

            // 加载图片, 处理图片点击事件
            for (int i = 0 ; i < 4 ; i++) {
                // Month number for cell i: rowIndex 1 and i 2 give 1*4 + 2 + 1 = 7. It is padded
                // to 07, so date becomes the year followed by -07, the prefix that is matched
                // against cover shoot times.
                final int month = holder.item.rowIndex * 4 + i + 1;
                // Sets the background colours of the four image views; the result depends only on
                // rowIndex.
                applyRowBackgrounds(holder, holder.item.rowIndex);
                holder.getMonthText(i).setText(month +"月");
                String monthString = "";
                if (month < 10) {
                    monthString = "0" + month;
                } else {
                    monthString += month;
                }
                final String date = holder.item.year+"-"+monthString;
                final String coverUrl = findCoverForMonth(date,holder.item.covers);
                loadImage(holder.getImageView(i),coverUrl);

                holder.getImageView(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Months without a cover ignore taps; otherwise the listener receives the
                        // year-month string built above.
                        if (TextUtils.isEmpty(coverUrl))
                            return;
                        if (listener != null)
                            listener.onDateClick(date);
                    }
                });
            }
        }

        /**
         * Compares the first seven characters of each cover's shootTime with monthStr, which is in
         * the year-month form built by bindItemView. When several covers match, the last one in
         * the list supplies the smallUrl. Returns null when covers is null or nothing matches.
         */
        private String findCoverForMonth(String monthStr , List<CoverFile> covers) {
            String coverUrl = null;
            if (covers == null)
                return null;
            for (CoverFile cover : covers) {
                if (monthStr.equals(cover.shootTime.substring(0, 7))) {
                    coverUrl = cover.smallUrl;
                }
            }
            return coverUrl;
        }

        private void loadImage(ImageView imageView , String coverUrl) {
            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk rather than the
            // resized result, and crossFade fades the image in once it arrives.
            Glide.with(mContext).load(coverUrl).crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        }

        /**
         * monthIndex receives the row index. Each entry of groupColorIndex is a 1-based index into
         * backgrounds, one per cell. Row 0 uses {3,2,1,4}, so its first cell gets year_view_bg_3
         * and its last gets year_view_bg_4; rows 0 and 2 share the same pattern.
         */
        private void applyRowBackgrounds(ImgsViewHolder holder , int monthIndex){
            int[][] groupColorIndex = {{3 ,2 ,1 ,4},{2,3,4,1},{3,2,1,4}};
            int backgrounds[] = {
                    R.color.year_view_bg_1, R.color.year_view_bg_2,
                    R.color.year_view_bg_3, R.color.year_view_bg_4
            };
            for (int i = 0 ; i < 4 ; i++) {
                int index = groupColorIndex[monthIndex % 6][i];
                holder.getImageView(i).setBackgroundResource(backgrounds[index - 1]);

            }
        }

        @Override
        public void bindView(int type, View convertView, ViewGroup parent, Object item) {

        }
    }

    /**
     * Holds the twelve views of one image row. ButterKnife.inject in the constructor fills the
     * annotated fields, and the getters below expose them by cell position 0-3.
     */
    public class ImgsViewHolder {
        public ImagesLineItem item;
        @InjectView(R.id.month_rlyt1)
        RelativeLayout monthRlyt1;
        @InjectView(R.id.month_rlyt2)
        RelativeLayout monthRlyt2;
        @InjectView(R.id.month_rlyt3)
        RelativeLayout monthRlyt3;
        @InjectView(R.id.month_rlyt4)
        RelativeLayout monthRlyt4;
        @InjectView(R.id.month_show_img1)
        public ImageView showImg1;
        @InjectView(R.id.month_show_img2)
        public ImageView showImg2;
        @InjectView(R.id.month_show_img3)
        public ImageView showImg3;
        @InjectView(R.id.month_show_img4)
        public ImageView showImg4;

        @InjectView(R.id.month_txt1)
        TextView monthTxt1;
        @InjectView(R.id.month_txt2)
        TextView monthTxt2;
        @InjectView(R.id.month_txt3)
        TextView monthTxt3;
        @InjectView(R.id.month_txt4)
        TextView monthTxt4;

        List<WeakReference<Cancelable>> loadRequests = new ArrayList<WeakReference<Cancelable>>();

        public ImgsViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        /**
         * Maps cell positions 0-3 to the matching field and gives null for any other position;
         * each loop in this class stays within 0-3.
         */
        ImageView getImageView (int position) {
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

        TextView getMonthText (int position) {
            switch (position) {
                case 0:
                    return monthTxt1;
                case 1:
                    return monthTxt2;
                case 2:
                    return monthTxt3;
                case 3:
                    return monthTxt4;
                default:
                    return null;
            }
        }

        RelativeLayout getMonthLayout (int position) {
            switch (position) {
                case 0:
                    return monthRlyt1;
                case 1:
                    return monthRlyt2;
                case 2:
                    return monthRlyt3;
                case 3:
                    return monthRlyt4;
                default:
                    return null;
            }
        }

    }

    public class DateViewHolder {
        public DateItem dateItem;
        @InjectView(R.id.year_txt)
        TextView yearTv;

        public DateViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Receives the tapped cell's year and zero-padded month joined by a hyphen, and is called only
     * for months that have a cover.
     */
    public interface OnDateClickListener {
        void onDateClick(String date);
    }

}
