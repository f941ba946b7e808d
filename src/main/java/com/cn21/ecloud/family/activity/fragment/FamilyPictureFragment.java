/*
 * Shows a family cloud photo list grouped by date, with paging, multi-selection and batch actions
 * on the selected photos. Every load goes through fileLoader with a copy of a FileListQuery:
 * RefreshCallback replaces fileList from the first page, and LoadMoreCallback appends the next
 * page. Both pass their results to appendFiles and notifyDataSetChanged, which build the
 * CategoryPicListWorker adapter on the first data and later only refresh it. requestParam keeps
 * the starting query and currentRequest tracks the last page shown, while selectionManager, taken
 * from the list worker, drives selection mode, the select header and the footer actions (download,
 * delete, move, save to personal cloud). The view must exist before the first load result arrives,
 * because notifyDataSetChanged wires the drag-select helper created in onCreateView. EventBus
 * delivers the camera permission answer and file-removal notices, and the fragment stays
 * registered from onCreate to onDestroy.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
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
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.cn21.ecloud.bean.UpdateDynamicEvent;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.family.service.music.MusicController;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.api.FileOperator;
import com.cn21.ecloud.filemanage.api.impl.PicFileOperationAgent;
import com.cn21.ecloud.filemanage.error.FileListVersionException;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.filemanage.ui.listworker.CategoryPicListWorker;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.TimeScrollBarManager;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.common.adapter.GroupedSelection;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.base.ScrollListener;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher;
import com.cn21.ecloud.common.scroll.DragSelectTouchListener;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.cache.FileListCache;
import com.cn21.ecloud.support.TransferLauncher;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.common.log.Logger2;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Back-key handling and top padding come from the host through the two implemented interfaces.
 */
public class FamilyPictureFragment extends BaseFileFragment implements BackPressHandler, PaddingTopListener {
    /**
     * Request code passed to startActivityForResult in launchCamera and matched in
     * onActivityResult before the captured photo is uploaded.
     */
    private static final int LAUNCH_CAMERA = 0x5f8;
    /**
     * Shared by every list load, the delete and the move; onCreate builds it from the host
     * activity's serial executor and auto-cancel controller.
     */
    protected FileOperator fileLoader;
    /**
     * The retry buttons create it lazily, and RefreshCallback dismisses it on success and on
     * error.
     */
    private LoadingDialog loadingDialog;

    /**
     * Null until the first load result reaches notifyDataSetChanged, and that null check is how
     * onCreateView and notifyDataSetChanged decide whether the adapter still has to be built.
     */
    protected ListWorkerAdapter listAdapter;
    /**
     * Taken from picListWorker, so it is null until data first arrives; callers either check for
     * null or run only after data is shown.
     */
    protected SelectionState selectionManager;
    private View menuView;

    /**
     * Cached in onCreateView so callbacks can reach the activity; several callbacks check
     * isFinishing on it before touching the UI.
     */
    private Activity hostActivity;
    /**
     * Created once per view in onCreateView; it gets its selector and hit tester only when the
     * list worker exists.
     */
    private DragSelectTouchListener touchHelper;
    private MusicController musicController;
    /**
     * Kept so that handleBackPressed can close an open delete prompt.
     */
    private CloudMoreMenu deleteDialog;
    /**
     * Built in the runnable that notifyDataSetChanged posts, once the list has items and has been
     * laid out; it is null before then, so every use checks it.
     */
    private TimeScrollBarManager scrollIndicator;
    /**
     * Screen point that the fly animation heads for, set from outside through setItemLocation;
     * while it is null, startFlyAnimation does nothing.
     */
    private int[] itemLocation;
    /**
     * Guards the overlay window so it is removed just once, even though each flying image's
     * animation reports its own end.
     */
    private boolean flyAnimationDone;
    /**
     * 选择模式的标题
     */
    private View selectHeaderView;

    /**
     * 选择模式的标题布局
     */
    private RelativeLayout selectTitleLayout;

    /**
     * 选择模式的标题
     */
    private TextView selectTitleText;

    /**
     * 选择状态下头部的标题
     */
    private TextView titleText;

    /**
     * 下载按钮
     */
    private View downloadButton;

    /**
     * 删除按钮
     */
    private View deleteButton;

    /**
     * 移动按钮
     */
    private View moveButton;
    /**
     * 转存按钮
     */
    private View resaveButton;

    /**
     * Query for the last page shown. onLoadMore copies it and increments listType, so every
     * successful load must replace it.
     */
    protected FileListQuery currentRequest;
    protected CategoryPicListWorker picListWorker;
    protected TextView errorRefreshButton;
    protected TextView emptyRefreshButton;
    /**
     * Refreshes and the retry buttons copy this query, so paging changes made to currentRequest
     * never carry over into a fresh load.
     */
    private FileListQuery requestParam;//初始请求参数

    @InjectView(R.id.empty_layout)
    protected LinearLayout mEmptyLayout;

    @InjectView(R.id.service_error_layout)
    protected LinearLayout mErrorLayout;

    private Handler mHandler;

    @InjectView(R.id.listview)
    protected XListView mListView;

    protected final List<FolderOrFile> fileList = new ArrayList<>();
    private final String TAG = "FamilyPictureFragment";

    /**
     * True while errorTipHeader is attached to the list, so the header is never added twice and
     * never removed when it is absent.
     */
    private boolean errorHeaderShown = false;
    /**
     * -1 means no padding is stored. onSaveInstanceState writes this value and onCreate reads it
     * back.
     */
    private int pendingPaddingTop = -1;
    private int outlineBottomMargin = -1;
    private boolean fromPrivateZone = false;
    /**
     * Folder id restored from saved state, with -1 meaning none. uploadFile uses it once in place
     * of currentRequest.folderId and then resets it to -1.
     */
    private long savedFolderId = -1;
    /**
     * Snapshot of the selected positions, taken when the download button is pressed.
     */
    private List<Integer> pendingDownloadIds = new ArrayList<>();

    /**
     * Pattern used to name camera photos after their capture time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    private View errorTipHeader;
    /**
     * Output location of the pending camera shot. onSaveInstanceState keeps it across recreation
     * so the result can still be uploaded.
     */
    private Uri cameraUri = null;

    /**
     * Last list position that the date scroll bar jumped to.
     */
    private int scrollTargetPosition = -1;
    /**
     * Mirrors setUserVisibleHint; while it is false, the scroll listener hides the date bar
     * instead of updating it.
     */
    private boolean visibleToUser = true;

    /**
     * Set by RefreshCallback, so onResume reports whatever the most recent refresh left here.
     */
    int loadStatus = 1;//0:加载失败   1:正常加载。在onResume中上报

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The bundle is present only after recreation; it restores the padding, the margin, the
        // pending upload folder and the camera output saved in onSaveInstanceState.
        if (paramBundle != null) {
            pendingPaddingTop = paramBundle.getInt("mListViewPendingPaddingTop");
            outlineBottomMargin = paramBundle.getInt("mListViewOutlineBottomMargin");
            // Falls back to -1 when the key is missing, which matches the "no saved folder"
            // marker.
            savedFolderId = paramBundle.getLong("savedCurFolderId", -1);
            String fileUri = paramBundle.getString("mCameraUploadUri");
            if (!TextUtils.isEmpty(fileUri)) {
                cameraUri = Uri.parse(fileUri);
            }
        }
        mHandler = new Handler();
        // The arguments must carry a serializable FileListQuery under "RequestParam"; without it
        // the copy on the next line fails with a null pointer.
        requestParam = (FileListQuery) getArguments().getSerializable("RequestParam");
        // Works on a copy so that paging changes to currentRequest leave the starting query
        // untouched.
        currentRequest = requestParam.copy();
        fromPrivateZone = getArguments().getBoolean("isFromPrivateZoon", false);
        BaseActivity baseAty = (BaseActivity) getActivity();
        // Casts the host to BaseActivity, so any other host activity fails here with a
        // ClassCastException.
        fileLoader = new PicFileOperationAgent(baseAty.getSerialExecutor(), baseAty.getAutoCancelController(), true);
        // Pairs with the unregister call in onDestroy; the registration is what lets
        // onEventMainThread and onUpdateEvent receive posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        hostActivity = getActivity();
        // Inflated without a parent; the fragment manager attaches the returned view.
        View v = paramLayoutInflater.inflate(R.layout.family_pic_file_list, null);

        // Must run before the lines below, which read the mListView, mErrorLayout and mEmptyLayout
        // fields filled in here.
        ButterKnife.inject(this, v);

