/*
 * Shows one person album's pictures in a pull-to-refresh list, with paging, multi-select deletion,
 * a date scroll bar and full-screen preview. onCreate reads the CityFileParams argument and builds
 * the loader and file operator, and onActivityCreated issues the first load through
 * RefreshCallback. Every result flows through appendPics into the shared picList and then
 * refreshListView, which builds the worker, adapter and selector on first use. Loading more copies
 * currentRequest with the next page number, and LoadMoreCallback replaces currentRequest on
 * success. SelectionHeaderHelper supplies the selection bars that enterSelectMode and
 * exitSelectMode show and hide; setHostViews must run before onCreateView, which dereferences
 * headerBar.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.bean.UpdateAlbumEvent;
import com.cn21.ecloud.bean.UpdateDynamicEvent;
import com.cn21.ecloud.common.adapter.GroupedSelection;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.scroll.DragSelectTouchListener;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.AlbumPersonActivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.filemanage.api.FileOperator;
import com.cn21.ecloud.filemanage.api.impl.PicFileOperationAgent;
import com.cn21.ecloud.filemanage.error.FileListVersionException;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList;
import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList.PicFile;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.TimeScrollBarManager;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.yuntu.album.CityFileLoader;
import com.cn21.ecloud.yuntu.album.CityFileParams;
import com.cn21.ecloud.yuntu.album.PersonFileLoaderAgent;
import com.cn21.ecloud.yuntu.listworker.YtPhotoFileListWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Back presses close the delete dialog, popup menu or selection mode before the host handles them.
 * Padding from the host may arrive before the list exists and is then held until onCreateView.
 */
public class AlbumPersonFragment extends BaseFileFragment implements BackPressHandler, FragmentPaddingListener {
    private final String TAG = "AlbumPersonFragment";
    /**
     * 等待服务端的处理结果返回
     */
    private LoadingDialog loadingDialog;
    /**
     * The three injected views are assigned by ButterKnife.inject in onCreateView and stay null
     * until then.
     */
    @InjectView(R.id.listview)
    protected XListView mListView;
    @InjectView(R.id.service_error_layout)
    protected LinearLayout mErrorLayout;
    @InjectView(R.id.network_error_layout)
    protected LinearLayout mNetworkErrorLayout;
    /**
     * 刷新
     */
    protected TextView errorRefreshBtn;
    /**
     * Retry button inside the network error layout; it is bound the same way as errorRefreshBtn.
     */
    protected TextView networkRefreshBtn;

    /**
     * Feedback tip that is attached as a list header after server errors while pictures are still
     * shown; errorHeaderAdded records whether it is attached.
     */
    private View errorTipHeader; 
    
    private LayoutInflater mInflater;
    private Activity hostActivity;
    private AlbumPersonActivity albumActivity;
    
    /**
     * listWorker and picAdapter are created together on the first refreshListView call; a null
     * picAdapter means neither exists yet.
     */
    protected YtPhotoFileListWorker listWorker;
    protected ListWorkerAdapter picAdapter;
    /**
     * The single backing list handed to the worker: a refresh clears it, load more appends to it,
     * and deletions and events remove from it.
     */
    protected final List<PicFile> picList = new ArrayList<PicFile>();
    /**
     * Comes from the fragment arguments and is only copied, never changed: each refresh starts
     * from a copy, and its offset is the page size used in the paging arithmetic.
     */
    protected CityFileParams initialRequest;
    /**
     * Parameters of the last successful load, carrying the server's sortKey; load more copies it
     * and advances timestamp by one.
     */
    protected CityFileParams currentRequest;
    
    private boolean errorHeaderAdded = false; // 错误提示头部是否已经被添加
    private boolean hasMoreData = false;     // 是否还有更多数据待加载
    
    /**
     * Stays null until refreshListView builds the worker, so code that can run earlier checks it
     * first.
     */
    protected SelectionState selectionManager; // 多选模式管理器
    private DragSelectTouchListener listTouchHandler;
    /**
     * -1 means no value is pending; otherwise it holds padding set before mListView existed, which
     * onCreateView applies.
     */
    private int pendingPaddingTop = -1;
    private int pendingOutlineBottomMargin = -1;
    
    private HeaderBar headerBar;
    private View bottomDeleteView;
    private FrameLayout bottomContainer;
    private FrameLayout mHeadRootContainer;
    
	private View popupMenuView;
	private CloudMoreMenu deleteConfirmDialog;
    
    protected CityFileLoader picFileLoader;
    protected FileOperator fileOperator;
    
    private boolean isBottomMenuDisable = false;
    private long enterTime = -1L; //进入时间
    private TimeScrollBarManager dateScrollBar; // 时间滚动条
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Set by takePhoto to the capture file and written to the saved state under
     * "mCameraUploadUri".
     */
    private Uri cameraUri = null;
    /**
     * List position of the last date chosen on the scroll bar.
     */
    private int scrollPosition = 0;	//被选中view的位置
    private SelectionHeaderHelper headerHelper = new SelectionHeaderHelper();
    
