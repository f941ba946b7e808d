/*
 * Builds a vertical photo calendar: each yyyy-MM string in dates yields a header item followed by
 * one item per calendar week, with weeks laid out Monday first. createDataList turns dates and
 * coverFilesByDate into the item list and fills dateToPosition; createRenderers maps each ItemType
 * ordinal to a renderer that inflates and binds its row. The week renderer computes each of seven
 * cells' day number from the row index and the month's start offset, hides cells outside the
 * month, loads the thumbnail whose shoot date matches and forwards clicks to the
 * OnDateClickListener.
 */
package com.cn21.ecloud.family.activity.fragment.cloudphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.cn21.ecloud.utils.DateUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Described: 月视图列表
 *
 */
public class MonthViewDateListWorker extends AbstractListWorker {

    /**
     * 图片的长宽
     */
    public static final int imageItemHeight = AppState.screenWidth / 7;

    private OnDateClickListener listener;
    /**
     * Each entry must parse with the pattern yyyy-MM, since createDataList and the header renderer
     * both parse it that way.
     */
    private List<String> dates; //日期列表
    private Context mContext;
    /**
     * With MONDAY here, column 0 of every week row is Monday; getLeadingBlankCount depends on this
     * value.
     */
    private int firstDayOfWeek = Calendar.MONDAY; //一周的第一天
    private int daysPerWeek = 7;
    /**
     * Day of week of the first day of the month last handled in createDataList, as Calendar.SUNDAY
     * (1) to SATURDAY (7); only getLeadingBlankCount reads it.
     */
    private int firstWeekday = 0;
    /**
     * key:date value:该date在listView中的位置 the key must at least be yyyy-MM format
     */
    private Map<String, Integer> dateToPosition = new HashMap<String, Integer>();
    /**
     * key:date the key must be yyyy-MM format
     */
    private HashMap<String, List<CoverFile>> coverFilesByDate = new HashMap<String, List<CoverFile>>();

    private LruCache<Long, Bitmap> bitmapCache;

    /**
     * ctx must be a BaseActivity, because ImagesLineFactory, built in createRenderers, casts it to
     * reach the picture executor and auto-cancel controller.
     */
    public MonthViewDateListWorker(Context ctx, List<String> dates,
                                   OnDateClickListener listener) {
        this.mContext = ctx;
        this.dates = dates;
        this.listener = listener;
        // coverFilesByDate is still the empty map here, so any week rows built at this point hold
        // no cover files.
        reloadData();
        reloadRenderers();
        bitmapCache = new LruCache<Long, Bitmap>(50, 20);
    }

    /**
     * The map is stored, not copied; its keys must equal the yyyy-MM strings in dates, since
     * createDataList looks each month up by that exact string.
     */
    public void setCoverFiles(HashMap<String, List<CoverFile>> coverFiles) {
        coverFilesByDate = coverFiles;
        reloadData();
    }

