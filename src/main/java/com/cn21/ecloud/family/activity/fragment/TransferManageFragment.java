/*
 * Hosts the transfer screen, a three-tab view switching between child fragments for in-progress
 * transfers, uploaded files and downloaded files. Badge counts come from a shared TransferManager.
 * onCreateView fetches that manager, builds the header bar and the tab switcher, then registers
 * the three tab fragments, reusing any that the child FragmentManager restored under the same
 * tags. Each tab fragment reports selection-mode changes to an observer. While editing, that
 * observer replaces the title bar and the activity's bottom tabs with action views from the
 * current tab's ViewFactory. Back presses and new intents are passed on to the tab fragments.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.SelectionModeObserver.ItemMode;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.adapter.FragmentSwitcher;
import com.cn21.ecloud.family.activity.fragment.transfer.DelayedRunnableTask;
import com.cn21.ecloud.family.activity.fragment.transfer.TransferDownloadedFragment;
import com.cn21.ecloud.family.activity.fragment.transfer.TransferUploadedFragment;
import com.cn21.ecloud.family.activity.fragment.transfer.TransferingFileFragment;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.ThreeTabView;
import com.cn21.ecloud.ui.widget.ThreeTabView.ThreeTabType;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class TransferManageFragment extends UsageTrackingFragment implements BackPressHandler {
	private final String TAG = "FamilyTransferFragment";
    private FragmentSwitcher tabAdapter;
    private ThreeTabView tabView;

    /**
     * Source of the completed upload and download counts shown as tab badges; it is looked up in
     * SharedObjectStore and fetched again when an intent sets isChangeHome.
     */
    private TransferManager transferCounter;

    enum TransferTab {
        TRANSFERING,
        UPLOADED,
        DOWNLOADED
    }

    /**
     * Never reassigned here, so the store key is always homeTransfer and new tab fragments receive
     * isHomeSpace true.
     */
    private boolean isHomeSpace = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.transport, container, false);

        // Must be set before initViews, which reads it through refreshTabBadges.
        transferCounter = (TransferManager) SharedObjectStore.get(isHomeSpace ? "homeTransfer" : "transfer");

        initViews(root);
        addTabFragments();

        return root;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (isHomeSpace) {
			CommonUtils.trackEventWithParams(getActivity(), "family_visit_transfer_list", null);
		}
	} 
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if (!hidden) {
			// 传输列表被显示到前台
			CommonUtils.reportUserAction("transferList", null);
		}
		
		// The current tab is cast to DelayedRunnableTask, so it must implement it; its schedule is
		// cancelled while this fragment is hidden and restarted with delay 0 when shown.
		if (tabAdapter != null) {
			DelayedRunnableTask currentFragment = (DelayedRunnableTask) tabAdapter.getCurrentFragment();
			if (currentFragment != null) {
				if (hidden) {
					currentFragment.cancelSchedule();
				} else {
					currentFragment.schedule(0);
				}
			}
		}
	}

    private HeaderBar titleBarViews;
    private FrameLayout mFooterContainer;
    private View tabsView;
    private View mainUploadButton;
    private void initViews(View root) {
    	// Title bar parts not used on this screen are hidden; the right frame is filled later by
    	// refreshHeaderActions.
    	titleBarViews = new HeaderBar(root);
    	titleBarViews.hLeftRlyt.setVisibility(View.GONE);
    	titleBarViews.transferLayout.setVisibility(View.GONE);
    	titleBarViews.hTitle.setText("传输管理");
    	titleBarViews.hBottomLine.setVisibility(View.GONE);
    	
        tabView = (ThreeTabView) root.findViewById(R.id.transit_tab);
        tabView.setOnTabViewClickListener(tabClickListener);
        tabView.setTexts("正在传输", "已上传", "已下载");
        // Shows the counts before any tab has been picked.
        refreshTabBadges();

        View contentsFrame = root.findViewById(R.id.tabs_content_frame);

        tabAdapter = new FragmentSwitcher((ViewGroup) contentsFrame, (BaseActivity) getActivity());
        // Tab fragments live in this fragment's child manager, which is where addTabFragments
        // looks them up by tag.
        tabAdapter.setFragmentManager(getChildFragmentManager());
        
        mFooterContainer = (FrameLayout) root.findViewById(R.id.footer_container);

        // These two views belong to the host activity's layout, not to root; applyFooterMode hides
        // and restores them.
        tabsView = getActivity().findViewById(R.id.tabs);
        mainUploadButton = getActivity().findViewById(R.id.main_upload_btn);
    }

    private ThreeTabView.ThreeTabSelectListener tabClickListener = new ThreeTabView.ThreeTabSelectListener() {
        @Override
        public void onTabSelected(View view, ThreeTabType type) {
            if (type == ThreeTabType.FIRST_TAB) {
                MobclickAgent.onEvent(getActivity(), "transfer_list");
                CommonUtils.trackEventWithParams(getActivity(), "transfer_list", null);
                tabAdapter.onChanged(TransferTab.TRANSFERING.ordinal());
            } else if (type == ThreeTabType.SECOND_TAB) {
                // Opening the uploaded tab clears its count before refreshTabBadges redraws the
                // badge; the downloaded tab does the same for downloads.
                transferCounter.completedUploadCount = 0;
                tabAdapter.onChanged(TransferTab.UPLOADED.ordinal());
            } else if (type == ThreeTabType.THIRD_TAB) {
                MobclickAgent.onEvent(getActivity(), "download_list");
                CommonUtils.trackEventWithParams(getActivity(), "download_list", null);
                transferCounter.completedDownloadCount = 0;
                tabAdapter.onChanged(TransferTab.DOWNLOADED.ordinal());
            }

            refreshTabBadges();
            // Header actions come from the newly selected tab, so they are rebuilt after the
            // switch.
            refreshHeaderActions();
        }
    };

    private void addTabFragments() {
        // One Bundle carrying only isHomeSpace is shared by all newly created tab fragments.
        Bundle args = new Bundle();
        args.putBoolean("isHomeSpace", isHomeSpace);

        FragmentManager fm = getChildFragmentManager();
        String tag = tabFragmentTag(TransferTab.TRANSFERING.ordinal());
        // After recreation the child manager may already hold this fragment under the tag, so it
        // is reused instead of added twice; arguments are set only on a new instance.
        TransferingFileFragment fragment = (TransferingFileFragment) fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = new TransferingFileFragment();
            fragment.setArguments(args);
        }
        // The observer is attached each time onCreateView runs, including on reused fragments.
        fragment.addObserver(new SelectionModeObserver() {
			@Override
			public void onModeChanged(ItemMode itemMode) {
				applyEditMode(itemMode);
				applyFooterMode(itemMode);
			}
		});
        
        tabAdapter.addTab(TransferTab.TRANSFERING.ordinal(), fragment, tag);

        tag = tabFragmentTag(TransferTab.UPLOADED.ordinal());
        TransferUploadedFragment uploadedFragment = (TransferUploadedFragment) fm.findFragmentByTag(tag);
        if (uploadedFragment == null) {
            uploadedFragment = new TransferUploadedFragment();
            uploadedFragment.setArguments(args);
        }
        uploadedFragment.addObserver(new SelectionModeObserver() {
			@Override
			public void onModeChanged(ItemMode itemMode) {
				applyEditMode(itemMode);
				applyFooterMode(itemMode);
			}
		});
        tabAdapter.addTab(TransferTab.UPLOADED.ordinal(), uploadedFragment, tag);

        tag = tabFragmentTag(TransferTab.DOWNLOADED.ordinal());
        TransferDownloadedFragment downloadedFragment = (TransferDownloadedFragment) fm.findFragmentByTag(tag);
        if (downloadedFragment == null) {
            downloadedFragment = new TransferDownloadedFragment();
            downloadedFragment.setArguments(args);
        }
        downloadedFragment.addObserver(new SelectionModeObserver() {
			@Override
			public void onModeChanged(ItemMode itemMode) {
				applyEditMode(itemMode);
				applyFooterMode(itemMode);
			}
		});
        tabAdapter.addTab(TransferTab.DOWNLOADED.ordinal(), downloadedFragment, tag);

        // Starts on the in-progress tab; refreshHeaderActions has to follow because it reads the
        // current tab.
        tabAdapter.onChanged(TransferTab.TRANSFERING.ordinal());

        refreshHeaderActions();
    }

    private void applyEditMode(ItemMode itemMode) {
    	// The footer is requested from the current tab's provider on every call, added in EDIT and
    	// removed in NORMAL; with no provider or no view, edit mode leaves the title bar and tabs
    	// as they are.
    	ViewFactory actionProvider = currentActionProvider();
    	final View footer = actionProvider != null ? actionProvider.createFooterView(getActivity().getLayoutInflater(), titleBarViews.rootContainer) : null;
    	
		switch (itemMode) {
		case NORMAL:
			titleBarViews.defaultMenu.setVisibility(View.VISIBLE);
			tabView.setVisibility(View.VISIBLE);

			if (footer != null) {
	    		titleBarViews.rootContainer.removeView(footer);
	    	}
			break;
		case EDIT:
	    	if (footer != null) {
	    		titleBarViews.defaultMenu.setVisibility(View.GONE);
	    		tabView.setVisibility(View.GONE);

				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
	    		titleBarViews.rootContainer.addView(footer, lp);
	    	}
		default:
			break;
		}
	}
    
    /**
     * Only BaseFileFragment tabs supply a ViewFactory; for any other tab this returns null and the
     * header and footer builders add nothing.
     */
    private ViewFactory currentActionProvider() {
    	Fragment currentFragment = tabAdapter.getCurrentFragment();
    	if (currentFragment instanceof BaseFileFragment) {
    		return ((BaseFileFragment) currentFragment).getDataSource();
    	}
    	return null;
    }
    
    private void applyFooterMode(ItemMode itemMode) {
		ViewFactory actionProvider = currentActionProvider();
		
		View view = actionProvider != null ? actionProvider.createEmptyView(getActivity().getLayoutInflater(), mFooterContainer) : null;
		
		// Cleared first so repeated mode changes never stack footer views.
		mFooterContainer.removeAllViews();
		
		switch (itemMode) {
		case NORMAL:
			mFooterContainer.setVisibility(View.GONE);
			// Leaving edit mode restores the activity's bottom tabs and upload button.
			tabsView.setVisibility(View.VISIBLE);
			mainUploadButton.setVisibility(View.VISIBLE);
			break;
		
		case EDIT:
			// With no empty view from the provider, edit mode leaves the bottom tabs and the
			// container's visibility as they were.
			if (view != null) {
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				mFooterContainer.addView(view, lp);
				mFooterContainer.setVisibility(View.VISIBLE);

				// make sure tabs hided
				tabsView.setVisibility(View.GONE);
				mainUploadButton.setVisibility(View.GONE);
			}
		default:
			break;
		}
	}
    
    private void refreshHeaderActions() {
		// Cleared first so a tab switch never leaves the previous tab's header view behind.
		titleBarViews.rightFrame.removeAllViews();
		
		ViewFactory actionProvider = currentActionProvider();
		
		if (actionProvider != null) {
			View headerView = actionProvider.createHeaderView(getActivity().getLayoutInflater(), titleBarViews.rightFrame);
			
			if (headerView != null) {
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				lp.gravity = Gravity.CENTER;
				titleBarViews.rightFrame.addView(headerView, lp);
			}
		}
	}

    private void refreshTabBadges() {
        tabView.setSecondMsgNum(transferCounter.completedUploadCount);
        tabView.setThirdMsgNum(transferCounter.completedDownloadCount);
    }

    private String tabFragmentTag(int index) {
        // For this class, index 1 gives TransferManageFragment_1; a stable tag is what lets
        // addTabFragments find restored fragments.
        return getClass().getSimpleName() + "_" + index;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (tabAdapter == null) {
            return;
        }

        // The intent goes to each of the three tab fragments, each checked for null because the
        // switcher may not hold it.
        UsageTrackingFragment fragment = (UsageTrackingFragment) tabAdapter.getFragment(TransferTab.TRANSFERING.ordinal());
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }

        UsageTrackingFragment uploadedFragment = (UsageTrackingFragment) tabAdapter.getFragment(TransferTab.UPLOADED.ordinal());
        if (uploadedFragment != null) {
            uploadedFragment.onNewIntent(intent);
        }

        UsageTrackingFragment downloadedFragment = (UsageTrackingFragment) tabAdapter.getFragment(TransferTab.DOWNLOADED.ordinal());
        if (downloadedFragment != null) {
            downloadedFragment.onNewIntent(intent);
        }

        // isChangeHome re-fetches the counter from the store and redraws the badges.
        if (intent.getBooleanExtra("isChangeHome", false)) {
            transferCounter = (TransferManager) SharedObjectStore.get(isHomeSpace ? "homeTransfer" : "transfer");
            refreshTabBadges();
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (tabAdapter == null) {
            return false;
        }

        Fragment currentFragment = tabAdapter.getCurrentFragment();
        // Only the current tab may consume the back press; returning false lets the caller handle
        // it.
        if (currentFragment != null && currentFragment instanceof BackPressHandler) {
            return ((BackPressHandler) currentFragment).handleBackPressed();
        }

        return false;
    }

    public boolean isTransferPageShown() {
        if (tabAdapter == null) {
            return false;
        }

        Fragment currentFragment = tabAdapter.getCurrentFragment();

        // True only when this fragment is visible, the current tab is the in-progress one and that
        // tab is not itself hidden.
        return !isHidden() && currentFragment instanceof TransferingFileFragment && !currentFragment.isHidden();
    }
}
