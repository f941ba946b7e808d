/*
 * Shows one cloud folder as a paged, pull-to-refresh list and runs the file actions offered on its
 * rows and in multi-select mode. Loading starts in onActivityCreated with a cache read.
 * RefreshCallback replaces fileItems and then calls mListView.startRefresh for a follow-up load,
 * while LoadMoreCallback appends or reloads pages. requestParam stays the template taken from the
 * fragment arguments, and currentParam is replaced after each successful load so it tracks the
 * folder and the page reached. Row events arrive in FileItemActionListener, and the top-right menu
 * and the selection bars live in MultiSelectBar. Download, delete, move, encrypt, decrypt, rename
 * and star requests go through fileManager, and several of them finish by calling exitSelectMode.
 */
package com.cn21.ecloud.filemanage.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.a.transfer.TransferTarget;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.bean.UpdateDynamicEvent;
import com.cn21.ecloud.bean.UpdateFolderEvent;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.cache.FileListCache;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher.PathCallback;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher.PathType;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher.PickerParams;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.CreateFolderAcitivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.activity.PrivateZoneCheckActivity;
import com.cn21.ecloud.family.activity.ShareEntryActivity;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.PaddingTopListener;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.family.service.music.PlaybackRecord;
import com.cn21.ecloud.family.zxing.activity.CaptureActivity;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.api.FileOperator;
import com.cn21.ecloud.filemanage.api.impl.FileOperationAgent;
import com.cn21.ecloud.filemanage.error.FileListVersionException;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils.MenuItem;
import com.cn21.ecloud.filemanage.ui.listworker.CloudFileListWorker;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.FileRenamer;
import com.cn21.ecloud.support.FolderActionHelper;
import com.cn21.ecloud.support.FolderRenamer;
import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.support.TransferLauncher;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.menu.RightMenuView;
import com.cn21.ecloud.ui.widget.CornerListView;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.upload.UploadContext;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NavigationStack;
import com.cn21.ecloud.utils.PathStack;
import com.cn21.ecloud.utils.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * List fragment for one cloud folder. It takes back presses through handleBackPressed, which
 * closes the more-menu or selection mode first, and takes a top padding through setPaddingTop,
 * which may arrive before the list view exists.
 */
public class CloudFileFragment extends BaseFileFragment implements BackPressHandler, PaddingTopListener {
	
	/**
	 * Replaced by a copy of the finished query after every successful load, so its folderId,
	 * listType and pageSize describe what is on screen. openFolder also changes its folderId in
	 * place just before an in-place refresh.
	 */
	protected FileListQuery currentParam; //更新文件列表状态专用
	/**
	 * Read from the arguments and never reassigned. Every new query starts from
	 * requestParam.copy(), and its pageSize is the unit that the page arithmetic in
	 * RefreshCallback and LoadMoreCallback divides by.
	 */
	private FileListQuery requestParam; //初始的请求条件
    private Context mContext;
    /**
     * Backing list for the adapter. It is passed to CloudFileListWorker when the adapter is
     * created and to setHomeFiles on later notifies, so every change here must be followed by
     * notifyDataSetChanged to show.
     */
    protected final List<FolderOrFile> fileItems = new ArrayList<FolderOrFile>();
    private View dynamicTitleHeader;
    protected FileOperator fileManager;
	private final String TAG = "CloudFileFragment";
    
    @InjectView(R.id.refresh_btn)
    protected TextView mRefreshBtn;
    @InjectView(R.id.feeding_back)
    protected TextView mFeedingBackBtn;
    private View errorTipHeader;
    /**
     * Guards addErrorHeader and removeErrorHeader so the feedback header is added at most once and
     * removed only when present.
     */
    private boolean errorHeaderAdded = false;
    @InjectView(R.id.listview)
    protected XListView mListView;
    @InjectView(R.id.service_error_layout)
    protected LinearLayout mErrorLayout;
    //popup menu related state
    private View moreMenuView; 		//menu view
    private LoadingDialog loadingDialog;
	boolean isOpen = false;  

    /**
     * listWorker, adapter and selectionManager stay null until the first notifyDataSetChanged call
     * creates them, which is why the selection helpers check selectionManager for null.
     */
    protected CloudFileListWorker listWorker;
    protected ListWorkerAdapter adapter;
    protected SelectionState selectionManager;
    
    /**
     * Set in updateFileItems when a backup listing starts with a folder of id 0, then recomputed
     * by both load callbacks from isFromBackup and the folder id.
     */
    boolean hasSkippedFirstItem = false;
    /**
     * Mirrors the last decision passed to setLoadMoreEnabled; enterSelectMode also copies the
     * list's pull-load state into it.
     */
    private boolean hasMoreItems = false; //列表是否还能加载更多数据
	private Handler mHandler;
    /**
     * Both values use -1 to mean nothing is pending. They are restored from the saved state and
     * applied in onCreateView once the list view exists.
     */
    private int listPaddingTop = -1;
    private int listOutlineBottomMargin = -1;
    private boolean isFromPrivateZone = false; //是否是来自私密空间的目录浏览
    private boolean isFromBackup = false;
    private PathStack noticeListener;
    
    /**
     * Restored from the saved state and used once by uploadCameraPhoto as the upload target, then
     * reset to -1 so later uploads use currentParam again.
     */
    private long savedFolderId = -1; //在保存现场时，被保存的当前目录id
    /**
     * Screen coordinates of the download animation target, set from outside through
     * setItemLocation. When it is null, animateSelectedItems does nothing.
     */
    private int[] itemLocation; //下载动画飞向的目标点在屏幕上的位置

    /**
     * Adapter positions to animate after a download request succeeds. They are filled by
     * onDownloadClick for one row or by the footer download button for the whole selection.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    private Uri cameraUploadUri = null; //拍照上传时照片的uri路径，保存现场时一并保存
    /**
     * Last first-visible index reported by onScroll, which writes it only in the -11 folder.
     * refreshSelectHeader uses it to decide which header shows the selection count.
     */
    private int firstVisibleItem = 0;
    private MultiSelectBar multiSelectBar = new MultiSelectBar();

    public CloudFileFragment() {

    }

    /**
     * Restores the pending layout values, the saved folder id and the camera photo URI, then
     * builds the request template, its working copy and fileManager before registering for bus
     * events.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            listPaddingTop = savedInstanceState.getInt("mListViewPendingPaddingTop");
            listOutlineBottomMargin = savedInstanceState.getInt("mListViewOutlineBottomMargin");
            savedFolderId = savedInstanceState.getLong("savedCurFolderId", -1);
            String uriPath = savedInstanceState.getString("mCameraUploadUri");
            // Nothing was stored under mCameraUploadUri when the URI was null at save time, so an
            // empty string leaves cameraUploadUri null.
            if (!TextUtils.isEmpty(uriPath)) {
                cameraUploadUri = Uri.parse(uriPath);
            }
        }
        mHandler = new Handler();
        requestParam = (FileListQuery) getArguments().getSerializable("RequestParam"); //此参数只是请求参数而已
        if(null != requestParam){
        	// A separate copy keeps later changes to currentParam, such as openFolder moving
        	// folderId, from leaking into the template.
        	currentParam = requestParam.copy();
        }
        isFromPrivateZone = getArguments().getBoolean("isFromPrivateZoon", false);
        isFromBackup = getArguments().getBoolean("isFromBackup", false);
        BaseActivity activity = (BaseActivity)getActivity();
		// The operation agent runs on the host activity's serial executor and auto-cancel
		// controller, and is told whether this listing is in the home space.
		fileManager = new FileOperationAgent(activity.getSerialExecutor(), activity.getAutoCancelController(), requestParam.isHomeSpace);
        // Registers the @Subscriber methods below for the fileUploadComplete, createFolderComplete
        // and updatePicOrFileEvent tags; onDestroyView unregisters them.
        EventBus.getDefault().register(this);
    }
    
	/**
	 * Inflates the list layout, binds views with ButterKnife, builds the feedback error header and
	 * the optional title header, and wires the list listeners. The refresh time comes from the
	 * folder's cache history, or the current time when no history exists.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	mContext = getActivity();
        View listLayout = inflater.inflate(R.layout.file_list, null);
        ButterKnife.inject(this, listLayout);

		errorTipHeader = LayoutInflater.from(mContext).inflate(R.layout.error_tip_header, null);
		TextView errorTipTv = (TextView) errorTipHeader.findViewById(R.id.error_tip_tv);
		errorTipTv.setText("文件刷不出来？点击反馈>");
		errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
		// Tapping the header opens the feedback page and also removes the header, so it does not
		// stay after the user has acted on it.
		errorTipHeader.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.openFeedbackPage(mContext);
				removeErrorHeader();
			}
		});
		errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				removeErrorHeader();
			}
		});
		
        mListView.setXListViewListener(new ListViewListener());
        mListView.addObserver(new ListScrollListener());
        // Load-more starts off; it is switched on only after a load shows that a full page
        // arrived.
        mListView.setPullLoadEnable(false);
                
        // Only the -11 folder gets the title header. Later code that touches dynamicTitleHeader is
        // guarded by the same folderId check.
        if (requestParam.folderId == -11L) {
            dynamicTitleHeader = LayoutInflater.from(mContext).inflate(R.layout.dynamic_list_title_header_layout, null, false);
            TextView dynamicFamilyTitleTv = (TextView) dynamicTitleHeader.findViewById(R.id.dynamic_family_title_tv);
            TextPaint tp = dynamicFamilyTitleTv.getPaint();
            tp.setFakeBoldText(true);
            dynamicFamilyTitleTv.setText("个人云盘");
        }
        
        mListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The title switching below depends on the title header, which exists only in the
				// -11 folder.
				if (requestParam.folderId != -11L) {
					return;
				}
				
				CloudFileFragment.this.firstVisibleItem = firstVisibleItem;
				
				if(selectionManager != null && selectionManager.isSelectionMode()) {
					multiSelectBar.refreshSelectHeader();
				} else if (firstVisibleItem > mListView.getHeaderViewsCount()-2) {
					EventBus.getDefault().post(true, "updateCloudTitle");
				} else {
					EventBus.getDefault().post(false, "updateCloudTitle");
					TextView dynamicFamilyTitleTv = (TextView) dynamicTitleHeader.findViewById(R.id.dynamic_family_title_tv);
					dynamicFamilyTitleTv.setText("个人云盘");
				}
			}
		});
        // The title header is added here, while the adapter is still null; the adapter itself is
        // set lazily by notifyDataSetChanged after the first load.
        refreshDynamicHeader();
        mListView.setAdapter(null);
        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);
        
        // Applies a padding or margin that setListPaddingTop stored, or that was restored, while
        // no list view existed.
        if (listPaddingTop != -1) {
        	mListView.setPaddingTop(listPaddingTop);
        }
        
        if (listOutlineBottomMargin != -1) {
        	mListView.setOutlineBottomMargin(listOutlineBottomMargin);
        }
        
        mFeedingBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openFeedbackPage(mContext);
			}
		});
        
        mRefreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same forced network reload is used by the empty view's button and by
				// onUpdateFolderEvent: it starts from requestParam, bypasses the cache and takes
				// the stored sort preferences.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(getActivity());
				}
				loadingDialog.show();
				FileListQuery query = requestParam.copy();
				query.forceRefresh = true;
        		query.fromCache = false;
        		query.orderBy = AppPreferences.getFileSortField(getActivity());
        		query.descending = AppPreferences.isFileSortDescending(getActivity());
        		loadFiles(query, new RefreshCallback(query));
			}
		});
        
        // Shows the cached folder's last refresh time so the pull header is correct before any
        // load finishes.
        FileListHistory historyInfo = FileListCache.getCloud(getActivity()).getHistory(currentParam.folderId);
        if (null != historyInfo) {
            setRefreshTime(historyInfo.lastRefreshTime);
        } else {
        	setRefreshTime(DateUtil.getCurrentDateTime());
        }
        
    	// Sets the more button's enabled state from the still empty fileItems and
    	// currentParam.mediaType before any data arrives.
    	if (multiSelectBar != null)
    		multiSelectBar.updateMoreButton();
        return listLayout;
    }
    
    /**
     * The first load reads the cache only. RefreshCallback sees fromCache and then starts the list
     * refresh for fresh data.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	//首次先加载缓存
    	FileListQuery query = requestParam.copy();
    	query.fromCache = true;
    	loadFiles(query, new RefreshCallback(query));
    }
        
    /**
     * Only the layout values and the camera URI path are written; the URI is rebuilt with
     * Uri.parse in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mListViewPendingPaddingTop", listPaddingTop);
        outState.putInt("mListViewOutlineBottomMargin", listOutlineBottomMargin);
        if (cameraUploadUri != null) {
        	outState.putString("mCameraUploadUri", cameraUploadUri.getPath());
        }
    }
    
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * Runs on the main thread after an upload finishes. It reacts only when the upload's parent id
     * equals the folder shown now, and redraws only when insertFolderPlaceholder reports that it
     * changed fileItems.
     */
    @Subscriber(mode=ThreadMode.MAIN, tag="fileUploadComplete")
    public void onEvent(TransferTarget task) {
    	long uploadFolderId = ((UploadContext) task).getParentId();
    	if (getCurrentFolderId() != uploadFolderId) {
    		return;
    	}
    	
    	if (FileUtil.insertFolderPlaceholder(fileItems, task)) {
			notifyDataSetChanged();
		}
    }
    
