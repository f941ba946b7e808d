/*
 * Lists the transfer records that UploadTaskFilters.filterActiveTasks returns for a
 * TransferManager chosen by the isHomeSpace argument, re-reading them every three seconds while
 * the fragment is visible. Records flow into dataList, which a lazily built
 * TransferCompletedListWorker and its adapter render; the worker's selection state drives an edit
 * mode for picking rows. HeaderController supplies the more button, the selection bar and the
 * delete bar, and its menu and the row callbacks in TransferItemListener lead into enterEditMode,
 * exitEditMode, showDeleteConfirm and openFile. Deletion runs off the main thread through
 * removeBackupRecords, after which edit mode is left and polling resumes.
 */
package com.cn21.ecloud.family.activity.fragment.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.upload.UploadTaskFilters;
import com.cn21.ecloud.download.store.CompletionRecord;
import com.cn21.ecloud.ui.listworker.TransferCompletedListWorker;
import com.cn21.ecloud.ui.menu.RightMenuView;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransferUploadedFragment extends DelayedRunnableTask implements BackPressHandler {
	private final String TAG = "TransferUploadedFragment";
    private Context mContext;
    
    /**
     * Null until the first notifyDataSetChanged builds the list worker, which owns this selection
     * state; callers outside that path null-check it.
     */
    protected SelectionState selectionController;

    /**
     * Kept so handleBackPressed can dismiss an open delete confirmation.
     */
    private CloudMoreMenu confirmDialog;

    /**
     * One list instance for the fragment's life: refreshList clears and refills it in place, and
     * the list worker is handed this same object.
     */
    private ArrayList<CompletionRecord> dataList = null;

    @InjectView(R.id.listview)
    protected XListView mListView;
    protected ListWorkerAdapter listAdapter;
    private LoadingDialog progressDialog;
    private TransferCompletedListWorker listWorker;

    /**
     * Records the next deleteSelected run will remove; it is replaced, never appended to, before
     * each confirmation.
     */
    private List<CompletionRecord> pendingDeleteList = null;

    /**
     * Looked up from SharedObjectStore under "homeTransfer" or "transfer" depending on homeSpace,
     * and looked up again on a home-change intent.
     */
    private TransferManager transferManager = null;
    private boolean homeSpace = false;
    private HeaderController headerController = new HeaderController();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	homeSpace = getArguments().getBoolean("isHomeSpace", false);
		}
        // The key is fixed by homeSpace here, so this fragment reads one store entry for its whole
        // life unless onNewIntent replaces it.
        transferManager = (TransferManager) SharedObjectStore.get(homeSpace ? "homeTransfer" : "transfer");
        // Both lists exist before any view is created, since refreshList and the delete paths use
        // them without null checks.
        dataList = new ArrayList<CompletionRecord>();     
        pendingDeleteList = new ArrayList<CompletionRecord>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View fragmentView = inflater.inflate(R.layout.file_list, null);
        ButterKnife.inject(this, fragmentView);

        // Pull-to-refresh and load-more are off; freshness comes from the periodic run() loop.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        // The adapter is built lazily by the first notifyDataSetChanged(), which also sets
        // selectionController. A recreated view gets the existing adapter.
        mListView.setAdapter(listAdapter);
        if (listAdapter != null) {
            mListView.setOnItemClickListener(listWorker);
        }
        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);

        // Long press both enters selection mode and selects the pressed row in one gesture.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // selectionController is already set here because refreshList in this method built
                // the adapter before any press can arrive.
                if(!selectionController.isSelectionMode()){
                    enterEditMode();
                }
                // Checked again because enterEditMode does nothing when selectionController is
                // null.
                if(selectionController.isSelectionMode()){
                    int headerCount = mListView.getHeaderViewsCount();
                    // ListView positions count header rows; e.g. with one header, a press at
                    // position 3 selects item index 2.
                    int realPos = position - headerCount;
                    selectionController.setItemSelected(realPos,true);
                }
                notifyDataSetChanged();
                headerController.updateSelectionHeader();
                return true;
            }
        });

        // Lets the more button start disabled or enabled to match the current data before the
        // first refresh result.
        if (headerController != null) {
        	headerController.updateMoreButton();
		}
        
        // Fills dataList and, on first creation, builds the adapter through notifyDataSetChanged,
        // which needs mListView injected above.
        refreshList();

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Schedules the refresh task right away whenever the fragment becomes visible again.
            schedule(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the refresh task on resume; onPause cancels it, so no polling happens while
        // paused.
        schedule(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        cancelSchedule();
    }
    
    @Override
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Only a home-change intent matters: it re-reads the manager and drops the old records and
    	// empty view before the next refresh refills them.
    	boolean isChangeHome = intent.getBooleanExtra("isChangeHome", false);
    	if (isChangeHome) {
        	transferManager = (TransferManager) SharedObjectStore.get(homeSpace ? "homeTransfer" : "transfer");
        	if (mListView != null ) {
        		if (mListView.getEmptyView() != null) {
            		mListView.getEmptyView().setVisibility(View.GONE);
            		// Detaching the empty view lets showEmptyView inflate a fresh one the next
            		// time the list is empty.
            		mListView.setEmptyView(null);
				}        		
			}
        	if (dataList != null) {
        		dataList.clear();
        		notifyDataSetChanged();
        	}
		}
	}
    
    @Override
    public ViewFactory getDataSource() {
    	// Hands headerController to the base class as the source of header, footer and empty
    	// views.
    	return headerController;
    }

    @Override
    public void run() {
        if (isVisible()) {
            refreshList();
        }
        mHandler.postDelayed(this, 3000);
    }
    
    private void refreshList() {
    	dataList.clear();
    	// Rebuilds the whole list each time rather than diffing, so row positions can shift
    	// between refreshes.
    	List<CompletionRecord> completionRecords = UploadTaskFilters.filterActiveTasks(transferManager);
    	dataList.addAll(completionRecords);
    	// The empty view is added only when mListView exists, since it is attached to the list's
    	// parent.
    	if (dataList.isEmpty() && null != mListView) {
    		showEmptyView();
    	}
    	if (headerController != null) {
    		headerController.updateMoreButton();
    	}
    	notifyDataSetChanged();
    }

    /**
     * Back is consumed in order: first by an open confirmation, then by selection mode; false lets
     * the host handle it.
     */
    @Override
    public boolean handleBackPressed() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
            return true;
        }

        if (selectionController != null && selectionController.isSelectionMode()) {
            exitEditMode();
            return true;
        }
        return false;
    }


    /**
     * First call creates worker, adapter and selectionController and attaches them to mListView;
     * later calls just pass the same dataList back and redraw.
     */
    private void notifyDataSetChanged() {
        if (null == listAdapter) {
            listWorker = new TransferCompletedListWorker(mContext, dataList, homeSpace, 1, new TransferItemListener());
            listAdapter = new ListWorkerAdapter(listWorker);
            // This is the only place selectionController is assigned, so edit-mode code depends on
            // this branch having run.
            selectionController = listWorker.getSelectionManager();      
            mListView.setAdapter(listAdapter);
            mListView.setOnItemClickListener(listWorker);
        } else {
            listWorker.setData(dataList);
            listAdapter.notifyDataSetChanged();
        }
    }

    private void showDeleteConfirm(final List<CompletionRecord> recList) {
        // A new menu is built on every call and anchored to the activity's decor view;
        // confirmDialog always points at the latest one.
        confirmDialog = new CloudMoreMenu(getActivity(), getActivity().getWindow().getDecorView());
        confirmDialog.addHeader("确认删除？", null);
        confirmDialog.addItem("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The confirmed list replaces pendingDeleteList. It may be a copy of dataList, a
            	// selection result, or the single-item list.
            	pendingDeleteList = recList;
            	deleteSelected();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void deleteSelected() {
        // Requires the host activity to be a BaseActivity, which supplies the serial executor and
        // auto-cancel registration.
        NetworkAsyncTask<Void, Void, Integer> deTask = new NetworkAsyncTask<Void, Void, Integer>(((BaseActivity) mContext)) {
            @Override
            protected Integer doInBackground(Void... params) {
            	try {
            	    // Count and ids are taken on the worker thread from whatever pendingDeleteList
            	    // holds when the task runs.
            	    int taskCount = pendingDeleteList.size();
            		List<Long> recIdList = new ArrayList<Long>();
            		Logger2.info(TAG, "mCompleteDelList.size() -->" + taskCount);
                    for (CompletionRecord completeRec : pendingDeleteList) {
                        recIdList.add(completeRec.recId);
                    }
                    int deletedCount = transferManager.removeBackupRecords(recIdList);
                    Logger2.info(TAG, "recIdList.size() -->" + deletedCount);
                    // Yields 1 only when every requested id was removed; e.g. 3 requested and 2
                    // removed gives 0, as does any exception.
                    return taskCount == deletedCount ? 1 : 0;
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
                return 0;
            }

            @Override
            protected void onPreExecute() {
                progressDialog = new LoadingDialog(mContext);
                progressDialog.setMessage("正在删除，请稍候...");
                progressDialog.show();
            }
            
            @Override
            public void cancel() {
            	super.cancel();
            	// A cancelled delete still restarts the refresh loop that enterEditMode had
            	// stopped.
            	TransferUploadedFragment.this.mHandler.post(TransferUploadedFragment.this);
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Cleanup runs the same way whatever the result value, so selection is cleared and
                // the list redrawn after every finished delete.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                selectionController.setAllSelected(false);
                //需要退出编辑模式
                selectionController.setSelectedState(false);
                // exitEditMode also re-posts the refresh task, so the removed records disappear on
                // the next run.
                exitEditMode();
                notifyDataSetChanged();
            }
        };
        ((BaseActivity) mContext).autoCancel(deTask.executeOnExecutor(((BaseActivity) mContext).getSerialExecutor()));
    }

    /**
     * Order: clear selections, leave selection mode, re-enable per-row more actions, redraw, tell
     * observers, then resume polling that enterEditMode stopped.
     */
    private void exitEditMode() {      
        if(selectionController!=null ){
            selectionController.setAllSelected(false);
            selectionController.setSelectedState(false);
            listWorker.setShowMoreEnabled(true);
            notifyDataSetChanged();
            notifyEditMode(SelectionModeObserver.ItemMode.NORMAL);
            // Posting this fragment runs run() at once, which also re-arms its own 3-second
            // repeat.
            mHandler.post(TransferUploadedFragment.this);
        }
        
    }

    /**
     * Stopping the refresh loop here keeps dataList and row positions stable while items are
     * picked by index.
     */
    private void enterEditMode() {
        if(selectionController!=null){
            selectionController.setSelectedState(true);
            listWorker.setShowMoreEnabled(false);
            notifyDataSetChanged();
            notifyEditMode(SelectionModeObserver.ItemMode.EDIT);
            // Leaves room at the bottom of the list for the delete bar shown in edit mode.
            mListView.setOutlineBottomMargin((int) mContext.getResources().getDimension(R.dimen.transfer_operate_bottom));
            mHandler.removeCallbacks(TransferUploadedFragment.this);
        }
    }
    
    private void notifyEditMode(SelectionModeObserver.ItemMode mode) {
    	// mObservers comes from the base class; with none registered, mode changes are simply not
    	// broadcast.
    	if (mObservers != null) {
    		for (SelectionModeObserver observer : mObservers) {
    			observer.onModeChanged(mode);
			}
    	}	
    }

    private void openFile(CompletionRecord completeRec, List<CompletionRecord> fileList) {
        Activity context = getActivity();
        File file = null;
        // A null localFilePath makes the File constructor throw, leaving file null so the method
        // returns without a message.
        try {
            file = new File(completeRec.localFilePath);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The toast appears only for a path that was given but whose file is missing; a null path
        // fails silently.
        if (null == file || !file.exists()) {
            if (null != file && !file.exists()) {
                Toast.makeText(mContext, "抱歉，文件不存在或未下载完成", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Builds a file bean from the local file, with serverFileId as its id; id <= 0 means no
        // server copy and falls back to a generic open.
        com.cn21.ecloud.analysis.bean.File analysisFile = new com.cn21.ecloud.analysis.bean.File();
        analysisFile.name = file.getName();
        analysisFile.locationname = file.getAbsolutePath();
        analysisFile.createDate = DateUtil.formatTimestamp(file.lastModified(), "yyyy-MM-dd HH:mm:ss");
        analysisFile.size = file.length();
        analysisFile.type = FileUtil.getFileType(analysisFile.name);
        analysisFile.id = completeRec.serverFileId;
        // Type codes follow the inline comments: 2 audio, 1 image, 3 video, 4 document; anything
        // else opens generically.
        if (analysisFile.type == 2) {
            // 音频文件打开
        	if (analysisFile.id <= 0) {
        		FileUtil.openFile(mContext, completeRec.localFilePath);
        	} else {
                ApplicationEx application = (ApplicationEx) context.getApplication();
                // The playlist is built from all listed records but keeps only existing,
                // server-backed files of the same type.
                ArrayList<com.cn21.ecloud.analysis.bean.File> musicFileList = CommonUtils.filterFilesByType(toFileBeanList(fileList), 2);
                OpenFileProcess.getInstance().playMusic(context, application, musicFileList, analysisFile);

			}
        } else if (analysisFile.type == 1) {
            // 图片文件打开
        	if (analysisFile.id <= 0) {
        		FileUtil.openFile(mContext, completeRec.localFilePath);
        	} else {
                ApplicationEx application = (ApplicationEx) context.getApplication();
                List<com.cn21.ecloud.analysis.bean.File> fileBeanList = CommonUtils.filterFilesByType(toFileBeanList(fileList), 1);
                // The image list travels via the application object under the viewer's class name;
                // the intent carries only that key and the start index.
                application.putExtra(DisplayBigPicActivity.class.getName(), fileBeanList);

                Intent intent = new Intent();
                intent.putExtra("activeImageIndex", fileBeanList.indexOf(analysisFile));
                intent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
                intent.putExtra("isBottomMenuDisable", true);
                
        		if (homeSpace) {
        			intent.putExtra("isHomeSpace", true);
        		}
                intent.setClass(mContext, DisplayBigPicActivity.class);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    // If the viewer cannot start, the stored list is removed so it does not linger
                    // in the application object.
                    application.removeExtra(DisplayBigPicActivity.class.getName());
                }
            }
        } else if (analysisFile.type == 3) {
            // 视频文件打开
        	if (analysisFile.id <= 0) {
        		FileUtil.openFile(mContext, completeRec.localFilePath);
			} else {
	            VideoBean videoBean = new VideoBean();
	            videoBean.playFile = analysisFile;
	            // Marks the video as a local file; the list of same-type files is passed the same
	            // way as images, keyed by the player's class name.
	            videoBean.playType = 2;
	            videoBean.originalUrl = analysisFile.locationname;
	            videoBean.isLoaclFile = true;
	            ArrayList<com.cn21.ecloud.analysis.bean.File> pictureFileList = CommonUtils.filterFilesByType(toFileBeanList(fileList), 3);
	            
	            ApplicationEx application = (ApplicationEx) context.getApplication();
	            application.putExtra(TransparentActivity.class.getName(), pictureFileList);

	            Intent intent = new Intent();
	            intent.putExtra("index", pictureFileList.indexOf(analysisFile));
	            intent.putExtra("videoListKey", TransparentActivity.class.getName());
	    		if (homeSpace) {
	    			intent.putExtra("isHomeSpace", true);
	    		}
	            intent.putExtra("VideoBean", videoBean);
	            intent.setClass(mContext, TransparentActivity.class);
	            try {
	                startActivity(intent);
	            } catch (Exception e) {
	                application.removeExtra(TransparentActivity.class.getName());
	            }
			}
        } else if (analysisFile.type == 4) {
            //文档文件打开
            if (analysisFile.id <= 0) {
            	FileUtil.openFile(mContext, completeRec.localFilePath);
            } else {
                // Server-backed documents go to the app with the package named in this check when
                // it is installed, else to the generic opener.
                if (CommonUtils.isPackageInstalled(mContext, "cn.wps.moffice_eng")) {
                    openWithWps(completeRec.localFilePath);
                } else {
                	FileUtil.openFile(mContext, completeRec.localFilePath);
                }
			}
        } else {
            FileUtil.openFile(mContext, completeRec.localFilePath);
        }
    }

    private void openWithWps(String path) {
        // Repeats the installed check, so it also works if called from a path that has not checked
        // yet.
        if (CommonUtils.isPackageInstalled(mContext, "cn.wps.moffice_eng")) {
            FileUtil.openFileInApp(mContext, path, "cn.wps.moffice_eng");
        } else {
            FileUtil.openFile(mContext, path);
        }
    }

    /**
     * 转化为bean中的file，无服务端id的记录被排除
     */
    private List<com.cn21.ecloud.analysis.bean.File> toFileBeanList(List<CompletionRecord> fileList) {
        List<com.cn21.ecloud.analysis.bean.File> fileBeanList = new ArrayList<com.cn21.ecloud.analysis.bean.File>();
        for (CompletionRecord rec : fileList) {
            File file = null;
            try {
                file = new File(rec.localFilePath);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Records whose path is null or whose file no longer exists are skipped as well.
            if (null == file || !file.exists()) {

            } else {
                com.cn21.ecloud.analysis.bean.File afile = new com.cn21.ecloud.analysis.bean.File();
                afile.name = file.getName();
                afile.locationname = file.getAbsolutePath();
                afile.createDate = DateUtil.formatTimestamp(file.lastModified(), "yyyy-MM-dd HH:mm:ss");
                afile.size = file.length();
                afile.type = FileUtil.getFileType(afile.name);

                afile.id = rec.serverFileId;
                if (afile.id > 0) {
                    fileBeanList.add(afile);
                }
            }
        }

        return fileBeanList;
    }
    
    private void showEmptyView() {
        // Returns when detached, since inflating needs an activity.
        if (getActivity() == null) {
            return;
        }
        // Inflated only once per attached empty view, so repeated refreshes of an empty list do
        // not stack views.
        if (mListView.getEmptyView() == null) {	
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
            TextView tipTv = (TextView) emptyView.findViewById(R.id.empty_tip_tv);
            tipTv.setText("里面是空的哦  \r\n快点上传文件吧~");
            
            emptyView.findViewById(R.id.refresh_btn).setVisibility(View.GONE);
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
            // The empty view is added as a sibling of the list; without a parent it is registered
            // but never on screen.
            ViewGroup parent = (ViewGroup) mListView.getParent();
            if (null != parent) {
                parent.addView(emptyView);
            }
            mListView.setEmptyView(emptyView);
        }
    }
    
    class TransferItemListener implements TransferCompletedListWorker.TaskActionListener{

        @Override
        public void onItemClick(TransferCompletedListWorker.CompletedItem item, int position) {
            // Clicks toggle selection in edit mode and open the file otherwise; the full dataList
            // is passed so viewers can page through siblings.
            DefaultSelectionState selectionState = listWorker.getSelectionManager();
            if(selectionState.isSelectionMode()){
                selectionState.setItemSelected(position, !selectionState.isSelected(position));
                headerController.updateSelectionHeader();
            }else {
                CompletionRecord completeRec = item.info;
                openFile(completeRec, dataList);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onMoreClick(TransferCompletedListWorker.CompletedItem item, int position) {
            notifyDataSetChanged();

            // Adds header rows to turn the item index into a list position before scrolling to the
            // expanded row.
            int headerViewsCount = mListView.getHeaderViewsCount();
            mListView.smoothScrollToPosition(position + headerViewsCount);

        }

        @Override
        public void onBackupInfoClick() {
            // Opening the album is ignored while selecting rows, and also before the adapter
            // exists.
            if(selectionController!=null &&  !selectionController.isSelectionMode())
                CommonUtils.openPhotoAlbum(mContext);
        }

        @Override
        public void onSelectionChanged(Boolean isSelected) {
            notifyDataSetChanged();
            headerController.updateSelectionHeader();
        }

        @Override
        public void onCancelClick(TransferCompletedListWorker.CompletedItem item) {
        	CompletionRecord completeRec = item.info;
        	// A single-row delete gives pendingDeleteList a new list holding just that record.
        	pendingDeleteList = new ArrayList<CompletionRecord>();
        	pendingDeleteList.add(completeRec);
        	showDeleteConfirm(pendingDeleteList);
        }
        
    }
    
    /**
     * Supplies the fragment's extra views: the more button as header, the selection count bar as
     * footer, and a delete bar as the empty view; each is inflated once and cached.
     */
    class HeaderController implements ViewFactory{
        private View rootView;
        private View moreButton;
        private View selectHeaderView;
        private View footerView;

        private RightMenuView rightMenu;
        private PopupWindow popupWindow;
        
        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup parent) {
            // rootView is not assigned anywhere in this class, so this returns null.
            return rootView;
        }

        @Override
        public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
            if (moreButton == null) {
                // Cached so updateMoreButton and showRightMenu act on the same view the base class
                // received.
                moreButton = inflater.inflate(R.layout.simple_imgv, null);
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRightMenu();
                    }

                });
            }
            return moreButton;
        }

        @Override
        public View createFooterView(LayoutInflater inflater, ViewGroup parent) {

            if(selectHeaderView == null){
                selectHeaderView = inflater.inflate(R.layout.header_show_count, null);
                selectHeaderView.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {                   	
                        exitEditMode();
                    }
                });
                TextView selectAllTv = (TextView)selectHeaderView.findViewById(R.id.select_tv);
                selectAllTv.setOnClickListener(new View.OnClickListener() {                  
                    @Override
                    public void onClick(View v) {
                        // Toggles between selecting all rows and none, then redraws rows and the
                        // count label.
                        if(selectionController.isAllSelected()){
                            selectionController.setAllSelected(false);
                        }else{
                            selectionController.setAllSelected(true);
                        }
                        notifyDataSetChanged();
                        updateSelectionHeader();
                    }
                });
            }
            return selectHeaderView;
          
        }
        
        /**
         * Does nothing until the selection bar has been created; otherwise shows the selected
         * count and flips the select-all label to match.
         */
        public void updateSelectionHeader() {
            if (selectHeaderView == null)
                return;
  
            TextView attentionTv = (TextView)selectHeaderView.findViewById(R.id.title_tv);
            attentionTv.setText(String.format("已选择%d个", listWorker.getSelectedItems().size()));
  
            TextView selectAllTv = (TextView)selectHeaderView.findViewById(R.id.select_tv);
            if(selectionController.isAllSelected()){
                selectAllTv.setText(R.string.unselect_all);
            }else{
                selectAllTv.setText(R.string.select_all);
            }
        }

        @Override
        public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {
            if (footerView == null) {
                footerView = inflater.inflate(R.layout.footer_transfer_tab, null);
                // Start and pause actions are hidden; this bar offers only delete of the selected
                // rows.
                footerView.findViewById(R.id.transport_start_layout).setVisibility(View.GONE);
                footerView.findViewById(R.id.transport_pause_layout).setVisibility(View.GONE);
                footerView.findViewById(R.id.transport_delete_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View paramAnonymousView) {
                        List<CompletionRecord> recList = listWorker.getSelectedItems();
                        // An empty selection shows a toast instead of opening the confirmation.
                        if (recList.isEmpty()) {
                            Toast.makeText(mContext, "请至少选择一个文件！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showDeleteConfirm(recList);
                    }                
                }); 
            }
            return footerView;
        }

        private void updateMoreButton() {
            // Calling createHeaderView creates the button on first use, so this works before the
            // base class asks for it.
            ImageView moreButton = (ImageView) createHeaderView(LayoutInflater.from(mContext), null);
            // Disabled only for a known empty list; a null dataList leaves the button enabled.
            if (dataList != null && dataList.isEmpty()) {
                moreButton.setEnabled(false);
                moreButton.setImageResource(R.drawable.header_more_disable);
            } else {
                moreButton.setEnabled(true);
                moreButton.setImageResource(R.drawable.header_more_selector);
            }
        }
        
        private void showRightMenu() {
            if (rightMenu == null) {
                buildRightMenu();
            }
            
            // Any earlier popup is closed first so only one menu is open at a time.
            dismissRightMenu();
            popupWindow = new PopupWindow(rightMenu.getContentView(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            // Dims the activity window while the menu shows; the dismiss listener restores the
            // alpha.
            lp.alpha = AppState.ratioHigh;
            getActivity().getWindow().setAttributes(lp);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.resetWindowAlpha(getActivity());
                }
            });
            // Shifts the menu left by its width, then right by the corner edge and half the
            // button, aligning its pointer with the button centre; e.g. 300, 40 and a 96-wide
            // button give -300 + 40 + 48 = -212.
            int xoff = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_width)
                    + getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge)
                    + moreButton.getWidth() / 2;
            int yoff = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff);
            popupWindow.showAsDropDown(moreButton, xoff, yoff);
        }
        
        private void buildRightMenu() {
            rightMenu = new RightMenuView(mContext)
            .addItem(R.drawable.transfer_removeall_normal, "清空列表", new NoMultiClickListener() {
                @Override
                public void onNoMultiClick(View v) {
                	// Copies dataList, because refreshList clears and refills that list in place
                	// and would otherwise change what gets deleted.
                	pendingDeleteList = new ArrayList<CompletionRecord>(dataList);
                	showDeleteConfirm(pendingDeleteList);
                    dismissRightMenu();
                }

            }).addItem(R.drawable.menu_select_normal, "选择", new NoMultiClickListener() {
                @Override
                public void onNoMultiClick(View v) {
                    dismissRightMenu();
                    // The count bar is updated right after entering edit mode so it shows zero
                    // selected.
                    enterEditMode();
                    headerController.updateSelectionHeader();
                }
            });
        }
        
        private void dismissRightMenu() {
            if (popupWindow!=null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    }

}
