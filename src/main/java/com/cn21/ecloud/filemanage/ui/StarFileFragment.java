/*
 * Shows the user's starred files and folders in a pull-to-refresh list. Entries can be opened,
 * shared, downloaded or unstarred, either one at a time or in a multi-select mode. Every request
 * goes through a FileOperator. A refresh fetches page one and replaces the list through
 * RefreshCallback; a load-more asks for the next requestId and appends through LoadMoreCallback.
 * Both copy their request back into fileQuery, so the next paging call continues from it. The
 * shared files list backs a CloudFileListWorker adapter that is built on the first data.
 * SelectionHeaderController supplies the more button, the selection bar and the action footer, and
 * keeps their state in step with selectionState.
 */
package com.cn21.ecloud.filemanage.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.cache.FileListCache;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.activity.ShareEntryActivity;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.PaddingTopListener;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.music.PlaybackRecord;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.api.FileOperator;
import com.cn21.ecloud.filemanage.api.FileQuery;
import com.cn21.ecloud.filemanage.api.impl.FileOperationAgent;
import com.cn21.ecloud.filemanage.error.FileListVersionException;
import com.cn21.ecloud.filemanage.ui.listworker.CloudFileListWorker;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.support.TransferLauncher;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.menu.RightMenuView;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NavigationStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarFileFragment extends BaseFileFragment implements BackPressHandler, PaddingTopListener
{
    /**
     * Backing list shared with listWorker. A refresh replaces its contents, load-more appends to
     * it and unstarring removes from it. After any change, call notifyDataSetChanged so the
     * adapter and the worker see the new contents.
     */
    protected final List<FolderOrFile> files = new ArrayList<FolderOrFile>();
    @InjectView(R.id.service_error_layout)
    protected LinearLayout mErrorLayout;
    @InjectView(R.id.listview)
    protected XListView mListView;
    @InjectView(R.id.feeding_back)
    protected TextView mFeedingBackBtn;
    @InjectView(R.id.refresh_btn)
    protected TextView mRefreshBtn;
    /** 上次刷新的最后一页，下次刷新应该刷新到 多少条 */
    protected FileQuery fileQuery;
    /**
     * Stays null until the first showFiles call. notifyDataSetChanged checks this null to decide
     * whether to build the worker, the adapter and selectionState.
     */
    protected ListWorkerAdapter listAdapter;
    /**
     * Taken from listWorker, so it is null until data first arrives. exitSelectionMode,
     * enterSelectionMode and handleBackPressed check it for null because they can run earlier.
     */
    protected SelectionState selectionState;
    protected CloudFileListWorker listWorker;
    /**
     * Created in onCreate from the host BaseActivity's serial executor and auto-cancel controller.
     * Every list load and every unstar request goes through it.
     */
    protected FileOperator fileListLoader;
    private LoadingDialog loadingDialog;
    private Context mContext;
    private final String TAG = "StarFileFragment";
    private View errorTipHeader;
    /**
     * Guards addHeaderView and removeHeaderView. The error header is added at most once and
     * removed only while it is present.
     */
    private boolean errorHeaderShown = false;
    boolean isOpen = false;

    private boolean hasMorePages = false;
    /**
     * -1 means no value is pending. Otherwise this holds a padding top that arrived before the
     * list view existed or was restored from saved state; onCreateView applies it.
     */
    private int listPaddingTop = -1;
    /**
     * Restored from saved state. onCreateView applies it to the list only when it is not -1.
     */
    private int outlineBottomMargin = -1;
    /**
     * When non-null, a back press removes this view from the decor view and consumes the press.
     */
    private View overlayView;

    /**
     * Adapter positions of the items being downloaded. They are captured before the confirm dialog
     * so that flyIconsToTarget can animate their icons once the download has started successfully.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Created eagerly, before any data. onCreateView can then update the more icon, and
     * getDataSource can hand the controller to the host early.
     */
    private SelectionHeaderController headerController = new SelectionHeaderController();

    /**
     * Sets the default paging: page one (requestId 1) of 30 items, with the initial sort field and
     * order. onCreate then overrides queryId and queryKey from the user's saved sort preference.
     */
    public StarFileFragment() {
        super();
        fileQuery = new FileQuery();
        fileQuery.sortField = 0;
        fileQuery.sortOrder = 13;
        fileQuery.requestId = 1;
        fileQuery.pageSize = 30;
    }

    /**
     * Restores the list geometry that onSaveInstanceState stored. The host must be a BaseActivity:
     * the cast is unchecked, and the loader needs the host's executor and cancel controller.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applySortOrder(getActivity(), fileQuery);

        if (savedInstanceState != null) {
            listPaddingTop = savedInstanceState.getInt("mListViewPendingPaddingTop");
            outlineBottomMargin = savedInstanceState.getInt("mListViewOutlineBottomMargin");
            savedInstanceState.getString("mCameraUploadUri");
        }
        BaseActivity activity = (BaseActivity)getActivity();
        fileListLoader = new FileOperationAgent(activity.getSerialExecutor(), activity.getAutoCancelController());
    }

    /**
     * Inflates the list layout, injects the views, and then wires the pull listeners, the feedback
     * and retry buttons and the error tip header. Load-more stays disabled until a refresh returns
     * a full page.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.file_list, null);
		ButterKnife.inject(this, view);
		// Pull-down and pull-up gestures both arrive through this listener.
		mListView.setXListViewListener(new ListRefreshListener());
        mListView.setPullLoadEnable(false);
		setupListExtras();
        // No adapter yet; notifyDataSetChanged attaches one when the first data arrives.
        mListView.setAdapter(null);
        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);

        // Applies the padding and margin that were set before the view existed or restored from
        // saved state.
        if (listPaddingTop != -1) {
            mListView.setPaddingTop(listPaddingTop);
        }
        if (outlineBottomMargin != -1) {
            mListView.setOutlineBottomMargin(outlineBottomMargin);
        }

        mFeedingBackBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CommonUtils.openFeedbackPage(mContext);
            }
        });
        mRefreshBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Works on a copy, so the stored query changes only when the load succeeds. The
                // sort preference is read again in case the user has changed it.
                FileQuery fq = fileQuery.copy();
                applySortOrder(getActivity(), fq);
                loadFiles(fq, new RefreshCallback(fq));
            }
        });

        // Built once here but attached only when a load fails while items are already shown.
        errorTipHeader = LayoutInflater.from(mContext).inflate(R.layout.error_tip_header, null);
        TextView textView = (TextView) errorTipHeader.findViewById(R.id.error_tip_tv);
        textView.setText("文件刷不出来？点击反馈>");
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        // Tapping anywhere on the header opens the feedback page and removes the header. The close
        // button below only removes it.
        errorTipHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(mContext);
                hideErrorHeader();
            }
        });
        errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hideErrorHeader();
            }
        });

        // Shows the last refresh time cached for history key -1, or the current time when nothing
        // is cached.
        FileListHistory listHistory = FileListCache.getCloud(getActivity()).getHistory(-1L);
        if (listHistory != null)
            setRefreshTime(listHistory.lastRefreshTime);
        else
            setRefreshTime(DateUtil.getCurrentDateTime());

        // With the list still empty at this point, the more button starts out disabled.
        if (headerController != null) {
            headerController.updateMoreIcon();
        }
        return view;
	}

    /**
     * mListView and mContext are only set once onCreateView has run. The refresh is therefore
     * started here, using the refresh_height dimension as its height.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int height = (int)mContext.getResources().getDimension(R.dimen.refresh_height);
        mListView.startRefresh(height);
    }

    /**
     * When the page is hidden, reports how long it was visible, in the same way as onStop. The
     * inherited takeVisibleDuration value is reported only when it is positive.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            long stayTime = takeVisibleDuration();
            if (stayTime > 0) {
                Map<String, Object> parameters = new HashMap<String, Object>();
                parameters.put("moduleCode", "starFile");
                parameters.put("stayTime", stayTime);
                CommonUtils.reportUserAction("firstLevelModuleUse", parameters);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A value of -1 is saved as it is, so a restore leaves the list at its defaults.
        outState.putInt("mListViewPendingPaddingTop", listPaddingTop);
        outState.putInt("mListViewOutlineBottomMargin", outlineBottomMargin);
    }

    @Override
    public void onStop() {
        super.onStop();
        long stayTime = takeVisibleDuration();
        if (stayTime > 0) {
            Map<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("moduleCode", "starFile");
            parameters.put("stayTime", stayTime);
            CommonUtils.reportUserAction("firstLevelModuleUse", parameters);
        }
    }

    /** 下拉刷新与上拉加载更多 */
    class ListRefreshListener implements XListView.RefreshListener
    {
        @Override
        public void onRefresh() {
            // Copies the query so that fileQuery is replaced only by a successful callback.
            FileQuery fq = fileQuery.copy();
            applySortOrder(getActivity(), fq);
            loadFiles(fq, new RefreshCallback(fq));
        }

        @Override
        public void onLoadMore() {
            FileQuery fq = fileQuery.copy();
            // For example, after two pages (requestId 2, pageSize 30) this requests page 3 and
            // keeps the current sort fields.
            fq.requestId++;
            loadMoreFiles(fq, new LoadMoreCallback(fq));
        }
    }

    /**
     * The callback decides whether the result replaces files (RefreshCallback) or extends them
     * (LoadMoreCallback).
     */
    private void loadFiles(FileQuery request, TaskCallback<FileList> callback) {
        fileListLoader.loadFileListByQuery(request, callback);
    }

    private void loadMoreFiles(FileQuery request, TaskCallback<FileList> callback) {
        fileListLoader.loadFileListByQuery(request, callback);
    }

    /**
     * 停止下拉刷新
     */
    private void stopRefresh()
    {
        mListView.stopRefresh();
    }

    private void stopLoadMore()
    {
        mListView.stopLoadMore();
    }

    private void setPullLoadEnable(boolean enable)
    {
        mListView.setPullLoadEnable(enable);
    }

    private void setPullRefreshEnable(boolean enable) {
        mListView.setPullRefreshEnable(enable);
    }

    /**
     * Replaces or appends, then updates the more icon (disabled when the list is empty), redraws,
     * and refreshes the count bar in selection mode. A null result with clearAll true leaves the
     * list empty.
     */
    private void showFiles(List<FolderOrFile> result, boolean clearAll) {
        if (clearAll) {
            files.clear();
        }
        if (result != null) {
            files.addAll(result);
        }
        if (headerController != null) {
            headerController.updateMoreIcon();
        }
        notifyDataSetChanged();
        // selectionState has just been set by notifyDataSetChanged, so it is non-null here.
        if (selectionState.isSelectionMode()) {
            headerController.refreshSelectionBar();
        }
    }

    /**
     * The first call builds the worker over the shared files list, wraps it in an adapter, takes
     * selectionState from it and makes the worker the list's click and long-click listener. Later
     * calls hand over the same list again and notify the adapter.
     */
    private void notifyDataSetChanged() {
        if (listAdapter == null) {
            listWorker = new CloudFileListWorker(getActivity(), files, new ItemActionListener());
            listAdapter = new ListWorkerAdapter(listWorker);
            listWorker.setStarFiles(files);
            selectionState = listWorker.getSelection();
            mListView.setAdapter(listAdapter);
            mListView.setOnItemClickListener(listWorker);
            mListView.setOnItemLongClickListener(listWorker);
        }
        else {
            listWorker.setStarFiles(files);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public ViewFactory getDataSource() {
        return headerController;
    }

    /**
     * Clears every selection before leaving selection mode, redraws, tells the observers the mode
     * is NORMAL and re-enables pull-to-refresh. It does nothing before the adapter exists.
     */
    private void exitSelectionMode() {
        if (selectionState != null) {
            selectionState.setAllSelected(false);
            selectionState.setSelectedState(false);
            notifyDataSetChanged();
            notifyModeChanged(SelectionModeObserver.ItemMode.NORMAL);
            setPullRefreshEnable(true);
        }
    }

    /**
     * Records whether load-more is currently enabled, then turns off pull-to-refresh so the list
     * is not reloaded while items are selected.
     */
    private void enterSelectionMode() {
        if (selectionState != null) {
            selectionState.setSelectedState(true);
            notifyDataSetChanged();
            notifyModeChanged(SelectionModeObserver.ItemMode.EDIT);
            hasMorePages = mListView.getPullLoadEnable();
            setPullRefreshEnable(false);
        }
    }

    private void notifyModeChanged(SelectionModeObserver.ItemMode mode) {
        // mObservers is inherited and may be null when nobody has registered.
        if (mObservers != null) {
            for (SelectionModeObserver observer : mObservers) {
                observer.onModeChanged(mode);
            }
        }
    }

    /**
     * Builds a navigation entry from the file or the folder only to read its id and name. It then
     * starts ShareEntryActivity with the item and those two extras.
     */
    private void shareFile(FolderOrFile file) {
        NavigationStack.NavigationEntry navigationEntry;
        if (file.isFile) {
            navigationEntry = new NavigationStack().new NavigationEntry(file.nfile, 0);
        } else {
            navigationEntry = new NavigationStack().new NavigationEntry(file.nfolder, 0);
        }
        Intent intent = new Intent(getActivity(), ShareEntryActivity.class);
        intent.putExtra("shareFile", file);
        intent.putExtra("shareFileId", navigationEntry.id);
        intent.putExtra("shareFileName", navigationEntry.name);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first. If AppState.warnOnMobileNetwork is set, a non-Wi-Fi prompt
     * follows: one choice clears the flag and downloads now, and the other only queues the files
     * (addOnly true) with a "queued, not started" toast. Without the flag, it downloads directly.
     * savePath may be null and is passed on to the launcher unchanged.
     */
    private void showDownloadConfirm(final List<FolderOrFile> files, final String savePath) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否下载", null);
        confirmDialog.setConfirmButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses this dialog before the network prompt, so the two dialogs are never
                // shown together.
                confirmDialog.dismiss();
                if (AppState.warnOnMobileNetwork) {
                    NetChangeDialogActivity.showNonWifiConfirm(getActivity(), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            AppState.warnOnMobileNetwork = false;
                            downloadFiles(files, savePath, false);
                        }
                    }, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            downloadFiles(files, savePath, true);
                            String text = "添加到传输列表，未开始下载";
                            CommonUtils.showToast(getActivity(), text);

                        }
                    });
                } else {
                    downloadFiles(files, savePath, false);
                }
            }
        });
        confirmDialog.setCancelButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }
    /**
     * Keeps only the file entries (filterFiles drops folders), marks each one with downloadType 3,
     * and starts the transfer on the host activity. The callback reports either the save-location
     * or queued tip, or a failure toast, and leaves selection mode in both cases.
     */
    private void downloadFiles(final List<FolderOrFile> files, final String savePath, final boolean addOnly) {

        final List<File> orderFiles = FolderOrFileUtils.filterFiles(files);
        for (File file : orderFiles) {
            file.downloadType = 3;
        }

        TransferLauncher.DownloadCallback downloadCallback = new TransferLauncher.DownloadCallback() {
            @Override
            public void onDownloadComplete(boolean isFinished) {
                if (isFinished) {
                    String successTip = "文件下载完成后将保存到" + PathManager.getInstance().getUserCachePath(null) + "目录";
                    String tipInfo = addOnly ? "添加到传输列表，未开始下载" : successTip;
                    CommonUtils.showToast(getActivity(), tipInfo);
                    // Animates the icons recorded in selectedPositions only after a successful
                    // start. The list must not have scrolled them out of view, or there is nothing
                    // to animate.
                    flyIconsToTarget(mListView, selectedPositions);
                    exitSelectionMode();
                } else {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                    exitSelectionMode();
                }
            }
        };

        TransferLauncher launcher = TransferLauncher.create();
        BaseActivity activity = (BaseActivity)getActivity();
        launcher.startDownload(activity, orderFiles, savePath, false, downloadCallback, addOnly);

    }

    /**
     * Creates <root>/DCIM/<user name>/ if it is missing, then runs the usual confirm flow with
     * that path as the save location.
     */
    private void saveToDcim(List<FolderOrFile> fileList, File image) {
        String userName = AppPreferences.getUserName(getActivity().getApplicationContext());
        String savePath = PathManager.getInstance().getRootPath() + "/DCIM/" + userName + "/";
        java.io.File path = new java.io.File(savePath);
        if (!path.exists()) {
            path.mkdirs();
        }
        showDownloadConfirm(fileList, savePath);
    }

    /**
     * Opens the folder in CloudFileActivity with a first-page query of 30 items. The query is set
     * to read from the cache rather than the network, and the folder name is its sort key.
     */
    protected void openFolder(Folder folder) {
        FileListQuery request = new FileListQuery();
        request.folderId = folder.id;
        request.sortKey = folder.name;
        request.fromNetwork = false;
        request.useCache = true;
        request.listType = 1;
        request.pageSize = 30;
        request.sortOrder = 15;
        Intent intent = new Intent(getActivity(), CloudFileActivity.class);
        intent.putExtra("request_param", request);
        intent.putExtra("folder", folder);
        intent.putExtra("request_param", request);
        startActivity(intent);
    }

    protected void openFile(File file) {
        if (FileUtil.isDocument(file.name)) {
            playFile(file);
        } else {
            playFile(file);
        }
    }


    /**
     * Collects only the file entries of the current list, in list order, and marks each with
     * downloadType 3. playFile filters this list by type to build the gallery, playlist or video
     * list that the viewer steps through.
     */
    private List<File> getDownloadableFiles() {
        List<File> files = new ArrayList<File>();
        for (FolderOrFile file : this.files) {
            if (file.isFile) {
                file.nfile.downloadType = 3;
                files.add(file.nfile);
            }
        }
        return files;
    }

    /**
     * 打开文件
     */
    protected void playFile(File file)
    {
        // If the host is gone there is nothing to launch from, so the toast uses the application
        // context instead.
        if (getActivity() == null || getActivity().isFinishing()) {
            CommonUtils.showToast(ApplicationEx.app, "很抱歉，出错了");
        }
        else {
            // file.type selects the handler. Types 0 and 4 both go to the generic opener, and any
            // value outside 0–4 does nothing.
            switch (file.type) {
                case 0: {
                    OpenFileProcess.getInstance().openFile(getActivity(), file);
                }
                break;
                case 1: {
                    // The image list is handed over through an application-level extras map keyed
                    // by the viewer class name. The intent carries that key and the index of the
                    // tapped file. indexOf uses equals, so it gives -1 if the file is not in the
                    // filtered list.
                    ArrayList<File> imageList = CommonUtils.filterFilesByType(getDownloadableFiles(), 1);
                    ApplicationEx extraKey = (ApplicationEx)getActivity().getApplication();
                    extraKey.putExtra(DisplayBigPicActivity.class.getName(), imageList);
                    Intent intent = new Intent();
                    intent.putExtra("activeImageIndex", imageList.indexOf(file));
                    intent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
                    intent.setClass(getActivity(), DisplayBigPicActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        extraKey.removeExtra(DisplayBigPicActivity.class.getName());
                    }

                }
                break;
                case 2: {
                    // Resets the playback record's file id to -1, then passes the filtered music
                    // list and the tapped file to the player.
                    PlaybackRecord.getInstance().setRecordFileId(-1);
                    ArrayList<File> musicList = CommonUtils.filterFilesByType(getDownloadableFiles(), 2);
                    ApplicationEx extraKey = (ApplicationEx)getActivity().getApplication();
                    OpenFileProcess.getInstance().playMusic(getActivity(), extraKey, musicList, file);

                }
                break;
                case 3: {

                    // The video list uses the same application-extras handoff as images. A
                    // VideoBean with playType 2 carries the tapped file.
                    VideoBean vb = new VideoBean();
                    vb.playFile = file;
                    vb.playType = 2;
                    ArrayList<File> videoList = CommonUtils.filterFilesByType(getDownloadableFiles(), 3);
                    ApplicationEx extraKey = (ApplicationEx)getActivity().getApplication();
                    extraKey.putExtra(TransparentActivity.class.getName(), videoList);
                    Intent intent = new Intent();
                    intent.putExtra("index", videoList.indexOf(file));
                    intent.putExtra("videoListKey", TransparentActivity.class.getName());
                    intent.putExtra("VideoBean", vb);
                    intent.setClass(getActivity(), TransparentActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        extraKey.removeExtra(TransparentActivity.class.getName());
                    }

                }
                break;
                case 4: {
                    OpenFileProcess.getInstance().openFile(getActivity(), file);
                }
                break;
            }
        }
    }

    @Override
    public void setPaddingTop(int top) {
        setListPaddingTop(top);
    }

    /**
     * Before onCreateView, mListView is null, so the value is kept in listPaddingTop and applied
     * when the view is created.
     */
    private void setListPaddingTop(int paddingTop) {
        if (mListView != null) {
            mListView.setPaddingTop(paddingTop);
        } else {
            listPaddingTop = paddingTop;
        }
    }

    /**
     * Consumes the back press in priority order: it first removes an overlay from the decor view,
     * and otherwise leaves selection mode. It returns false when neither applies, so the host
     * handles the press.
     */
    @Override
    public boolean handleBackPressed() {
        if (overlayView != null) {
            ViewGroup parent = (ViewGroup)getActivity().getWindow().getDecorView();
            parent.removeView(overlayView);
            overlayView = null;
            return true;
        }
        if (selectionState != null && selectionState.isSelectionMode()) {
            exitSelectionMode();
            return true;
        }
        return false;
    }

    /**
     * Screen x and y that downloaded icons fly to, set by the host. Until it is set,
     * flyIconsToTarget does nothing.
     */
    private int[] targetLocation;
    public void setTargetLocation(int[] location) {
        targetLocation = location;
    }

    private void flyIconsToTarget(XListView listView, List<Integer> selectedPositions) {
        if (listView != null && targetLocation != null && selectedPositions != null) {
            List<Integer> targetPositions = findVisiblePositions(listView, selectedPositions);
            if (targetPositions != null && targetPositions.size() > 0) {
                int startY = CommonUtils.getStatusBarHeight(getActivity());
                // The status bar height is subtracted from the target y so it is in the same frame
                // as the start points, which animateIconsTo shifts by the same amount.
                animateIconsTo(listView, targetPositions, targetLocation[0], targetLocation[1] - startY);
            }

        }
    }

    /**
     * Turns adapter positions into child indices of the list. For each selected position, it scans
     * the children after the header count and keeps a child whose ViewHolder records that
     * position, if the position is inside the visible range. Example: with one header, first
     * visible position 5 and position 6 held by child 2, the result is [2].
     */
    private List<Integer> findVisiblePositions(XListView listView, List<Integer> selectedPositions) {
        List<Integer> visiblePositions = new ArrayList<Integer>();

        for (int i = 0; i < selectedPositions.size(); ++i) {
            int selectedPosition = selectedPositions.get(i);
            for (int position = listView.getHeaderViewsCount(); position < listView.getChildCount(); ++position) {
                CloudFileListWorker.ViewHolder holder = (CloudFileListWorker.ViewHolder)listView.getChildAt(position).getTag();
                if (holder != null && holder.position == selectedPosition
                        && listView.getFirstVisiblePosition() <= selectedPosition
                        && selectedPosition <= listView.getLastVisiblePosition()) {
                    visiblePositions.add(position);
                }
            }
        }
        return visiblePositions;
    }

    /**
     * Adds a full-screen translucent window that takes no focus or touch. It places a copy of each
     * icon at the icon's screen spot, then shrinks every copy to half size while moving it to
     * (endX, endY) over 1500 ms. Only the last copy's animation has a listener, and it removes the
     * whole window, so all copies share one lifetime.
     */
    private void animateIconsTo(XListView listView, List<Integer> selectedPositions, int endX, int endY) {
        final WindowManager windowManager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        final int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
        final RelativeLayout layout = new RelativeLayout(getActivity());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
        );
        windowManager.addView(layout, lp);

        Animation.AnimationListener listener = null;
        for (int i = 0; i < selectedPositions.size(); ++i) {
            int selectedPosition = selectedPositions.get(i);
            // The values here are child indices from findVisiblePositions, not adapter positions,
            // which is why getChildAt accepts them.
            CloudFileListWorker.ViewHolder holder = (CloudFileListWorker.ViewHolder)listView.getChildAt(selectedPosition).getTag();
            int[] startLocation = new int[2];
            holder.icon.getLocationOnScreen(startLocation);
            Drawable icon = holder.icon.getDrawable();
            int startX = startLocation[0];
            // Moves the start point into the window's frame, below the status bar, to match the
            // target y.
            int startY = startLocation[1] - statusBarHeight;
            int width = holder.icon.getWidth();
            int height = holder.icon.getHeight();
            final ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageDrawable(icon);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.topMargin = startY;
            layoutParams.leftMargin = startX;
            layout.addView(imageView, layoutParams);

            // Deltas are relative to the copy's start. For example, a start of (100, 400) and a
            // target of (600, 50) gives a move of (500, -350).
            final TranslateAnimation translateAnimation = new TranslateAnimation(0, endX - startX, 0, endY - startY);
            translateAnimation.setDuration(1500);
            translateAnimation.setFillAfter(true);

            // Scales both axes from 1 to 0.5 around the centre of the copy. setFillAfter keeps the
            // final state until the window is removed.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(1500);
            scaleAnimation.setFillAfter(true);

            AnimationSet set = new AnimationSet(true);
            set.setFillAfter(true);
            set.addAnimation(scaleAnimation);
            set.addAnimation(translateAnimation);
            if (i == selectedPositions.size() - 1) {
                listener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The removal is posted instead of done inside onAnimationEnd, so it runs
                        // after the animation callback returns.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                windowManager.removeView(layout);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                };
                set.setAnimationListener(listener);
            }
            imageView.clearAnimation();
            // setAnimation does not start the animation immediately. It runs once the copy is
            // drawn in the new window.
            imageView.setAnimation(set);
        }
    }


    /**
     * Null-safe, because it can be called before the view exists.
     */
    private void setRefreshTime(String time) {
        if (mListView != null) {
            mListView.setRefreshTime(time);
        }
    }

    /**
     * Creates the empty view once, after the first successful refresh. It is added to the list's
     * parent and registered with the list. Its button shows a loading dialog and reloads page one
     * with the current sort, and RefreshCallback dismisses that dialog on success or error.
     */
    private void ensureEmptyView() {
        if (mListView.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            TextView emptyButton = (TextView)emptyView.findViewById(R.id.empty_btn);
            emptyButton.setVisibility(View.VISIBLE);
            emptyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show();

                    FileQuery fq = fileQuery.copy();
                    applySortOrder(getActivity(), fq);
                    loadFiles(fq, new RefreshCallback(fq));
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            ((LinearLayout)emptyView).setGravity(Gravity.CENTER);
            ViewGroup parent = (ViewGroup)mListView.getParent();
            // If the list has no parent yet, the view is still registered as the empty view but is
            // not placed in the layout.
            if (parent != null) {
                parent.addView(emptyView);
            }
            mListView.setEmptyView(emptyView);
        }
    }

    /**
     * Maps the saved sort preference onto the query: type 3 gives queryId 3 with DESC, and type 1
     * gives queryId 1 with ASC. Any other value leaves queryId and queryKey as they were.
     */
    private void applySortOrder(Context context, FileQuery fq) {
        int type = AppPreferences.getFileSortType(context);
        if (type == 3) {
            fq.queryId = 3;
            fq.queryKey = "DESC";
        }
        else if (1 == type) {
            fq.queryId = 1;
            fq.queryKey = "ASC";
        }
    }

    /**
     * Converts the items into a FileList and sends one unstar request, with a loading dialog. On
     * success, the same items are removed from files, the list is redrawn, a success tip is shown
     * and selection mode ends. On error, the list is redrawn and a server-error feedback dialog or
     * a generic failure tip is shown, and selection mode stays on.
     */
    private void unstarFiles(final List<FolderOrFile> files) {
        final FileList fileList = FolderOrFileUtils.toFileList(files);
        class UnstarCallback<T> extends EmptyTaskCallback<T>{
            LoadingDialog indicator = null;

            /**
             * The dialog is built once per callback. Cancelling it only dismisses the dialog.
             */
            @Override
            public void onPreExecute() {
                if (indicator == null)  {
                    indicator = new LoadingDialog(getActivity());
                    indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface v) {
                            v.dismiss();
                        }
                    });
                }
                indicator.show();
            }

            @Override
            public void onPostExecute(T o) {
                if (indicator != null) {
                    indicator.dismiss();
                }
                // Removes the items using the request's FileList and the caller's selection, both
                // captured before the request was sent.
                removeUnstarredFiles(fileList, files);
                notifyDataSetChanged();
                CommonUtils.showTipDialog(getActivity(), "取消心标成功", 1);
                exitSelectionMode();
            }

            @Override
            public void onError(Exception e) {
                if (indicator != null) {
                    indicator.dismiss();
                }
                notifyDataSetChanged();
                if (e != null && e instanceof ECloudResponseException) {
                    CommonUtils.showFeedbackDialog(getActivity(), "取消心标文件失败", "服务器开小差了，取消心标文件失败");
                } else {
                    CommonUtils.showTipDialog(getActivity(), "操作失败", 0);
                }
            }
        }

        fileListLoader.unstarFiles(fileList, new UnstarCallback());

    }

    /**
     * For each file in the request, removes the first selected file item with the same id; folders
     * are then handled the same way. Files and folders are compared separately, so a file and a
     * folder with the same id never match each other. Finally, any expanded item is collapsed,
     * because the positions have shifted.
     */
    private void removeUnstarredFiles(FileList fileList, List<FolderOrFile> selectedItems) {
        if (fileList == null)
            return;

        for (int selectedIndex = 0; selectedIndex < fileList.fileList.size(); ++selectedIndex) {
            File unstarred = fileList.fileList.get(selectedIndex);
            for (int index = 0; index < selectedItems.size(); ++index) {
                FolderOrFile selected = selectedItems.get(index);
                if (selected.isFile && selected.nfile.id == unstarred.id) {
                    // Removes from the shared list using FolderOrFile equality, not from the
                    // selection passed in.
                    files.remove(selected);
                    break;
                }
            }
        }
        for (int selectedIndex = 0; selectedIndex < fileList.folderList.size(); ++selectedIndex) {
            Folder unstarred = fileList.folderList.get(selectedIndex);
            for (int index = 0; index < selectedItems.size(); ++index) {
                FolderOrFile selected = selectedItems.get(index);
                if (!selected.isFile && selected.nfolder.id == unstarred.id) {
                    this.files.remove(selected);
                    break;
                }
            }
        }
        listWorker.setExpandedPosition(-1);
    }

    /**
     * Empty hook, called in onCreateView after the pull listener is set and before the adapter is
     * cleared, so subclasses can adjust the list there.
     */
    protected void setupListExtras() {
    }

    /**
     * Safe to call repeatedly; only the first call while the header is hidden adds it.
     */
    private void showErrorHeader() {
        if (mListView != null && errorTipHeader != null && !errorHeaderShown) {
            mListView.addHeaderView(errorTipHeader);
            errorHeaderShown = true;
        }
    }

    private void hideErrorHeader() {
        if (mListView != null && errorTipHeader != null && errorHeaderShown) {
            mListView.removeHeaderView(errorTipHeader);
            errorHeaderShown = false;
        }
    }

    /**
     * Receives the list worker's callbacks for item taps and per-item action buttons. In selection
     * mode, a tap toggles the item instead of opening it.
     */
    class ItemActionListener implements CloudFileListWorker.FileActionListener {

        @Override
        public void onOperateClick(FolderOrFile file, int position) {
            if (selectionState.isSelectionMode()) {
                if (selectionState.isSelectable(position)) {
                    selectionState.setItemSelected(position, !selectionState.isSelected(position));
                    notifyDataSetChanged();
                    headerController.refreshSelectionBar();
                }
            } else {
                if (file.isFile) {
                    openFile(file.nfile);
                } else {
                    openFolder(file.nfolder);
                }
            }
        }

        @Override
        public void onItemClick2(FolderOrFile file, int position) {
            if (!selectionState.isSelectionMode()) {
                enterSelectionMode();
            }
            if (selectionState.isSelectable(position)) {
                selectionState.setItemSelected(position, !selectionState.isSelected(position));
                notifyDataSetChanged();
            }
            headerController.refreshSelectionBar();
        }

        @Override
        public void onSelectClick(FolderOrFile file, int position, boolean selected) {
            // Expands the tapped item's action row, or collapses all rows when selected is false,
            // then scrolls to it. The header count is added because smoothScrollToPosition counts
            // header views.
            listWorker.setExpandedPosition(selected ? position : -1);
            notifyDataSetChanged();
            mListView.smoothScrollToPosition(position + mListView.getHeaderViewsCount());
        }

        @Override
        public void onRenameClick(FolderOrFile file) {
        }

        @Override
        public void onDeleteClick(FolderOrFile file) {
        }

        @Override
        public void onShareClick(FolderOrFile file) {
            if (file != null) {
                shareFile(file);
            }
        }

        @Override
        public void onSaveClick(FolderOrFile file) {
        }

        @Override
        public void onDownloadClick(FolderOrFile file, boolean addOnly, int position) {
            List<FolderOrFile> files = new ArrayList<FolderOrFile>(1);
            files.add(file);
            selectedPositions.clear();
            selectedPositions.add(position);
            if (!addOnly) {
                showDownloadConfirm(files, null);
            } else {
                saveToDcim(files, file.nfile);
            }
        }

        @Override
        public void onUnstarClick(FolderOrFile file) {
            if (file != null) {
                List<FolderOrFile> list = new ArrayList<FolderOrFile>();
                list.add(file);
                unstarFiles(list);
            }
        }

        @Override
        public void onMoreClick(FolderOrFile file) {

        }

        @Override
        public void onMoveClick(FolderOrFile file) {

        }
    }

    /**
     * ViewFactory holding the bar views this fragment provides. createHeaderView returns the more
     * button, createFooterView the selection count bar, and createEmptyView the download and
     * unstar footer. Each view is inflated on first request and then reused, and the click
     * handlers drive selection, sorting and bulk actions.
     */
    class SelectionHeaderController implements ViewFactory {
        private PopupWindow popupWindow;
        private View leftView;
        private View moreView;
        private View selectionHeader;
        private View footerView;
        private RightMenuView rightMenu;
        private final int sortItemIndex;
        private final int selectItemIndex;

        SelectionHeaderController() {
            sortItemIndex = 0;
            selectItemIndex = 1;
        }

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return leftView;
        }

        @Override
        public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
            if (moreView == null) {
                moreView = inflater.inflate(R.layout.simple_imgv, null);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showMoreMenu();
                    }
                });
            }
            return moreView;
        }

        @Override
        public View createFooterView(LayoutInflater inflater, ViewGroup parent) {
            if (selectionHeader == null) {
                selectionHeader = inflater.inflate(R.layout.header_show_count, null);
                selectionHeader.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitSelectionMode();
                    }
                });
                ((TextView) selectionHeader.findViewById(R.id.select_tv)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles between selecting every item and selecting none, then redraws
                        // the items and the bar text.
                        if (selectionState.isAllSelected()) {
                            selectionState.setAllSelected(false);
                        } else {
                            selectionState.setAllSelected(true);
                        }
                        notifyDataSetChanged();
                        refreshSelectionBar();
                    }
                });
            }
            return selectionHeader;
        }

        @Override
        public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {
            // The download button stores the selected adapter positions for the icon animation
            // before confirming. The unstar button sends the whole selection in one request.
            if (footerView == null) {
                footerView = inflater.inflate(R.layout.footer_star_tab, null);
                footerView.findViewById(R.id.download_llyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedPositions.clear();
                        selectedPositions.addAll(listWorker.getSelection().getSelectedItems());
                        showDownloadConfirm(listWorker.getSelectedItems(), null);
                    }
                });
                footerView.findViewById(R.id.unstar_llyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<FolderOrFile> list = listWorker.getSelectedItems();
                        // A selection of more than 200 items is refused with a toast and no
                        // request is sent.
                        if (list.size() > 200) {
                            CommonUtils.showToast(getContext(),
                                    String.format("单次最多只能取消%d个心标文件哦~", 200));
                            return;
                        }
                        unstarFiles(list);
                    }
                });
            }
            return footerView;
        }

        private void updateMoreIcon() {
            // Goes through createHeaderView so the icon is inflated and cached even before the host
            // asks for it. With an empty list the button is disabled.
            ImageView moreIcon = (ImageView) createHeaderView(LayoutInflater.from(mContext), null);
            if (files.size() <= 0) {
                moreIcon.setEnabled(false);
                moreIcon.setImageResource(R.drawable.header_more_pressed);
            } else {
                moreIcon.setEnabled(true);
                moreIcon.setImageResource(R.drawable.header_more_selector);
            }
        }

        /**
         * Returns early until the selection bar exists. The title shows "select files" or "N
         * selected", and the toggle label follows isAllSelected. Download is enabled only for a
         * non-empty selection with no folders, and unstar for any selection. footerView is read
         * without a null check, so the footer must already exist when the bar exists.
         */
        public void refreshSelectionBar() {
            if (selectionHeader == null) {
                return;
            }
            TextView titleView = (TextView) selectionHeader.findViewById(R.id.title_tv);
            List<FolderOrFile> selectedItems = listWorker.getSelectedItems();
            boolean hasSelection = !selectedItems.isEmpty();
            if (!hasSelection) {
                titleView.setText("选择文件");
            } else {
                titleView.setText(String.format("已选择%d个", selectedItems.size()));
            }
            TextView selectView = (TextView) selectionHeader.findViewById(R.id.select_tv);
            if (selectionState.isAllSelected()) {
                selectView.setText(R.string.unselect_all);
            } else {
                selectView.setText(R.string.select_all);
            }
            ViewGroup downloadLayout = (ViewGroup) footerView.findViewById(R.id.download_llyt);
            if (!FolderOrFileUtils.containsFolder(selectedItems) && hasSelection) {
                downloadLayout.setEnabled(true);
            } else {
                downloadLayout.setEnabled(false);
            }
            ViewGroup unstarLayout = (ViewGroup) footerView.findViewById(R.id.unstar_llyt);
            if (unstarLayout != null) {
                unstarLayout.setEnabled(hasSelection);
            }
        }

        /**
         * Relabels menu item 0 after a sort change, but only once the popup has been shown. Type 3
         * gets the sort-by-name label and type 1 the sort-by-time label; other types leave it
         * unchanged.
         */
        private void updateSortMenuItem() {
            int sortType = AppPreferences.getFileSortType(mContext);
            if (popupWindow != null) {
                if (sortType == 3) {
                    rightMenu.updateItem(0, R.drawable.menu_name_sort_normal, "按名称排序", null);
                }
                if (sortType == 1) {
                    rightMenu.updateItem(0, R.drawable.menu_time_sort_normal, "按时间排序", null);
                }
            }
        }

        /**
         * Builds the menu on first use and creates a new focusable popup each time. It dims the
         * window to 0.9 alpha until dismissal and anchors the popup under the more button. Example
         * x offset: menu width 150, corner edge 20, button 48 gives -150 + 20 + 24 = -106 px.
         */
        private void showMoreMenu() {
            if (rightMenu == null) {
                createRightMenu();
            }
            popupWindow = new PopupWindow(rightMenu.getContentView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.alpha = 0.9f;
            getActivity().getWindow().setAttributes(attributes);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.restoreWindowAlpha(getActivity());
                }
            });
            int xOffset = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_width)
                    + getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge)
                    + moreView.getWidth() / 2;
            int yOffset = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff);
            popupWindow.showAsDropDown(moreView, xOffset, yOffset);
        }

        /**
         * The first item flips the saved preference between types 3 and 1 and reloads with the new
         * order. The second item enters selection mode. The first item's label is taken from the
         * preference when the menu is built.
         */
        private void createRightMenu() {
            int sortType = AppPreferences.getFileSortType(mContext);
            rightMenu = new RightMenuView(mContext)
                    .addItem(R.drawable.menu_name_sort_normal,
                            sortType == 3 ? "按名称排序" : "按时间排序", new NoMultiClickListener() {
                        @Override
                        public void onNoMultiClick(View view) {
                            FileQuery fq = fileQuery.copy();
                            int type = AppPreferences.getFileSortType(mContext);
                            if (type == 3) {
                                AppPreferences.setFileSortOrder(mContext, 1);
                                AppPreferences.setFileSortType(mContext, 1);
                            } else if (1 == type) {
                                AppPreferences.setFileSortOrder(mContext, -1);
                                AppPreferences.setFileSortType(mContext, 3);
                            }
                            applySortOrder(mContext, fq);
                            // Reloads everything loaded so far in one request: page 1 with
                            // pageSize equal to pages loaded times page size. For example,
                            // requestId 3 with pageSize 30 requests 90 items.
                            fq.requestId = 1;
                            fq.pageSize = fileQuery.requestId * fileQuery.pageSize;
                            loadFiles(fq, new RefreshCallback(fq));
                            updateSortMenuItem();
                            dismissMenu();
                        }
                    }).addItem(R.drawable.menu_select_normal, "选择", new NoMultiClickListener() {
                        @Override
                        public void onNoMultiClick(View view) {
                            dismissMenu();
                            enterSelectionMode();
                            refreshSelectionBar();
                        }
                    });
        }

        private void dismissMenu() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Finishes a page-one load. On success, it replaces files, adopts its query as the fragment's
     * fileQuery and enables load-more only when a full page came back. On error, it ends the
     * refresh and shows the full error layout (nothing loaded yet), the error header above the
     * existing items, or a toast for errors that are not server responses.
     */
    class RefreshCallback extends EmptyTaskCallback {
        private FileQuery fileQuery;

        public RefreshCallback(FileQuery request) {
            super();
            this.fileQuery = request;
        }

        @Override
        public void onPostExecute(Object result) {
            showRefreshedFiles((FileList)result);
        }

        @Override
        public void onError(Exception e) {

            // Skips all UI work when the host is gone or finishing.
            if (!(getActivity() == null || getActivity().isFinishing())) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                stopRefresh();
                if (e != null && e instanceof ECloudResponseException) {
                    // With no items to keep, the error layout replaces the list and its empty
                    // view. Otherwise the current items stay visible and only the header appears.
                    if (files.size() <= 0) {
                        hideErrorHeader();
                        mErrorLayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                        if (mListView.getEmptyView() != null) {
                            mListView.getEmptyView().setVisibility(View.GONE);
                        }
                    } else {
                        showErrorHeader();
                        mErrorLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    }
                } else {

                    CommonUtils.showToast(getActivity(), "加载失败");
                }
            }
        }

        public void showRefreshedFiles(FileList result) {
            // Results that arrive after the host has finished are dropped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            stopRefresh();

            List<FolderOrFile> finalFiles = FolderOrFileUtils.toFolderOrFiles(result);
            showFiles(finalFiles, true);
            StarFileFragment.this.fileQuery = this.fileQuery.copy();

            if(this.fileQuery.pageSize != StarFileFragment.this.fileQuery.pageSize) {
                int pageSize = this.fileQuery.pageSize % StarFileFragment.this.fileQuery.pageSize;
                StarFileFragment.this.fileQuery.requestId = this.fileQuery.pageSize / StarFileFragment.this.fileQuery.pageSize
                        + (pageSize == 0 ? 0 : 1);
            }

            boolean hasMore = false;
            // A full page means more may follow. For example, 30 items with pageSize 30 enables
            // load-more, while 29 disables it.
            if (finalFiles != null && finalFiles.size() >= this.fileQuery.pageSize) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            hasMorePages = hasMore;
            setPullLoadEnable(hasMore);
            setRefreshTime(DateUtil.getCurrentDateTime());
            // The empty view is created only after a successful load, so an empty result shows its
            // retry button rather than a blank list.
            ensureEmptyView();
            hideErrorHeader();
            mErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finishes a pull-up load. Its request holds the requestId of the page just asked for, and on
     * success that request becomes the fragment's fileQuery.
     */
    class LoadMoreCallback extends EmptyTaskCallback {
        private FileQuery fileQuery;
        public LoadMoreCallback(FileQuery request) {
            super();
            this.fileQuery = request;
        }

        @Override
        public void onPostExecute(Object result) {
            showMoreFiles((FileList)result);
        }

        @Override
        public void onError(Exception e) {
            // Ignores errors after the host has gone, so no retry is started.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            // On a list-version error, it retries as a single page-1 request covering all pages
            // loaded so far; for example, requestId 3 with pageSize 30 requests 90 items. The
            // load-more indicator stays up until the retry finishes, and the retry's success
            // clears and replaces the list.
            if (e instanceof FileListVersionException) {
                FileQuery newRequest = this.fileQuery.copy();
                newRequest.requestId = 1;
                newRequest.pageSize = this.fileQuery.pageSize * this.fileQuery.requestId;
                loadMoreFiles(newRequest, new LoadMoreCallback(newRequest));
            }
            else {
                stopLoadMore();
            }

            // Server errors also show the error header, whether or not a retry was started.
            if (e != null && e instanceof ECloudResponseException) {
                showErrorHeader();
            }
        }

        public void showMoreFiles(FileList result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            stopLoadMore();

            StarFileFragment.this.fileQuery = this.fileQuery.copy();
            boolean clearAll = false;
            // onLoadMore always sends requestId 2 or higher, so requestId 1 here comes from the
            // version-error retry. That result replaces the list instead of being appended.
            if (this.fileQuery.requestId == 1) {
                int pageSize = this.fileQuery.pageSize % StarFileFragment.this.fileQuery.pageSize;
                StarFileFragment.this.fileQuery.requestId = this.fileQuery.pageSize / StarFileFragment.this.fileQuery.pageSize
                        + (pageSize == 0 ? 0 : 1);
                clearAll = true;
            }

            List<FolderOrFile> finalFiles = FolderOrFileUtils.toFolderOrFiles(result);
            showFiles(finalFiles, clearAll);
            boolean hasMore = false;
            // Uses the same full-page rule as refresh: fewer items than pageSize ends paging.
            if (finalFiles != null && finalFiles.size() >= this.fileQuery.pageSize) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            hasMorePages = hasMore;
            setPullLoadEnable(hasMore);
            hideErrorHeader();
        }
    }
}
