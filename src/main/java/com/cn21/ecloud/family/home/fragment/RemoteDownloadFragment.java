/*
 * Shows the download tasks of one gateway device, fetched through the family API for the current
 * family and grouped by status. loadTasks fills taskList on resume, on pull-to-refresh or from the
 * empty view's button, and the first result creates the adapter, whose selection manager then
 * drives a selection mode entered from the top-right menu. Row clicks, row buttons and that mode's
 * footer bar all lead to sendTaskOperation, which sends one operation per task, writes the sent
 * code into each local task's status and regroups the list. The nested ActionBarHelper supplies
 * the menu button, count bar and action bar to the host.
 */
package com.cn21.ecloud.family.home.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.home.GatewayAttributeActivity;
import com.cn21.ecloud.family.home.adapter.GatewayDownloadAdapter;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.menu.RightMenuView;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.sdk.family.netapi.bean.DeviceTaskInfo;
import com.cn21.sdk.family.netapi.bean.DeviceTaskList;

import java.util.ArrayList;
import java.util.List;

public class RemoteDownloadFragment extends BaseFileFragment implements BackPressHandler {

	@InjectView(R.id.listview)
	XListView mListView;
	private View rootView;
	private String deviceId;
	private String deviceName;
	private BaseActivity mContext;
	/**
	 * Shared by loading, task operations and the adapter; it stays null until the first successful
	 * load, and sortTasks regroups it in place.
	 */
	private List<DeviceTaskInfo> taskList;
	private GatewayDownloadAdapter adapter;
	/**
	 * Taken from the adapter when notifyDataSetChanged first creates it, so it is null until data
	 * has loaded; the callers other than item clicks check for null.
	 */
	private DefaultSelectionState selectionManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = (BaseActivity) getActivity();
		deviceId = getArguments().getString("deviceId");
		deviceName  = getArguments().getString("deviceName");
		// Values saved by onSaveInstanceState take precedence over the launch arguments when the
		// fragment is recreated.
		if(savedInstanceState != null){
			deviceId = savedInstanceState.getString("deviceId");
			deviceName = savedInstanceState.getString("deviceName");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("deviceId",deviceId);
		outState.putString("deviceName",deviceName);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater,container,savedInstanceState);

		rootView = inflater.inflate(R.layout.file_list, null);
		ButterKnife.inject(this, rootView);

		mListView.setXListViewListener(refreshListener);
		mListView.setPullLoadEnable(false);

		// The list starts with no adapter; one is attached only once loadTasks delivers data.
		mListView.setAdapter(null);
		mListView.setFooterViewEnable(true);
		mListView.setFooterDividersEnabled(false);

		int hp = (int) getActivity().getResources().getDimension(R.dimen.refresh_height);
		// Opens the refresh header at once, using the refresh_height dimension, so a loading
		// indicator shows during the first fetch.
		mListView.startRefresh(hp);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Reloads on every resume, so coming back from the attribute screen or any other activity
		// shows the device's current tasks.
		loadTasks(deviceId);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Pull-down reloads the whole list; load-more does nothing because pull-load is switched off
	 * in onCreateView.
	 */
	protected XListView.RefreshListener refreshListener = new XListView.RefreshListener() {

		@Override
		public void onRefresh() {
			loadTasks(deviceId);
		}

		@Override
		public void onLoadMore() {
		}
	};

