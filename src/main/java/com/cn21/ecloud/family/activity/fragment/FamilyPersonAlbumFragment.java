/*
 * Shows the family cloud's person albums as a paged list of cover tiles, first deciding whether
 * the family has the classification feature enabled. A per-family preference string drives the
 * start: "-1" asks the server through ClassifyStatusCallback, "0" shows the apply panel whose
 * button sends a request handled by ApplyCallback, and any other value loads the list. Pages are
 * fetched with copies of pageRequest; RefreshCallback replaces coverList and LoadMoreCallback
 * appends to it, each saving the returned item id as the next cursor. After a first page arrives,
 * onUpdateYTStatus combines the stored analysis status with the list contents to choose the list,
 * an empty or error panel, or the analysing panel. EventBus subscriptions, registered in
 * onCreateView and removed in onDestroyView, trigger delayed reloads, permission updates and
 * status changes.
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
import com.cn21.ecloud.family.activity.AlbumPersonActivity;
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
 * 人物相册
 */
public class FamilyPersonAlbumFragment extends BaseFileFragment implements BackPressHandler {

    /**
     * Tag for this class's log lines; the two lifecycle logs in onCreateView and onResume use the
     * separate "Hide" tag instead.
     */
    private final String TAG = "FamilyPicturePersonFragment";
    //人脸关联相册Loader
    private TagCoverLoader albumLoader;
    /**
     * Assigned only in onCreateView, so it stays null until the view exists; setVisible relies on
     * that null to skip work before the views are built.
     */
    private BaseActivity mContext;

    private TextView analysingTv;//正在分析的TV
    private LinearLayout mEmptyLayout;//空布局
    private TextView emptyRefreshBtn;//空布局的刷新按钮
    protected LinearLayout mServiceErrorLayout;//错误布局
    private TextView serviceRefreshBtn;//错误布局的刷新按钮
    protected LinearLayout mNetworkErrorLayout;//网络异常布局
    private TextView networkRefreshBtn;//网络异常布局的刷新按钮
    protected LinearLayout applyTipLayout;//申请开通布局
    private TextView applyBtn;//申请开通按钮
    protected LinearLayout noDataAnalyseLayout;//没有数据正在分析中的布局
    private ImageView analysingImage;//正在分析图



    AccountLoader applyLoader;//申请开通资格Loader
    protected YtCoverFileListWorker listWorker;
    protected ListWorkerAdapter adapter;

    protected XListView mListView;
    /**
     * Outcome of the latest first-page load: set to the error in RefreshCallback.onError and
     * cleared on success. onUpdateYTStatus reads it to decide between an empty panel and an error
     * panel.
     */
    private Exception lastLoadException;
    private View errorTipHeader;
    private LoadingDialog loadingDialog;
    /**
     * Key for the per-family permission preference and the accountId of every request. It is read
     * again when the family is switched in onNewIntent.
     */
    private long familyId;
    //人物相册封面数据
    private List<TagCoverList.CoverBean> coverList = new ArrayList<>();
    /**
     * Tracks whether errorTipHeader is attached, so showHeader never adds it twice and hideHeader
     * never removes a header that is absent.
     */
    private boolean headerAdded = false;
    /**
     * 1 after a successful first page, 0 after a failed one. onResume reports the value, so each
     * visit reports the result of the most recent load.
     */
    int loadState = 1;
    /**
     * Template for every list request. Callers always load a copy. After each successful page the
     * template is replaced by that page's request, with its timestamp set to the returned item id
     * as the cursor.
     */
    private TagCoverParams pageRequest;
    /**
     * Runs the delayed list reload from onUpdateEvent; delayHandler below is kept for hiding the
     * analysing label.
     */
    private Handler handler = new Handler();
    private int pageSize = 0;
    /**
     * Number of pages loaded so far. It is reset to 1 by loadFirstPage, raised before each
     * next-page load and lowered again if that load fails, and compared with the page count to
     * enable load-more.
     */
    private int currentPage = 1;
    /**
     * Created lazily in checkPermission and reused by the retry button that
     * ClassifyStatusCallback.onError installs.
     */
    ClassifyStatusLoader classifyLoader;

    /**
     * Empty hook called from onCreateView after the list listeners are set; subclasses can
     * override it to configure the list further.
     */
    protected void setupListView() {

    }

    /**
     * Set from the intent in onNewIntent. While true, a later successful permission check also
     * starts the analysis polling.
     */
    private boolean changingHome = false;
    /**
     * Set through setVisible when the tab is shown or hidden. It decides whether the loading
     * dialog is shown and whether polling starts.
     */
    private boolean visible = false;
    private Handler delayHandler = new Handler();

