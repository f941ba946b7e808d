/*
 * Shows the user's sent shares as a paged pull-to-refresh list and lets them open, cancel or
 * activate each share. loadShareList runs a background task that fetches one page. Its
 * showShareList merges that page into the shared shareFiles list, switches between the list, the
 * error layout and the error header, and calls notifyDataSetChanged, which builds the list worker,
 * adapter and selection state on the first non-empty result. Cancel and activate run their own
 * tasks on the activity's serial executor and then redraw the same list. The inner view provider
 * supplies the more button, the selection bar and the bottom unshare bar. Selection mode starts
 * from its popup menu and ends in exitSelectMode, which also notifies the registered observers.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.ShareFile;
import com.cn21.ecloud.analysis.bean.ShareFileList;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.ShareDetailActivity;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.SelectionModeObserver.ItemMode;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.listworker.MyShareDateListWorker;
import com.cn21.ecloud.ui.menu.RightMenuView;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing BackPressHandler lets a back press leave selection mode before the host handles it
 * (see handleBackPressed).
 */
public class ShareSentFragment extends BaseFileFragment implements BackPressHandler {
    /**
     * Tells showShareList whether a page replaces the rows (REFRESH) or extends them (MORE), and
     * how an empty page is reported.
     */
    private enum LoadType {
        REFRESH,
        MORE
    };
	private BaseActivity mContext;
	
	private XListView listView = null;
	/**
	 * The one backing list shared by the list worker, buildFileList, the more button and the popup
	 * menu. It is final so they all see the same instance, and it is changed only in the task
	 * result handlers.
	 */
	private final ArrayList<ShareFile> shareFiles = new ArrayList<ShareFile>();
	/**
	 * Taken from the list worker in notifyDataSetChanged, so it stays null until the first
	 * non-empty page is shown; handleBackPressed, exitSelectMode and enterSelectMode check it for
	 * null.
	 */
	private SelectionState selectManager = null;
	private ListWorkerAdapter listAdapter = null;
	private ShareSentViewProvider viewProvider = null;
	private MyShareDateListWorker shareListWorker;

	/*至上次加载数据页数*/
	protected int pageIndex = 1;
	/*下一次要加载的页数*/
	protected int targetPage = -1;
	/**
	 * Set to 15 in onCreate; the refresh and load-more calls pass it to loadShareList in the order
	 * position.
	 */
	protected int pageSize;
	
	protected LinearLayout mErrorLayout;
	protected TextView mFeedingBackBtn;
	protected TextView mRefreshBtn;
	private View errorTipHeader;
	/**
	 * Makes showErrorHeader and hideErrorHeader idempotent, so the header view is attached to the
	 * list at most once.
	 */
	private boolean errorHeaderShown = false;

	// 下拉刷新、上拉加载更多
	private XListView.XListViewListener xListViewListener = new XListView.XListViewListener() {
		@Override
		public void onRefresh() {
			// A pull-down refresh reloads page 1 without the loading dialog, because the pulled
			// list header already shows progress.
			refresh(false);
		}

		@Override
		public void onLoadMore() {
			// Asks for the page after the last one that returned rows. pageIndex moves forward
			// only in showShareList on a non-empty result, so a failed or empty load-more repeats
			// the same number. Example: after pages 1 and 2 have loaded, pageIndex is 2 and this
			// requests page 3.
			targetPage = pageIndex + 1;
			loadShareList(1, pageSize, targetPage, 30, LoadType.MORE, false);
		}
	};

	public ShareSentFragment() {
		// Created with the fragment, so getDataSource returns a provider even before onCreateView
		// runs.
		viewProvider = new ShareSentViewProvider();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before onCreateView, so every load started from the view uses 15.
		pageSize = 15;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The host is cast to BaseActivity because the tasks use its autoCancel, getSerialExecutor
		// and isFinishing; a host of any other type throws ClassCastException here.
		mContext = (BaseActivity)getActivity();
		View mainView = inflater.inflate(R.layout.share_file_sent_fragment, null);
		initViews(mainView);
		// Opens the pull header at full height so the list appears as refreshing when first shown.
		initRefreshHeader();
		return mainView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void initRefreshHeader() {
		int headHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_head_height);
        listView.startRefresh(headHeight);
	}
	