	GatewayDownloadAdapter.DownloadActionListener adapterListener = new GatewayDownloadAdapter.DownloadActionListener() {
		@Override
        public void onItemClick(DeviceTaskInfo task, int position) {
            // In selection mode a tap toggles that row's selection and updates the count bar
            // instead of acting on the task.
            if (selectionManager.isSelectionMode()) {
                boolean select = !selectionManager.isSelected(position);
                selectionManager.setItemSelected(position, select);
                actionBarHelper.refreshHeader();
                notifyDataSetChanged();
			}else {
                // Outside selection mode, a task with status 1 or 2 goes to resumeTask, which
                // sends operation code 3; any other status except 7 goes to pauseTask, which sends
                // code 1; a tap on a status 7 task does nothing.
                if (task.status == 2 || task.status == 1) {
                    resumeTask(task);
                } else if (task.status != 7) {
                    pauseTask(task);
                }
            }
		}

		@Override
		public void onExpandClick(int position) {
			notifyDataSetChanged();
			// Adds the header count because list positions include header views; for example
			// adapter position 2 with one header scrolls to list position 3.
			mListView.smoothScrollToPosition(position + mListView.getHeaderViewsCount());
		}

		@Override
		public void onStartClick(DeviceTaskInfo task, int position) {
			// The row's start button goes through pauseTask, which sends operation code 1
			// (TASK_START).
			pauseTask(task);
		}

		@Override
		public void onPauseClick(DeviceTaskInfo task, int position) {
			// The row's pause button goes through resumeTask, which sends operation code 3
			// (TASK_PAUSE).
			resumeTask(task);
		}

		@Override
		public void onDeleteClick(final DeviceTaskInfo taskInfo, int position) {
			// The task is removed only after the user confirms; the cancel button just closes the
			// dialog.
			final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
			confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "确定从列表中移除该文件？", null);
			confirmDialog.setCancelButton(null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			confirmDialog.setConfirmButton(null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					removeTask(taskInfo);
				}
			});
			confirmDialog.show();
		}

	};
	/**
	 * Created with the fragment and handed to the host through getDataSource, so the same helper
	 * keeps its inflated views across calls.
	 */
	private ActionBarHelper actionBarHelper = new ActionBarHelper();

	@Override
	public ViewFactory getDataSource() {
		return actionBarHelper;
	}

	@Override
	public boolean handleBackPressed()
	{
		// Consumes the back press only to leave selection mode; otherwise returns false so the
		// host handles it.
		if(selectionManager != null && selectionManager.isSelectionMode()) {
			exitEditMode();
			return true;
		}
		return false;
	}
	/**
	 * ViewFactory for the host's surrounding views: the header slot gets the menu button, the
	 * footer slot gets the selection count bar and the empty-view slot gets the bottom action bar,
	 * each inflated once and then cached.
	 */
	class ActionBarHelper implements ViewFactory {

		/**
		 * normalMode 0 is the menu entry index that showRightMenu keeps or removes depending on
		 * whether tasks exist.
		 */
		private final int normalMode = 0, editMode = 1;
		private RightMenuView rightMenu;
		private PopupWindow popupWindow;

		private View listHeaderView;
		private View menuButtonView;
		private View footerView;// 选择文件后下面操作的布局
		private View headerView;// 选择文件后上面操作的布局

		@Override
		public View createItemView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
			return listHeaderView;
		}

		@Override
		public View createHeaderView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
			if (menuButtonView == null) {
                menuButtonView = layoutInflater.inflate(R.layout.simple_imgv, null);
                menuButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRightMenu();
                    }
                });
            }
			return menuButtonView;
		}

		@Override
		public View createFooterView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
			if(headerView == null) {
				headerView = layoutInflater.inflate(R.layout.header_show_count, null);
				// 取消选择
				headerView.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						exitEditMode();
					}
				});
				//选择全部
				( (TextView) headerView.findViewById(R.id.select_tv)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Toggles between selecting every row and none, then redraws the rows and
						// the count bar.
						if(selectionManager.isAllSelected()){
							selectionManager.setAllSelected(false);
						}else {
							selectionManager.setAllSelected(true);
						}
						notifyDataSetChanged();
						refreshHeader();
					}
				});
			}
			return headerView;
		}
		/**
		 * Recomputes the selected count, the select-all label and which bottom actions are
		 * enabled; returns early until the count bar exists.
		 */
		public void refreshHeader(){
			if(headerView == null) return;
			((TextView)headerView.findViewById(R.id.title_tv)).setText(String.format("已选择%d个",selectionManager.getSelectedItems().size()));
			TextView selectAll = ( (TextView) headerView.findViewById(R.id.select_tv));
			if(selectionManager.isAllSelected()) {
				selectAll.setText(R.string.unselect_all);
			} else {
				selectAll.setText(R.string.select_all);
			}
			List<DeviceTaskInfo> selectedTaskInfos = adapter.getSelectedTasks();
			View start = footerView.findViewById(R.id.transport_start_layout);
			View pause = footerView.findViewById(R.id.transport_pause_layout);
			View del = footerView.findViewById(R.id.transport_delete_layout);
			// Delete is enabled whenever anything is selected; start stays enabled only if every
			// selected task has status 3 or 4, and pause only if every one has status 1 or 2, so
			// one task at 1 plus one at 3 disables both start and pause.
			if(selectedTaskInfos.isEmpty()) {
				start.setEnabled(false);
				pause.setEnabled(false);
				del.setEnabled(false);
			}else {
				start.setEnabled(true);
				pause.setEnabled(true);
				del.setEnabled(true);
				// 根据选中的任务状态亮灭底部文案条按钮
				for (DeviceTaskInfo task : selectedTaskInfos) {

					if(task.status != 3 && task.status != 4) // 开始按钮
						start.setEnabled(false);

					if(task.status != 1 && task.status != 2) { // 暂停按钮
						pause.setEnabled(false);
					}
				}
			}
		}
		@Override
		public View createEmptyView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
			if (footerView == null) {
				footerView = layoutInflater.inflate(R.layout.footer_transfer_tab, null);

				footerView.findViewById(R.id.transport_start_layout).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Start sends operation code 1 for the selected tasks; they are read
						// before exitEditMode clears the selection, so this order must stay.
						pauseTasks(adapter.getSelectedTasks());
						exitEditMode();
					}
				});

				footerView.findViewById(R.id.transport_pause_layout).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Pause sends operation code 3 for the selected tasks, again read before
						// the selection is cleared.
						resumeTasks(adapter.getSelectedTasks());
						exitEditMode();
					}
				});

				footerView.findViewById(R.id.transport_delete_layout).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
						confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "确定移除这些文件？", null);
						confirmDialog.setCancelButton(null, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								confirmDialog.dismiss();
							}
						});
						confirmDialog.setConfirmButton(null, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								confirmDialog.dismiss();
								// The selected tasks are fetched before exitEditMode runs, because
								// leaving the mode deselects everything.
								removeTasks(adapter.getSelectedTasks());
								exitEditMode();
							}
						});
						confirmDialog.show();

					}
				});
			}
			return footerView;
		}
		/**
		 * 显示右上角的菜单
		 */
		private void showRightMenu() {
			// The menu view is built once and reused; the popup window around it is recreated on
			// every call.
			if (rightMenu == null) {
				rightMenu = new RightMenuView(mContext)
						.addItem(R.drawable.menu_select_normal, "选择", new NoMultiClickListener() {
					@Override
					public void onNoMultiClick(View v) {
						dismissRightMenu();
						enterEditMode();
						refreshHeader();
					}
				}).addItem(R.drawable.attribute_selector, "属性", new NoMultiClickListener() {
					@Override
					public void onNoMultiClick(View v) {
						dismissRightMenu();
						Intent intent = new Intent(mContext, GatewayAttributeActivity.class);
						intent.putExtra("deviceName", deviceName);
						intent.putExtra("deviceId", deviceId);
						startActivity(intent);
					}
				});
			}
			// 有任务时保留第一个菜单项，否则移除
			if(taskList != null && taskList.size() > 0) {
				// With tasks present the first entry, the select item, is kept; with an empty or
				// unloaded list it is removed, so selection is not offered.
				rightMenu.setItem(normalMode, 0, null, null);
			} else {
				rightMenu.removeItem(normalMode);
			}

			popupWindow = new PopupWindow(rightMenu.getContentView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			// Dims the activity window to 0.9 alpha while the popup is open; the dismiss listener
			// restores it.
			lp.alpha = 0.9f;
			getActivity().getWindow().setAttributes(lp);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					CommonUtils.resetWindowAlpha(getActivity());
				}
			});
			// Moves the popup left by its full width, then right by the corner edge plus half the
			// button width, so the point that far in from its right edge lines up with the
			// button's centre; e.g. width 150, edge 20, button 48 gives x = -150 + 20 + 24 = -106.
			int x = - getResources().getDimensionPixelSize(R.dimen.right_top_menu_width)
					+ getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge)
					+ menuButtonView.getWidth() / 2;
			// A negative y moves the popup up by right_top_menu_yoff from the button's bottom
			// edge.
			int y = - getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff);
			popupWindow.showAsDropDown(menuButtonView,x,y);
		}

		/**
		 * 隐藏右上角的菜单
		 */
		private void dismissRightMenu() {
			// Does nothing if the menu has never been shown.
			if(popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * 进入编辑模式
	 */
	private void enterEditMode() {
		// Does nothing until the first load has created the adapter; it collapses any expanded row
		// before putting rows into selection mode and telling observers.
		if (selectionManager != null) {
			selectionManager.setSelectedState(true);
			adapter.clearExpandedPosition();
			notifyDataSetChanged();
			dispatchDirection(SelectionModeObserver.ItemMode.EDIT);
		}
	}
	/**
	 * 退出编辑模式
	 */
	private void exitEditMode() {
		if (selectionManager != null) {
			// Clears the selection before leaving the mode so the next entry starts with nothing
			// selected.
			selectionManager.setAllSelected(false);
			selectionManager.setSelectedState(false);
			notifyDataSetChanged();
			dispatchDirection(SelectionModeObserver.ItemMode.NORMAL);
		}
	}
	private void dispatchDirection(SelectionModeObserver.ItemMode direction) {
		// Sends the new mode to each SelectionModeObserver in the inherited mObservers, if any are
		// registered.
		if (mObservers != null) {
			for (SelectionModeObserver observer : mObservers) {
				observer.onModeChanged(direction);
			}
		}
	}
	private void notifyDataSetChanged() {
		// The first call creates and attaches the adapter, sets up the empty view and takes its
		// selection manager; later calls only push the current taskList and redraw.
		if (adapter == null) {
			adapter = new GatewayDownloadAdapter(getActivity(),taskList,adapterListener);
			mListView.setAdapter(adapter);
			setupEmptyView();
			if(selectionManager == null){
				selectionManager = adapter.getSelectionManager();
			}
		}
		adapter.setData(taskList); // 刷新网关下载数据
		adapter.notifyDataSetChanged();
	}

	/**
	 * Operation codes passed to operateDeviceTask; after success the same code is also written
	 * into each task's local status.
	 */
	private static final int TASK_PAUSE = 3; // 暂停
	private static final int TASK_CANCEL = 5; // 取消
	private static final int TASK_START = 1;  // 开始

	private void resumeTask(DeviceTaskInfo task) {
		// Skips tasks already at status 3, 4 or 7; otherwise sends operation code 3 for this one
		// task.
		if(task.status == 3 || task.status == 4 || task.status == 7) return;
		List<DeviceTaskInfo> list = new ArrayList<DeviceTaskInfo>(5);
		list.add(task);
		sendTaskOperation(deviceId,list,TASK_PAUSE);
	}
	
	private void resumeTasks(List<DeviceTaskInfo> tasks) {
		// The bulk variants only skip an empty selection and check no status; the footer buttons'
		// enabled state is what limits which tasks reach them.
		if(tasks.isEmpty()) return;
		
		sendTaskOperation(deviceId,tasks,TASK_PAUSE);
	}

	private void pauseTask(DeviceTaskInfo task) {
		// Skips tasks already at status 1, 2 or 7; otherwise sends operation code 1.
		if(task.status == 1 || task.status == 2 || task.status == 7) return;
		List<DeviceTaskInfo> list = new ArrayList<DeviceTaskInfo>(5);
		list.add(task);
		sendTaskOperation(deviceId,list,TASK_START);
	}

	private void pauseTasks(List<DeviceTaskInfo> tasks) {
        if (tasks.isEmpty()) return;

        sendTaskOperation(deviceId, tasks, TASK_START);
    }
	
	private void removeTask(DeviceTaskInfo task) {
		List<DeviceTaskInfo> list = new ArrayList<DeviceTaskInfo>(5);
		list.add(task);
		sendTaskOperation(deviceId,list,TASK_CANCEL);
		// Collapses the expanded row, since removal shifts the rows that follow it.
		adapter.clearExpandedPosition();
	}

	private void removeTasks(List<DeviceTaskInfo> tasks) {
		if (tasks.isEmpty()) return;
		
		sendTaskOperation(deviceId,tasks,TASK_CANCEL);
	}
	
	private void loadTasks(final String deviceId){
		// Fetches the device's task list for the current family off the main thread; any exception
		// becomes a null result.
		NetworkAsyncTask<Void, Void, DeviceTaskList> loadTask = new NetworkAsyncTask<Void, Void, DeviceTaskList>(mContext) {
			@Override
			protected DeviceTaskList doInBackground(Void... params) {
				try {
					ensureFamilyApi();
					long currentFamilyId = FamilySessionManager.getInstance().getFamilyId();
					return familyApi.getDeviceTaskList(currentFamilyId, deviceId, null,null,null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(DeviceTaskList result) {
				// Stops the refresh header and stamps the refresh time only when the list view is
				// present.
				if(mListView != null){
					mListView.stopRefresh();
					mListView.setRefreshTime(DateUtil.getCurrentDateTime());
				}
				
				if(result != null){
					// The new list replaces taskList and is regrouped by status before the adapter
					// sees it.
					taskList = result.tasks;
					taskList = sortTasks(taskList);
					notifyDataSetChanged();
				} else {
					// A failed fetch only shows a toast; the previous taskList stays on screen.
					CommonUtils.showToast(mContext, "数据获取失败");
				}
			}

			@Override
			protected void onPreExecute() {
				
			}
		};
		mContext.autoCancel(loadTask.executeOnExecutor(mContext.getMainExecutor()));
	}

	private void sendTaskOperation(final String deviceId,final List<DeviceTaskInfo> tasks,final int taskStatus){
		NetworkAsyncTask<Void, Void, Integer> loadTask = new NetworkAsyncTask<Void, Void, Integer>(mContext) {
			LoadingDialog indicator;

			@Override
			protected void onPreExecute() {
				indicator =  new LoadingDialog(mContext);
				indicator.show();
			}

			@Override
			protected Integer doInBackground(Void... params) {
				try {

					// One request per task, in list order; an exception stops the loop and yields
					// -1, so earlier tasks may already be changed on the device while the local
					// list stays as it was.
					for (DeviceTaskInfo task : tasks) {
						ensureFamilyApi();
						long currentFamilyId = FamilySessionManager.getInstance().getFamilyId();
						familyApi.operateDeviceTask(currentFamilyId, deviceId, task.taskId, taskStatus);
					}

					return 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return -1;
			}

			@Override
			public void cancel() {
				super.cancel();
				// Cancelling reloads the list from the server so the screen shows the state the
				// device actually has.
				loadTasks(RemoteDownloadFragment.this.deviceId);
			}

			@Override
			protected void onPostExecute(Integer code) {
				indicator.dismiss();
				if(code == 1){
					// On success each sent task takes the operation code as its status and the
					// list is regrouped; e.g. a downloading task paused with code 3 moves to the
					// paused group, while code 5 matches no group, so cancelled tasks drop out of
					// the list.
					for (DeviceTaskInfo mTask : tasks) {
						int index = taskList.indexOf(mTask);
						DeviceTaskInfo task = taskList.get(index);
						task.status = taskStatus;
					}
					taskList = sortTasks(taskList);
				}
				// The adapter is refreshed on failure too, showing the unchanged list.
				notifyDataSetChanged();
			}
		};
		mContext.autoCancel(loadTask.executeOnExecutor(mContext.getMainExecutor()));
	}
	
	/**
	 * Regroups the list in place and returns the same instance: status 2 first, then 1, then 3 and
	 * 4 together, then 7, keeping the source order within each group; a task with any other status
	 * is left out.
	 */
	private List<DeviceTaskInfo> sortTasks(List<DeviceTaskInfo> source){
		if(source == null) return null;
		final int FETCHING = 2,DOWNLOADING = 1,PAUSED = 3,START_TRANSFER = 4,TRANSFER_FAILED = 7;

		List<DeviceTaskInfo> fetchingList = new ArrayList<DeviceTaskInfo>(5);
		List<DeviceTaskInfo> downloadingList = new ArrayList<DeviceTaskInfo>(5);
		List<DeviceTaskInfo> pausedList = new ArrayList<DeviceTaskInfo>(5);
		List<DeviceTaskInfo> failedList = new ArrayList<DeviceTaskInfo>(5);
		for (DeviceTaskInfo task : source) {
			if(task.status == FETCHING){
				fetchingList.add(task);
			}else if(task.status == DOWNLOADING){
				downloadingList.add(task);
			}else if(task.status == PAUSED || task.status == START_TRANSFER){
				pausedList.add(task);
			}else if(task.status == TRANSFER_FAILED){
				failedList.add(task);
			}
		}
		source.clear();
		source.addAll(fetchingList);
		source.addAll(downloadingList);
		source.addAll(pausedList);
		source.addAll(failedList);
		return source;
	}
	
	private void setupEmptyView(){
		// Builds the empty view only when the list has none yet.
		if (mListView.getEmptyView() == null) {
			View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
			TextView emptyBtn = (TextView) emptyView.findViewById(R.id.empty_btn);
			TextView emptyTxt = (TextView) emptyView.findViewById(R.id.empty_txt);
			emptyTxt.setText("还是空的哦  \n 快点下载文件吧~");
			
            emptyBtn.setVisibility(View.VISIBLE);
            emptyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The empty view's button starts a fresh fetch.
                	loadTasks(deviceId);
                }
            });

            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
            // The empty view is added to the list's own parent so the list can switch to it when
            // it has no rows; without a parent it is still registered but not attached.
            ViewGroup parent = (ViewGroup) mListView.getParent();
            if (parent != null) {
                parent.addView(emptyView);
            }
            mListView.setEmptyView(emptyView);
		}
	}
}
