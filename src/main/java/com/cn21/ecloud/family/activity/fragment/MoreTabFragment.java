/*
 * Builds the "more" tab: a family header with badge and remaining storage, a grid of menu entries,
 * an ad banner, an embedded web page with a network-error fallback, and a message red dot. On the
 * first visit a guide overlay is shown over the grid, and the network load waits until that guide
 * is dismissed; otherwise loadData runs at once from onCreateView. Both network tasks run on the
 * application's JIT executor and are handed to the activity's autoCancel. They touch the UI only
 * while the activity is alive. EventBus registration in onCreate and removal in onDestroy bracket
 * the two subscriber methods, which refresh storage and the red dot.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.support.FlowPackHelper;
import com.cn21.ecloud.support.UrlHelper;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.DebugConfig;
import com.cn21.ecloud.bean.UpdateDynamicEvent;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.StatusBarUtils;
import com.cn21.ecloud.family.activity.MessageCenterActivity;
import com.cn21.ecloud.family.activity.SettingActivity;
import com.cn21.ecloud.family.home.FamilyListActivity;
import com.cn21.ecloud.family.home.FamilySettingActivity;
import com.cn21.ecloud.family.home.adapter.MoreTabItemAdapter;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.ui.widget.BackupGuideView;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.TabItem;
import com.cn21.ecloud.ui.widget.MyGridView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.WebViewUtil;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.bean.LoginAccount;
import com.cn21.sdk.family.netapi.bean.MobileInfo;
import com.cn21.videolib.player.effect.ImageTransform;
import com.cyrovio.ads.listener.AdViewListener;
import com.cyrovio.ads.view.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements BackPressHandler so the host can route back presses here: an open guide is closed
 * first, then the grid adapter decides.
 */
public class MoreTabFragment extends DrawerFragment implements BackPressHandler{
    private static final String TAG = "p";
    /**
     * Cast from getActivity in onCreate, so the host must be a BaseActivity; used for Glide, task
     * constructors and autoCancel.
     */
    private BaseActivity mContext;
    /*更多菜单本身*/
    private View rootView;
    private MoreTabItemAdapter itemAdapter;
    /**
     * Replaced on every refreshMenuItems call with a fresh list from buildMenuItems.
     */
    private List menuItems;

    /**
     * Written on the background thread in loadData and read in onPostExecute through
     * updateSizeView; refreshSpaceInfo never assigns the spaceInfo field.
     */
    private MobileInfo mobileInfo;
    private LoginAccount spaceInfo;

    /*控件信息*/
    private ImageView vipIcon;
    private MyGridView itemGrid;
    private ImageView userIcon;
    private TextView nickNameView;
    private ImageView messageRedPoint;

    /**
     * Compared against Family.type when picking the badge and when deciding whether the upgrade
     * entry is listed.
     */
    private long typeNotFormal = 1;

    private AdView adView;
    private LoadingDialog indicator;

    private View webContainer;
    private WebView webView;
    private View networkErrorLayout;
    private Handler handler;

    //类型1 为 非正式版， 类型2 为 正式版
    private long typeFormal = 2;

    private FlowPackHelper moreTabHelper = new FlowPackHelper();

    private BackupGuideView guideView;
    private View guideHighlightView;
    /**
     * 1 when the VIP highlight view is used, 0 for the normal one; passed unchanged to
     * guideView.show.
     */
    private int guideHighlightType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (BaseActivity) getActivity();
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to a
        // destroyed fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.more_tab, null);
        initViews(rootView);

        indicator = new LoadingDialog(getContext());

