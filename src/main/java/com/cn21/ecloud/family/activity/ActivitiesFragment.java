/*
 * Lists the share tasks returned by the platform service and, on a tap, shares the fragment's file
 * with the account attached to that task. onActivityCreated builds a ShareHelper whose listener
 * turns success into a toast and failure into a toast or a feedback dialog, then starts the first
 * load. loadTaskList runs a NetworkAsyncTask, registered for auto-cancel with the hosting
 * BaseActivity, that filters tasks in the background and then swaps in a new adapter and list
 * snapshot on completion. The pullRefreshing flag, set by pull gestures, decides whether the
 * blocking loading dialog is shown.
 */
package com.cn21.ecloud.family.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.TaskInfo;
import com.cn21.ecloud.analysis.bean.TaskList;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.SharedOptions;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.UsageTrackingFragment;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.ShareHelper;
import com.cn21.ecloud.ui.TaskAdapter;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ValidFragment")
public class ActivitiesFragment extends UsageTrackingFragment {
	private XListView mListView = null;
	private TaskAdapter taskAdapter;
    private TaskList taskList;
	private File shareFile;
	
	/**
	 * Returns -1 when no "shareFile" argument was given, and that value is still passed on to
	 * shareToUser.
	 */
	private long getShareFileId() {
		return shareFile != null ? shareFile.id : -1;
	}

    private List<TaskInfo> taskInfos = new ArrayList<TaskInfo>(1);

	private Uri imageUri = null;

