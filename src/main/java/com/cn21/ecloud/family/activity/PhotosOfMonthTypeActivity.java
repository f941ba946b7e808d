/*
 * Shows photo covers grouped by month in a list and scrolls it to the month passed in the intent.
 * onCreate wires the list, builds ordered month keys from PhotoCache shoot dates, starts loading
 * the page that holds the chosen month, creates the adapter and jumps to that row.
 * MonthCoverCallback refreshes the adapter with all month groups cached so far, and
 * MonthScrollListener requests missing pages once scrolling stops. A day tap posts a RequestCode
 * 100 bundle on EventBus and closes the page, and onMainThread handles such bundles.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.CoverFile;
import com.cn21.ecloud.analysis.bean.PhotoCoverList;
import com.cn21.ecloud.cache.CoverFileCache;
import com.cn21.ecloud.cache.PhotoCache;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.cloudphoto.MonthViewDateListWorker;
import com.cn21.ecloud.filemanage.api.CoverFileLoader;
import com.cn21.ecloud.filemanage.api.CoverFileQuery;
import com.cn21.ecloud.filemanage.api.impl.CoverFileLoaderAgent;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 按月份展示的照片-查看页面
 */
public class PhotosOfMonthTypeActivity extends BaseActivity {

	private static final String TAG = PhotosOfMonthTypeActivity.class.getSimpleName();

