/*
 * Hosts the transfer list. Three fragments (in progress, uploaded, downloaded) share one content
 * frame through FragmentSwitcher and are chosen from a ThreeTabView. The TransferManager fetched
 * from SharedObjectStore supplies the completed-upload and completed-download counts shown as tab
 * badges, and selecting those tabs clears them. Each fragment reports selection-mode changes: in
 * EDIT mode the current fragment's data source supplies views that replace the tabs in the header
 * and fill the footer, and NORMAL mode restores them. Back presses go to the current fragment
 * first.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.SelectionModeObserver.ItemMode;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.adapter.FragmentSwitcher;
import com.cn21.ecloud.family.activity.fragment.transfer.TransferDownloadedFragment;
import com.cn21.ecloud.family.activity.fragment.transfer.TransferUploadedFragment;
import com.cn21.ecloud.family.activity.fragment.transfer.TransferingFileFragment;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.ThreeTabView;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 传输列表
 */
public class TransportActivityV2 extends BaseActivity {


    /**
     * Ordinals 0, 1 and 2 serve as both FragmentSwitcher positions and fragment tag suffixes, so
     * the declaration order must match the tab order.
     */
    enum TransferTab {
        TRANSFERING,
        UPLOADED,
        DOWNLOADED
    }

    /**
     * Selects which TransferManager entry is used and is passed to every fragment as an argument.
     */
    private boolean isHomeSpace;

    private HeaderBar titleBarLayout;

    private TransferManager transferModel;

    private FrameLayout mFooterContainer;

