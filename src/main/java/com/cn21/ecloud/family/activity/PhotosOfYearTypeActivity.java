/*
 * Shows photo covers grouped by year and scrolls to the year passed in the intent, paging five
 * years at a time. onCreate derives year keys from the month keys in CoverFileCache, starts
 * loading the selected year's page, creates the adapter and jumps to that row. YearCoverCallback
 * refreshes the adapter with all cached year groups, and YearScrollListener loads missing pages
 * when scrolling stops. Picking a year posts a RequestCode 100 bundle on EventBus and finishes;
 * this page never registers, so only subscribers such as the month page's onMainThread receive it.
 */
package com.cn21.ecloud.family.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.CoverFile;
import com.cn21.ecloud.analysis.bean.PhotoCoverList;
import com.cn21.ecloud.cache.CoverFileCache;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.cloudphoto.YearViewDateListWorker;
import com.cn21.ecloud.filemanage.api.CoverFileLoader;
import com.cn21.ecloud.filemanage.api.CoverFileQuery;
import com.cn21.ecloud.filemanage.api.impl.CoverFileLoaderAgent;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 按年份展示的照片-查看页面
 */
public class PhotosOfYearTypeActivity extends BaseActivity {

    private static final String TAG = PhotosOfYearTypeActivity.class.getSimpleName();

    private XListView mListView;
    protected ListWorkerAdapter adapter;
    protected YearViewDateListWorker yearWorker;
    private String selectYear;
    private HashMap<String, List<CoverFile>> coverMap = new HashMap<>();
    private List<String> yearList = new ArrayList<>();
    private CoverFileLoader coverLoader;
    private CoverFileQuery coverQuery;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the month page's layout and its list id.
        setContentView(R.layout.photos_of_month_type);

        initView();
        prepareData();
        notifyDataSetChanged();

        int position = yearWorker.getPositionOfDate(selectYear);
        mListView.setSelection(position + mListView.getHeaderViewsCount());
    }

    private void initView() {
        mListView = (XListView) findViewById(R.id.month_photos_list);
        mListView.setPullRefreshEnable(false);
        mListView.setOnScrollListener(new YearScrollListener());

        findViewById(R.id.back_btn).setOnClickListener(mOnClickListener);
        findViewById(R.id.close_btn).setOnClickListener(mOnClickListener);

        CommonUtils.reportUserAction("SwitchToYearPhotosActivity", null);
    }

    private void prepareData() {
        selectYear = getIntent().getStringExtra("SelectYear");

        // Built from CoverFileCache's month keys, not from PhotoCache shoot dates as on the month
        // page.
        List<String> originalDates = CoverFileCache.getInstance().getMonthKeys();
        yearList = CoverFileCache.getInstance().buildYearKeys(originalDates);

        // The selected year is matched whole: index 7 is page 7/5+1 = 2, and a year not found (-1)
        // is page 1.
        int pageNum = yearList.indexOf(selectYear) / 5 + 1;

        coverLoader = new CoverFileLoaderAgent(getSerialExecutor(), getAutoCancelController());
        coverQuery = new CoverFileQuery();
        coverQuery.timeType = 2L;
        coverQuery.pageSize = 5;

        coverQuery.requestId = pageNum;
        // No load when there are no year keys, since loadPage reads yearList entries.
        if (yearList.size() > 0) {
            loadPage(coverQuery.copy());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the year data is cleared; the month page releases the cache instance itself.
        CoverFileCache.getInstance().clearYearCache();
    }

    /**
     * The first call only builds the worker over yearList and attaches it; later calls, from load
     * callbacks, pass coverMap and redraw.
     */
    private void notifyDataSetChanged() {
        if (adapter == null) {
            yearWorker = new YearViewDateListWorker(this, yearList, new YearDateSelectListener());
            adapter = new ListWorkerAdapter(yearWorker);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(yearWorker);
        } else {
            yearWorker.setCoverFiles(coverMap);
            adapter.notifyDataSetChanged();
        }
    }

    private void loadPage(CoverFileQuery query) {
        Logger2.verbose(TAG, "pageNum== " + query.requestId);
        // Page 2 spans indices 5 to 9; with 8 years, toIndex 9 is past the end, so the range runs
        // from yearList[7]-01-01 to yearList[5]-12-31. fromIndex must lie inside yearList.
        int fromIndex = (query.requestId - 1) * query.pageSize;
        int toIndex = query.requestId * query.pageSize - 1;

        // 查询范围：本页末项年份的首日 至 本页首项年份的末日
        if (toIndex < yearList.size()) {
            query.filePath = yearList.get(toIndex) + "-01-01";
        } else {
            query.filePath = yearList.get(yearList.size() - 1) + "-01-01";
        }
        query.fileName = yearList.get(fromIndex) + "-12-31";
        coverLoader.loadCoverFiles(query, new YearCoverCallback());
    }


    /**
     * When the list comes to rest, ensures the pages under the first visible row and the row just
     * past the last are loaded.
     */
    class YearScrollListener implements AbsListView.OnScrollListener {
        private int firstVisibleItem;
        private int visibleItemCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                int firstIndex = firstVisibleItem;
                // One past the last visible row, so the next page to appear is covered too.
                int lastIndex = firstVisibleItem + visibleItemCount;
                if (yearWorker == null) {
                    return;
                }

                String yearStr1 = yearWorker.getDateAt(firstIndex);
                String yearStr2 = yearWorker.getDateAt(lastIndex);
                // No year at that position, e.g. beyond the list's end, so the last year key
                // stands in and the final page is still checked.
                if (TextUtils.isEmpty(yearStr2)) {
                    yearStr2 = yearList.get(yearList.size() - 1);
                }
                Logger2.verbose(TAG, "yearStr1== " + yearStr1 + ", yearStr2== " + yearStr2);
                int pageNum1 = yearList.indexOf(yearStr1) / coverQuery.pageSize + 1;
                int pageNum2 = yearList.indexOf(yearStr2) / coverQuery.pageSize + 1;

                // Pages already held by CoverFileCache are skipped, so resting over loaded rows
                // starts no request.
                if (!CoverFileCache.getInstance().hasYearPage(pageNum1, coverQuery.pageSize)) {
                    CoverFileQuery query = coverQuery.copy();
                    query.requestId = pageNum1;
                    loadPage(query);
                }

                if (pageNum2 > 0 && !CoverFileCache.getInstance().hasYearPage(pageNum2, coverQuery.pageSize)) {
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
     * later request succeeds; progress is passed to onCoverCanceled, which ignores it.
     */
    class YearCoverCallback implements TaskCallback {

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
                // Taken from the cache rather than from result, so it spans every year page loaded
                // so far.
                coverMap = CoverFileCache.getInstance().getYearGroups();
                notifyDataSetChanged();
            }
        }

        public void onCoverCanceled(PhotoCoverList progress) {

        }
    }


    class YearDateSelectListener implements YearViewDateListWorker.OnDateClickListener {

        @Override
        public void onDateClick(String date) {

            // The month page that opened this one stays registered, so its onMainThread scrolls to
            // this year before this page finishes.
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