	private boolean pullRefreshing = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an arguments bundle, since getArguments() is dereferenced directly; a missing
		// "shareFile" key leaves shareFile null.
		shareFile = (File) getArguments().getSerializable("shareFile");
		String url = getArguments().getString("imageUrl");
		if (!TextUtils.isEmpty(url))
			imageUri = Uri.parse(url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.spesific_list_fragment, null);
		mListView = (XListView) view.findViewById(R.id.listview);
		// taskAdapter is still null on first creation, so the list stays empty until showTaskList
		// installs an adapter.
		mListView.setAdapter(taskAdapter);
		mListView.setXListViewListener(xListViewListener);
		mListView.setRefreshTimeVisibility(View.GONE);
		mListView.setFooterDividersEnabled(false);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
                // Positions include XListView header rows, so they are subtracted first; with one
                // header, tapping position 1 selects task 0. taskList and the adapter are replaced
                // together in showTaskList, so the indexes stay aligned.
                TaskInfo info = taskList.getTaskInfos().get(position - mListView.getHeaderViewsCount());
                // The outcome comes back through shareListener, which is registered in
                // onActivityCreated.
                manager.shareToUser(Long.valueOf(getShareFileId()), "", info.paramlist.account, false);
			}
		});
		
		return view;
	}

	XListView.RefreshListener xListViewListener = new XListView.RefreshListener() {

		@Override
		public void onRefresh() {
			pullRefreshing = true;
			refresh();
		}

		@Override
		public void onLoadMore() {
			// Only sets the flag; no further page is loaded.
			pullRefreshing = true;
		}
	};
	
	public void refresh() {
		loadTaskList();
	}
	
	/**
	 * Runs after every finished load, whether it found tasks or not, to stop the header and footer
	 * animations and keep pull-to-refresh enabled.
	 */
	private void resetListView() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setPullRefreshEnable(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The ShareHelper needs the attached BaseActivity, so it is created here and not in
        // onCreate.
        manager = new ShareHelper((BaseActivity) getActivity());
        shareListener = new ShareHelper.ShareListener() {
            @Override
            public void onShareSuccess(boolean afterDownload) {
                int resId = afterDownload ? R.string.share_success_after_down : R.string.share_success;
                Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
                CommonUtils.shareIfTravelActive("100000712", getActivity().getApplicationContext(), SharedOptions.ATIVITY);
            }

            @Override
            public void onShareFailed(Throwable tr) {
                String message = getShareErrorMessage(tr);
                // Unknown server errors get a feedback dialog; every other message is shown as a
                // short toast.
                if (CommonUtils.isUnknownServerError(message)) {
                    CommonUtils.showFeedbackDialog(getActivity(), "分享文件失败", "服务器开小差了，分享失败");
                } else {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        };
        manager.setListener(shareListener);
		loadTaskList();
		Logger2.debug("ActivitiesFragMent", "onActivityCreated()");
	}

    /**
     * Maps reason 2 to the already-shared text, reasons 59, 60 and 63 to the info-security text, 3
     * to file-not-found, 57 to over-limit, and any other reason to the common unknown-server text.
     * A null throwable or any other exception type keeps the default failure text.
     */
    private String getShareErrorMessage(Throwable tr) {
        String msg = "分享失败";
        if (tr != null && tr instanceof ECloudResponseException) {
            int reason = ((ECloudResponseException) tr).getReason();
            switch (reason) {
                case 2:
                    msg = getString(R.string.share_result_alreadyErrorMessage);
                    break;
                case 63:
                case 59:
                case 60:
                    msg = getString(R.string.share_result_infoSecurityErrorMessage);
                    break;
                case 3:
                    msg = getString(R.string.share_result_fileNotFoundErrorMessage);
                    break;
                case 57:
                    msg = getString(R.string.share_result_overLimitedErrorMessage);
                    break;
                default:
                    msg = CommonUtils.getServerUnknownError();
                    break;
            }
        }
        return msg;
    }

    private ShareHelper manager;
    private ShareHelper.ShareListener shareListener;
	private void loadTaskList() {
		((BaseActivity) getActivity())
				.autoCancel(new NetworkAsyncTask(((BaseActivity) getActivity())) {
					private LoadingDialog loadingDialog = null;
					
					protected void onPreExecute() {
						loadingDialog = new LoadingDialog(getActivity());
						loadingDialog.setMessage("加载活动中...");
						// Cancelling the dialog, for example with Back, also cancels the
						// background task.
						loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								cancel();
							}
						});
						// A pull refresh already shows its own header indicator, so the modal
						// dialog is skipped.
						if(!pullRefreshing) {
							loadingDialog.show();
						}
					};

					// Any exception is only printed, and the tasks collected so far are returned,
					// possibly an empty list, so the UI step still runs.
					protected TaskList fetchTaskList(Void... voids) {
						TaskList tasks = new TaskList();
						try {
							ensurePlatformService();

                            TaskList taskList = mPlatformService.getTaskList();
                            if (taskList != null) {
                                List<TaskInfo> infos = taskList.getTaskInfos();
                                for (TaskInfo info : infos) {
                                    // 过滤掉过期的
                                    String expiredate = info.paramlist.expiredate;
                                    Date date = DateUtil.parseDate(expiredate);
                                    // Keeps a task only if its type is "share" and the current
                                    // time compares before its expire date. A task that expires
                                    // tomorrow is kept, and one that expired yesterday is dropped.
                                    if ("share".equals(info.type) && DateUtil.compareDates(new Date(), date) < 0) {
                                        tasks.addTaskInfo(info);
                                    }
                                }
                            }
						} catch (Exception e) {
							e.printStackTrace();
						}

						return tasks;
					};

					@Override
					protected Object doInBackground(Object[] params) {
						return fetchTaskList((Void[])params);
					}

					@Override
					protected void onPostExecute(Object tl) {
                        showTaskList((TaskList)tl);
					}
					
					protected void showTaskList(TaskList taskList) {
						// Skips the UI work when the activity is finishing, so views are not
						// touched during teardown.
						if (getActivity().isFinishing()) {
							return;
						}
						
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						
						// An empty result leaves the previous adapter and taskList in place and
						// only shows a toast.
						if (taskList != null && taskList.getTaskInfos() != null && taskList.getTaskInfos().size() > 0) {
                            ActivitiesFragment.this.taskList = taskList;
							taskAdapter = new TaskAdapter(taskList.getTaskInfos(), getActivity());
							mListView.setAdapter(taskAdapter);
						} else {
							Toast.makeText(getActivity(), "暂时没有活动", Toast.LENGTH_SHORT).show();
						}
						resetListView();
					};
				}.execute2(new Void[0]));
	}

}