    /**
     * Each month takes one position for its header and one per week row, and dateToPosition
     * records the header's position. Example: two months with 5 and 6 rows give headers at 0 and
     * 6, and rows at 1–5 and 7–12. Entries are only ever put, so a key keeps the position from its
     * latest build.
     */
    @Override
    protected List<Item> createDataList() {
        List<Item> items = new ArrayList<>();
        // A null list gives an empty item list; an empty list does the same through the loop.
        if (dates == null) return items;

        int position = 0;
        for (int index = 0; index < dates.size(); index++) {
            String date = dates.get(index);
            Item di = new Item();
            di.type = ItemType.DATE_ITEM.ordinal();
            di.obj = new DateItem(date, position); //在这里添加年月的Item
            items.add(di);

            dateToPosition.put(date, position);

            //增加当月的所有天
            position++;
            Date d = DateUtil.parseWithPattern(date, "yyyy-MM");
            Calendar c = Calendar.getInstance(Locale.getDefault());
            c.setTimeInMillis(d.getTime());
            // Moves to day 1 so DAY_OF_WEEK below yields the weekday the month starts on.
            c.set(Calendar.DAY_OF_MONTH, 1);
            // This count follows the Calendar's own first weekday from the default locale, not
            // firstDayOfWeek, so the two steps below correct it to Monday-first rows.
            int weekNum = c.getActualMaximum(Calendar.WEEK_OF_MONTH);
            int daysInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            firstWeekday = c.get(Calendar.DAY_OF_WEEK);
            int startOffset = getLeadingBlankCount();// 月初前空白位置的偏移
            // startOffset is 5 only when day 1 is a Sunday, the last Monday-first column. Example:
            // a 30-day month starting Sunday needs 6 blank cells plus 30 days, 36 cells, so 6
            // rows; a count of 5 becomes 6 here.
            if (startOffset == 5) {// 必须多显示一行的情况
                weekNum++;
            }
            // 总天数占不满所有行时去掉一行
            if ((daysInMonth + startOffset) < ((weekNum - 1) * daysPerWeek)) {
                weekNum--;
            }

            c.set(Calendar.DAY_OF_MONTH, -startOffset);

            // Each row gets its own copy of the whole month's cover list; the renderer selects the
            // file for each day itself.
            for (int weekRow = 0; weekRow < weekNum; weekRow++) {
                Item ili = new Item();
                ili.type = ItemType.IMAGES_LINE.ordinal();
                List<CoverFile> imgs = new ArrayList<CoverFile>(7);
                List<CoverFile> coverFiles = coverFilesByDate.get(date);
                if (coverFiles != null) {
                    imgs.addAll(coverFiles);
                }
                // The item carries startOffset and daysInMonth so bindItemView can derive each
                // cell's day number without a Calendar.
                ili.obj = new ImagesLineItem(date, imgs, weekRow, startOffset, daysInMonth);
                items.add(ili);
                position++;
            }
        }

        return items;
    }

    @Override
    protected Map<Integer, ItemRenderer> createRenderers() {
        Map<Integer, ItemRenderer> r = new HashMap<Integer, ItemRenderer>();
        r.put(ItemType.DATE_ITEM.ordinal(), new DateItemFactory());
        r.put(ItemType.IMAGES_LINE.ordinal(), new ImagesLineFactory(listener));
        return r;
    }

    /**
     * Returns the yyyy-MM month of a header or week row, so a caller can tell which month any row
     * belongs to; any other object gives null.
     */
    public String getDateAt(int position) {
        Object o = getItem(position);
        if (o instanceof ImagesLineItem) {
            ImagesLineItem item = (ImagesLineItem) o;
            if (item != null) return item.date;
        } else if (o instanceof DateItem) {
            DateItem item = (DateItem) o;
            if (item != null) return item.date;
        }
        return null;
    }

    public int getPositionOfDate(String date) {
        // A month that is absent gives 0, the first header's position, which is indistinguishable
        // from a hit on the first month.
        if (dateToPosition.get(date) != null) return dateToPosition.get(date);
        return 0;
    }

    /**
     * 获取月初在一周内的偏移
     *
     * @return 月初前的空白天数减一
     */
    private int getLeadingBlankCount() {
        // Shifts Sunday (1) to 8 so weekdays count from Monday, then subtracts Monday (2) and 1,
        // giving -1 for Monday up to 5 for Sunday. Example: Wednesday (4) gives 4 - 2 - 1 = 1,
        // with two blank cells before day 1.
        return (firstWeekday < firstDayOfWeek ? firstWeekday + daysPerWeek : firstWeekday) - firstDayOfWeek - 1;
    }

    /**
     * Stored as the header view's tag; item points at the DateItem last bound to that view.
     */
    public class DateViewHolder {

        @InjectView(R.id.month_of_year_txt)
        TextView dateShowTxt;
        @InjectView(R.id.year_txt)
        TextView yearTv;

