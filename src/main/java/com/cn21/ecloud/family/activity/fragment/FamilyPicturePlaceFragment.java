/*
 * Shows the current family cloud account's location-based photo album covers in a pull-to-refresh
 * list and walks the user through enabling photo classification. An open state kept in app
 * preferences under the family id picks the path: "-1" asks the server, "0" shows the apply tip,
 * and any other value loads covers. Covers load through tagCoverTask: RefreshCallback replaces the
 * list, LoadMoreCallback appends to it, and both save the request with the last item id as the
 * paging cursor. Photo-analysis progress arrives as EventBus strings and, with the shared covers
 * list, decides which of the list, analysing, empty or error layouts shows.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn21.base.ecloud.Prefs;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.UpdateAlbumEvent;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.base.ScrollListener;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.AlbumCityActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.ScheduleUpdateYTStatusService;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.smartphoto.netapi.ApiConstants2;
import com.cn21.ecloud.smartphoto.netapi.bean.ClassifyStatusInfo;
import com.cn21.ecloud.smartphoto.netapi.bean.TagCoverList;
import com.cn21.ecloud.smartphoto.netapi.exception.ApiException;
import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.yuntu.album.info.AccountLoader;
import com.cn21.ecloud.yuntu.album.info.AccountLoaderAgent;
import com.cn21.ecloud.yuntu.album.info.AccountParams;
import com.cn21.ecloud.yuntu.album.info.ClassifyParams;
import com.cn21.ecloud.yuntu.album.info.ClassifyStatusAgent;
import com.cn21.ecloud.yuntu.album.info.ClassifyStatusLoader;
import com.cn21.ecloud.yuntu.album.info.TagCoverAgent;
import com.cn21.ecloud.yuntu.album.info.TagCoverLoader;
import com.cn21.ecloud.yuntu.album.info.TagCoverParams;
import com.cn21.ecloud.yuntu.listworker.YtCoverFileListWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Several layouts stack on the list; each path sets their visibility itself, so any new path has
 * to hide the layouts it does not want.
 */
public class FamilyPicturePlaceFragment extends BaseFileFragment implements BackPressHandler {

    private final String TAG = "FamilyPicturePlaceFragment";

    /**
     * Assigned only in onCreateView; onCreate declares a local with the same name, so this field
     * stays null until the view is built, which setVisible checks.
     */
    private BaseActivity mContext;

    protected XListView mListView;
    private LinearLayout mEmptyLayout;
    protected LinearLayout applyTipLayout;        //只用作第一次开通和已开通则消失
    protected LinearLayout noDataLayout;
    protected LinearLayout mNetworkErrorLayout;
    protected LinearLayout mServiceErrorLayout;
    private TextView networkRefreshBtn;
    private TextView serviceRefreshBtn;
    private TextView emptyRefreshBtn;
    private TextView applyBtn;
    private ImageView analysingImage;

    private LoadingDialog loadingDialog;

    private long familyId;

    /**
     * Kept by RefreshCallback.onError and cleared on a successful refresh; the
     * "analysis_first_remain_ex" case reads it to choose between an error layout and the list.
     */
    private Exception analysisException; //加载地点相册列表的异常对象
    /**
     * Set when the status query fails and read once the query later succeeds, so polling starts
     * only on a retry; it is reset to null after each successful status load.
     */
    private Exception classifyException; // 查询开通分类资格异常对象

    /**
     * Built in onCreate from the activity's serial executor and auto-cancel controller, so cover
     * requests run one after another.
     */
    private TagCoverLoader tagCoverTask;
    /**
     * Template for every cover request; loads work on copies of it, and a successful page replaces
     * it with its copy whose timestamp is the last item id, so the next load-more continues from
     * there.
     */
    private TagCoverParams tagCoverRequest;
    /**
     * Handed to the list worker; a refresh swaps in the result's list, so notifyDataSetChanged
     * must push the new reference again.
     */
    private List<TagCoverList.CoverBean> covers = new ArrayList<>();
    private int[] albumIds;
    /**
     * Stops errorTipHeader from being added or removed twice.
     */
    private boolean headerShown = false;
    private View errorTipHeader;
    protected ListWorkerAdapter adapter;
    protected YtCoverFileListWorker coverWorker;
    private TextView analysingText;

    /**
     * Reported on every resume; 1 after a successful refresh, 0 after a failed one.
     */
    int tabResult = 1;
    /**
     * Runs the refresh that is delayed after an album update event.
     */
    private Handler uiHandler = new Handler();
    /**
     * Taken from the "isChangeHome" extra of the last new intent; with visible it decides whether
     * polling starts after the open-state check.
     */
    private boolean changeHomeFlag = false;
    /**
     * Written only by setVisible; gates the loading dialog in loadTagCovers, polling, and hiding
     * the analysing text.
     */
    private boolean visible = false;
    /**
     * Schedules hiding of the analysing text six seconds after it appears.
     */
    private Handler analysisHandler = new Handler();