    private ThreeTabView tabView;
    private FragmentSwitcher pagerHelper;
    
    
    /**
     * After each switch, refreshMsgCount and refreshBottomView run, so the badges and the header's
     * right-hand menu follow the newly current fragment.
     */
    private ThreeTabView.ThreeTabSelectListener tabClickListener = new ThreeTabView.ThreeTabSelectListener() {

        @Override
        public void onTabSelected(View v, ThreeTabView.ThreeTabType threeTabType) {
            if (threeTabType == ThreeTabView.ThreeTabType.FIRST_TAB) {
                MobclickAgent.onEvent(TransportActivityV2.this,"transfer_list");
                CommonUtils.trackEventWithParams(TransportActivityV2.this,"transfer_list", null);
                pagerHelper.onChanged(TransferTab.TRANSFERING.ordinal());
            } else if (threeTabType == ThreeTabView.ThreeTabType.SECOND_TAB) {
                //点击后未读数目置0
                transferModel.completedUploadCount = 0;

                pagerHelper.onChanged(TransferTab.UPLOADED.ordinal());
            } else if(threeTabType == ThreeTabView.ThreeTabType.THIRD_TAB){
                MobclickAgent.onEvent(TransportActivityV2.this, "download_list");
                CommonUtils.trackEventWithParams(TransportActivityV2.this,"download_list", null);
                // As with the upload count, the download count is zeroed before refreshMsgCount
                // below, so the selected tab's badge clears.
                transferModel.completedDownloadCount = 0;

                pagerHelper.onChanged(TransferTab.DOWNLOADED.ordinal());
            }

            refreshMsgCount();
            refreshBottomView();
        }
    };
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The header's left area acts as back and goes through the same fragment-first
                // handling as the system back key.
                case R.id.head_left_rlyt:
                    onBackPressed();
                    break;
                default:
                    break;
            }

        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transport);

        // Defaults to false, which selects the "transfer" entry; true selects "homeTransfer". The
        // lookup must happen before initView, because its refreshMsgCount reads transferModel.
        isHomeSpace = getIntent().getBooleanExtra("isHomeSpace", false);
        transferModel = (TransferManager) SharedObjectStore.get((isHomeSpace ? "homeTransfer" : "transfer"));

        initView();
        // initFragments uses the pagerHelper created in initView, so the two calls must stay in
        // this order.
        initFragments();

        CommonUtils.reportUserAction("transferList", null);
    }

    private void initView() {
        titleBarLayout = new HeaderBar(this);
        titleBarLayout.hLeftRlyt.setOnClickListener(mOnClickListener);
        titleBarLayout.transferLayout.setVisibility(View.GONE);
        titleBarLayout.hTitle.setText("传输管理");
        titleBarLayout.hBottomLine.setVisibility(View.GONE);

        /*
         * 添加header
         */
        tabView = (ThreeTabView) findViewById(R.id.transit_tab);
        tabView.setOnTabViewClickListener(tabClickListener);
        
        tabView.setTexts("正在传输", "已上传", "已下载");
        refreshMsgCount();

        View container = findViewById(R.id.tabs_content_frame);

        pagerHelper = new FragmentSwitcher((ViewGroup)container, this);

        mFooterContainer = (FrameLayout) findViewById(R.id.footer_container);

    }

    private void initFragments(){
        Bundle args = new Bundle();
        args.putBoolean("isHomeSpace", isHomeSpace);

        // After recreation, fragments restored by the FragmentManager are found by tag and reused
        // rather than duplicated. Only newly created fragments receive the arguments bundle.
        String tag = getFragmentTag(TransferTab.TRANSFERING.ordinal());
        TransferingFileFragment fragment1 = (TransferingFileFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment1 == null) {
            fragment1 = new TransferingFileFragment();
            fragment1.setArguments(args);
        }

        // The observer is attached whether the fragment is new or reused, so the header and footer
        // follow its EDIT/NORMAL changes in both cases.
        fragment1.addObserver(new SelectionModeObserver() {
            @Override
            public void onModeChanged(ItemMode itemMode) {
                switchHeaderMode(itemMode);
                switchFooterMode(itemMode);
            }
        });

        pagerHelper.addTab(
                TransferTab.TRANSFERING.ordinal(),
                fragment1,
                tag);

        String tag2 = getFragmentTag(TransferTab.UPLOADED.ordinal());
        TransferUploadedFragment fragment2 = (TransferUploadedFragment) getSupportFragmentManager().findFragmentByTag(tag2);
        if (fragment2 == null) {
            fragment2 = new TransferUploadedFragment();
            fragment2.setArguments(args);
        }
        fragment2.addObserver(new SelectionModeObserver() {
            @Override
            public void onModeChanged(ItemMode itemMode) {
                switchHeaderMode(itemMode);
                switchFooterMode(itemMode);
            }
        });
        pagerHelper.addTab(TransferTab.UPLOADED.ordinal(),
                fragment2,
                tag2);



        String tag3 = getFragmentTag(TransferTab.DOWNLOADED.ordinal());
        TransferDownloadedFragment fragment3 = (TransferDownloadedFragment) getSupportFragmentManager().findFragmentByTag(tag3);
        if (fragment3 == null) {
            fragment3 = new TransferDownloadedFragment();
            fragment3.setArguments(args);
        }
        fragment3.addObserver(new SelectionModeObserver() {
            @Override
            public void onModeChanged(ItemMode itemMode) {
                switchHeaderMode(itemMode);
                switchFooterMode(itemMode);
            }
        });
        pagerHelper.addTab(TransferTab.DOWNLOADED.ordinal(),
                fragment3,
                tag3);

        // The in-progress tab is shown first and the header menu is then built for it.
        // refreshBottomView reads the current fragment, so it must come after onChanged.
        pagerHelper.onChanged(TransferTab.TRANSFERING.ordinal());
        refreshBottomView();
    }

    /**
     * In EDIT, when the current data source returns a view from createFooterView, the default menu
     * and tabs are hidden and that view fills the header's root container. removeView runs before
     * addView, so the view is not added twice to the same parent. NORMAL shows the menu and tabs
     * again.
     */
    private void switchHeaderMode(ItemMode mode){
        View customMenu=null;
        ViewFactory provider = getCurrentToolbarProvider();
        if (provider != null) {
            customMenu = provider.createFooterView(getLayoutInflater(), titleBarLayout.rootContainer);
        }
        switch (mode){
            case EDIT:

                if (customMenu != null) {
                    titleBarLayout.defaultMenu.setVisibility(View.GONE);
                    tabView.setVisibility(View.GONE);

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    titleBarLayout.rootContainer.removeView(customMenu);
                    titleBarLayout.rootContainer.addView(customMenu, lp);

                }
                break;
            case NORMAL:
                titleBarLayout.defaultMenu.setVisibility(View.VISIBLE);
                tabView.setVisibility(View.VISIBLE);

                if (customMenu != null) {
                    titleBarLayout.rootContainer.removeView(customMenu);
                }
                break;
        }
    }

    /**
     * Only a BaseFileFragment exposes a data source. Any other fragment, or none, gives null, and
     * callers then skip their custom views.
     */
    private ViewFactory getCurrentToolbarProvider() {
        Fragment fragment = pagerHelper.getCurrentFragment();

        if(fragment instanceof BaseFileFragment){
            return ((BaseFileFragment) fragment).getDataSource();
        }
        return null;
    }

    /**
     * The footer is cleared on every mode change. In EDIT it shows the createEmptyView result when
     * there is one; in NORMAL it is hidden. EDIT with no view leaves the footer empty and its
     * visibility unchanged.
     */
    private void switchFooterMode(ItemMode mode){
        View customMenu = null;
        ViewFactory provider = getCurrentToolbarProvider();
        if (provider != null) {
            customMenu = provider.createEmptyView(getLayoutInflater(), mFooterContainer);
        }
        
        mFooterContainer.removeAllViews();
        switch (mode){
            case EDIT:
                if(customMenu!=null){
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    mFooterContainer.addView(customMenu, lp);

                    mFooterContainer.setVisibility(View.VISIBLE);
                }
                
                break;
            case NORMAL:
                mFooterContainer.setVisibility(View.GONE);
                break;
        }
    }
    
    /**
     * Rebuilds the header's right frame from the current data source's createHeaderView. Clearing
     * it first means only one menu is present after each tab change.
     */
    private void refreshBottomView() {
        titleBarLayout.rightFrame.removeAllViews();
        ViewFactory provider = getCurrentToolbarProvider();
        if (provider != null) {
            View menu = provider.createHeaderView(getLayoutInflater(), titleBarLayout.rightFrame);
            if(menu!=null){
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                titleBarLayout.rightFrame.addView(menu, lp);
            }
        }
    }

    private void refreshMsgCount() {

        // Shows the counts held in the shared TransferManager. The tab listener zeroes the
        // selected tab's count before calling this.
        tabView.setSecondMsgNum(transferModel.completedUploadCount);
        tabView.setThirdMsgNum(transferModel.completedDownloadCount);
    }
    
    private String getFragmentTag(int position){
        // For example, the UPLOADED tab gets "TransportActivityV2_1". These stable tags let
        // initFragments find existing fragments again after recreation.
        return this.getClass().getSimpleName()+"_"+position;
    }

    /**
     * A BackPressHandler fragment that returns true consumes the press. Otherwise, when
     * soloActivity() is true, MainPageActivity is started before the default back handling closes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        if (pagerHelper != null) {
            Fragment fragment = pagerHelper.getCurrentFragment();
            if(fragment instanceof BackPressHandler){
                if(((BackPressHandler) fragment).handleBackPressed()){
                    return;
                }
            }
        }

        if (soloActivity()) {
            startActivity(new Intent(this, MainPageActivity.class));
        }
        super.onBackPressed();
    }
}