        // The select header is a separate layout kept in the list as a header; selection mode only
        // changes its height and text.
        selectHeaderView = LayoutInflater.from(hostActivity).inflate(R.layout.dynamic_list_title_header_layout, null);
        selectTitleLayout = (RelativeLayout) selectHeaderView.findViewById(R.id.title_rl);
        selectTitleText = (TextView) selectHeaderView.findViewById(R.id.dynamic_family_title_tv);
        selectTitleText.getPaint().setFakeBoldText(true);
        // The header starts collapsed to zero height, and updateSelectTitle expands it when
        // selection mode begins.
        hideSelectTitle();

        mListView.setXListViewListener(new ListRefreshListener());
        // Paging stays off until a load returns a full page and setLoadMoreEnabled turns it on.
        mListView.setPullLoadEnable(false);
        // Scroll offsets and direction changes reach ScrollRefreshListener, which forwards them to
        // the base class.
        mListView.addObserver(new ScrollRefreshListener());


        // The select header is added before any adapter is set. The real adapter is attached at the
        // end of this method when it already exists, or later in notifyDataSetChanged.
        addListHeader();
        mListView.setFooterDividersEnabled(false);
        mListView.setFooterViewEnable(false);
        mListView.setNoDataFooter(false);
        mListView.setAdapter(null);