        // While the guide is pending, only the local menu is built; the network load is deferred
        // to the guide's onDismiss.
        if(AppPreferences.isTabMoreNeedGuide(getContext())){
            refreshMenuItems();
            showGuide();
        } else {
            loadData();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a remark name changed on another screen shows up on return.
        nickNameView.setText(FamilySessionManager.getInstance().getRemarkName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Closes the guide when the tab is hidden, so the overlay does not stay over another tab.
        if (hidden && guideView != null && guideView.getGuide() != null) {
            guideView.getGuide().dismiss();
        }
        super.onHiddenChanged(hidden);
    }

    private void showGuide() {
        guideView = new BackupGuideView((BaseActivity) getActivity(), new com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                // Clearing the preference means the guide shows only until its first dismissal,
                // and the deferred loadData finally runs here.
                AppPreferences.setTabMoreNeedGuide(getContext(), false);
                guideView = null;
                StatusBarUtils.setStatusBarColor(getActivity(),getActivity().getResources().getColor(R.color.white),0);
                loadData();
            }

            @Override
            public void onShown() {

            }
        });
        Family family = FamilySessionManager.getInstance().getFamily();

        if (family != null && family.type == typeNotFormal) {
            vipIcon.setImageResource(R.drawable.moretab_notformalversion_icon);
        } else if (family != null && family.type == typeFormal) {
            vipIcon.setImageResource(R.drawable.moretab_formalversion_icon);
        }