    /**
     * Holds the last string from onUpdateYTStatus and is replayed after each successful refresh;
     * "INIT" means no analysis callback needs handling.
     */
    private String analysisState = "INIT";       //地点相册分析状态

    /**
     * Count of pages loaded, starting at 1; compared with the total page count to decide whether
     * load-more stays on.
     */
    private int pageIndex = 1;

    //开通分类资格情况
    ClassifyStatusLoader classifyStatusTask;
    /**
     * Created lazily on the first apply click and reused after that.
     */
    AccountLoader applyTask;

    public FamilyPicturePlaceFragment() {
    }

    /**
     * The fragment must be attached to a BaseActivity here, because the cast and the executor
     * lookup need it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity mContext = (BaseActivity) getActivity();
        tagCoverTask = new TagCoverAgent(mContext.getSerialExecutor(), mContext.getAutoCancelController());
        initRequest();
        Logger2.info("Hide","地点 onCreate");
    }

    /**
     * A null timestamp starts from the first page; the page size of 30 is also the divisor for the
     * page count in both callbacks.
     */
    private void initRequest() {
        familyId = FamilySessionManager.getInstance().getFamilyId();
        pageIndex = 1;

        //通过家庭云id 获取分类封面的对象
        tagCoverRequest = new TagCoverParams();
        tagCoverRequest.accountId = familyId;
        tagCoverRequest.bigClassId = ApiConstants2.locationTag;
        tagCoverRequest.pageSize = 30;
        tagCoverRequest.timestamp = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each registration here pairs with the unregister in onDestroyView, so each created view
        // subscribes exactly once.
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = (BaseActivity) getActivity();

        View view = inflater.inflate(R.layout.yt_cover_fragment, null);
        bindViews(view);
        //注册EventBus
        EventBus.getDefault().register(this);
        mListView.addObserver(new ScrollAdapterListener());
        setupListView();
        // No adapter until the first data arrives; notifyDataSetChanged creates it lazily.
        mListView.setAdapter(null);
        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);
        // Load-more stays off until a loaded page reports that more pages exist.
        setLoadMoreEnabled(false);

