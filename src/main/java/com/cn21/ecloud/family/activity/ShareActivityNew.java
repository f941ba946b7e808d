/*
 * Hosts two tabs, files shared with the user and files the user shared, as fragments inside a
 * FragmentSwitcher. The head view's buttons switch between them through selectTab() and
 * onTabChanged(). Each fragment reports selection-mode changes to an observer, which rebuilds the
 * header and footer from the current fragment's ViewFactory. While the activity lives, a local
 * broadcast receiver passes transfer status to the head view. onCreate also forwards push-message
 * extras from the launching intent.
 */
package com.cn21.ecloud.family.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.cn21.ecloud.analysis.bean.TransferStatusBean;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.PaddingTopListener;
import com.cn21.ecloud.family.activity.fragment.ShareFileReceivedFragment;
import com.cn21.ecloud.family.activity.fragment.ShareSentFragment;
import com.cn21.ecloud.family.activity.fragment.adapter.FragmentSwitcher;
import com.cn21.ecloud.family.service.TransferService2;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.support.PlatformServiceCaller;
import com.cn21.ecloud.ui.widget.ShareHeadView;
import com.cn21.ecloud.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivityNew extends BaseActivity {
	
	enum ShareTab{
		SHARE,
		BESHARE
	}
	
    /**
     * Views from the current fragment's ViewFactory are placed in this head view and footer
     * container, replacing the defaults while a fragment is in edit mode.
     */
    private ShareHeadView shareHeadView;
    private ViewGroup footerContainer;
    
    private FragmentSwitcher contentFragmentSwitcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_share);
        
        // initView() must run before initFragments() because it creates contentFragmentSwitcher,
        // which initFragments() fills.
        initView();
        
        initFragments();
        
        // Registered here and unregistered in onDestroy, so transfer updates only reach a live
        // activity.
        registerTransferReceiver();

        Intent intent = getIntent();
        if (intent != null) {
            // A non-empty pushMsgId is passed to PlatformServiceCaller. When fromPush is true, all
            // of the intent's extras are rebroadcast as ecloud.ACTION_PUSH_MSG_CLICK.
            String msgId = intent.getStringExtra("pushMsgId");
            if (!TextUtils.isEmpty(msgId)) {
                PlatformServiceCaller caller = new PlatformServiceCaller(this);
                caller.callPlatformService(msgId, null);
            }

            if (intent.getBooleanExtra("fromPush", false)) {
                Intent broadcast = new Intent("ecloud.ACTION_PUSH_MSG_CLICK");
                broadcast.putExtras(intent.getExtras());
                sendBroadcast(broadcast);
            }
        }
    }

    @Override
    public void onDestroy(){
        // The receiver is removed and the firstLevelModuleUse event reported, with module code
        // "shareFile" and the stay time, before the base teardown runs.
        unregisterTransferReceiver();

        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("moduleCode", "shareFile");
        eventValues.put("stayTime", super.getStayTime());
        CommonUtils.reportUserAction("firstLevelModuleUse", eventValues);
        super.onDestroy();
    }

    private void initView() {
    	shareHeadView = new ShareHeadView(this);
    	// The received tab starts selected, which matches the onTabChanged(BESHARE) call at the
    	// end of initFragments().
    	shareHeadView.beshare.setSelected(true);
        shareHeadView.share.setSelected(false);
        shareHeadView.share.setOnClickListener(mOnClickListener);
        shareHeadView.beshare.setOnClickListener(mOnClickListener);
        shareHeadView.hLeftRlyt.setOnClickListener(mOnClickListener);
        shareHeadView.hHeadTransferRlyt.setOnClickListener(mOnClickListener);
        footerContainer = (ViewGroup) findViewById(R.id.footer_container);
        
        View fragmentContainer = findViewById(R.id.tabs_content_frame);
        contentFragmentSwitcher = new FragmentSwitcher((ViewGroup) fragmentContainer, this);
        
        // 更新传输状态
        TransferStatusBean transferStatus = TransferService2.getTransferStatus(false);
        if (transferStatus != null) {
            updateTransferStatus(transferStatus);
        }

        // 在显示传输按钮布局，更新一下Fragment的padding
        shareHeadView.hHeadTransferRlyt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                List<Fragment> attachedFragments = contentFragmentSwitcher.getAllFragments();
                if (attachedFragments != null) {
                    for (Fragment fragment : attachedFragments) {
                        if (fragment instanceof PaddingTopListener) {
                            ((PaddingTopListener) fragment).setPaddingTop((int) getResources().getDimension(R.dimen.head_height));
                        }
                        
                        if (fragment instanceof ShareFileReceivedFragment) {
                        	((ShareFileReceivedFragment) fragment).setLocation(getTransferLocation());
                        }
                    }
                }
                

                shareHeadView.hHeadTransferRlyt.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
    
    private void initFragments() {
		// Tags are "Share_content_fragment_1" for received and "Share_content_fragment_2" for
		// sent. A fragment the FragmentManager still holds under its tag is reused. Only a newly
		// created fragment gets the selection-mode observer attached here.
		String shareReceivedFragmentTag = getFragmentTag(1);
		ShareFileReceivedFragment shareReceivedFragment = (ShareFileReceivedFragment) getSupportFragmentManager().findFragmentByTag(shareReceivedFragmentTag);
        if (shareReceivedFragment == null) {
        	shareReceivedFragment = new ShareFileReceivedFragment();
            
            shareReceivedFragment.addObserver(new SelectionModeObserver() {
                @Override
                public void onModeChanged(ItemMode itemMode) {
                    updateHeader(itemMode);
                    updateFooter(itemMode);
                }
            });
        }
        // Tabs are keyed by enum ordinal: SHARE is 0 and BESHARE is 1.
        contentFragmentSwitcher.addTab(ShareTab.BESHARE.ordinal(), shareReceivedFragment, shareReceivedFragmentTag);
	
		
		String shareSentFragmentTag = getFragmentTag(2);
		ShareSentFragment shareSentFragment = (ShareSentFragment) getSupportFragmentManager().findFragmentByTag(shareSentFragmentTag);
        if (shareSentFragment == null) {
        	shareSentFragment = new ShareSentFragment();
        	
        	shareSentFragment.addObserver(new SelectionModeObserver() {
                @Override
                public void onModeChanged(ItemMode itemMode) {
                    updateHeader(itemMode);
                    updateFooter(itemMode);
                }
            });
        }
        contentFragmentSwitcher.addTab(ShareTab.SHARE.ordinal(), shareSentFragment, shareSentFragmentTag);
        
        // The received tab is shown without going through selectTab(), because initView() already
        // set the head buttons.
        onTabChanged(ShareTab.BESHARE);
	}
    
    /**
     * The transfer button is visible only on the received tab. The head buttons are updated first,
     * then onTabChanged() switches the content.
     */
    private void selectTab(ShareTab tab) {
        switch (tab){
            case SHARE:
                shareHeadView.beshare.setSelected(false);
                shareHeadView.share.setSelected(true);
                shareHeadView.hHeadTransferRlyt.setVisibility(View.GONE);
                break;
            case BESHARE:
                shareHeadView.beshare.setSelected(true);
                shareHeadView.share.setSelected(false);
                shareHeadView.hHeadTransferRlyt.setVisibility(View.VISIBLE);
                break;
        }

        onTabChanged(tab);
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
        	 switch(v.getId()){
                 case R.id.share:
                     selectTab(ShareTab.SHARE);
                     break;
                 case R.id.beshare:
                     selectTab(ShareTab.BESHARE);
                     break;
                 case R.id.head_transfer_rlyt:
                     Intent intent = new Intent(ShareActivityNew.this, TransportActivityV2.class);
                     startActivity(intent);
                     break;
                 case R.id.header_rlt:
                     onBackPressed();
                     break;
        	 }
        }
    };
    
    /**
     * 切换tab后，更新View
     * 
     * @param newTab 新选中的tab
     */
    public void onTabChanged(ShareTab newTab) {
        if(newTab == ShareTab.BESHARE) {
            MobclickAgent.onEvent(ShareActivityNew.this, "beshare_click");
            CommonUtils.trackEventWithParams(ShareActivityNew.this, "beshare_click", null);
        } else if(newTab == ShareTab.SHARE) {
            MobclickAgent.onEvent(ShareActivityNew.this, "share_click");
            CommonUtils.trackEventWithParams(ShareActivityNew.this, "share_click", null);
        }

        contentFragmentSwitcher.onChanged(newTab.ordinal());
        updateHeadRightView();
    }
    
    @Override
    public void onBackPressed() {
        // The current fragment gets the first chance to consume back. Only when it returns false
        // does the activity leave. When soloActivity() is true, the activity opens
        // MainPageActivity and finishes; otherwise it plays the slide-out animation and goes back
        // normally.
        if (contentFragmentSwitcher != null) {
            Fragment currentFragment = contentFragmentSwitcher.getCurrentFragment();
            if (currentFragment instanceof BackPressHandler) {
                if (((BackPressHandler) currentFragment).handleBackPressed()) {
                    return;
                }
            }
        }

        if (soloActivity()) {

            startActivity(new Intent(this, MainPageActivity.class));

            finish();
        } else {
            overridePendingTransition(0, R.anim.activity_translate_right_out);
            super.onBackPressed();
        }
    }
    
    private void registerTransferReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn21.ecloud.action.UPDATE_TRANSFER_STATUS");
        filter.setPriority(1000);
        LocalBroadcastManager.getInstance(this).registerReceiver(mTransferStatusChangeBroadcastReceiver, filter);
    }
    
    private void unregisterTransferReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTransferStatusChangeBroadcastReceiver);
    }
    
    private BroadcastReceiver mTransferStatusChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Statuses that are null or marked as home space are ignored. Any exception, such
                // as a failed cast of the extra, is printed and dropped.
                TransferStatusBean status = (TransferStatusBean) intent.getSerializableExtra("transferStatus");

                if (status != null && !status.isHomeSpace()) {
                    // 更新view status
                    updateTransferStatus(status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void updateTransferStatus(TransferStatusBean status) {
        shareHeadView.showTransferStatus(status);
    }
    
    /**
     * 获取子Fragment的tag
     * 
     * @param tabIndex tab索引
     * @return tag
     */
    private String getFragmentTag(int tabIndex) {
        return "Share_content_fragment_" + tabIndex;
    }
    
    /**
     * Returns the data source of the current fragment when it is a BaseFileFragment, else null.
     * With null, the header, footer and head-right updates add nothing.
     */
    private ViewFactory getCurrentActionProvider() {
        Fragment currentFragment = contentFragmentSwitcher.getCurrentFragment();
        
        if (currentFragment instanceof BaseFileFragment) {
            return ((BaseFileFragment) currentFragment).getDataSource();
        } else {
        	return null;
        }
    }
    
    /**
     * In EDIT mode, the view from createFooterView replaces the default menu in hHeader, filling
     * it and centred vertically. This happens only if the factory returned a view. NORMAL shows
     * the default menu again.
     */
    private void updateHeader(SelectionModeObserver.ItemMode itemMode) {
        View footerView = null;
        ViewFactory viewFactory = getCurrentActionProvider();
        if (viewFactory != null) {
            footerView = viewFactory.createFooterView(getLayoutInflater(), shareHeadView.hHeader);
        }

        switch (itemMode) {
            case EDIT:
                if (footerView != null) {
                    shareHeadView.hHeaderDefaultMenu.setVisibility(View.GONE);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    shareHeadView.hHeader.addView(footerView, lp);
                }
                break;
            case NORMAL:
                shareHeadView.hHeaderDefaultMenu.setVisibility(View.VISIBLE);
                if (footerView != null) {
                    shareHeadView.hHeader.removeView(footerView);
                }
                break;
            default:
                break;
        }
    }
    
    private void updateFooter(SelectionModeObserver.ItemMode itemMode) {
        View footerView = null;
        ViewFactory viewFactory = getCurrentActionProvider();

        if (viewFactory != null) {
            footerView = viewFactory.createEmptyView(getLayoutInflater(), footerContainer);
        }

        // The container is cleared before every change, so it holds at most one view. In EDIT mode
        // with no view from the factory, the container ends empty and keeps its previous
        // visibility.
        footerContainer.removeAllViews();

        switch (itemMode) {
            case EDIT:
                if (footerView != null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER_VERTICAL;

                    footerContainer.addView(footerView, lp);
                    footerContainer.setVisibility(View.VISIBLE);
                }
                break;
            case NORMAL:
                footerContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
    
    private void updateHeadRightView() {
    	// The area is cleared and hidden first, and shown again only when the current factory
    	// supplies a header view. A tab without one therefore leaves no stale view behind.
    	shareHeadView.headRightFlyt.removeAllViews();
    	shareHeadView.headRightFlyt.setVisibility(View.GONE);
    	
        ViewFactory viewFactory = getCurrentActionProvider();
        if (viewFactory != null) {
            View headerView = viewFactory.createHeaderView(getLayoutInflater(), shareHeadView.headRightFlyt);
            if (headerView != null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                shareHeadView.headRightFlyt.addView(headerView, lp);

                shareHeadView.headRightFlyt.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private int[] getTransferLocation() {
    	// Holds the transfer button's on-screen position, x then y. The values are only meaningful
    	// after layout.
    	int[] location = new int[2];
    	shareHeadView.hHeadTransferRlyt.getLocationOnScreen(location);
    	return location;
    }
}