    //人物分析状态
    private String ytStatus = "INIT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting to BaseActivity means the host activity must be a BaseActivity, since its serial
        // executor and auto-cancel controller back the loader.
        BaseActivity activity = (BaseActivity)getActivity();
        albumLoader = new TagCoverAgent(activity.getSerialExecutor(), activity.getAutoCancelController());
        // Builds pageRequest now, so it exists before onCreateView starts the first load.
        initRequest();

    }

    /**
     * Resets paging to a fresh first-page request for the current family: 30 covers per page, the
     * human tag class, and no cursor.
     */
    private void initRequest() {
        familyId = FamilySessionManager.getInstance().getFamilyId();
        currentPage = 1;
        pageRequest = new TagCoverParams();
        pageRequest.accountId = familyId;
        pageRequest.bigClassId = ApiConstants2.humanTag;
        pageRequest.pageSize = 30;
        // A null timestamp means no cursor, so the server starts from the first page.
        pageRequest.timestamp = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers with EventBus only after initViews, because the subscriber methods touch
        // views; onDestroyView unregisters to balance this.
        super.onCreateView(inflater,container,savedInstanceState);
        mContext = (BaseActivity) getActivity();
        View view = inflater.inflate(R.layout.yt_cover_fragment, null);
        initViews(view);
        EventBus.getDefault().register(this);
        mListView.addObserver(new ProgressListener());//加载监听
        setupListView();

        // The adapter stays null until notifyDataSetChanged first runs, and load-more stays off
        // until a first page reports an album count.
        mListView.setAdapter(null);
        mListView.setPullLoadEnable(false);
        mListView.setFooterViewEnable(false);
        mListView.setFooterDividersEnabled(false);
        setLoadMoreEnabled(false);
        // Runs last, after every layout reference has been assigned, because each branch changes
        // view visibility.
        checkPermission(mContext);
        Logger2.info("Hide", "人物 onCreateView");
        return view;
    }

    private void checkPermission(BaseActivity mContext) {
        // The stored value picks the path. "-1" asks the server for the status, "0" shows the
        // apply panel with nothing loaded, and any other value (such as "1", written after a
        // successful apply or status check) loads the list at once.
        if (AppPreferences.getSettingValue(mContext, String.valueOf(familyId)).equals("-1")) {
            if (classifyLoader == null) {
                classifyLoader = new ClassifyStatusAgent(mContext.getSerialExecutor(), mContext.getAutoCancelController());
            }
            ClassifyParams params = new ClassifyParams();
            params.accountId = familyId;
            classifyLoader.load(params, new ClassifyStatusCallback());
        } else if (AppPreferences.getSettingValue(mContext, String.valueOf(familyId)).equals("0")) {//自己直接看人物相册，没有权限
            Logger2.info(TAG, "未开通，提示开通分类资格");
            applyTipLayout.setVisibility(View.VISIBLE);//开启开通权限提示界面
            mServiceErrorLayout.setVisibility(View.GONE);
            mNetworkErrorLayout.setVisibility(View.GONE);
            noDataAnalyseLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else {//自己进入人物相册，有权限
            Logger2.info(TAG, "已开通，加载数据");
            showAlbumList();
            // Polling starts here only for a visible tab reached through a family switch;
            // otherwise setVisible starts it when the tab is shown.
            if (visible && changingHome) {
                //启动人脸分析Service
                ScheduleUpdateYTStatusService.startPolling(mContext, FamilyPersonAlbumFragment.class.getSimpleName());
            }
        }
    }

    /**
     * Shows the list and hides every other panel, then starts a first-page load from a copy of
     * pageRequest. The dialog appears only when the tab is visible, although the load runs either
     * way.
     */
    private void showAlbumList() {
        mListView.setVisibility(View.VISIBLE);
        mServiceErrorLayout.setVisibility(View.GONE);
        mNetworkErrorLayout.setVisibility(View.GONE);
        applyTipLayout.setVisibility(View.GONE);
        noDataAnalyseLayout.setVisibility(View.GONE);
        //加载列表
        TagCoverParams request = pageRequest.copy();
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        if (visible) {
            loadingDialog.show();
        }
        // The callback keeps the same copy it loads, so on success that copy becomes the new
        // pageRequest.
        loadFirstPage(request, new RefreshCallback(request));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (analysingTv != null) {
            analysingTv.setVisibility(View.GONE);
        }
        //是否切换家庭云，决定是否要重新校验权限
        changingHome = intent.getBooleanExtra("isChangeHome", false);
        // If the view is not created yet, only the flag is stored; onCreateView will run
        // checkPermission later with the familyId read in onCreate.
        if (mListView == null) {
            return;
        }
        if (changingHome == true) {
            familyId = FamilySessionManager.getInstance().getFamilyId();
            // Only the account changes on the template; an old cursor may stay in it, but
            // loadFirstPage clears the timestamp on every first-page load.
            pageRequest.accountId = familyId;
            //切换家庭云时隐藏并重置之前的空数据界面和列表
            if (mListView.getEmptyView() != null) {
                mListView.getEmptyView().setVisibility(View.GONE);
                mListView.setEmptyView(null);
            }
            // The old family's covers are cleared and the list hidden before the permission check,
            // so no stale tiles show while the new family is checked.
            setLoadMoreEnabled(false);
            coverList.clear();
            notifyDataSetChanged();
            mListView.setVisibility(View.GONE);//隐藏listview
            Logger2.info(TAG, "人物相册，切换家庭云，启动检查流程");
            checkPermission(mContext);
        }
    }

    /**
     * Binds every panel and its refresh button, and sets up the apply button, the animated
     * analysing image and the feedback header. It must run before any method that changes panel
     * visibility.
     */
    private void initViews(View view) {
        analysingTv = view.findViewById(R.id.analysing_tv);
        mListView = view.findViewById(R.id.yt_listview);
        // Pull-down and pull-up gestures reach PullListener, which loads the first or the next
        // page.
        mListView.setXListViewListener(new PullListener());

        mServiceErrorLayout = view.findViewById(R.id.service_error_layout);
        serviceRefreshBtn = (TextView) mServiceErrorLayout.findViewById(R.id.refresh_btn);
        serviceRefreshBtn.getPaint().setFakeBoldText(true);

        mNetworkErrorLayout = view.findViewById(R.id.network_error_layout);
        networkRefreshBtn = (TextView) mNetworkErrorLayout.findViewById(R.id.refresh_btn);
        networkRefreshBtn.getPaint().setFakeBoldText(true);

        mEmptyLayout = view.findViewById(R.id.empty_layout);
        TextView tipsTxtTv = (TextView) mEmptyLayout.findViewById(R.id.empty_tip_tv);
        tipsTxtTv.setText("暂未识别出“人物”照片\n尝试上传更多照片吧");
        emptyRefreshBtn = (TextView) mEmptyLayout.findViewById(R.id.refresh_btn);
        emptyRefreshBtn.getPaint().setFakeBoldText(true);
        emptyRefreshBtn.setVisibility(View.VISIBLE);

        applyTipLayout = view.findViewById(R.id.apply_tip_layout);
        applyBtn = (TextView) applyTipLayout.findViewById(R.id.apply_btn);
        applyBtn.getPaint().setFakeBoldText(true);
        // The apply click shows the dialog and sends the family id and the stored user name;
        // ApplyCallback dismisses the dialog and decides what to show next.
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示加载框
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.show();
                Logger2.info(TAG, "申请开通权限");
                CommonUtils.trackEventWithParams(mContext, "photos_experience", null);
                if (applyLoader == null) {
                    applyLoader = new AccountLoaderAgent(mContext.getSerialExecutor(), mContext.getAutoCancelController());
                }
                AccountParams params = new AccountParams();
                params.accountId = familyId;
                params.userAccount = Prefs.getUserName(mContext);
                applyLoader.load(params, new ApplyCallback());
            }
        });

        noDataAnalyseLayout = view.findViewById(R.id.nodata_analyse_layout);
        analysingImage = (ImageView) noDataAnalyseLayout.findViewById(R.id.analysing_image);
        Glide.with(this)
                .load(R.drawable.nodata_analysing)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(analysingImage);

        // Built once but attached only through showHeader, after a service error while covers are
        // already shown. Tapping it opens feedback; either tap detaches it.
        errorTipHeader = LayoutInflater.from(getActivity()).inflate(R.layout.error_tip_header, null);
        TextView tipTv = (TextView) errorTipHeader.findViewById(R.id.error_tip_tv);
        tipTv.setText("文件刷不出来？点击反馈>");
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        errorTipHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(getActivity());
                hideHeader();
            }
        });
        errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHeader();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the result of the most recent first-page load on every resume, which is 1 before
        // any load has finished.
        reportVisit(loadState);
        Logger2.info("Hide", "人物 onResume");
    }

    /**
     * 切换人物相册tab时提供可见性
     */
    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        // mContext is null before onCreateView, so tab switches that arrive earlier only record
        // visibility.
        if (mContext != null) {
            if (this.visible) {
                // Polling is touched only for families whose stored permission is exactly "1"; for
                // other values only visibility and the label change.
                if (AppPreferences.getSettingValue(mContext, String.valueOf(familyId)).equals("1")) {
                    Logger2.info(TAG, "切换成人物相册时，启动人物分析Service");
                    ScheduleUpdateYTStatusService.startPolling(mContext, FamilyPersonAlbumFragment.class.getSimpleName());
                }
            } else {
                // The analysing label is hidden on leaving the tab, so it does not remain when the
                // tab is shown again.
                analysingTv.setVisibility(View.GONE);
                if (AppPreferences.getSettingValue(mContext, String.valueOf(familyId)).equals("1")) {
                    Logger2.info(TAG, "停止人物分析Service");
                    ScheduleUpdateYTStatusService.restartPolling(mContext, FamilyPersonAlbumFragment.class.getSimpleName());
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.info(TAG, "人物相册 onStop 停止分析Service，Visible：" + visible);
        // Called on every stop whatever the visibility, using the same simple class name as the
        // startPolling calls in this class.
        ScheduleUpdateYTStatusService.restartPolling(mContext, FamilyPersonAlbumFragment.class.getSimpleName());
    }

    //进入人物相册tab，进行访问上报
    private void reportVisit(int loadState) {
        // albumType 1 goes with every visit report from this class, and result carries loadState,
        // so a report reads 1 for success and 0 for failure.
        Map<String, Object> params = new HashMap<>();
        params.put("albumType", 1);
        params.put("result", loadState);
        CommonUtils.reportUserAction("visitAlbumTab", params);
    }

    private void showHeader() {
        // Needs both the list and the header to exist, so calls made before initViews do nothing.
        if (mListView != null && errorTipHeader != null && !headerAdded) {
            mListView.addHeaderView(errorTipHeader);
            headerAdded = true;
        }
    }

    private void hideHeader() {
        if (mListView != null && errorTipHeader != null && headerAdded) {
            mListView.removeHeaderView(errorTipHeader);
            headerAdded = false;
        }
    }

    //点击刷新重新请求数据
    private void showErrorState(Exception e) {
        // The same listener is attached to whichever panel is chosen below, and it reloads the
        // first page with the dialog showing.
        View.OnClickListener refreshListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.show();
                TagCoverParams request = pageRequest.copy();
                loadFirstPage(request, new RefreshCallback(pageRequest));
            }
        };
        // All three buttons are cleared first, so only the panel chosen below keeps a working
        // refresh action.
        emptyRefreshBtn.setOnClickListener(null);
        serviceRefreshBtn.setOnClickListener(null);
        networkRefreshBtn.setOnClickListener(null);
        // A null exception means the load succeeded, possibly with no data. The empty layout
        // becomes the list's empty view, and an AdapterView shows it only while its adapter is
        // missing or has no items.
        if (e == null) {
            Logger2.info(TAG, "=========================>mEmptyLayout");
            applyTipLayout.setVisibility(View.GONE);
            mServiceErrorLayout.setVisibility(View.GONE);
            mNetworkErrorLayout.setVisibility(View.GONE);
            noDataAnalyseLayout.setVisibility(View.GONE);
            mListView.setEmptyView(mEmptyLayout);
            emptyRefreshBtn.setOnClickListener(refreshListener);
        } else if (e instanceof ECloudResponseException) {
            mEmptyLayout.setVisibility(View.GONE);
            applyTipLayout.setVisibility(View.GONE);
            mNetworkErrorLayout.setVisibility(View.GONE);
            noDataAnalyseLayout.setVisibility(View.GONE);
            mListView.setEmptyView(mServiceErrorLayout);
            serviceRefreshBtn.setOnClickListener(refreshListener);
            Logger2.info(TAG, "=========================>mServiceErrorLayout");
        } else if (coverList.size() == 0 && NetworkUtils.isNetworkException(e)) {
            mEmptyLayout.setVisibility(View.GONE);
            applyTipLayout.setVisibility(View.GONE);
            mServiceErrorLayout.setVisibility(View.GONE);
            noDataAnalyseLayout.setVisibility(View.GONE);
            mListView.setEmptyView(mNetworkErrorLayout);
            networkRefreshBtn.setOnClickListener(refreshListener);
            Logger2.info(TAG, "=========================>mNetworkErrorLayout");
        }

    }

    private void notifyDataSetChanged() {
        // Creates the worker and adapter on first use, binding them to coverList, and wires item
        // clicks to the worker.
        if (adapter == null) {
            listWorker = new YtCoverFileListWorker(getActivity(), YtCoverFileListWorker.TYPE_FIRST, coverList, new CoverClickListener());
            adapter = new ListWorkerAdapter(listWorker);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(listWorker);
        } else {
            // setData is needed because RefreshCallback replaces coverList with a new list object;
            // appends from load-more change the same object.
            listWorker.setData(coverList);
            adapter.notifyDataSetChanged();
        }
    }

    //加载列表数据，首页模式
    private void loadFirstPage(TagCoverParams request, TaskCallback<TagCoverList> callback) {
        // Clearing the cursor and resetting the page counter makes every first-page load start
        // from the top, whatever cursor the copied template held.
        request.timestamp = null;
        currentPage = 1;
        albumLoader.load(request, callback);
        CommonUtils.trackEventWithParams(mContext, "refresh_person_album", null);
    }

    //加载更多列表数据
    private void loadNextPage(TagCoverParams request, TaskCallback<TagCoverList> callback) {
        // The counter rises before the request; LoadMoreCallback.onError lowers it again so page
        // counting stays right after a failure.
        currentPage++;
        albumLoader.load(request, callback);
    }

    private void setLoadMoreEnabled(boolean enable) {
        // The no-data footer is the reverse of load-more, so it appears exactly when no further
        // page is expected.
        mListView.setPullLoadEnable(enable);
        mListView.setNoDataFooter(!enable);
    }

    /**
     * 返回后按需刷新人物相册列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 203 with RESULT_OK are handled; data is read without a
        // null check, so such a result must carry an intent.
        if (requestCode != 203 || resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data.getBooleanExtra("needRefresh", false)) {
            int refHeight = (int) mContext.getResources().getDimension(R.dimen.refresh_height);
            // Starts the list's refresh animation at the refresh_height dimension; the reload
            // itself depends on the list's refresh behaviour.
            mListView.startRefresh(refHeight);
            //触发通知更新地点
            EventBus.getDefault().post(true, "setPlaceCover");
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Never consumes the back press, so the host always handles it.
        return false;
    }

    @Override
    public ViewFactory getDataSource() {
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in onCreateView, so events stop once the views it touches are
        // gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards the list's scroll progress and direction changes to the inherited dispatch methods,
     * so the host can react to scrolling.
     */
    class ProgressListener implements ScrollListener {
        @Override
        public void onScrolled(float progress) {
            dispatchScrolled(progress);
        }

        @Override
        public void onDirectionChanged(ScrollListener.ScrollDirection direction) {
            dispatchDirection(direction);
        }
    }

    class PullListener implements XListView.RefreshListener {

        @Override
        public void onRefresh() {
            Logger2.info(TAG, "人物相册下拉刷新");
            // Each gesture loads a copy of pageRequest, so an unfinished request never changes the
            // shared template.
            TagCoverParams request = pageRequest.copy();
            loadFirstPage(request, new RefreshCallback(request));
        }

        @Override
        public void onLoadMore() {
            Logger2.info(TAG, "人物相册上拉加载");
            // The copy carries the cursor saved by the last successful page, which makes this
            // request continue after it.
            TagCoverParams request = pageRequest.copy();
            loadNextPage(request, new LoadMoreCallback(request));
        }
    }


    /**
     * Handles first-page loads from every path. On success it replaces coverList and lets
     * onUpdateYTStatus pick the panel; on failure it shows the apply, error or toast feedback.
     */
    class RefreshCallback implements TaskCallback<TagCoverList> {

        /**
         * The exact request that was sent; its pageSize gives the page count, and a copy of it
         * becomes pageRequest on success.
         */
        TagCoverParams request;

        public RefreshCallback(TagCoverParams request) {
            this.request = request;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(TagCoverList result) {
            onFirstPage(result);
        }

        @Override
        public void onProgressUpdate(TagCoverList values) {
            onFirstPageUpdate(values);
        }

        @Override
        public void onError(Exception e) {
            // Results that arrive after the activity is gone or finishing are dropped, so no views
            // are touched.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            mListView.stopRefresh();

            if (e != null && e instanceof ApiException) {
                int code = ((ApiException) e).getReason();
                // Reason 10 is treated as not enabled: the preference becomes "0", so the next
                // checkPermission goes straight to the apply panel without a server query.
                if (code == 10) {
                    //未开通，显示开通提示界面
                    AppPreferences.setSettingValue(mContext, String.valueOf(familyId), "0");
                    applyTipLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.GONE);
                    mServiceErrorLayout.setVisibility(View.GONE);
                    mNetworkErrorLayout.setVisibility(View.GONE);
                    return;
                }
            }

            // For a server response error, the feedback header appears only above covers already
            // shown, since with none the full-screen service panel takes its place.
            if (e != null && e instanceof ECloudResponseException) {
                if (coverList != null && coverList.size() > 0) {
                    showHeader();
                } else {
                    hideHeader();
                }
            }
            // Toasts only when covers are on screen; with an empty list the full error panel from
            // showErrorState gives the feedback.
            if (coverList != null && coverList.size() > 0) {
                if (e != null && NetworkUtils.isNetworkException(e)) {
                    CommonUtils.showToast(ApplicationEx.app, getString(R.string.network_exception));
                } else {
                    CommonUtils.showToast(ApplicationEx.app, "加载失败");
                }
            }
            // Saved so that a later status event can show this same error rather than the empty
            // panel.
            lastLoadException = e;
            showErrorState(e);
            // Marks the visit as failed for the next onResume report.
            loadState = 0;
        }

        public void onFirstPageUpdate(TagCoverList result) {

        }

        /**
         * Success path of a first-page load; the list itself is refreshed later, when
         * onUpdateYTStatus runs with the stored status.
         */
        public void onFirstPage(TagCoverList result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            mListView.stopRefresh();
            lastLoadException = null;
            // A page with a null list changes nothing but the dialog and refresh state: covers,
            // cursor and loadState stay as they were.
            if (result.getList() != null) {
                hideHeader();
                // Replaces the list object; notifyDataSetChanged passes the new reference to the
                // worker through setData.
                coverList = result.getList();
                if (result.getAlbumCount() != null) {
                    // Ceiling division for the page count: 65 albums at 30 per page gives 65 / 30
                    // = 2 with remainder 5, so 3 pages, and load-more stays on while currentPage
                    // is below 3.
                    int remainder = (int) (result.getAlbumCount() % request.pageSize);
                    int pageCount = (int) ((result.getAlbumCount() / request.pageSize) + (remainder > 0 ? 1 : 0));
                    mListView.setFooterViewEnable(true);
                    // When the count is missing, load-more keeps whatever setting it had before.
                    setLoadMoreEnabled(pageCount > currentPage);
                }
                // The copy replaces the template only after success, and the next line puts the
                // returned item id in it as the cursor for the next page.
                pageRequest = request.copy();
                loadState = 1;
                pageRequest.timestamp = result.getItemId();
                //按当前分析状态刷新界面
                onUpdateYTStatus(ytStatus);
            }
        }
    }

    /**
     * Handles next-page loads: on success it appends to coverList and updates the cursor and
     * load-more; on failure it restores the page counter and shows a tip.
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
            onMorePage(result);
        }

        @Override
        public void onProgressUpdate(TagCoverList values) {
            onMorePageUpdate(values);
        }

        @Override
        public void onError(Exception e) {
            // Stops the footer spinner first so the list is usable again whatever the error.
            mListView.stopLoadMore();
            // Undoes the increment made in loadNextPage, so a failed page is requested again on
            // the next pull.
            currentPage--;
            // showToast replaces the message with a network text when the error is a network
            // exception.
            showToast(e, "加载更多失败");
            // On a server response error the feedback header appears above the covers already
            // shown.
            if (e != null && e instanceof ECloudResponseException) {
                showHeader();
            }
        }

        public void onMorePageUpdate(TagCoverList result) {

        }

        /**
         * A stale result after the activity is finishing is dropped; otherwise the footer stops
         * and the feedback header is removed before the data is used.
         */
        public void onMorePage(TagCoverList result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            mListView.stopLoadMore();
            hideHeader();
            if (result != null) {
                // Appends to the existing list in place, so covers already shown keep their
                // positions.
                if (coverList != null && result.getList() != null) {
                    coverList.addAll(result.getList());
                }
                // Runs even when the page held no covers, so the adapter always matches coverList.
                notifyDataSetChanged();
                if (result.getAlbumCount() != null) {
                    // Same ceiling formula as the first page, checked against the page counter
                    // that loadNextPage raised.
                    int remainder = (int) (result.getAlbumCount() % request.pageSize);
                    int pageCount = (int) ((result.getAlbumCount() / request.pageSize) + (remainder > 0 ? 1 : 0));
                    setLoadMoreEnabled(pageCount > currentPage);
                }
                // Later pages continue from this page's item id, which now becomes the template's
                // cursor.
                pageRequest = request.copy();
                pageRequest.timestamp = result.getItemId();
            }
        }


    }


    /**
     * Opens the person album screen for the tapped cover, passing its class id and class name; it
     * does not expect a result back.
     */
    class CoverClickListener implements YtCoverFileListWorker.OnCoverClickListener {

        @Override
        public void onCoverClick(TagCoverList.CoverBean coverBean, int position) {
            Intent name = new Intent(mContext, AlbumPersonActivity.class);
            name.putExtra("classId", coverBean.getClassId());
            name.putExtra("albumName", coverBean.getClassName());
            startActivity(name);
        }
    }

    /**
     * Handles the apply request sent by the apply button. Success and the server's reason 12 both
     * record permission "1", load the list, start polling and post the classify event.
     */
    class ApplyCallback<T> implements TaskCallback<T> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(T result) {
            // The result is cast to BaseResult, so the apply loader is expected to deliver that
            // type.
            onApplySuccess((BaseResult) result);
        }

        @Override
        public void onProgressUpdate(T values) {
            onApplyUpdate((BaseResult) values);
        }

        @Override
        public void onError(Exception e) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Logger2.info(TAG, "申请开通出错");
            // Only reason 12 leads to the granted path; any other ApiException just closes the
            // dialog, with no toast or tracking.
            if (e != null && e instanceof ApiException) {
                ApiException apiException = (ApiException) e;
                if (apiException.getReason() == 12) {//改写权限，显示人物相册列表
                    AppPreferences.setSettingValue(mContext, String.valueOf(familyId), "1");
                    CommonUtils.showToast(mContext, "申请成功");
                    CommonUtils.trackEventWithParams(mContext, "photos_experience_success", null);
                    showAlbumList();
                    ScheduleUpdateYTStatusService.startPolling(mContext, FamilyPersonAlbumFragment.class.getSimpleName());
                    EventBus.getDefault().post("picture_classify_true", "applyCityClassify");
                }
            } else {
                // Errors that are not ApiException are tracked as failures and the user is asked
                // to retry.
                CommonUtils.trackEventWithParams(mContext, "photos_experience_error", null);
                CommonUtils.showToast(mContext, "申请失败，请重试");
            }
        }

        public void onApplyUpdate(BaseResult values) {

        }

        /**
         * Stores "1" so later permission checks skip the server query and load the list at once.
         */
        public void onApplySuccess(BaseResult result) {
            Logger2.info(TAG, "申请开通成功");
            CommonUtils.trackEventWithParams(mContext, "photos_experience_success", null);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            AppPreferences.setSettingValue(mContext, String.valueOf(familyId), "1");
            CommonUtils.showToast(mContext, "申请成功");
            // The list load, the polling and the posted event run in the same order as the
            // reason-12 branch of onError.
            showAlbumList();
            ScheduleUpdateYTStatusService.startPolling(mContext, FamilyPersonAlbumFragment.class.getSimpleName());
            EventBus.getDefault().post("picture_classify_true", "applyCityClassify");
        }
    }

    /**
     * Handles the server query for the family's permission status, sent when the stored preference
     * is "-1".
     */
    class ClassifyStatusCallback<T> implements TaskCallback<T> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(T result) {
            onStatusLoaded((ClassifyStatusInfo) result);
        }

        @Override
        public void onProgressUpdate(T values) {
            onStatusUpdate((ClassifyStatusInfo) values);
        }

        @Override
        public void onError(Exception e) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The message is read straight from the exception, so the loader is expected to pass a
            // non-null one.
            Logger2.info(TAG, "查询开通资格出错: " + e.getMessage());
            // The retry button sends a fresh status query with the current familyId, reusing
            // classifyLoader.
            View.OnClickListener refreshListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (classifyLoader != null) {
                        ClassifyParams params = new ClassifyParams();
                        params.accountId = familyId;
                        classifyLoader.load(params, new ClassifyStatusCallback());
                    }
                }
            };
            // Remembered so that a later successful query on a visible tab also starts polling and
            // posts the classify event.
            classifyException = e;
            // Server response errors show the service panel and network errors the network panel;
            // any other error only records the exception and closes the dialog.
            if (e instanceof ECloudResponseException) {
                mEmptyLayout.setVisibility(View.GONE);
                applyTipLayout.setVisibility(View.GONE);
                mNetworkErrorLayout.setVisibility(View.GONE);
                noDataAnalyseLayout.setVisibility(View.GONE);
                mListView.setEmptyView(mServiceErrorLayout);
                serviceRefreshBtn.setOnClickListener(refreshListener);
                Logger2.info(TAG, "===============>查询开通资格出错：mServiceErrorLayout");
            } else if (NetworkUtils.isNetworkException(e)) {
                mEmptyLayout.setVisibility(View.GONE);
                applyTipLayout.setVisibility(View.GONE);
                mServiceErrorLayout.setVisibility(View.GONE);
                noDataAnalyseLayout.setVisibility(View.GONE);
                mListView.setEmptyView(mNetworkErrorLayout);
                networkRefreshBtn.setOnClickListener(refreshListener);
                Logger2.info(TAG, "================>查询开通资格出错：mNetworkErrorLayout");
            }
        }

        public void onStatusUpdate(ClassifyStatusInfo values) {
        }

        /**
         * Stores the server status in the shared ApplicationEx.state and branches on it: 0 shows
         * the apply panel without saving, 1 saves and loads the list, and other values only close
         * the dialog.
         */
        public void onStatusLoaded(ClassifyStatusInfo result) {
            Logger2.info(TAG, "查询资格的结果：" + result.applyStatus);
            ApplicationEx.state = result.applyStatus;
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // State 0 is not written to the preference, which stays "-1", so the next
            // checkPermission asks the server again.
            if (ApplicationEx.state == 0) {//未开通，显示开通权限页
                applyTipLayout.setVisibility(View.VISIBLE);
                mServiceErrorLayout.setVisibility(View.GONE);
                mNetworkErrorLayout.setVisibility(View.GONE);
                noDataAnalyseLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
            } else if (ApplicationEx.state == 1) {//已开通
                // Writes String.valueOf(1), that is "1", which is the value setVisible checks
                // before touching polling.
                AppPreferences.setSettingValue(mContext, String.valueOf(familyId), String.valueOf(result.applyStatus));
                showAlbumList();
                // The extra polling starts below happen only while the tab is visible; otherwise
                // setVisible starts polling when the tab is shown.
                if (visible) {//当前是人物相册页
                    //上次查询开通资格失败时，重新启动分析Service
                    if (classifyException != null) {
                        // Recovery after an earlier failed query: polling starts and the other
                        // albums are told through the classify event.
                        ScheduleUpdateYTStatusService.startPolling(mContext, FamilyPersonAlbumFragment.class.getSimpleName());
                        EventBus.getDefault().post("picture_classify_true", "applyCityClassify");
                    }
                    if (changingHome) {
                        //切换家庭云后，重新启动分析Service
                        ScheduleUpdateYTStatusService.startPolling(mContext, FamilyPersonAlbumFragment.class.getSimpleName());
                    }
                }
            }
            // Cleared after every successful result, so only the next query after a failure gets
            // the recovery step.
            classifyException = null;
        }
    }

    /**
     * Last error from the permission query, null after a successful query.
     */
    private Exception classifyException;

    /**
     * Shows a tip dialog, not a toast, and uses a fixed network text for network exceptions
     * instead of the caller's message.
     */
    private void showToast(Exception e, String message) {
        String finalMessage = message;
        if (NetworkUtils.isNetworkException(e)) {
            finalMessage = "网络开小差了";
        }
        CommonUtils.showTipDialog(getActivity(), finalMessage, 0);
    }

    /**
     * Stored by setItemIds only.
     */
    private int[] itemIds;

    public void setItemIds(int[] itemIds) {
        this.itemIds = itemIds;
    }

    /**
     * Reload request from elsewhere in the app: only event code 1 with the message "true" takes
     * effect.
     */
    @Subscriber(tag = "updateAlbumEvent")
    public void onUpdateEvent(UpdateAlbumEvent event) {
        Logger2.info(TAG, "EventBus通知更新人物相册");
        if (event.getEventCode() == 1) {
            if ("true".equals(event.getEventMessage())) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.show();

                //延迟刷新列表
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The copy is taken when the runnable runs, five seconds after the event,
                        // so it uses pageRequest as it is then.
                        TagCoverParams request = pageRequest.copy();
                        loadFirstPage(request, new RefreshCallback(request));
                    }
                }, 5000);
            }
        }
    }

    /**
     * Permission granted elsewhere: hides the error and apply panels and loads the list. This
     * class posts its own grant under the "applyCityClassify" tag, so those posts do not come back
     * here.
     */
    @Subscriber(tag = "applyPersonClassify")
    public void onUpdateClassify(String result) {
        Logger2.info(TAG, "通知人物相册已开通权限");
        // Any other string is ignored apart from the log line.
        if (result.equals("picture_classify_true")) {
            mNetworkErrorLayout.setVisibility(View.GONE);
            mServiceErrorLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
            applyTipLayout.setVisibility(View.GONE);
            showAlbumList();
        }
    }

    /**
     * Receives the analysis status from polling, and is also called after each first page with the
     * stored status. It saves the status, makes the list visible, and picks what to show from the
     * status, lastLoadException and coverList.
     */
    @Subscriber(tag = "analysisYTRemain")
    public void onUpdateYTStatus(String status) {
        Logger2.info(TAG, "更新人物相册分析状态，可见性：" + visible);
        // Skips the update when the activity is gone, so no views are changed after it has
        // finished.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        //保存分析状态
        mListView.setVisibility(View.VISIBLE);
        // Stored so the next successful first page runs this method again with the same status.
        ytStatus = status;
        // Statuses not listed below leave only the dismissed dialog, the visible list and the
        // stored status.
        switch (ytStatus) {
            case "analysis_first_remain_ex":
                Logger2.info(TAG, "人物相册首次分析异常");
                // On a failed last load the matching error panel is shown; after success an empty
                // list gets the empty panel and otherwise the tiles are refreshed.
                if (lastLoadException == null) {//返回成功的情况
                    if (coverList.isEmpty()) {
                        showErrorState(null);
                    } else {
                        refreshUI();
                    }
                } else {
                    //请求列表出错的情况下，显示错误界面
                    showErrorState(lastLoadException);
                }
                break;
            case "analysis_first_remain_0":
                Logger2.info(TAG, "人物相册分析完毕，首次回调");
                analysingTv.setVisibility(View.GONE);
                // Analysis is finished, so the label is hidden and the result is either the empty
                // panel or the refreshed tiles.
                if (coverList.isEmpty()) {
                    showErrorState(null);
                } else {
                    refreshUI();
                }
                break;
            case "analysis_first_remain_1":
                Logger2.info(TAG, "人物相册首次回调分析中");
                // With no covers yet, a dedicated analysing panel replaces the list and every
                // other panel.
                if (coverList.isEmpty()) {//显示没有数据界面，但是正在分析
                    Logger2.info(TAG, "显示没有数据界面，但是正在分析中的界面");
                    noDataAnalyseLayout.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    mNetworkErrorLayout.setVisibility(View.GONE);
                    mServiceErrorLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                } else {
                    Logger2.info(TAG, "显示分析中的TextView");
                    // ApplicationEx.ready is shared across the app, so the analysing label shows
                    // only the first time this status arrives with covers; later arrivals skip it.
                    if (!ApplicationEx.ready) {
                        Logger2.info(TAG, "可见性：true");
                        analysingTv.setVisibility(View.VISIBLE);
                        ApplicationEx.ready = true;
                    } else {
                        Logger2.info(TAG, "可见性：false");
                    }
                    // Hides the label after six seconds, but only if the tab is still visible and
                    // the activity has not finished.
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (visible) {
                                analysingTv.setVisibility(View.GONE);
                            }
                        }
                    }, 1000 * 6);
                    refreshUI();
                }
                break;
            case "analysis_remain_0":
                Logger2.info(TAG, "人物相册分析N次后分析完毕回调");
                // Analysis finished after repeated runs, so the whole list is reloaded from the
                // first page.
                showAlbumList();
                // Resetting to INIT means the reload started above lands on the INIT case, which
                // only refreshes the tiles, so the reload does not repeat.
                ytStatus = "INIT";
                break;
            // Initial status before any poll result: the first page just loaded is shown as is.
            case "INIT":
                Logger2.info(TAG, "人物相册列表首次加载完毕，分析服务未回调,刷新界面");
                refreshUI();
                break;
        }
    }

    /**
     * Pushes coverList to the adapter and sets the empty layout as the list's empty view, so an
     * empty list shows the empty panel and a filled list shows its tiles.
     */
    private void refreshUI() {
        notifyDataSetChanged();
        showErrorState(null);
    }

}