    public void setNoticeListener(PathStack pathStack) {
    	this.noticeListener = pathStack;
    }
    
    /**
     * loadFiles and loadFilesPaged both pass the query's folderId and the query itself to
     * loadFileListCached; the callback passed in decides whether the result replaces or extends
     * the list.
     */
    private void loadFiles(FileListQuery query, TaskCallback<FileList> callback) {
        fileManager.loadFileListCached(query.folderId, query, callback);
    }
    
    private void loadFilesPaged(FileListQuery query, TaskCallback<FileList> callback) {
    	fileManager.loadFileListCached(query.folderId, query, callback);
    }
    
    private void stopRefreshing() {
    	mListView.stopRefresh();
    }

    private void stopLoadingMore() {
    	mListView.stopLoadMore();
    }

    /**
     * Load-more and the no-data footer are kept opposite, so a short page shows the no-data footer
     * instead of the load-more control.
     */
    private void setLoadMoreEnabled(boolean enabled) {
    	mListView.setPullLoadEnable(enabled);
    	mListView.setNoDataFooter(!enabled);
    }
    
    private void setPullRefreshEnabled(boolean enabled) {
    	mListView.setPullRefreshEnable(enabled);
    }
    
    /**
     * Merges a loaded page into fileItems. With fresh set, the list is cleared first and the -10
     * entry is placed at the top when the folder is -11, sortField is 0 and the listing is not a
     * backup.
     */
    private void updateFileItems(List<FolderOrFile> newItems, boolean fresh) {
    	if (fresh) {
    		fileItems.clear(); 
    		//检查下是否需要添加加密空间入口
    		if (currentParam.folderId == -11L
    				&& currentParam.sortField == 0
    				&& !isFromBackup) {
    			Folder enterFolder = new Folder();
    			enterFolder.id = -10L;
    			enterFolder.name = "私密空间";
    			FolderOrFile secrectEntry = new FolderOrFile(enterFolder, null, false);
    			fileItems.add(secrectEntry);
    		}
    	}
		if (null != newItems) {
			// In backup listings a leading folder with id 0 is removed from newItems itself before
			// merging. This is why the hasMore checks in the callbacks compare against pageSize -
			// 1.
			if (isFromBackup && newItems.size() > 0) {
    			FolderOrFile firstFoF = newItems.get(0);
    			if (null != firstFoF && null != firstFoF.nfolder && firstFoF.nfolder.id == 0) {
    				newItems.remove(0);
    				hasSkippedFirstItem = true;
    			}
    		}
			fileItems.addAll(newItems);
        }
		if (multiSelectBar != null) {
			multiSelectBar.updateMoreButton();
		}
		// After this call selectionManager is non-null, because notifyDataSetChanged creates the
		// worker on its first run, so the unguarded isSelectionMode call below cannot meet a null
		// field.
		notifyDataSetChanged();
		if (selectionManager.isSelectionMode()) { //列表状态有更新，footer和Header也要更新
			multiSelectBar.updateSelectFooter();
		}
    }
    