        checkOpenState(mContext);//检查开通状态
        Logger2.info("Hide","地点 onCreateView");
        return view;
    }

    /**
     * The preference key is the current family id, so each family cloud keeps its own open state.
     */
    private void checkOpenState(BaseActivity mContext) {
        String openState = AppPreferences.getSettingValue(mContext, String.valueOf(familyId));
        if(openState.equals("-1")){//第一次加载还不知道是否开通
            if (this.classifyStatusTask == null) {
                this.classifyStatusTask = new ClassifyStatusAgent(mContext.getSerialExecutor(), mContext.getAutoCancelController());
            }
            ClassifyParams request = new ClassifyParams();
            request.accountId = familyId;
            // ClassifyStatusCallback writes "1" and loads on success, or shows the apply tip for
            // status 0.
            classifyStatusTask.load(request, new ClassifyStatusCallback());
        }else if(openState.equals("0")){//未开通
            Logger2.info(TAG, "未开通，提示开通分类资格");
            applyTipLayout.setVisibility(View.VISIBLE);
            mServiceErrorLayout.setVisibility(View.GONE);
            mNetworkErrorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }else{//已开通
            Logger2.info(TAG, "已开通，加载数据");
            loadTagCovers();
            // Polling starts here only after a family switch while visible; otherwise setVisible
            // starts it.
            if(visible && changeHomeFlag) {
                ScheduleUpdateYTStatusService.startPolling(mContext,FamilyPicturePlaceFragment.class.getSimpleName());
            }
        }
    }

    private void loadTagCovers() {
        mListView.setVisibility(View.VISIBLE);
        applyTipLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);

        // A copy keeps the timestamp reset in loadFirstPage from clearing the cursor held in
        // tagCoverRequest.
        TagCoverParams request = tagCoverRequest.copy();
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        // The dialog opens only when the tab is visible; the refresh callbacks and
        // onUpdateYTStatus dismiss it.
        if(visible) {
            loadingDialog.show();
        }
        loadFirstPage(request, new RefreshCallback(request));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(analysingText != null) {
            analysingText.setVisibility(View.GONE);
        }
        //切换家庭云后，清空列表并重新检查开通状态
        changeHomeFlag = intent.getBooleanExtra("isChangeHome",false);
        // Before the view exists only the flag is recorded; onCreateView later runs the check with
        // it.
        if(mListView == null) return;

        if(changeHomeFlag) {
            familyId = FamilySessionManager.getInstance().getFamilyId();
            // familyId also keys the open-state preference, so it must change before
            // checkOpenState reads it.
            tagCoverRequest.accountId = familyId;

            // Detaching the old empty view keeps a previous family's empty or error layout from
            // showing behind the new check.
            if(mListView.getEmptyView() != null){
                mListView.getEmptyView().setVisibility(View.GONE);
                mListView.setEmptyView(null);
            }
            setLoadMoreEnabled(false);

            // The old family's covers are cleared from the adapter before the new family's state
            // is known.
            covers.clear();
            notifyDataSetChanged();

            mListView.setVisibility(View.GONE);
            Logger2.info("FamilyPicturePlaceFragment", "地点相册，切换家庭云，启动检查流程");
            checkOpenState(mContext);
        }
    }

    private void bindViews(View root) {
        analysingText = (TextView) root.findViewById(R.id.analysing_tv);
        mListView = (XListView) root.findViewById(R.id.yt_listview);
        mListView.setXListViewListener(new ListRefreshListener());

        mServiceErrorLayout = (LinearLayout) root.findViewById(R.id.service_error_layout);
        // Each error layout holds its own refresh_btn, so the same id is looked up inside each
        // layout.
        serviceRefreshBtn = (TextView) mServiceErrorLayout.findViewById(R.id.refresh_btn);
        serviceRefreshBtn.getPaint().setFakeBoldText(true);

        mNetworkErrorLayout = (LinearLayout) root.findViewById(R.id.network_error_layout);
        networkRefreshBtn = (TextView) mNetworkErrorLayout.findViewById(R.id.refresh_btn);
        networkRefreshBtn.getPaint().setFakeBoldText(true);

        mEmptyLayout = (LinearLayout) root.findViewById(R.id.empty_layout);
        TextView emptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_tip_tv);
        String tipEmpty = "暂未识别出“地点”照片\n尝试上传更多照片吧";
        emptyTipTv.setText(tipEmpty);
        emptyRefreshBtn = (TextView) mEmptyLayout.findViewById(R.id.refresh_btn);
        emptyRefreshBtn.getPaint().setFakeBoldText(true);
        emptyRefreshBtn.setVisibility(View.VISIBLE);

        applyTipLayout = (LinearLayout) root.findViewById(R.id.apply_tip_layout);
        applyBtn = (TextView) applyTipLayout.findViewById(R.id.apply_btn);
        applyBtn.getPaint().setFakeBoldText(true);
        // Applies for classification for the family id held by the session manager; ApplyCallback
        // handles both success and the error that counts as success.
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.show();

                Logger2.info("FamilyPicturePlaceFragment", "申请开通权限");
                CommonUtils.trackEventWithParams(mContext,"photos_experience",null);

                if (applyTask == null) {
                    applyTask = new AccountLoaderAgent(mContext.getSerialExecutor(), mContext.getAutoCancelController());
                }
                AccountParams accountRequest = new AccountParams();
                accountRequest.accountId = FamilySessionManager.getInstance().getFamilyId();
                accountRequest.userAccount = Prefs.getUserName(mContext);
                applyTask.load(accountRequest, new ApplyCallback());
            }
        });

        noDataLayout = (LinearLayout) root.findViewById(R.id.nodata_analyse_layout);

        analysingImage = (ImageView) noDataLayout.findViewById(R.id.analysing_image);
        // The analysing picture is loaded once at bind time; noDataLayout only switches its
        // visibility later.
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.nodata_analysing))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(analysingImage);

        // Inflated once and added or removed as a list header through showErrorHeader and
        // hideErrorHeader.
        errorTipHeader = LayoutInflater.from(getActivity()).inflate(R.layout.error_tip_header, null);
        TextView errorTipTv = (TextView) errorTipHeader.findViewById(R.id.error_tip_tv);
        errorTipTv.setText("文件刷不出来？点击反馈>");
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        errorTipHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the feedback page also removes the header, so it does not reappear when
                // the user returns.
                CommonUtils.openFeedbackPage(getActivity());
                hideErrorHeader();
            }
        });
        View closeBtn = errorTipHeader.findViewById(R.id.error_tip_closed_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorHeader();
            }
        });
    }

    /**
     * Empty hook that subclasses can override; it runs after the scroll observer is attached and
     * before the adapter is cleared.
     */
    protected void setupListView() {

    }

    @Override
    public void onResume() {
        super.onResume();
        reportTabVisit(tabResult);
    }

    /**
     * Only acts once the view exists; the open state is read again here so polling follows any
     * change made since the last check.
     */
    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if(mContext != null) {
            if(this.visible) {
                String openState = AppPreferences.getSettingValue(mContext, String.valueOf(familyId));
                if(openState.equals("1")){//已开通情况下，启动分析状态Service
                    Logger2.info("FamilyPicturePlaceFragment", "切换成地点相册时，启动地点分析Service");
                    ScheduleUpdateYTStatusService.startPolling(mContext,FamilyPicturePlaceFragment.class.getSimpleName());
                }
            }else{
                // Leaving the tab always hides the analysing hint, whatever the open state.
                analysingText.setVisibility(View.GONE);
                String openState = AppPreferences.getSettingValue(mContext, String.valueOf(familyId));
                if(openState.equals("1")){//已开通情况下，停止分析状态Service
                    Logger2.info("FamilyPicturePlaceFragment", "停止地点分析Service");
                    // Leaving the tab calls restartPolling, the same call onStop makes, and only
                    // for a family with state "1".
                    ScheduleUpdateYTStatusService.restartPolling(mContext,FamilyPicturePlaceFragment.class.getSimpleName());
                }
            }
        }
    }

    /**
     * Runs on every stop whatever the visibility or open state.
     */
    @Override
    public void onStop() {
        super.onStop();
        Logger2.info("FamilyPicturePlaceFragment", "地点相册 onStop 停止分析Service，Visible：" + visible);
        ScheduleUpdateYTStatusService.restartPolling(mContext,FamilyPicturePlaceFragment.class.getSimpleName());
    }

    @Override
    public boolean handleBackPressed() {
        // Back presses are never consumed here.
        return false;
    }

    @Override
    public ViewFactory getDataSource() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        Logger2.info("Hide","地点 onDestroyView");
    }

    /**
     * result is tabResult: 1 unless the last refresh failed.
     */
    private void reportTabVisit(int result) {
        Map<String, Object> map = new HashMap<>();
        int albumType = 2;
        map.put("albumType", albumType);
        map.put("result", result);
        CommonUtils.reportUserAction("visitAlbumTab", map);
    }

    /**
     * Does nothing when there is no list or header, or when the header is already added.
     */
    private void showErrorHeader() {
        if(mListView == null || errorTipHeader == null || headerShown) {
            return;
        }
        mListView.addHeaderView(errorTipHeader);
        headerShown = true;
    }

    private void hideErrorHeader() {
        if(mListView == null || errorTipHeader == null || !headerShown) {
            return;
        }
        mListView.removeHeaderView(errorTipHeader);
        headerShown = false;
    }


    /**
     * Chooses which layout becomes the list's empty view, which AdapterView shows only while the
     * adapter has no items, so these layouts never cover loaded covers.
     */
    private void showErrorView(final Exception e) {
        View.OnClickListener refreshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.show();

                TagCoverParams request = tagCoverRequest.copy();
                loadFirstPage(request, new RefreshCallback(request));
            }
        };
        // All three buttons are unbound first so that only the chosen layout's button reloads;
        // other exceptions, or a network failure while covers exist, change no layout.
        emptyRefreshBtn.setOnClickListener(null);
        serviceRefreshBtn.setOnClickListener(null);
        networkRefreshBtn.setOnClickListener(null);

        if (null == e) { // 场景：无数据
            Logger2.info(TAG, "=========================>mEmptyLayout");
            applyTipLayout.setVisibility(View.GONE);
            mServiceErrorLayout.setVisibility(View.GONE);
            mNetworkErrorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            // setEmptyView manages the empty layout's visibility, so it is not set here.
            mListView.setEmptyView(mEmptyLayout);
            emptyRefreshBtn.setOnClickListener(refreshListener);
        } else if (e instanceof ECloudResponseException) { // 场景：服务异常
            mEmptyLayout.setVisibility(View.GONE);
            mNetworkErrorLayout.setVisibility(View.GONE);
            applyTipLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);

            mListView.setEmptyView(mServiceErrorLayout);
            serviceRefreshBtn.setOnClickListener(refreshListener);
            Logger2.info(TAG, "=========================>mServiceErrorLayout");
        } else if (covers.size() == 0 && NetworkUtils.isNetworkException(e)){//场景：没有图片的网络异常
            mEmptyLayout.setVisibility(View.GONE);
            applyTipLayout.setVisibility(View.GONE);
            mServiceErrorLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);

            mListView.setEmptyView(mNetworkErrorLayout);
            networkRefreshBtn.setOnClickListener(refreshListener);
            Logger2.info(TAG, "=========================>mNetworkErrorLayout");
        }
    }


    /**
     * Skipped once the activity is gone, because a list worker cannot be built without it.
     */
    private void notifyDataSetChanged() {
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if(adapter == null) {
            // The first call builds the worker around the current covers list and also makes it
            // the item click listener.
            coverWorker = new YtCoverFileListWorker(getActivity(), YtCoverFileListWorker.TYPE_SECOND, covers, new CoverClickListener());
            adapter = new ListWorkerAdapter(coverWorker);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(coverWorker);
        }else {
            // The list is handed over again because a refresh swaps in a new list object.
            coverWorker.setData(covers);
            adapter.notifyDataSetChanged();
        }
    }

    class CoverClickListener implements YtCoverFileListWorker.OnCoverClickListener{
        @Override
        public void onCoverClick(TagCoverList.CoverBean bean, int position) {
            // The cover's class name is passed as the city name for the opened album.
            Intent intent = new Intent(mContext, AlbumCityActivity.class);
            intent.putExtra("classId", bean.getClassId());
            intent.putExtra("cityName", bean.getClassName());
            startActivity(intent);
        }
    }

    /**
     * Forwards list scrolling to the base fragment's dispatchers.
     */
    class ScrollAdapterListener implements ScrollListener {
        @Override
        public void onScrolled(float scroll) {
            dispatchScrolled(scroll);
        }

        @Override
        public void onDirectionChanged(ScrollListener.ScrollDirection direction) {
            dispatchDirection(direction);
        }
    }

    class ListRefreshListener implements XListView.RefreshListener{

        @Override
        public void onRefresh() {
            // Pull-to-refresh always reloads the first page from a copy of the template.
            TagCoverParams request = tagCoverRequest.copy();
            loadFirstPage(request, new RefreshCallback(request));
        }

        @Override
        public void onLoadMore() {
            // The copy keeps the timestamp cursor saved by the last successful page.
            TagCoverParams request = tagCoverRequest.copy();
            loadNextPage(request, new LoadMoreCallback(request));
        }

    }

    private void loadFirstPage(TagCoverParams request, TaskCallback<TagCoverList> callback) {
        // Clearing the cursor and resetting the page count keeps a refresh from continuing an old
        // paging session.
        request.timestamp = null;
        pageIndex = 1;
        tagCoverTask.load(request, callback);
        // Tracked on every first-page load, including loads with no pull gesture.
        CommonUtils.trackEventWithParams(mContext,"refresh_city_album",null);
    }

    private void loadNextPage(TagCoverParams request, TaskCallback<TagCoverList> callback) {
        // The count moves forward before the reply; LoadMoreCallback.onError moves it back if the
        // page fails.
        pageIndex+=1 ;
        tagCoverTask.load(request, callback);
    }

    private void setLoadMoreEnabled(boolean enabled) {
        mListView.setPullLoadEnable(enabled);
        // When load-more is off the list shows its no-data footer instead.
        mListView.setNoDataFooter(!enabled);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 203
                && resultCode == Activity.RESULT_OK
                && data.getBooleanExtra("needRefresh", false)){

            // Starts the list's refresh with the refresh_height dimension and posts
            // "setPlaceCover" so subscribers can update the place cover.
            int refreshHeight = (int) mContext.getResources().getDimension(R.dimen.refresh_height);
            mListView.startRefresh(refreshHeight);
            EventBus.getDefault().post(true,"setPlaceCover");
        }
    }

    /**
     * Keeps the request it was created with, so paging math and the new cursor come from the
     * request actually sent.
     */
    class LoadMoreCallback implements TaskCallback<TagCoverList> {
        TagCoverParams request;

        public LoadMoreCallback(TagCoverParams request) {
            this.request = request;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(TagCoverList result) {
            onMoreLoaded(result);
        }

        @Override
        public void onProgressUpdate(TagCoverList result) {
            onMoreIgnored(result);
        }

        @Override
        public void onError(Exception e) {
            // Undoes the early increment in loadNextPage, never below 1.
            if (pageIndex > 1) {
                pageIndex -= 1;
            }
            mListView.stopLoadMore();
            // Every failure shows a tip dialog; the feedback header is added only for
            // ECloudResponseException.
            showLoadError(e, "加载更多失败");
            if(e != null && e instanceof ECloudResponseException) {
                showErrorHeader();
            }
        }

        public void onMoreLoaded(TagCoverList result) {
            mListView.stopLoadMore();
            hideErrorHeader();

            if(result != null) {
                if(covers != null) {
                    // The page is appended in place, so the worker already holds the same list
                    // object.
                    covers.addAll(result.getList());
                }
                notifyDataSetChanged();

                if(result.getAlbumCount() != null) {
                long totalRecord = result.getAlbumCount();
                // Example: 65 albums at 30 per page gives remainder 5 and 2 full pages, so 3 pages
                // in all; load-more stays on after page 2 and turns off once pageIndex reaches 3.
                long pq = request.pageSize;
                int remainder = (int) (totalRecord % pq);
                int totalPage = (int) (totalRecord / pq + (remainder > 0 ? 1 : 0));
                boolean isAvaiterable = totalPage > pageIndex;
                setLoadMoreEnabled(isAvaiterable);
                }
                // The cursor moves on only after a non-null page, so a failed load-more retries
                // from the same item.
                tagCoverRequest = request.copy();
                tagCoverRequest.timestamp = result.getItemId();
            }
        }

        public void onMoreIgnored(TagCoverList result) {
        }
    }
    /**
     * A network failure replaces the given message with the network tip.
     */
    private void showLoadError(Exception e, String defaultError) {
        String errorMsg = defaultError;
        if (NetworkUtils.isNetworkException(e)) {
            errorMsg = "网络开小差了";
        }
        CommonUtils.showTipDialog(getActivity(), errorMsg, 0);
    }

    /**
     * Apart from dismissing the dialog and logging, failures other than an ApiException with
     * reason 12 only end in the failure toast for non-ApiException errors.
     */
    class ApplyCallback<T> implements TaskCallback<BaseResult> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(BaseResult result) {
            onApplySuccess(result);
        }

        @Override
        public void onProgressUpdate(BaseResult result) {
            onApplyIgnored(result);
        }

        @Override
        public void onError(Exception e) {
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Logger2.info("FamilyPicturePlaceFragment","申请开通出错");
            if (e != null && e instanceof ApiException) {
                int reason = ((ApiException) e).getReason();
                // Handled like onApplySuccess: the state is saved as "1", covers load and the
                // person album is told.
                if (reason == 12) { //申请开通成功
                    AppPreferences.setSettingValue(mContext, String.valueOf(familyId), "1");
                    CommonUtils.showToast(mContext, "申请成功");
                    CommonUtils.trackEventWithParams(mContext,"photos_experience_success",null);
                    loadTagCovers();
                    // Polling starts under the person album fragment's name, and the event tells
                    // that fragment classification is on.
                    ScheduleUpdateYTStatusService.startPolling(mContext,FamilyPersonAlbumFragment.class.getSimpleName());
                    EventBus.getDefault().post("picture_classify_true", "applyPersonClassify");
                }
            }else{//未知错误，申请失败，请重试
                CommonUtils.trackEventWithParams(mContext,"photos_experience_error",null);
                CommonUtils.showToast(mContext, "申请失败，请重试");
            }
        }

        public void onApplySuccess(BaseResult result) {
            Logger2.info("FamilyPicturePlaceFragment","申请开通成功");
            CommonUtils.trackEventWithParams(mContext,"photos_experience_success",null);
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Saving "1" makes the next checkOpenState for this family skip the status query and
            // load covers.
            AppPreferences.setSettingValue(mContext, String.valueOf(familyId), "1");
            CommonUtils.showToast(mContext, "申请成功");
            loadTagCovers();
            ScheduleUpdateYTStatusService.startPolling(mContext,FamilyPersonAlbumFragment.class.getSimpleName());
            EventBus.getDefault().post("picture_classify_true", "applyPersonClassify");
        }

        public void onApplyIgnored(BaseResult result) {
        }
    }

    public void setAlbumIds(int[] albumIds) {
        this.albumIds = albumIds;
    }

    /**
     * Handles first-page loads; on success the covers list is replaced, not appended to.
     */
    class RefreshCallback implements TaskCallback<TagCoverList> {
        TagCoverParams request;

        public RefreshCallback(TagCoverParams request) {
            this.request = request;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(TagCoverList result) {
            onRefreshLoaded(result);
        }

        @Override
        public void onProgressUpdate(TagCoverList result) {
            onRefreshIgnored(result);
        }

        @Override
        public void onError(Exception e) {
            // Nothing is touched once the activity is gone, since views and getString need it.
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            mListView.stopRefresh();

            //服务器返回未开通时，记录为未开通，并再次提示开通分类资格
            if(e !=null && e instanceof ApiException) {
                int errorCode = ((ApiException)e).getReason();
                // Reason 10 means the server reports classification as not open; saving "0" makes
                // later checks go straight to the apply tip.
                if(errorCode == 10) {
                    AppPreferences.setSettingValue(mContext, String.valueOf(familyId), "0");
                    applyTipLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.GONE);
                    mServiceErrorLayout.setVisibility(View.GONE);
                    mNetworkErrorLayout.setVisibility(View.GONE);
                    return;
                }
            }

            if(e != null && e instanceof ECloudResponseException) {
                // With covers showing, a server error adds the feedback header; with none, the
                // service error layout does the job instead.
                if (covers != null && covers.size() > 0) {
                    showErrorHeader();
                } else {
                    hideErrorHeader();
                }
            }

            // A toast appears only when covers exist, because with an empty list showErrorView
            // shows a full-screen error.
            if(covers != null && covers.size() > 0) {
                if(e != null && NetworkUtils.isNetworkException(e)) {
                    CommonUtils.showToast(ApplicationEx.app, getString(R.string.network_exception));
                }else {
                    CommonUtils.showToast(ApplicationEx.app, "加载失败");
                }
            }

            analysisException = e;
            showErrorView(e);
            // Marks the next tab visit report as failed.
            tabResult = 0;
        }

        public void onRefreshLoaded(TagCoverList result) {
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            mListView.stopRefresh();
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A success clears the saved error so "analysis_first_remain_ex" will not show a stale
            // error layout.
            analysisException = null;

            // With a null list only the spinner and dialog are stopped; the covers and cursor stay
            // as they were.
            if(result.getList() != null) {
                hideErrorHeader();
                covers = result.getList();
                if(result.getAlbumCount() != null) {
                    long totalRecord = result.getAlbumCount();
                    long pq = request.pageSize;
                    int remainder = (int) (totalRecord % pq);
                    // Example: 25 albums at 30 per page gives 0 full pages plus 1 for the
                    // remainder, so 1 page; with pageIndex 1, load-more turns off.
                    int totalPage = (int) (totalRecord / pq + (remainder > 0 ? 1 : 0));
                    mListView.setFooterViewEnable(true);
                    setLoadMoreEnabled(totalPage > pageIndex);
                }
                tagCoverRequest = request.copy();
                tabResult = 1;
                tagCoverRequest.timestamp = result.getItemId();
                // Replays the last analysis state so the new data shows in the layout that state
                // calls for; with "INIT" this only refreshes the list.
                onUpdateYTStatus(analysisState);
            }
        }

        public void onRefreshIgnored(TagCoverList result) {
        }
    }

    /**
     * Failures other than service or network errors leave every layout as it was.
     */
    class ClassifyStatusCallback<T> implements TaskCallback<ClassifyStatusInfo> {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(ClassifyStatusInfo result) {
            onStatusLoaded(result);
        }

        @Override
        public void onProgressUpdate(ClassifyStatusInfo result) {
            onStatusIgnored(result);
        }

        @Override
        public void onError(Exception e) {
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Logger2.info("FamilyPicturePlaceFragment", "查询开通资格出错: " + e.getMessage());
            //封装重新获取资格状态的监听器
            View.OnClickListener refreshListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClassifyParams request = new ClassifyParams();
                    request.accountId = familyId;
                    classifyStatusTask.load(request, new ClassifyStatusCallback());
                }
            };

            classifyException = e;
            if (e instanceof ECloudResponseException) { // 场景：服务异常
                mEmptyLayout.setVisibility(View.GONE);
                applyTipLayout.setVisibility(View.GONE);
                mNetworkErrorLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                mListView.setEmptyView(mServiceErrorLayout);
                serviceRefreshBtn.setOnClickListener(refreshListener);
                Logger2.info("FamilyPicturePlaceFragment", "===============>查询开通资格出错：mServiceErrorLayout");
            } else if (NetworkUtils.isNetworkException(e)){//场景：网络异常
                mEmptyLayout.setVisibility(View.GONE);
                applyTipLayout.setVisibility(View.GONE);
                mServiceErrorLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                mListView.setEmptyView(mNetworkErrorLayout);
                networkRefreshBtn.setOnClickListener(refreshListener);
                Logger2.info("FamilyPicturePlaceFragment", "===============>查询开通资格出错：mServiceErrorLayout");
            }
        }

        public void onStatusLoaded(ClassifyStatusInfo result) {
            Logger2.info("FamilyPicturePlaceFragment", "查询资格的结果：" + result.applyStatus);
            // Stored in the application-wide state as well as acted on here.
            ApplicationEx.state = result.applyStatus;
            if(loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if(ApplicationEx.state == 0) {//未开通资格
                applyTipLayout.setVisibility(View.VISIBLE);
                mServiceErrorLayout.setVisibility(View.GONE);
                mNetworkErrorLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            } else if(ApplicationEx.state == 1) {//开通了资格
                AppPreferences.setSettingValue(mContext, String.valueOf(familyId), String.valueOf(result.applyStatus));
                loadTagCovers();
                // Polling starts and the person album is notified only when this success follows a
                // failed query and the tab is visible.
                if(visible && (classifyException != null)) {
                    ScheduleUpdateYTStatusService.startPolling(mContext,FamilyPicturePlaceFragment.class.getSimpleName());
                    EventBus.getDefault().post("picture_classify_true", "applyPersonClassify");
                }
                if(visible && changeHomeFlag) {
                    ScheduleUpdateYTStatusService.startPolling(mContext, FamilyPicturePlaceFragment.class.getSimpleName());
                }
            }
            classifyException = null;
        }

        public void onStatusIgnored(ClassifyStatusInfo result) {
        }
    }

    /**
     * Only event code 2 with message "true" acts; the reload waits 5000 ms and shows the dialog
     * meanwhile.
     */
    @Subscriber(tag = "updateAlbumEvent")
    public void onUpdateEvent(UpdateAlbumEvent event) {
        Logger2.info(TAG, "EventBus通知更新地点相册");
        if(event.getEventCode() == 2) {
            String message = event.getEventMessage();
            if ("true".equals(message)) {
                if(loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.show();

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TagCoverParams request = tagCoverRequest.copy();
                        loadFirstPage(request, new RefreshCallback(request));
                    }
                }, 5000);
            }
        }
    }

    @Subscriber(tag = "applyCityClassify")
    public void onUpdateClassify(String status) {
        Logger2.info(TAG, "通知地点相册已开通权限");
        // Clears every tip and error layout before loading, since the apply tip may still be
        // showing.
        if(status.equals("picture_classify_true")) {
            mNetworkErrorLayout.setVisibility(View.GONE);
            mServiceErrorLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
            applyTipLayout.setVisibility(View.GONE);
            loadTagCovers();
        }
    }

    @Subscriber(tag = "analysisYTRemain")
    public void onUpdateYTStatus(String remain) {
        Logger2.info(TAG, "更新地点相册分析状态，可见性：" + visible);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        mListView.setVisibility(View.VISIBLE);

        analysisState = remain;

        switch (remain){
            case "analysis_first_remain_1":
                Logger2.info(TAG, "地点相册首次回调分析中");
                if (covers.isEmpty()) {
                    Logger2.info(TAG, "显示没有数据界面，但是正在分析中的界面");
                    noDataLayout.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    mNetworkErrorLayout.setVisibility(View.GONE);
                    mServiceErrorLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                } else {
                    Logger2.info(TAG, "显示分析中的TextView");
                    // ApplicationEx.ready is app-wide and set true here, and nothing here resets
                    // it, so the analysing hint appears once per process.
                    if (!ApplicationEx.ready) {
                        Logger2.info(TAG, "可见性：true");
                        analysingText.setVisibility(View.VISIBLE);
                        ApplicationEx.ready = true;
                    }else{
                        Logger2.info(TAG, "可见性：false");
                    }
                    analysisHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(getActivity() == null || getActivity().isFinishing()){
                                return;
                            }else{
                                // The timed hide runs only while the tab is visible;
                                // setVisible(false) has already hidden it otherwise.
                                if(visible){
                                    analysingText.setVisibility(View.GONE);
                                }
                            }
                        }
                    },6000);
                    refreshCovers();
                }
                break;
            case "analysis_first_remain_0":
                Logger2.info(TAG, "地点相册分析完毕，首次回调");
                analysingText.setVisibility(View.GONE);
                // With no covers, showErrorView(null) shows the empty layout; otherwise the list
                // is refreshed.
                if(covers.isEmpty()){
                    showErrorView(null);
                }else{
                    refreshCovers();
                }
                break;
            //不是首次分析,分析完毕回调
            case "analysis_remain_0":
                Logger2.info(TAG, "地点相册分析N次后分析完毕回调");
                loadTagCovers();
                // Resetting to INIT matters because the reload just started replays analysisState
                // when it succeeds; leaving "analysis_remain_0" would reload again on every
                // success.
                analysisState = "INIT";
                break;
            case "analysis_first_remain_ex":
                Logger2.info(TAG, "地点相册首次分析异常");
                // Without a saved load error this acts like the finished case but keeps the
                // analysing hint.
                if(analysisException == null){
                    if(covers.isEmpty()){
                        showErrorView(null);
                    }else {
                        refreshCovers();
                    }
                }else {
                    showErrorView(analysisException);
                }
                break;
            case "INIT":
                Logger2.info(TAG, "地点相册列表首次加载完毕，分析服务未回调,刷新界面");
                refreshCovers();
                break;
        }
    }

    /**
     * Pushes covers to the adapter and sets the empty layout as the empty view, which shows only
     * if the list is empty.
     */
    private void refreshCovers(){
        notifyDataSetChanged();
        showErrorView(null);
    }
}