	private void initViews(View parentView) {
		listView = (XListView)parentView.findViewById(R.id.file_list);
		listView.setRefreshTimeVisibility(View.GONE);
		// Load-more stays off until a full page arrives; updatePullLoadState turns it on.
		listView.setPullLoadEnable(false);
		listView.setAdapter(null);
		listView.setXListViewListener(xListViewListener);
		
		mErrorLayout = (LinearLayout) parentView.findViewById(R.id.service_error_layout);
		mFeedingBackBtn = (TextView) parentView.findViewById(R.id.feeding_back);
		mRefreshBtn = (TextView) parentView.findViewById(R.id.refresh_btn);
		mFeedingBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openFeedbackPage(mContext);
			}
		});
		mRefreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The error-page retry passes true, so a loading dialog covers the blank screen
				// while page 1 reloads.
				refresh(true);
			}
		});

		// error tip header
		errorTipHeader = LayoutInflater.from(mContext).inflate(R.layout.error_tip_header, null);
		TextView errorTv = (TextView)errorTipHeader.findViewById(R.id.error_tip_tv);
		errorTv.setText("文件刷不出来？点击反馈>");
		errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
		errorTipHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openFeedbackPage(mContext);
				// Removed once feedback is opened; the next server error adds it again.
				hideErrorHeader();
			}
		});
		errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideErrorHeader();
			}
		});

		// update header more button
		if (viewProvider != null) {
			viewProvider.updateMoreButton();
		}
	}
	
	@Override
	public ViewFactory getDataSource() {
		return viewProvider;
	}	

	@Override
	public boolean handleBackPressed() {
		// While selecting, a back press only leaves selection mode and is consumed; otherwise
		// returning false lets the host handle it.
		if (selectManager != null && selectManager.isSelectionMode()) {
			exitSelectMode();
			return true;
		}
		
		return false;
	}
	
	private void refresh(boolean checked) {
        // Resets both counters to page 1 so a later load-more continues from page 2; showShareList
        // sets pageIndex again only when page 1 returns rows.
        pageIndex = 1;
        targetPage = pageIndex;
        loadShareList(1, pageSize, targetPage, 30, LoadType.REFRESH, checked);
	}

    /**
     * Fetches one page on the activity's serial executor, so requests finish in the order they
     * were submitted. The arguments reach the background thread through the params array in the
     * order orderBy, order, page, count, loadType, and loadInBackground reads them by position, so
     * the executeOnExecutor call and the unpacking must stay in step.
     */
    public void loadShareList(int orderBy, int order, int page, int count, final LoadType loadType, final boolean showProgress) {
        NetworkAsyncTask<Object,Void,ShareFileList> task = new NetworkAsyncTask<Object,Void,ShareFileList>(mContext) {
            private Exception lastException;
            // The page read back from params, kept so showShareList can copy it into pageIndex
            // only on success.
            private int requestPage;
            // Shadows the method parameter of the same name; it is filled from params[4] and is
            // the value showShareList reads.
            private LoadType loadType;
            private LoadingDialog indicator;

            @Override
            protected ShareFileList doInBackground(Object... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPreExecute() {
                // Only the retry paths ask for the dialog; the pull gestures pass false.
                if (showProgress){
                    indicator = new LoadingDialog(getActivity());
                    indicator.show();
                }
            }

            protected ShareFileList loadInBackground(Object...params) {
                int orderBy = (Integer)params[0];
                int order = (Integer)params[1];
                requestPage = (Integer)params[2];
                int count = (Integer)params[3];
                loadType = (LoadType)params[4];
                ShareFileList data = null;

                try {
                    ensurePlatformService();
                    // Any exception leaves data null and is stored, so showShareList can tell
                    // server errors (ECloudResponseException) apart from other failures.
                    data = mPlatformService.listShareFiles(orderBy, requestPage, count, order);
                } catch (Exception e) {
                    e.printStackTrace();
                    lastException = e;
                }
                return data;
            }

            @Override
            protected void onPostExecute(ShareFileList result) {
                showShareList(result);
            }

            protected void showShareList(ShareFileList data){
                // When the host activity is closing, no view work is done at all, including
                // dismissing the dialog.
                if (mContext.isFinishing()) {
                    return;
                }

                if(indicator != null && indicator.isShowing()) {
                    indicator.dismiss();
                }

                // Runs for every outcome, so the pull header and footer stop spinning and an empty
                // view exists before the code below shows or hides it.
                onLoadFinished();

                boolean result = false;
                if (data != null) {
                    hideErrorHeader();
                    mErrorLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    if (data.shareFiles.size() > 0) {
                        // The page is committed only here. Example: a load-more for page 3 that
                        // returns 30 rows sets pageIndex to 3, while an empty page 3 leaves it at
                        // 2.
                        pageIndex = requestPage;
                        // True only for a refresh, in which case appendShareFiles clears the old
                        // rows before adding the new ones.
                        result = (loadType == LoadType.REFRESH);
                        appendShareFiles(data.shareFiles, result);
                        notifyDataSetChanged();
                        // Keeps the selection bar's count and select-all label in step with the
                        // new rows.
                        viewProvider.updateSelectCount();
                    } else {
                        // An empty refresh clears stale rows and shows the empty view; an empty
                        // load-more keeps the rows, shows a toast and turns load-more off.
                        if (loadType == LoadType.REFRESH) {
                            shareFiles.clear();
                            if (listAdapter != null) {
                                notifyDataSetChanged();
                            }
                            listView.getEmptyView().setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(mContext, "无更多数据", Toast.LENGTH_SHORT).show();
                            listView.setPullLoadEnable(false);
                        }
                    }
                } else {
                    // A server error shows the full-screen error layout when there are no rows, or
                    // the dismissible header above existing rows. Any other failure only shows a
                    // toast and leaves the list unchanged.
                    if ((lastException != null) && (lastException instanceof ECloudResponseException)) {
                        if (shareFiles.size() <= 0) {
                            listView.getEmptyView().setVisibility(View.GONE);
                            listView.setVisibility(View.GONE);
                            mErrorLayout.setVisibility(View.VISIBLE);
                        } else {
                            mErrorLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            showErrorHeader();
                        }
                    } else {
                        CommonUtils.showToast(getActivity(), "网络错误，请重试");
                    }
                }

                if (viewProvider != null) {
                    // Enables or disables the more button from the current row count after every
                    // load.
                    viewProvider.updateMoreButton();
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };

        // Registers the task with the activity before it starts.
        mContext.autoCancel(task);
        task.executeOnExecutor(mContext.getSerialExecutor(), orderBy, order, page, count, loadType);
    }
	
	private void onLoadFinished() {
		listView.stopRefresh();
		listView.stopLoadMore();
		
		// Called on every load, so listView.getEmptyView() is non-null when showShareList uses it.
		ensureEmptyView();
	}
	
	private void ensureEmptyView() {
		// Builds the empty view only once; later calls find it already set.
		if (listView.getEmptyView() == null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
	        View view = inflater.inflate(R.layout.empty_view, null);
	        TextView emptyText = (TextView)view.findViewById(R.id.empty_txt);
	        emptyText.setText("里面是空的哦~");
	        
	        TextView emptyBtn = (TextView)view.findViewById(R.id.empty_btn);
	        emptyBtn.setVisibility(View.VISIBLE);
	        emptyBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    refresh(true);
                }
            });
	        
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        view.setLayoutParams(params);
	        ((LinearLayout)view).setGravity(Gravity.CENTER);
	        
	        // The empty view is added to the list's parent as a sibling, and setEmptyView then
	        // lets the list switch between itself and that view.
	        ViewGroup parent = (ViewGroup)listView.getParent();
	        if (parent != null) {
	        	parent.addView(view);
	        }
	        listView.setEmptyView(view);
		}
	}
	
	/**
	 * On refresh the old rows are dropped first. A null list adds nothing but still turns
	 * load-more off.
	 */
	private void appendShareFiles(List<ShareFile> data, boolean bRefresh) {
        if (bRefresh) {
            shareFiles.clear();
        }
        
        if (data != null) {
            shareFiles.addAll(data);
        }
        
        updatePullLoadState(data);
	}
	
	private void updatePullLoadState(List<ShareFile> list) {
        // A page shorter than the requested count of 30 is treated as the last page: 30 rows keep
        // load-more on, 29 turn it off. This threshold must match the count passed to
        // loadShareList.
        if ((list == null) || (list.size() < 30)) {
            listView.setPullLoadEnable(false);
        } else {
            listView.setPullLoadEnable(true);
        }
    }
	
	private void notifyDataSetChanged() {
		// The worker, adapter, row listener and selection state are created on the first call
		// only; later calls hand the same shareFiles list to the worker and redraw.
		if (listAdapter == null) {
			shareListWorker = new MyShareDateListWorker(mContext, shareFiles,
					new MyShareDateListWorker.ShareFileListener() {
						@Override
						public void onItemClick(ShareFile shareFile, int position) {
							// In selection mode a tap toggles that row and updates the count
							// instead of opening it.
							if (selectManager.isSelectionMode()) {
								// 多选状态，点击列表项则选中/取消选中
								selectManager.setItemSelected(position, !selectManager.isSelected(position));
								listAdapter.notifyDataSetChanged();

								viewProvider.updateSelectCount();

							} else {
								if (shareFiles == null || shareFiles.size() <= 0 || shareFile == null) {
									return;
								}
								// A share without an md5 is treated as a folder and opened in
								// CloudFileActivity with a query that carries its shareId. Any
								// other share is copied into a File and opened by type.
								if (TextUtils.isEmpty(shareFile.md5)) {
									// folder
									Folder folder = new Folder();
									folder.id = shareFile.id;
									folder.name = shareFile.name;
									Intent intent = new Intent(getActivity(), CloudFileActivity.class);
									intent.putExtra("folder", folder);
									intent.putExtra("from_share", 2);
									FileListQuery requestParam = new FileListQuery();
									requestParam.folderId = folder.id;
									requestParam.shareId = shareFile.shareId;
									requestParam.mediaType = 0;
									requestParam.sortField = 0;
									requestParam.sortOrder = 15;
									requestParam.orderBy = AppPreferences.getFileSortField(getActivity());
									requestParam.descending = AppPreferences.isFileSortDescending(getActivity());
									requestParam.listType = 1;
									requestParam.pageSize = 30;
									intent.putExtra("request_param", requestParam);
									ShareSentFragment.this.startActivity(intent);
								} else {
									// The copy carries the fields that openFile reads; its type is
									// worked out from the file name.
									File file = new File();
									file.id = shareFile.id;
									file.name = shareFile.name;
									file.createDate = shareFile.createDate;
									file.size = shareFile.size;
									file.type = FileUtil.getFileType(file.name);
									file.md5 = shareFile.md5;
									file.sixHundredMax = shareFile.sixHundredMax;
									file.smallUrl = shareFile.smallUrl;
									file.mediumUrl = shareFile.mediumUrl;
									file.largeUrl = shareFile.largeUrl;
									openFile(file);
								}
							}
						}

						@Override
						public void onShareDetail(ShareFile shareFile) {
							Intent intent = new Intent(mContext, ShareDetailActivity.class);
							intent.putExtra("fileId", shareFile.shareId);
							mContext.startActivity(intent);
						}

						@Override
						public void onCancelShare(ShareFile shareFile) {
							cancelShare(shareFile);
						}

						@Override
						public void onItemExpand(ShareFile shareFile, int position) {
							listAdapter.notifyDataSetChanged();
							// Adds the header count so the scroll reaches the expanded row even
							// while the error header is attached.
							listView.smoothScrollToPosition(position + listView.getHeaderViewsCount());
						}

						@Override
						public void onActivateShare(ShareFile shareFile) {
							activateShareLink(shareFile.shareId);
						}
					});
			listAdapter = new ListWorkerAdapter(shareListWorker);
			listView.setAdapter(listAdapter);
			listView.setOnItemClickListener(shareListWorker);
			
			// The selection state belongs to the worker, so it exists only after this first build.
			selectManager = shareListWorker.getSelection();
		} else {
			// Same list instance; setData gives the worker the current contents before the redraw.
			shareListWorker.setData(shareFiles);
			listAdapter.notifyDataSetChanged();
		}
	}
	
	private void cancelShare(ShareFile shareFile) {
		List<ShareFile> shareList = new ArrayList<ShareFile>();
		// A single cancel uses the same confirmation and batch path as the multi-select unshare
		// bar.
		shareList.add(shareFile);
		confirmCancelShare(shareList);
	}
	
	private void confirmCancelShare(final List<ShareFile> shareList) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
		confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "取消分享该文件?", null);
		confirmDialog.setConfirmButton("是", new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				// Dismissed first; cancelShareFiles then shows its own loading dialog.
				cancelShareFiles(shareList);
			}
		});
		confirmDialog.setCancelButton("否", new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}
	
	private void cancelShareFiles(final List<ShareFile> shareList) {
		NetworkAsyncTask<Void,Void,Boolean> cancelTask = new NetworkAsyncTask<Void,Void,Boolean>(mContext) {
			private Exception lastException;
			private LoadingDialog indicator;

			@Override
			protected Boolean doInBackground(Void... params) {
				return cancelInBackground(params);
			}

			@Override
			protected void onPreExecute() {
				if (indicator == null) {
					indicator = new LoadingDialog(mContext);
					indicator.setMessage("正在取消分享文件");
				}
				indicator.show();
			}

			protected Boolean cancelInBackground(Void...params) {
				boolean result = false;

				try {
					ensurePlatformService();
					
					// Shares are cancelled one at a time. If one call throws, the rest are skipped
					// and result stays false, and no row is removed from the list.
					for (ShareFile shareFile : shareList) {
						mPlatformService.cancelShareFile(shareFile.shareId, shareFile.id);
					}
					
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
					lastException = e;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				onCancelResult(result);
			}

			protected void onCancelResult(Boolean result){
				if (mContext.isFinishing()) {
					return;
				}

				if(indicator != null) {
					indicator.dismiss();
				}

				if (result) {
					ToastDialog toastDlg = new ToastDialog(getActivity());
					toastDlg.showResult(true, "取消分享成功");
					toastDlg.show();
					
					for (ShareFile shareFile : shareList) {
						// remove compares with ShareFile equality, so each entry must match an
						// element of shareFiles for its row to disappear.
						shareFiles.remove(shareFile);
					}
					notifyDataSetChanged();
				} else {
                    if ((lastException != null) && (lastException instanceof ECloudResponseException)) {
                        CommonUtils.showFeedbackDialog(getActivity(), "取消分享失败", "服务器开小差了，取消分享文件失败");
                    } else {
                        ToastDialog hintDialog = new ToastDialog(getActivity());
                        hintDialog.showResult(false, "网络异常，操作中断");
                        hintDialog.show();
                    }
				}

				// Every outcome leaves selection mode, which clears the selection that started the
				// request.
				if (selectManager.isSelectionMode()) {
					exitSelectMode();
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				if(indicator != null) {
					indicator.dismiss();
				}
			}

			@Override
			public void cancel() {
				super.cancel();
			}
		};
		
		// On the serial executor this runs after any list load already queued.
		mContext.autoCancel(cancelTask.executeOnExecutor(mContext.getSerialExecutor()));
	}
	
	private void activateShareLink(final Long shareId) {
		NetworkAsyncTask<Void,Void,Boolean> activateTask = new NetworkAsyncTask<Void,Void,Boolean>(mContext) {
			private LoadingDialog indicator;

			@Override
			protected Boolean doInBackground(Void... params) {
				return activateInBackground(params);
			}

			@Override
			protected void onPreExecute() {
				if (indicator == null) {
					indicator = new LoadingDialog(mContext);
				}
				indicator.show();
			}

			protected Boolean activateInBackground(Void...params) {
				boolean result = false;

				try {
					ensurePlatformService();
					// Any exception only makes the result false; no exception is kept, so every
					// failure shows the same network message.
					mPlatformService.activateShareLink(shareId);
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				onActivateResult(result);
			}

			protected void onActivateResult(Boolean result){
				if (mContext.isFinishing()) {
					return;
				}

				if(indicator != null) {
					indicator.dismiss();
				}

				if (result) {
					ToastDialog toastDlg = new ToastDialog(getActivity());
					toastDlg.showResult(true, "激活成功");
					toastDlg.show();
					
					// Marks each row with the activated shareId as status 1 locally, so the list
					// updates without a reload.
					for (ShareFile shareFile : shareFiles) {
						if (shareFile.shareId == shareId) {
							shareFile.status = 1;
						}
					}
					notifyDataSetChanged();
				} else {
					ToastDialog hintDialog = new ToastDialog(getActivity());
					hintDialog.showResult(false, "网络异常，操作中断");
					hintDialog.show();
				}
				
				// The outcome is reported as 1 or 0 for both success and failure.
				Map<String, Object> params = new HashMap<String, Object>();
                params.put("result", result ? 1 : 0);
                CommonUtils.reportUserAction("activateShareLink", params);
				
				if (selectManager.isSelectionMode()) {
					exitSelectMode();
				}
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				if(indicator != null) {
					indicator.dismiss();
				}
			}

			@Override
			public void cancel() {
				super.cancel();
			}
		};
		
		mContext.autoCancel(activateTask.executeOnExecutor(mContext.getSerialExecutor()));
	}
	
	/**
	 * 打开文件。
	 * @param playFile 待打开的文件
	 */
	private void openFile(File playFile) {
		// A live activity is needed for the intents and the application object; without one, a
		// generic error toast is shown through the application context.
		if (getActivity() == null || getActivity().isFinishing()) {
			CommonUtils.showToast(ApplicationEx.app, "很抱歉，出错了");
			return ;
		}
		
		// Type 1 goes to the picture viewer with all type-1 rows, 2 to the music player, 3 to the
		// video activity, and 0 and 4 to the open-with menu; any other type does nothing.
		switch (playFile.type) {
		case 1:
			// The list is passed through the application object under the viewer's class name, and
			// that key goes into the intent so the viewer can look it up.
			final ArrayList<File> pictureList = CommonUtils.filterFilesByType(buildFileList(), 1);
			ApplicationEx application = (ApplicationEx)getActivity().getApplication();
			application.putExtra(DisplayBigPicActivity.class.getName(), pictureList);
			
			Intent pictureIntent = new Intent();
			// The tapped file's position in the filtered list sets the first picture shown.
			pictureIntent.putExtra("activeImageIndex", pictureList.indexOf(playFile));
			pictureIntent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
			pictureIntent.putExtra("isBottomMenuDisable", true);
			pictureIntent.setClass(getActivity(), DisplayBigPicActivity.class);
			try {
				startActivity(pictureIntent);
			} catch (Exception e){
				// If the start fails, the stored list is removed so it does not stay in the
				// application object.
				application.removeExtra(DisplayBigPicActivity.class.getName());
			}
			break;
		case 2:
			final ArrayList<File> musicList = CommonUtils.filterFilesByType(buildFileList(), 2);
			ApplicationEx app = (ApplicationEx)getActivity().getApplication();
			OpenFileProcess.getInstance().playMusic(getActivity(), app, musicList, playFile);
			break;
		case 3:
			VideoBean videoBean = new VideoBean();
			videoBean.playFile = playFile;
			videoBean.playType = 2;
			ArrayList<File> videoList = CommonUtils.filterFilesByType(buildFileList(), 3);
			ApplicationEx app1 = (ApplicationEx)getActivity().getApplication();
			app1.putExtra(TransparentActivity.class.getName(), videoList);
			Intent videoIntent = new Intent();
			videoIntent.putExtra("index", videoList.indexOf(playFile));
			videoIntent.putExtra("videoListKey", TransparentActivity.class.getName());
			videoIntent.putExtra("VideoBean", videoBean);
			videoIntent.setClass(getActivity(),TransparentActivity.class);
			try {
				startActivity(videoIntent);
			} catch (Exception e){
				app1.removeExtra(TransparentActivity.class.getName());
			}
			break;
		case 0:
		case 4:
			OpenFileProcess.OpenMenuParam menuParam = new OpenFileProcess.OpenMenuParam();
			menuParam.showDelete = true;
			OpenFileProcess.getInstance().openFileWithMenu(getActivity(), playFile, menuParam);
			break;
		}
		
	}
	
	/**
	 * Rebuilt from shareFiles on each open. Unlike the single-file copy in the row listener, these
	 * copies carry downloadType 1 and the shareId but no md5.
	 */
	private List<File> buildFileList() {
		ArrayList<File> list = new ArrayList<File>();
		for (ShareFile shareFile : shareFiles) {
			File file = new File();
			file.id = shareFile.id;
			file.name = shareFile.name;
			file.createDate = shareFile.createDate;
			file.size = shareFile.size;
			file.type = FileUtil.getFileType(file.name);
			file.sixHundredMax = shareFile.sixHundredMax;
			file.smallUrl = shareFile.smallUrl;
			file.mediumUrl = shareFile.mediumUrl;
			file.largeUrl = shareFile.largeUrl;
			file.downloadType = 1L;
			file.shareId = shareFile.shareId;
			list.add(file);
		}

		return list;
	}
	
	private void exitSelectMode() {
		// Order matters: clear the selection, redraw, then notify observers and turn
		// pull-to-refresh back on after enterSelectMode turned it off.
		if (selectManager != null) {
			selectManager.setAllSelected(false);
			selectManager.setSelectedState(false);
			
			notifyDataSetChanged();
			
			notifyObservers(ItemMode.NORMAL);

			setPullRefreshEnabled(true);
		}
	}
	
	private void enterSelectMode() {
		if (selectManager != null) {
			selectManager.setSelectedState(true);
			notifyDataSetChanged();

			notifyObservers(ItemMode.EDIT);

			// Pull-to-refresh is off while selecting; exitSelectMode turns it back on.
			setPullRefreshEnabled(false);
		}
	}
	
	private void setPullRefreshEnabled(boolean enabled) {
		listView.setPullRefreshEnable(enabled);
	}
	
	private void notifyObservers(ItemMode mode) {
		// mObservers comes from the base class and is checked for null.
		if (mObservers != null) {
			for (SelectionModeObserver observer : mObservers) {
				observer.onModeChanged(mode);
			}
		}
	}

	private void showErrorHeader() {
		if (listView != null && errorTipHeader != null && !errorHeaderShown) {
			listView.addHeaderView(errorTipHeader);
			errorHeaderShown = true;
		}
	}

	private void hideErrorHeader() {
		if (listView != null && errorTipHeader != null && errorHeaderShown) {
			listView.removeHeaderView(errorTipHeader);
			errorHeaderShown = false;
		}
	}
	
	/**
	 * Supplies the fragment's extra views through the ViewFactory hooks. The header, footer and
	 * empty views are each inflated once and cached. The footer hook returns the selection bar and
	 * the empty-view hook returns the bottom unshare bar.
	 */
	class ShareSentViewProvider implements ViewFactory {
		private View itemView; // 不使用，空字段
		private View imageHeaderView; // 右上角“更多”
		private PopupWindow popupWindow;
		private RightMenuView rightMenuView;
		private View selectHeaderView;
		private View footerView;
		
		@Override
		public View createItemView(LayoutInflater inflater, ViewGroup parent) {
			// Always returns null; no row view is supplied here.
			return itemView;
		}

		@Override
		public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
			if (imageHeaderView == null) {
				imageHeaderView = inflater.inflate(R.layout.simple_imgv, null);
				imageHeaderView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showPopupMenu();
					}
				});
			}
			return imageHeaderView;
		}

		@Override
		public View createFooterView(LayoutInflater inflater, ViewGroup parent) {
			if (selectHeaderView == null) {
				selectHeaderView = inflater.inflate(R.layout.header_show_count, null);
				selectHeaderView.findViewById(R.id.cancle_tv).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						exitSelectMode();
					}
				});
				
				TextView selectTv = (TextView)selectHeaderView.findViewById(R.id.select_tv);
				selectTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Switches between all selected and none selected, based on the current
						// state.
						if (selectManager.isAllSelected()) {
							selectManager.setAllSelected(false);
						} else {
							selectManager.setAllSelected(true);
						}
						notifyDataSetChanged();

						updateSelectCount();
					}
				});
			}
			return selectHeaderView;
		}

		public void updateSelectCount() {
			// Nothing to update before the selection bar has been created.
			if (selectHeaderView == null) return;

			TextView countTv = (TextView)selectHeaderView.findViewById(R.id.title_tv);
			List<ShareFile> shareFileList = shareListWorker.getSelectedFiles();
			// Example: with three rows selected the title reads 已选择3个.
			countTv.setText(String.format("已选择%d个", shareFileList.size()));
			
			// 全选/全不选按钮
			TextView selectTv = (TextView)selectHeaderView.findViewById(R.id.select_tv);
			if (selectManager.isAllSelected()) {
				selectTv.setText(R.string.unselect_all);
			} else {
				selectTv.setText(R.string.select_all);
			}
			
			//取消分享，根据是否选中文件来决定是否可用
			footerView.findViewById(R.id.unshare_llyt).setEnabled(!shareFileList.isEmpty());
		}

		@Override
		public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {
			if (footerView == null) {
				footerView = inflater.inflate(R.layout.footer_share_tab, null);
				
				footerView.findViewById(R.id.save_llyt).setVisibility(View.GONE); //向外隐藏
				footerView.findViewById(R.id.download_llyt).setVisibility(View.GONE); //向外隐藏
				footerView.findViewById(R.id.unshare_llyt).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						List<ShareFile> shareList = shareListWorker.getSelectedFiles();
                        // With nothing selected, the click only shows a toast.
                        if(shareList.isEmpty()){
                            Toast.makeText(mContext, "请至少选择一个文件！", Toast.LENGTH_SHORT).show();
                            return;
                        }
						confirmCancelShare(shareList);
					}
				});
			}
			return footerView;
		}
		
		private void updateMoreButton() {
			// Gets the cached more button through the header hook, creating it on first use; the
			// inflated root must be an ImageView for this cast.
			ImageView moreImgv = (ImageView) createHeaderView(LayoutInflater.from(mContext), null);
			if (shareFiles == null || shareFiles.isEmpty()) {
				moreImgv.setEnabled(false);
				moreImgv.setImageResource(R.drawable.header_more_pressed);
			} else {
				moreImgv.setEnabled(true);
				moreImgv.setImageResource(R.drawable.header_more_selector);
			}
		}
		
		/**
		 * The menu view is built once. With no rows its first item, the select entry, is removed;
		 * otherwise setItem(0, ...) is applied to it.
		 */
		private void showPopupMenu() {
			if (rightMenuView == null) {
				rightMenuView = new RightMenuView(mContext)
						.addItem(R.drawable.menu_select_normal, "选择", new NoMultiClickListener() {
							@Override
							public void onNoMultiClick(View v) {
								dismissPopupMenu();
								enterSelectMode();
								
								updateSelectCount();
							}
						});
			}
			
			if (shareFiles == null || shareFiles.size() <= 0) {
				rightMenuView.removeItem(0);
			} else {
				rightMenuView.setItem(0, 0, null, null);
			}
			
			// A new PopupWindow is created on each open. Being focusable and having a background
			// drawable lets a touch outside dismiss it.
			popupWindow = new PopupWindow(rightMenuView.getContentView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			// The host window is dimmed to alpha 0.9 while the menu is open; the dismiss listener
			// restores it.
			lp.alpha = 0.9f;
			getActivity().getWindow().setAttributes(lp);
			popupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					CommonUtils.resetWindowAlpha(getActivity());
				}
			});
			// Moves left by the menu width, then back by the corner edge and half the button
			// width, so the menu's corner sits under the button's centre. Example: with a 150px
			// menu, a 20px edge and a 48px button, offetX is -150 + 20 + 24 = -106.
			int offetX = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_width) 
					+ getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge) + imageHeaderView.getWidth() / 2;
			int offetY = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff);
			popupWindow.showAsDropDown(imageHeaderView, offetX, offetY);
		}
		
		private void dismissPopupMenu() {
			// Does nothing before the menu has been shown once.
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
	}
}
