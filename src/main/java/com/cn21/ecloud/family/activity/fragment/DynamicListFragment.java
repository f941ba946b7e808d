/*
 * Shows a paged feed of cloud dynamics in a pull-to-refresh list. The list is first filled from a
 * local cache, then from the platform service in pages of 30. Refresh and load-more from the list
 * listener, and the error layout's refresh button, all go through loadDynamics. Its background
 * task fetches the page after nextTimeStamp and, on a successful refresh, rewrites the cache and
 * the stored refresh time. On the UI thread the result is appended to dynamicList, and the outcome
 * picks the error layout, the error tip header or a toast. A top padding can arrive before the
 * view exists, so it is kept in a pending field, saved across instance state and applied when the
 * list is built.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.CloudDynamicList;
import com.cn21.ecloud.analysis.bean.Dynamic;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.cache.DynamicListCache;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.DynamicListAdapter;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

public class DynamicListFragment extends UsageTrackingFragment implements FragmentPaddingListener {

	protected XListView mListView;
	private DynamicListAdapter dynamicAdapter;
	protected LinearLayout mErrorLayout;
	protected TextView mFeedingBackBtn;
	protected TextView mRefreshBtn;
	private View errorTipHeader;
	/**
	 * Tracks whether errorTipHeader is attached to the list, so it is added at most once and only
	 * removed when present.
	 */
	private boolean errorHeaderShown = false;

	private BaseActivity mContext;
	/**
	 * Time text passed to the list on each updatePullLoadState call; it comes from the stored last
	 * refresh time, or now when none is stored, and is reset to now after a refresh that returned
	 * data.
	 */
	private String refreshTime;
	
	/**
	 * Backing list of the adapter; a refresh result replaces it with a new list object, so a new
	 * adapter has to be built to show it.
	 */
	private List<Dynamic> dynamicList = new ArrayList<Dynamic>();
	/**
	 * Paging cursor: -1 asks for the first page, and after each non-empty result it becomes that
	 * page's minTimeStamp, so load-more continues from the last page received.
	 */
	private long nextTimeStamp = -1;
	private final int PAGE_SIZE = 30;
	private final int MODE_REFRESH = 0;
	private final int MODE_LOAD_MORE = 1;
	/**
	 * Read by the background task and by showLoadResult when they run, so it must be set before
	 * loadDynamics is called.
	 */
	private int loadMode = MODE_REFRESH;
	/**
	 * -1 means nothing to apply; any other value is pushed into the list in initViews.
	 */
	private int pendingPaddingTop = -1;
	private int pendingOutlineBottomMargin = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the values written in onSaveInstanceState so a recreated view gets the same
		// padding and margin.
		if (savedInstanceState != null) {
			pendingPaddingTop = savedInstanceState.getInt("mListViewPendingPaddingTop");
			pendingOutlineBottomMargin = savedInstanceState.getInt("mListViewOutlineBottomMargin");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mContext = (BaseActivity) getActivity();
		
		View view = inflater.inflate(R.layout.cloud_dynamic_fragment, null);
		initViews(view);
		
		// Cached items are shown before any network load; this needs mListView, so it must follow
		// initViews.
		loadCachedDynamics();
		applyHeadHeight();		

		return view;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			// Stay time is reported on hide only when takeVisibleDuration returns a positive
			// value.
			long duration = takeVisibleDuration();
			if (duration > 0) {
				Map<String, Object> eventValues = new HashMap<String, Object>();
				eventValues.put("moduleCode", "personalDynamic");
				eventValues.put("stayTime", duration);
				
				CommonUtils.reportUserAction("firstLevelModuleUse", eventValues);
			}
		}
	}

	private void applyHeadHeight() {
		int headHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_head_height);
		
		mListView.startRefresh(headHeight);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		// Same report as on hide, so visible time is also counted when the fragment stops while
		// shown.
		long duration = takeVisibleDuration();
		if (duration > 0) {
			Map<String, Object> eventValues = new HashMap<String, Object>();
			eventValues.put("moduleCode", "personalDynamic");
			eventValues.put("stayTime", duration);
			
			CommonUtils.reportUserAction("firstLevelModuleUse", eventValues);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putInt("mListViewPendingPaddingTop", pendingPaddingTop);
		outState.putInt("mListViewOutlineBottomMargin", pendingOutlineBottomMargin);
	}

	private void initViews(View root) {		
		
		mListView = (XListView) root.findViewById(R.id.dynamic_listview);
		mListView.setDivider(null);
		mListView.setPullLoadEnable(true);
		// Hook for subclasses, run before any adapter is set so they can add list headers first.
		setupListView();
		
		mListView.setAdapter(null);
		mListView.setXListViewListener(listViewListener);
		// Applies padding or margin that arrived through setPaddingTop or saved state before this
		// view existed.
		if (pendingPaddingTop != -1) {
			mListView.setPaddingTop(pendingPaddingTop);
		}
		if (pendingOutlineBottomMargin != -1) {
			mListView.setOutlineBottomMargin(pendingOutlineBottomMargin);
		}
		
		mErrorLayout = (LinearLayout) root.findViewById(R.id.service_error_layout);
		mFeedingBackBtn = (TextView) root.findViewById(R.id.feeding_back);
		mRefreshBtn = (TextView) root.findViewById(R.id.refresh_btn);
		mFeedingBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openFeedbackPage(mContext);
			}
		});
		mRefreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads with whatever loadMode and nextTimeStamp were last set; the button
				// changes neither.
				loadDynamics();
			}
		});
		
		// Built once here, but only attached to the list by showErrorHeader.
		errorTipHeader = LayoutInflater.from(mContext).inflate(R.layout.error_tip_header, null);
		((TextView) errorTipHeader.findViewById(R.id.error_tip_tv)).setText("文件刷不出来？点击反馈>");
		errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
		errorTipHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openFeedbackPage(mContext);
				
				hideErrorHeader();
			}
		});
		errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideErrorHeader();
			}
		});
	}
	
	protected void setupListView() {
		
	}
	
	/** 加载缓存数据 */
	private void loadCachedDynamics() {
		
		// A missing cache leaves the empty initial list in place.
		CloudDynamicList cachedList = DynamicListCache.create().getDynamicList();
		if (cachedList != null) {
			dynamicList = cachedList.dynamicList;
		}
		
		long time = AppPreferences.getLastCloudDynamicTime(mContext);
		// -1 means no refresh time has been stored yet, so the current time is shown instead.
		if (time == -1) {
			refreshTime = DateUtil.formatTimestamp(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		} else {
			refreshTime = DateUtil.formatTimestamp(time, "yyyy-MM-dd HH:mm:ss");
		}
		updatePullLoadState(PAGE_SIZE, dynamicList.size());
		refreshAdapter();
	}
	
	/**
	 * A full page suggests more may exist: with PAGE_SIZE 30, a page of 30 keeps load-more on,
	 * while a page of 12 turns it off.
	 */
	private void updatePullLoadState(int pageSize, int size) {
		if (size >= pageSize) {
			mListView.setPullLoadEnable(true);
		} else {
			mListView.setPullLoadEnable(false);
		}
		mListView.setRefreshTime(refreshTime);
	}
	
	private void loadDynamics() {
		NetworkAsyncTask loadTask = new NetworkAsyncTask(mContext) {

			// Set in loadInBackground and read in showLoadResult to choose the error display.
			private Exception loadException;
			// Checked before the network call, so a cancel that lands first skips the request.
			private boolean cancelled;

			@Override
			public void cancel() {
				cancelled = true;
				super.cancel();
			}
			
			@Override
			protected void onPreExecute() {
			}
			
			@Override
			protected Object doInBackground(Object[] params) {
				return loadInBackground((Void[]) params);
			}

			protected CloudDynamicList loadInBackground(Void... params) {
				CloudDynamicList result = null;
				try {
					ensurePlatformService();
					if (!cancelled) {
						result = mPlatformService.getCloudDynamicList(nextTimeStamp, 1, PAGE_SIZE);
					}
				} catch (CancellationException exception) {
					loadException = exception;
					exception.printStackTrace();
				} catch (ECloudResponseException exception) {
					loadException = exception;
					exception.printStackTrace();
				} catch (IOException exception) {
					loadException = exception;
					exception.printStackTrace();
				}
				
				// 如果是刷新，替换缓存
				if (loadException == null && loadMode == MODE_REFRESH) {
					DynamicListCache.create().replaceDynamicList(result);
					AppPreferences.setLastCloudDynamicTime(DynamicListFragment.this.mContext, System.currentTimeMillis());
				}
				
				return result;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				showLoadResult((CloudDynamicList) result);
			}
			
			
			protected void showLoadResult(CloudDynamicList newData) {
				// The host activity is closing, so no views are touched.
				if (DynamicListFragment.this.mContext.isFinishing()) {
					return;
				}
				
				// Stops both list indicators first; for a refresh with a result this also swaps in
				// an empty list before the new items are appended.
				onLoadResult(loadMode, newData);
				
				// Items are appended to the fresh empty list after a refresh, or to the items
				// already shown after load-more.
				if (newData != null && newData.amount > 0) {
					nextTimeStamp = newData.minTimeStamp;
					dynamicList.addAll(newData.dynamicList);
					refreshAdapter();
					
					hideErrorHeader();
					mErrorLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if (loadException != null) {
					if (loadException != null
							&& loadException instanceof ECloudResponseException) {
						// 服务端相应错误
						if (dynamicList.size() <= 0) {
							hideErrorHeader();
							mErrorLayout.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							showErrorHeader();
							mErrorLayout.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
					} else {
						// 网络错误请重试
						CommonUtils.showToast(getActivity(), "网络错误，请重试");
					}
				} else {
					// No exception and no items (null or amount 0) means there is nothing more to
					// load, so load-more is turned off.
					Toast.makeText(DynamicListFragment.this.mContext, "无数据", Toast.LENGTH_SHORT).show();
					mListView.setPullLoadEnable(false);
					hideErrorHeader();
					mErrorLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}
			}
		};
		// The task runs on the activity's main executor, and the returned task is handed to the
		// activity's autoCancel.
		mContext.autoCancel(loadTask.executeOnExecutor(mContext.getMainExecutor(), new Void[0]));
	}
	
	/**
	 * A null adapter, set by onRefresh, makes this build a new adapter on the current dynamicList;
	 * otherwise the existing adapter is notified.
	 */
	private void refreshAdapter() {
		if (dynamicAdapter == null) {
			dynamicAdapter = new DynamicListAdapter(mContext, dynamicList);
			mListView.setAdapter(dynamicAdapter);
		} else {
			dynamicAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Pull-load state follows the size of the latest page only, not the whole list; an empty or
	 * failed refresh keeps the old list and time.
	 */
	private void onLoadResult(int loadMode, CloudDynamicList result) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		
		if (loadMode == MODE_REFRESH && result != null) {
			refreshTime = DateUtil.formatDateTime(new Date());
			dynamicList = new ArrayList<Dynamic>();
		}
		if (result != null) {
			updatePullLoadState(PAGE_SIZE, result.dynamicList.size());
		}
	}
	
	XListView.RefreshListener listViewListener = new XListView.RefreshListener() {
		@Override
		public void onRefresh() {
			// Refresh restarts from the first page and drops the adapter, because onLoadResult
			// will replace dynamicList with a list object the old adapter does not hold.
			nextTimeStamp = -1;
			dynamicAdapter = null;
			loadMode = MODE_REFRESH;
			loadDynamics();
		}
		
		@Override
		public void onLoadMore() {
			// nextTimeStamp is kept, so the next page starts after the last one loaded.
			loadMode = MODE_LOAD_MORE;
			loadDynamics();
		}
	};
	
	/**
	 * Before onCreateView the list is null, so the value is kept for initViews.
	 */
	private void setPendingPaddingTop(int paddingTop) {
		if (mListView != null) {
			mListView.setPaddingTop(paddingTop);
		} else {
			pendingPaddingTop = paddingTop;
		}
	}
	
	@Override
    public void setPaddingTop(int paddingTop) {
	    setPendingPaddingTop(paddingTop);
    }
	
	private void showErrorHeader() {
		if (mListView != null && errorTipHeader != null
				&& !errorHeaderShown) {
			mListView.addHeaderView(errorTipHeader);
			errorHeaderShown = true;
		}
	}
	
	private void hideErrorHeader() {
		if (mListView != null && errorTipHeader != null
				&& errorHeaderShown) {
			mListView.removeHeaderView(errorTipHeader);
			errorHeaderShown = false;
		}
	}
}