        public DateItem item;

        public DateViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Holds one week row's seven cells; the three index helpers map 0–6 to the fields numbered 1–7
     * and return null for any other index, so callers loop over 0 to 6 only.
     */
    public class ImgsViewHolder {
        @InjectView(R.id.day_rlyt1)
        RelativeLayout dayRlyt1;
        @InjectView(R.id.day_rlyt2)
        RelativeLayout dayRlyt2;
        @InjectView(R.id.day_rlyt3)
        RelativeLayout dayRlyt3;
        @InjectView(R.id.day_rlyt4)
        RelativeLayout dayRlyt4;
        @InjectView(R.id.day_rlyt5)
        RelativeLayout dayRlyt5;
        @InjectView(R.id.day_rlyt6)
        RelativeLayout dayRlyt6;
        @InjectView(R.id.day_rlyt7)
        RelativeLayout dayRlyt7;
        @InjectView(R.id.day_show_img1)
        public ImageView showImg1;
        @InjectView(R.id.day_show_img2)
        public ImageView showImg2;
        @InjectView(R.id.day_show_img3)
        public ImageView showImg3;
        @InjectView(R.id.day_show_img4)
        public ImageView showImg4;
        @InjectView(R.id.day_show_img5)
        public ImageView showImg5;
        @InjectView(R.id.day_show_img6)
        public ImageView showImg6;
        @InjectView(R.id.day_show_img7)
        public ImageView showImg7;

        @InjectView(R.id.day_txt1)
        TextView dayTxt1;
        @InjectView(R.id.day_txt2)
        TextView dayTxt2;
        @InjectView(R.id.day_txt3)
        TextView dayTxt3;
        @InjectView(R.id.day_txt4)
        TextView dayTxt4;
        @InjectView(R.id.day_txt5)
        TextView dayTxt5;
        @InjectView(R.id.day_txt6)
        TextView dayTxt6;
        @InjectView(R.id.day_txt7)
        TextView dayTxt7;

        public ImagesLineItem item;

        List<WeakReference<Cancelable>> imageRefs = new ArrayList<>();

        public ImgsViewHolder(View v) {
            ButterKnife.inject(this, v);
        }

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
                case 4:
                    return showImg5;
                case 5:
                    return showImg6;
                case 6:
                    return showImg7;
            }
            return null;
        }

        TextView getDayText(int position) {
            switch (position) {
                case 0:
                    return dayTxt1;
                case 1:
                    return dayTxt2;
                case 2:
                    return dayTxt3;
                case 3:
                    return dayTxt4;
                case 4:
                    return dayTxt5;
                case 5:
                    return dayTxt6;
                case 6:
                    return dayTxt7;
            }
            return null;
        }