    /**
     * Creates the worker, adapter and selection state on the first call and attaches the adapter
     * and click handlers to the list. Later calls pass fileItems and the home-space flag to the
     * worker again and notify the adapter.
     */
    private void notifyDataSetChanged() {
        if (adapter == null) {
            listWorker = new CloudFileListWorker(getActivity(), fileItems, new FileItemActionListener());
            adapter = new ListWorkerAdapter(listWorker);
            selectionManager = listWorker.getSelection();
            // Share is turned off for private zone listings; backup mode is switched on once, when
            // the worker is created.
            listWorker.setShareEnabled(!isFromPrivateZone); //私密空间目录下的文件、文件夹不可分享
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(listWorker);
            mListView.setOnItemLongClickListener(listWorker);
            if (isFromBackup) {
            	listWorker.setBackupMode();
            }
        } else {
            listWorker.setHomeFiles(fileItems, requestParam.isHomeSpace);
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public ViewFactory getDataSource() {
    	return multiSelectBar;
    }
    
    /**
     * Clears every selection before leaving edit mode, so a later enterSelectMode starts empty,
     * then tells observers and turns pull-refresh back on.
     */
    private void exitSelectMode() {
    	if (selectionManager != null) {
    		selectionManager.setAllSelected(false);
    		selectionManager.setSelectedState(false);
    		notifyDataSetChanged();
    		dispatchModeChange(SelectionModeObserver.ItemMode.NORMAL);
    		setPullRefreshEnabled(true);
    	}
    }
    
    /**
     * Pull-refresh is turned off while selecting so that a reload cannot replace fileItems under
     * the selected positions; the list's pull-load state is kept in hasMoreItems.
     */
    private void enterSelectMode() {
    	if (selectionManager != null) {
    		selectionManager.setSelectedState(true);
    		notifyDataSetChanged();
    		dispatchModeChange(SelectionModeObserver.ItemMode.EDIT);
    		hasMoreItems = mListView.getPullLoadEnable();
    		setPullRefreshEnabled(false);
    	}
    }
    
    /**
     * mObservers is inherited from BaseFileFragment and may be null when nothing has registered.
     */
    private void dispatchModeChange(SelectionModeObserver.ItemMode mode) {
    	if (mObservers != null) {
    		for (SelectionModeObserver observer : mObservers) {
    			observer.onModeChanged(mode);
    		}
    	}
    }
    
    /**
     * Takes the id and name from a NavigationEntry built around the item, and passes them with the
     * item itself to ShareEntryActivity.
     */
    private void shareFiles(List<FolderOrFile> fileList) {
    	// 一个分享任务只分享第一个文件(夹)
		if (fileList == null || fileList.isEmpty()) {
			return;
		}
		
		FolderOrFile shareFoF = fileList.get(0);
		NavigationStack.NavigationEntry shareEntry = null;
		if (shareFoF.isFile) {
			shareEntry = new NavigationStack().new NavigationEntry(shareFoF.nfile, 0);
		} else {
			shareEntry = new NavigationStack().new NavigationEntry(shareFoF.nfolder, 0);
		}
		Intent intent = new Intent(getActivity(), ShareEntryActivity.class);
		intent.putExtra("shareFile", shareFoF);
		intent.putExtra("shareFileId", shareEntry.id);
		intent.putExtra("shareFileName", shareEntry.name);
		intent.putExtra(ShareEntryActivity.EXTRA_FROM_BACKUP_CLOUD, true);
		startActivity(intent);
    }
    
    /**
     * Asks for confirmation and, when AppState.confirmMobileTransfer is set, shows the non-Wi-Fi
     * prompt too. Its first button clears the flag and starts the transfer; its second only queues
     * it.
     */
    private void downloadFiles(final List<FolderOrFile> items, final String saveToDir) {
    	final ConfirmDialog confirmDownLoadDialog = new ConfirmDialog(getActivity());
		confirmDownLoadDialog.setIconAndText(R.drawable.confirm_dialog_icon,
				"是否下载", null);
		confirmDownLoadDialog.setConfirmButton(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDownLoadDialog.dismiss();
				if (AppState.confirmMobileTransfer) {
					NetChangeDialogActivity.showNonWifiConfirm(getActivity(),
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Clearing the global flag means later downloads and camera
									// uploads in this process skip the non-Wi-Fi prompt.
									AppState.confirmMobileTransfer = false;
									startDownload(items, saveToDir, false);
								}
							}, new OnClickListener() {

								@Override
								public void onClick(View v) {
									startDownload(items, saveToDir, true);
									CommonUtils.showToast(getActivity(), "添加到传输列表，未开始下载");	
								}
							});
				} else {
					startDownload(items, saveToDir, false);
				}
			}
		});

		confirmDownLoadDialog.setCancelButton(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDownLoadDialog.dismiss();
			}
		});
		confirmDownLoadDialog.show();
    }
    
    /**
     * Only the File objects returned by FolderOrFileUtils.filterFiles are handed on, each marked
     * with downloadType 3 before TransferLauncher.startDownload.
     */
    private void startDownload(List<FolderOrFile> items, String saveToDir, final boolean addToQueueOnly) {
    	List<File> files = FolderOrFileUtils.filterFiles(items);
    	for (File file : files) {
			file.downloadType = 3L;
		}
		TransferLauncher.DownloadCallback downloadCallback = new TransferLauncher.DownloadCallback() {
			
			@Override
			public void onDownloadComplete(boolean requestSuccess) {
				if (requestSuccess) {
					// The tip shows the user cache path from getUserCachePath(null), unless the
					// download was only queued.
					String tip = "文件下载完成后将保存到" + PathManager.getInstance().getUserCachePath(null) + "目录";
					if (addToQueueOnly) {
						tip = "添加到传输列表，未开始下载";
					}
					CommonUtils.showToast(getActivity(), tip);

					// The fly animation runs before exitSelectMode so the selected rows are still
					// on screen when their icons are located.
					animateSelectedItems(mListView, selectedPositions);
					exitSelectMode(); // 下载完成后退出选择状态
				} else {
					Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT)
							.show();
					exitSelectMode(); // 下载失败后也退出编辑状态
				}
			}
		};
		
		TransferLauncher.create().startDownload((BaseActivity)getActivity(), files, saveToDir, requestParam.isHomeSpace, downloadCallback, addToQueueOnly);
    }
    
    /**
     * Deletion starts only from the confirm button; cancelling just closes the dialog, so
     * selection mode stays on.
     */
    private void confirmDelete(final List<FolderOrFile> items) {
    	final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
    	confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否删除", null);
		confirmDialog.setConfirmButton(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
		   		deleteFiles(items); //统一在文件删除结束后，退出选择模式
		   		confirmDialog.dismiss();
			}
		});
		
		confirmDialog.setCancelButton(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
    }
    
    /**
     * Splits the items into file and folder lists of one FileList and submits it through
     * fileManager.getFileListInfo. A non-null result lists what the server handled, and only those
     * items are removed from the list.
     */
    private void deleteFiles(final List<FolderOrFile> items) {
    	FileList fileList = new FileList();
    	for (int i=0; i<items.size(); i++) {
    		FolderOrFile fof = items.get(i);
    		if (fof.isFile) {
    			fileList.fileList.add(fof.nfile);
    		} else {
    			fileList.folderList.add(fof.nfolder);
    		}
    	}
    	fileManager.getFileListInfo(fileList, new EmptyTaskCallback<FileList>() {
    		LoadingDialog indicator = null;
    		
    		@Override
    		public void onPreExecute() {
    			if (indicator == null) {
    				indicator = new LoadingDialog(getActivity());
        			indicator.setOnCancelListener(new OnCancelListener() {
        				@Override
        				public void onCancel(DialogInterface dialog) {
        					exitSelectMode(); // 有取消操作的，取消后也退出编辑状态
        					dialog.dismiss();
        				}
        			});
    			}
    			indicator.show();
    		}
    		
    		@Override
    		public void onError(Exception ex) {
    			// The callback may arrive after the activity has closed, so it stops before
    			// touching dialogs or toasts.
    			if (getActivity() == null || getActivity().isFinishing()) {
    				return;
    			}
    			if (indicator != null) {
    				indicator.dismiss();
    			}
    			
    			String errorMsg = CommonUtils.getNetworkErrorMessage(getActivity(), ex);
    			// Errors that CommonUtils treats as unknown server errors open a feedback dialog;
    			// any other error is shown as a toast.
    			if (CommonUtils.isUnknownServerError(errorMsg)) {
    				CommonUtils.showFeedbackDialog(getActivity(), "删除文件失败", "服务器开小差了，删除文件失败");
    			} else {
    				CommonUtils.showToast(getActivity(), errorMsg);
    			}
    		}
    		
    		@Override
    		public void onPostExecute(FileList result) {
    			if (getActivity() == null || getActivity().isFinishing()) {
    				return;
    			}
    			if (indicator != null) {
    				indicator.dismiss();
    			}
    			if (result != null) {
    				CommonUtils.showTipDialog(getActivity(), "删除成功", 1);
                    removeDeletedItems(result, items);
    			}
    			exitSelectMode(); // 批量操作结束后退出编辑模式
    		}
		});
    }
    
    /**
     * Builds the more-menu for one item from FolderOrFileUtils.buildMenu and adds it full screen
     * over the window's decor view with slide-in animations. moreMenuView stays set until
     * hideMoreMenu's animation ends, and handleBackPressed uses it to tell that the menu is open.
     */
    private void showMoreMenu(final FolderOrFile fof) {
		final List<MenuItem> menuItems = FolderOrFileUtils.buildMenu(fof, isFromPrivateZone);
		final View decor = getActivity().getWindow().getDecorView();
		moreMenuView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.cloud_more_menu, null);

		// set listview menu
		ArrayAdapter<String> moreMenuAdapter = new ArrayAdapter<String>(mContext, R.layout.cloud_more_menu_item,
				R.id.tv, FolderOrFileUtils.getMenuLabels(menuItems));

		CornerListView moreLv = (CornerListView) moreMenuView.findViewById(R.id.more_list);
		moreLv.setAdapter(moreMenuAdapter);
		
		View blankLlyt = moreMenuView.findViewById(R.id.blank_llyt);
		RelativeLayout menuRlyt = (RelativeLayout) moreMenuView.findViewById(R.id.menu_rlyt);
		
		menuRlyt.clearAnimation();

		Animation bottomViewInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_view_in);

		menuRlyt.setAnimation(bottomViewInAnimation);

		blankLlyt.clearAnimation();

		Animation blankViewInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.blank_llyt_in);
		blankViewInAnimation.setFillAfter(true);
		blankLlyt.setAnimation(blankViewInAnimation);
		
		// The decor view is cast to FrameLayout, so the menu covers the whole window, status area
		// included.
		FrameLayout.LayoutParams menuLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		((FrameLayout)decor).addView(moreMenuView, menuLp);
		
		// set click event
		blankLlyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMoreMenu();
			}
		});
		
		moreMenuView.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMoreMenu();
			}
		});
		
		moreLv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions outside menuItems are ignored, so stray clicks on extra list rows do
				// nothing.
				if (position >= 0 && position < menuItems.size()) 
		    	{
            		final MenuItem menuItem = menuItems.get(position);
                    handleMenuAction(fof, menuItem);
            		hideMoreMenu();
            	}
			}
		});
	}
	
	/**
	 * Plays the slide-out animations and removes the menu view when the bottom one ends. It reads
	 * moreMenuView, so it must only be called while the menu is shown.
	 */
	private void hideMoreMenu() {
		final View decor = getActivity().getWindow().getDecorView();
		
		RelativeLayout menuRlyt = (RelativeLayout) moreMenuView.findViewById(R.id.menu_rlyt);
		menuRlyt.clearAnimation();
		Animation bottomOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_view_out);
		bottomOutAnimation.setFillAfter(true);
		bottomOutAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The removal is posted instead of being done inside the animation callback, and
				// moreMenuView is cleared only after the view has been detached.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup)decor).removeView(moreMenuView);
						moreMenuView = null;
					}
				});
			}
		});
		menuRlyt.startAnimation(bottomOutAnimation);
		
		FrameLayout blankLlyt = (FrameLayout) moreMenuView.findViewById(R.id.blank_llyt);
		blankLlyt.clearAnimation();
		Animation blankViewOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.blank_llyt_out);
		blankViewOutAnimation.setFillAfter(true);
		blankLlyt.startAnimation(blankViewOutAnimation);
	}

	/**
	 * Wraps the single item in a list because the encrypt, decrypt and move flows take lists; menu
	 * entries not named here do nothing.
	 */
	private void handleMenuAction(final FolderOrFile fof, MenuItem menu) {
		List<FolderOrFile> items = new ArrayList<FolderOrFile>();
		items.add(fof);
		
		switch (menu) {
            case MENU_DEL_STAR:
            	setStarred(fof, false);
            	break;
            case MENU_SET_STAR:
                setStarred(fof, true); //设置为星标
                break;
            case MENU_ENCRYPT:
            	confirmEncrypt(items);
            	break;
            case MENU_DECRYPT: 
            	confirmDecrypt(items);
            	break;
            case MENU_MOVE:
            	pickMoveDestination(items);
            	break;
            case MENU_RENAME:
            	renameFile(items.get(0));
            	break;
            default:
            	break;
        }
    }
	
    /**
     * Downloads into the user cache path from getUserCachePath(1), creating the directory first if
     * it is missing; fileInfo is not read.
     */
    private void downloadToDefaultDir(final List<FolderOrFile> items, File fileInfo) {
    	String parent = PathManager.getInstance().getUserCachePath(1);
		java.io.File file = new java.io.File(parent);
		if (!file.exists()) {
			file.mkdirs();
		}
    	downloadFiles(items, parent);
    }
    
	/**
	 * Shows the warning first; the folder picker opens only after the user confirms.
	 */
	public void confirmDecrypt(final List<FolderOrFile> items) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
		confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon,
				"取消加密，会将您的文件从私密空间移出至云盘", null);
		confirmDialog.setConfirmButton(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				pickDecryptTarget(items);
			}
		});
		confirmDialog.setCancelButton("放弃", new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}
	
    /**
     * Opens the cloud folder picker with -11 as its root and passes the picked folder to
     * decryptFiles after two checks. num carries the item count as a string.
     */
    public void pickDecryptTarget(final List<FolderOrFile> items) {
    	final List<Long> selectedIds = FolderOrFileUtils.getItemIds(items);
    	PathPickerLauncher pathPickerLauncher = new PathPickerLauncher();
    	PickerParams params = pathPickerLauncher.new PickerParams();
    	params.context = getActivity();
    	params.pathType = PathType.CLOUD;
    	params.buttonText = "解密";
    	params.prefixText = "MOVE";
    	params.title = "title";
    	params.rootFolderId = -11L;
    	params.rootFolderName = "云盘"; 
    	params.num	= selectedIds.size()+"";  //设置id个数
    	
    	PathPickerLauncher.launch(params,new PathCallback() {
    		@Override
    		public void onResult(Object o) {
    			Folder f = (Folder) o;
    			if (f != null) {
    				
    				boolean checkOK = true;
    				// A target equal to the current folder is refused. Otherwise each selected id
    				// is compared with the target, so picking one of the selected folders itself
    				// is refused; the loop does not stop at the first match.
    				if (getCurrentFolderId() == f.id){
    					CommonUtils.showTipDialog(getActivity(), "不能移动到文件所在目录", -1);
    					checkOK = false;
    				}else{
    					//检查选择的路径是否合法
    					for (int i=0; i<selectedIds.size(); i++) {
    						long itemId = selectedIds.get(i);
    						if (f.id == itemId) {
    							CommonUtils.showTipDialog(getActivity(), "不能移动到文件目录或者子目录", -1);
    							checkOK = false;
    						}
    					}
    				}
    				if (checkOK){
    					decryptFiles(items, f.id);
    				}
    			}
    		}
    	});
    }
    
    /**
     * Sends the items and the target folder id through fileManager.loadFileListAt with a
     * non-cancelable progress dialog. On a non-null result it removes the handled items, leaves
     * selection mode and drops any open more-menu.
     */
    private void decryptFiles(final List<FolderOrFile> items, final long targetFolderId) {
    	FileList fileList = FolderOrFileUtils.toFileList(items);
    	fileManager.loadFileListAt(fileList, targetFolderId, new EmptyTaskCallback<FileList>() {
    		LoadingDialog progress;
    		@Override
    		public void onPreExecute() {
    			progress = new LoadingDialog(getActivity());
    			progress.setMessage("正在取消加密...");
    			progress.setCancelable(false);
    			progress.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						exitSelectMode(); // 有取消操作的，取消后也退出编辑状态
						dialog.dismiss();
						ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
						decor.removeView(moreMenuView);
						moreMenuView = null;
					}
				});
    			progress.show();
    		}
    		
    		@Override
    		public void onError(Exception ex) {
    			if (getActivity() == null || getActivity().isFinishing()) {
    				return;
    			}
    			progress.dismiss();
    			CommonUtils.showErrorToast(getActivity(), ex, "解密");
    			reportMoveResult(0, 3);
    		}
    		
    		@Override
    		public void onPostExecute(FileList result) {
    			if (getActivity() == null || getActivity().isFinishing()) {
	    			return;
	    		}
    			progress.dismiss();
    			if (result != null) {
    				// The count shown is the number of files plus folders in the result, not in
    				// the request.
    				CommonUtils.showTipDialog(getActivity(), "成功解密" + (result.fileList.size() + result.folderList.size()) + "个文件", 1);
    				reportMoveResult(1, 3);
    				removeDeletedItems(result, items);
    				exitSelectMode(); //批量解密成功后退出编辑模式
    				ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
    				decor.removeView(moreMenuView);
					moreMenuView = null;
    			} else {
    				CommonUtils.showTipDialog(getActivity(), "网络错误，操作中断", 0);
    				reportMoveResult(0, 3);
    			}
    		}
    	});
    }
	
	/**
	 * Encryption starts on confirm; cancel only closes the dialog.
	 */
	public void confirmEncrypt(final List<FolderOrFile> items) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
		confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否加密？", null);
		confirmDialog.setConfirmButton(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				encryptFiles(items);
				confirmDialog.dismiss();
			}
		});
		confirmDialog.setCancelButton(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}
	
	/**
	 * Shows the progress dialog before the request, because the callback's onPreExecute does
	 * nothing, then sends the items through fileManager.loadFileListDefault. Success removes the
	 * handled items and reports moveType 2; a null result or an error reports failure.
	 */
	public void encryptFiles(final List<FolderOrFile> items) {
		final LoadingDialog encryptDialog = new LoadingDialog(getActivity());
		encryptDialog.setMessage("正在加密...");
		encryptDialog.setCancelable(false);
		
		encryptDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				exitSelectMode(); // 有取消操作的，取消后也退出编辑状态
				dialog.dismiss();
				ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
				decor.removeView(moreMenuView);
				moreMenuView = null;
			}
		});
		
		encryptDialog.show();
		FileList fileList = FolderOrFileUtils.toFileList(items);
		fileManager.loadFileListDefault(fileList, new EmptyTaskCallback<FileList>() {
			@Override
    		public void onError(Exception ex) {
    			if (getActivity() == null || getActivity().isFinishing()) {
    				return;
    			}
    			encryptDialog.dismiss();
    			CommonUtils.showErrorToast(getActivity(), ex, "加密");
    			reportMoveResult(0, 2);
    		}
			
			@Override
			public void onPreExecute() {
			}
			@Override
			public void onPostExecute(FileList result) {
				if (getActivity() == null || getActivity().isFinishing()) {
	    			return;
	    		}
				
				encryptDialog.dismiss();
				if (result != null) {
					CommonUtils.showTipDialog(getActivity(), "成功加密" + (result.fileList.size() + result.folderList.size()) + "个文件，可至私密空间查看", 1);
					reportMoveResult(1, 2);
					//从内存和列表里移除
					removeDeletedItems(result, items);
					exitSelectMode(); //批量加密成功后退出编辑模式
					ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
					decor.removeView(moreMenuView);
					moreMenuView = null;
				} else {
					CommonUtils.showTipDialog(getActivity(), "网络错误，操作中断", 0);
					reportMoveResult(0, 2);
				}
			}
		});
	}
	
	/**
	 * Files and folders use separate renamers, both working against fileItems. Files keep their
	 * extension. On success the new name is copied into the row's object, and both success and
	 * failure leave selection mode.
	 */
	public void renameFile(final FolderOrFile fof) {
		if (fof == null) {
			return;
		}
		
		if (fof.isFile) {
			FileRenamer fileRenamer = new FileRenamer((BaseActivity)getActivity(), 
					new FileRenamer.RenameListener() {
	
				@Override
				public void onRenamed(final File file) {
					CommonUtils.showTipDialog(getActivity(), "文件重命名成功", 1);
					fof.nfile.name = file.name;
					exitSelectMode(); // 有成功操作的，成功后退出编辑状态
				}
				
				@Override
				public void onRenameError(Exception ex) {
					exitSelectMode(); // 有失败操作的，失败后也退出编辑状态
					// Reason 264 shows the rename_failed_with_invalid_charter message and returns
					// before the generic network error handling.
					if (null != ex && ex instanceof ECloudResponseException
							&& ((ECloudResponseException) ex).getReason() == 264) {
						CommonUtils.showFailDialog(mContext, "重命名文件失败", getString(R.string.rename_failed_with_invalid_charter));
						return;
					}
					String errorMsg = CommonUtils.getNetworkErrorMessage(getActivity(), ex);
	        		if (CommonUtils.isUnknownServerError(errorMsg)) {
	        			CommonUtils.showFeedbackDialog(getActivity(), "重命名文件失败", "服务器开小差了，重命名文件失败");
	        		} else {
	        			CommonUtils.showToast(getActivity(), errorMsg);
	        		}
				}
			}, requestParam.isHomeSpace);
			fileRenamer.setKeepExtension(true);
			fileRenamer.showRenameDialog(fof.nfile, fileItems);
		} else {
			FolderRenamer folderRenamer = new FolderRenamer((BaseActivity)getActivity(), 
					new FolderRenamer.RenameListener() {
				
				@Override
				public void onRenamed(final Folder folder) {
					CommonUtils.showTipDialog(getActivity(), "文件夹重命名成功", 1);
					fof.nfolder.name = folder.name;
					exitSelectMode(); // 有成功操作的，成功后退出编辑状态
				}
				
				@Override
				public void onRenameFailed(Exception ex) {
					exitSelectMode(); // 有失败操作的，失败后也退出编辑状态
					// For folders, any ECloudResponseException goes into this branch; reason codes
					// other than 64 and 264 show nothing further.
					if (null != ex && ex instanceof ECloudResponseException) {
						ECloudResponseException me = (ECloudResponseException) ex;
						int reasonCode = me.getReason();
						if (reasonCode == 64) {    // 含敏感词
			    			final ConfirmDialog warnDialog = new ConfirmDialog(mContext);
			    			warnDialog.setIconAndText(R.drawable.dialog_fail_icon, "亲，您输入的内容有敏感词啦，请更换一下再试吧", null);
			    			warnDialog.setConfirmButton(null, new OnClickListener() {
								@Override
								public void onClick(View v) {
									warnDialog.dismiss();
								}
							});
			    			warnDialog.show();
			    		} else if (reasonCode == 264) {	
			    			CommonUtils.showFailDialog(mContext, "重命名文件夹失败", getString(R.string.rename_failed_with_invalid_charter));
			    		}	
					} else {
						String errorMsg = CommonUtils.getNetworkErrorMessage(getActivity(), ex);
						if (CommonUtils.isUnknownServerError(errorMsg)) {
							CommonUtils.showFeedbackDialog(getActivity(), "重命名文件夹失败", "服务器开小差了，重命名文件失败");
						} else {
							CommonUtils.showToast(getActivity(), errorMsg);
						}
					}
				}
			}, requestParam.isHomeSpace);
			folderRenamer.setEditable(true);
			folderRenamer.showRenameDialog(fof.nfolder, fileItems);
		}
	}
    
    /**
     * Same picker checks as pickDecryptTarget, but the root follows the listing: -10 inside the
     * private zone and -11 otherwise. A valid target goes to moveFiles for confirmation.
     */
    private void pickMoveDestination(final List<FolderOrFile> items) {
    	final List<Long> selectedIds = FolderOrFileUtils.getItemIds(items);
    	PathPickerLauncher pathPickerLauncher = new PathPickerLauncher();
    	PickerParams params = pathPickerLauncher.new PickerParams();
    	params.context = getActivity();
    	params.pathType = PathType.CLOUD;
    	params.buttonText = "移动";
    	params.prefixText = "MOVE";
    	params.title = "title";
    	if (isFromPrivateZone) {
    		params.rootFolderId = -10L;
    		params.rootFolderName = "私密空间";
    	} else {
    		params.rootFolderId = -11L;
    		params.rootFolderName = "云盘"; 
    	}
    	params.num	= selectedIds.size()+""; //设置id个数
    	
    	PathPickerLauncher.launch(params,new PathCallback() {
    		@Override
    		public void onResult(Object o) {
    			Folder f = (Folder) o;
    			if (f != null) {
    				
    				boolean checkOK = true;
    				if (getCurrentFolderId() == f.id){
    					CommonUtils.showTipDialog(getActivity(), "不能移动到文件所在目录", -1);
    					checkOK = false;
    				}else{
    					//检查选择的路径是否合法
    					for (int i=0; i<selectedIds.size(); i++) {
    						long itemId = selectedIds.get(i);
    						if (f.id == itemId) {
    							CommonUtils.showTipDialog(getActivity(), "不能移动到文件目录或者子目录", -1);
    							checkOK = false;
    						}
    					}
    				}
    				if (checkOK){
    					moveFiles(items, f.id);
    				}
    			}
    		}
    	});
    }
    
    /**
     * After confirmation the items go through fileManager.loadFileListPage to the target folder.
     * The result is reported with moveType 4 in the private zone and 1 elsewhere, and both
     * outcomes end in removeDeletedItems and exitSelectMode.
     */
    public void moveFiles(final List<FolderOrFile> items, final long targetFolderId) {
    	final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
		confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否移动？", null);
		confirmDialog.setConfirmButton(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				FileList fileList = FolderOrFileUtils.toFileList(items);
		    	fileManager.loadFileListPage(fileList, targetFolderId, new EmptyTaskCallback<FileList>() {
		    		
		    		LoadingDialog progress = null;
		    		
		    		@Override
		    		public void onPreExecute() {
		    			progress = new LoadingDialog(getActivity());
		    			progress.setCancelable(false);
		    			progress.setOnCancelListener(new OnCancelListener() {
		    				@Override
		    				public void onCancel(DialogInterface dialog) {
		    					exitSelectMode(); // 有取消操作的，取消后也退出编辑状态
		    					dialog.dismiss();
		    				}
		    			});
		    			
		    			progress.show();
		    		}
		    		
		    		@Override
		    		public void onError(Exception ex) {
		    			if (getActivity() == null || getActivity().isFinishing()) {
		    				return;
		    			}
		    			if (progress != null) {
		    				progress.dismiss();
		    			}
		    			
		    			String errorMsg = CommonUtils.getNetworkErrorMessage(getActivity(), ex);
		    			if (CommonUtils.isUnknownServerError(errorMsg)) {
		    				CommonUtils.showFeedbackDialog(getActivity(), "移动文件失败", "服务器开小差了，移动文件失败");
		    			} else {
		    				CommonUtils.showToast(getActivity(), errorMsg);
		    			}
		    			
		    			if (isFromPrivateZone) {
		    				reportMoveResult(0, 4);
		    			} else {
		    				reportMoveResult(0, 1);
		    			}
		    		}
		    		
		    		@Override
		    		public void onPostExecute(FileList result) {
		    			if (getActivity() == null || getActivity().isFinishing()) {
			    			return;
			    		}
		    			
		    			if (progress != null) {
		    				progress.dismiss();
		    			}

		    			if (result != null) {
		    				CommonUtils.showTipDialog(getActivity(), "移动成功", 1);
		    				if (isFromPrivateZone) {
		    					reportMoveResult(1, 4);
		    				} else {
		    					reportMoveResult(1, 1);
		    				}
		    			} else {
		    				if (isFromPrivateZone) {
		    					reportMoveResult(0, 4);
		    				} else {
		    					reportMoveResult(0, 1);
		    				}
		    			}
		    			
		    			// Safe to call with a null result, because removeDeletedItems returns at
		    			// once in that case.
		    			removeDeletedItems(result, items);
		    			exitSelectMode(); // 批量操作结束后退出编辑模式
		    		}
				});
			}
		});
		confirmDialog.setCancelButton(null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
    }
    
    /**
     * Falls back to -11 when no current query exists, so folder comparisons in the event handlers
     * and pickers still have a value.
     */
    private long getCurrentFolderId() {
    	if (currentParam == null) {
    		return -11L;
    	}
		return currentParam.folderId;
	}
	
	/**
	 * Sends a star change through updateFile or updateFolder. One callback handles both, with its
	 * loading dialog created lazily, and a success redraws the list.
	 */
	private void setStarred(FolderOrFile fof, final boolean starred) {
		EmptyTaskCallback callback = new EmptyTaskCallback<Object>() {
			LoadingDialog indicator = null;
			@Override
			public void onPreExecute() {
				if (indicator == null) {
					indicator = new LoadingDialog(getActivity());
					indicator.setOnCancelListener(new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
				}
				indicator.show();
			}
			
			
			@Override
			public void onPostExecute(Object result) {
				if (indicator != null) {
    				indicator.dismiss();
    			}
				notifyDataSetChanged();	
				
				if (starred) {
					CommonUtils.showTipDialog(getActivity(), "设置心标成功", 1);
					CommonUtils.reportUserAction("starFile", null);
				} else {
					CommonUtils.showTipDialog(getActivity(), "取消心标成功", 1);
				}
			}
			
			@Override
			public void onError(Exception ex) {
				if (getActivity() == null || getActivity().isFinishing()) {
					return;
				}
				if (indicator != null) {
					indicator.dismiss();
				}
				boolean isShowToast = true;
	        	String toastMessage = "操作失败";
	        	if (ex != null && ex instanceof ECloudResponseException) {
	        		ECloudResponseException ecloudEx = (ECloudResponseException) ex;
	        		int errorCode = ecloudEx.getReason();
	        		// Reasons 44 and 14, 3 and 49 each map to a fixed toast. Any other server
	        		// reason opens a feedback dialog instead, and non-server errors get the
	        		// default operation failed toast.
	        		if (errorCode == 44 ||
	        				errorCode == 14) {
	        			toastMessage = "权限不足，操作中断";
	        		} else if (errorCode == 3) {
	        			toastMessage = "文件不存在";
	        		} else if (errorCode == 49) {
	        			toastMessage = "批量操作失败";
	        		} else {
	        			isShowToast = false;
	        		}
	        		
	        		if (isShowToast) {
	        			CommonUtils.showToast(getActivity(), toastMessage);
	        		} else {
        				String starTitle = starred ? "心标" : "取消心标";
						CommonUtils.showFeedbackDialog(getActivity(), starTitle + "文件失败", "服务器开小差了，" + (starred ? "心标" : "取消心标") + "文件失败");
	        		}
	        	} else {
	        		CommonUtils.showToast(getActivity(), toastMessage);
	        	}
			}
		};
		
		if (fof.isFile) {
			//更新单个文件
    		fileManager.updateFile(fof.nfile, starred, callback);
    	} else {
    		//更新单个文件夹
    		fileManager.updateFolder(fof.nfolder, starred, callback);
    	}
	}
    
    /**
     * From the -11 folder a folder opens in a new CloudFileActivity with a query copied from
     * requestParam, and the -10 entry opens the private zone. In deeper folders navigation stays
     * in this fragment.
     */
    protected void openFolder(final Folder folder) {
		if (folder == null) {
			return;
		}
		
		if (currentParam.folderId == -11L) {
			if (folder.id == -10L) {
				new FolderActionHelper((BaseActivity)getActivity()).openPrivateZone();
			} else {
				Intent intent = new Intent(getActivity(), CloudFileActivity.class);
				intent.putExtra("folder", folder);
				FileListQuery query = requestParam.copy();
				query.folderId = folder.id;
				query.sortKey = folder.name;
				intent.putExtra("request_param", query);
				startActivity(intent);
			}
		} else {
			// onRefresh copies requestParam but takes folderId from currentParam, so changing it
			// here and starting a refresh loads the new folder in place.
			currentParam.folderId = folder.id;
			mListView.startRefresh(0);
		}
    }

	protected void openFile(File file) {
		if (FileUtil.isDocument(file.name)) { // 文档
			playFile(file);
		} else {
			playFile(file);
		}
	}

	/**
	 * Picks the viewer by file type: 0 and 4 get the open-with menu, 1 the image pager, 2 the
	 * music player and 3 the video player. Other types do nothing.
	 */
	protected void playFile(File playFile) {
		if (getActivity() == null || getActivity().isFinishing()) {
			CommonUtils.showToast(ApplicationEx.app, "很抱歉，出错了");
			return;
		}

		switch (playFile.type) {
		case 0:
		case 4:
			OpenFileProcess.OpenMenuParam menuParam = new OpenFileProcess.OpenMenuParam();
			// Backup listings offer only delete in the open menu; elsewhere share is hidden in the
			// private zone.
			if (isFromBackup) { //同步备份目录下只可查看和删除文件
				menuParam.showDelete = true;
				menuParam.showOpenWith = false;
				menuParam.showShare = false;
				menuParam.showDetail = false;
				menuParam.showMove = false;
			} else {
				menuParam.showDelete = true;
				menuParam.showOpenWith = true;
				menuParam.showShare = !isFromPrivateZone;
				menuParam.showDetail = true;
				menuParam.showMove = true;
			}
			OpenFileProcess.getInstance().openFileWithMenu(getActivity(),
					playFile, menuParam);
			break;

		case 1: // 图片
			// Only images from the currently loaded fileItems are passed to the pager, through an
			// application extra keyed by the activity class name, and the start index is the
			// clicked file's place among them.
			ArrayList<File> imageList = CommonUtils.filterFilesByType(FolderOrFileUtils.filterFiles(fileItems), 1);
			for (File f : imageList) {
				f.downloadType = 3L;
			}
			ApplicationEx app4Pic = (ApplicationEx) getActivity().getApplication();
			app4Pic.putExtra(DisplayBigPicActivity.class.getName(), imageList);
			Intent displayBigPicIntent = new Intent();
			displayBigPicIntent.putExtra("activeImageIndex", imageList.indexOf(playFile));
			displayBigPicIntent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
			displayBigPicIntent.putExtra("isBottomMenuDisable", isFromPrivateZone);
			displayBigPicIntent.setClass(getActivity(),DisplayBigPicActivity.class);
			// If the activity cannot be started, the shared list is removed so the application
			// does not hold it.
			try {
				startActivity(displayBigPicIntent);
			} catch (Exception e) {
				app4Pic.removeExtra(DisplayBigPicActivity.class.getName());
			}
			break;

		case 2: // 音频
			// The current folder id is recorded before playback, and the playlist is every audio
			// file in the loaded list.
			PlaybackRecord.getInstance().setRecordFileId(currentParam.folderId); //保存在当前列表查到的音乐文件查询条件
			ArrayList<File> audioList = CommonUtils.filterFilesByType(FolderOrFileUtils.filterFiles(fileItems), 2);
			ApplicationEx app4Audio = (ApplicationEx) getActivity().getApplication();
			OpenFileProcess.getInstance().playMusic(getActivity(), app4Audio,
					audioList, playFile);
			break;

		case 3: // 视频
			// Like images, the video list goes through an application extra and only the index and
			// key travel in the intent.
			VideoBean videoBean = new VideoBean();
			videoBean.playFile = playFile;
			videoBean.playType = 2; //设置为文件列表类型
			ArrayList<File> videoList = CommonUtils.filterFilesByType(FolderOrFileUtils.filterFiles(fileItems), 3);
			ApplicationEx app4Video = (ApplicationEx) getActivity().getApplication();
			app4Video.putExtra(TransparentActivity.class.getName(), videoList);
			Intent videoIntent = new Intent();
			videoIntent.putExtra("index", videoList.indexOf(playFile));
			videoIntent.putExtra("videoListKey", TransparentActivity.class.getName());
			videoIntent.putExtra("VideoBean", videoBean);
			videoIntent.setClass(getActivity(), TransparentActivity.class);
			try {
				startActivity(videoIntent);
			} catch (Exception e) {
				app4Video.removeExtra(TransparentActivity.class.getName());
			}
			break;

		default:
			break;
		}
	}
    
    @Override
	public void setPaddingTop(int paddingTop) {
		setListPaddingTop(paddingTop);
	}
    
    /**
     * When the list view already exists the padding is applied directly and listPaddingTop keeps
     * its old value; only a call before onCreateView stores it for later and for the saved state.
     */
    private void setListPaddingTop(int paddingTop) {
    	if (mListView != null) {
    		mListView.setPaddingTop(paddingTop);
    	} else {
    		listPaddingTop = paddingTop;
    	}
    }
    
    /**
     * Request code 100 comes back through onActivityResult, which passes the created folder to
     * onFolderCreated.
     */
    private void openCreateFolder() {
		Intent intent = new Intent((BaseActivity)getActivity(), CreateFolderAcitivity.class);
		intent.putExtra("parentID", currentParam.folderId);
		intent.putExtra("IsHomeSpace", requestParam.isHomeSpace);
		startActivityForResult(intent, 100);
	}
    
    /**
     * Matches returned ids only against the requested items and removes the first match for each.
     * The isFile checks keep a file and a folder with the same id apart. It does not redraw; the
     * callers' exitSelectMode does.
     */
    private void removeDeletedItems(FileList deletedList, final List<FolderOrFile> items) {
    	if (deletedList == null) {
    		return;
    	}
    	
    	for (int i=0; i<deletedList.fileList.size(); i++) {
    		File deletedFile = deletedList.fileList.get(i);
    		for (int j=0; j<items.size(); j++) {
    			FolderOrFile fof = items.get(j);
    			//判断是文件，则该Item必须为文件
    			if (fof.isFile && fof.nfile.id == deletedFile.id) {
		 			fileItems.remove(fof);
		 			break;
    			}
    		}
    	}
    	
    	for (int i=0; i<deletedList.folderList.size(); i++) {
    		Folder deletedFolder = deletedList.folderList.get(i);
    		for (int j=0; j<items.size(); j++) {
    			FolderOrFile fof = items.get(j);
    			//判断是文件夹，则该Item不能为文件
    			if (!fof.isFile && fof.nfolder.id == deletedFolder.id) {
		 			fileItems.remove(fof);
		 			break;
    			}
    		}
    	}	
    	// Collapses any expanded row, since the removed items may have shifted its position.
    	listWorker.setExpandedPosition(-1);
    }
    
    /**
     * Ignores events for other folders, then reloads the current folder from the network with the
     * stored sort.
     */
    @Subscriber(mode=ThreadMode.MAIN, tag="createFolderComplete")
	public void onUpdateFolderEvent(UpdateFolderEvent ev) {
    	if (ev == null || ev.folder == null) {
    		return;
    	}
    	
    	long parentId = ev.folder.parentId;
    	if (getCurrentFolderId() != parentId) { //当前浏览的目录不是即将更新的目录，则不触发更新当前目录
    		return;
    	}
    	
    	FileListQuery query = requestParam.copy();
    	query.forceRefresh = true;
		query.fromCache = false;
		query.orderBy = AppPreferences.getFileSortField(getActivity());
		query.descending = AppPreferences.isFileSortDescending(getActivity());
		loadFiles(query, new RefreshCallback(query));
	}

	/**
	 * Adds a newly created folder locally unless one with the same name is already listed, saves
	 * it to the cloud cache, and with openIt set opens it shortly after.
	 */
	private void onFolderCreated(final Folder folder, boolean openIt) {
		if (folder == null) {
			return;
		}

		// check if the folder has already existed.
		boolean folderExists = false;
		if (fileItems.size() > 0) { // 没有列表的情况下不需要检查文件夹是否存在
			for (FolderOrFile fof : fileItems) {
				if (!fof.isFile && fof.nfolder.name.equals(folder.name)) {
					folderExists = true;
					break;
				}
			}
		}

		if (folderExists) {
			CommonUtils.showTipDialog(getActivity(), "新建文件夹已存在", -1);
		} else {
			// inform listview to update
			CommonUtils.showTipDialog(getActivity(), "新建文件夹成功", 1);
			FileListCache.getCloud(ApplicationEx.app).saveFolder(folder);
			// The folder is inserted only in an unfiltered name-ordered listing, just before the
			// first file. For example, with [folder A, folder B, file 1] it goes to index 2, and
			// with no files it goes at the end.
			if (currentParam.sortField == 0 && currentParam.mediaType == 0) {
				int toInsertPos = fileItems.size();
				for (int i = 0; i < fileItems.size(); i++) {
					if (fileItems.get(i).isFile) {
						toInsertPos = i;
						break;
					}
				}
				fileItems.add(toInsertPos, new FolderOrFile(folder, null, false));
				notifyDataSetChanged();
			}
			// jump to the created folder, to let
			// user inspect the results
			if (openIt) {
				// A 100 ms delay lets the insert and the tip dialog settle before navigation
				// starts.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						openFolder(folder);
					}
				}, 100);
			}
		}
	}
	
	/**
	 * Request code 1528 with RESULT_OK starts the camera photo upload; code 100 is the
	 * create-folder screen started by openCreateFolder.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 1528
				&& resultCode == Activity.RESULT_OK) {
			checkNetworkThenUpload(requestParam.isHomeSpace);			
		} else if (requestCode == 100
				&& resultCode == Activity.RESULT_OK) {
			Folder folder = (Folder) intent.getSerializableExtra("Folder");
			onFolderCreated(folder, true);
		}
	}
	
	/**
	 * Follows the same non-Wi-Fi prompt rules as downloadFiles: the first button clears the global
	 * flag and uploads, the second only queues.
	 */
	protected void checkNetworkThenUpload(final boolean homeSpace) {
		if (AppState.confirmMobileTransfer) {
			NetChangeDialogActivity.showNonWifiConfirm(getActivity(),
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							AppState.confirmMobileTransfer = false;
							uploadCameraPhoto(homeSpace, false);
						}
					},
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							uploadCameraPhoto(homeSpace, true);
							
						}
					});
		} else {
			uploadCameraPhoto(homeSpace, false);
		}
	}
	
	/**
	 * Queues cameraUploadUri in the home or normal TransferManager from SharedObjectStore. Any
	 * exception, a null URI included, ends in the failure tip.
	 */
	protected void uploadCameraPhoto(boolean homeSpace, boolean addToQueueOnly) {
		try {
            java.io.File file = new java.io.File(cameraUploadUri.getPath());
            TransferManager tm = (TransferManager) SharedObjectStore.get(homeSpace ? "homeTransfer" : "transfer");
            long folderId = currentParam.folderId;
            if (savedFolderId != -1) {
            	//当前目录恢复了
            	folderId = savedFolderId;
            	savedFolderId = -1;
            }
            long taskId = tm.addUpload(folderId, file.getAbsolutePath(), file.getName());
            // A task id of 0 or less is treated as the file already being in the transfer list;
            // otherwise the task is resumed unless it should only be queued.
            if (taskId <= 0) {
            	CommonUtils.showTipDialog(getActivity(), file.getName() + "已存在传输列表", 0);
            } else if (!addToQueueOnly){
            	tm.resumeTask(taskId);
            	CommonUtils.showTipDialog(getActivity(), "照片" + file.getName() + "正在上传", 1);
            } else {
            	CommonUtils.showTipDialog(getActivity(), "添加到传输列表，未开始上传", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showTipDialog(getActivity(), "上传失败，请稍后再试" , -1);
        }
	}
    
    /**
     * The header is removed before it is re-added, so calling this more than once never adds it
     * twice.
     */
    protected void refreshDynamicHeader() {
    	if (dynamicTitleHeader != null) {
    		mListView.removeHeaderView(dynamicTitleHeader);
    		//个人云盘(默认目录)需要添加header
    		if (requestParam.folderId == -11L) {
        		mListView.addHeaderView(dynamicTitleHeader);
        	}
    	}
    }

    /**
     * The more-menu is closed before selection mode is left, and each back press does one of them;
     * false lets the host handle the press.
     */
    @Override
	public boolean handleBackPressed() {
		if (moreMenuView != null) {
			hideMoreMenu();
			return true;
		} else if (selectionManager != null && selectionManager.isSelectionMode()) {
			exitSelectMode();
			return true;
		}
    	
    	return false;
	}
    
    public void setItemLocation(int[] location) {
    	this.itemLocation = location;
    }
    
    /**
     * Runs the icon fly animation only for selected rows that are visible; the target y is moved
     * up by the status bar height so it matches the source positions.
     */
    private void animateSelectedItems(XListView listView, List<Integer> selPosList) {
    	if (listView == null || itemLocation == null
    			|| selPosList == null) {
    		return;
    	}
    	
    	List<Integer> selIndexList = findVisibleSelectedViews(listView, selPosList);
    	if (selIndexList == null || selIndexList.size() <= 0) {
    		return;
    	}
    	
    	int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
    	flySelectedItems(listView, selIndexList, itemLocation[0], itemLocation[1] - statusBarHeight);
    }
    
    /**
     * Turns adapter positions into child indexes of the list view. For example, with 2 headers and
     * list positions 5 to 12 visible, adapter positions 3 to 10 are kept, and each one is matched
     * against the ViewHolder.position of every child.
     */
    private List<Integer> findVisibleSelectedViews(XListView listView, List<Integer> selPosList) {
    	List<Integer> indexList = new ArrayList<Integer>();
    	
    	List<Integer> tmpPosList = new ArrayList<Integer>();
    	int headerCount = listView.getHeaderViewsCount();
    	int start = listView.getFirstVisiblePosition() - headerCount;
    	int end = listView.getLastVisiblePosition() - headerCount;
    	for (int i=0; i<selPosList.size(); i++) {
    		int pos = selPosList.get(i);
    		if (start <= pos && pos <= end) {
    			tmpPosList.add(pos);
    		}
    	}
    	
    	for (int i=0; i<tmpPosList.size(); i++) {
    		int pos = tmpPosList.get(i);
    		//getChildAt获取的是屏幕上可视布局中的item，而pos是列表中的item位置，故需要转换
    		for (int j=0; j<listView.getChildCount(); j++) {
    			View view = listView.getChildAt(j);
    			CloudFileListWorker.ViewHolder holder = (CloudFileListWorker.ViewHolder) view.getTag();
    			if (holder != null && holder.position == pos) {
    				indexList.add(j);
    			}
    		}
    	}
    	
    	return indexList;
    }
    
    /**
     * Adds a full-screen overlay window and puts a copy of each visible row's icon at its
     * on-screen spot. Each copy moves to the target point while shrinking to half size around its
     * centre over 1500 ms.
     */
    private void flySelectedItems(XListView listView, 
    		final List<Integer> indexList, int scTransX, int scTransY) {
    	final WindowManager wm = (WindowManager) getActivity()
    			.getSystemService(Context.WINDOW_SERVICE);
    	int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
    	final RelativeLayout layout = new RelativeLayout(getActivity());
    	// The overlay is not focusable and not touchable, so input still reaches the activity
    	// while the icons fly.
    	final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
    			WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 
    			PixelFormat.TRANSLUCENT);
    	wm.addView(layout, params);
    	
    	for (int i=0; i<indexList.size(); i++) {
    		View view = listView.getChildAt(indexList.get(i));
    		if (view == null) {
    			return;
    		}
    		CloudFileListWorker.ViewHolder holder = (CloudFileListWorker.ViewHolder) view.getTag();
    		int posArray[] = {0, 0};
    		holder.icon.getLocationOnScreen(posArray);
    		Drawable srcDrawable = holder.icon.getDrawable();
    		int srcX = posArray[0];
    		int srcY = posArray[1] - statusBarHeight;
    		int width = holder.icon.getWidth();
    		int height = holder.icon.getHeight();

    		ImageView image = new ImageView(getActivity());
    		image.setScaleType(ImageView.ScaleType.FIT_XY);
    		image.setImageDrawable(srcDrawable);
    		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, height);
    		imageParams.topMargin = srcY;
    		imageParams.leftMargin = srcX;
    		layout.addView(image, imageParams);

    		//平移动画
    		TranslateAnimation trans = new TranslateAnimation(0, scTransX - srcX, 0, scTransY - srcY);
    		trans.setDuration(1500);
    		trans.setFillAfter(true);
    		//缩放动画
    		ScaleAnimation scale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF,
    				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    		scale.setDuration(1500);
    		scale.setFillAfter(true);
    		//混合动画
    		AnimationSet animSet = new AnimationSet(true);
    		animSet.setFillAfter(true);
    		animSet.addAnimation(scale);
    		animSet.addAnimation(trans);
    		//动画监听
    		if (i == indexList.size()-1) {
    			animSet.setAnimationListener(new AnimationListener() {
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
    							wm.removeView(layout);
    						}
    					});
    				}
    			});
    		}
    		
    		image.clearAnimation();
    		image.setAnimation(animSet);
    	}
    }
    
	private void setRefreshTime(String lastRefreshTime) {
		if (mListView != null) {
			mListView.setRefreshTime(lastRefreshTime);
		}
	}
	
	/**
	 * Opens the private zone check with the stored safe phone number and finishes the host
	 * activity, so the user has to verify again before browsing.
	 */
	private void openPrivateZoneCheck() {
		Intent intent = new Intent((BaseActivity)getActivity(), PrivateZoneCheckActivity.class);
		intent.putExtra("isExistSafePhone",
				true);
		intent.putExtra("safePhone",
				AppState.userInfoExt.safeMobile);
		((BaseActivity)getActivity()).startActivity(intent);
		getActivity().finish();
		CommonUtils.showToast(ApplicationEx.app, "验证码失去时效，请重新获取！");
	}
	
	/**
	 * Builds the empty view once, places it in the list view's parent and registers it; its button
	 * repeats the forced network reload.
	 */
	private void ensureEmptyView() {
		if (mListView.getEmptyView() == null) {
			View emptyLayout = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout_cloudfile, null);
			TextView emptyBtn = (TextView) emptyLayout.findViewById(R.id.empty_btn);
			emptyBtn.setVisibility(View.VISIBLE);
			emptyBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (loadingDialog == null) {
						loadingDialog = new LoadingDialog(getActivity());
					}
					loadingDialog.show();
					FileListQuery query = requestParam.copy();
					query.forceRefresh = true;
	        		query.fromCache = false;
	        		query.orderBy = AppPreferences.getFileSortField(getActivity());
	        		query.descending = AppPreferences.isFileSortDescending(getActivity());
	        		loadFiles(query, new RefreshCallback(query));
				}
			});
			emptyLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			((RelativeLayout) emptyLayout).setGravity(Gravity.CENTER);
			ViewGroup parentView = (ViewGroup) mListView.getParent();
			if (null != parentView) {
				parentView.addView(emptyLayout);
			}
			mListView.setEmptyView(emptyLayout);
		}
	}

	/**
	 * Pull-refresh always reloads the first page from the network. Load-more asks for the page
	 * after the one recorded in currentParam.
	 */
	class ListViewListener implements XListView.RefreshListener {

		@Override
		public void onRefresh() {
			// A pull refresh restarts from requestParam in the folder currently shown, with the
			// stored sort, and bypasses the cache.
			FileListQuery query = requestParam.copy();
			query.folderId = currentParam.folderId;
			query.forceRefresh = true;
			query.fromCache = false;
    		query.orderBy = AppPreferences.getFileSortField(getActivity());
    		query.descending = AppPreferences.isFileSortDescending(getActivity());
			loadFiles(query, new RefreshCallback(query));
		}

		@Override
		public void onLoadMore() {
			// listType works as the page number here, so the next query asks for
			// currentParam.listType + 1 with the same page size.
			FileListQuery query = currentParam.copy();
			query.listType += 1;
			query.fromCache = false;
			query.forceRefresh = false;
			loadFilesPaged(query, new LoadMoreCallback(query));
		}
	}
	
	/**
	 * Handles a first-page load: it replaces fileItems, sets currentParam from the query, decides
	 * whether load-more is possible, and after a cache load starts a network refresh.
	 */
	class RefreshCallback extends EmptyTaskCallback<FileList> {
		
		private FileListQuery refreshParam;
		
		public RefreshCallback(FileListQuery query) {
    		this.refreshParam = query;
    	}
    	
    	@Override
    	public void onPreExecute() {
    		super.onPreExecute();
    	}

		/**
		 * In the private zone reason 21 sends the user to openPrivateZoneCheck, other server
		 * errors go to the onLoadError hook, and anything else shows a toast.
		 */
		@Override
		public void onError(Exception ex) {

			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
        		loadingDialog.dismiss();
        	}
			
			stopRefreshing();
			
			if (isFromPrivateZone && ex instanceof ECloudResponseException &&
					((ECloudResponseException)ex).getReason() == 21) {
				openPrivateZoneCheck();
			} else if (ex != null && ex instanceof ECloudResponseException) {
				onLoadError();
			} else {
				CommonUtils.showToast(ApplicationEx.app, "加载失败");
			}
		}

		@Override
		public void onPostExecute(FileList result) {
			if (getActivity() == null || getActivity().isFinishing()) {
    			return;
    		}
			if (loadingDialog != null && loadingDialog.isShowing()) {
        		loadingDialog.dismiss();
        	}

        	stopRefreshing();

			List<FolderOrFile> items = FolderOrFileUtils.toFolderOrFiles(result); 
			updateFileItems(items, true);
			// currentParam changes only after a successful load, so a failed refresh keeps the old
			// folder and page.
			currentParam = refreshParam.copy();
			
			// A merged query larger than one page is turned back into page terms. For example,
			// pageSize 90 over 30 gives listType 3 and pageSize 30, while 100 over 30 gives 3 plus
			// 1 for the remainder, so listType 4.
			if (refreshParam.pageSize != requestParam.pageSize) {
				int remainCount = refreshParam.pageSize % requestParam.pageSize;
				currentParam.listType = (refreshParam.pageSize / requestParam.pageSize) + (remainCount == 0 ? 0 : 1);
				currentParam.pageSize = requestParam.pageSize;
			}
			
			// A full page means more may follow; for example, with pageSize 30, 30 items enable
			// load-more and 29 do not, except in a backup listing of folder -11, where 29 is
			// enough because one item was dropped.
			boolean hasMore = false;
			if (null != items) {
				hasMore = items.size() >= refreshParam.pageSize;
				hasSkippedFirstItem = isFromBackup && currentParam.folderId == -11L;
				if (hasSkippedFirstItem) {
					 //被过滤了第一项，所有判断数量要-1
					hasMore = items.size() >= (refreshParam.pageSize - 1);
				}
			}
			hasMoreItems = hasMore;
			setLoadMoreEnabled(hasMore);
			
			if (refreshParam.fromCache) { //缓存加载后自动刷新
				int height = (int) mContext.getResources().getDimension(R.dimen.refresh_height);
				mListView.startRefresh(height);
			}
			Logger2.info(TAG, "加载数据结束，来自缓存=" + refreshParam.fromCache);
			
			setRefreshTime(DateUtil.getCurrentDateTime());

			// The empty view is attached only after a network result, so an empty cache does not
			// flash the empty screen before fresh data arrives.
			if (!refreshParam.fromCache) {
				//只有请求网络结束后才使用空布局
				ensureEmptyView();
			}
			removeErrorHeader();
			mErrorLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles page loads. Normally it appends a page; when the query has listType 1, as the
	 * version retry below makes, it replaces the list and turns the merged size back into page
	 * terms.
	 */
	class LoadMoreCallback extends EmptyTaskCallback<FileList> {
		
		private FileListQuery loadParam;
		
		public LoadMoreCallback(FileListQuery query) {
			this.loadParam = query;
		}

		@Override
		public void onError(Exception ex) {

			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			
			if (ex instanceof FileListVersionException) {
				// 列表版本不匹配，从第一页起重新加载已翻过的全部数据
				FileListQuery query = loadParam.copy();
				query.listType = 1;
				query.pageSize = loadParam.pageSize * loadParam.listType;
				query.fromCache = false;
				query.forceRefresh = true;
				loadFilesPaged(query, new LoadMoreCallback(query));
				return;
			}

			stopLoadingMore();
			if (isFromPrivateZone && ex instanceof ECloudResponseException &&
					((ECloudResponseException)ex).getReason() == 21) {
				openPrivateZoneCheck();
			} else if (ex != null && ex instanceof ECloudResponseException) {
				onLoadError();
			} else {
				CommonUtils.showErrorToast(getActivity(), ex, null);
			}
		}

		@Override
		public void onPostExecute(FileList result) {
			if (getActivity() == null || getActivity().isFinishing()) {
    			return;
    		}
			
			stopLoadingMore();
			currentParam = loadParam.copy();
			boolean fresh = false;
			// listType 1 can only reach this callback from the version retry, so the result
			// replaces fileItems; for example, 90 over 30 gives listType 3 again.
			if (loadParam.listType == 1) {
				int remainCount = loadParam.pageSize % requestParam.pageSize;
				currentParam.listType = (loadParam.pageSize / requestParam.pageSize) + (remainCount == 0 ? 0 : 1);
				currentParam.pageSize = requestParam.pageSize;
				fresh = true;
			}
			
			List<FolderOrFile> items = FolderOrFileUtils.toFolderOrFiles(result);
			updateFileItems(items, fresh);

			boolean hasMore = false;
			if (null != items && items != null) {
				hasMore = items.size() >= loadParam.pageSize;
				hasSkippedFirstItem = isFromBackup && currentParam.folderId == -11L;
				if (hasSkippedFirstItem) { // 被过滤了第一项，所有判断数量要-1
					hasMore = items.size() >= (loadParam.pageSize - 1);
				}
			}
			hasMoreItems = hasMore;
			setLoadMoreEnabled(hasMore);
			removeErrorHeader();
		}
	}
	
	/**
	 * Connects row events from CloudFileListWorker to the fragment's actions, switching between
	 * selection and opening by the current mode.
	 */
	class FileItemActionListener implements CloudFileListWorker.FileActionListener {

		@Override
		public void onOperateClick(FolderOrFile folderOrFile, int position) {
			// In selection mode a tap toggles the row if it can be selected and refreshes the
			// footer; otherwise it opens the file or folder.
			if (selectionManager.isSelectionMode()) {
    			if (selectionManager.isSelectable(position)) {
        			selectionManager.setItemSelected(position, !selectionManager.isSelected(position));
        			notifyDataSetChanged();
                    multiSelectBar.updateSelectFooter();
        		}
    		} else {
    			if (folderOrFile.isFile) {
    				openFile(folderOrFile.nfile);
    			} else {
    				openFolder(folderOrFile.nfolder);
    			}
    		}
    	}
    	
    	/**
    	 * A long press enters selection mode if needed and toggles the pressed row, so the first
    	 * long press both starts selection and selects that item.
    	 */
    	@Override
		public void onItemClick2(FolderOrFile folderOrFile, int position) {
    		if (!selectionManager.isSelectionMode()) {
    			enterSelectMode();
    		}
    		if (selectionManager.isSelectable(position)) {
    			selectionManager.setItemSelected(position, !selectionManager.isSelected(position));
    			notifyDataSetChanged();
    		}
            multiSelectBar.updateSelectFooter();
    	}

		/**
		 * The single position is kept so that a successful download can animate that row; isMore
		 * downloads straight into the default folder.
		 */
		@Override
		public void onDownloadClick(FolderOrFile folderOrFile, boolean isMore, int position) {
			List<FolderOrFile> items = new ArrayList<FolderOrFile>(1);
			items.add(folderOrFile);
			selectedPositions.clear();
			selectedPositions.add(position);
			if (!isMore) {
			    downloadFiles(items, null);
		    } else {
			    downloadToDefaultDir(items, folderOrFile.nfile);
		    }
		}

		/**
		 * Expands the tapped row's action strip, or collapses it when shown is false, then scrolls
		 * to it with the header views counted in.
		 */
		@Override
		public void onSelectClick(FolderOrFile folderOrFile, int position, boolean shown) {
		    listWorker.setExpandedPosition(shown ? position : -1);
		    notifyDataSetChanged();
		    int headerCount = mListView.getHeaderViewsCount();
            mListView.smoothScrollToPosition(position + headerCount);
		}

		@Override
		public void onShareClick(FolderOrFile folderOrFile) {
		    List<FolderOrFile> items = new ArrayList<FolderOrFile>(1);
            items.add(folderOrFile);
            shareFiles(items);
		}

		@Override
		public void onDeleteClick(FolderOrFile folderOrFile) {
		    List<FolderOrFile> items = new ArrayList<FolderOrFile>(1);
            items.add(folderOrFile);
		    confirmDelete(items);
		}
		
		@Override
		public void onMoreClick(FolderOrFile folderOrFile) {
			showMoreMenu(folderOrFile);
		}

		@Override
		public void onRenameClick(FolderOrFile folderOrFile) {
			renameFile(folderOrFile);
		}

		@Override
		public void onMoveClick(FolderOrFile folderOrFile) {
			List<FolderOrFile> items = new ArrayList<FolderOrFile>();
			items.add(folderOrFile);
			pickMoveDestination(items);
		}

		@Override
		public void onUnstarClick(FolderOrFile folderOrFile) {
			
		}

		@Override
		public void onSaveClick(FolderOrFile folderOrFile) {
			
		}
	}
	
	/**
	 * Provides the header views, selection bars and right menu for the host through the
	 * ViewFactory methods. Each view is inflated once and cached, and the update methods change
	 * text and enabled states to match the selection.
	 */
	class MultiSelectBar implements ViewFactory {
		private View emptyHeaderView;
		private View moreButtonView;
		private View selectHeaderView;
		private View selectFooterView;
		
		private RightMenuView rightMenu;
		private PopupWindow popupWindow;

		private final int MODE_NORMAL = 0;
		private final int MODE_EDIT = 1;
		private final int MODE_SELECT = 2;
		private final int MODE_DETAIL = 3;

		@Override
		public View createItemView(LayoutInflater inflater, ViewGroup parent) {
			return emptyHeaderView;
		}
		
		/**
		 * Returns the cached more button, inflating it on first use; updateMoreButton also calls
		 * this to reach the same view.
		 */
		@Override
		public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
			if (moreButtonView == null) {
				moreButtonView = inflater.inflate(R.layout.simple_imgv, null);
				moreButtonView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showRightMenu();
					}
				});
			}
			return moreButtonView;
		}

		/**
		 * Builds and caches the selection header bar with its cancel and select-all buttons;
		 * select-all toggles between all and none.
		 */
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
				
				selectHeaderView.findViewById(R.id.select_tv).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (selectionManager.isAllSelected()) {
							selectionManager.setAllSelected(false);
						} else {
							selectionManager.setAllSelected(true);
						}
						notifyDataSetChanged();
						updateSelectFooter();
					}
				});
			}
			return selectHeaderView;
		}
		
		/**
		 * For folder -11, while the title header is on screen, the count goes into that title and
		 * the bar's title is blanked; otherwise the bar shows the count. Before the bar exists it
		 * does nothing.
		 */
		public void refreshSelectHeader() {
			if (selectHeaderView == null) { //页面未加载头布局时
				return;
			}
			
			List<FolderOrFile> selectedItems = listWorker.getSelectedFiles();
			boolean hasSelectedItem = !selectedItems.isEmpty();
			
			int headerCount = mListView.getHeaderViewsCount();
			if (firstVisibleItem <= headerCount-2 && requestParam.folderId == -11L) {
				TextView dynamicFamilyTitleTv = (TextView) dynamicTitleHeader.findViewById(R.id.dynamic_family_title_tv);
				if(!hasSelectedItem){
					dynamicFamilyTitleTv.setText("选择文件");
				}else{
					dynamicFamilyTitleTv.setText(String.format("已选择%d个", selectedItems.size()));
				}
				TextView titleTv = (TextView) selectHeaderView.findViewById(R.id.title_tv);
				titleTv.setText("");
			} else {
				TextView titleTv = (TextView) selectHeaderView.findViewById(R.id.title_tv);
				if(!hasSelectedItem){
					titleTv.setText("选择文件");
				}else{
					titleTv.setText(String.format("已选择%d个", selectedItems.size()));
				}
			}
		}

		/**
		 * Builds and caches the selection action bar with download, encrypt, move, delete and, in
		 * backups, rename buttons, all working on the worker's selected items.
		 */
		@Override
		public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {
			if (selectFooterView == null) {
				selectFooterView = inflater.inflate(R.layout.footer_cloud_tab, null);
				selectFooterView.findViewById(R.id.download_llyt).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						List<FolderOrFile> selectedItems = listWorker.getSelectedFiles();
						// Download works only on files; a selection with any folder is ignored
						// here, and updateSelectFooter also disables the button in that case.
						if (!FolderOrFileUtils.containsFolder(selectedItems)) {
							selectedPositions.clear();
							selectedPositions.addAll(listWorker.getSelection().getSelectedItems());
							downloadFiles(listWorker.getSelectedFiles(), null);
						}
					}
				});
				View encryptView = selectFooterView.findViewById(R.id.safe_llyt);
				if (isFromPrivateZone) {
					encryptView.setVisibility(View.GONE);
				} else {
					encryptView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							encryptFiles(listWorker.getSelectedFiles());
						}
					});
				}
				
				selectFooterView.findViewById(R.id.move_llyt).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						pickMoveDestination(listWorker.getSelectedFiles());
					}
				});
				
				selectFooterView.findViewById(R.id.delete_llyt).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						confirmDelete(listWorker.getSelectedFiles());
					}
				});
				//备份目录隐藏加密按钮，并启用重命名按钮
				if (isFromBackup) {
					if (encryptView != null) {
						encryptView.setVisibility(View.GONE);	
					}
					selectFooterView.findViewById(R.id.rename_llyt).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							List<FolderOrFile> list = listWorker.getSelectedFiles();
							// Renames only the first selected item; updateSelectFooter disables
							// the button when more than one is selected.
							FolderOrFile fof = list.get(0);
							renameFile(fof);
						}
					});
				}
			}
			return selectFooterView;
		}
		
		/**
		 * Brings the selection bars up to date: count title, select-all label, and which actions
		 * are enabled or visible for the current selection and listing. It returns early until the
		 * header bar has been built.
		 */
		public void updateSelectFooter() {
			if (selectHeaderView == null)
				return;

			TextView titleTv = (TextView) selectHeaderView.findViewById(R.id.title_tv);
			List<FolderOrFile> selectedItems = listWorker.getSelectedFiles();
			boolean hasSelectedItem = !selectedItems.isEmpty();
			if (!hasSelectedItem) {
				titleTv.setText("选择文件");
			} else {
				titleTv.setText(String.format("已选择%d个", selectedItems.size()));
			}
			
			TextView titleTv2 = (TextView) selectHeaderView
					.findViewById(R.id.select_tv);
			if (selectionManager.isAllSelected()) {
				titleTv2.setText(R.string.unselect_all);
			} else {
				titleTv2.setText(R.string.select_all);
			}
			
			ViewGroup downloadLlyt = (ViewGroup) selectFooterView
					.findViewById(R.id.download_llyt);
			// Download is disabled when nothing is selected or when any folder is selected.
			if (FolderOrFileUtils.containsFolder(selectedItems) || !hasSelectedItem) {
				downloadLlyt.setEnabled(false);
			} else {
				downloadLlyt.setEnabled(true);
			}
			
			// Encrypt and move are offered only in an unfiltered name-ordered listing; encrypt is
			// also disabled when the selection holds a group folder.
			if (currentParam.sortField == 0
					&& currentParam.mediaType == 0) {
				if (FolderOrFileUtils.containsGroupFolder(selectedItems)) {
					ViewGroup safeLlyt = (ViewGroup) selectFooterView.findViewById(R.id.safe_llyt);
					safeLlyt.setEnabled(false);
				} else {
					ViewGroup safeLlyt = (ViewGroup) selectFooterView.findViewById(R.id.safe_llyt);
					safeLlyt.setEnabled(hasSelectedItem);
				}

				ViewGroup moveLlyt = (ViewGroup) selectFooterView.findViewById(R.id.move_llyt);
				moveLlyt.setEnabled(hasSelectedItem);
			} else {
				ViewGroup safeLlyt = (ViewGroup) selectFooterView.findViewById(R.id.safe_llyt);
				safeLlyt.setVisibility(View.GONE);
				ViewGroup moveLlyt = (ViewGroup) selectFooterView.findViewById(R.id.move_llyt);
				moveLlyt.setVisibility(View.GONE);
			}
			
			// Backup listings hide encrypt and more, show rename for exactly one item, and always
			// show move.
			if (isFromBackup) {
				View encryptView = selectFooterView.findViewById(R.id.safe_llyt);
				if (encryptView != null) {
					encryptView.setVisibility(View.GONE);
				}
				View renameView = selectFooterView.findViewById(R.id.rename_llyt);
				renameView.setVisibility(View.VISIBLE);
				if (selectedItems != null && selectedItems.size() > 1) {
					renameView.setEnabled(false);
				} else {
					renameView.setEnabled(hasSelectedItem);
				}
				ViewGroup moveLlyt = (ViewGroup) selectFooterView.findViewById(R.id.move_llyt);
				moveLlyt.setVisibility(View.VISIBLE);
				moveLlyt.setEnabled(hasSelectedItem);
				ViewGroup moreView = (ViewGroup) selectFooterView.findViewById(R.id.more_llyt);
				moreView.setVisibility(View.GONE);
			}

			ViewGroup deleteLlyt = (ViewGroup) selectFooterView.findViewById(R.id.delete_llyt);
			deleteLlyt.setEnabled(hasSelectedItem);
		}

		/**
		 * The more button stays enabled while items exist or the listing is unfiltered; an empty
		 * filtered listing greys it out.
		 */
		public void updateMoreButton() {
			ImageView view = (ImageView) createHeaderView(LayoutInflater.from(mContext), null);
			if (fileItems.size() > 0 || currentParam.mediaType == 0) {
				view.setEnabled(true);
				view.setImageResource(R.drawable.header_more_selector);
			} else {
				view.setEnabled(false);
				view.setImageResource(R.drawable.header_more_pressed);
			}
		}

		/**
		 * Builds the right menu once, removes entries that do not apply, dims the window and shows
		 * the menu as a drop-down under the more button; dismissing it restores the window alpha.
		 */
		private void showRightMenu() {
			if (rightMenu == null) {
				buildRightMenu();
			}

			if (currentParam.mediaType != 0) {
				// 非全部文件类型时移除排序、新建文件夹和扫一扫
				rightMenu.removeItem(1);
				rightMenu.removeItem(0);
				rightMenu.removeItem(3);
			}

			if (fileItems.size() <= 0) {
				rightMenu.removeItem(1);
				rightMenu.removeItem(2);
			} else {
				rightMenu.setItem(2, 0, null, null);
				rightMenu.setItem(1, 0, null, null);
			}

			popupWindow = new PopupWindow(rightMenu.getContentView(),
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());

			WindowManager.LayoutParams params = CloudFileFragment.this.getActivity().getWindow().getAttributes();
			params.alpha = AppState.ratioHigh;
			CloudFileFragment.this.getActivity().getWindow().setAttributes(params);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					CommonUtils.resetWindowAlpha(CloudFileFragment.this.getActivity());
				}
			});
			// Offsets in pixels put the menu's corner tip over the button's centre. For example,
			// with a 150 menu width, a 20 corner edge and a 40 wide button, xOff = -150 + 20 + 20
			// = -110.
			int xOff = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_width) + 
				getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge) + 
				moreButtonView.getWidth()/2;
			int yOff = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff);
			
			popupWindow.showAsDropDown(moreButtonView, xOff, yOff);
		}

		/**
		 * Adds new folder, sort and select entries, and scan unless this is a backup listing. The
		 * sort label names the order the next tap will switch to.
		 */
		private void buildRightMenu() {
			int sortType = AppPreferences.getFileSortType(mContext);
			rightMenu = new RightMenuView(mContext).addItem(
					R.drawable.file_new_normal, "新建文件夹",
					new NoMultiClickListener() {
						@Override
						public void onNoMultiClick(View v) {
							openCreateFolder();
							dismissRightMenu();
						}
					}).addItem(
					R.drawable.menu_name_sort_normal,
					sortType == 3 ? "按名称排序" : "按时间排序",
					new NoMultiClickListener() {
						@Override
						public void onNoMultiClick(View v) {
							int sortType = AppPreferences.getFileSortType(mContext);
							FileListQuery query = currentParam.copy();
							// Switches between name ascending, stored as type 1, and lastOpTime
							// descending, stored as type 3. Any other stored type keeps the
							// current order but still reloads.
							if (sortType == 3) {
								// 按名称排序调用
								AppPreferences.setFileSortOrder(mContext, 1);
								query.orderBy = "filename";
								query.descending = false;
								AppPreferences.setFileSortType(mContext, 1);
							} else if(1 == sortType){
								AppPreferences.setFileSortOrder(mContext, -1);
								// 按时间逆序
								query.orderBy = "lastOpTime";
								query.descending = true;
								AppPreferences.setFileSortType(mContext, 3);
							}
							
							query.forceRefresh = true;
							query.fromCache = false;
							// For example, with currentParam at listType 2 and pageSize 30, the
							// request asks for 60 items as page 1, and RefreshCallback then turns
							// that back into listType 2, pageSize 30.
							query.listType = 1;
							query.pageSize = currentParam.listType * currentParam.pageSize; //之前翻页的结果，本次一起加载完成
							loadFiles(query, new RefreshCallback(query));
							updateSortItem();
							dismissRightMenu();
						}
					}).addItem(R.drawable.menu_select_normal, "选择",
					new NoMultiClickListener() {
						@Override
						public void onNoMultiClick(View v) {
							dismissRightMenu();
							enterSelectMode();
							updateSelectFooter();
						}
					});
			if (!isFromBackup) {
				rightMenu.addItem(R.drawable.menu_scan_normal, "扫一扫", new NoMultiClickListener() {
					@Override
					public void onNoMultiClick(View v) {
						// Without camera permission a request with code 66 is made instead;
						// onRequestPermissionsResult opens the scanner once it is granted.
						if (!PermissionUtils.hasPermission(mContext, Manifest.permission.CAMERA)) {
							CloudFileFragment.this.requestPermissions(BaseActivity.M_CAMERA_PERMISSION, 66);
						} else {
							Intent intent = new Intent(mContext, CaptureActivity.class);
							startActivity(intent);
						}
						dismissRightMenu();
					}
				});			}

		}

		private void dismissRightMenu() {
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}

		/**
		 * Changes the sort entry's icon and label only while a popup has been created, to match
		 * the stored type.
		 */
		private void updateSortItem() {
			int sortType = AppPreferences.getFileSortType(mContext);
			if (popupWindow != null) {
				if (sortType == 3) {
					rightMenu.setItem(1,
							R.drawable.menu_name_sort_normal, "按名称排序", null);
				}
				if (sortType == 1) {
					rightMenu.setItem(1,
							R.drawable.menu_time_sort_normal, "按时间排序", null);
				}
			}
		}
	}

	/**
	 * Forwards the list's scroll speed and direction changes to the scroll observers registered in
	 * BaseFileFragment.
	 */
	class ListScrollListener implements com.cn21.ecloud.common.base.ScrollListener {
		
		@Override
		public void onScrolled(float velocityX) {
			CloudFileFragment.this.dispatchScrolled(velocityX);
		}

		@Override
		public void onDirectionChanged(com.cn21.ecloud.common.base.ScrollListener.ScrollDirection direction) {
			CloudFileFragment.this.dispatchDirection(direction);
		}
	}
	
	/**
	 * Code 66 is the camera request from the scan entry; only a granted first result opens the
	 * scanner.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode == 66){
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(mContext, CaptureActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "需要授予拍照权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

    /**
     * Adds the feedback header at most once; removeErrorHeader undoes it, and successful loads
     * call that.
     */
    protected void addErrorHeader() {
    	if (mListView != null && errorTipHeader != null && !errorHeaderAdded) {
    		mListView.addHeaderView(errorTipHeader);
    		errorHeaderAdded = true;
    	}
    	
    }
    
    protected void removeErrorHeader() {
    	if (mListView != null && errorTipHeader != null && errorHeaderAdded) {
    		mListView.removeHeaderView(errorTipHeader);
    		errorHeaderAdded = false;
    	}
    }
    
	/**
	 * Both load callbacks call this for server errors; it is empty here, so subclasses can
	 * override it to show the error state.
	 */
	protected void onLoadError() {
    	
    }
	
	// moveType：1 移动，2 加密，3 解密，4 私密空间内移动
	private void reportMoveResult(int status, int moveType){
		// status is 1 on success and 0 on failure at every call site, and both go into the
		// moveFile user action report.
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("result", status);
		result.put("moveType", moveType);
		CommonUtils.reportUserAction("moveFile", result);
	}
	
	//更新文件和图片
	@Subscriber(tag="updatePicOrFileEvent")
	public void onUpdateEvent(UpdateDynamicEvent event) {
		Logger2.info(TAG, "EventBus通知更新文件列表");
		// Only event code 3 is handled: the listed items are removed from fileItems by id and the
		// list is redrawn.
		if (event.eventCode == 3) {
			CommonUtils.removeFoldersOrFilesById(fileItems, event.fileList); 
			notifyDataSetChanged();
		}
	}

}
