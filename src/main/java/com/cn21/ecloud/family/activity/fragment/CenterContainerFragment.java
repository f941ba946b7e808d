/*
 * Hosts the main screen's bottom-tab area: onCreateView builds a tab bar and a fragment switcher,
 * registers one fragment per tab id (1, 3, 4, 5) and selects the starting tab. While resumed, the
 * fragment itself runs as a Runnable on pollHandler, polling message status and feeding the counts
 * to the tab bar's badges. The upload button or an Intent opens an upload menu. EventBus events
 * carrying this class's name then show a floating transfer header that shrinks toward the current
 * tab's transfer icon. Back presses go to the upload menu first, then the guide overlay, then the
 * current tab.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.FamilyGuide;
import com.cn21.ecloud.analysis.bean.TransferStatusBean;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.EncodingConstants;
import com.cn21.ecloud.bean.MessageBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.StatusBarUtils;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.family.activity.TransportActivityV2;
import com.cn21.ecloud.family.activity.fragment.adapter.BottomTabBar;
import com.cn21.ecloud.family.activity.fragment.adapter.SimpleFragmentSwitcher;
import com.cn21.ecloud.family.activity.fragment.adapter.TabChangeListener;
import com.cn21.ecloud.family.activity.fragment.dynamic.DynamicNetErrorTipFragment;
import com.cn21.ecloud.family.activity.fragment.dynamic.FamilyPicTimeFragment;
import com.cn21.ecloud.family.activity.videoplayer.VideoPlayer2Activity;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.MarketingMessageConfig;
import com.cn21.ecloud.family.task.MessageStatusLoader;
import com.cn21.ecloud.filemanage.api.AlbumFileQuery;
import com.cn21.ecloud.support.FileTransferHelper;
import com.cn21.ecloud.support.UploadFragmentSwitcher;
import com.cn21.ecloud.ui.widget.GuideTipView;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.MessageCenter;
import com.cn21.sdk.family.netapi.bean.UsageStats;

import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CenterContainerFragment extends UsageTrackingFragment implements BackPressHandler, Runnable {

	/**
	 * Id of the selected tab, or -1 until one is set. It is restored from the arguments or the
	 * saved state and updated by the tab bar listener. getTransferIconLocation uses it to find the
	 * current tab's fragment.
	 */
	private int selectedTabId = -1;

	/**
	 * Holds the tab content fragments keyed by tab id. It is null until onCreateView, which is why
	 * handleBackPressed and isCurrentTabBusy check it first.
	 */
	private SimpleFragmentSwitcher tabContentManager;
	private View tabWidget;
	private BottomTabBar tabController;
	/**
	 * Built in onCreate rather than with the view, and saved and restored through the
	 * instance-state bundle, so it outlives view recreation.
	 */
	private UploadFragmentSwitcher uploadMenu;

	/**
	 * 上传按钮
     */
	private ImageView uploadButton;
	private GuideTipView guideView;
	private View feedView;
	private View tabView;

	/**
	 * 消息状态轮询任务
	 */
	private MessageStatusLoader pollTask;

	/**
	 * 轮询时间间隔，10分钟
	 */
	private static final long POLL_DELAY = 10 * 60 * 1000;

	/**
	 * 轮询服务生命周期Handler
	 */
	private Handler pollHandler;

	/**
	 * 请求通知的最后一次查询时间
	 */
	private long lastQueryTime = 0;

	/**
	 * Given to the album and cloud tabs. With a == 1, b == 0 shows the bottom bar and the upload
	 * button, and b == 1 hides both. Any other combination is ignored.
	 */
	private ResultCallback tabChangeListener = new ResultCallback() {
		@Override
		public void onResult(int a, int b, Object data) {
			if (a == 1) {
				if (b == 0) {
					tabController.show();
					uploadButton.setVisibility(View.VISIBLE);
				} else if (b == 1) {
					tabController.hide();
					uploadButton.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments pick the initial tab, but a saved state overrides them, so a recreated
		// fragment returns to the last selected tab. A missing key reads as 0, which
		// initTabFragments treats like -1 and falls back to tab 1.
		if (getArguments() != null) {
			selectedTabId = getArguments().getInt("show_tab");
		}
		if (savedInstanceState != null) {
			selectedTabId = savedInstanceState.getInt("CurrentSelectedTabId");
		}
		// mHandler drives the transfer header timer and is dropped in onDestroyView. pollHandler
		// lives until onDestroy.
		mHandler = new Handler();
		pollHandler = new Handler();

		uploadMenu = new UploadFragmentSwitcher((BaseActivity) getActivity());
		uploadMenu.restoreInstanceState(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void run() {
		final Context context = getActivity();
		Log.i("Dynamic12", "开始动态轮询服务");

		if (pollTask == null) {
			pollTask = new MessageStatusLoader(new MessageStatusLoader.StatusListener() {
				@Override
				public void onLoaded(UsageStats stats) {
					Logger2.info("Dynamic12", "轮询任务成功,动态消息：" + stats.todayUpload);
					Logger2.info("Dynamic12", "轮询任务成功,系统消息：" + stats.totalDownload);
					Logger2.info("Dynamic12", "轮询任务成功,精选消息：" + stats.totalUpload);
					// 更新消息徽章
					if(tabController != null) {
						tabController.updateBadges(stats);
					}
					// 轮询任务成功之后，把最后一次查询时间更新为服务器返回时间。
					lastQueryTime = stats.todayDownload;
					Logger2.info("Dynamic12", "轮询任务成功,查询时间：" + lastQueryTime);
					// Persisting the time lets the next round, and onResume, start from it rather
					// than from the in-memory field.
					AppPreferences.setCacheMessageTime(context, lastQueryTime);
				}

				@Override
				public void onError(Exception e) {
					// Failures are only logged. The next scheduled round retries with the stored
					// time unchanged.
					if (e != null) {
						Logger2.info("Dynamic12", "轮询任务失败,异常：" + e.getMessage());
					}
				}
			});
		}

		// Reread on every round, so the value saved by the last successful round is the one used.
		lastQueryTime = AppPreferences.getCacheMessageTime(context);
		// 0 means nothing has been stored yet. The deprecated Date constructor below takes the
		// year minus 1900 and a zero-based month, and reads them in the device's local time zone.
		if (lastQueryTime == 0) {
			// 没有缓存的消息时间时使用默认时间
			Date date = new Date(2018 - 1900, 1, 1, 0, 0, 0);
			lastQueryTime = date.getTime();
		}

		pollTask.loadStatus(lastQueryTime);
		// The next round is scheduled here without waiting for the listener's result.
		pollHandler.postDelayed(this, POLL_DELAY);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uploadMenu.onSaveInstanceState(outState);
		// Stored under the key that onCreate reads back.
		outState.putInt("CurrentSelectedTabId", selectedTabId);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops polling while the fragment is not in the foreground; onResume restarts it.
		pollHandler.removeCallbacks(this);
	}

	@Override
	public void onDestroy() {
		Logger2.info("Dynamic12", "移除轮询任务");
		// Removes any queued round so the handler never calls back into a destroyed fragment, and
		// unregisters from EventBus to mirror onCreate.
		pollHandler.removeCallbacks(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Recreates the handler that onDestroyView set to null when the view is rebuilt.
		if (mHandler == null) {
			mHandler = new Handler();
		}

		// Inflated with a null parent, so the root's layout_ attributes are not resolved against
		// container. The caller attaches the returned view.
		View rootView = inflater.inflate(R.layout.main_layout_center, null);
		tabWidget = rootView.findViewById(R.id.tabs);
		View tabContent = rootView.findViewById(R.id.tabs_content_frame);
		tabController = new BottomTabBar((ViewGroup) tabWidget, (BaseActivity) getActivity());
		tabContentManager = new SimpleFragmentSwitcher((ViewGroup) tabContent, (BaseActivity) getActivity());
		uploadButton = rootView.findViewById(R.id.main_upload_btn);
		uploadButton.setOnClickListener(mOnClickListener);
		// Must run after both controllers exist, because it registers the tabs and selects one.
		initTabFragments();
		return rootView;
	}

	/**
	 * Publishes the tab bar's bottom edge in pixels to the shared EncodingConstants.tabBarBottom.
	 * It does nothing before the view exists, and the value is only meaningful after layout.
	 */
	public void updateTabBarBounds() {
		if (tabWidget == null) {
			return;
		}
		Logger2.debug("info", "mTabWidget.getTop() = " + tabWidget.getTop() + ",mTabWidget.getLeft() = " + tabWidget.getLeft());
		Logger2.debug("info", "mTabWidget.getBottom() = " + tabWidget.getBottom() + ",mTabWidget.getRight() = " + tabWidget.getRight());
		EncodingConstants.tabBarBottom = tabWidget.getBottom();
	}

	/**
	 * Each tab's fragment is first looked up by its tag in the activity's FragmentManager. After a
	 * recreation the restored instance is reused instead of adding a duplicate, and only a new
	 * instance gets first-time setup such as arguments. The tab ids are 1, 3, 4 and 5; there is no
	 * tab 2.
	 */
	private void initTabFragments() {
		DynamicNetErrorTipFragment tab1Fragment;
		String tab1 = tabTag(1);
		tab1Fragment = (DynamicNetErrorTipFragment) getActivityFragmentManager().findFragmentByTag(tab1);
		if (tab1Fragment == null) {
			tab1Fragment = new DynamicNetErrorTipFragment();
			Logger2.debug("CenterContainerFragment", "tab1 is new instance");
		}
		tabContentManager.addTab(1, tab1Fragment, tab1);

		String tab3 = tabTag(3);
		FamilyPicTimeFragment tab3Fragment = (FamilyPicTimeFragment) getActivityFragmentManager().findFragmentByTag(tab3);
		if (tab3Fragment == null) {
			tab3Fragment = new FamilyPicTimeFragment();
			// The album tab gets a copy of this fragment's arguments, such as show_tab, in a new
			// Bundle.
			Bundle b = new Bundle();
			if (getArguments() != null) {
				b.putAll(getArguments());
			}
			tab3Fragment.setArguments(b);
			Logger2.debug("CenterContainerFragment", "tab3 is new instance");
		}
		// Set on new and reused instances alike, so either one reports to tabChangeListener.
		tab3Fragment.setTabListener(tabChangeListener);
		tabContentManager.addTab(3, tab3Fragment, tab3);


        String tab4 = tabTag(4);
        CloudContainerFragment tab4Fragment = (CloudContainerFragment) getActivityFragmentManager().findFragmentByTag(tab4);
        if (tab4Fragment == null) {
            tab4Fragment = new CloudContainerFragment();
            Logger2.debug("CenterContainerFragment", "tab1 is new instance");
        }
        tab4Fragment.addListener(tabChangeListener);

        tabContentManager.addTab(4, tab4Fragment, tab4);

        // 注册消息监听器
		registerMessageListener();

		String tab5 = tabTag(5);
		MoreTabFragment tab5Fragment = (MoreTabFragment) getActivityFragmentManager().findFragmentByTag(tab5);
		if (tab5Fragment == null) {
			tab5Fragment = new MoreTabFragment();
			Logger2.debug("CenterContainerFragment", "tab5 is new instance");
		}
		tabContentManager.addTab(5, tab5Fragment, tab5);

		// Links the bar to the content switcher. The change listener then keeps selectedTabId in
		// step with the bar.
		tabController.attachFragmentSwitcher(tabContentManager);
		tabController.addTabChangeListener(new TabChangeListener() {
			@Override
			public void onChanged(int selectedTab) {
				// Tracks leaving the album tab (3) for another tab. This uses the previous value
				// before it is overwritten on the next line.
				if (selectedTabId == 3 && selectedTab != 3) {
					CommonUtils.trackEventWithParams(getActivity(), "family_ablum_exit", null);
				}
				selectedTabId = selectedTab;
				if (selectedTab == 4) { // 家庭云
					CommonUtils.reportUserAction("fileManage", null);
				}
			}
		});
		// For example, a restored id of 4 selects tab 4, while -1 or 0 selects tab 1.
		if (selectedTabId > 0) {
			tabController.selectTab(selectedTabId);
		} else {
			tabController.selectTab(1);
		}

		loadFamilyData();
	}

	/**
	 * Tab fragments are looked up in the activity's FragmentManager. This needs the fragment to be
	 * attached, since getActivity() is null otherwise.
	 */
	private FragmentManager getActivityFragmentManager() {
		return getActivity().getSupportFragmentManager();
	}

	@Override
	public boolean handleBackPressed() {
		if (uploadMenu.hasVisibleUploadFragment()) {
			uploadMenu.refreshVisibleFragments();
			return true;
		}

		// guideView is set to null in its onDismiss, so a non-null value means a guide may still
		// be on screen.
		if (guideView != null && guideView.getGuide() != null) {
			guideView.getGuide().dismiss();
			return true;
		}

		if (tabContentManager != null) {
			Fragment current = tabContentManager.getCurrentFragment();
			if (current instanceof BackPressHandler) {
				return ((BackPressHandler) current).handleBackPressed();
			}
		}

		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		removeMessageListeners();
		// Drops pending header animations. mHandler is created again in onCreateView.
		mHandler.removeCallbacksAndMessages(null);
		mHandler = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The preference flag is cleared at once, so the upload guide only appears on the first
		// resume after the flag is set.
		needsRefresh = AppPreferences.isTabAllNeedGuide(getActivity());
		if (needsRefresh) {
			AppPreferences.setTabAllNeedGuide(getActivity(), false);
			tabView = tabController.getTab3();
			// The header view is only taken when the current tab is the cloud container.
			Fragment tab4 = tabContentManager.getCurrentFragment();
			if (tab4 instanceof CloudContainerFragment) {
				feedView = ((CloudContainerFragment) tab4).getHeaderView();
			}
			showUploadGuide();
		}

		// 重新读出当前的消息时间，而不是用页面上的变量。
		lastQueryTime = AppPreferences.getCacheMessageTime(getContext());
		// Drops any queued round before posting, so repeated resumes never stack two chains. The
		// first round after a resume runs in 60,000 ms and later ones every POLL_DELAY.
		pollHandler.removeCallbacks(this);
		pollHandler.postDelayed(this, 60000);
	}

	/**
	 * Does nothing before onCreateView has set the upload button. The guide is shown 10 ms later
	 * through the button's message queue, after the current UI work.
	 */
	private void showUploadGuide() {
		if (uploadButton != null) {
			guideView = new GuideTipView((MainPageActivity) getActivity(), new com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener() {
				// On dismiss, clears guideView so back presses stop going to it, and resets the
				// status bar colour to white.
				@Override
				public void onDismiss() {
					guideView = null;
					StatusBarUtils.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), 0);
				}

				@Override
				public void onShown() {
				}
			});
			uploadButton.postDelayed(new Runnable() {
				@Override
				public void run() {
					guideView.show(uploadButton, 1);
				}
			}, 10);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Forwards the Intent to the fragment of each tab id (1, 3, 4, 5) before acting on it
		// here. The null checks cover any tab for which the switcher returns no fragment.
		UsageTrackingFragment tab1 = (UsageTrackingFragment)tabContentManager.getFragment(1);
		if (tab1 != null) {
			tab1.onNewIntent(intent);
		}

		UsageTrackingFragment tab2 = (UsageTrackingFragment)tabContentManager.getFragment(3);
		if (tab2 != null) {
			tab2.onNewIntent(intent);
		}

		UsageTrackingFragment tab3 = (UsageTrackingFragment)tabContentManager.getFragment(4);
		if (tab3 != null) {
			tab3.onNewIntent(intent);
		}

		UsageTrackingFragment tab4 = (UsageTrackingFragment)tabContentManager.getFragment(5);
		if (tab4 != null) {
			tab4.onNewIntent(intent);
		}

		// -1 when the extra is missing. That hits the default branch and keeps the current tab;
		// only ids 1, 3, 4 and 5 switch tabs.
		int tabId = intent.getIntExtra("show_tab", -1);

		switch (tabId) {
			case 1:
				tabController.selectTab(1);
				CommonUtils.trackEventWithParams(getActivity(), "visit_dynamic_tab", null);
				break;
			case 3:
				tabController.selectTab(3);
				break;
			case 4:
				tabController.selectTab(4);
				// The files tab is made now (it may never have been shown), so the filter the
				// Intent asks for reaches it.
				getActivityFragmentManager().executePendingTransactions();
				// The filter type defaults to 0 and is posted with the tag init_filter_type.
				EventBus.getDefault().post(intent.getIntExtra("init_filter_type", 0), "init_filter_type");
				break;
			case 5:
				tabController.selectTab(5);
				break;
			default:
				break;
		}

		// The upload menu opens after any tab switch above.
		if (intent.getBooleanExtra("openUploadMenu", false)) {
			showUploadMenu();
		}
	}

	/**
	 * Describes the home-space upload target for the upload menu. folderName carries this class's
	 * name, the same string that hideUploadMenu and confirmUpload compare against. createTime and
	 * fileSize both hold the session time.
	 */
	private void showUploadMenu() {
		// 弹出上传菜单
		AlbumFileQuery query = new AlbumFileQuery();
		query.createTime = FamilySessionManager.getInstance().getSessionTime();
		query.md5 = "家庭云";
		query.thumbUrl = "家庭云";
		query.fileSize = FamilySessionManager.getInstance().getSessionTime();
		query.fileName = "家庭云";
		query.isHomeSpace = true;
		query.fileType = 1;
		query.folderName = getClass().getName();

		uploadMenu.showUploadFragment(query, R.id.upload_content_frame);
	}

	/**
	 * Shared by the upload button and the transfer header's entry area, which are told apart by
	 * view id. Other ids are ignored.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.main_upload_btn:
					showUploadMenu();
					CommonUtils.trackEvent("upload_button_click");
					break;
				case R.id.enter_transfer_rlyt:
					Intent intent = new Intent(getActivity(), TransportActivityV2.class);
					intent.putExtra("isHomeSpace", true);
					startActivity(intent);
					break;
			}
		}
	};

    /**
     * Finds the current tab's fragment by its tag and asks it where its transfer icon sits, as an
     * [x, y] pair used by hideTransferHeader. It returns null for any other fragment type, such as
     * the more tab (5), or when no fragment is found.
     */
    public int[] getTransferIconLocation() {
        String tab1 = tabTag(selectedTabId);
        Fragment current = getActivityFragmentManager().findFragmentByTag(tab1);
        if (current != null && current instanceof DynamicNetErrorTipFragment) {
            return ((DynamicNetErrorTipFragment) current).getTransferLocation();
        } else if (current != null && current instanceof FamilyPicTimeFragment) {
            return ((FamilyPicTimeFragment) current).getTopBarLocation();
        } else if (current != null && current instanceof CloudContainerFragment) {
            return ((CloudContainerFragment) current).getHeaderLocation();
        } else {
            return null;
        }
    }

    /**
     * Updates the transfer status views only for home-space transfers. Any exception while reading
     * or binding is caught and printed inside onReceive.
     */
    private BroadcastReceiver mTransferStatusChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                TransferStatusBean bean = (TransferStatusBean) intent.getSerializableExtra("transferStatus");
                if (bean != null && bean.isHomeSpace()) {
                    HeaderBar.bindTransferStatus(transferStatusText, transferStatusLayout, bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

	@Subscriber
	public void onEventMainThread(FamilyGuide familyGuide) {
		loadFamilyData();
	}

	private MessageCenter.MessageListener messageListener = new MessageCenter.MessageListener() {
		@Override
		public void onMessage(MessageBean message, List<MessageBean> messages) {
		}
	};

	/**
	 * Called from initTabFragments once per view creation, and paired with removeMessageListeners
	 * in onDestroyView.
	 */
	private void registerMessageListener() {
		MessageCenter.getInstance().addListener(messageListener);
	}

	private void removeMessageListeners() {
		MessageCenter.getInstance().removeListener(messageListener);
	}

	private void loadFamilyData(){
		AppPreferences.getFamilyGuideVersionOnMoreFragment(getContext());
		MarketingMessageConfig.getInstance().getFamilyGuide();
	}

	private static final String TAB_CONTENT_FRAGMENT_PREFIX = "tab_content_fragment_";

	/**
	 * For example, tabTag(3) gives tab_content_fragment_3. initTabFragments and
	 * getTransferIconLocation both depend on this tag to find a tab's fragment.
	 */
	private String tabTag(int tabId) {
		return TAB_CONTENT_FRAGMENT_PREFIX + tabId;
	}

    @Subscriber(tag = "hideUploadMenu")
    public void hideUploadMenu(String className) {
        if (getClass().getName().equals(className)) {
            uploadMenu.hideAllUploadFragments();
        }
    }

    @Subscriber(tag = "confirmUpload")
    public void confirmUpload(FileTransferHelper.UploadInfo info) {
        if (getClass().getName().equals(info.path) && mHandler != null) {
            showTransferHeader(info.uploadCount);
            mHandler.removeCallbacks(mAnimationRunnable);
            mHandler.postDelayed(mAnimationRunnable, 2000);
        }
    }

    /**
     * Set in onResume from the guide preference.
     */
    private boolean needsRefresh = true;
    private Handler mHandler;

    /**
     * Runs on mHandler two seconds after the last confirmUpload.
     */
    private Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            hideTransferHeader();
        }
    };

    /**
     * Skipped when the activity is gone or finishing. Without an icon location the header is
     * removed at once. Otherwise it shrinks toward the icon and is removed when the animation
     * ends.
     */
    private void hideTransferHeader() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            int[] iconLocation = getTransferIconLocation();
            if (iconLocation == null) {
                ((ViewGroup)(getActivity().getWindow().getDecorView())).removeView(mTransferHeaderView);
            } else {
                // Pivot example: an icon at [100, 80] on a screen 1080 pixels wide gives targetX =
                // 100 + 108 = 208 and targetY = 80 - 80 / 2 = 40 (integer division).
                int targetX = (int) (iconLocation[0] + AppState.screenWidth * 0.1);
                int targetY = iconLocation[1] - iconLocation[1] / 2;
                Logger2.verbose("CenterContainerFragment", "targetX== " + targetX + ", targetY== " + targetY);

                // Scales from full size to 5% width and 40% height around that absolute pivot over
                // 500 ms. fillAfter keeps the shrunken frame until the view is removed.
                ScaleAnimation animation = new ScaleAnimation(1.0f, 0.05f, 1.0f, 0.4f, Animation.ABSOLUTE, targetX, Animation.ABSOLUTE, targetY);
                animation.setDuration(500);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The removal is posted rather than done inside the callback, so the view
                        // leaves the decor view after the current animation dispatch finishes.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ((ViewGroup)(getActivity().getWindow().getDecorView())).removeView(mTransferHeaderView);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mTransferHeaderView.startAnimation(animation);
            }

        }
    }

    private View mTransferHeaderView;

    private void showTransferHeader(int uploadCount) {
        // The header view is inflated once and reused by later shows.
        if (mTransferHeaderView == null) {
            mTransferHeaderView = getActivity().getLayoutInflater().inflate(R.layout.transfer_header, null);
            mTransferHeaderView.findViewById(R.id.enter_transfer_rlyt).setOnClickListener(mOnClickListener);
        }

        TextView headerText = mTransferHeaderView.findViewById(R.id.transfer_header_txt);
        // The text only changes for a positive count; otherwise the previous text stays.
        if (headerText != null && uploadCount > 0) {
            headerText.setText(String.valueOf(uploadCount) + "个文件正在上传...");
        }

        // The header is full width and head_height tall, and its top margin of one status bar
        // height places it just below the status bar.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.head_height));
        params.topMargin = CommonUtils.getStatusBarHeight(getActivity());
        // A view can have only one parent, so a header still attached from an earlier show is
        // detached before being added again. The decor view is cast to FrameLayout to match the
        // params.
        if (mTransferHeaderView.getParent() != null) {
            ((ViewGroup) mTransferHeaderView.getParent()).removeView(mTransferHeaderView);
        }
        ((FrameLayout)getActivity().getWindow().getDecorView()).addView(mTransferHeaderView,params);
    }

    private LinearLayout transferStatusLayout;
    private TextView transferStatusText;

	/**
	 * True only when the current tab is a transfer-management fragment showing its transfer page.
	 * Returns false before the view exists.
	 */
	public boolean isCurrentTabBusy() {
		if (tabContentManager != null) {
			Fragment fragment = tabContentManager.getCurrentFragment();
			if (fragment instanceof TransferManageFragment) {
				return ((TransferManageFragment) fragment).isTransferPageShown();
			}
		}

		return false;
	}

	/**
	 * elapsedRealtime of the last QoS toast; 0 means none has been shown yet.
	 */
	private long lastQosTipTime = 0;

	/**
	 * 处理QoS任务成功率
	 */
	@Subscriber(tag = "notify_qos_success")
	public void onTransferTaskAdded(String string) {
		Logger2.debugFormat("CenterContainerFragment", "notify onTransferTaskAdded from %s",string);

		// A tip is only shown while QoS is running, the current tab is not busy, and the top
		// activity is neither the transfer screen nor the video player.
		if (QosManager2.getInstance().isRunning() && !isCurrentTabBusy()
				&& !(ActivityStack.peek() instanceof TransportActivityV2) && !(ActivityStack.peek() instanceof VideoPlayer2Activity)
		) {
			// 2000 ms 内只显示一次
			if (Math.abs(SystemClock.elapsedRealtime() - this.lastQosTipTime) > 2000) {
				// Example: a toast at 10,000 ms suppresses one at 11,500 (a difference of 1,500)
				// and allows one at 12,100. elapsedRealtime is monotonic, so wall-clock changes do
				// not affect this window.
				CommonUtils.showToast(getActivity(), getString(R.string.enjoying_qos_tips));
				this.lastQosTipTime = SystemClock.elapsedRealtime();
			}
		}
		return;
	}
}