        // onDestroyView nulls these buttons, so each new view gets its click listener wired again.
        if (errorRefreshButton == null) {
            errorRefreshButton = (TextView) mErrorLayout.findViewById(R.id.refresh_btn);
            errorRefreshButton.getPaint().setFakeBoldText(true);
            errorRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown here and dismissed by RefreshCallback in both onRefreshSuccess and
                    // onError.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show();

                    // Retries from the first page of the starting query, allows cached data, and
                    // applies the user's saved sort field and direction.
                    FileListQuery query = requestParam.copy();
                    query.useCache = true;
                    query.fromNetwork = false;
                    query.orderBy = AppPreferences.getFileSortField(getActivity());
                    query.descending = AppPreferences.isFileSortDescending(getActivity());
                    loadList(query, new RefreshCallback(query));
                }
            });
        }

        // Same retry as the error layout's button; this one is shown when the folder holds
        // nothing.
        if (emptyRefreshButton == null) {
            emptyRefreshButton = (TextView) mEmptyLayout.findViewById(R.id.refresh_btn);
            emptyRefreshButton.getPaint().setFakeBoldText(true);
            ((TextView) mEmptyLayout.findViewById(R.id.empty_tip_tv)).setText("里面是空的噢\n快点上传照片吧");
            emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show();

                    FileListQuery query = requestParam.copy();
                    query.useCache = true;
                    query.fromNetwork = false;
                    query.orderBy = AppPreferences.getFileSortField(getActivity());
                    query.descending = AppPreferences.isFileSortDescending(getActivity());
                    loadList(query, new RefreshCallback(query));

                }
            });
        }

        // Tip header that leads to the feedback page. showErrorHeader attaches it when a server
        // error happens while items are already listed.
        errorTipHeader = LayoutInflater.from(hostActivity).inflate(R.layout.error_tip_header, null);
        ((TextView) errorTipHeader.findViewById(R.id.error_tip_tv)).setText("文件刷不出来？点击反馈>");
        // Gets a minimum height from error_tip_head_height so the tip row keeps its size whatever
        // its content measures.
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        errorTipHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening feedback also removes the tip, so it is gone when the user comes back.
                CommonUtils.openFeedbackPage(hostActivity);
                hideErrorHeader();
            }
        });

        errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorHeader();
            }
        });

        // Created per view and released in onDestroyView; showErrorHeader tells it whenever a
        // header is added to the list.
        musicController = new MusicController(hostActivity, mListView);
        musicController.init();
        musicController.attach();

        // Shows the last refresh time stored for this folder, or the current time when no history
        // exists.
        FileListHistory history = FileListCache.getCloud(getActivity()).getHistory(currentRequest.folderId);
        if (history != null) {
            setRefreshTime(history.lastRefreshTime);
        } else {
            setRefreshTime(DateUtil.getCurrentDateTime());
        }
        // Drag selection gets its selector and hit tester below when the list worker already
        // exists, or later in notifyDataSetChanged once it does.
        touchHelper = new DragSelectTouchListener(new TouchSelectListener(), mListView);
        // The drag helper receives every list touch so it can turn drags into multi-selection.
        mListView.setOnTouchListener(touchHelper);
        // When the view is recreated, the adapter built earlier still exists on the fragment, so
        // it is reattached here rather than rebuilt.
        if (listAdapter != null) {
            touchHelper.setSelector(selectionManager);
            touchHelper.setHitTester(picListWorker.createTouchDetector(mListView));
            mListView.setAdapter(listAdapter);
            mListView.setOnItemClickListener(picListWorker);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // First load for the view. Setting fromNetwork to true makes onRefreshSuccess start the
        // list's refresh indicator after the result is shown.
        FileListQuery query = requestParam.copy();
        query.fromNetwork = true;
        loadList(query, new RefreshCallback(query));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the init and attach calls made in onCreateView.
        musicController.release();
        errorRefreshButton = null;
        emptyRefreshButton = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A home change switches the list to another folder, so the old contents are cleared
        // before the refresh starts.
        boolean change = intent.getBooleanExtra("isChangeHome", false);
        // Intents that arrive before the view exists are ignored.
        if (mListView == null)
            return;
        if (change) {
            // The new folder id comes from the session manager's getSessionTime value and is
            // written into requestParam, so later refreshes use it.
            requestParam.folderId = FamilySessionManager.getInstance().getSessionTime();
            // Detaches the empty view so it does not sit over the cleared list; ensureEmptyView
            // adds a new one after the next load with fromNetwork false.
            if (mListView.getEmptyView() != null) {
                mListView.getEmptyView().setVisibility(View.GONE);
                mListView.setEmptyView(null);
            }
            setLoadMoreEnabled(false);
            fileList.clear();
            notifyDataSetChanged();
            int height = (int) hostActivity.getResources().getDimension(R.dimen.refresh_height);
            // Starts the pull-refresh indicator with the same refresh_height offset used after the
            // first load.
            mListView.startRefresh(height);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports 1 or 0 from loadStatus, as left by the last refresh.
        reportAlbumVisit(loadStatus);
    }

    private void reportAlbumVisit(int result) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumType", 0);
        params.put("result", result);
        CommonUtils.reportUserAction("visitAlbumTab", params);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        // Hiding the tab also hides the floating date scroll bar, which would otherwise stay on
        // screen.
        if (!isVisibleToUser) {
            hideScrollIndicator();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On hiding, this stops any running refresh, hides the date bar, and reports the time
        // spent on this module when takeVisibleDuration returns a positive value.
        if (hidden) {
            if (mListView != null)
                mListView.stopRefresh();
            if (scrollIndicator != null) {
                scrollIndicator.hideScrollBar();
            }
            long stayTime = takeVisibleDuration();
            if (stayTime > 0) {
                Map<String, Object> params = new HashMap<>();
                params.put("moduleCode", "cloudAlbum");
                params.put("stayTime", stayTime);
                CommonUtils.reportUserAction("firstLevelModuleUse", params);
            }
        }
    }

    public void hideScrollIndicator() {
        if (scrollIndicator != null) {
            scrollIndicator.hideScrollBar();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same stay-time report as in onHiddenChanged; a zero or negative duration sends nothing.
        long stayTime = takeVisibleDuration();
        if (stayTime > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("moduleCode", "cloudAlbum");
            params.put("stayTime", stayTime);
            CommonUtils.reportUserAction("firstLevelModuleUse", params);
        }
        if (scrollIndicator != null) {
            scrollIndicator.hideScrollBar();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        super.onSaveInstanceState(paramBundle);
        paramBundle.putInt("mListViewPendingPaddingTop", pendingPaddingTop);
        paramBundle.putInt("mListViewOutlineBottomMargin", outlineBottomMargin);
        // Prefers a restored folder id that has not been used yet over the current one, so a
        // second recreation before the upload still keeps the original target.
        paramBundle.putLong("savedCurFolderId", savedFolderId != -1 ? savedFolderId : currentRequest.folderId);
        if (cameraUri != null) {
            // Only the path is stored; onCreate parses it back into a Uri.
            paramBundle.putString("mCameraUploadUri", cameraUri.getPath());
        }
    }

    /**
     * Both loads go through the cached loader using the query's own folder id; the callback type
     * decides whether the result replaces the list or extends it.
     */
    private void loadList(FileListQuery query, TaskCallback<FileList> callback) {
        fileLoader.loadFileListCached(query.folderId, query, callback);
    }

    private void loadPage(FileListQuery query, TaskCallback<FileList> callback) {
        fileLoader.loadFileListCached(query.folderId, query, callback);
    }

    private void stopRefreshing() {
        mListView.stopRefresh();
    }

    private void stopLoadingMore() {
        mListView.stopLoadMore();
    }

    /**
     * Load-more and the no-data footer are opposites: with paging on the footer is hidden, and
     * with paging off it shows that nothing more remains.
     */
    private void setLoadMoreEnabled(boolean enabled) {
        mListView.setPullLoadEnable(enabled);

        mListView.setNoDataFooter(!enabled);
    }

    private void setRefreshEnabled(boolean enabled) {
        mListView.setPullRefreshEnable(enabled);
    }

    /**
     * autoRemove true replaces the contents (a refresh or a version reload), and false appends a
     * page. A null files list still refreshes the adapter.
     */
    private void appendFiles(final List<FolderOrFile> files, boolean autoRemove) {
        if (autoRemove) {
            fileList.clear();
            // For this folder id and media type, the list starts with a synthetic folder entry
            // with id -10, placed ahead of the loaded files.
            if (currentRequest.folderId == -11 && currentRequest.mediaType == 0) {//加上第一格
                Folder privateFolder = new Folder();
                privateFolder.id = -10;
                privateFolder.name = "私密空间";
                FolderOrFile folder = new FolderOrFile(privateFolder, null, false);
                fileList.add(folder);
            }
        }
        if (files != null)
            fileList.addAll(files);
        notifyDataSetChanged();
        // Keeps the selected-count header in step when new items arrive during selection mode.
        if (selectionManager.isSelectionMode()) {
            selectionProvider.refreshSelectHeader();
        }
    }

    private void notifyDataSetChanged() {
        // On the first data this builds the list worker over fileList and its adapter, then wires
        // selection, drag hit testing and item clicks, all of which depend on the worker.
        if (listAdapter == null) {
            // 创建一个新的Adapter对象
            picListWorker = new CategoryPicListWorker(getActivity(), fileList, new PicItemListener());
            listAdapter = new ListWorkerAdapter(picListWorker);
            selectionManager = picListWorker.getSelectionManager();
            // touchHelper must already exist, so this path needs onCreateView to have run first.
            touchHelper.setSelector(selectionManager);
            touchHelper.setHitTester(picListWorker.createTouchDetector(mListView));
            mListView.setAdapter(listAdapter);
            mListView.setOnItemClickListener(picListWorker);
        } else {
            // Later calls hand the same list back to the worker and refresh the adapter.
            picListWorker.setData(fileList);
            listAdapter.notifyDataSetChanged();
        }

        // Posted so the list has been laid out and its window position and measured height are
        // valid.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                if (fileList != null && fileList.size() > 0) {
                    int[] location = new int[2];
                    mListView.getLocationInWindow(location);
                    // The bar's height is the list's measured height minus 52 dp converted to
                    // pixels, and its top is the list's y position in the window.
                    int height = mListView.getMeasuredHeight() - CommonUtils.dp2px(hostActivity, 52.0f);
                    // The first time there is data the bar is created with the worker's date
                    // index; later it is reinitialised if it was detached, or just given the new
                    // index.
                    if (scrollIndicator == null) {
                        scrollIndicator = new TimeScrollBarManager(getActivity(), location[1], height, picListWorker.getDateIndex(), new TimeScrollBarManager.DateScrollCallback() {
                            @Override
                            public void onScrollBegin() {
                            }

                            @Override
                            public void onDateChanged(String date, int flag) {
                                if (date == null) {
                                    return;
                                }
                                Logger2.error("onTouchMove", "view--->date:" + date);
                                // Maps the dragged-to date to a list position and smoothly scrolls
                                // that row to the top.
                                scrollTargetPosition = picListWorker.getPositionForDate(date);
                                Logger2.error("onTouchMove", "view--->position:" + scrollTargetPosition);
                                mListView.smoothScrollToPositionFromTop(scrollTargetPosition, 0);
                            }

                            @Override
                            public void onScrollEnd() {
                            }
                        });
                    } else {
                        if (scrollIndicator.isDetached()) {
                            int[] loc = new int[2];
                            mListView.getLocationInWindow(loc);
                            scrollIndicator.init(getActivity(), loc[1], mListView.getMeasuredHeight() - CommonUtils.dp2px(hostActivity, 52.0f), picListWorker.getDateIndex());
                        } else {
                            scrollIndicator.setData(picListWorker.getDateIndex());
                        }
                    }
                    // The scroll listener is installed only once items exist, because it feeds the
                    // date bar.
                    mListView.setOnScrollListener(scrollListener);
                } else {
                    // With an empty list the bar is hidden but kept for later data.
                    if (scrollIndicator != null) {
                        scrollIndicator.hideScrollBar();
                    }
                }
            }
        });
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollIndicator != null) {
                scrollIndicator.setScrollState(scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A scroll while the tab is not visible hides the bar instead of updating it.
            if (!visibleToUser) {
                hideScrollIndicator();
            } else {
                if (scrollIndicator != null) {
                    scrollIndicator.updateScroll(firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // titleText appears once the first visible row is past the list headers. With two
                // headers, firstVisibleItem 2 shows it, and 0 or 1 hides it.
                if (firstVisibleItem > mListView.getHeaderViewsCount() - 1) {
                    if (titleText != null) {
                        titleText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (titleText != null) {
                        titleText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    };

    /**
     * This one instance is what getDataSource hands out, and the fragment also calls
     * refreshSelectHeader on it directly.
     */
    private SelectHeaderProvider selectionProvider = new SelectHeaderProvider();

    @Override
    public ViewFactory getDataSource() {
        return selectionProvider;
    }

    /**
     * Supplies the selection-mode views. createHeaderView returns the top-right icon,
     * createFooterView builds the count bar with cancel and select-all, and createEmptyView builds
     * the action bar. refreshSelectHeader keeps their text and enabled state in step with the
     * selection.
     */
    class SelectHeaderProvider implements ViewFactory {

        private View topLeftView;
        private View countHeaderView;
        private View selectFooterView;
        private View topRightIconView;

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup container) {
            return topLeftView;
        }

        @Override
        public View createHeaderView(LayoutInflater inflater, ViewGroup container) {
            // When the icon exists, clicking it enters selection mode and refreshes the header.
            if (topRightIconView != null) {
                Logger2.info("FPIC", "右上角的图标不为空");
                topRightIconView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        enterSelectMode();
                        refreshSelectHeader();
                    }
                });
            } else {
                Logger2.info("FPIC", "右上角的图标为空");
            }
            return topRightIconView;
        }

        @Override
        public View createFooterView(LayoutInflater inflater, ViewGroup container) {
            // Built once and cached; the cancel and select-all listeners are attached only on that
            // first build.
            if (countHeaderView == null) {
                countHeaderView = inflater.inflate(R.layout.header_show_count, null);

                countHeaderView.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitSelectMode();
                    }
                });
                TextView selectTv = (TextView) countHeaderView.findViewById(R.id.select_tv);
                selectTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between all selected and none, then updates both title texts and
                        // redraws the list.
                        if (selectionManager.isAllSelected()) {
                            selectionManager.setAllSelected(false);
                        } else {
                            selectionManager.setAllSelected(true);
                        }
                        updateSelectTitle(selectionManager.getSelectedItems().size());
                        notifyDataSetChanged();
                        refreshSelectHeader();
                    }
                });
            }
            return countHeaderView;
        }

        @Override
        public View createEmptyView(LayoutInflater inflater, ViewGroup container) {
            // Built once. Each action button is looked up on first use and, when clicked, acts on
            // the list worker's current selection.
            if (selectFooterView == null) {
                selectFooterView = inflater.inflate(R.layout.pic_tab_footer_layout, null);
                if (downloadButton == null)
                    downloadButton = selectFooterView.findViewById(R.id.download_llyt);
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Stores the selected positions before the confirm dialog opens.
                        pendingDownloadIds.clear();
                        pendingDownloadIds.addAll(picListWorker.getSelectionManager().getSelectedItems());
                        showDownloadConfirm(picListWorker.getSelectedFiles(), null);
                        CommonUtils.trackUserEvent(hostActivity, "download_several_pic", null);
                    }
                });
                if (deleteButton == null)
                    deleteButton = selectFooterView.findViewById(R.id.delete_llyt);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        showDeleteConfirm(picListWorker.getSelectedFiles());
                        CommonUtils.trackUserEvent(hostActivity, "delete_several_pic", null);
                    }
                });
                if (moveButton == null)
                    moveButton = selectFooterView.findViewById(R.id.move_llyt);
                moveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        moveFiles(picListWorker.getSelectedFiles());
                        CommonUtils.trackUserEvent(hostActivity, "move_several_pic", null);
                    }
                });
                if (resaveButton == null)
                    resaveButton = selectFooterView.findViewById(R.id.resave_llyt);
                resaveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Skips the save when the worker does not exist yet.
                        if (picListWorker != null) {
                            saveToPersonalCloud(picListWorker.getSelectedFiles());
                            CommonUtils.trackUserEvent(hostActivity, "resave_several_pic", null);
                        }
                    }
                });
            }
            return selectFooterView;
        }

        public void refreshSelectHeader() {
            // Nothing to update until createFooterView has built the count bar.
            if (countHeaderView == null)
                return;
            // Looked up once and starts invisible; the scroll listener shows it once the headers
            // scroll away.
            if (titleText == null) {
                titleText = (TextView) countHeaderView.findViewById(R.id.title_tv);
                titleText.setVisibility(View.INVISIBLE);
            }
            // This local list shadows the fragment's fileList and holds only the selected items.
            List<FolderOrFile> fileList = picListWorker.getSelectedFiles();
            boolean hasContent = !fileList.isEmpty();
            if (!hasContent) {
                titleText.setText("选择文件");
            } else {
                titleText.setText(String.format("已选择%d个", fileList.size()));
            }

            if (selectHeaderView != null) {
                updateSelectTitle(fileList.size());
            }

            TextView selectAllButton = (TextView) countHeaderView.findViewById(R.id.select_tv);
            if (selectionManager.isAllSelected()) {
                selectAllButton.setText(R.string.unselect_all);
            } else {
                selectAllButton.setText(R.string.select_all);
            }

            // The actions stay disabled when nothing is selected or when any selected item is a
            // folder, such as the synthetic entry with id -10. These lines rely on createEmptyView
            // having already set the four buttons.
            if (FolderOrFileUtils.containsFolder(fileList) || !hasContent) {
                downloadButton.setEnabled(false);
                deleteButton.setEnabled(false);
                moveButton.setEnabled(false);
                resaveButton.setEnabled(false);
            } else {
                downloadButton.setEnabled(true);
                deleteButton.setEnabled(true);
                moveButton.setEnabled(true);
                resaveButton.setEnabled(true);
            }
        }

    }

    /**
     * Clears every selection before leaving the mode, collapses the header, redraws, tells
     * observers NORMAL and turns pull refresh back on. Before the adapter exists it does nothing.
     */
    private void exitSelectMode() {
        if (selectionManager != null) {
            selectionManager.setAllSelected(false);
            selectionManager.setSelectedState(false);
            hideSelectTitle();
            notifyDataSetChanged();
            dispatchSelectState(SelectionModeObserver.ItemMode.NORMAL);
            setRefreshEnabled(true);
        }
    }

    /**
     * Starts with a count of zero, tells observers EDIT and turns pull refresh off for as long as
     * selection lasts.
     */
    private void enterSelectMode() {
        if (selectionManager != null) {
            selectionManager.setSelectedState(true);
            updateSelectTitle(0);
            notifyDataSetChanged();
            dispatchSelectState(SelectionModeObserver.ItemMode.EDIT);
            setRefreshEnabled(false);
        }
    }

    /**
     * Notifies each observer in mObservers and skips the loop when that list is null.
     */
    private void dispatchSelectState(SelectionModeObserver.ItemMode mode) {
        if (mObservers != null) {
            for (SelectionModeObserver observer : mObservers) {
                observer.onModeChanged(mode);
            }
        }
    }

    /**
     * 确认下载
     *
     * @param fileList 待下载的文件列表
     */
    private void showDownloadConfirm(final List<FolderOrFile> fileList, final String toPath) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否下载", null);
        confirmDialog.setConfirmButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // While this global flag is set, the user is asked first on a non-Wi-Fi network.
                // Choosing to continue clears the flag so later transfers skip the prompt; the
                // other choice only queues the files.
                if (AppState.confirmMobileNetwork) {
                    NetChangeDialogActivity.showNonWifiConfirm(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //继续下载
                            AppState.confirmMobileNetwork = false;
                            downloadFiles(fileList, toPath, false);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //仅加入传输列表
                            downloadFiles(fileList, toPath, true);
                            CommonUtils.showToast(getActivity(), "添加到传输列表，未开始下载");
                        }
                    });
                } else {
                    downloadFiles(fileList, toPath, false);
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
     * 将文件加入下载列表下载文件
     *
     * @param fileList 待下载的文件列表
     * @param isOnly   仅加入传输列表，不立即开始下载
     */
    private void downloadFiles(final List<FolderOrFile> fileList, final String toPath, final boolean isOnly) {
        // Folders are dropped, so only files are downloaded.
        final List<com.cn21.ecloud.analysis.bean.File> files = FolderOrFileUtils.filterFiles(fileList);

        for (com.cn21.ecloud.analysis.bean.File file : files) {
            file.downloadType = 3;//图片下载类型
        }
        // On success the toast names the cache directory, or says the files were only queued, and
        // then the fly animation plays; both outcomes leave selection mode.
        TransferLauncher.DownloadCallback callback = new TransferLauncher.DownloadCallback() {
            @Override
            public void onDownloadComplete(boolean isSuccess) {
                if (isSuccess) {
                    String message = "文件下载完成后将保存到" + PathManager.getInstance().getUserCachePath(null) + "目录";
                    if (isOnly) {
                        message = "添加到传输列表，未开始下载";
                    }
                    CommonUtils.showToast(getActivity(), message);
                    startFlyAnimation(mListView, fileList);
                    exitSelectMode();
                } else {
                    Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                    exitSelectMode();
                }
            }
        };
        // requestParam.isHomeSpace tells the launcher which space the files come from, and isOnly
        // queues them without starting.
        TransferLauncher.create()
                .startDownload((BaseActivity) getActivity(), files, toPath, requestParam.isHomeSpace, callback, isOnly);

    }

    /**
     * 确认删除
     *
     * @param fileList 待删除的文件列表
     */
    private void showDeleteConfirm(final List<FolderOrFile> fileList) {
        // Stored in deleteDialog so the back key can close it.
        deleteDialog = new CloudMoreMenu(getActivity(), getActivity().getWindow().getDecorView());
        deleteDialog.addHeader("确认删除？", null);
        deleteDialog.addItem("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFiles(fileList);
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    /**
     * 删除文件
     *
     * @param fileList 待删除的文件列表
     */
    private void deleteFiles(final List<FolderOrFile> fileList) {
        // Splits the selection into files and folders, because the FileList holds them in separate
        // lists.
        FileList files = new FileList();
        for (int i = 0; i < fileList.size(); i++) {
            FolderOrFile folderOrFile = fileList.get(i);
            if (folderOrFile.isFile) {
                files.fileList.add(folderOrFile.nfile);
            } else {
                files.folderList.add(folderOrFile.nfolder);
            }
        }
        // The result passed to onPostExecute is treated as the list of items that were removed.
        fileLoader.getFileListInfo(files, new EmptyTaskCallback() {
            LoadingDialog indicator = null;

            @Override
            public void onPostExecute(Object result) {
                onDeleteSuccess((FileList) result);
            }

            @Override
            public void onPreExecute() {
                // Created once per delete; cancelling it leaves selection mode.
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
            public void onError(Exception cause) {
                // A finished or detached activity leaves no UI to update.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (indicator != null) {
                    indicator.dismiss();
                }
                // Server response errors get a feedback dialog; every other error goes through
                // showOperationError.
                if (cause != null && cause instanceof ECloudResponseException) {
                    CommonUtils.showFeedbackDialog(getActivity(), "删除文件失败", "服务器开小差了，删除文件失败");
                } else {
                    showOperationError(cause, "删除文件失败");
                }
            }

            public void onDeleteSuccess(FileList result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (indicator != null) {
                    indicator.dismiss();
                }
                if (result != null) {

                    CommonUtils.showTipDialog(getActivity(), "删除成功", Toast.LENGTH_LONG);
                    // Removes from the list only the items that appear both in the result and in
                    // the selection.
                    removeDeletedFiles(result, fileList);
                    ArrayList<Long> fileIds = new ArrayList<Long>();
                    for (int i = 0; i < result.fileList.size(); i++) {
                        fileIds.add(result.fileList.get(i).id);
                    }
                    // Announces the removed file ids on the "updatePicOrFileEvent" tag. This
                    // fragment listens on that tag too, so onUpdateEvent also runs for its own
                    // post.
                    if (fileIds.size() > 0) {
                        EventBus.getDefault().post(new UpdateDynamicEvent(3, "true", fileIds), "updatePicOrFileEvent");
                    }
                }
                // Leaves selection mode even when the result is null.
                exitSelectMode();
            }
        });
    }

    /**
     * Network failures are checked first, then the server reason codes, and otherwise the default
     * text is used. For example, reason 3 gives the file-not-found text, and reason 44 or 14 gives
     * the insufficient-permission text.
     */
    private void showOperationError(Exception cause, String defaultMessage) {
        String message = defaultMessage;
        if (NetworkUtils.isNetworkException(cause)) {
            message = "网络开小差了";
        } else if (cause != null && cause instanceof ECloudResponseException) {
            ECloudResponseException ecloudCause = (ECloudResponseException) cause;
            int reason = ecloudCause.getReason();
            if (reason == 44 || reason == 14) {
                message = "权限不足，操作中断";
            } else if (reason == 2) {
                message = "文件已存在";
            } else if (reason == 3) {
                message = "文件不存在";
            } else if (reason == 49) {
                message = "批量操作失败";
            } else if (reason == 32) {
                message = "您创建的群空间已达上限，无法继续创建";
            } else if (reason == 51) {
                message = "不能加密包括群空间的文件夹";
            } else if (reason == 52) {
                message = "文件夹已经属于一个群空间文件夹";
            } else if (reason == 53) {
                message = "文件夹已经包含了一个群空间文件夹";
            }
        }
        CommonUtils.showTipDialog(getActivity(), message, Toast.LENGTH_SHORT);
    }

    /**
     * Slides the menu panel out and animates its blank area away; menuView is removed from the
     * decor view only after the panel's animation ends.
     */
    private void dismissMenuAnimated() {
        final View decorView = getActivity().getWindow().getDecorView();
        final RelativeLayout rlyt = ((RelativeLayout) menuView.findViewById(R.id.menu_rlyt));
        rlyt.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(hostActivity, R.anim.bottom_view_out);
        // Fill-after keeps the panel in its end position until it is removed.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted to a later message rather than done inside the animation
                // callback, and the field is cleared with it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) decorView).removeView(menuView);
                        menuView = null;
                    }
                });
            }
        });
        rlyt.startAnimation(anim);

        final FrameLayout llyt = ((FrameLayout) menuView.findViewById(R.id.blank_llyt));
        llyt.clearAnimation();
        anim = AnimationUtils.loadAnimation(hostActivity, R.anim.blank_llyt_out);
        anim.setFillAfter(true);
        llyt.startAnimation(anim);
    }

    /**
     * Opens the picture viewer on the tapped file; with no live activity, a toast is shown on the
     * application context instead.
     */
    protected void openBigPic(com.cn21.ecloud.analysis.bean.File file) {
        if (getActivity() == null || getActivity().isFinishing()) {
            CommonUtils.showToast(ApplicationEx.app, "很抱歉，出错了");
            return;
        }
        // Only files of type 1 open the viewer; other types are ignored.
        if (file.type == 1) {
            List<com.cn21.ecloud.analysis.bean.File> refFileList = FolderOrFileUtils.filterFiles(fileList);
            // The viewer gets the type 1 files of the current list, so swiping moves through them.
            // The start index is the tapped file's position among them, or -1 if it is not there.
            ArrayList<com.cn21.ecloud.analysis.bean.File> filteredFiles = CommonUtils.filterFilesByType(refFileList, 1);
            for (com.cn21.ecloud.analysis.bean.File refFile : filteredFiles) {
                refFile.downloadType = 3;
            }

            ApplicationEx app = (ApplicationEx) getActivity().getApplication();
            String key = DisplayBigPicActivity.class.getName();
            // The list travels through the application object under the viewer's class name, and
            // only that key goes into the intent.
            app.putExtra(key, filteredFiles);
            Intent i = new Intent();
            i.putExtra("activeImageIndex", filteredFiles.indexOf(file));
            i.putExtra("imageListKey", key);
            i.putExtra("isBottomMenuDisable", fromPrivateZone);
            i.putExtra("isHomeSpace", requestParam.isHomeSpace);

            i.setClass(getActivity(), DisplayBigPicActivity.class);
            try {
                startActivity(i);
            } catch (Exception e) {
                // If the activity cannot start, the stored list is dropped so it does not stay in
                // the application.
                app.removeExtra(key);
            }
        }
    }

    @Override
    public void setPaddingTop(int top) {
        applyPaddingTop(top);
    }

    /**
     * Applies the padding at once when the list exists; otherwise it keeps the value in
     * pendingPaddingTop, which is saved with the instance state.
     */
    private void applyPaddingTop(int top) {
        if (mListView != null) {
            mListView.setPaddingTop(top);
        } else {
            pendingPaddingTop = top;
        }
    }

    /**
     * The parameter named fileList is the removal result and shadows the field, hence
     * this.fileList below. Each result item is matched to a selected item by kind and id, and that
     * selected entry is removed from the shown list.
     */
    private void removeDeletedFiles(FileList fileList, List<FolderOrFile> deletedFiles) {

        if (fileList == null) {
            return;
        }

        for (int i = 0; i < fileList.fileList.size(); i++) {
            com.cn21.ecloud.analysis.bean.File f = fileList.fileList.get(i);
            for (int j = 0; j < deletedFiles.size(); j++) {
                FolderOrFile folderOrFile = deletedFiles.get(j);
                if (folderOrFile.isFile && folderOrFile.nfile.id == f.id) {
                    this.fileList.remove(folderOrFile);
                    // Stops at the first match, because one result entry corresponds to one
                    // selected item.
                    break;
                }
            }
        }

        for (int i = 0; i < fileList.folderList.size(); i++) {
            Folder f = fileList.folderList.get(i);
            for (int j = 0; j < deletedFiles.size(); j++) {
                FolderOrFile folderOrFile = deletedFiles.get(j);
                if (!folderOrFile.isFile && folderOrFile.nfolder.id == f.id) {
                    this.fileList.remove(folderOrFile);
                    break;
                }
            }
        }
    }

    /**
     * The camera writes its photo straight to the file named here, and onActivityResult uploads
     * that file.
     */
    private void launchCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo's name is the camera path plus the current time in dateFormat plus ".jpg";
            // the Uri is kept so the upload can find it after the result arrives.
            cameraUri = Uri.fromFile(new java.io.File(PathManager.getInstance().getCameraPath() + dateFormat.format(new Date()) + ".jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, LAUNCH_CAMERA);

        } catch (Exception e) {
            // Any failure to start the camera becomes a toast instead of a crash.
            e.printStackTrace();
            Toast.makeText(getActivity(), "拍照功能调用失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result for the camera request code starts the upload.
        if (requestCode == LAUNCH_CAMERA && resultCode == Activity.RESULT_OK) {
            upload();
        }
    }

    private void upload() {
        // Same non-Wi-Fi prompt as for downloads: continuing clears the flag and uploads at once,
        // and the other choice only queues the file.
        if (AppState.confirmMobileNetwork) {
            NetChangeDialogActivity.showNonWifiConfirm(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.confirmMobileNetwork = false;
                    uploadFile(false);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadFile(true);
                }
            });
        } else {
            uploadFile(false);
        }

    }

    /**
     * Adds the captured photo to the shared transfer manager, aiming at the restored folder if one
     * is pending and otherwise at the current folder.
     */
    protected void uploadFile(boolean isOnly) {
        try {
            java.io.File pictureFile = new java.io.File(cameraUri.getPath());
            TransferManager transferManager = (TransferManager) SharedObjectStore.get("transfer");
            long targetFolderId = currentRequest.folderId;
            if (savedFolderId != -1) {//如果存在，则说明是被回收后，重建。需要特殊处理
                targetFolderId = savedFolderId;
                savedFolderId = -1;
            }
            // The returned id is positive when the task was added; zero or less is reported as the
            // file already being in the transfer list.
            long addSuccess = transferManager.addUpload(targetFolderId, pictureFile.getAbsolutePath(), pictureFile.getName());
            if (addSuccess <= 0) {
                CommonUtils.showTipDialog(getActivity(), pictureFile.getName() + "已存在传输列表", Toast.LENGTH_SHORT);
            } else {
                if (!isOnly) {
                    // Starts the new task right away unless the user chose only to queue it.
                    transferManager.resumeTask(addSuccess);
                    CommonUtils.showTipDialog(getActivity(), "照片" + pictureFile.getName() + "正在上传", Toast.LENGTH_LONG);
                } else {
                    CommonUtils.showTipDialog(getActivity(), "添加到传输列表，未开始上传", Toast.LENGTH_LONG);
                }
            }


        } catch (Exception e) {
            // Any failure in the steps above, for example a null cameraUri, ends in a generic
            // retry tip.
            e.printStackTrace();
            CommonUtils.showTipDialog(getActivity(), "上传失败，请稍后再试", -1);
        }
    }

    /**
     * Adds the select header only when both the list and the header exist; onCreateView calls this
     * before any adapter is set.
     */
    protected void addListHeader() {
        if (mListView != null && selectHeaderView != null)
            mListView.addHeaderView(selectHeaderView);
    }

    /**
     * @param selectCount 已选数量
     */
    private void updateSelectTitle(int selectCount) {
        // The header stays in the list, so showing it means giving it back a real height from
        // select_head_height, not adding it again.
        if (selectHeaderView != null && selectTitleLayout != null) {
            selectTitleLayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            linearParams.height = (int) getResources().getDimension(R.dimen.select_head_height);
            selectTitleLayout.setLayoutParams(linearParams);
        }
        if (selectTitleText != null) {
            // A count of zero or less shows the plain prompt; otherwise the count is formatted
            // into the text, so 5 shows five selected.
            if (selectCount <= 0) {
                selectTitleText.setText("选择文件");
            } else {
                selectTitleText.setText(String.format("已选择%d个", selectCount));
            }
        }
    }

    /**
     * Collapses the header to zero height and GONE so it takes no space in the list, and resets
     * its text.
     */
    private void hideSelectTitle() {
        if (selectHeaderView != null && selectTitleLayout != null) {
            selectTitleLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            linearParams.height = 0;
            selectTitleLayout.setLayoutParams(linearParams);
            selectTitleText.setText("选择文件");
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Closing an open delete prompt does not consume the key by itself; the checks below
        // decide the return value.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
        // Returns true when the key closed the menu or left selection mode, and false to let the
        // host handle it.
        if (menuView != null) {
            dismissMenuAnimated();
            return true;
        } else if (selectionManager != null && selectionManager.isSelectionMode()) {
            exitSelectMode();
            return true;
        }
        return false;
    }

    class ListRefreshListener implements XListView.RefreshListener {

        /**
         * Pull refresh reloads the first page of the starting query with the current sort
         * settings.
         */
        @Override
        public void onRefresh() {
            FileListQuery query = requestParam.copy();
            query.useCache = true;
            query.fromNetwork = false;
            query.orderBy = AppPreferences.getFileSortField(getActivity());
            query.descending = AppPreferences.isFileSortDescending(getActivity());
            loadList(query, new RefreshCallback(query));
            CommonUtils.trackUserEvent(hostActivity, "refresh_time_album", null);
        }

        @Override
        public void onLoadMore() {
            // listType acts as the page number: the next page is currentRequest's page plus one,
            // read without the cache.
            FileListQuery query = currentRequest.copy();
            query.listType += 1;
            query.fromNetwork = false;
            query.useCache = false;
            loadPage(query, new LoadMoreCallback(query));
        }
    }

    public void setItemLocation(int[] itemLocation) {
        this.itemLocation = itemLocation;
    }

    private void startFlyAnimation(final XListView listView, final List<FolderOrFile> files) {
        // Nothing plays without a target point set through setItemLocation.
        if (listView == null || itemLocation == null || files == null) {
            return;
        }
        if (files != null && files.size() > 0) {
            int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
            // The target's y is converted the same way as each image's start y, by subtracting the
            // status bar height.
            final int detY = itemLocation[1] - statusBarHeight;
            final int detX = itemLocation[0];
            playFlyAnimation(listView, files, detX, detY);
        }
    }

    private void playFlyAnimation(final XListView listView, final List<FolderOrFile> files, int detX, int detY) {
        // The images fly in a full-screen translucent window that takes neither focus nor touches
        // and lies over the activity.
        final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int statusBarHeight = CommonUtils.getStatusBarHeight(getActivity());
        final RelativeLayout animationView = new RelativeLayout(getActivity());
        wm.addView(animationView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT));
        flyAnimationDone = false;

        // Only rows currently on screen are scanned, so selected images that are scrolled out of
        // view have no view and do not fly.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View singleView = listView.getChildAt(i);
            if (singleView == null) {
                continue;
            }
            Object tag = singleView.getTag();
            if (tag instanceof CategoryPicListWorker.ImgsViewHolder) {
                CategoryPicListWorker.ImgsViewHolder holder = (CategoryPicListWorker.ImgsViewHolder) tag;
                CategoryPicListWorker.ImagesLine imageLine = holder.imageLine;
                if (imageLine == null) {
                    continue;
                }
                for (int j = 0; imageLine != null && j < imageLine.files.size(); j++) {
                    if (files.contains(imageLine.files.get(j))) {
                        // A line holds at most four image views; entries past the fourth are
                        // skipped.
                        final ImageView[] imageViews = {holder.showImg1, holder.showImg2, holder.showImg3, holder.showImg4};
                        if (j >= imageViews.length) {
                            continue;
                        }
                        ImageView targetView = imageViews[j];
                        int[] location = new int[2];
                        // The copy starts exactly over the thumbnail and uses its current drawable
                        // and size.
                        targetView.getLocationOnScreen(location);
                        Drawable bitmap = targetView.getDrawable();
                        int startX = location[0];
                        int startY = location[1] - statusBarHeight;
                        int width = targetView.getWidth();
                        int height = targetView.getHeight();
                        ImageView movingView = new ImageView(getActivity());
                        movingView.setScaleType(ImageView.ScaleType.FIT_XY);
                        movingView.setImageDrawable(bitmap);

                        RelativeLayout.LayoutParams movingParams = new RelativeLayout.LayoutParams(width, height);
                        movingParams.topMargin = startY;
                        movingParams.leftMargin = startX;
                        animationView.addView(movingView, movingParams);

                        // targetX and targetY lie a tenth of the width and height left of and
                        // above the start, and the move is the distance from that point to the
                        // target. For example, startX 100 and width 200 give targetX 80, so the
                        // copy moves detX − 80 across.
                        int targetX = startX - width / 10;
                        int targetY = startY - height / 10;

                        TranslateAnimation ta = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, detX - targetX, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, detY - targetY);
                        ta.setDuration(1500);
                        ta.setFillAfter(true);
                        // Shrinks to 0.2 of the size around the copy's own top-left corner, so
                        // that corner follows the translation.
                        ScaleAnimation sa = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                        sa.setDuration(1500);
                        sa.setFillAfter(true);
                        // Both parts run for 1500 ms with fill-after, shrinking and moving
                        // together and holding the end state until the window is removed.
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.setFillAfter(true);
                        animationSet.addAnimation(sa);
                        animationSet.addAnimation(ta);
                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Each image ends on its own, but the flag lets only the first end
                                // remove the overlay; the removal is posted, and any failure is
                                // logged.
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (!flyAnimationDone) {
                                                wm.removeView(animationView);
                                                flyAnimationDone = true;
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
                        movingView.clearAnimation();
                        // setAnimation starts the animation when the copy is next drawn in the
                        // overlay.
                        movingView.setAnimation(animationSet);
                    }
                }
            }
        }
    }

    /**
     * Handles one load-more page. It keeps its query so a successful result can update
     * currentRequest and a version error can trigger a reload.
     */
    class LoadMoreCallback extends EmptyTaskCallback {
        private FileListQuery query;

        public LoadMoreCallback(FileListQuery query) {
            this.query = query;
        }

        @Override
        public void onError(Exception cause) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // The server list has changed version, so everything loaded so far is reloaded as one
            // first page. For example, pageSize 30 with listType 3 reloads page 1 with 90 items,
            // through the cache.
            if (cause instanceof FileListVersionException) {
                FileListQuery newRequest = query.copy();
                newRequest.listType = 1;
                newRequest.pageSize = query.pageSize * query.listType;
                newRequest.fromNetwork = false;
                newRequest.useCache = true;
                loadPage(newRequest, new LoadMoreCallback(newRequest));
            } else {
                stopLoadingMore();
                showOperationError(cause, "加载更多失败");
            }
            // Server errors also add the tip header, whichever branch ran above.
            if (cause != null && cause instanceof ECloudResponseException) {
                showErrorHeader();
            }
        }

        @Override
        public void onPostExecute(Object result) {
            onLoadMoreSuccess((FileList) result);
        }

        public void onLoadMoreSuccess(FileList result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            stopLoadingMore();
            // The successful query becomes the base for the next onLoadMore.
            currentRequest = query.copy();
            boolean clearList = false;
            // A version reload (page 1) replaces the list and converts back to normal paging:
            // pageSize 90 with base 30 gives listType 3, and pageSize 100 gives 3 plus 1 = 4,
            // rounding the partial page up.
            if (query.listType == 1) {
                clearList = true;
                int factor = (query.pageSize % requestParam.pageSize == 0 ? 0 : 1);
                currentRequest.listType = query.pageSize / requestParam.pageSize + factor;
                currentRequest.pageSize = requestParam.pageSize;
            }
            List<FolderOrFile> srcFiles = FolderOrFileUtils.toFolderOrFiles(result);
            appendFiles(srcFiles, clearList);
            boolean isMoreAvailable = false;
            // A full page means more may follow: with pageSize 30, 30 items turn load-more on and
            // 12 items turn it off.
            if (srcFiles != null && srcFiles.size() >= query.pageSize) {
                isMoreAvailable = true;
            }
            setLoadMoreEnabled(isMoreAvailable);
            hideErrorHeader();//reset
        }
    }

    /**
     * Handles a first-page load from a refresh, a retry button or onActivityCreated; the result
     * replaces the whole list.
     */
    class RefreshCallback extends EmptyTaskCallback {
        private FileListQuery query;

        public RefreshCallback(FileListQuery query) {
            this.query = query;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Object result) {
            onRefreshSuccess((FileList) result);
        }

        @Override
        public void onError(Exception cause) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            stopRefreshing();
            if (cause != null && cause instanceof ECloudResponseException) {
                // With nothing listed, the list is swapped for the error layout; otherwise the
                // list stays and only the tip header is added.
                if (fileList.size() <= 0) {//没数据就直接显示服务错误，否则显示提示错误
                    hideErrorHeader();
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    if (mListView.getEmptyView() != null) {
                        mListView.getEmptyView().setVisibility(View.GONE);
                    }
                } else {
                    showErrorHeader();
                    mErrorLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            } else {
                // Other errors only show a toast and keep what is already on screen.
                if (NetworkUtils.isNetworkException(cause)) {
                    CommonUtils.showToast(getActivity(), "网络开小差了");
                } else {
                    CommonUtils.showToast(getActivity(), "加载失败");
                }
            }
            // Marks the failure for the next report in onResume.
            loadStatus = 0;
        }

        public void onRefreshSuccess(FileList result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            stopRefreshing();

            List<FolderOrFile> srcFiles = FolderOrFileUtils.toFolderOrFiles(result);
            appendFiles(srcFiles, true);
            // Unlike load-more, the query is copied after appendFiles here, so currentRequest
            // becomes the page just loaded.
            currentRequest = query.copy();
            // A query whose size differs from the base is mapped back to base-sized pages: 60 with
            // base 30 gives listType 2, and 70 gives 3.
            if (query.pageSize != requestParam.pageSize) {
                int factor = (query.pageSize % requestParam.pageSize == 0 ? 0 : 1);
                currentRequest.listType = query.pageSize / requestParam.pageSize + factor;
                currentRequest.pageSize = requestParam.pageSize;
            }

            boolean isMoreAvailable = false;
            if (srcFiles != null && srcFiles.size() >= query.pageSize) {
                isMoreAvailable = true;
            }
            setLoadMoreEnabled(isMoreAvailable);

            // With fromNetwork true, as on the first load, the refresh indicator starts right
            // after this result is shown, and the footers are turned off for it.
            if (query.fromNetwork) {
                int height = (int) hostActivity.getResources().getDimension(R.dimen.refresh_height);
                mListView.setFooterViewEnable(false);
                mListView.setNoDataFooter(false);
                mListView.startRefresh(height);
            }
            Logger2.info(TAG, "加载数据结束，来自缓存=" + query.fromNetwork);
            setRefreshTime(DateUtil.getCurrentDateTime());

            // The empty view is set up only after a load with fromNetwork false.
            if (!query.fromNetwork) {
                ensureEmptyView();
            }

            // An empty list shows the footer but turns pull refresh off; otherwise both are on.
            if (FamilyPictureFragment.this.fileList != null && FamilyPictureFragment.this.fileList.size() == 0) {
                mListView.setFooterViewEnable(true);
                mListView.setNoDataFooter(false);
                mListView.setPullRefreshEnable(false);
            } else {
                mListView.setFooterViewEnable(true);
                mListView.setPullRefreshEnable(true);
            }
            // A success clears any tip header, hides the error and empty layouts, and records a
            // good load for onResume.
            hideErrorHeader();//reset
            mErrorLayout.setVisibility(View.GONE);
            mEmptyLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            loadStatus = 1;
        }

    }

    /**
     * Builds the empty view once, with its own retry button, and adds it to the list's parent so
     * ListView.setEmptyView can switch between the two.
     */
    private void ensureEmptyView() {
        if (mListView.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
            ((TextView) emptyView.findViewById(R.id.empty_tip_tv)).setText("里面是空的\n快点上传照片吧");
            TextView refresh = (TextView) emptyView.findViewById(R.id.refresh_btn);
            refresh.setVisibility(View.VISIBLE);
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show();

                    FileListQuery query = requestParam.copy();
                    query.useCache = true;
                    query.fromNetwork = false;
                    query.orderBy = AppPreferences.getFileSortField(getActivity());
                    query.descending = AppPreferences.isFileSortDescending(getActivity());
                    loadList(query, new RefreshCallback(query));

                }
            });
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((LinearLayout) emptyView).setGravity(Gravity.CENTER_HORIZONTAL);
            ViewGroup root = (ViewGroup) mListView.getParent();
            // The view is added only when the list has a parent, but setEmptyView is called either
            // way.
            if (root != null) {
                root.addView(emptyView);
            }
            mListView.setEmptyView(emptyView);
        }
    }

    private void setRefreshTime(String now) {
        if (mListView != null)
            mListView.setRefreshTime(now);
    }


    /**
     * Drag-select callbacks act only in selection mode; a tap flips one position's selection and
     * redraws both the list and the header.
     */
    class TouchSelectListener implements DragSelectTouchListener.SelectionListener {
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
                selectionProvider.refreshSelectHeader();
            }
        }

    }


    /**
     * Forwards list scrolling and direction changes to the base class dispatchers.
     */
    class ScrollRefreshListener implements ScrollListener {

        @Override
        public void onScrolled(float dy) {
            dispatchScrolled(dy);
        }

        @Override
        public void onDirectionChanged(ScrollListener.ScrollDirection state) {
            dispatchDirection(state);
        }

    }

    /**
     * Disables the given button when the list is empty; otherwise it enables the button and enters
     * selection mode with a refreshed header.
     */
    public void onSelectAllClick(View view) {
        if (fileList.size() <= 0) {
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
            enterSelectMode();
            selectionProvider.refreshSelectHeader();
        }
    }

    /**
     * Enables the given button only while the list holds at least one item.
     */
    public void updateSelectButton(View view) {
        if (fileList.size() <= 0) {
            view.setEnabled(false);
        } else {
            view.setEnabled(true);
        }
    }

    /**
     * Copies the selected files from the family space to the user's personal cloud in a background
     * task tied to the activity. Folders are skipped and the source folder id is passed as null.
     */
    private void saveToPersonalCloud(final List<FolderOrFile> srcFiles) {
        final BaseActivity baseAty = ((BaseActivity) getActivity());
        long specialFamilyId = FamilySessionManager.getInstance().getFamilyId();
        Logger2.debug(TAG, "save from family: " + specialFamilyId);
        final ArrayList<Long> copyIds = new ArrayList<Long>();
        Long srcDirId = null;
        // Without a selection there is nothing to do, so no dialog or task starts.
        if (srcFiles == null || srcFiles.isEmpty()) {
            return;
        }
        for (FolderOrFile fof : srcFiles) {
            if (fof.isFile) {
                copyIds.add(fof.nfile.id);
            }
        }
        baseAty.autoCancel(new NetworkAsyncTask(baseAty) {
            private Exception saveException;
            public LoadingDialog progressDialog;

            @Override
            protected Object doInBackground(Object[] objs) {
                return saveInBackground(objs);
            }

            @Override
            protected void onPostExecute(Object result) {
                handleSaveResult((Boolean) result);
            }

            @Override
            protected void onPreExecute() {
                // Cancelling the progress dialog cancels the task, and onCancelled then closes the
                // dialog.
                progressDialog = new LoadingDialog(baseAty);
                progressDialog.setMessage("正在转存文件...");
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                });

                progressDialog.show();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                dismissProgress();
            }

            private void dismissProgress() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }

            // The arguments arrive in execute order: objs[0] is the file ids, objs[1] the source
            // folder id and objs[2] the family id. Any exception is kept for handleSaveResult and
            // reported as false.
            protected Boolean saveInBackground(Object... objs) {
                try {
                    ensureFamilyApi();
                    familyApi.saveToPersonalCloud(((Long) objs[2]).longValue(), (List) objs[0], (Long) objs[1]);
                    return true;
                } catch (Exception e) {
                    saveException = e;
                    e.printStackTrace();
                }
                return false;
            }

            // Runs after the task finishes: it closes the dialog, shows the error or the success
            // tip, leaves selection mode, and reports result 1 or 0.
            protected void handleSaveResult(Boolean success) {
                dismissProgress();
                if (!success) {
                    showSaveError(saveException, "save_as_personal_cloud",
                            "转存失败");
                } else {
                    ToastDialog toast = new ToastDialog(hostActivity);
                    toast.showResult(true, "文件已转存到\n\"个人文件/来自家庭共享\"");
                    toast.showWithDuration(2000L);
                    CommonUtils.trackUserEvent(hostActivity, "family_save_as_private_cloud", null);
                }
                exitSelectMode();
                HashMap<String, Object> params = new HashMap<>();
                params.put("result", success ? 1 : 0);
                CommonUtils.reportUserAction("shareToPersonalCloud", params);
            }
        }.executeOnExecutor(baseAty.getJITExcutor(), copyIds, srcDirId, specialFamilyId));
    }

    /**
     * Works like showOperationError but takes the operation into account. It also maps
     * ApiException reasons 15 and 10, and turns any unmapped server reason into the generic
     * unknown-server text.
     */
    private void showSaveError(Exception cause, String operation, String defaultMessage) {
        String message = defaultMessage;
        if (NetworkUtils.isNetworkException(cause)) {
            message = "网络开小差了";
        } else if (cause != null && cause instanceof ECloudResponseException) {
            ECloudResponseException ecloudCause = (ECloudResponseException) cause;
            int reason = ecloudCause.getReason();
            if (reason == 44 || reason == 14) {
                message = "权限不足，操作中断";
            } else if (reason == 2) {
                if ("save_as_personal_cloud".equalsIgnoreCase(operation)) {
                    message = getString(R.string.saveAs_result_fileNotFoundErrorMessage);
                } else {
                    message = "文件已存在";
                }
            } else if (reason == 3) {
                message = "文件不存在";
            } else if (reason == 49) {
                message = "批量操作失败";
            } else if (reason == 32) {
                message = "您创建的群空间已达上限，无法继续创建";
            } else if (reason == 51) {
                message = "不能加密包括群空间的文件夹";
            } else if (reason == 52) {
                message = "文件夹已经属于一个群空间文件夹";
            } else if (reason == 53) {
                message = "文件夹已经包含了一个群空间文件夹";
            } else {
                message = CommonUtils.getServerUnknownError();
            }
        } else if (cause != null && cause instanceof ApiException) {
            ApiException ecloudCause = (ApiException) cause;
            int reason = ecloudCause.getReason();
            if (reason == 15) {
                if ("save_as_personal_cloud".equalsIgnoreCase(operation)) {
                    message = "已经转存过啦~";
                } else {
                    message = "文件已存在";
                }
            } else if (reason == 10) {
                message = "文件不存在";
            }
        }

        // When a save fails with a server error that maps to the unknown text, a feedback dialog
        // replaces the tip.
        if (cause != null && cause instanceof ECloudResponseException && CommonUtils.isUnknownServerError(message)) {
            if ("save_as_personal_cloud".equalsIgnoreCase(operation)) {
                CommonUtils.showFeedbackDialog(hostActivity, "转存文件失败", "服务器开小差了，转存文件失败");
                return;
            }
        }
        CommonUtils.showTipDialog(hostActivity, message, Toast.LENGTH_SHORT);
    }


    /**
     * 移动文件
     *
     * @param fileList 待移动的文件列表
     */
    private void moveFiles(final List<FolderOrFile> fileList) {
        // Ids of all selected items, files and folders alike, used for the target check and for
        // the count shown in the picker.
        final List<Long> itemIds = FolderOrFileUtils.getItemIds(fileList);

        PathPickerLauncher launcher = new PathPickerLauncher();
        com.cn21.ecloud.common.pathpicker.PathPickerLauncher.PickerParams params = launcher.new PickerParams();
        params.context = hostActivity;
        params.pathType = com.cn21.ecloud.common.pathpicker.PathPickerLauncher.PathType.CLOUD;
        params.buttonText = "移动";
        params.prefixText = "MOVE";
        params.title = "title";
        // The picker is rooted at the folder id from getSessionTime and titled with the app name.
        params.rootFolderId = FamilySessionManager.getInstance().getSessionTime();
        params.rootFolderName = AppState.appName;

        params.num = "" + itemIds.size();
        params.isHomeSpace = true;

        PathPickerLauncher.launch(params, new PathPickerLauncher.PathCallback() {

            @Override
            public void onResult(Object data) {
                Folder target = (Folder) data;
                if (target != null) {
                    boolean canMove = true;

                    // The move is refused when the first item is a file already in the target
                    // folder, or when the target is itself one of the selected items.
                    if (fileList.get(0).isFile && fileList.get(0).nfile.folderId == target.id) {
                        canMove = false;
                        CommonUtils.showTipDialog(hostActivity, "不能移动到文件所在目录", -1);
                    } else {
                        canMove = true;
                        for (int i = 0; i < itemIds.size(); i++) {
                            long fileId = itemIds.get(i);
                            if (target.id == fileId) {
                                canMove = false;
                                CommonUtils.showTipDialog(hostActivity, "不能移动到文件目录或者子目录", -1);
                            }
                        }
                    }

                    if (canMove) {
                        moveToFolder(fileList, target.id);
                    }
                }
            }
        });

    }

    /**
     * Moves the items to targetId through fileLoader.loadFileListPage. The progress dialog is not
     * cancelable, and a successful move leaves selection mode.
     */
    public void moveToFolder(final List<FolderOrFile> fileList, long targetId) {
        FileList files = FolderOrFileUtils.toFileList(fileList);
        fileLoader.loadFileListPage(files, targetId, new EmptyTaskCallback() {
            LoadingDialog progressDialog = null;

            @Override
            public void onPostExecute(Object result) {
                onMoveSuccess((FileList) result);
            }

            @Override
            public void onPreExecute() {
                progressDialog = new LoadingDialog(hostActivity);
                progressDialog.setCancelable(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        exitSelectMode();
                        dialog.dismiss();
                    }
                });
                progressDialog.show();
            }


            @Override
            public void onError(Exception cause) {
                if (hostActivity == null || hostActivity.isFinishing()) {
                    return;
                }
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Unknown server errors get a feedback dialog; every other error gets a toast with
                // the derived message.
                String message = CommonUtils.getNetworkErrorMessage(hostActivity, cause);
                if (CommonUtils.isUnknownServerError(message)) {
                    CommonUtils.showFeedbackDialog(hostActivity, "移动文件失败", "服务器开小差了，移动文件失败");
                } else {
                    CommonUtils.showToast(hostActivity, message);
                }
            }

            public void onMoveSuccess(FileList result) {
                if (hostActivity == null || hostActivity.isFinishing()) {
                    return;
                }
                if (progressDialog != null)
                    progressDialog.dismiss();

                if (result != null) {
                    CommonUtils.showToast(hostActivity, "移动成功");

                }
                exitSelectMode();
            }
        });
    }

    /**
     * Receives the camera permission result: true launches the camera, false shows a tip. The
     * fragment stays registered until onDestroy.
     */
    @Subscriber
    public void onEventMainThread(boolean event) {
        if (event) {
            launchCamera();
        } else {
            Toast.makeText(getActivity(), "需要授予拍照权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void showErrorHeader() {
        // The header is added at most once; the flag blocks a second add, and the music controller
        // is told that a header arrived.
        if (mListView != null && errorTipHeader != null && !errorHeaderShown) {
            mListView.addHeaderView(errorTipHeader);
            errorHeaderShown = true;
            musicController.onListHeaderAdded();
        }
    }

    private void hideErrorHeader() {
        // Removes the header only when it is attached, so repeated successful loads can call this
        // harmlessly.
        if (mListView != null && errorTipHeader != null && errorHeaderShown) {
            mListView.removeHeaderView(errorTipHeader);
            errorHeaderShown = false;
        }
    }

    @Subscriber(tag = "updatePicOrFileEvent")
    public void onUpdateEvent(UpdateDynamicEvent event) {
        Logger2.info(TAG, "EventBus通知更新时刻照片");
        // Event code 3 carries removed file ids, which are dropped from the list before the
        // adapter refreshes. This also runs for the fragment's own delete posts, after
        // removeDeletedFiles has already taken those items out.
        if (event.eventCode == 3) {
            CommonUtils.removeFoldersOrFilesById(fileList, event.fileList);
            picListWorker.setData(fileList);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles clicks from list cells: in selection mode a tap toggles that picture, and otherwise
     * it opens the viewer.
     */
    class PicItemListener implements CategoryPicListWorker.ItemClickListener {

        @Override
        public void onImageClick(FolderOrFile ff, int posInList) {
            if (FamilyPictureFragment.this.selectionManager.isSelectionMode()) {
                boolean selected = FamilyPictureFragment.this.selectionManager.isSelected(posInList);
                FamilyPictureFragment.this.selectionManager.setItemSelected(posInList, !selected);
                notifyDataSetChanged();
                selectionProvider.refreshSelectHeader();
            } else {
                openBigPic(ff.nfile);
            }
        }

        @Override
        public void onDateSelect(int posInList) {
            // The selection manager must be a GroupedSelection. Tapping a date selects its whole
            // group, unless the group is already fully selected, in which case it clears the
            // group.
            GroupedSelection manager = (GroupedSelection) FamilyPictureFragment.this.selectionManager;
            boolean selected = manager.isGroupAllSelected(posInList);
            manager.setGroupSelected(posInList, !selected);
            notifyDataSetChanged();
            selectionProvider.refreshSelectHeader();
        }

    }

}
