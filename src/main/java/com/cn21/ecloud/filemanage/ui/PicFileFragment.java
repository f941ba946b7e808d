/*
 * Shows a cloud picture list in a fragment and loads it page by page through a FileOperator. The
 * user can select, download or delete pictures, or take a photo to upload. onCreate builds the
 * query and loader, onCreateView wires the list and error views, and onActivityCreated starts the
 * first load. RefreshCallback and LoadMoreCallback turn each FileList into fileItems through
 * appendFiles and keep currentParam in step with the pages loaded. The adapter, image worker and
 * selection manager are made lazily on the first notifyDataSetChanged. Selection mode, the top
 * menu and the action bars all go through BottomBarController, and every load or delete callback
 * drops its result once the activity is gone or finishing.
 */
package com.cn21.ecloud.filemanage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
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
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.cache.FileListCache;
import com.cn21.ecloud.common.adapter.GroupedSelection;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.scroll.DragSelectTouchListener;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.PaddingTopListener;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.api.FileOperator;
import com.cn21.ecloud.filemanage.api.impl.PicFileOperationAgent;
import com.cn21.ecloud.filemanage.error.FileListVersionException;
import com.cn21.ecloud.filemanage.ui.listworker.CategoryPicListWorker;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.TransferLauncher;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.menu.RightMenuView;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.PathStack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements BackPressHandler so the host can let back close the menu or leave selection mode
 * first. Implements PaddingTopListener so the host can set the list's top padding before or after
 * the view exists.
 */
public class PicFileFragment extends BaseFileFragment implements BackPressHandler, PaddingTopListener {
    protected ListWorkerAdapter listAdapter;
    /**
     * The single list behind the adapter: appendFiles rebuilds or extends it, removeDeletedItems
     * takes from it, and each notifyDataSetChanged after the first passes it to the image worker
     * again through setData.
     */
    protected final List<FolderOrFile> fileItems = new ArrayList<>();
    @InjectView(R.id.listview)
    protected XListView mListView;
    /**
     * Null until the first notifyDataSetChanged builds the adapter; it is taken from the image
     * worker, and ItemActionListener casts it to GroupedSelection.
     */
    protected SelectionState selectionManager;
    private Handler mHandler;
    private Context mContext;
    /**
     * Set in onCreate to a PicFileOperationAgent built from the activity's serial executor; every
     * list load and delete in this fragment goes through it.
     */
    protected FileOperator fileLoader;
    /**
     * The query for the pages shown now: after each result, listType holds the number of base-size
     * pages loaded and pageSize the base size, so onLoadMore asks for the next page by
     * incrementing listType.
     */
    protected FileListQuery currentParam;

    private final String TAG = "PicFileFragment";
    private View menuView;
    private CloudMoreMenu deleteDialog;
    private View errorTipHeader;
    /**
     * Tracks whether errorTipHeader is in the list, so addErrorHeader never adds it twice and
     * removeErrorHeader never removes it when absent.
     */
    private boolean headerAdded = false;
    boolean isOpen = false;
    /**
     * Set from the size of the last result to tell whether a further page may exist; enterEditMode
     * also copies the list's pull-load flag into it.
     */
    private boolean hasMore = false;
    private LoadingDialog loadingDialog;

    @InjectView(R.id.service_error_layout)
    protected LinearLayout mErrorLayout;
    @InjectView(R.id.feeding_back)
    protected TextView mFeedingBackBtn;
    @InjectView(R.id.refresh_btn)
    protected TextView mRefreshBtn;
    /**
     * -1 means no value is pending; otherwise onCreateView applies it to the list, because
     * setPaddingTop can arrive before the list exists. Both values are kept across recreation by
     * onSaveInstanceState.
     */
    private int pendingPaddingTop = -1;
    private int outlineBottomMargin = -1;
    protected CategoryPicListWorker imageWorker;
    /**
     * The query from the fragment arguments; the code reads it only through copy() and its
     * pageSize, and uses it as the base for refreshes and for page arithmetic.
     */
    private FileListQuery originalParam;
    private boolean isFromPrivateZone = false;

    /* 滑动选择 */
    private DragSelectTouchListener touchListener;
    /* 下载动画的目标位置 */
    private int[] itemLocations;
    /* 防止动画视图被多次移除 */
    private boolean animationRemoved;
    /**
     * Folder id restored from saved state, -1 when absent; uploadPhoto uses it once in place of
     * currentParam.folderId.
     */
    private long savedFolderId = -1L;
    private PathStack dataCallback;
    /**
     * Positions that were selected when download was pressed, copied before the confirm dialog
     * opens.
     */
    private List<Integer> downloadSelection = new ArrayList<>();
    private BottomBarController bottomBarController;

    /**
     * The controller is created here rather than with the views, so getDataSource can hand it out
     * before onCreateView; its own views are inflated only when first requested.
     */
    public PicFileFragment(){
        bottomBarController = new BottomBarController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the layout values, the saved folder id and the camera file path. The path was
        // stored with Uri.getPath and is parsed back into cameraUri, so a camera result can still
        // be uploaded after recreation.
        if (savedInstanceState != null){
            pendingPaddingTop = savedInstanceState.getInt("mListViewPendingPaddingTop");
            outlineBottomMargin = savedInstanceState.getInt("mListViewOutlineBottomMargin");
            savedFolderId = savedInstanceState.getLong("savedCurFolderId", -1L);
            String path = savedInstanceState.getString("mCameraUploadUri");
            if (!TextUtils.isEmpty(path)) {
                cameraUri = Uri.parse(path);
            }
        }
        mHandler = new Handler();
        // The arguments must hold a FileListQuery under RequestParam, or the copy on the next line
        // fails. currentParam starts as a copy so that paging changes leave originalParam as it
        // was.
        originalParam = (FileListQuery) getArguments().getSerializable("RequestParam");
        currentParam = originalParam.copy();
        isFromPrivateZone = getArguments().getBoolean("isFromPrivateZoon", false);
        BaseActivity activity = (BaseActivity) getActivity();
        // The host activity must be a BaseActivity; its serial executor and auto cancel controller
        // are handed to the agent that runs all loads and deletes.
        fileLoader = new PicFileOperationAgent(activity.getSerialExecutor(), activity.getAutoCancelController());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View root = inflater.inflate(R.layout.file_list, null);
        ButterKnife.inject(this, root);
        mListView.setBackgroundColor(0xffffffff);
        // Pull-to-refresh goes to ListRefreshListener. Pull-to-load stays off until a full page
        // arrives and the callbacks turn it on through setLoadEnable.
        mListView.setXListViewListener(new ListRefreshListener());
        mListView.setPullLoadEnable(false);
        initExtraViews();
        // No adapter yet: notifyDataSetChanged sets one when the first result is appended.
        mListView.setAdapter(null);
        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);
        // Applies padding and margin that arrived, or were restored, before the list existed.
        if (pendingPaddingTop != -1){
            mListView.setPaddingTop(pendingPaddingTop);
        }
        if (outlineBottomMargin != -1){
            mListView.setOutlineBottomMargin(outlineBottomMargin);
        }

        mFeedingBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.openFeedbackPage(mContext);
            }
        });
        // Retry button of the full-screen error layout. It reloads the first page the same way as
        // a pull refresh, with the cache allowed and the user's sort order. A loading dialog stays
        // up until the refresh callback dismisses it.
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.show();
                FileListQuery param = originalParam.copy();
                param.useCache = true;
                param.fromNetwork = false;
                param.orderBy = AppPreferences.getFileSortField(getActivity());
                param.descending = AppPreferences.isFileSortDescending(getActivity());
                loadFirstPage(param, new RefreshCallback(param));
            }
        });

        // The error header is inflated once here. addErrorHeader puts it in the list only when a
        // load fails while items are shown. Tapping it opens the feedback page and removes it, and
        // its close button only removes it.
        errorTipHeader = LayoutInflater.from(mContext).inflate(R.layout.error_tip_header, null);
        TextView errorTipTV = (TextView) errorTipHeader.findViewById(R.id.error_tip_tv);
        String feedbackStr = "文件刷不出来？点击反馈>";
        errorTipTV.setText(feedbackStr);
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        errorTipHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.openFeedbackPage(mContext);
                removeErrorHeader();
            }
        });

        View closedBtn = errorTipHeader.findViewById(R.id.error_tip_closed_btn);
        closedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeErrorHeader();
            }
        });

        // Shows the last refresh time stored for this folder in the list cache, or the current
        // time when none is stored.
        FileListHistory histroy = FileListCache.getCloud(getActivity()).getHistory(currentParam.folderId);
        if (histroy != null) {
            setRefreshTime(histroy.lastRefreshTime);
        } else {
            setRefreshTime(DateUtil.getCurrentDateTime());
        }
        // fileItems is still empty here, so the more-menu icon starts disabled.
        if (bottomBarController != null){
            bottomBarController.updateHeaderIcon();
        }
        // The drag listener is attached before any data arrives. Its selector and hit tester only
        // exist once the adapter is built, and notifyDataSetChanged hands them over then.
        touchListener = new DragSelectTouchListener(new SelectionListener(), mListView);
        mListView.setOnTouchListener(touchListener);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is made with fromNetwork set, so handleRefreshResult starts the list's
        // refresh indicator and skips the empty view for this result.
        FileListQuery query = originalParam.copy();
        query.fromNetwork = true;
        loadFirstPage(query, new RefreshCallback(query));

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is hidden and takeVisibleDuration returns more than zero, the stay
        // time is reported as a use of the cloudAlbum module.
        if (hidden) {
            long time = takeVisibleDuration();
            if (time > 0) {
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("moduleCode", "cloudAlbum");
                paramMap.put("stayTime", time);
                CommonUtils.reportUserAction("firstLevelModuleUse", paramMap);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStop sends the same report as hiding the fragment.
        long time = takeVisibleDuration();
        if (time > 0) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("moduleCode", "cloudAlbum");
            paramMap.put("stayTime", time);
            CommonUtils.reportUserAction("firstLevelModuleUse", paramMap);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mListViewPendingPaddingTop", pendingPaddingTop);
        outState.putInt("mListViewOutlineBottomMargin", outlineBottomMargin);
        // The camera path is saved as a plain string, and onCreate turns it back into a Uri with
        // Uri.parse.
        if (cameraUri != null){
            outState.putString("mCameraUploadUri", cameraUri.getPath());
        }
    }

    /**
     * Taps inside the picture grid. In selection mode a picture tap toggles that picture and
     * updates the bars; otherwise it opens the picture viewer. A date header tap selects or clears
     * the whole group under that date.
     */
    class ItemActionListener implements CategoryPicListWorker.ItemClickListener {
        @Override
        public void onImageClick(FolderOrFile item, int position) {
            if (selectionManager.isSelectionMode()) {
                boolean selected = selectionManager.isSelected(position);
                selectionManager.setItemSelected(position, !selected);
                notifyDataSetChanged();
                bottomBarController.refreshBottomBar();
            } else {
                openImage(item.nfile);
            }
        }

        @Override
        public void onDateSelect(int position) {
            // The worker's selection manager must be a GroupedSelection or this cast fails. If
            // every item of the group is already selected the tap clears the group; otherwise it
            // selects all of it.
            GroupedSelection groupedSelection = (GroupedSelection) selectionManager;
            boolean selected = groupedSelection.isGroupAllSelected(position);
            groupedSelection.setGroupSelected(position, !selected);
            notifyDataSetChanged();
            bottomBarController.refreshBottomBar();
        }
    }

    /**
     * Callbacks from DragSelectTouchListener; both do nothing unless selection mode is on.
     */
    class SelectionListener implements DragSelectTouchListener.SelectionListener {
        @Override
        public void onItemClicked(int position) {
            if (selectionManager.isSelectionMode()) {
                boolean selected = selectionManager.isSelected(position);
                selectionManager.setItemSelected(position, !selected);
                onSelectionChanged();
            }
        }

        @Override
        public void onSelectionChanged() {
            if (selectionManager.isSelectionMode()) {
                notifyDataSetChanged();
                bottomBarController.refreshBottomBar();
            }
        }

    }

    public void setDataCallback(PathStack dataCallback){
        this.dataCallback = dataCallback;
    }

    /**
     * loadFirstPage and loadNextPage make the same request; only the callback passed in decides
     * how the result is merged into fileItems.
     */
    private void loadFirstPage(FileListQuery param, TaskCallback<FileList> taskCallback){
        fileLoader.getFileList(param.folderId, param, taskCallback);
    }

    private void loadNextPage(FileListQuery param, TaskCallback<FileList> taskCallback){
        fileLoader.getFileList(param.folderId, param, taskCallback);
    }


    private void stopRefresh() {
        mListView.stopRefresh();
    }

    private void stopLoadMore() {
        mListView.stopLoadMore();
    }

    private void setLoadEnable(boolean loadEnable) {
        mListView.setPullLoadEnable(loadEnable);
    }

    private void setRefreshEnable(boolean refreshEnable) {
        mListView.setPullRefreshEnable(refreshEnable);
    }

    /**
     * With clear set, the list is emptied first. When the folder id is -11 and sortField is 0, a
     * folder item with id -10 is put at the front. A null files list adds nothing, and 20 results
     * in that folder give 21 items.
     */
    private void appendFiles(List<FolderOrFile> files, boolean clear) {
        if (clear) {
            fileItems.clear();
            if (currentParam.folderId == -11L
                    && currentParam.sortField == 0){
                // 添加一个私密空间
                Folder privateZoneFolder = new Folder();
                privateZoneFolder.id = -10L;
                privateZoneFolder.name = "私密空间";
                FolderOrFile privateZoneItem = new FolderOrFile(privateZoneFolder, null, false);
                fileItems.add(privateZoneItem);
            }
        }
        if (files != null){
            fileItems.addAll(files);
        }
        // The added front item counts as an entry, so in that folder the menu icon stays enabled
        // even with zero results.
        if (bottomBarController != null) {
            bottomBarController.updateHeaderIcon();
        }
        // notifyDataSetChanged must run before the selection check, because its first call is what
        // creates selectionManager.
        notifyDataSetChanged();
        if (selectionManager.isSelectionMode()){
            bottomBarController.refreshBottomBar();
        }
    }

    /**
     * The first call builds the worker over fileItems and the adapter. It also gives touchListener
     * the selection manager and a hit tester, so it has to come after onCreateView. Later calls
     * only pass fileItems to the worker again and refresh the adapter.
     */
    private void notifyDataSetChanged() {
        if (listAdapter == null) {
            imageWorker = new CategoryPicListWorker(getActivity(), fileItems, new ItemActionListener());
            listAdapter = new ListWorkerAdapter(imageWorker);
            selectionManager = imageWorker.getSelectionManager();
            touchListener.setSelector(selectionManager);
            touchListener.setHitTester(imageWorker.createTouchDetector(mListView));
            mListView.setAdapter(listAdapter);
            mListView.setOnItemClickListener(imageWorker);
        } else {
            imageWorker.setData(fileItems);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public ViewFactory getDataSource() {
        return bottomBarController;
    }

    /**
     * Clears every selection before leaving selection mode, then redraws, tells the observers and
     * turns pull refresh back on. Before the first result, when selectionManager is still null, it
     * does nothing.
     */
    private void exitEditMode() {
        if (selectionManager != null) {
            selectionManager.setAllSelected(false);
            selectionManager.setSelectedState(false);
            notifyDataSetChanged();
            notifyStateObservers(SelectionModeObserver.ItemMode.NORMAL);
            setRefreshEnable(true);
        }
    }

    /**
     * Copies the current pull-load flag into hasMore and turns pull refresh off while items are
     * being selected.
     */
    private void enterEditMode() {
        if (selectionManager != null) {
            selectionManager.setSelectedState(true);
            notifyDataSetChanged();
            notifyStateObservers(SelectionModeObserver.ItemMode.EDIT);
            hasMore = mListView.getPullLoadEnable();
            setRefreshEnable(false);
        }
    }

    private void notifyStateObservers(SelectionModeObserver.ItemMode state) {
        // mObservers belongs to the base class and may be null, in which case nobody is told of
        // the mode change.
        if (mObservers != null){
            for (SelectionModeObserver observer: mObservers){
                observer.onModeChanged(state);
            }
        }
    }

    /**
     * On confirm, if AppState.needNetConfirm is set, the network confirm is shown first. Its first
     * button clears that flag and downloads now; its second only adds the tasks to the transfer
     * list and says so. Cancel just closes the dialog.
     */
    private void showDownloadConfirm(final List<FolderOrFile> files, final String targetPath) {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否下载", null);
        dialog.setConfirmButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (AppState.needNetConfirm) {
                    NetChangeDialogActivity.showNonWifiConfirm(getActivity(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AppState.needNetConfirm = false;
                                    downloadFiles(files, targetPath, false);
                                }
                            }, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    downloadFiles(files, targetPath, true);
                                    CommonUtils.showToast(getActivity(), "添加到传输列表，未开始下载");
                                }
                            }
                    );
                } else {
                    downloadFiles(files, targetPath, false);
                }
            }
        });
        dialog.setCancelButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void downloadFiles(final List<FolderOrFile> files, final String targetPath, final boolean addOnly) {
        // Only the File entries of the selection are sent, and each is tagged with downloadType 3
        // before the transfer starts.
        List<File> transferFiles = FolderOrFileUtils.filterFiles(files);
        for (File file : transferFiles) {
            file.downloadType = 3L;
        }

        // On success, a toast shows either the add-only notice or the save directory. The selected
        // pictures fly to the point set by setItemLocations, and then selection mode ends. The
        // animation runs first because it reads the current on-screen image positions before
        // exitEditMode redraws the list. On failure only a toast is shown and selection mode ends.
        TransferLauncher.DownloadCallback callback = new TransferLauncher.DownloadCallback() {

            @Override
            public void onDownloadComplete(boolean success) {
                if (success) {
                    String savePath = "文件下载完成后将保存到" + PathManager.getInstance().getUserCachePath(null) + "目录";
                    String toastString = addOnly ? "添加到传输列表，未开始下载" : savePath;
                    CommonUtils.showToast(getActivity(), toastString);
                    animateToHeader(mListView, files);
                    exitEditMode();
                }
                else {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                    exitEditMode();
                }
            }

        };
        TransferLauncher.create().startDownload((BaseActivity) getActivity(), transferFiles, targetPath, false, callback, addOnly);
    }

    private void showDeleteConfirm(final List<FolderOrFile> files) {
        // A new menu is built for each request and kept in deleteDialog, so handleBackPressed can
        // close it.
        deleteDialog = new CloudMoreMenu(getActivity(), getActivity().getWindow().getDecorView());
        deleteDialog.setMessage("确认删除？", null);
        deleteDialog.setConfirmButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFiles(files);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    private void deleteFiles(final List<FolderOrFile> files) {
        // Splits the selection into the file part and the folder part of one FileList request.
        FileList fileList = new FileList();
        for (int i = 0; i < files.size(); i++) {
            FolderOrFile folderOrFile = files.get(i);
            if (folderOrFile.isFile) {
                fileList.fileList.add(folderOrFile.nfile);
            } else {
                fileList.folderList.add(folderOrFile.nfolder);
            }
        }
        fileLoader.deleteFileList(fileList, new EmptyTaskCallback() {
            LoadingDialog indicator = null;

            @Override
            public void onPostExecute(Object result) {
                handleDeleteResult((FileList) result);
            }

            @Override
            public void onPreExecute() {
                // The loading indicator is created once per delete call; cancelling it also leaves
                // selection mode.
                if (indicator == null) {
                    indicator = new LoadingDialog(getActivity());
                    indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            exitEditMode();
                            dialog.dismiss();
                        }
                    });
                }
                indicator.show();
            }

            // A non-null result removes the returned items from fileItems and shows a success tip;
            // exitEditMode then redraws the list. Selection mode ends whether or not a result came
            // back.
            public void handleDeleteResult(FileList resultFileList) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (indicator != null) {
                    indicator.dismiss();
                }
                if (resultFileList != null) {
                    CommonUtils.showTipDialog(getActivity(), "删除成功", 1);
                    removeDeletedItems(resultFileList, files);
                }
                exitEditMode();
            }

            @Override
            public void onError(Exception e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (indicator != null) {
                    indicator.dismiss();
                }

                // A server response error gets the feedback dialog; any other error, including
                // null, goes to showError. The selection is left as it was.
                if (e != null && e instanceof ECloudResponseException) {
                    CommonUtils.showFeedbackDialog(getActivity(), "删除文件失败", "服务器开小差了，删除文件失败");
                } else {
                    showError(e, "删除");
                }
            }

        });
    }

    /**
     * Starts from the network error message and replaces it only for an ECloudResponseException
     * whose reason is one of the codes listed below. Any other reason, or any other kind of
     * exception, keeps the network message.
     */
    private void showError(Exception e, String actionName) {
        String msg = "网络错误，操作中断";
        if (e != null && e instanceof ECloudResponseException) {
            ECloudResponseException ue = (ECloudResponseException) e;
            int reason = ue.getReason();
            if (reason == 44 || reason == 14) {
                msg = "权限不足，操作中断";
            } else if (reason == 2) {
                msg = "文件已存在";
            } else if (reason == 3) {
                msg = "文件不存在";
            } else if (reason == 49) {
                msg = "批量操作失败";
            } else if (reason == 32) {
                msg = "您创建的群空间已达上限，无法继续创建";
            } else if (reason == 51) {
                msg = "不能加密包括群空间的文件夹";
            } else if (reason == 52) {
                msg = "文件夹已经属于一个群空间文件夹";
            } else if (reason == 53) {
                msg = "文件夹已经包含了一个群空间文件夹";
            }
        }
        CommonUtils.showTipDialog(getActivity(), msg, 0);
    }


    /**
     * Slides the menu part and the blank backdrop out with fill-after so they stay hidden.
     * menuView is dropped from the decor view once the menu's animation ends.
     */
    private void hideMenu() {
        final View decorView = getActivity().getWindow().getDecorView();
        RelativeLayout menuRl = (RelativeLayout) menuView.findViewById(R.id.menu_rlyt);
        menuRl.clearAnimation();
        Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.bottom_view_out);
        ani.setFillAfter(true);
        ani.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted instead of done inside onAnimationEnd, so the view is not
                // detached while the animation callback is still running. menuView is set to null
                // so handleBackPressed stops sending back presses here.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) decorView).removeView(menuView);
                        menuView = null;
                    }
                });
            }
        });
        menuRl.startAnimation(ani);

        FrameLayout blankRl = (FrameLayout) menuView.findViewById(R.id.blank_llyt);
        blankRl.clearAnimation();
        Animation ani2 = AnimationUtils.loadAnimation(mContext, R.anim.blank_llyt_out);
        ani2.setFillAfter(true);
        blankRl.startAnimation(ani2);
    }

    /**
     * Opens pictures of type 1 only; other files are ignored. The viewer gets every type-1 file in
     * fileItems through the application extras, stored under its class name. It also gets the
     * index of the tapped file (-1 if it is not in that list) and isFromPrivateZone as the flag
     * that disables its bottom menu.
     */
    protected void openImage(File file) {
        if (getActivity() == null || getActivity().isFinishing()) {
            CommonUtils.showToast(ApplicationEx.app, "很抱歉，出错了");
            return;
        }
        if (file.type == 1) {
            ArrayList<File> photoList = CommonUtils.filterFilesByType(FolderOrFileUtils.filterFiles(fileItems), 1);
            for (File f : photoList) {
                f.downloadType = 3L;
            }
            ApplicationEx app = (ApplicationEx) getActivity().getApplication();
            app.putExtra(DisplayBigPicActivity.class.getName(), photoList);
            Intent transitentsIntent = new Intent();
            transitentsIntent.putExtra("activeImageIndex", photoList.indexOf(file));
            transitentsIntent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
            transitentsIntent.putExtra("isBottomMenuDisable", isFromPrivateZone);
            transitentsIntent.setClass(getActivity(), DisplayBigPicActivity.class);
            // If the viewer cannot be started, the stored list is taken out of the application
            // extras again.
            try {
                startActivity(transitentsIntent);
            } catch (Exception e) {
                app.removeExtra(DisplayBigPicActivity.class.getName());
            }
        }

    }

    @Override
    public void setPaddingTop(int paddingTop) {
        setPaddingTopInternal(paddingTop);
    }

    /**
     * Before onCreateView the value is only kept in pendingPaddingTop, and onCreateView applies
     * it.
     */
    private void setPaddingTopInternal(int paddingTop) {
        if (mListView != null) {
            mListView.setPaddingTop(paddingTop);
        } else {
            pendingPaddingTop = paddingTop;
        }
    }

    /**
     * Hook for subclasses. onCreateView calls it after the list listeners are set and before the
     * adapter is cleared.
     */
    protected void initExtraViews() {
    }

    /**
     * For each returned file, and then each returned folder, removes from fileItems the first
     * selected item of the same kind with the same id. Returned entries that were not in the
     * selection change nothing, and the list is not redrawn here.
     */
    private void removeDeletedItems(FileList resultFileList, List<FolderOrFile> items) {
        if (resultFileList == null) {
            return;
        }

        int i, j;
        for (i = 0; i < resultFileList.fileList.size(); i++) {
            File tempFile = resultFileList.fileList.get(i);
            for (j = 0; j < items.size(); j++) {
                FolderOrFile temp = items.get(j);
                if (temp.isFile && temp.nfile.id == tempFile.id) {
                    fileItems.remove(temp);
                    break;
                }
            }
        }

        for (i = 0; i < resultFileList.folderList.size(); i++) {
            Folder tempFolder = resultFileList.folderList.get(i);
            for (j = 0; j < items.size(); j++) {
                FolderOrFile temp = items.get(j);
                if (!temp.isFile && temp.nfolder.id == tempFolder.id) {
                    fileItems.remove(temp);
                    break;
                }
            }
        }
    }

    /**
     * The file the camera writes to: set by takePhoto, restored in onCreate and read by
     * uploadPhoto.
     */
    private Uri cameraUri = null;

    /**
     * 调用系统相机拍照
     */
    private void takePhoto() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The file name is the capture time down to the second plus .jpg, placed in the camera
            // directory given by PathManager.
            cameraUri = Uri.fromFile(new java.io.File(PathManager.getInstance().getCameraPath() + dateFormat.format(new Date()) + ".jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // 1528 is the request code that onActivityResult checks for.
            startActivityForResult(intent, 1528);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "拍照功能调用失败！", Toast.LENGTH_SHORT).show();
        }
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture is uploaded; otherwise cameraUri stays set and nothing is
        // sent.
        if (requestCode == 1528 && resultCode == Activity.RESULT_OK) {
            upload();
        }
    }

    /**
     * 上传图片逻辑
     */
    private void upload() {
        // Same network confirm as for downloads: the first button clears the flag and starts the
        // upload now, the second only queues it.
        if (AppState.needNetConfirm) {
            NetChangeDialogActivity.showNonWifiConfirm(getActivity(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppState.needNetConfirm = false;
                            uploadPhoto(false);
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            uploadPhoto(true);
                        }
                    }
            );
        } else {
            uploadPhoto(false);
        }
    }

    protected void uploadPhoto(boolean addOnly) {
        try {
            java.io.File file = new java.io.File(cameraUri.getPath());
            TransferManager transferManager = (TransferManager) SharedObjectStore.get("transfer");
            long folderId = currentParam.folderId;
            // The restored folder id is used once and then reset to -1, so later photos go to the
            // current folder.
            if (savedFolderId != -1L) {
                // 优先使用保存的目录id，只使用一次
                folderId = savedFolderId;
                savedFolderId = -1L;
            }
            // A task id of zero or less means the file is already in the transfer list. Otherwise
            // the task starts right away unless addOnly is set.
            long taskId = transferManager.addUpload(folderId, file.getAbsolutePath(), file.getName());
            if (taskId <= 0) {
                CommonUtils.showTipDialog(getActivity(), file.getName() + "已存在传输列表", 0);
            } else if (!addOnly) {
                transferManager.resumeTask(taskId);
                CommonUtils.showTipDialog(getActivity(), "照片" + file.getName() + "正在上传", 1);
            } else {
                CommonUtils.showTipDialog(getActivity(), "添加到传输列表，未开始上传", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showTipDialog(getActivity(), "上传失败，请稍后再试", -1);
        }
    }

    /**
     * Back is handled in order. An open delete menu is closed without using up the press. Then an
     * open menu is hidden, or else selection mode is left. It returns false only when neither of
     * those applies.
     */
    @Override
    public boolean handleBackPressed() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        if (menuView != null) {
            hideMenu();
            return true;
        }
        if (selectionManager != null && selectionManager.isSelectionMode()) {
            exitEditMode();
            return true;
        }
        return false;
    }

    /**
     * 下载动画的目标位置
     *
     * @param itemLocations
     */
    public void setItemLocations(int[] itemLocations) {
        // Index 0 holds x and index 1 holds y in screen coordinates; while it is unset,
        // animateToHeader does nothing.
        this.itemLocations = itemLocations;
    }

    /**
     * 设置图片向上移动动画
     *
     * @param listView
     * @param selectedFiles
     */
    private void animateToHeader(XListView listView, List<FolderOrFile> selectedFiles){
        if (listView == null || itemLocations == null || selectedFiles == null) {
            return;
        }
        // The status bar height is taken off the target y here and off each source y in
        // animateItems, so both are in the same frame as the overlay's margins.
        if (selectedFiles != null && selectedFiles.size() > 0) {
            int statusHeight = CommonUtils.getStatusBarHeight(getActivity());
            animateItems(listView, selectedFiles, itemLocations[0], itemLocations[1] - statusHeight);
        }
    }

    /**
     * 设置图片向上移动动画
     *
     * @param listView
     * @param selectedFiles
     * @param targetX
     * @param targetY
     */
    private void animateItems(XListView listView, List<FolderOrFile> selectedFiles,
                              final int targetX, final int targetY) {
        final WindowManager windowManager = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        int statusHeight = CommonUtils.getStatusBarHeight(getActivity());
        final RelativeLayout animationView = new RelativeLayout(getActivity());
        // A full-screen overlay window that takes neither focus nor touch holds the flying copies,
        // so touches are not caught by the overlay while it is shown.
        windowManager.addView(animationView, new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT));
        // Reset for this run: every copy's end callback tries to remove the overlay, and this flag
        // lets only the first one do it.
        animationRemoved = false;
        // 为选中的图片添加飞向目标位置的动画
        for (int i = 0; i < listView.getChildCount(); i++) {
            // Only rows that are on screen are walked. Each row has four image slots, so a
            // selected file past the fourth position in a row is skipped.
            View child = listView.getChildAt(i);
            if (child != null) {
                Object obj = child.getTag();
                if (obj instanceof CategoryPicListWorker.ImgsViewHolder) {
                    CategoryPicListWorker.ImgsViewHolder viewHolder = (CategoryPicListWorker.ImgsViewHolder)obj;
                    CategoryPicListWorker.ImagesLine row = viewHolder.imageLine;
                    for (int j = 0; row != null && j < row.files.size(); j++) {
                        if (selectedFiles.contains(row.files.get(j))) {
                            ImageView[] imgViews = new ImageView[]{viewHolder.showImg1, viewHolder.showImg2, viewHolder.showImg3, viewHolder.showImg4};
                            if (j < imgViews.length) {
                                ImageView imgView = imgViews[j];
                                int[] location = new int[2];
                                // Each copy starts exactly over its source image and reuses the
                                // same drawable.
                                imgView.getLocationOnScreen(location);
                                Drawable toBeAnimatedImg = imgView.getDrawable();
                                final int imgViewWidth = imgView.getWidth();
                                final int imgViewHeight = imgView.getHeight();
                                final int initTranslationX = location[0];
                                final int initTranslationY = location[1] - statusHeight;
                                ImageView animImageView = new ImageView(getActivity());
                                animImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                animImageView.setImageDrawable(toBeAnimatedImg);
                                RelativeLayout.LayoutParams animImageParams = new RelativeLayout.LayoutParams(
                                        imgViewWidth, imgViewHeight);
                                animImageParams.topMargin = initTranslationY;
                                animImageParams.leftMargin = initTranslationX;
                                animationView.addView(animImageView, animImageParams);
                                // Moves the copy so that its corner ends near the target, with dx
                                // = targetX - (x - width/10). For example, x 300, width 200 and
                                // targetX 50 give 50 - 280 = -230 pixels; dy is worked out the
                                // same way from the height.
                                TranslateAnimation transAnimImage = new TranslateAnimation(0, targetX
                                        - (initTranslationX - imgViewWidth / 10), 0, targetY
                                        - (initTranslationY - imgViewHeight / 10));
                                transAnimImage.setDuration(1500);
                                transAnimImage.setFillAfter(true);
                                // Shrinks the copy to a fifth of its size around its top-left
                                // corner, over the same 1500 ms as the move, so the two run
                                // together.
                                ScaleAnimation scaleAnimImage = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f,
                                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                                scaleAnimImage.setDuration(1500);
                                scaleAnimImage.setFillAfter(true);
                                // animation set
                                AnimationSet animSet = new AnimationSet(true);
                                animSet.setFillAfter(true);
                                animSet.addAnimation(scaleAnimImage);
                                animSet.addAnimation(transAnimImage);
                                animSet.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Posted so the overlay is removed after the animation
                                        // callback returns. The flag stops the removal from being
                                        // repeated, and a failure is only logged.
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (!animationRemoved) {
                                                        windowManager.removeView(animationView);
                                                        animationRemoved = true;
                                                    }
                                                } catch (Exception e) {
                                                    Logger2.info(TAG, "移除下载动画出错");
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                animImageView.clearAnimation();
                                // setAnimation makes the animation start when the copy is first
                                // drawn in the overlay.
                                animImageView.setAnimation(animSet);
                            }
                        }
                    }
                }
            }
        }
    }

    private void setRefreshTime(String time) {
        if (mListView != null) {
            mListView.setRefreshTime(time);
        }
    }

    /**
     * onRefresh reloads from the base query with the cache allowed and the saved sort order.
     * onLoadMore asks for the page after currentParam by incrementing listType, without the cache.
     */
    class ListRefreshListener implements XListView.RefreshListener {

        @Override
        public void onRefresh() {
            FileListQuery param = originalParam.copy();
            param.useCache = true;
            param.fromNetwork = false;
            param.orderBy = AppPreferences.getFileSortField(getActivity());
            param.descending = AppPreferences.isFileSortDescending(getActivity());
            loadFirstPage(param, new RefreshCallback(param));
        }

        @Override
        public void onLoadMore() {
            FileListQuery param = currentParam.copy();
            param.listType++;
            param.fromNetwork = false;
            param.useCache = false;
            loadNextPage(param, new LoadMoreCallback(param));
        }

    }

    /**
     * Handles first-page loads; query is the request it was made for, and on success it becomes
     * currentParam.
     */
    class RefreshCallback extends EmptyTaskCallback{
        private FileListQuery query;

        public RefreshCallback(FileListQuery query){
            this.query = query;
        }

        @Override
        public void onPostExecute(Object result) {
            handleRefreshResult((FileList) result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onError(Exception e) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            stopRefresh();

            // A server response error shows the full error layout when nothing is listed, or the
            // header tip above existing items. Any other error only shows a toast.
            if (e != null && e instanceof ECloudResponseException) {

                if (fileItems.size() <= 0) {
                    removeErrorHeader();
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    if (mListView.getEmptyView() != null) {
                        mListView.getEmptyView().setVisibility(View.GONE);
                    }
                } else {
                    addErrorHeader();
                    mErrorLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                return;
            }
            CommonUtils.showToast(getActivity(), "加载失败");
        }

        public void handleRefreshResult(FileList result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Closes the retry dialog and the pull indicator before the list is rebuilt from the
            // result.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            stopRefresh();
            List<FolderOrFile> files = FolderOrFileUtils.toFolderOrFiles(result);
            appendFiles(files, true);
            // When the request covered several pages at once, currentParam goes back to the base
            // page size, with listType set to the page count rounded up. For example, pageSize 70
            // over a base of 30 gives 70/30 = 2, plus 1 for the remainder 10, so listType 3 and
            // pageSize 30.
            currentParam = query.copy();
            if (query.pageSize != originalParam.pageSize) {
                int k = query.pageSize % originalParam.pageSize;
                currentParam.listType = query.pageSize / originalParam.pageSize + (k == 0 ? 0 : 1);
                currentParam.pageSize = originalParam.pageSize;
            }
            // A full page means more may follow. With pageSize 30, a result of 30 turns pull-load
            // on and a result of 12 turns it off.
            hasMore = files != null
                    && files.size() >= query.pageSize;
            setLoadEnable(hasMore);
            // For a fromNetwork load the list starts its refresh indicator and no empty view is
            // attached. Other loads attach one, so an empty folder shows it.
            if (query.fromNetwork) {
                int height = (int) mContext.getResources().getDimension(R.dimen.refresh_height);
                mListView.startRefresh(height);
            }
            Logger2.info(TAG, "加载数据结束，来自缓存=" + query.fromNetwork);
            setRefreshTime(DateUtil.getCurrentDateTime());
            if (!query.fromNetwork) {
                ensureEmptyView();
            }
            removeErrorHeader();
            mErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Handles next-page loads and the merged reload below. The result extends fileItems, except
     * for a listType 1 request, which replaces them.
     */
    class LoadMoreCallback extends EmptyTaskCallback{
        private FileListQuery query;

        public LoadMoreCallback(FileListQuery query){
            this.query = query;
        }

        @Override
        public void onPostExecute(Object result) {
            handleLoadMoreResult((FileList) result);
        }

        @Override
        public void onError(Exception e) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // On a FileListVersionException, all pages loaded so far are asked for again as one
            // page. For example, listType 3 with pageSize 30 becomes listType 1 with pageSize 90.
            // Load-more is not stopped here, because the new request's callback stops it.
            if (e instanceof FileListVersionException) {
                // 把已加载的各页合并为一页重新请求
                FileListQuery cacheParam = query.copy();
                cacheParam.listType = 1;
                cacheParam.pageSize = query.pageSize * query.listType;
                cacheParam.fromNetwork = false;
                cacheParam.useCache = true;
                loadNextPage(cacheParam, new LoadMoreCallback(cacheParam));
            } else {
                stopLoadMore();
                showError(e, "");
            }
            // A server response error also adds the header tip above the list.
            if (e != null && e instanceof ECloudResponseException) {
                addErrorHeader();
            }
        }

        public void handleLoadMoreResult(FileList result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            stopLoadMore();
            currentParam = query.copy();
            boolean clear = false;
            // listType 1 is the merged reload. Its page count is rebuilt as in
            // handleRefreshResult, so pageSize 90 over 30 gives listType 3 and pageSize 30, and
            // the list is replaced rather than extended.
            if (query.listType == 1) {
                int k = query.pageSize % originalParam.pageSize;
                currentParam.listType = query.pageSize / originalParam.pageSize + (k == 0 ? 0 : 1);
                currentParam.pageSize = originalParam.pageSize;
                clear = true;
            }
            List<FolderOrFile> files = FolderOrFileUtils.toFolderOrFiles(result);
            appendFiles(files, clear);
            // hasMore compares against the size that was asked for, so the merged reload needs all
            // 90 items back to keep pull-load on.
            hasMore = files != null
                    && files.size() >= query.pageSize;
            setLoadEnable(hasMore);
            removeErrorHeader();
        }

    }

    private void addErrorHeader() {
        // Does nothing before onCreateView has made the list and the header.
        if (mListView == null || errorTipHeader == null) {
            return;
        }
        if (!headerAdded) {
            mListView.addHeaderView(errorTipHeader);
            headerAdded = true;

        }
    }

    private void removeErrorHeader() {
        if (mListView == null || errorTipHeader == null) {
            return;
        }
        if (headerAdded) {
            mListView.removeHeaderView(errorTipHeader);
            headerAdded = false;
        }
    }

    /**
     * Built only once and added to the list's parent. The list then shows it whenever the adapter
     * has no rows, and its button repeats the retry of the error layout.
     */
    private void ensureEmptyView() {
        if (mListView.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            TextView buttonView = (TextView) emptyView.findViewById(R.id.empty_btn);
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show();
                    FileListQuery param = originalParam.copy();
                    param.useCache = true;
                    param.fromNetwork = false;
                    param.orderBy = AppPreferences.getFileSortField(getActivity());
                    param.descending = AppPreferences.isFileSortDescending(getActivity());
                    loadFirstPage(param, new RefreshCallback(param));
                }
            });
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
            final ViewGroup parent = (ViewGroup) mListView.getParent();
            if (parent != null) {
                parent.addView(emptyView);
            }
            mListView.setEmptyView(emptyView);
        }
    }

    /**
     * Receives the camera permission result through EventBus. If granted it takes a photo; if
     * denied it shows a toast. It unregisters itself afterwards, so each registration handles one
     * result.
     */
    @Subscriber
    public void onEventMainThread(boolean hasPermission){
        if (hasPermission){
            takePhoto();
        } else {
            Toast.makeText(getActivity(), "需要授予拍照权限", Toast.LENGTH_SHORT).show();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Supplies the views the host shows for this fragment. createHeaderView gives the more-menu
     * button, createFooterView the selection bar with cancel and select-all, and createEmptyView
     * the action bar with download and delete. Each view is inflated on first request and then
     * reused, and refreshBottomBar keeps their text and enabled state in step with the selection.
     */
    class BottomBarController implements ViewFactory {
        private View itemView;
        private View headerBar;
        private View footerBar;
        private View menuButton;
        private PopupWindow popupWindow;
        private RightMenuView menu;

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup container) {
            return itemView;
        }

        @Override
        public View createHeaderView(LayoutInflater inflater, ViewGroup container) {
            if (menuButton == null) {
                menuButton = inflater.inflate(R.layout.simple_imgv, null);
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu();
                    }
                });
            }
            return menuButton;
        }

        @Override
        public View createFooterView(LayoutInflater inflater, ViewGroup container) {
            if (headerBar == null) {
                headerBar = inflater.inflate(R.layout.header_show_count, null);
                headerBar.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitEditMode();
                    }
                });
                TextView selectAllButton = (TextView) headerBar.findViewById(R.id.select_tv);
                selectAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between all selected and none, then redraws and updates the
                        // title and buttons.
                        if (selectionManager.isAllSelected()) {
                            selectionManager.setAllSelected(false);
                        } else {
                            selectionManager.setAllSelected(true);
                        }
                        notifyDataSetChanged();
                        refreshBottomBar();
                    }
                });
            }
            return headerBar;
        }

        @Override
        public View createEmptyView(LayoutInflater inflater, ViewGroup container) {
            if (footerBar == null) {
                footerBar = inflater.inflate(R.layout.footer_cloud_tab, null);
                View downloadButton = footerBar.findViewById(R.id.download_llyt);
                TextView download_txt = (TextView) footerBar
                        .findViewById(R.id.download_txt);
                download_txt.setText("下载");
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 保存文件选中状态
                        downloadSelection.clear();
                        downloadSelection.addAll(imageWorker.getSelectionManager().getSelectedItems());
                        showDownloadConfirm(imageWorker.getSelectedFiles(), null);
                    }
                });
                // Only download and delete are offered here. The safe and move entries are hidden,
                // though refreshBottomBar still sets their enabled state.
                footerBar.findViewById(R.id.safe_llyt).setVisibility(View.GONE);
                footerBar.findViewById(R.id.move_llyt).setVisibility(View.GONE);
                View deleteButton = footerBar.findViewById(R.id.delete_llyt);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteConfirm(imageWorker.getSelectedFiles());
                    }
                });
            }

            return footerBar;
        }

        /**
         * Goes through createHeaderView so the button is inflated if needed; the root of the
         * simple_imgv layout must be an ImageView for the cast.
         */
        private void updateHeaderIcon() {
            ImageView imgv = (ImageView) createHeaderView(LayoutInflater.from(mContext), null);
            if (fileItems.size() <= 0) {
                imgv.setEnabled(false);
                imgv.setImageResource(R.drawable.header_more_pressed);
            } else {
                imgv.setEnabled(true);
                imgv.setImageResource(R.drawable.header_more_selector);
            }
        }

        public void refreshBottomBar() {
            // Does nothing until createFooterView has made headerBar; it also expects
            // createEmptyView to have made footerBar.
            if (headerBar == null) {
                return;
            }
            TextView title = (TextView) headerBar.findViewById(R.id.title_tv);
            List<FolderOrFile> selectedFiles = imageWorker.getSelectedFiles();
            // With no selection the title asks the user to choose files and delete is disabled.
            // Otherwise the title carries the count, so 3 selected pictures put 3 in the title.
            boolean enable = !selectedFiles.isEmpty();
            if (!enable) {
                title.setText("选择文件");
            } else {
                title.setText(String.format("已选择%d个", selectedFiles.size()));
            }
            TextView selectAllButton = (TextView) headerBar.findViewById(R.id.select_tv);
            if (selectionManager.isAllSelected()) {
                selectAllButton.setText(R.string.unselect_all);
            } else {
                selectAllButton.setText(R.string.select_all);
            }
            ViewGroup downloadButton = (ViewGroup) footerBar.findViewById(R.id.download_llyt);

            // Download is enabled only for a non-empty selection that holds no folder.
            boolean hasFolder = FolderOrFileUtils.containsFolder(selectedFiles);
            if (!hasFolder && enable) {
                downloadButton.setEnabled(true);
            } else {
                downloadButton.setEnabled(false);
            }
            // Safe and move follow the selection only when currentParam has sortField 0 and
            // mediaType 0, and safe is also off when a group folder is selected. In every other
            // case both are off.
            if (currentParam.sortField == 0
                    && currentParam.mediaType == 0) {
                boolean hasGroupFolder = FolderOrFileUtils.containsGroupFolder(selectedFiles);
                if (hasGroupFolder) {
                    ViewGroup safeButton = (ViewGroup) footerBar.findViewById(R.id.safe_llyt);
                    safeButton.setEnabled(false);
                } else {
                    ((ViewGroup) footerBar.findViewById(R.id.safe_llyt)).setEnabled(enable);
                }
                ((ViewGroup) footerBar.findViewById(R.id.move_llyt)).setEnabled(enable);
            } else {
                ((ViewGroup) footerBar.findViewById(R.id.safe_llyt)).setEnabled(false);
                ((ViewGroup) footerBar.findViewById(R.id.move_llyt)).setEnabled(false);
            }
            ((ViewGroup) footerBar.findViewById(R.id.delete_llyt)).setEnabled(enable);
        }

        /**
         * 右上角“更多”按钮对应的菜单
         */
        private void showMenu() {
            // The menu is built once. Any popup still open is closed first, so only one popup is
            // shown at a time.
            if (menu == null) {
                createMenu();
            }
            dismissMenu(); // 清楚以前的菜单
            popupWindow = new PopupWindow(
                    menu.getContentView(),
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            // The popup is focusable and has a background, so a tap outside it or a back press
            // closes it. Until then the window is dimmed to AppState.ratioHigh, and the dismiss
            // listener restores the alpha.
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = AppState.ratioHigh; // 设置透明度给用户提示
            getActivity().getWindow().setAttributes(params);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.resetWindowAlpha(getActivity());
                }
            });
            // For example, a 400 wide menu, a 40 corner edge and a 100 wide button give -400 + 40
            // + 50 = -310 pixels.
            int widthOffset = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_width)
                    + getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge)
                    + menuButton.getWidth() / 2; // 使得尖角刚好对齐按钮中线
            int heightOffset = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff);
            popupWindow.showAsDropDown(menuButton, widthOffset, heightOffset);
        }

        /**
         * The single select entry closes the popup, enters selection mode and fills in the
         * selection bar.
         */
        private void createMenu() {
            menu = new RightMenuView(mContext).addItem(R.drawable.menu_select_normal, "选择",
                    new NoMultiClickListener() {
                        @Override
                        public void onNoMultiClick(View v) {
                            dismissMenu();
                            enterEditMode();
                            refreshBottomBar();
                        }
                    });
        }

        /**
         * Does nothing when no popup is open. It clears popupWindow so showMenu builds a new one.
         */
        private void dismissMenu() {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    }
}