        boolean isVip;
        if (family != null) {
            // Example: type 2 is VIP; type 1 with userRole 1 is not; type 1 with userRole 3 is.
            // With no family, isVip is false and setVip is never called.
            isVip = family.type == 2 || family.userRole != 1;
            guideView.setVip(isVip);
        } else {
            isVip = false;
        }
        if (isVip) {
            guideHighlightView = rootView.findViewById(R.id.guide_highlight_vip);
            guideView.setOffset(0, 0);
            guideHighlightType = 1;
        } else {
            guideHighlightView = rootView.findViewById(R.id.guide_highlight_normal);
            guideView.setOffset(180, 6);
            guideHighlightType = 0;
        }
        // The 100 ms postDelayed on the highlight view gives it time to be laid out before the
        // guide reads its position.
        guideHighlightView.postDelayed(new Runnable() {
            @Override
            public void run() {
                guideView.show(guideHighlightView, guideHighlightType);
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean handleBackPressed() {
        // An open guide consumes the back press; it is not passed on to the adapter.
        if(guideView != null && guideView.getGuide() != null){
            guideView.getGuide().dismiss();
            return true;
        }
        if (itemAdapter!=null) {
            return itemAdapter.handleBackPressed();
        }
        return false;
    }

    private void initViews(View rootView) {
        vipIcon = (ImageView)rootView.findViewById(R.id.moretab_vip_icon);
        itemGrid = (MyGridView) rootView.findViewById(R.id.moretab_itemview_grid);
        //去除GridView 默认背景
        itemGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        userIcon = (ImageView)rootView.findViewById(R.id.moretab_user_icon);
        nickNameView = (TextView) rootView.findViewById(R.id.moretab_nick_name);

        // All four views share one listener, which dispatches on the view id.
        rootView.findViewById(R.id.moretab_to_setting).setOnClickListener(noMultiClickListener);
        rootView.findViewById(R.id.moretab_switch_family).setOnClickListener(noMultiClickListener);
        rootView.findViewById(R.id.top_user_info).setOnClickListener(noMultiClickListener);
        rootView.findViewById(R.id.moretab_message).setOnClickListener(noMultiClickListener);

        com.bumptech.glide.Glide.with(mContext)
                .load(Integer.valueOf(R.drawable.moretab_family_icon_default))
                .transform(new ImageTransform(mContext))
                .into(userIcon);

        adView = (AdView) rootView.findViewById(R.id.my_page_adview);
        adView.setAdViewListener(new AdListener());

        // start() begins loading, but the banner is shown only when AdListener.onReceiveAd fires.
        adView.setTagViewVisible(DebugConfig.showAdTag);
        adView.start();

        webContainer = rootView.findViewById(R.id.my_page_web_container);
        webView = (WebView) rootView.findViewById(R.id.my_webview);
        networkErrorLayout = rootView.findViewById(R.id.network_error_layout);

        messageRedPoint = (ImageView) rootView.findViewById(R.id.moretab_message_pic_redpoint);

        initWebView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Skips every refresh while the activity is gone or finishing.
        if(getActivity() != null && !getActivity().isFinishing()){
            refreshSpaceInfo();
            updateVipIcon();
            refreshMenuItems();
        }
    }

    private void updateVipIcon(){
        Family family = FamilySessionManager.getInstance().getFamily();

        if (family != null && family.type == typeNotFormal) {
            vipIcon.setImageResource(R.drawable.moretab_notformalversion_icon);
        } else if (family != null && family.type == typeFormal) {
            vipIcon.setImageResource(R.drawable.moretab_formalversion_icon);
        }
    }

    //构建MenuItems
    private List<TabItem> buildMenuItems() {
        List<TabItem> menuItems = new ArrayList<>();
        menuItems.add(new TabItem("智能提速", true, R.drawable.moretab_speedup));
        Family family = FamilySessionManager.getInstance().getFamily();
        // Listed exactly when showGuide's isVip would be false for a non-null family: type 1 with
        // userRole 1.
        if (family != null && family.type == typeNotFormal && family.userRole == 1) {
            menuItems.add(new TabItem("会员升级" , false, R.drawable.moretab_gotovip));
        }
        menuItems.add(new TabItem("推荐给好友", true, R.drawable.moretab_sharetofriend));
        menuItems.add(new TabItem("相册备份", false, R.drawable.moretab_albumbackup));
        menuItems.add(new TabItem("个人云盘", false, R.drawable.moretab_personalcloud));
        // Seven days is 604,800,000 ms, which still fits in an int. If the app first started three
        // days ago, the entry gets true as its flag; after eight days, false.
        if ((System.currentTimeMillis() - AppPreferences.getFirstStartAppTime(getActivity())) <= 1000*60*60*24*7) {
            menuItems.add(new TabItem("智能家居", true, R.drawable.moretab_smartmachine));
        } else {
            menuItems.add(new TabItem("智能家居", false, R.drawable.moretab_smartmachine));
        }
        menuItems.add(new TabItem("音乐播放", false, R.drawable.moretab_musicplayer));
        return menuItems;
    }

    //去设置页
    private void openSettings(){
        Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
        startActivity(settingIntent);
    }

    //切换家庭
    private void openFamilyList(){
        Intent intent = new Intent(getActivity(), FamilyListActivity.class);
        // Passes ModeType 2 to FamilyListActivity.
        intent.putExtra("ModeType", 2);
        startActivity(intent);
    }

    //家庭设置
    private void openFamilySetting() {
        Intent intent = new Intent(getActivity(), FamilySettingActivity.class);
        startActivity(intent);
    }

    private void openMessageCenter() {
        // Hides the red dot locally before opening the center; a later update_manager_tab event
        // can show it again.
        messageRedPoint.setVisibility(View.GONE);
        CommonUtils.trackEventWithParams(getContext(), "manager_click_msgcenter", null);
        Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
        startActivity(intent);
    }

    @Subscriber(tag = "updatePicOrFileEvent")
    public void onUpdateCurrentFamilySizeEvent(UpdateDynamicEvent event) {
        Logger2.info(TAG, "EventBus通知更新当前家庭云容量信息");
        // Only eventCode 3 triggers a refresh; other codes are logged and ignored.
        if (event.eventCode == 3) {
            refreshSpaceInfo();
        }
    }

    //刷新容量显示信息
    private void refreshSpaceInfo(){
        // Fetches only the account, keeps the result local and writes the size label directly.
        NetworkAsyncTask<Void, Void, LoginAccount> task = new NetworkAsyncTask<Void, Void, LoginAccount>(mContext){
            Exception exception = null;
            @Override
            protected void onPreExecute() {
                indicator.show();
            }

            @Override
            protected LoginAccount doInBackground(Void... params) {
                LoginAccount spaceInfo = null;
                try {
                    ensureFamilyApi();
                    long familyId = FamilySessionManager.getInstance().getFamilyId();
                    // On failure the exception is kept and null is returned, so onPostExecute
                    // leaves the label as it was.
                    spaceInfo = familyApi.getLoginAccount(familyId);
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
                return spaceInfo;
            }

            @Override
            protected void onPostExecute(LoginAccount spaceInfo) {
                // Returns before dismissing the indicator when the activity is finishing, since
                // its window is going away.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return ;
                }
                if (indicator!=null && indicator.isShowing()) {
                    indicator.dismiss();
                }
                if (spaceInfo!=null && spaceInfo.storageTotal!=null && spaceInfo.storageUsed!=null) {
                    TextView sizeView = (TextView) getActivity().findViewById(R.id.moretab_ecloud_size);
                    // Example: 2 TiB total with 512 GiB used gives free 1.5 TiB, shown as
                    // "空间：1.5T/2T".
                    sizeView.setText("空间："+formatSize(spaceInfo.storageTotal-spaceInfo.storageUsed)+"/"+formatSize(spaceInfo.storageTotal));
                }
            }
        };

        // autoCancel hands the running task to the activity.
        mContext.autoCancel(task.executeOnExecutor(getJITExcutor()));
    }

    //加载数据、更新界面
    private void loadData(){
        NetworkAsyncTask<Void, Void, Void> networkAsyncTask = new NetworkAsyncTask<Void, Void, Void>(mContext) {
            Exception exception;
            @Override
            protected void onPreExecute() {
                indicator.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    ensureFamilyApi();
                    // Both calls share one try, so if getMobileInfo throws, spaceInfo keeps its
                    // previous value.
                    mobileInfo = familyApi.getMobileInfo();

                    long familyId = FamilySessionManager.getInstance().getFamilyId();
                    spaceInfo = familyApi.getLoginAccount(familyId);
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void arg0) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (indicator!=null && indicator.isShowing()) {
                        indicator.dismiss();
                    }
                    updateSizeView();
                    // The menu and badge are rebuilt even when the fetch failed, because they read
                    // the family from the session, not from the fetched data.
                    refreshMenuItems();
                    updateVipIcon();
                }
            }
        };

        mContext.autoCancel(networkAsyncTask.executeOnExecutor(getJITExcutor()));
    }

    //更新menuItems
    private void refreshMenuItems(){
        // The first call creates and attaches the adapter; later calls reuse it and notify it, so
        // the grid keeps the same adapter instance.
        menuItems = buildMenuItems();
        if (itemAdapter == null) {
            itemAdapter = new MoreTabItemAdapter(getContext(), menuItems);
            itemGrid.setAdapter(itemAdapter);
        } else {
            itemAdapter.setData(menuItems);
            itemAdapter.notifyDataSetChanged();
        }
    }

    private void updateSizeView() {
        // The label is looked up through the activity, not rootView; this is called only after
        // onPostExecute has checked the activity.
        TextView sizeView = (TextView) getActivity().findViewById(R.id.moretab_ecloud_size);
        if (spaceInfo!=null && spaceInfo.storageTotal!=null && spaceInfo.storageUsed!=null) {
            sizeView.setText("空间："+formatSize(spaceInfo.storageTotal-spaceInfo.storageUsed)+"/"+formatSize(spaceInfo.storageTotal));
        }
    }

    private String formatSize(long size) {
        // Picks the largest unit whose value is at least 1. K and M are truncated to whole
        // numbers; G and T keep up to two decimals. Examples: 500,000 bytes gives "488K",
        // 5,000,000 gives "4M", and 1,610,612,736 gives "1.5G".
        DecimalFormat df = new DecimalFormat("###.##");
        // The T divisor needs a long literal because 1024^4 overflows int; the G and M divisors
        // fit in int.
        double t = (double) size/(1024L*1024*1024*1024);
        double g =  (double) size/(1024*1024*1024);
        double m = (double)size/(1024*1024);
        if (t<1) {
            if (g<1) {
                if (m<1) {
                    return String.valueOf(size/1024)+"K";
                }
                return String.valueOf((long)m)+"M";
            }
            return df.format(g)+"G";
        }
        return df.format(t)+"T";
    }

    private NoMultiClickListener noMultiClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            switch (v.getId()) {
                case R.id.moretab_to_setting://设置
                    openSettings();
                    break;
                case R.id.moretab_switch_family://切换家庭
                    openFamilyList();
                    break;
                case R.id.top_user_info://家庭信息
                    CommonUtils.trackEventWithParams(getContext(), "manager_click_info", null);
                    openFamilySetting();
                    break;
                case R.id.moretab_message://消息中心
                    openMessageCenter();
                default:
                    break;
            }
        }
    };

    private Executor getJITExcutor() {
        // Assumes the application object is an ApplicationEx; needs an attached activity.
        return ((ApplicationEx) getActivity().getApplication()).getJITExcutor();
    }

    private class AdListener extends AdViewListener {

        @Override
        public void onReceiveAd(String arg0) {
            // The banner is shown only once an ad has arrived.
            adView.show();
        }

        @Override
        public void onCloseAd() {
            super.onCloseAd();
        }

        @Override
        public void onClickAd(int arg0, String arg1) {
            // Hands the click's int and string to CommonUtils.openAdAction, then records a
            // tracking event.
            CommonUtils.openAdAction(getActivity(), arg0, arg1);
            CommonUtils.trackEventWithParams(getContext(), "manager_click_ad", null);
        }
    };

    private void initWebView() {
        // Created here on the thread running onCreateView; onPageFinished uses it to delay showing
        // the web container.
        handler = new Handler();
        WebViewUtil.configureEmbedWebView(webView, (BaseActivity) getActivity());

        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(false);
        // 设置文字大小
        webSettings.setTextZoom(100);
        webView.setFocusable(false);

        String initUrl = UrlHelper.buildWebUrl(mContext.getResources().getString(R.string.mypage_activity_url));
        Logger2.info("WebViewUtil","初次加载WebView url = "+initUrl);
        // The URL comes from a string resource, is built by UrlHelper and resolved by ApiConfig
        // before loading.
        webView.loadUrl(com.cn21.sdk.family.netapi.ApiConfig.resolveUrl(initUrl));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The tag set in onReceivedError stops a later onPageFinished for the failed load
                // from hiding the error layout.
                if ("onReceivedError".equals(view.getTag())) {
                    return;
                }
                // The web container appears only 1000 ms after the page finishes loading.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showWebOrError(false);
                    }
                }, 1000);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebViewUtil.overrideUrlLoading((BaseActivity) getActivity(), view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The tag is set before the error view is shown so that onPageFinished knows this
                // load failed.
                view.setTag("onReceivedError");
                showWebOrError(true);
            }

        });
    }

    private void showWebOrError(boolean showError) {
        // The web container is toggled unconditionally; the error layout only when it exists.
        webContainer.setVisibility(showError ? View.GONE :View.VISIBLE);
        if (networkErrorLayout != null) {
            networkErrorLayout.setVisibility(showError ? View.VISIBLE : View.GONE);
            if (showError) {
                // The listener is installed again on each error display. Clearing the tag before
                // reload lets a successful reload bring the web container back.
                networkErrorLayout.findViewById(R.id.network_refresh_btn).setOnClickListener(new NoMultiClickListener() {
                    @Override
                    public void onNoMultiClick(View v) {
                        webView.setTag(null);
                        webView.reload();
                    }
                });
            }
        }
    }

    @Subscriber(tag = "update_manager_tab")
    public void onEventBusUpdateMesgSt(Boolean state) {
        Logger2.info("Dynamic11","管家Tab收到通知更新消息状态");
        // true shows the red dot and false hides it; a null Boolean would fail on unboxing.
        if (state) {
            messageRedPoint.setVisibility(View.VISIBLE);
        } else {
            messageRedPoint.setVisibility(View.GONE);
        }
    }
}
