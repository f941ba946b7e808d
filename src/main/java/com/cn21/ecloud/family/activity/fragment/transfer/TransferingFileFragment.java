/*
 * Shows the tasks of one shared transfer manager as a selectable list, keeping tasks in state 4
 * out of view, and lets the user start, pause or delete them one at a time, in bulk or through a
 * top-right menu. loadTasks turns each manager snapshot into a ProgressData, orders and groups
 * them, and passes visibleTasks to the list worker through notifyDataSetChanged, which builds the
 * adapter on first use. A self-reposting run loop repeats that reload every 3000 ms while the page
 * is visible. Entering edit mode stops the loop so selections survive; exitEditMode or a cancelled
 * delete reposts it. One selection state is shared by the list worker, the checkbox worker, the
 * count bar and the footer buttons, and after each reload the failed tasks decide whether a
 * feedback tip shows.
 */
package com.cn21.ecloud.family.activity.fragment.transfer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.a.transfer.TransferSnapshot;
import com.cn21.a.transfer.TransferTarget;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.ProgressData;
import com.cn21.ecloud.common.adapter.CheckboxListWorker;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.upload.DownloadContext;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.upload.UploadContext;
import com.cn21.ecloud.upload.UploadTaskInfo;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.listworker.TransferingListWorker;
import com.cn21.ecloud.ui.listworker.TransferingListWorker.TaskItem;
import com.cn21.ecloud.ui.menu.RightMenuView;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.ErrorTipHolder;
import com.cn21.ecloud.ui.widget.FamilyQosTipView;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.ThreeTabView;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransferingFileFragment extends DelayedRunnableTask implements BackPressHandler{
	private final String TAG = "TransferingFileFragment";
	private Context mContext;
	protected XListView mListView;
	private ErrorTipHolder headerHolder;
	
	private View errorTipContainer;
	private ThreeTabView tabView;
	private TransferingListWorker listWorker;
	/**
	 * The list instance handed to the list worker; it is refilled in place on each reload, and
	 * selection indices refer to positions in it.
	 */
	private ArrayList<ProgressData> visibleTasks = null;
	private List<ProgressData> selectedTasks = null;

	private final DefaultSelectionState selectionState = new DefaultSelectionState(-1, -1, null);
	/**
	 * Keyed by task id, so a repeated id in one snapshot list keeps only its last entry; rebuilt
	 * on every reload.
	 */
	private HashMap<Long,ProgressData> taskMap = null;
	private TransferActionProvider actionProvider = new TransferActionProvider();
	private FamilyQosTipView qosTipView;
	private LoadingDialog loadingDialog;
	private CloudMoreMenu confirmDialog;
	//是否是家庭云
	private boolean isHomeSpace = false;
	private ArrayList<ProgressData> allTasks =  null;
	
	/**
	 * Returned by getDataSource as this page's ViewFactory; each view it hands out is inflated
	 * once and then reused.
	 */
	private class TransferActionProvider implements ViewFactory{
		private View bodyView;
		private View moreButtonView;
		private View headerView;
		private View footerView;
		private RightMenuView rightMenu;
		private PopupWindow menuWindow;

		// 此界面不提供item view
		@Override
		public View createItemView(LayoutInflater inflater, ViewGroup parent) {
			return bodyView;
		}

		@Override
		public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
			// Created lazily and cached so updateMoreButton and showMoreMenu work on the same
			// instance that was handed out.
			if (moreButtonView == null) {
				moreButtonView = inflater.inflate(R.layout.simple_imgv, null);
				moreButtonView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMoreMenu();
					}
					
				});
			}
			return moreButtonView;
		}

		@Override
		public View createFooterView(LayoutInflater inflater, ViewGroup parent) {
			// This factory slot returns the selection bar with cancel, count title and select-all;
			// headerView caches it.
			if (headerView == null) {
				// 返回header view的contentView
				headerView = inflater.inflate(R.layout.header_show_count, null);
				headerView.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						exitEditMode();
					}
				});

				TextView selectedTv = (TextView) headerView.findViewById(R.id.select_tv);
				selectedTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles between all and none; the refresh and title update run either
						// way so checkboxes and label stay in step.
						if (selectionState != null) {
							if (selectionState.isAllSelected()) {
								selectionState.setAllSelected(false);
							} else {
								selectionState.setAllSelected(true);
							}
						}
						notifyDataSetChanged();
						updateHeaderTitle();
					}
				});

			}
			return headerView;
		}
		
		public void updateHeaderTitle() {
			if (headerView == null) {
				return;
			}
			
			TextView titleTv = (TextView) headerView.findViewById(R.id.title_tv);
			// The count comes from the list worker filtered by the shared selectionState, so it
			// matches what the footer buttons would act on.
			String countStr = String.format("已选择%d个", listWorker.getSelectedData(selectionState).size());
			titleTv.setText(countStr);

			TextView selectedTv = (TextView) headerView.findViewById(R.id.select_tv);
			if (selectionState != null && selectionState.isAllSelected()) {
				selectedTv.setText(R.string.unselect_all);
			} else {
				selectedTv.setText(R.string.select_all);
			}
		}

		@Override
		public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {
			// This slot returns the bottom action bar with start, pause and delete; each action
			// reads the current selection when tapped and rejects an empty one with a toast.
			if (footerView == null) {
				footerView = inflater.inflate(R.layout.footer_transfer_tab, null);
				footerView.findViewById(R.id.transport_start_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<ProgressData> data = listWorker.getSelectedData(selectionState);
						if (data.isEmpty()) {
							Toast.makeText(mContext, "请至少选择一个文件！", Toast.LENGTH_SHORT).show(); 
						} else {
							// Start leaves edit mode before refreshing, while pause refreshes
							// first; exitEditMode itself refreshes and reposts the run loop, so
							// both paths end with polling running again.
							startTasks(data);
							//exit edit mode
							exitEditMode();
							notifyDataSetChanged();
						}
					}
				});
				
				footerView.findViewById(R.id.transport_pause_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<ProgressData> data = listWorker.getSelectedData(selectionState);
						if (data.isEmpty()) {
							Toast.makeText(mContext, "请至少选择一个文件！", Toast.LENGTH_SHORT).show(); 
						} else {
							pauseTasks(data);
							notifyDataSetChanged();
							//exit edit mode
							exitEditMode();
						}
					}
				});
				
				footerView.findViewById(R.id.transport_delete_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						List<ProgressData> data = listWorker.getSelectedData(selectionState);
						if (data.isEmpty()) {
							Toast.makeText(mContext, "请至少选择一个文件！", Toast.LENGTH_SHORT).show(); 
						} else {
							// Delete waits for confirmation; edit mode ends later in the delete
							// task's onDeleteFinished.
							showDeleteConfirm(data);
						}
						
					}
				});
			}
			return footerView;
		}
		
		private void updateMoreButton() {
			// Passing a null parent reaches the cached button, inflating it on the first call;
			// mContext must already be set.
			ImageView moreButton = (ImageView)createHeaderView(LayoutInflater.from(mContext), null);
			// A null list, before onCreate, leaves the button enabled; only an empty list disables
			// it.
			if(visibleTasks != null && visibleTasks.isEmpty()){
				moreButton.setEnabled(false);
				moreButton.setImageResource(R.drawable.header_more_disable);
			}else{
				moreButton.setEnabled(true);
				moreButton.setImageResource(R.drawable.header_more_selector);
			}
		}
		
		private void showMoreMenu() {
			// The menu content is built once; a new PopupWindow wraps it on every show.
			if (rightMenu == null) {
				buildMoreMenu();
			}
			
			menuWindow = new PopupWindow(rightMenu.getContentView(),ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			menuWindow.setBackgroundDrawable(new ColorDrawable());
			
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			// Dims the activity window while the menu is open; the dismiss listener restores it
			// through CommonUtils.resetWindowAlpha.
			lp.alpha = AppState.ratioHigh;
			getActivity().getWindow().setAttributes(lp);
			
			menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					CommonUtils.resetWindowAlpha(getActivity());
				}
			});
			
			// Shifts the popup left by the menu width, then right by the corner edge and half the
			// button width, so its placement is taken from the button's centre; e.g. a 150 px
			// menu, 20 px edge and 48 px button give xoff = -150 + 20 + 24 = -106.
			int xoff = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_width) + getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge) + moreButtonView.getWidth()/2;
			int yoff = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff);
			menuWindow.showAsDropDown(moreButtonView, xoff, yoff);
		}
		
		private void buildMoreMenu () {
			rightMenu = new RightMenuView(mContext)
							.addItem(R.drawable.transfer_rightmenu_pause_normal, "全部暂停", new NoMultiClickListener() {
								@Override
								public void onNoMultiClick(View v) {
									// Bulk pause and resume act on visibleTasks as of the last
									// reload, and the rows only show the change after the next
									// reload.
									for (ProgressData data : visibleTasks) {
										transferManager.pauseTask(data.progressDataId);
									}
									dismissMenu();
								}
							})
							.addItem(R.drawable.transfer_rightmenu_begin_normal, "全部开始", new NoMultiClickListener() {
								@Override
								public void onNoMultiClick(View v) {
									for (ProgressData data : visibleTasks) {
										transferManager.resumeTask(data.progressDataId);
									}
									dismissMenu();
								}
							})
							.addItem(R.drawable.menu_select_normal, "选择", new NoMultiClickListener() {
								@Override
								public void onNoMultiClick(View v) {
									dismissMenu();
									// enterEditMode stops the periodic refresh; the title update
									// then shows the starting count.
									enterEditMode();
									actionProvider.updateHeaderTitle();
								}
							});
		}
		
		
		private void dismissMenu() {
			// menuWindow is cleared so a later dismiss does nothing.
			if (menuWindow != null) {
				menuWindow.dismiss();
				menuWindow = null;
			}
		}
	}
	
	private TransferManager transferManager = null;
	
	/**
	 * Every callback is empty; the list is kept current by polling in run rather than by these
	 * events.
	 */
	private class TransferStateListener implements TransferManager.TransferListener {

		@Override
		public void onTaskStarted(com.cn21.a.transfer.TransferManager tm, long id) {
		}

		@Override
		public void onTaskCompleted(com.cn21.a.transfer.TransferManager tm,
				TransferSnapshot profile) {
			
		}

		@Override
		public void onTasksCleared(com.cn21.a.transfer.TransferManager tm) {
			
		}

		@Override
		public void onTaskWaiting(com.cn21.a.transfer.TransferManager tm, long id) {
			
		}

		@Override
		public void onTaskFailed(com.cn21.a.transfer.TransferManager tm, TransferSnapshot profile) {
			
		}

		@Override
		public void onTaskStopped(com.cn21.a.transfer.TransferManager tm, long id) {
		}

	}
	
	private TransferStateListener stateListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments isHomeSpace stays false and the "transfer" store entry is used.
		if(getArguments() != null){
			isHomeSpace = getArguments().getBoolean("isHomeSpace", false);
		}
		// The listener added here is removed in onDestroy, so registration follows the fragment's
		// lifetime rather than its view's.
		transferManager = (TransferManager)SharedObjectStore.get(isHomeSpace?("homeTransfer"):("transfer"));
		allTasks = new ArrayList<ProgressData>();
		visibleTasks = new ArrayList<ProgressData>();
		selectedTasks = new ArrayList<ProgressData>();
		taskMap = new HashMap<Long, ProgressData>();
		stateListener = new TransferStateListener();
		transferManager.addListener(stateListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		
		View contentView = inflater.inflate(R.layout.file_list, null);
		qosTipView = new FamilyQosTipView(contentView.findViewById(R.id.family_qos_tip_layout),getActivity(),isHomeSpace);
		errorTipContainer = contentView.findViewById(R.id.error_tip_container);
		headerHolder = new ErrorTipHolder(contentView);
		headerHolder.errorTipClosedBtn.setOnClickListener(mOnClickListener);
		headerHolder.errorTipContainer.setOnClickListener(mOnClickListener);

		// The tab bar belongs to the host activity, which must be a BaseActivity containing
		// R.id.transit_tab.
		tabView = (ThreeTabView) ((BaseActivity) mContext).findViewById(R.id.transit_tab);
		mListView = (XListView) contentView.findViewById(R.id.listview);
		
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		// A recreated view gets the existing adapter; a first view gets it in notifyDataSetChanged.
		mListView.setAdapter(listAdapter);
		// Before the first notifyDataSetChanged both listAdapter and listWorker are null, so the
		// click listener is attached there instead.
		if (listAdapter != null) {
			mListView.setOnItemClickListener(listWorker);
		}
		mListView.setFooterViewEnable(true);
		mListView.setFooterDividersEnabled(false);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parentView, View childView, int position,
					long id) {
				// A long press enters edit mode if needed and selects the pressed row; subtracting
				// header views turns a list position into an index into visibleTasks, e.g.
				// position 3 with 1 header selects index 2.
				if (!selectionState.isSelectionMode()) {
					enterEditMode();
				}
				if (selectionState.isSelectionMode()) {
					int findex = (position - mListView.getHeaderViewsCount());
					selectionState.setItemSelected(findex, true);
				}

				notifyDataSetChanged();
				actionProvider.updateHeaderTitle();
				return true;
			}
		});
		
		if (actionProvider != null) {
			actionProvider.updateMoreButton();
		}
		
		// Loading here fills the list at once instead of waiting for the first run.
		loadTasks();
		return contentView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		qosTipView.updateVisibility();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			// Refreshing is requested again when the fragment is shown; hiding cancels nothing
			// here, but run skips the reload while not visible.
			schedule(0);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with cancelSchedule in onPause so polling follows the resumed state.
		schedule(0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		cancelSchedule();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		qosTipView.onDestroy();
		transferManager.removeListener(stateListener);
	}
	
	@Override
	public ViewFactory getDataSource() {
		return actionProvider;
	}

	@Override
	public void run() {
		//定时刷新
		if(isVisible()) {
			// Only the reload depends on visibility; tab counts still update and the task reposts
			// itself while hidden, until its handler callbacks are removed as enterEditMode does.
			loadTasks();
		}
		updateTabMsgNum();
        //每隔3秒刷新一次
        mHandler.postDelayed(this,3000);
    }
	
	private void updateTabMsgNum(){
		// The completed counts are read straight from the manager's fields on each run.
		tabView.setSecondMsgNum(transferManager.completedUploadCount);
        tabView.setThirdMsgNum(transferManager.completedDownloadCount);

	}

	//region------------------mechanism for persist objects of transfer task----------------------------------------------------
	private void loadTasks() {
		// All three collections are rebuilt from scratch, so state edits made by click handlers
		// last only until the next reload.
		allTasks.clear();
		taskMap.clear();
		failedTasks.clear();
		
		// caches all tasks here
		if (transferManager == null) {
			// With no manager the lists stay empty and the code below still shows the empty view.
			Toast.makeText(getActivity(), "获取任务列表失败", Toast.LENGTH_SHORT).show();
			
		} else {
			final List<TransferSnapshot> dataSet = transferManager.listTasks();
			ProgressData progressData = null;
			for (TransferSnapshot item : dataSet) {
				progressData = new ProgressData();
				progressData.progressDataId = item.id;
				progressData.fileSize = item.target.getContentLength();
				progressData.transferedSize = item.target.getStartOffset();
				progressData.type = item.target.getType();
				progressData.fileName = item.name;
				progressData.state = item.state;
				progressData.time = item.target.getBytesDone();
				// mLastException is kept so hasFatalError can inspect failed tasks after the
				// reload.
				progressData.exception = item.mLastException;
				progressData.runningSubState = item.retryState;
				progressData.speed = item.target.getChunkSize();
				
				// ----parse TransferTarget----
				TransferTarget target = item.target;
				
				// Only download targets carry a file id; both upload target types supply just the
				// local path, and any other target leaves localPath unset.
				if (target instanceof DownloadContext) {
					DownloadContext download = (DownloadContext)target;
					progressData.localPath = download.getDestFilePath();
					progressData.fileId = download.getFileId();
				} else if (target instanceof UploadContext) {
					progressData.localPath = ((UploadContext)target).getLocalFilePath();
					
				} else  if (target instanceof UploadTaskInfo){
					progressData.localPath = ((UploadTaskInfo)target).getLocalFilePath();
					
				}

				taskMap.put(progressData.progressDataId, progressData);
			}

			//根据时间逆序排序
			Object[] objs = taskMap.values().toArray();
			ProgressData[] arrays = new ProgressData[objs.length];
			for(int i=0; i<objs.length; i++) {
				arrays[i] = (ProgressData) objs[i];
			}
			for(int i=0; i<arrays.length-1; i++) {
				for(int j=0; j<arrays.length-i-1; j++) {
					if(arrays[j].time < arrays[j+1].time) {
						ProgressData temp = arrays[j];
						arrays[j] = arrays[j+1];
						arrays[j+1] = temp;
					}
				}
			}
			
			ArrayList<ProgressData> stopedTasks = new ArrayList(5);
			ArrayList<ProgressData> runningTasks = new ArrayList(5);
			ArrayList<ProgressData> waitTasks = new ArrayList(5);
			ArrayList<ProgressData> errOrCancleTasks = new ArrayList(5);
			
			// Tasks are grouped by state while keeping the sorted order within each group: state 2
			// first, then 1, then every other state except 4, with state 4 last; state 5 also goes
			// into failedTasks.
			for(ProgressData pro:arrays) {
				if(pro.state == 4) {
					stopedTasks.add(pro);
				} else if(pro.state == 2) {
					runningTasks.add(pro);
				} else if(pro.state == 1) {
					waitTasks.add(pro);
				} else {
					errOrCancleTasks.add(pro);
					if(pro.state == 5) {
						failedTasks.add(pro);
					}
				}
			}
			
			allTasks.addAll(runningTasks);
			allTasks.addAll(waitTasks);
			allTasks.addAll(errOrCancleTasks);
			allTasks.addAll(stopedTasks);
		}
		
		// visibleTasks drops state 4 tasks, so they never reach the list even though allTasks
		// holds them at its end.
		visibleTasks.clear();
		for (ProgressData item : allTasks) {
			if (item.state != 4) {
				visibleTasks.add(item);
			}
		}
		
		// mListView is null if this runs before onCreateView; the empty view is only attached once
		// the list exists.
		if (visibleTasks.isEmpty() && mListView != null) {
			//没有正在传输的任务时显示空视图
			showEmptyView();
			// qosTipView stays visible while its trial countdown is active.
			if (qosTipView != null && !qosTipView.isTrialCountdownActive()) {
				qosTipView.hide();
			}
		}

		if (actionProvider != null) {
			actionProvider.updateMoreButton();
		}
		
		notifyDataSetChanged();
		
		// Once the user taps or closes the tip, showErrorTip stays false and later reloads no
		// longer check it.
		if (showErrorTip) {
			checkErrorTip();
		}
	}
	//endregion


	//region---------------------Back press handling-------------------------------------------------
	@Override
	public boolean handleBackPressed() {
		// Back closes an open delete confirmation first, then leaves edit mode; returning false
		// lets the host handle the press.
		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
			confirmDialog = null;
			return true;
		}
		
		if (selectionState.isSelectionMode()) {
			exitEditMode();
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Re-reads the manager for the current isHomeSpace value and empties the visible list at
		// once; the empty view is detached so it stays hidden during the switch, and the next
		// reload refills the list.
		if(intent.getBooleanExtra("isChangeHome", false)){
			//在家庭云和个人云之间切换了
			transferManager = (TransferManager)SharedObjectStore.get(isHomeSpace?("homeTransfer"):("transfer"));
			//直接把当前的pro清空
			if(mListView != null && mListView.getEmptyView() != null){
				mListView.getEmptyView().setVisibility(View.GONE);
				mListView.setEmptyView(null);
			}
			if(visibleTasks != null){
				visibleTasks.clear();
				notifyDataSetChanged();
			}
		}
	}
	//endregion

	//region------------handle listworker and adapter -----------------
	protected ListWorkerAdapter listAdapter;
	private void notifyDataSetChanged() {
		// The first call builds the list worker over visibleTasks and wraps it in a
		// CheckboxListWorker sharing selectionState; later calls hand the same list back and just
		// notify the adapter. mListView must exist before the first call.
		if (listAdapter == null) {
			listWorker = new TransferingListWorker(mContext, visibleTasks,isHomeSpace, new TransferListCallback());
			
			CheckboxListWorker checkboxWorker = new CheckboxListWorker(listWorker, selectionState);
			
			listWorker.updateSelection(selectionState);
			
			listAdapter = new ListWorkerAdapter(checkboxWorker);
			mListView.setAdapter(listAdapter);
			mListView.setOnItemClickListener(listWorker);
		} else {
			// update list worker, data maybe added or removed
			listWorker.setData(visibleTasks);
			listWorker.updateSelection(selectionState);
			listAdapter.notifyDataSetChanged();
		}
	}

	private void showDeleteConfirm(final List<ProgressData> tasks) {
		confirmDialog = new CloudMoreMenu(getActivity(), getActivity().getWindow().getDecorView());
		confirmDialog.addHeader("确认删除？", null);
		confirmDialog.addItem("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirmed list is stored in selectedTasks for the background task to read.
				selectedTasks = tasks;
				deleteSelectedTasks();
				confirmDialog.dismiss();
			}
		});
		
		confirmDialog.show();
	}
	
	private void deleteSelectedTasks(){
		((BaseActivity)mContext).autoCancel(new NetworkAsyncTask<Void,Void,Integer>((BaseActivity)mContext) {
			@Override
			protected Integer doInBackground(Void... params) {
				return deleteSelected(params);
			}

			@Override
			protected void onPostExecute(Integer result) {
				onDeleteFinished(result);
			}

			@Override
			protected void onPreExecute() {
				loadingDialog = new LoadingDialog(mContext);
				loadingDialog.setMessage("正在删除，请稍候...");
				loadingDialog.show();
			}

			protected Integer deleteSelected(Void... params) {
				// Each selected task is cancelled in the manager; the result is always 1 and
				// onDeleteFinished does not read it.
				if (listWorker != null) {
					for (ProgressData item : selectedTasks) {
						transferManager.cancelTask(item.progressDataId);
					}
				}
				return 1;
			}

			protected void onDeleteFinished(Integer result) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				// Selection is cleared, then exitEditMode refreshes and reposts the run loop; the
				// cancelled tasks leave the list on the next reload.
				selectionState.setAllSelected(false);
				selectionState.setSelectedState(false);
				exitEditMode();
				notifyDataSetChanged();
			}

			@Override
			public void cancel() {
				// A cancelled delete still reposts the refresh that edit mode stopped.
				super.cancel();
				
				// restart the periodic refresh
				mHandler.post(TransferingFileFragment.this);
			}
		}.executeOnExecutor(((BaseActivity)mContext).getJITExcutor()));	
	}
	
	private void exitEditMode() {
		if (selectionState != null) {
			selectionState.setAllSelected(false);
			selectionState.setSelectedState(false);
			// Edit mode ends with progress shown again and observers told NORMAL; posting this
			// restarts the polling stopped by enterEditMode.
			listWorker.setSelectable(false);
			listWorker.setShowProgress(true);
			notifyDataSetChanged();
			notifyModeChanged(SelectionModeObserver.ItemMode.NORMAL);
			
			// restart the periodic refresh
			mHandler.post(TransferingFileFragment.this);
		}
	}
	
	private void enterEditMode() {
		if (selectionState != null) {
			selectionState.setSelectedState(true);
			listWorker.setSelectable(false);
			listWorker.setShowProgress(false);
			notifyDataSetChanged();
			notifyModeChanged(SelectionModeObserver.ItemMode.EDIT);
			// Leaves room at the bottom of the list for the action footer.
			mListView.setOutlineBottomMargin((int)mContext.getResources().getDimension(R.dimen.transfer_operate_bottom));
			
			// Polling stops in edit mode because each reload rebuilds visibleTasks, which could
			// shift rows under the position-based selection.
			mHandler.removeCallbacks(TransferingFileFragment.this);
		}
	}

	private void notifyModeChanged(SelectionModeObserver.ItemMode mode) {
		// mObservers is not declared in this class and may be null here.
		if (mObservers != null) {
			for (SelectionModeObserver observer : mObservers) {
				observer.onModeChanged(mode);
			}
		}
	}
	//endregion
	
	//region--------------mechanism for list Callback------------------------------------
	class TransferListCallback implements TransferingListWorker.Listener {

		/**
		 * item点击事件回调
		 */
		@Override
		public void onItemClick(TaskItem item, int position) {
			
			// In edit mode a tap toggles the row's selection; otherwise state 0 or 5 resumes the
			// task and any other state pauses it.
			if (selectionState != null && selectionState.isSelectionMode()) {
				selectionState.setItemSelected(position, !selectionState.isSelected(position));
				actionProvider.updateHeaderTitle();
	        } else {
	        	ProgressData tmpProgressData = item.progressData;
				if (tmpProgressData.state == 0
						|| tmpProgressData.state == 5) {
					// The local state is set to 2 so the row redraws at once; the next reload
					// replaces it with the manager's value.
					tmpProgressData.state = 2;
					transferManager.resumeTask(tmpProgressData.progressDataId);
				} else {
					transferManager.pauseTask(tmpProgressData.progressDataId);
				}
	        }
			
			notifyDataSetChanged();
		}
		
		@Override
		public void onSelectChanged(Boolean args) {
			notifyDataSetChanged();
			actionProvider.updateHeaderTitle();
		}
		
		@Override
		public void onStartClick(TaskItem item) {
			ProgressData progressData = item.progressData;
			// States 0 and 5 resume, 1 and 2 pause, and any other state does nothing beyond the
			// refresh.
			switch(progressData.state){
			case 5:
				transferManager.resumeTask(progressData.progressDataId);
				break;
			case 0:
				transferManager.resumeTask(progressData.progressDataId);
				break;
			case 1:
				transferManager.pauseTask(progressData.progressDataId);
				break;
			case 2:
				transferManager.pauseTask(progressData.progressDataId);
				break;
			}
			notifyDataSetChanged();
		}

		@Override
		public void onCancelClick(TaskItem item) {
			ProgressData progressData = item.progressData;
			// selectedTasks is cleared and reused as the one-item list, so confirming later
			// assigns it to itself.
			selectedTasks.clear();
			selectedTasks.add(progressData);
			showDeleteConfirm(selectedTasks);
		}

		@Override
		public void onRetryFailed(List<TaskItem> items) {
			for (TaskItem item : items) {
				// Each retried item shows state 2 at once, before the manager reports its real
				// state on the next reload.
				item.progressData.state = 2;
				transferManager.resumeTask(item.progressData.progressDataId);
			}
			
			 notifyDataSetChanged();
		}
		
		@Override
		public void onShowMore(TaskItem item, int position) {
			notifyDataSetChanged();
			
			// Header views shift adapter positions, so the data position is offset by their count.
			int extra = mListView.getHeaderViewsCount();
			mListView.smoothScrollToPosition(position + extra);
		}

		@Override
		public void onBackupClick() {
			// Ignored while in edit mode.
			if (selectionState != null && !selectionState.isSelectionMode()) {
				CommonUtils.openPhotoAlbum(mContext);
			}
		}
	}
	//endregion
	
	//region---------------PAUSE/RESUME--------------------------------------
	private void pauseTasks(List<ProgressData> progressDatas){
		// Pause and start only call the manager; callers refresh the list themselves.
		for(ProgressData pd : progressDatas){
			transferManager.pauseTask(pd.progressDataId);
		}
	}
	
	public void startTasks(List<ProgressData> progressDatas){
		for(ProgressData pd : progressDatas){
			transferManager.resumeTask(pd.progressDataId);
		}
	}
	//endregion
	
	//region--------------ERROR TIP handling---------------------------------------
	private ArrayList<ProgressData> failedTasks = new ArrayList<>();
	private boolean showErrorTip = true;
	
	private void checkErrorTip() {	
		// The tip shows only when some task is in state 5 and none of the failed tasks has a fatal
		// error; e.g. one failed task with no exception shows it, one with an IOException hides
		// it.
		if (failedTasks.size() > 0 && !hasFatalError(failedTasks)) {
			showErrorTip("多次上传/下载不成功？点击反馈>");
		} else {
			hideErrorTip();
		}
	}
	
	private void showErrorTip(String message) {
		// An empty message keeps the current text and only reveals the container.
		if (!TextUtils.isEmpty(message)) {
			headerHolder.errorTipText.setText(message);
		}
		
		errorTipContainer.setVisibility(View.VISIBLE);
	}
	
	private void hideErrorTip() {
		errorTipContainer.setVisibility(View.GONE);
	}
	
	private boolean hasFatalError(List<ProgressData> list) {
		if (list == null) {
			return false;
		}
		
		for (ProgressData data : list) {
			// A failed task without an exception never counts as fatal.
			if (data.exception == null) {
				continue;
			}

			Throwable exception = data.exception;
			if (exception instanceof ECloudResponseException) {
				ECloudResponseException apiException = (ECloudResponseException)exception;
				if (isFeedbackReason(apiException)) {
					return true;
				}
			} else if (exception instanceof IOException) {
				// Any IOException counts as fatal with no reason check.
				return true;
			}
		}
		
		return false;
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final int id = v.getId();
			switch (id) {
				// Tapping the tip opens feedback and, like closing it, turns the tip off for this
				// fragment instance.
				case R.id.error_tip_container:
					CommonUtils.openFeedbackPage(getActivity());
					showErrorTip = false;
					hideErrorTip();
					break;
				case R.id.error_tip_closed_btn:
					hideErrorTip();
					showErrorTip = false;
					break;
			}
		}
	};
	
	//endregion
	
	//region----------------ERROR REASON----------------------------------------------------------------
	private boolean isFeedbackReason(ECloudResponseException apiException) {
		//关闭【上传/下载不成功，点击反馈】智能显示功能的错误码
		int reason = apiException.getReason();
		// A match makes hasFatalError return true, which hides the tip for the whole failed set.
		return (reason == 4
				|| reason == 5
				|| reason == 59
				|| reason == 64
				|| reason == 261
				|| reason == 60
				|| reason == 262
				|| reason == 63);
	}

	/**
	 * 显示数据为空的View
	 */
	private void showEmptyView() {

		// Returns early when detached; otherwise the empty view is inflated only once and kept as
		// the list's empty view.
		if (getActivity() == null) {
			return;
		}
	
		if (mListView.getEmptyView() == null) {
			View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
			TextView tipTV = (TextView) emptyView.findViewById(R.id.empty_tip_tv);
			tipTV.setText("没有正在传输的  \r\n文件哦~");
			
			View refreshBtn = emptyView.findViewById(R.id.refresh_btn);
			refreshBtn.setVisibility(View.GONE);
	
			emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			LinearLayout topContainer = (LinearLayout) emptyView;
			topContainer.setGravity(Gravity.CENTER);
	
			// It is added to the list's parent so the list can swap visibility with it; without a
			// parent it is still registered but not attached.
			ViewGroup parentView = (ViewGroup)mListView.getParent();
			if (null != parentView) {
				parentView.addView(emptyView);
			}
			mListView.setEmptyView(emptyView);
		}
	}
	//endregion
}