	private XListView mListView;
	protected ListWorkerAdapter adapter;
	protected MonthViewDateListWorker monthWorker;
    private String selectMonth;
    /**
     * Replaced wholesale on each successful load by CoverFileCache's month groups, never merged
     * page by page.
     */
    private HashMap<String, List<CoverFile>> coverMap = new HashMap<>();
    /**
     * Ordered month keys; page n holds indices (n-1)*pageSize through n*pageSize-1.
     */
    private List<String> dateList = new ArrayList<>();
    private CoverFileLoader coverLoader;
    private CoverFileQuery coverQuery;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_of_month_type);

        // Registered for the page's whole life so onMainThread receives bundles; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        initView();
        // prepareData must fill dateList before the worker is built over it, and the worker must
        // exist before getPositionOfDate below.
        prepareData();
        notifyDataSetChanged();

        // Only the first seven characters of the SelectMonth extra are matched against the month
        // keys.
        int position = monthWorker.getPositionOfDate(selectMonth.substring(0, 7));
        mListView.setSelection(position + mListView.getHeaderViewsCount());
    }

    private void initView() {
        mListView = (XListView) findViewById(R.id.month_photos_list);
        mListView.setPullRefreshEnable(false);
        mListView.setOnScrollListener(new MonthScrollListener());

        findViewById(R.id.back_btn).setOnClickListener(mOnClickListener);
        findViewById(R.id.close_btn).setOnClickListener(mOnClickListener);

        CommonUtils.reportUserAction("SwitchToMonthPhotosActivity", null);
    }

    private void prepareData() {
        selectMonth = getIntent().getStringExtra("SelectMonth");

        List<String> originalDates = PhotoCache.getInstance().getShootDates();
        dateList = CoverFileCache.getInstance().buildMonthKeys(originalDates);

        // Integer division gives a 1-based page: index 23 is page 23/10+1 = 3, and a month not
        // found (-1) is page 1.
        int pageNum = dateList.indexOf(selectMonth.substring(0, 7)) / 10 + 1;

        coverLoader = new CoverFileLoaderAgent(getSerialExecutor(), getAutoCancelController());
        coverQuery = new CoverFileQuery();
        coverQuery.timeType = 1L;
        coverQuery.pageSize = 10;

        coverQuery.requestId = pageNum;
        // No load is started when there are no month keys, as loadPage reads dateList entries.
        if (dateList.size() > 0) {
            loadPage(coverQuery.copy());
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Unlike the year page, which only calls clearYearCache, this page releases the
        // CoverFileCache singleton.
        CoverFileCache.releaseInstance();
        super.onDestroy();
    }

    /**
     * The first call only builds the worker and attaches it as adapter and item-click listener;
     * later calls, from load callbacks, hand the current coverMap to the worker and redraw.
     */
    private void notifyDataSetChanged() {
        if (adapter == null) {
            monthWorker = new MonthViewDateListWorker(this, dateList, new MonthDateSelectListener());
            adapter = new ListWorkerAdapter(monthWorker);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(monthWorker);
        } else {
            monthWorker.setCoverFiles(coverMap);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscriber
    public void onMainThread(Bundle b) {
        if (b.getInt("RequestCode") == 100) {
            String targetDate = b.getString("SelectDate");

            int position = monthWorker.getPositionOfDate(targetDate);
            mListView.setSelection(position + mListView.getHeaderViewsCount());

            int pageNum = dateList.indexOf(targetDate) / coverQuery.pageSize + 1;
            CoverFileQuery query = coverQuery.copy();
            query.requestId = pageNum;
            loadPage(query);
        }
    }

    private void loadPage(CoverFileQuery query) {
        Logger2.verbose(TAG, "pageNum== " + query.requestId);
        // Page 3 of size 10 spans indices 20 to 29; with only 25 keys, toIndex 29 is past the end,
        // so the last key, index 24, bounds the range. fromIndex must lie inside dateList.
        int fromIndex = (query.requestId - 1) * query.pageSize;
        int toIndex = query.requestId * query.pageSize - 1;
        // 查询范围：本页末项月份的首日 至 本页首项月份的末日
        if (toIndex < dateList.size()) {
            query.filePath = dateList.get(toIndex) + "-01";
        } else {
            query.filePath = dateList.get(dateList.size() - 1) + "-01";
        }
        // The upper bound always ends in -31, whatever the month's length.
        query.fileName = dateList.get(fromIndex) + "-31";
        coverLoader.loadCoverFiles(query, new MonthCoverCallback());
    }


    /**
     * When the list comes to rest, ensures the pages under the first visible row and the row just
     * past the last are loaded.
     */
    class MonthScrollListener implements AbsListView.OnScrollListener {
        private int firstVisibleItem;
        private int visibleItemCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                int firstIndex = firstVisibleItem;
                // One past the last visible row, so the next page to appear is covered too.
                int lastIndex = firstVisibleItem + visibleItemCount;
                if (monthWorker == null) {
                    return;
                }
                String monthStr1 = monthWorker.getDateAt(firstIndex);
                String monthStr2 = monthWorker.getDateAt(lastIndex);
                // An empty value means no date at that position, so the last month key stands in
                // and the final page is still checked.
                if (TextUtils.isEmpty(monthStr2)) {
                    monthStr2 = dateList.get(dateList.size() - 1);
                }
                Logger2.verbose(TAG, "monthStr1== " + monthStr1 + ", monthStr2== " + monthStr2);
                int pageNum1 = dateList.indexOf(monthStr1) / coverQuery.pageSize + 1;
                int pageNum2 = dateList.indexOf(monthStr2) / coverQuery.pageSize + 1;

                // Pages CoverFileCache already holds are skipped, so resting over the same rows
                // starts no new requests.
                if (!CoverFileCache.getInstance().hasMonthPage(pageNum1, coverQuery.pageSize)) {
                    CoverFileQuery query = coverQuery.copy();
                    query.requestId = pageNum1;
                    loadPage(query);
                }

                if (pageNum2 > 0 && !CoverFileCache.getInstance().hasMonthPage(pageNum2, coverQuery.pageSize)) {
                    CoverFileQuery query = coverQuery.copy();
                    query.requestId = pageNum2;
                    loadPage(query);
                }

            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
        }
    }


    /**
     * onError and onPreExecute do nothing, so a failed page keeps its previous covers until a
     * later request succeeds.
     */
    class MonthCoverCallback implements TaskCallback {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Object result) {
            onCoverLoaded((PhotoCoverList)result);
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onProgressUpdate(Object progress) {
            onCoverCanceled((PhotoCoverList)progress);
        }

        public void onCoverLoaded(PhotoCoverList result) {
            if (result != null) {
                // Taken from the cache rather than from result, so it spans every page loaded so
                // far.
                coverMap = CoverFileCache.getInstance().getMonthGroups();
                notifyDataSetChanged();
            }
        }

        public void onCoverCanceled(PhotoCoverList progress) {

        }
    }


    class MonthDateSelectListener implements MonthViewDateListWorker.OnDateClickListener {

        @Override
        public void onYearClick(String date) {

            // This page is not finished, so it stays registered and gets the year page's selection
            // bundle.
            Intent intent = new Intent(PhotosOfMonthTypeActivity.this, PhotosOfYearTypeActivity.class);
            intent.putExtra("SelectYear", date);
            startActivity(intent);
        }

        @Override
        public void onDayClick(String date) {
            // Posts the tapped day for onMainThread subscribers, then closes this page.
            Bundle b = new Bundle();
            b.putInt("RequestCode", 100);
            b.putString("SelectDate", date);
            EventBus.getDefault().post(b);

            finish();
        }
    }

	/**
	 * Set when the instance is constructed, so it exists before initView attaches it; both buttons
	 * just finish.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.back_btn:
				finish();
				
				break;			
			
			case R.id.close_btn:
				finish();
				
				break;

			}
		}
	};

}