    /**
     * 设置外部组件引用
     */
    public void setHostViews(AlbumPersonActivity activity, HeaderBar headerBar, FrameLayout bottomBar,
            FrameLayout headRootContainer) {
        // A null argument keeps the earlier reference, so a later call can replace only some of
        // the host views.
        if (activity != null) {
            this.albumActivity = activity;
        }
        // 保存topbar实例
        if (headerBar != null) {
            this.headerBar = headerBar;
        }
        // 保存bottombar实例
        if (bottomBar != null) {
            this.bottomContainer = bottomBar;
        }
        
        if (headRootContainer != null) {
        	mHeadRootContainer = headRootContainer;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a CityFileParams under "RequestParam"; without it the copy below
        // throws.
        initialRequest = (CityFileParams) getArguments().getSerializable("RequestParam");
        // Paging mutates currentRequest, so it starts as a copy and initialRequest keeps the
        // first-page parameters.
        currentRequest = initialRequest.copy();
        
        // The host must be a BaseActivity; the loader and operator run on its serial executor
        // under its auto-cancel controller.
        BaseActivity activity = (BaseActivity)getActivity();
        picFileLoader = new PersonFileLoaderAgent(activity.getSerialExecutor(), activity.getAutoCancelController());
        fileOperator = new PicFileOperationAgent(activity.getSerialExecutor(), activity.getAutoCancelController(), true);
        // Registers the @Subscriber methods below; onDestroyView unregisters them.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
        hostActivity = getActivity();
        mInflater = inflater;
        
        View contentView = inflater.inflate(R.layout.family_pic_file_list, null);
        ButterKnife.inject(this, contentView);

        // 设置XListView行为
        mListView.setXListViewListener(new ListLoadListener());
        // Load more stays off until a refresh returns a full page.
        mListView.setPullLoadEnable(false); // 一开始不加载更多
        // Subclass hook; it does nothing here.
        onInitViews();
        // The adapter is attached later by refreshListView, once data arrives.
        mListView.setAdapter(null);
        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);
        // Applies padding and margin that arrived before the view was created.
        if (pendingPaddingTop != -1) {
        	mListView.setPaddingTop(pendingPaddingTop);
        }
        if (pendingOutlineBottomMargin != -1) {
        	mListView.setOutlineBottomMargin(pendingOutlineBottomMargin);
        }
        
        // The retry listeners are attached once per inflated view.
        if (errorRefreshBtn == null || errorRefreshBtn != mErrorLayout.findViewById(R.id.refresh_btn)) {
            errorRefreshBtn = ((TextView) mErrorLayout.findViewById(R.id.refresh_btn));
            errorRefreshBtn.getPaint().setFakeBoldText(true);
            errorRefreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading dialog is created lazily and shared with the other retry
                    // buttons; RefreshCallback dismisses it when the load finishes.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show();

                    // Retrying always restarts from the first page and discards paging state.
                    CityFileParams param = initialRequest.copy();
                    loadRequest(param, new RefreshCallback(param));
                }
            });
        }
        
        if (networkRefreshBtn == null || networkRefreshBtn != mNetworkErrorLayout.findViewById(R.id.refresh_btn)) {
            networkRefreshBtn = ((TextView) mNetworkErrorLayout.findViewById(R.id.refresh_btn));
            networkRefreshBtn.getPaint().setFakeBoldText(true);
            networkRefreshBtn.setOnClickListener(new NoMultiClickListener() {
				
				@Override
				public void onNoMultiClick(View v) {
					if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show();
                    
                    CityFileParams param = initialRequest.copy();
                    loadRequest(param, new RefreshCallback(param));
				}
			});
        }

        // Inflated here but not attached; addErrorHeader puts it into the list when a server error
        // occurs with data on screen.
        errorTipHeader = LayoutInflater.from(hostActivity).inflate(R.layout.error_tip_header, null);
        TextView errorTips = (TextView) errorTipHeader.findViewById(R.id.error_tip_tv);
        // 加载错误，如果点击打开反馈页面
        errorTips.setText("文件刷不出来？点击反馈>");
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        // Tapping the tip opens the feedback page and removes the tip; the close button only
        // removes it.
        errorTipHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(hostActivity);
                removeErrorHeader();
            }
        });
        errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeErrorHeader();
            }
        });

        // 初始化刷新时间
        setRefreshTime(DateUtil.getCurrentDateTime());
        
        // The select button goes into the header bar's right frame; existing children are cleared
        // first so a recreated view does not stack a second button.
        if (headerHelper != null) { 
            if (headerBar.rightFrame != null) {
                headerBar.rightFrame.removeAllViews(); 
            }
            // createHeaderView returns the cached select button, kept as bottomDeleteView so
            // updateDeleteEnabled can disable it while picList is empty.
            bottomDeleteView = headerHelper.createHeaderView(inflater, headerBar.rightFrame);
            if (bottomDeleteView != null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                if (headerBar.rightFrame != null) {
                    headerBar.rightFrame.addView(bottomDeleteView, lp);
                }
                headerHelper.updateDeleteEnabled();
            }
        }
        
        // 拖动多选支持
        listTouchHandler = new DragSelectTouchListener(new SelectTouchListener(), mListView);
        mListView.setOnTouchListener(listTouchHandler);
        
        return contentView;
    }
    
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Pairs with the register call in onCreate.
    	EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // First load, for the first page, made once the host activity exists.
        CityFileParams param = initialRequest.copy();
        loadRequest(param, new RefreshCallback(param));
    }
    
    @Override
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    }
    
    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is hidden, the scroll bar is hidden and a positive stay time is
		// reported under moduleCode "cloudAlbum"; onStop does the same.
		if (hidden) {
			if (dateScrollBar != null) {
				dateScrollBar.hideScrollBar();
			}
			long duration = takeVisibleDuration();
			if (duration > 0) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("moduleCode", "cloudAlbum");
				params.put("stayTime", duration);
				CommonUtils.reportUserAction("firstLevelModuleUse", params);
			}
		}
	}
    
    @Override
    public void onStop() {
    	super.onStop();
    	long duration = takeVisibleDuration();
		if (duration > 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("moduleCode", "cloudAlbum");
			params.put("stayTime", duration);
			CommonUtils.reportUserAction("firstLevelModuleUse", params);
		}
		if (dateScrollBar != null) {
			dateScrollBar.hideScrollBar();
		}
	}
    
    

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending layout values and the camera file path across recreation.
        outState.putInt("mListViewPendingPaddingTop", pendingPaddingTop);
        outState.putInt("mListViewOutlineBottomMargin", pendingOutlineBottomMargin);
        if (cameraUri != null) outState.putString("mCameraUploadUri", cameraUri.getPath());
    }

    /**
     * Refresh and load more use the same loader and differ only in the callback that handles the
     * result.
     */
    private void loadRequest(CityFileParams param, TaskCallback<PicFileList> callback) {
        picFileLoader.load(param, callback);
    }

    private void loadMoreRequest(CityFileParams param, TaskCallback<PicFileList> callback) {
        picFileLoader.load(param, callback);
    }

    private void stopRefreshing() {
        mListView.stopRefresh();
    }

    private void stopLoadingMore() {
        mListView.stopLoadMore();
    }

    private void setPullLoadEnabled(boolean enabled) {
    	mListView.setPullLoadEnable(enabled);
    }

    private void setPullRefreshEnabled(boolean enabled) {
    	mListView.setPullRefreshEnable(enabled);
    }

    /**
     * 更新文件列表数据，并且通知视图更新。
     *
     * @param list    更新后的文件列表数据
     * @param refresh 是否刷新数据
     */
    private void appendPics(List<PicFile> list, boolean refresh) {
        // With refresh set, the results replace the list; a null list after a refresh leaves it
        // empty.
        if (refresh) {
        	picList.clear();
        }
        if (list != null) {
        	picList.addAll(list);
        }
        // Re-evaluates the select button's enabled state against the new list size.
        if (headerHelper != null) {
            headerHelper.updateDeleteEnabled();
        }
        refreshListView();

        // selectionManager is safe to use here because refreshListView has just created it if
        // needed.
        if (selectionManager.isSelectionMode()) {
            headerHelper.refreshSelectionUi();
        }
    }

    /**
     * 刷新列表
     */
    private void refreshListView() {
        // The first call builds the worker, adapter and selector and wires them into the list and
        // the drag handler, so listTouchHandler must already exist; later calls only push the
        // data.
        if (picAdapter == null) {
            listWorker = new YtPhotoFileListWorker(getActivity(), picList, new PicItemClickListener());
            picAdapter = new ListWorkerAdapter(listWorker);

            selectionManager = listWorker.getSelector();
            listTouchHandler.setSelector(selectionManager);
            listTouchHandler.setHitTester(listWorker.createHitTester(mListView));

            mListView.setAdapter(picAdapter);
            mListView.setOnItemClickListener(listWorker);
	    } else {
	        listWorker.setData(picList);
	        picAdapter.notifyDataSetChanged();
	    }
        
	    // Posted so it runs after layout, when the list's window position and measured height are
	    // valid for sizing the date scroll bar.
	    mListView.post(new Runnable() {
			
			@Override
			public void run() {
				if (picList != null && picList.size() > 0) { //如果当前页面数据不为空
					int[] location = new int[2];
					mListView.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
					Logger2.debug("onActivityCreated", " getLocationInWindow view--->x坐标:" + location[0] + "" +
				           "view--->y坐标:" + location[1]);
					int listviewHeight = mListView.getMeasuredHeight();
					Logger2.debug("onActivityCreated", " listView.getMeasuredHeight:" + listviewHeight);
					
				    // The scroll bar is built once; if it was detached it is re-initialised with
				    // the current position and height, otherwise only its date positions are
				    // replaced.
				    if (dateScrollBar == null) { //如果时间Bar为空
				         dateScrollBar = new TimeScrollBarManager(getActivity(),location[1], listviewHeight,
				        		 listWorker.getDatePositions(),
									 new TimeScrollBarManager.ScrollListener() {
								
								@Override
								public void onScrollBegin() {
									// 开始滑动Date时间标签
								}
								
								@Override
								public void onScrollEnd() {
									// 结束滑动Date时间标签
								}
								
								@Override
								public void onDateChanged(String date, int P) {
									// 选中某个日期标签
									if (date == null) {//点击的区域不在日期范围内
										return;
									} 
									Logger2.error("onTouchMove", "view--->date:" + date);
									scrollPosition  = listWorker.getDatePosition(date);
									Logger2.error("onTouchMove", "view--->position:" + scrollPosition);
									mListView.smoothScrollToPositionFromTop(scrollPosition, 0);
								}
							});
						} else {
				            if (dateScrollBar.isDetached()) {
				            	 int[] location2 = new int[2];
									mListView.getLocationInWindow(location2);//获取在当前窗口内的绝对坐标
									Logger2.debug("onActivityCreated", " getLocationInWindow view--->x坐标:" + location2[0] + "" +
								           "view--->y坐标:" + location2[1]);
								dateScrollBar.init(getActivity(),location2[1], mListView.getMeasuredHeight(),
										listWorker.getDatePositions());
							} else {
								dateScrollBar.setData(listWorker.getDatePositions());
							}
				       
				        }
					// The scroll listener is only attached once data exists, so an empty list
					// never drives the scroll bar.
					mListView.setOnScrollListener(scrollListener);
				} else {
					// With no pictures, the scroll bar is hidden.
					if (dateScrollBar != null) {
						dateScrollBar.hideScrollBar();
					}
				}
			}
		});
    }

    /**
     * Forwards scroll state and visible range to the date scroll bar; the null checks are needed
     * because the bar is only built inside the posted runnable.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (dateScrollBar != null)
                dateScrollBar.isTopPosition(scrollState);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (dateScrollBar != null) {
                dateScrollBar.updateScroll(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    protected void onInitViews() {

    }

    @Override
    public ViewFactory getDataSource() {
        return headerHelper;
    }

    /**
     * Does nothing until the selector exists. Otherwise it clears every selection, leaves
     * selection mode, redraws, notifies observers of NORMAL, restores pull-to-refresh and the
     * default header menu, removes the count header and hides the footer. albumActivity must
     * therefore be set.
     */
    private void exitSelectMode() {
        if (selectionManager != null) {
            selectionManager.setAllSelected(false);
            selectionManager.setSelectedState(false);
            refreshListView();
            notifyObservers(SelectionModeObserver.ItemMode.NORMAL);
            setPullRefreshEnabled(true);

            headerBar.defaultMenu.setVisibility(View.VISIBLE);
            if (headerHelper.countHeaderView != null) {
            	mHeadRootContainer.removeView(headerHelper.countHeaderView);
            }
            
            albumActivity.hideFooter();//隐藏footer
        }
    }

    /**
     * Records whether load more is enabled in hasMoreData and turns pull-to-refresh off, so list
     * gestures cannot reload data while items are selected.
     */
    private void enterSelectMode() {
        if (selectionManager != null) {
            selectionManager.setSelectedState(true);
            refreshListView();

            headerHelper.refreshSelectionUi();

            hasMoreData = mListView.getPullLoadEnable();
            setPullRefreshEnabled(false);
        }
    }

    /**
     * Tells every observer held in the base fragment's mObservers list about the new mode.
     */
    private void notifyObservers(SelectionModeObserver.ItemMode sm) {
    	Logger2.info(TAG, "mObservers 是 null?" + (mObservers == null) + "\nmObservers 长度：" + mObservers.size());
        if (mObservers != null) {
            for (SelectionModeObserver observer : mObservers) {
                observer.onModeChanged(sm);
            }
        }
    }

    /**
     * 显示删除确认
     */
    private void showDeleteConfirm(final List<PicFile> selectedFiles) {
    	// The menu is anchored to the window's decor view and kept in a field so handleBackPressed
    	// can dismiss it.
    	deleteConfirmDialog = new CloudMoreMenu(getActivity(), getActivity().getWindow().getDecorView());
    	deleteConfirmDialog.addHeader("确认删除？", null);
    	deleteConfirmDialog.addItem("确定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteSelected(selectedFiles);
				deleteConfirmDialog.dismiss();
			}
		});
       	deleteConfirmDialog.show();
    }

    /**
     * 删除已被选中的文件
     */
    private void deleteSelected(final List<PicFile> selectedFiles) {
        // Picture files are converted to FolderOrFile items and split into the file and folder
        // lists, because the delete request carries them separately.
        final List<FolderOrFile> list = FolderOrFileUtils.fromPicFilesAsItems(selectedFiles);
        
        FileList fl = new FileList();
        for (int i = 0; i < list.size(); i++) {
            FolderOrFile item = list.get(i);
            if (item.isFile) {
                fl.fileList.add(item.nfile);
            } else {
                fl.folderList.add(item.nfolder);
            }
        }

        // The progress dialog is created on first use; cancelling it leaves selection mode.
        fileOperator.deleteFiles(fl, new EmptyTaskCallback<FileList>() {
            LoadingDialog indicator = null;

            @Override
            public void onPreExecute() {
                if (indicator == null) {
                    indicator = new LoadingDialog(getActivity());
                    indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            exitSelectMode();
                            dialog.dismiss();
                        }
                    });
                }
                indicator.show();
            }

            @Override
            public void onError(Exception e) {
                // Results that arrive after the activity is gone or finishing are dropped.
                if (getActivity() == null || getActivity().isFinishing()) return;

                if (indicator != null) indicator.dismiss();

                // Server response errors get a feedback dialog; all other errors go through
                // showErrorToast.
                if (e != null && e instanceof ECloudResponseException) {
                    CommonUtils.showFeedbackDialog(getActivity(), "删除文件失败", "服务器开小差了，删除文件失败");
                } else {
                    showErrorToast(e, "删除文件失败");
                }
            }

            @Override
            public void onPostExecute(FileList result) {
                if (getActivity() == null || getActivity().isFinishing()) return;

                if (indicator != null) indicator.dismiss();

                // The result lists what was actually deleted. Those items are pruned locally, and
                // their file ids are posted with code 3 on "updatePicOrFileEvent", which this
                // fragment's own onUpdateEvent also receives.
                if (result != null) {
                    CommonUtils.showTipDialog(getActivity(), "删除成功", 1);
                    removeDeletedItems(result, list);
                    ArrayList<Long> fileIds = new ArrayList<Long>();//把删除的文件id记录数组
                    for (int i = 0; i < result.fileList.size(); i++) {
                    	fileIds.add(result.fileList.get(i).id);
                    }
                    if (fileIds.size() > 0) {
                    	EventBus.getDefault().post(new UpdateDynamicEvent(3, "true", fileIds), "updatePicOrFileEvent");
                    }
                }

                // Selection mode ends whether or not a result came back.
                exitSelectMode();
            }

        });
    }

    /**
     * 弹出提示信息，缺省为错误信息
     */
    private void showErrorToast(Exception e, String errorMsg) {
        // Network failures take priority; server reason codes listed here get specific text, and
        // any other reason or error keeps the caller's errorMsg, e.g. "删除文件失败".
        if (NetworkUtils.isNetworkException(e)) {
            errorMsg = "网络开小差了";
        } else if (e != null && e instanceof ECloudResponseException) {
            ECloudResponseException ecloudException = (ECloudResponseException) e;
            int errCode = ecloudException.getReason();

            if (errCode == 44
                    || errCode == 14) {
                errorMsg = "权限不足，操作中断";
            } else if (errCode == 2) {
                errorMsg = "文件已存在";
            } else if (errCode == 3) {
                errorMsg = "文件不存在";
            } else if(errCode == 49) {
                errorMsg = "批量操作失败";// batch operation failed
            } else if (errCode == 32) {
                errorMsg = "您创建的群空间已达上限，无法继续创建";
            } else if (errCode == 51) {
                errorMsg = "不能加密包括群空间的文件夹";
            } else if (errCode == 52) {
                errorMsg = "文件夹已经属于一个群空间文件夹";
            } else if (errCode == 53) {
                errorMsg = "文件夹已经包含了一个群空间文件夹";
            }
        }
        CommonUtils.showTipDialog(getActivity(), errorMsg, 0);
    }

    /**
     * 消失显示的菜单
     */
    private void dismissPopupMenu() {
		// popupMenuView must be non-null. The menu slides out while the blank area animates away,
		// and removal from the decor view is posted after the slide ends so the view is not
		// removed inside its own animation callback.
		final View decorView = getActivity().getWindow().getDecorView();
        // 菜单滑出效果
        final RelativeLayout MenuVG = (RelativeLayout) popupMenuView.findViewById(R.id.menu_rlyt);
        MenuVG.clearAnimation();
        Animation am = AnimationUtils.loadAnimation(hostActivity, R.anim.bottom_view_out);
        am.setFillAfter(true);
        am.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
						((ViewGroup)decorView).removeView(popupMenuView);
                        // Clearing the reference tells handleBackPressed that no popup is open.
                        popupMenuView = null;
                    }
                });
            }
        });

        MenuVG.startAnimation(am);

        // 空白部分一块消失
        final FrameLayout blankVG = (FrameLayout) popupMenuView.findViewById(R.id.blank_llyt);
        blankVG.clearAnimation();
        Animation am1 = AnimationUtils.loadAnimation(hostActivity, R.anim.blank_llyt_out);
        am1.setFillAfter(true);
        blankVG.startAnimation(am1);
    }

    @Override
    public boolean handleBackPressed() {
    	// Dismissing the confirm dialog alone does not consume the press; the popup menu, then
    	// selection mode, are checked next, and false leaves the press to the host.
    	if (deleteConfirmDialog != null && deleteConfirmDialog.isShowing()) {
    		deleteConfirmDialog.dismiss();
    		deleteConfirmDialog = null;
    	}
        if (popupMenuView != null) {
            dismissPopupMenu();
            return true;
        } else if (selectionManager != null && selectionManager.isSelectionMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    private void setRefreshTime(String refreshTimeStr) {
        if (mListView != null) {
            mListView.setRefreshTime(refreshTimeStr);
        }
    }

    protected void openPicPreview(File nfile) {
    	if (getActivity() == null || getActivity().isFinishing()) {
    		CommonUtils.showToast(ApplicationEx.app, "很抱歉，出错了");
    		return;
    	}
        // Only type 1 files are previewed: every picture in picList is converted and filtered to
        // type 1, and each is marked with downloadType 3.
        if(nfile.type == 1) {
            ArrayList<File> fileList = CommonUtils.filterFilesByType(FolderOrFileUtils.fromPicFiles(picList), 1);
            
            for (File f : fileList) {
            	f.downloadType = 3L;
            }
            
            ApplicationEx appEx = (ApplicationEx)getActivity().getApplication();
            // The list travels through the application's extras under the preview class name, not
            // through the intent.
            appEx.putExtra(DisplayBigPicActivity.class.getName(), fileList);

            Intent displayIntent = new Intent();
            // The start index comes from fileList.indexOf, so it depends on how File defines
            // equals.
            displayIntent.putExtra("activeImageIndex", fileList.indexOf(nfile));
            displayIntent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
            displayIntent.putExtra("isBottomMenuDisable", isBottomMenuDisable);
            displayIntent.putExtra("isHomeSpace", true);
            
            displayIntent.setClass(getActivity(), DisplayBigPicActivity.class);
            try {
                startActivity(displayIntent);
            } catch (Exception e) {
                // If the activity cannot start, the stored list is removed so it does not linger
                // in the application.
                appEx.removeExtra(DisplayBigPicActivity.class.getName());
            }
        }
    }

    /**
     * 设置列表顶部Padding
     */
    @Override
    public void setPaddingTop(int paddingTop) {
        setPaddingTopInternal(paddingTop);
    }

    private void setPaddingTopInternal(int paddingTop) {
        if (mListView != null) {
        	mListView.setPaddingTop(paddingTop);
        } else {
            // Held until onCreateView, which applies it once the list exists.
            pendingPaddingTop = paddingTop;
        }
    }
    
    /**
     * Connects the list's pull gestures to the loader: pull-down restarts from initialRequest, and
     * pull-up asks for the next page.
     */
    class ListLoadListener implements XListView.RefreshListener {

        @Override
        public void onRefresh() {
            CityFileParams param = initialRequest.copy();
            loadRequest(param, new RefreshCallback(param));
        }

        @Override
        public void onLoadMore() {
            CityFileParams param = currentRequest.copy();
            // The timestamp field carries the page number: if currentRequest is on page 2, this
            // asks for page 3, using the sortKey from the last result.
            param.timestamp += 1;//加载更多,页数++ 

          loadMoreRequest(param, new LoadMoreCallback(param));
        }

    }

    /**
     * 删除后回调，将服务端删除成功的数据项同步到客户端
     *
     * @param selectedFiles 已经被选中的文件
     */
    private void removeDeletedItems(FileList fl, List<FolderOrFile> selectedFiles) {
        // For each file the server confirms, the matching selected item is found and picList
        // entries with that file id are removed; folders are matched the same way.
        if (fl == null) return;

        for (int i = 0; i < fl.fileList.size(); i++) {
            File file = fl.fileList.get(i);
            for (int j = 0; j < selectedFiles.size(); j++) {

                FolderOrFile sf = selectedFiles.get(j);
                if (sf.isFile && sf.nfile.id == file.id) {
                	for (int k = 0; k < picList.size(); k++) {
                		if (picList.get(k).getFileId() == sf.nfile.id) {
                			picList.remove(k);
                		}
                	}
                    break;
                }
            }
        }

        for (int i = 0; i < fl.folderList.size(); i++) {
            Folder folder = fl.folderList.get(i);
            for (int j = 0; j < selectedFiles.size(); j++) {
                FolderOrFile sf = selectedFiles.get(j);
                if (!sf.isFile && sf.nfolder.id == folder.id) {
                    picList.remove(sf);
                    break;
                }
            }
        }

        refreshListView();

        //如果全部文件删除之后
        if (picList.isEmpty()) {
            Logger2.info(TAG, "删除一个人物的所有图片");
            EventBus.getDefault().post(new UpdateAlbumEvent(1, "true"),
                    "updateAlbumEvent");
            if(hostActivity != null) {
            	hostActivity.finish();
            }
        }
    }

    /**
     * 调用相机拍照
     */
    private void takePhoto() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The capture file goes in the camera path and is named from the current time in the
            // dateFormat pattern; the request code is matched in onActivityResult.
            cameraUri = Uri.fromFile(new java.io.File(PathManager.getInstance().getCameraPath()
                    + dateFormat.format(new Date()) + ".jpg"));
            intent.putExtra("output", cameraUri);
            startActivityForResult(intent, 1528);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "拍照功能调用失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the capture request started above triggers the upload.
        if (requestCode == 1528 && resultCode == Activity.RESULT_OK) {
            upload();
        }
    }

    private void upload() {
        // While AppState.showNetChangeDialog is set, a non-Wi-Fi confirmation appears first: one
        // choice clears the flag and uploads with onlyThisTime false, the other uploads with
        // onlyThisTime true.
        if (AppState.showNetChangeDialog) {
            NetChangeDialogActivity.showNonWifiConfirm(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.showNetChangeDialog = false;
                    uploadCapturedPhoto(false);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadCapturedPhoto(true);
                }
            });
        } else {
            uploadCapturedPhoto(false);
        }
    }

    protected void uploadCapturedPhoto(boolean onlyThisTime) {
        try {
            new java.io.File(cameraUri.getPath());
            TransferManager transferManager = (TransferManager) SharedObjectStore.get("transfer");
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showTipDialog(getActivity(), "上传失败，请稍后再试", -1);
        }
    }

    /**
     * Handles a next-page load; requestParam is the exact parameter set that was sent.
     */
    class LoadMoreCallback extends EmptyTaskCallback<PicFileList> {
        private CityFileParams requestParam;

        public LoadMoreCallback(CityFileParams param) {
            requestParam = param;
        }

        @Override
        public void onPostExecute(PicFileList result) {
            onLoadMoreSuccess(result);
        }

        @Override
        public void onError(Exception e) {
            if (getActivity() == null || getActivity().isFinishing()) return;
            // On a list version conflict the load restarts from page 1 without a sortKey but with
            // the same offset; onLoadMoreSuccess then converts that back into pages.
            if (e instanceof FileListVersionException) {
                CityFileParams param = requestParam.copy();
                param.timestamp = 1L; // 从头开始加载
                param.sortKey = null;
                param.offset = requestParam.offset; // 保持加载页大小
                loadMoreRequest(param, new LoadMoreCallback(param));
            } else {
                stopLoadingMore();
                showErrorToast(e, "加载更多失败");
            }
            // Server errors also show the feedback tip above the list.
            if (e != null && e instanceof ECloudResponseException) {
                addErrorHeader();
            }
        }

        public void onLoadMoreSuccess(PicFileList result) {
            if (getActivity() == null || getActivity().isFinishing()) return;

            if (result == null) {
            	
                CommonUtils.showToast(getActivity(), "加载失败");
                return;
            }

            stopLoadingMore();

            // currentRequest only changes on success, so a failed page is requested again with the
            // same parameters.
            currentRequest = requestParam.copy();

            boolean removeOldData = false;

            // A page-1 result replaces the list, and the loaded count is turned back into
            // initial-size pages. For example, with an initial offset of 30 and a request offset
            // of 50, 50 % 30 = 20 gives disFile 1, so timestamp becomes 50 / 30 + 1 = 2 with
            // offset 30.
            if (requestParam.timestamp == 1L) {
                removeOldData = true;

                // 按初始页大小换算已加载的页数
                long offsetMore = requestParam.offset % initialRequest.offset;
                long disFile = offsetMore == 0 ? 0 : 1;
                long offset = (requestParam.offset / initialRequest.offset + disFile);
                currentRequest.timestamp = offset;
                currentRequest.offset = initialRequest.offset;
            }

            // The server's item id becomes the sortKey sent with the next page.
            currentRequest.sortKey = result.getItemId();
            List<PicFile> list = result.getList();
            appendPics(list, removeOldData);

            // 设置加载更多
            hasMoreData = list != null && list.size() >= requestParam.offset;
            setPullLoadEnabled(hasMoreData);
            removeErrorHeader();
        }
    }

    /**
     * Handles a first-page load started by pull-down, a retry button, the empty view or
     * onActivityCreated.
     */
    class RefreshCallback extends EmptyTaskCallback<PicFileList> {
        private CityFileParams requestParam;

        public RefreshCallback(CityFileParams param) {
            requestParam = param;
        }

        @Override
        public void onPostExecute(PicFileList result) {
            onRefreshSuccess(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onError(Exception e) {
            if (getActivity() == null || getActivity().isFinishing()) return;

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            stopRefreshing();

            // A server error with nothing loaded replaces the list with the error layout; with
            // data on screen it keeps the list and adds the tip header. A network error shows its
            // layout only when the list is empty, and any other error only shows a toast.
            if (e != null && e instanceof ECloudResponseException) {
                if (picList.size() <= 0) {
                    removeErrorHeader();
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    if (mListView.getEmptyView() != null)
                        mListView.getEmptyView().setVisibility(View.GONE);
                } else {
                    addErrorHeader();
                    mErrorLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            } else if (NetworkUtils.isNetworkException(e)) {
                CommonUtils.showToast(getActivity(), "网络开小差了");
                if (picList.size() <= 0) {
                    mNetworkErrorLayout.setVisibility(View.VISIBLE);
                } else {
                    mNetworkErrorLayout.setVisibility(View.GONE);
                }
            } else {
                CommonUtils.showToast(getActivity(), "加载失败");
            }
        }

        public void onRefreshSuccess(PicFileList result) {
            if (getActivity() == null || getActivity().isFinishing()) return;

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            stopRefreshing();

            List<PicFile> list = result.getList();
            // A refresh replaces the whole list, and the parameters that produced it become the
            // base for load more.
            appendPics(list, true);
            currentRequest = requestParam.copy();
            currentRequest.sortKey = result.getItemId();
            // Page count rounds up: a count of 65 with offset 30 gives 65 % 30 = 5, so disPage is
            // 1 and totalPage is 3, which enables load more while 3 exceeds the requested page.
            int disPage = (int)(result.getCount() % requestParam.offset) > 0 ? 1 : 0;
            long totalPage = result.getCount() / requestParam.offset + disPage;
            // 通过总页数与当前页判定是否还有数据
            setPullLoadEnabled(totalPage > requestParam.timestamp);

            // A full first page leaves load more possible; a null list shows the empty view. The
            // setPullLoadEnabled call after this is the one left on the list.
            if (list != null) {
            	hasMoreData = list.size() >= requestParam.offset;
            } else {
                showEmptyView();
                hasMoreData = false;
            }
            setPullLoadEnabled(hasMoreData);
            // Success resets the refresh time, drops the tip header and error layouts, and shows
            // the list.
            setRefreshTime(DateUtil.getCurrentDateTime());
            removeErrorHeader();
            mErrorLayout.setVisibility(View.GONE);
            mNetworkErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 空白视图
     */
    private void showEmptyView() {
        // The empty view is built only once and then reused through getEmptyView. It is added to
        // the list's parent, and its button reloads the first page like the retry buttons.
        if (mListView.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_btn);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show();

                    CityFileParams param = initialRequest.copy();
                    loadRequest(param, new RefreshCallback(param));
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(lp);
            ((LinearLayout) emptyView).setGravity(Gravity.CENTER);

            ViewGroup parent = (ViewGroup) mListView.getParent();
            if (parent != null) parent.addView(emptyView);
            mListView.setEmptyView(emptyView);
        }
    }

    /**
     * 拍照权限授予结果
     */
    @Subscriber
    public void onEventMainThread(boolean granted) {
        if (granted) {
            takePhoto();
        } else {
            Toast.makeText(getActivity(), "需要授予拍照权限", Toast.LENGTH_SHORT).show();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 添加头部加载错误提示
     */
    private void addErrorHeader() {
        // The flag keeps the header from being added twice or removed when it is not attached.
        if (mListView != null && errorTipHeader != null && !errorHeaderAdded) {
        	mListView.addHeaderView(errorTipHeader);
            errorHeaderAdded = true;
        }
    }

    /**
     * 移除头部加载错误提示
     */
    private void removeErrorHeader() {
        if (mListView != null && errorTipHeader != null && errorHeaderAdded) {
        	mListView.removeHeaderView(errorTipHeader);
            errorHeaderAdded = false;
        }
    }

    @Subscriber(tag = "updatePicOrFileEvent")
    public void onUpdateEvent(UpdateDynamicEvent event) {
        Logger2.info(TAG, "EventBus通知更新时刻照片");
        // Handles code 3 events that carry file ids, including the ones posted by deleteSelected.
        // An empty picList cannot shrink, so the adapter is only touched after a load has created
        // it.
        if (event.eventCode == 3 && event.fileList != null && event.fileList.size() > 0) {
            int size = picList.size();
            CommonUtils.removePicFilesByIds(picList, event.fileList);
            if (picList.size() < size) {
                listWorker.setData(picList);
                picAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Drag and tap callbacks from DragSelectTouchListener; they are ignored outside selection
     * mode.
     */
    class SelectTouchListener implements DragSelectTouchListener.SelectionListener {
        @Override
        public void onItemClicked(int position) {
            if (selectionManager.isSelectionMode()) {
                selectionManager.setItemSelected(position, !selectionManager.isSelected(position));
                onSelectionChanged();
            }
        }

        @Override
        public void onSelectionChanged() {
            if (selectionManager.isSelectionMode()) {
                refreshListView();
                headerHelper.refreshSelectionUi();
            }
        }

    }

    /**
     * Each ViewFactory method is used for a role other than its name suggests: createHeaderView
     * makes the select button, createFooterView the count bar with cancel and toggle-all, and
     * createEmptyView the bottom menu with delete. Each view is inflated once and then cached.
     */
    class SelectionHeaderHelper implements ViewFactory {
        private View leftView;
        private View rightMenuView;
        private View countHeaderView;
        private View bottomMenuView;

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup container) {
            return leftView;
        }

        @Override
        public View createHeaderView(LayoutInflater inflater, ViewGroup container) {
            if (rightMenuView == null) {
                rightMenuView = inflater.inflate(R.layout.select_right_menu, null);
                rightMenuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterSelectMode();
                        Logger2.info(TAG, "点击多选时，更新头部选择了多少个Item");
                        refreshSelectionUi();
                    }
                });
            }
            return rightMenuView;
        }

        @Override
        public View createFooterView(LayoutInflater inflater, ViewGroup container) {
            if (countHeaderView == null) {
                countHeaderView = inflater.inflate(R.layout.header_show_count, null);
                countHeaderView.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitSelectMode();

                    }
                });

                TextView toggleSelect = (TextView) countHeaderView.findViewById(R.id.select_tv);
                toggleSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between selecting every item and none, then redraws the list and
                        // the count bar.
                        if (selectionManager.isAllSelected()) {
                            selectionManager.setAllSelected(false);
                        } else {
                            selectionManager.setAllSelected(true);
                        }
                        refreshListView();
                        refreshSelectionUi();
                    }
                });
            }
            return countHeaderView;
        }

        @Override
        public View createEmptyView(LayoutInflater inflater, ViewGroup container) {
            if (bottomMenuView == null) {
                bottomMenuView = inflater.inflate(R.layout.footer_cloud_tab, null);

                // Download is not offered in this menu; refreshSelectionUi keeps it hidden too.
                bottomMenuView.findViewById(R.id.download_llyt).setVisibility(View.GONE);
                
                ViewGroup deleteVG = (ViewGroup) bottomMenuView.findViewById(R.id.delete_llyt);//删除
                deleteVG.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	// Delete asks for confirmation first, for whatever the worker currently
                    	// reports as selected.
                    	showDeleteConfirm(listWorker.getSelectedFiles());
                    }
                });

            
            }
            return bottomMenuView;
        }

        private void updateDeleteEnabled() {
            if (picList.size() <= 0) {
                bottomDeleteView.setEnabled(false);
            } else {
                bottomDeleteView.setEnabled(true);
            }
        }

        /**
         * Builds any missing view, then shows either "选择文件" or the selected count, e.g. "已选择3个"
         * for three items. The toggle text follows isAllSelected.
         */
        public void refreshSelectionUi() {
            if (countHeaderView == null) {
                countHeaderView = createFooterView(mInflater, null);
            }

            countHeaderView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);// 显示底部黑线条

            TextView countTV = (TextView) countHeaderView.findViewById(R.id.title_tv);
            List<PicFile> picFiles = listWorker.getSelectedFiles();
            boolean isSelected = !picFiles.isEmpty();

            // 设置选中个数
            if (!isSelected) {
                countTV.setText("选择文件");
            } else {
                countTV.setText(String.format("已选择%d个", picFiles.size()));
            }
            
            // 设置全选文字
            TextView selectTV = (TextView) countHeaderView.findViewById(R.id.select_tv);
            if (selectionManager.isAllSelected()) {
                selectTV.setText(R.string.unselect_all);
            } else {
                selectTV.setText(R.string.select_all);
            }

            Logger2.info(TAG, "点击多选时，添加topbar，自己处理topbar状态改变");
            if (headerBar != null) {
                headerBar.defaultMenu.setVisibility(View.GONE);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                // The count bar is detached from any earlier parent first, because Android's
                // addView rejects a view that already has one.
                CommonUtils.removeFromParent(countHeaderView);
                mHeadRootContainer.addView(countHeaderView, lp);
            }

            if (bottomMenuView == null) {
                bottomMenuView = createEmptyView(mInflater, null);
            }

            ViewGroup downloadVG = (ViewGroup) bottomMenuView.findViewById(R.id.download_llyt);
            // The download entry is enabled only when something is selected and the selection
            // holds no folder, though it stays hidden either way.
            boolean isAllSafeFiles = FolderOrFileUtils.containsFolder(FolderOrFileUtils.fromPicFilesAsItems(picFiles));
            if (isAllSafeFiles || !isSelected) {
                downloadVG.setEnabled(false);
            } else {
                downloadVG.setEnabled(true);
            }
            downloadVG.setVisibility(View.GONE);

            ViewGroup deleteVG = (ViewGroup) bottomMenuView.findViewById(R.id.delete_llyt);
            // Delete is enabled only while at least one item is selected; safe and move are
            // hidden.
            deleteVG.setEnabled(isSelected);

            View safeView = bottomMenuView.findViewById(R.id.safe_llyt);
            safeView.setVisibility(View.GONE);

            View moveView = bottomMenuView.findViewById(R.id.move_llyt);
            moveView.setVisibility(View.GONE);

            Logger2.info(TAG, "点击多选时，添加bottombar，自己处理bottombar状态改变");
            // The bottom container is emptied and given the menu each time, so repeated refreshes
            // leave exactly one copy.
            if (bottomContainer != null) {
                bottomContainer.setVisibility(View.VISIBLE);
                bottomContainer.removeAllViews();
                bottomContainer.addView(bottomMenuView);
            }
        }
    }

	
	class PicItemClickListener implements YtPhotoFileListWorker.ItemListener {

		@Override
		public void onImageClick(PicFile image, int position) {
			// In selection mode a tap toggles that position; otherwise a File is built from the
			// picture's id, md5 and size with type 1 so openPicPreview accepts it.
			if (selectionManager.isSelectionMode()) { // 选择模式，点击时，选中对应位置
                boolean isSelected = selectionManager.isSelected(position);
                selectionManager.setItemSelected(position, !isSelected);
                Logger2.info(TAG, "手动选中的序号：" + position);
                refreshListView();

                headerHelper.refreshSelectionUi();
            } else {
                File nfile = new File();
                nfile.id = image.getFileId();
                nfile.md5 = image.getMd5();
                nfile.size = image.getFileSize();
                nfile.type = 1;
                openPicPreview(nfile);
            } 
		}

		@Override
		public void onDateClick(int position) {
            // The selector is cast to GroupedSelection; tapping a date deselects its group if the
            // whole group was selected, and selects the whole group otherwise.
            final GroupedSelection gs = (GroupedSelection) selectionManager;
            final boolean isAllSelected = gs.isGroupAllSelected(position);
            gs.setGroupSelected(position, !isAllSelected);
            refreshListView();
            headerHelper.refreshSelectionUi();
		}
		
	}
	
}