        RelativeLayout getDayLayout(int position) {
            switch (position) {
                case 0:
                    return dayRlyt1;
                case 1:
                    return dayRlyt2;
                case 2:
                    return dayRlyt3;
                case 3:
                    return dayRlyt4;
                case 4:
                    return dayRlyt5;
                case 5:
                    return dayRlyt6;
                case 6:
                    return dayRlyt7;
            }
            return null;
        }
    }

    //=============================================================================
    public interface OnDateClickListener {
        /**
         * Receives the year as String.valueOf of Calendar.YEAR when a header's year label is
         * tapped.
         */
        void onYearClick(String year);

        /**
         * Receives a yyyy-MM-dd string, only for cells whose day has a thumbnail url.
         */
        void onDayClick(String date);
    }

    //=============================================================================
    public enum ItemType {
        /**
         * The ordinals serve as item type keys linking items to renderers, so reordering the
         * constants changes those keys.
         */
        DATE_ITEM, IMAGES_LINE
    }

    //=============================================================================
    private class DateItem {
        public String date;
        /**
         * Holds the header's own position in the item list.
         */
        public int groupId;

        public DateItem(String date, int groupId) {
            this.date = date;
            this.groupId = groupId;
        }
    }

    //=============================================================================
    public static class ImagesLineItem {
        public String date; //yyyy-MM
        public List<CoverFile> coverFiles;
        /**
         * weekRow is the 0-based row within the month; startOffset is the getLeadingBlankCount
         * value, -1 to 5.
         */
        public int weekRow;
        public int startOffset;
        public int daysInMonth;

        public ImagesLineItem(String date, List<CoverFile> imgs, int weekRow, int startOffset,
                              int daysInMonth) {
            this.date = date;
            // Copies imgs into a new list, so later changes to the caller's list don't reach this
            // item.
            this.coverFiles = new ArrayList<CoverFile>();
            this.coverFiles.addAll(imgs);
            this.weekRow = weekRow;
            this.startOffset = startOffset;
            this.daysInMonth = daysInMonth;
        }
    }

    //=============================================================================
    class DateItemFactory implements ItemRenderer {

        @Override
        public View createView(int type, ViewGroup parent) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.month_view_date_show, null, false);
            v.setTag(new DateViewHolder(v));
            return v;
        }

        @Override
        public void bindView(int type, View v, ViewGroup parent, Object item) {

        }

        @Override
        public void bindItemView(View v, Object item, ViewGroup parent, int position) {
            // The month is zero-padded to two digits, so month 3 shows as 03 in dateShowTxt, while
            // yearTv shows the year alone.
            DateItem dateItem = (DateItem) item;
            DateViewHolder dvh = (DateViewHolder) v.getTag();
            dvh.item = dateItem;
            Date d = DateUtil.parseWithPattern(dateItem.date, "yyyy-MM");
            Calendar c = Calendar.getInstance(Locale.getDefault());
            c.setTimeInMillis(d.getTime());
            int mouth_i = c.get(Calendar.MONTH) + 1;
            String mouth_s = mouth_i < 10 ? "0" + String.valueOf(mouth_i) : String.valueOf(mouth_i);
            final String year_s = String.valueOf(c.get(Calendar.YEAR));
            dvh.dateShowTxt.setText(year_s + "年" + mouth_s + "月");
            dvh.yearTv.setText(year_s + "年");
            // A new listener replaces the previous one on every bind, so a reused header view
            // reports its current year.
            dvh.yearTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onYearClick(year_s);
                    }
                }
            });
        }

    }

    //=============================================================================
    class ImagesLineFactory implements ItemRenderer {

        OnDateClickListener listener;
        ThumbNailCanceller imageLoader;

        public ImagesLineFactory(OnDateClickListener listener) {
            this.listener = listener;
            // Requires mContext to be a BaseActivity; any other Context throws ClassCastException
            // while the renderers are created.
            imageLoader = new ThumbNailLoaderAgent(((BaseActivity) mContext).getPicExcutor(),
                    ((BaseActivity) mContext).getAutoCancelController());

        }

        @Override
        public View createView(int type, ViewGroup parent) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.month_view_images_show, null, false);
            ImgsViewHolder ivh = new ImgsViewHolder(v);
            for (int i = 0; i < 7; i++) {
                // Sets every cell's height to imageItemHeight, a seventh of the screen width;
                // getDayLayout must be non-null for indices 0–6.
                ivh.getDayLayout(i).getLayoutParams().height = imageItemHeight;
            }
            v.setTag(ivh);

            return v;
        }

        @Override
        public void bindView(int type, View v, ViewGroup parent, Object item) {
        }

        @Override
        public void bindItemView(View v, Object item, ViewGroup parent, int position) {
            Logger2.verbose("MonthViewDateListWorker", "position== " + position);
            ImagesLineItem theItem = (ImagesLineItem) item;
            ImgsViewHolder ivh = (ImgsViewHolder) v.getTag();
            ivh.item = theItem;
            // Column 0 is Monday and the day number is weekRow * 7 + index - startOffset. Example
            // with startOffset 0 (a Tuesday start): row 0 gives 0 to 6, so cell 0 is blank and day
            // 1 sits on Tuesday; row 4 of a 31-day month gives 28 to 34, and the cells past 31 are
            // hidden.
            for (int index = 0; index < 7; index++) {
                // Reset to VISIBLE first, since a reused view may still have cells hidden from
                // another month's row.
                ivh.getDayLayout(index).setVisibility(View.VISIBLE);
                final int dayOfMouth = (ivh.item.weekRow * daysPerWeek + index) - ivh.item.startOffset;
                // On row 0, cells up to startOffset hold day 0 or less; with startOffset -1 no
                // first-row cell hides. INVISIBLE keeps each cell's space so the columns stay
                // aligned.
                if ((ivh.item.weekRow == 0 && index <= ivh.item.startOffset)
                        || dayOfMouth > ivh.item.daysInMonth) { //首行和末行的空白隐藏掉
                    ivh.getDayLayout(index).setVisibility(View.INVISIBLE);

                }
                // The background depends only on weekRow, so each pass of the loop applies the
                // same seven colours.
                setDayBackgrounds(ivh, ivh.item.weekRow);
                ivh.getDayText(index).setText(String.valueOf(dayOfMouth));
                // Zero-padding builds yyyy-MM-dd, the form matched against the first 10 characters
                // of shootTime and passed to onDayClick.
                final String dayOfMouthStr = dayOfMouth < 10 ? "0" + dayOfMouth : String.valueOf(dayOfMouth);
                final String data = ivh.item.date + "-" + dayOfMouthStr;
                final String smallUrl = findSmallUrl(data, ivh.item.coverFiles);
                loadImage(ivh.getShowImage(index), smallUrl);
                ivh.getShowImage(index).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A cell whose day has no cover file still gets a listener, but it returns
                        // here without notifying anyone.
                        if (TextUtils.isEmpty(smallUrl)) {
                            return;
                        }
                        if (listener != null) {
                            listener.onDayClick(data);
                        }
                    }
                });
            }
        }

        /**
         * Scans the month's files in order; when several share a day, the last one in the list
         * wins, and a null list gives null. Each shootTime needs at least 10 characters, or
         * substring throws.
         */
        private String findSmallUrl(String masterData, List<CoverFile> coverFiles) {
            String smallUrl = null;
            if (coverFiles == null) return null;
            for (CoverFile coverFile : coverFiles) {
                if (masterData.equals(coverFile.shootTime.substring(0, 10))) {
                    smallUrl = coverFile.smallUrl;
                }
            }
            return smallUrl;
        }

        private void loadImage(ImageView targetImgV, String smallUrl) {

            // DiskCacheStrategy.SOURCE keeps the fetched source data in Glide's disk cache, and
            // crossFade fades the new image in over the old one.
            Glide.with(mContext)
                    .load(smallUrl)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(targetImgV);
        }

        private void setDayBackgrounds(ImgsViewHolder ivh, int weekRow) {
            //相同的数字表示相同的颜色
            int v = weekRow % 6;
            final int[][] patternBgColor = {{4, 2, 1, 2, 1, 3, 2},
                    {1, 3, 4, 1, 2, 4, 1},
                    {2, 1, 2, 3, 1, 2, 4},
                    {1, 4, 3, 1, 2, 1, 3},
                    {4, 1, 2, 1, 3, 1, 2},
                    {3, 2, 1, 2, 1, 3, 2}};
            int[] sources = {R.color.month_view_bg_1, R.color.month_view_bg_2,
                    R.color.month_view_bg_3, R.color.month_view_bg_4};
            int[] patterns = patternBgColor[v];
            for (int i = 0; i < 7; i++) {
                int index = patterns[i];
                ivh.getShowImage(i).setBackgroundResource(sources[index - 1]);
            }

        }

    }

}
