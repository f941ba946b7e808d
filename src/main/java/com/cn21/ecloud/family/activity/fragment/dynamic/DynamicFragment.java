/*
 * Shows the current family's activity feed as a pull-to-refresh, paged list, with a title header,
 * an ad banner header, an error or empty panel, and a header bar that shows transfer status and
 * has a scan button. onCreate reads the family id and name from FamilySessionManager, builds the
 * two list headers and requests page 1 before any view exists. onCreateView then wires the header
 * bar and the list around the same dynamicList and adapter. One DynamicPageLoader callback fills
 * that shared list and switches between the list and the error panels. Pull gestures, retry
 * buttons, EventBus events, onNewIntent and deletions all go back through loadDynamicList.
 * onDestroy releases the banner, the broadcast receiver and the EventBus registration.
 */
package com.cn21.ecloud.family.activity.fragment.dynamic;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.TransferStatusBean;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.DebugConfig;
import com.cn21.ecloud.bean.UpdateDynamicEvent;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.TransportActivityV2;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.DrawerFragment;
import com.cn21.ecloud.family.activity.fragment.v20.adapter.DynamicAdapter;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.TransferService2;
import com.cn21.ecloud.family.task.DynamicPageLoader;
import com.cn21.ecloud.family.task.FamilyOperation;
import com.cn21.ecloud.family.zxing.activity.CaptureActivity;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.AdBanner;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sdk.family.netapi.bean.DynamicFile;
import com.cn21.sdk.family.netapi.bean.DynamicPage;
import com.cn21.sdk.family.netapi.bean.FileDynamic2;
import com.cn21.common.log.Logger2;
import com.cyrovio.ads.listener.AdViewListener;
import com.cyrovio.ads.view.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DynamicFragment extends DrawerFragment implements BackPressHandler {
    private BaseActivity mContext;
    private HeaderBar headerHolder;

    private RelativeLayout transferLayout;
    private ImageView scanButton;

    //下拉刷新load更多
    protected XListView mListView;
    /**
     * Compared with the first visible list position in onScroll, and that position counts header
     * rows too. With 2, the collapsed title appears once position 3 or later is at the top.
     */
    private int scrollThreshold = 2;

    private TextView scrollTitleTv;

    /**
     * 承载title bar的framelayout
     */
    private FrameLayout mHeadRootContainer;

    /**
     * 错误页面的布局，包含服务错误、网络错误以及空数据的布局
     */
    private RelativeLayout errorContainer;

    private TextView mFamilyNameTv;

    //错误页面的文本标题
    private TextView errorTitleTv;

    //错误页面的下方广告
    private AdView adView;

    private LinearLayout mServiceErrorLayout;
    private TextView serviceRefreshBtn;

    private LinearLayout mNetworkErrorLayout;
    private TextView networkRefreshBtn;

    private LinearLayout emptyLayout;
    private TextView emptyRefreshBtn;


    private View titleHeaderView;
    private RelativeLayout adHeaderLayout;
    //列表头部的广告
    private AdBanner adHeaderPresenter;

    private String familyName;

    //当前家庭的ID
    private long familyId;

    //刷新还是加载
    private boolean isRefresh = true;

    /**
     * Every request asks for 30 items. A page with fewer than 30 is read as the last page and
     * turns off load-more.
     */
    private final int pageSize = 30;
    /**
     * Page numbers start at 1. Refreshes reset it to 1, onLoadMore increments it before
     * requesting, and onError takes the increment back.
     */
    private int pageIndex = 1;

    /**
     * The adapter holds this same list reference, so the list is only cleared, appended or trimmed
     * and never reassigned. Each change must be followed by notifyDataSetChanged.
     */
    private List<FileDynamic2> dynamicList = new ArrayList<FileDynamic2>();
    private DynamicAdapter dynamicAdapter = null;

    private DynamicPageLoader dynamicLoader;
    private DynamicPage dynamicResult;

    /**
     * A blocking loading dialog. It is shown before first-page loads and dismissed by both loader
     * callbacks.
     */
    private LoadingDialog indicator = null;

    /**
     * Bound to the thread that constructs the fragment. It runs the delayed reload in
     * reloadDynamicList.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The first page is requested here, before onCreateView. A result that arrives before the
        // view exists only fills dynamicList, and the adapter built later shows it.
        super.onCreate(savedInstanceState);
        mContext = (BaseActivity) getActivity();
        familyId = FamilySessionManager.getInstance().getFamilyId();
        familyName = FamilySessionManager.getInstance().getRemarkName();

        initAdHeaders();

        pageIndex = 1;
        if (indicator == null) {
            indicator = new LoadingDialog(mContext);
        }
        // The indicator is shown right after this call is made. Both callbacks dismiss it only if
        // it is showing.
        loadDynamicList(true, pageIndex, pageSize);
        indicator.show();
        // 注册订阅者
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the feed layout, then wires the header bar and the list. The transfer receiver
        // registered here is removed in onDestroy.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.family_dynamic_layout, null);
        initTopLayout(view);
        initListView(view);
        registerTransferReceiver();
        return view;
    }

    //初始化广告header
    private void initAdHeaders() {
        // Builds both list header views before the list exists, and addListHeaders attaches them
        // later. The title header carries the family name, and the ad header wraps the AdBanner
        // container. Each banner click is tracked as "dynamic_banner_click".
        titleHeaderView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_list_title_header_layout , null , false);
        mFamilyNameTv = (TextView) titleHeaderView.findViewById(R.id.dynamic_family_title_tv);

        adHeaderPresenter = new AdBanner(mContext, new AdBanner.AdClickListener() {
            @Override
            public void onClickAd(int i, String s) {
                CommonUtils.trackEventWithParams(mContext, "dynamic_banner_click", null);
            }
        });
        adHeaderPresenter.loadAd();
    
        adHeaderLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dynamic_list_ad_header_layout, null, false);
        adHeaderLayout.addView(adHeaderPresenter.getAdContainer());
    }

    /**
     * Sets up the header bar. Its title stays hidden until the list scrolls, the transfer
     * indicator starts from a status snapshot and then follows broadcasts, and the right button
     * starts QR scanning.
     */
    private void initTopLayout(View root) {
        mHeadRootContainer = (FrameLayout) root.findViewById(R.id.dynamic_top_layout);

        headerHolder = new HeaderBar(mHeadRootContainer);
        scrollTitleTv = headerHolder.hTitle;
        scrollTitleTv.setVisibility(View.GONE);

        transferLayout = headerHolder.hTransferLayout;
        // Takes the current transfer status at once, so the indicator is right before the first
        // UPDATE_TRANSFER_STATUS broadcast arrives.
        TransferStatusBean transferStatus = TransferService2.getTransferStatus(true);
        if (null != transferStatus) {
            updateTransferStatus(transferStatus);
        }
        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TransportActivityV2.class);
                // Opens the transfer screen with the home-space flag, the same scope the broadcast
                // receiver filters on.
                intent.putExtra("isHomeSpace", true);
                startActivity(intent);
            }
        });

        scanButton = headerHolder.hRight;
        scanButton.setVisibility(View.VISIBLE);
        scanButton.setImageResource(R.drawable.header2_scan_selector);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the camera permission is missing, the tap only asks for it (request code 66)
                // and returns. The capture screen opens only on a tap made while the permission is
                // held.
                if (!PermissionUtils.hasPermission(mContext, Manifest.permission.CAMERA)) {
                    requestPermissions(BaseActivity.M_CAMERA_PERMISSION, 66);
                    return;
                }
                Intent intent = new Intent(mContext, CaptureActivity.class);
                startActivity(intent);
            }
        });

        headerHolder.hLeft.setVisibility(View.GONE);
        headerHolder.hExtra.setVisibility(View.VISIBLE);
        headerHolder.initView();
        headerHolder.registerReceiver2(getActivity());
        headerHolder.hBottomLine.setVisibility(View.GONE);
    }

    /**
     * Saves the requested mode in the isRefresh field, then issues the request. The loader and its
     * single listener are created on the first call and reused, so the callbacks read the mode of
     * the most recent call from the field, not from an argument.
     */
    private void loadDynamicList(boolean isRefresh, int pageIndex, int pageSize) {
        this.isRefresh = isRefresh;
        if (dynamicLoader == null) {
            dynamicLoader = new DynamicPageLoader(new DynamicPageLoader.PageListener() {
                @Override
                public void onLoaded(DynamicPage dPage) {
                    // The cache-message time is stored on every successful response, before the
                    // check for a finishing activity.
                    Logger2.info("Dynamic11","获取列表成功==============》刷新？" + DynamicFragment.this.isRefresh);
                    AppPreferences.setCacheMessageTime(mContext , System.currentTimeMillis());
                    if (null == mContext || mContext.isFinishing()) {
                        return;
                    }
                    if (indicator != null && indicator.isShowing()) {
                        indicator.dismiss();
                    }
                    dynamicResult = dPage;
                    // Non-empty page. Inside this branch the local dynamicList is the new page and
                    // shadows the field, so the field is reached through DynamicFragment.this.
                    if (dPage != null && dPage.dynamicList != null && dPage.dynamicList.size() > 0) {
                        List<FileDynamic2> dynamicList = dPage.dynamicList;

                        // A refresh replaces the contents and a load-more appends. For example, a
                        // refresh returning 30 items leaves 30, and a following load-more
                        // returning 12 makes 42.
                        if (DynamicFragment.this.isRefresh) {//刷新
                            DynamicFragment.this.dynamicList.clear();
                        }

                        DynamicFragment.this.dynamicList.addAll(dynamicList);

                        // A null adapter means the view is not built yet. The data is already in
                        // the shared list, so only the list widget updates are skipped.
                        if (dynamicAdapter != null) {
                            if (DynamicFragment.this.isRefresh && mListView != null) {
                                mListView.stopRefresh();
                            }

                            if (!DynamicFragment.this.isRefresh && mListView != null) {//更多
                                mListView.stopLoadMore();
                            }

                            // Decides the footer from the page size. With 30 items, pulling for
                            // more stays on. With 12, pull-load is turned off and the no-more-data
                            // footer shows.
                            if (dynamicList.size() < pageSize) {//返回的条数小于指定的数目了,则表明没有更多数据了
                                if (mListView != null) {
                                    mListView.setPullLoadEnable(false);
                                    mListView.setFooterViewEnable(true);
                                    mListView.setNoDataFooter(true);
                                }
                            } else {
                                if (mListView != null) {
                                    mListView.setPullLoadEnable(true);
                                    mListView.setFooterViewEnable(true);
                                    mListView.setNoDataFooter(false);
                                }
                            }

                            // Passing true as the first argument hides the whole error container,
                            // so only the list is visible.
                            showErrorLayout(true, true, true, true);
                            if (DynamicFragment.this.mListView.getVisibility() == View.GONE) {
                                DynamicFragment.this.mListView.setVisibility(View.VISIBLE);
                            }

                            dynamicAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Logger2.info("Dynamic11", "没有数据");
                        // An empty first page clears the list and shows only the empty panel:
                        // (false, true, true, false) keeps the container and hides the service and
                        // network panels. An empty later page keeps the loaded items and only
                        // stops further loading.
                        if (DynamicFragment.this.isRefresh) {
                            DynamicFragment.this.dynamicList.clear();
                            if (mListView != null) {
                                mListView.stopRefresh();
                                showErrorLayout(false, true, true, false);
                                mListView.setVisibility(View.GONE);
                            }
                        } else {
                            mListView.stopLoadMore();
                            mListView.setPullLoadEnable(false);
                        }
                    }

                    // After a refresh result the scroll title is hidden again. onScroll shows it
                    // once the list moves past the threshold.
                    if (DynamicFragment.this.isRefresh && scrollTitleTv != null) {
                        scrollTitleTv.setVisibility(View.GONE);
                    }
                    // Counts as a successful visit even when the page is empty.
                    reportVisit(true);
                }


                @Override
                public void onError(Exception e) {
                    // Failure path. It runs the same finishing-activity guard and indicator
                    // dismissal as onLoaded.
                    if (null == mContext || mContext.isFinishing()) {
                        return;
                    }
                    if (indicator != null && indicator.isShowing()) {
                        indicator.dismiss();
                    }

                    if (DynamicFragment.this.isRefresh && scrollTitleTv != null) {
                        scrollTitleTv.setVisibility(View.GONE);
                    }

                    // onLoadMore has already advanced pageIndex, so a failed load-more undoes it,
                    // never going below 1. For example, if page 3 fails the index goes back to 2,
                    // and the next pull asks for 3 again.
                    if (!DynamicFragment.this.isRefresh) {//更多
                        DynamicFragment.this.pageIndex--;

                        if (DynamicFragment.this.pageIndex < 1) {
                            DynamicFragment.this.pageIndex = 1;
                        }
                    }

                    if (null != e) {
                        Logger2.info("Dynamic11", "获取列表异常===============》" + e.getMessage());
                    }

                    // When items are already shown, a failure only shows a toast and keeps the
                    // list. The toast says "网络开小差了" for network exceptions and "加载失败" for
                    // everything else, including ECloudResponseException.
                    if (dynamicList.size() > 0) {
                        if (null != e && (e instanceof ECloudResponseException)) {
                            CommonUtils.showToast(getActivity(), "加载失败");
                        } else if (NetworkUtils.isNetworkException(e)) {
                            CommonUtils.showToast(getActivity(), "网络开小差了");
                        } else {
                            CommonUtils.showToast(getActivity(), "加载失败");
                        }

                        DynamicFragment.this.showErrorLayout(true, true, true, true);
                        if (DynamicFragment.this.mListView.getVisibility() == View.GONE) {
                            DynamicFragment.this.mListView.setVisibility(View.VISIBLE);
                        }

                        if (dynamicAdapter != null) {
                            if (DynamicFragment.this.isRefresh && mListView != null) {
                                mListView.stopRefresh();
                            }

                            if (!DynamicFragment.this.isRefresh && mListView != null) {//更多
                                mListView.stopLoadMore();
                            }

                            dynamicAdapter.notifyDataSetChanged();
                        }
                    } else if (mListView != null) {
                        if (null != e && (e instanceof ECloudResponseException)) {
                            DynamicFragment.this.showErrorLayout(false, false, true, true);
                        } else if (NetworkUtils.isNetworkException(e)) {
                            DynamicFragment.this.showErrorLayout(false, true, false, true);
                        } else {
                            DynamicFragment.this.showErrorLayout(false, false, true, true);
                        }
                        DynamicFragment.this.mListView.setVisibility(View.GONE);
                    }
                    // Reported as a failed visit whichever branch above ran.
                    reportVisit(false);
                }

            });
        }

        // The requested page and size are passed through. The second argument is the fixed value
        // 1L for every request.
        dynamicLoader.load(familyId, 1L, pageIndex, pageSize);
    }

    /**
     * 初始化listview的一些相关配置
     */
    private void initListView(final View viewRoot) {
        errorContainer = (RelativeLayout) viewRoot.findViewById(R.id.service_error_layout);
        errorTitleTv = (TextView) errorContainer.findViewById(R.id.dynamic_error_title_tv);
        adView = (AdView) errorContainer.findViewById(R.id.dynamic_error_adview);

        mServiceErrorLayout = (LinearLayout) errorContainer.findViewById(R.id.dynamic_service_error_ll);
        serviceRefreshBtn = (TextView) mServiceErrorLayout.findViewById(R.id.dynamic_service_error_refresh_btn);
        serviceRefreshBtn.getPaint().setFakeBoldText(true);

        serviceRefreshBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                indicator.show();
                loadDynamicList(true, pageIndex, pageSize);
            }
        });

        mNetworkErrorLayout = (LinearLayout) errorContainer.findViewById(R.id.network_error_layout);
        networkRefreshBtn = (TextView) mNetworkErrorLayout.findViewById(R.id.dynamic_net_error_refresh_btn);
        networkRefreshBtn.getPaint().setFakeBoldText(true);

        networkRefreshBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                indicator.show();
                loadDynamicList(true, pageIndex, pageSize);
            }
        });

        emptyLayout = (LinearLayout) errorContainer.findViewById(R.id.no_data_layout);
        emptyRefreshBtn = (TextView) emptyLayout.findViewById(R.id.dynamic_empty_refresh_btn);
        emptyRefreshBtn.getPaint().setFakeBoldText(true);
        emptyRefreshBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                pageIndex = 1;
                indicator.show();
                loadDynamicList(true, pageIndex, pageSize);
            }
        });

        // 增加 AdViewListener
        adView.setAdViewListener(new DynamicAdListener());
        // The ad tag is visible only when DebugConfig.showAdTag is set. DynamicAdListener shows
        // the view once an ad is received.
        adView.setTagViewVisible(DebugConfig.showAdTag);
        adView.start();

        mFamilyNameTv.setText(familyName);
        errorTitleTv.setText(familyName);
        mFamilyNameTv.getPaint().setFakeBoldText(true);
        errorTitleTv.getPaint().setFakeBoldText(true);

        mListView = (XListView) viewRoot.findViewById(R.id.listview);
        // The adapter is created only once per fragment instance, so a recreated view gets the
        // same adapter and the same shared list.
        if (dynamicAdapter == null) {
            dynamicAdapter = new DynamicAdapter(mContext, dynamicList);
            Logger2.info("Dynamic11", "adapter的列表大小===============》" + dynamicList.size());
        }

        mListView.setXListViewListener(new DynamicRefreshListener());
        // Headers are added before setAdapter at the end of this method, which older ListView
        // versions require.
        addListHeaders();
        // Pull-load and the footer stay off until onLoaded sees a full page.
        mListView.setPullLoadEnable(false);
        mListView.setFooterViewEnable(false);
        mListView.setFooterDividersEnabled(false);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int itemIndex, int i1, int i2) {
                if (null != mListView) {
                    if (itemIndex > scrollThreshold) {//排除包括了addHeaderView
                        scrollTitleTv.setText(familyName);
                        scrollTitleTv.setVisibility(View.VISIBLE);
                    } else {
                        scrollTitleTv.setVisibility(View.GONE);
                    }
                }
            }
        });

        dynamicAdapter.setListener(new DynamicAdapter.MoreClickListener() {
            @Override
            public void onMoreClick(final long fileNumber, final long dynamicId) {
                // The delete menu opens only when the network is available. Otherwise a toast is
                // shown and nothing else happens.
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    showDeleteConfirm(fileNumber, dynamicId);
                } else {
                    CommonUtils.showToast(mContext, "网络开小差了");
                }
            }
        });
        mListView.setAdapter(dynamicAdapter);
    }

    /**
     * Adds the title header and then the ad header, so the title sits above the banner. Each is
     * skipped if it was not built.
     */
    protected void addListHeaders() {
        if (titleHeaderView != null) {
            mListView.addHeaderView(titleHeaderView);
        }

        if (adHeaderLayout != null) {
            mListView.addHeaderView(adHeaderLayout);
        }
    }

    /**
     * Resets to page 1 and issues the refresh after 1000 ms through the handler. The indicator is
     * shown at once, but only while the activity is alive.
     */
    private void reloadDynamicList() {
        if (null != indicator && null != mContext && !mContext.isFinishing()) {
            indicator.show();
        }
        pageIndex = 1;
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                loadDynamicList(true, pageIndex, pageSize);
            }
        }, 1000);
    }

    /**
     * 文件变更EventBus通知
     *
     * @param bean
     */
    @Subscriber(tag = "updatePicOrFileEvent")
    public void onUpdateEvent(UpdateDynamicEvent bean) {
        // Handles file-change events. Code 3 removes the entries whose files are in bean.fileList
        // and redraws, or reloads if nothing is left. Code 4 always reloads. Any other code is
        // ignored.
        Logger2.info("Dynamic11", "EventBus通知更新动态首页");
        if(bean.eventCode == 3){
            CommonUtils.removeDynamicFilesById(dynamicList, bean.fileList);
            if(!dynamicList.isEmpty()){
                dynamicAdapter.notifyDataSetChanged();
            }else{
                reloadDynamicList();
            }
        }else if(bean.eventCode == 4){
            reloadDynamicList();
        }
        
    }

    /**
     * 更改家庭名字后，更新名字显示
     *
     * @param isFamilyNameModificationEvent
     */
    @Subscriber(tag = "updateFamilyName")
    public void onUpdateEvent(Boolean isFamilyNameModificationEvent) {
        // Only true re-reads the remark name and updates the title header and the error page
        // title. The scroll title picks up the new name on the next scroll past the threshold.
        Logger2.info("Dynamic11", "EventBus通知更新名字");
        if (isFamilyNameModificationEvent) {
            familyName = FamilySessionManager.getInstance().getRemarkName();
            mFamilyNameTv.setText(familyName);
            errorTitleTv.setText(familyName);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Re-reads the family id and name from the session and refreshes page 1. Old items stay
        // visible until onLoaded clears them on the refresh result. If that request fails they
        // remain, and a toast is shown.
        super.onNewIntent(intent);
        if (null == getActivity() || getActivity().isFinishing()) {
            return;
        }
        pageIndex = 1;
        familyId = FamilySessionManager.getInstance().getFamilyId();
        familyName = FamilySessionManager.getInstance().getRemarkName();

        mFamilyNameTv.setText(familyName);
        errorTitleTv.setText(familyName);
        scrollTitleTv.setText(familyName);
        scrollTitleTv.setVisibility(View.GONE);
        if (null != indicator) {
            indicator.show();
        }
        loadDynamicList(true, pageIndex, pageSize);
    }

    @Override
    public void onDestroy() {
        // Releases the banner, the local broadcast receiver and the EventBus subscription
        // registered in onCreate, so no more callbacks reach this fragment through them.
        super.onDestroy();
        if(adHeaderPresenter != null){
            adHeaderPresenter.onDestroy();
        }
        unregisterTransferReceiver();
        EventBus.getDefault().unregister(this);
    }

    private void registerTransferReceiver() {
        // Listens on the local broadcast manager for transfer status updates sent as the
        // serializable extra "transferStatus".
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn21.ecloud.family.action.UPDATE_TRANSFER_STATUS");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(
                mTransferStatusChangeBroadcastReceiver, filter);
    }

    private BroadcastReceiver mTransferStatusChangeBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            try {
                // A null extra or a status outside the home space leaves the indicator unchanged.
                // Any exception, such as a failed cast of the extra, is printed and swallowed.
                TransferStatusBean atms = (TransferStatusBean) intent.getSerializableExtra("transferStatus");
                if (null == atms || !atms.isHomeSpace()) {
                    return;
                }
                updateTransferStatus(atms);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void unregisterTransferReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mTransferStatusChangeBroadcastReceiver);
    }

    class DynamicRefreshListener implements XListView.RefreshListener {
        @Override
        public void onRefresh() {
            // Pull-to-refresh always restarts from page 1 and replaces the list when the result
            // arrives.
            Logger2.info("Dynamic11", "下拉刷新");
            pageIndex = 1;
            DynamicFragment.this.loadDynamicList(true, pageIndex, pageSize);

        }

        @Override
        public void onLoadMore() {
            Logger2.info("Dynamic11", "上拉加载更多");
            // Advanced before the request. onError takes the increment back if this page fails.
            pageIndex++;
            DynamicFragment.this.loadDynamicList(false, pageIndex, pageSize);
        }
    }

    /**
     * Collects the file ids of every deleted dynamic. They are posted with the code-3 event after
     * the server confirms a deletion.
     */
    ArrayList<Long> deletedFileIds = new ArrayList<Long>();

    private CloudMoreMenu actionDialog;
    private FamilyOperation deleteService;

    private void showDeleteConfirm(final long fileNumber, final long dynamicId) {
        // A two-step menu. The first menu shows the file count and a delete item. Tapping that
        // item replaces actionDialog with a confirmation menu, whose danger item sends the delete.
        actionDialog = new CloudMoreMenu(mContext,
                getActivity().getWindow().getDecorView());
        actionDialog.addHeader(fileNumber + "个文件", null);
        CloudMoreMenu.MenuItem item = new CloudMoreMenu.MenuItem();
        item.label = "删除";
        item.colorHex = "#444444";
        actionDialog.addItem(item, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog = new CloudMoreMenu(mContext,
                        getActivity().getWindow().getDecorView());
                actionDialog.addHeader("相关文件将从当前家庭删除", null);
                actionDialog.addDangerItem("删除" + fileNumber + "项",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // One FamilyOperation is created on first use and reused for later
                                // deletions.
                                if (deleteService == null) {
                                    deleteService = new FamilyOperation();
                                }

                                // Finds the entry by dynamicId, keeps its index for the local
                                // removal, and gathers its file ids. It stops at the first match.
                                int position = 0;

                                for (FileDynamic2 fileDynamic : dynamicList) {
                                    if (fileDynamic.dynamicId == dynamicId) {
                                        position = dynamicList.indexOf(fileDynamic);

                                        for (DynamicFile dynamicFile : fileDynamic.filedynamicList) {
                                            deletedFileIds.add(dynamicFile.fileId);
                                        }
                                        break;
                                    }
                                }

                                // onDone posts code 3 with the gathered ids under
                                // "updatePicOrFileEvent". This fragment subscribes to that tag
                                // too, so its own onUpdateEvent receives the post.
                                deleteService.execute(familyId, dynamicId,
                                        new FamilyOperation.Callback2() {
                                            @Override
                                            public void onDone() {
                                                CommonUtils.trackEventWithParams(mContext, "delete_one_dynamic", null);
                                                if (deletedFileIds.size() > 0) {
                                                    EventBus.getDefault().post(new UpdateDynamicEvent(3, "true" , deletedFileIds),
                                                            "updatePicOrFileEvent");
                                                }
                                            }
                                        });

                                // The entry is removed from the list as soon as the request is
                                // issued, not in onDone. Emptying the list triggers the delayed
                                // first-page reload.
                                dynamicList.remove(position);
                                if(dynamicList.isEmpty()){
                                    reloadDynamicList();
                                }else{
                                    dynamicAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                actionDialog.setCancelColor("#444444");
                actionDialog.show();
            }
        });
        actionDialog.setCancelButton("取消", "#444444", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
            }
        });
        actionDialog.show();
    }

    /**
     * Every flag means "hide". If the first is true, the container and all three panels are
     * hidden. Otherwise the container shows and each panel follows its flag: for example, (false,
     * true, false, true) shows only the network error panel.
     */
    private void showErrorLayout(boolean isHidedAll , boolean isHidedServiceError ,
                                 boolean isHidedNetworkError , boolean isHidedEmptyLayout){
        if(isHidedAll) {
            errorContainer.setVisibility(View.GONE);
            mServiceErrorLayout.setVisibility(View.GONE);
            mNetworkErrorLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        }else{
            errorContainer.setVisibility(View.VISIBLE);
            if(isHidedServiceError){
                mServiceErrorLayout.setVisibility(View.GONE);
            }else{
                mServiceErrorLayout.setVisibility(View.VISIBLE);
            }

            if(isHidedNetworkError){
                mNetworkErrorLayout.setVisibility(View.GONE);
            }else{
                mNetworkErrorLayout.setVisibility(View.VISIBLE);
            }

            if(isHidedEmptyLayout){
                emptyLayout.setVisibility(View.GONE);
            }else{
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Never consumes the back press, so the host's default back handling applies.
     */
    @Override
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * ad监听
     */
    class DynamicAdListener extends AdViewListener {

        /**
         * Listener for the error-page ad view. A received ad makes the view visible, and the click
         * with an action type opens the ad action and reports a banner click. The other callbacks
         * do nothing.
         */
        @Override
        public void onReceiveAd(String responseStr)
        {
            adView.show();
        }

        @Override
        public void onReceiveFailed(int errorCode) {
        }

        @Override
        public void onClickAd() {
        }

        @Override
        public void onCloseAd() {
        }

        @Override
        public void onDisplayAd() {
        }

        @Override
        public void onClickAd(int actionType, String responseStr) {
            // Opens the ad's action using its type and response string, then records the click as
            // successful.
            CommonUtils.openAdAction(getActivity() , actionType , responseStr);
            reportBannerClick(true);
        }
    }

    public int[] getTransferLocation() {
        // Returns the transfer indicator's on-screen position as {x, y}. It needs initTopLayout to
        // have run, since headerHolder is set there.
        int[] loc = new int[2];
        headerHolder.hTransferLayout.getLocationOnScreen(loc);
        return loc;
    }

    private void updateTransferStatus(TransferStatusBean bean) {
        headerHolder.setTransferStatus(bean);
    }

    private void reportVisit(boolean isSuccess) {
        // Sends "visitDynamicTab" with result 1 after a successful load and 0 after a failure.
        Map<String , Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("result", isSuccess ? 1 : 0);
        CommonUtils.reportUserAction("visitDynamicTab" , paramsMap);
    }

    private void reportBannerClick(boolean isSuccess) {
        // Sends "clickDynamicBanner". The only caller passes true, so the result is always 1.
        Map<String , Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("result", isSuccess ? 1 : 0);
        CommonUtils.reportUserAction("clickDynamicBanner" , paramsMap);
    }
}
