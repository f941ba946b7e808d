/*
 * Shows one folder of a cloud file space as a pull-to-refresh list, and runs file actions on the
 * listed items: open, download, delete, move, rename and save-to-personal-cloud. Data comes in
 * pages from a FileOperator. RefreshCallback replaces the shared fileList and LoadMoreCallback
 * appends to it; both then set requestParam, which later refreshes, page loads, uploads and folder
 * navigation read. fileList is drawn by a CloudFileListWorker behind a ListWorkerAdapter, both
 * created lazily in notifyDataSetChanged. Item taps come back through FileItemActionListener.
 * ListActionBar supplies the views for the overflow menu and for selection mode. EventBus
 * subscribers reload or patch the list after folder creation, copies into the space, deletions and
 * uploads finished elsewhere; onCreate and onDestroy register and unregister them as a pair.
 */
package com.cn21.ecloud.filemanage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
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
import android.widget.AdapterView;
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

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.a.transfer.TransferTarget;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.DebugConfig;
import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.bean.UpdateDynamicEvent;
import com.cn21.ecloud.bean.UpdateFolderEvent;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.cache.FileListCache;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.base.ScrollListener;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.SelectionModeObserver.ItemMode;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.CreateFolderAcitivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.PaddingTopListener;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.family.home.SelectGatewayActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.family.service.music.MusicPlayerHelper;
import com.cn21.ecloud.family.service.music.PlaybackRecord;
import com.cn21.ecloud.family.zxing.activity.CaptureActivity;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.api.FileOperator;
import com.cn21.ecloud.filemanage.api.impl.FileOperationAgent;
import com.cn21.ecloud.filemanage.error.FileListVersionException;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils.MenuItem;
import com.cn21.ecloud.filemanage.ui.listworker.CloudFileListWorker;
import com.cn21.ecloud.filemanage.ui.listworker.CloudFileListWorker.FileActionListener;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.AdBanner;
import com.cn21.ecloud.support.FileRenamer;
import com.cn21.ecloud.support.FolderActionHelper;
import com.cn21.ecloud.support.FolderRenamer;
import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.support.TransferLauncher;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.ToastDialog;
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
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.PathStack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Back presses are taken first by an open bottom menu and then by selection mode. A top padding
 * set before the list view exists is held in pendingPaddingTop until onCreateView applies it.
 */
public class HomeCloudFileFragment extends BaseFileFragment implements BackPressHandler, PaddingTopListener
{

    private static final String TAG = "HomeCloudFileFragment";

    /**
     * Query passed in through the fragment arguments. Every full reload starts from a copy of it,
     * and its folderId decides whether the home-level title, banner and music header are used.
     * Only onNewIntent changes it after onCreate.
     */
    private FileListQuery initialRequestParam;

    private AdBanner adView;

    /**
     * Single list shared with CloudFileListWorker by reference, so each change to it must be
     * followed by notifyDataSetChanged before the adapter sees it.
     */
    protected final List<FolderOrFile> fileList = new ArrayList<FolderOrFile>();

    /**
     * Folder id restored from saved state under "savedCurFolderId"; uploadCameraPhoto uses it once
     * in place of the current folder and resets it to -1, which means none.
     */
    private long savedFolderId = -1;

    /**
     * These three stay null until the first notifyDataSetChanged call builds them, so code that
     * runs before the first load checks selectionManager for null.
     */
    protected ListWorkerAdapter fileAdapter;
    protected SelectionState selectionManager;
    protected CloudFileListWorker listWorker;
    /**
     * Query of the listing now on screen, replaced by a copy of the request after each successful
     * load. listType works as the page number reached so far and pageSize as the size of one page;
     * onLoadMore and the sort reload both derive their requests from these two.
     */
    protected FileListQuery requestParam;

    @InjectView(R.id.file_title) protected TextView mTitleView;
    @InjectView(R.id.listview) protected XListView mListView;
    
    @InjectView(R.id.feeding_back) protected TextView mFeedingBackBtn;
    @InjectView(R.id.empty_layout)
    protected RelativeLayout mEmptyLayout;
    @InjectView(R.id.empty_btn)
    protected TextView mEmptyBtn;
    @InjectView(R.id.refresh_btn)
    protected TextView mRefreshBtn;
    @InjectView(R.id.service_error_layout) protected LinearLayout mServiceErrorLayout;
    /**
     * Created lazily by the empty and refresh buttons and dismissed by RefreshCallback on success
     * or error.
     */
    private LoadingDialog loadingDialog;

    private View errorTipHeader;
    /**
     * Last first-visible position reported by onScroll, updated only for the getSessionTime()
     * folder. ListActionBar compares it with the header count to choose which title view gets the
     * selection text.
     */
    private int firstVisibleItem = 0;
    private View titleHeaderView;
    private TextView familyTitleText;
    /**
     * Last value posted on "updateFamilyTitleName", so onScroll posts only when visibility of the
     * title changes and not on every scroll frame.
     */
    private boolean titleShownState = true;
    
    private Context mContext;

    private MusicPlayerHelper musicPlayerHelper = null;
    
    protected FileOperator fileLoader;


    /**
     * Guards showErrorHeader and hideErrorHeader so errorTipHeader is added to the list at most
     * once and removed only when present.
     */
    private boolean errorHeaderShown = false;
    
    boolean isOpen = false;

    /**
     * Whether a further page may exist: set after each load from the size of the result, and also
     * captured from the list's load-more state whenever selection mode is entered.
     */
    private boolean hasMorePages = false;

    private Handler mHandler;

    private PathStack stateCallback;

    /**
     * Values of -1 mean nothing stored; both are restored in onCreate and applied in onCreateView
     * once mListView exists.
     */
    private int pendingPaddingTop = -1;
    private int outlineBottomMargin = -1;

    private boolean isFromPrivateZone = false;

    /**
     * Adapter positions of the items in the current download, read by playDownloadAnimation to
     * find which visible rows to animate.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Location of the photo for the camera upload; saved as a path string in onSaveInstanceState
     * and parsed back in onCreate.
     */
    private Uri cameraUri = null;

    /**
     * Bottom menu overlay attached to the window's decor view; non-null exactly while a menu is
     * shown or being shown.
     */
    private View moreMenuView;

    /**
     * Created with the fragment so getDataSource can hand it out before any view exists.
     */
    private ListActionBar actionBar = new ListActionBar();

    /**
     * Adds the ad container as a list header when a banner exists. It then removes the title
     * header and re-adds it only for the getSessionTime() folder, so repeated calls do not stack a
     * second title header.
     */
    protected void updateHeaderViews() {
        if(adView != null){
            mListView.addHeaderView(adView.getAdContainer());
            if(musicPlayerHelper!=null){
            	musicPlayerHelper.refreshHeader();
            }
        }

        if(titleHeaderView != null){
            mListView.removeHeaderView(titleHeaderView);
            if(initialRequestParam.folderId == FamilySessionManager.getInstance().getSessionTime())
                mListView.addHeaderView(titleHeaderView);

        }
    }

    /**
     * Restores the list padding, margin, saved folder id and camera URI from saved state, then
     * builds the queries and the loader from the arguments. The arguments must hold a
     * FileListQuery under "RequestParam": with none there, copy() throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pendingPaddingTop = savedInstanceState.getInt("mListViewPendingPaddingTop");
            outlineBottomMargin = savedInstanceState.getInt("mListViewOutlineBottomMargin");
            savedFolderId = savedInstanceState.getLong("savedCurFolderId", -1);
            String cameraUri = savedInstanceState.getString("mCameraUploadUri");
            if (!TextUtils.isEmpty(cameraUri)){
                this.cameraUri = Uri.parse(cameraUri);
            }
        }
        // Created on the thread running onCreate, the main thread, and used later to delay
        // openFolder after a new folder is added.
        mHandler = new Handler();

        initialRequestParam = (FileListQuery)getArguments().getSerializable(
                "RequestParam");
        // A separate copy, so that navigating, paging or re-sorting through requestParam never
        // alters the initial query.
        requestParam = initialRequestParam.copy();

        isFromPrivateZone = getArguments().getBoolean("isFromPrivateZoon", false);

        BaseActivity context = (BaseActivity)getActivity();

        // The activity must be a BaseActivity. Loads go through its serial executor and
        // auto-cancel controller, and the home-space flag of the initial query picks the space the
        // agent talks to.
        fileLoader = new FileOperationAgent(context.getSerialExecutor(),
                context.getAutoCancelController(), initialRequestParam.isHomeSpace);

        boolean needBanner= getArguments().getBoolean("banner", false);
        // A banner is created only when the "banner" argument is set, the query is for the home
        // space and its folder is the getSessionTime() folder.
        if (needBanner && initialRequestParam.isHomeSpace && initialRequestParam.folderId == FamilySessionManager.getInstance().getSessionTime()) {
            Logger2.debug(TAG, "init ad...");
        	adView = new AdBanner(getActivity(), new AdBanner.AdClickListener() {
                @Override
                public void onClickAd(int action, String adId) {

                }
            });
            adView.onCreate();
        }

        // Registration lets the @Subscriber methods below receive tagged events; onDestroy
        // unregisters, so the pair spans the whole fragment life.
        EventBus.getDefault().register(this);

    }

    /**
     * Builds the list view and its headers, empty-state buttons and music helper, then shows the
     * last refresh time of the folder. Loading itself starts later in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root,
            Bundle savedInstanceState) {

        if(adView != null){
            adView.loadAd();
        }

	    mContext = getActivity();
        View view = inflater.inflate(R.layout.file_list, null);

        // Injection fills the @InjectView fields and must run before any of them is touched below.
        ButterKnife.inject(this, view);

        // The title header exists only for the getSessionTime() folder; updateHeaderViews,
        // onScroll and ListActionBar all test for that same folder before using it.
        if(initialRequestParam.folderId == FamilySessionManager.getInstance().getSessionTime()) {

            titleHeaderView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_list_title_header_layout, null, false);
            familyTitleText = (TextView) titleHeaderView.findViewById(R.id.dynamic_family_title_tv);
            familyTitleText.getPaint().setFakeBoldText(true);
            familyTitleText.setText("\u6587\u4ef6");
        }

        // Pull-to-refresh and load-more gestures reach ListRefreshListener, and scroll direction
        // and fraction reach ListScrollListener.
        mListView.setXListViewListener(new ListRefreshListener());
        mListView.addObserver(new ListScrollListener());
        // Load-more stays off until a finished load decides, from the size of the result, whether
        // another page may exist.
        mListView.setPullLoadEnable(false);
        // Headers are added here, before notifyDataSetChanged sets the real adapter; on older
        // platform versions ListView rejects addHeaderView once an adapter is set.
        updateHeaderViews();
        mListView.setAdapter(null);
        mListView.setFooterDividersEnabled(false);
        mListView.setFooterViewEnable(false);
        mListView.setNoDataFooter(false);
        // Tracks the first visible row to post whether the home-level title is visible, and in
        // selection mode keeps the selection title in the matching view.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(initialRequestParam.folderId != FamilySessionManager.getInstance().getSessionTime())
                    return;

               HomeCloudFileFragment.this.firstVisibleItem = firstVisibleItem;
                if(selectionManager != null && selectionManager.isSelectionMode()){
                    actionBar.updateSelectTitle();
                }else {

                    // The title counts as shown once the first visible index passes the header
                    // count minus two. For example, with 3 headers it is shown from index 2 on.
                    final boolean isShown = firstVisibleItem > mListView.getHeaderViewsCount() - 2;

                   // Posting only on change keeps one event per transition; titleShownState
                   // records what was last posted.
                   if(titleShownState != isShown) {
                        EventBus.getDefault().post(isShown, "updateFamilyTitleName");
                       titleShownState = isShown;
                    }
                }
            }
        });
        // Applies a padding set through setPaddingTop before this view existed, or one restored
        // from saved state.
        if (pendingPaddingTop != -1) {
            mListView.setPaddingTop(pendingPaddingTop);
        }
        if (outlineBottomMargin != -1) {
            mListView.setOutlineBottomMargin(outlineBottomMargin);
        }
        // The feedback button and the error header both open the same feedback page.
        mFeedingBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(mContext);
            }
        });
        // Reloads from the initial query with cache enabled and the stored sort, behind a loading
        // dialog that RefreshCallback dismisses.
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(loadingDialog==null){
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.show();
                // Built from initialRequestParam, so it lists the initial folder and not one
                // opened in place through openFolder.
                FileListQuery request = initialRequestParam.copy();
                request.useCache = true;
                request.fromNetwork = false;
                request.orderBy = AppPreferences.getFileSortField(getActivity());
                request.descending = AppPreferences.isFileSortDescending(getActivity());
                loadFiles(request, new RefreshCallback(request));
            }
        });
		// Inflated once per view; showErrorHeader and hideErrorHeader add it to the list and take
		// it off.
		errorTipHeader = LayoutInflater.from(mContext).inflate(R.layout.error_tip_header, null);
        ((TextView) (errorTipHeader.findViewById(R.id.error_tip_tv)))
                .setText("\u6587\u4ef6\u5237\u4e0d\u51fa\u6765\uff1f\u70b9\u51fb\u53cd\u9988>");
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
		// A tap on the tip opens feedback and also removes the header, whereas the close button
		// only removes it.
		errorTipHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonUtils.openFeedbackPage(mContext);
				hideErrorHeader();
			}
		});
        errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorHeader();
            }
        });
        // Same reload as the refresh button. NoMultiClickListener keeps rapid taps from starting
        // several loads.
        mEmptyBtn.setVisibility(View.VISIBLE);
        updateTitleView();
        mEmptyBtn.setOnClickListener(new NoMultiClickListener() {

            @Override
            public void onNoMultiClick(View view) {
                if(loadingDialog==null){
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.show();
                FileListQuery request = initialRequestParam.copy();
                request.useCache = true;
                request.fromNetwork = false;
                request.orderBy = AppPreferences.getFileSortField(getActivity());
                request.descending = AppPreferences.isFileSortDescending(getActivity());
                loadFiles(request, new RefreshCallback(request));
            }
        });
        // The music header exists only for the getSessionTime() folder; onDestroyView releases it
        // and the next onCreateView makes a new one.
        if (initialRequestParam != null && initialRequestParam.folderId == FamilySessionManager.getInstance().getSessionTime()) {
            musicPlayerHelper = new MusicPlayerHelper(mContext, mListView);
            musicPlayerHelper.init();
            musicPlayerHelper.attach();
        }

        // Shows the refresh time kept in the cache history for the current folder, or the current
        // time when no history exists.
        FileListHistory history = FileListCache.getCloud(getActivity()).getHistory(requestParam.folderId);
        if(history!=null){
            setRefreshTime(history.lastRefreshTime);
        }else {
            setRefreshTime(DateUtil.getCurrentDateTime());
        }

        return view;
    }

    /**
     * Starts the first load only once the activity exists, since the callbacks use getActivity().
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // fromNetwork true makes RefreshCallback, after showing this result, start the list's
        // pull-refresh with the refresh header offset.
        FileListQuery fileListQuery = initialRequestParam.copy();
        fileListQuery.fromNetwork = true;
        loadFiles(fileListQuery, new RefreshCallback(fileListQuery));
    }


    /**
     * Saves the pending padding, the margin and the camera URI path so that a recreated fragment
     * can keep an upload started before recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putInt("mListViewPendingPaddingTop", pendingPaddingTop);
    	outState.putInt("mListViewOutlineBottomMargin", outlineBottomMargin);
        // Only the path is saved, and onCreate rebuilds the Uri from it with Uri.parse.
        if (cameraUri != null)
    	    outState.putString("mCameraUploadUri", cameraUri.getPath());
    }
    
    /**
     * Releases the music helper with the view because it holds mListView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(musicPlayerHelper!=null){
        	musicPlayerHelper.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A home change resets the folder of the initial query and of the current one, which later
        // refreshes use, and clears the list before refreshing.
        if(intent.getBooleanExtra("isChangeHome", false)){
            initialRequestParam.folderId = FamilySessionManager.getInstance().getSessionTime();
            requestParam.folderId = initialRequestParam.folderId;
            // Removes the old empty view before the list is cleared, so it does not show while the
            // new home loads.
            if(mListView.getEmptyView() != null){
                mListView.getEmptyView().setVisibility(View.GONE);
                mListView.setEmptyView(null);
            }
            setLoadMoreEnabled(false);
            fileList.clear();
            notifyDataSetChanged();
            // The refresh header height is passed as the offset so the list opens with the refresh
            // header in view.
            int offsetRefreshHeight = (int) mContext.getResources().getDimension(R.dimen.refresh_height);
            mListView.startRefresh(offsetRefreshHeight);
        }
    }

    /**
     * The top title shows fixed text, in bold, only for the getSessionTime() folder and is hidden
     * in any other folder.
     */
    private void updateTitleView() {
        if(initialRequestParam.folderId == FamilySessionManager.getInstance().getSessionTime()){
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.getPaint().setFakeBoldText(true);
            mTitleView.setText("\u6587\u4ef6");
        }else {
            mTitleView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Stores the PathStack the host passes in.
     */
    public void setStateCallback(PathStack pathCallback) {
        stateCallback = pathCallback;
    }
    
    /**
     * Both load paths pass the query's own folderId, so the folder loaded is always the one set in
     * the given query.
     */
    private void loadFiles(FileListQuery params, TaskCallback<FileList> callback){
        fileLoader.loadFileList(params.folderId, params, callback);
    }
    
    /**
     * Used by the load-more path and by the retry in LoadMoreCallback.
     */
    private void loadFilesPage(FileListQuery params, TaskCallback<FileList> callback){
        fileLoader.loadFileList(params.folderId, params, callback);
    }

    private void stopRefreshAnimation() {
        mListView.stopRefresh();
    }

    private void stopLoadMoreAnimation() {
        mListView.stopLoadMore();
    }

    /**
     * The footer is kept on in both cases: with more pages it offers load-more, without them it
     * shows the no-data footer.
     */
    private void setLoadMoreEnabled(boolean hasPages) {
        mListView.setPullLoadEnable(hasPages);
        mListView.setFooterViewEnable(true);
        mListView.setNoDataFooter(!hasPages);
    }
    
    private void setPullRefreshEnabled(boolean enabled) {
        mListView.setPullRefreshEnable(enabled);
    }

    /**
     * With isFirstPage the old items are dropped before the new ones are added. On the first page
     * of folder -11 with sortField 0, a Folder with id -10 is put first, ahead of the server
     * items.
     */
    private void appendFiles(List<FolderOrFile> files, boolean isFirstPage) {
        if (isFirstPage) {
            fileList.clear();

            // This inserted item is the one openFolder checks for id -10 in folder -11.
            if(requestParam.folderId == -11 && requestParam.sortField == 0){
                Folder privateFolder = new Folder();
                privateFolder.id = -10;
                privateFolder.name = "\u79c1\u5bc6\u7a7a\u95f4";
                FolderOrFile folderOrFile = new FolderOrFile(privateFolder,null,false);
                fileList.add(folderOrFile);
            }
        }
        if (files != null) {
            fileList.addAll(files);
        }
        notifyDataSetChanged();
        // notifyDataSetChanged runs first, so selectionManager exists here even on the very first
        // load.
        if (selectionManager.isSelectionMode()) {
            actionBar.refreshFooterState();
        }
    }

    /**
     * On the first call builds the list worker, its adapter and the selection state, and wires the
     * list's clicks to the worker. Later calls hand the worker the list again and refresh the
     * adapter.
     */
    private void notifyDataSetChanged() {

        // On this first branch setHomeFiles gets true; later calls pass the home-space flag of the
        // initial query instead.
        if (fileAdapter == null) {
            this.listWorker = new CloudFileListWorker(this.getActivity(),fileList, new FileItemActionListener());

            this.listWorker.setHomeFiles(fileList,true);
            this.fileAdapter = new ListWorkerAdapter(this.listWorker);
            this.selectionManager = this.listWorker.getSelection();
            // Items opened from the private zone get no share action.
            this.listWorker.setShareEnabled(!isFromPrivateZone);
            mListView.setAdapter(fileAdapter);
            mListView.setOnItemClickListener(this.listWorker);
            mListView.setOnItemLongClickListener(this.listWorker);
        } else {
            // Resets the worker's view of fileList on each change before the adapter redraws.
            this.listWorker.setHomeFiles(fileList,initialRequestParam.isHomeSpace);
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The host asks for its header, footer and menu views here; ListActionBar builds them lazily.
     */
    @Override
    public ViewFactory getDataSource() {
        return this.actionBar;
    }

    /**
     * Leaves selection mode by clearing every selection and the selection state, redraws, tells
     * observers NORMAL, re-enables pull refresh and puts back the fixed title. Does nothing before
     * the first load has created selectionManager.
     */
    private void resetSelectionMode() {
        if(selectionManager != null){
            selectionManager.setAllSelected(false);
            selectionManager.setSelectedState(false);

            notifyDataSetChanged();
            dispatchSelectState(ItemMode.NORMAL);
            setPullRefreshEnabled(true);

            if(familyTitleText != null){
                familyTitleText.setText("\u6587\u4ef6");
            }
        }
    }

    /**
     * Enters selection mode, redraws and tells observers the given mode. It records whether
     * load-more was enabled into hasMorePages and turns off pull refresh so a reload cannot
     * replace the items being selected. refreshFooterState calls this again on each selection
     * change, so observers get SELECTED or NO_SELECT as the count changes.
     */
    private void setSelectionState(ItemMode mode) {
        if(selectionManager != null){
            selectionManager.setSelectedState(true);
            notifyDataSetChanged();
            dispatchSelectState(mode);
            // Read before pull refresh is disabled.
            hasMorePages = mListView.getPullLoadEnable();

            setPullRefreshEnabled(false);
        }
    }

    /**
     * mObservers comes from the base class; each observer gets the mode in list order.
     */
    private void dispatchSelectState(ItemMode mode) {
        if(mObservers != null){
            for (SelectionModeObserver observer : mObservers) {
                observer.onModeChanged(mode);
            }
        }
    }

    /**
     * When gateway download is enabled, the user first picks a target from a bottom menu. The
     * first menu choice hands the item ids to SelectGatewayActivity with request code 101, and
     * onActivityResult then leaves selection mode. Any other choice, or the flag being off, goes
     * to the normal download confirm.
     */
    private void downloadFiles(final List<FolderOrFile> files, final String targetFolder) {
        if(DebugConfig.gatewayDownloadEnabled){
            final List<MenuItem> menuLists = FolderOrFileUtils.buildHomeDownloadMenu();
            final CornerListView listView = showMoreMenu(menuLists);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The menu list can report positions outside its items, such as header rows;
                    // those clicks are ignored.
                    if (i < 0 || i >= menuLists.size())
                        return;

                    hideMoreMenu();
                    MenuItem action = menuLists.get(i);
                    // The menu is hidden before the chosen action runs, so either path starts with
                    // the overlay already leaving.
                    if(action == FolderOrFileUtils.MenuItem.MENU_HOME_DOWN_YUEME){

                        List<Long> idList=  FolderOrFileUtils.getItemIds(files);
                        // The ids travel as a long[] extra, so the List<Long> is unboxed into an
                        // array one element at a time.
                        long downIdList[] =new long[idList.size()];
                        for (int j = 0; j < idList.size(); j++) {
                            downIdList[j]=idList.get(j);
                        }
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),SelectGatewayActivity.class);
                        intent.putExtra("downIdList",downIdList);
                        startActivityForResult(intent, 101);
                    }else {
                        showDownloadConfirm(files, targetFolder);
                    }
                }
            });
        }else {
            showDownloadConfirm(files, targetFolder);
        }
    }

    /**
     * Asks for confirmation and then, when AppState.confirmOnMobileNetwork is set, asks again on a
     * mobile network. In that second prompt, the first listener turns the global flag off and
     * starts the download at once. The second adds it with preview true and shows a toast.
     */
    private void showDownloadConfirm(final List<FolderOrFile> files, final String targetFolder) {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setIconAndText(R.drawable.confirm_dialog_icon, "\u662f\u5426\u4e0b\u8f7d",null);
        dialog.setConfirmButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Clearing AppState.confirmOnMobileNetwork on the first choice suppresses this
                // second prompt for every later download and upload in the app.
                if(AppState.confirmOnMobileNetwork){
                    NetChangeDialogActivity.showNonWifiConfirm(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppState.confirmOnMobileNetwork = false;
                            startDownload(files, targetFolder, false);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDownload(files, targetFolder, true);
                            CommonUtils.showToast(getActivity(), "\u6dfb\u52a0\u5230\u4f20\u8f93\u5217\u8868\uff0c\u672a\u5f00\u59cb\u4e0b\u8f7d");
                        }
                    });
                }else {
                    startDownload(files, targetFolder, false);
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

    /**
     * Downloads only the plain files among the items, marking each File object with downloadType 3
     * first. This changes the same objects held in fileList. Both outcomes of the callback leave
     * selection mode; only a complete download plays the fly-to-target animation.
     */
    private void startDownload(List<FolderOrFile> files, String targetFolder,boolean preview){
        List<com.cn21.ecloud.analysis.bean.File> itemIds = FolderOrFileUtils.filterFiles(files);
        for (com.cn21.ecloud.analysis.bean.File file : itemIds) {
            file.downloadType = 3;
        }

        // The several-files event is tracked only when the download comes from selection mode.
        if (selectionManager != null && selectionManager.isSelectionMode()) {
            CommonUtils.trackEventWithParams(getActivity(), "download_several_file", null);
        }

        // onDownloadComplete reads selectedPositions when it runs, so the positions recorded by
        // the caller must still describe this download.
        TransferLauncher.DownloadCallback callback = new TransferLauncher.DownloadCallback(){

            @Override
            public void onDownloadComplete(boolean allDownload) {
                if(allDownload) {
                    playDownloadAnimation(mListView, selectedPositions);
                    resetSelectionMode();
                }else{
                    Toast.makeText(getActivity(), "\u64cd\u4f5c\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    resetSelectionMode();
                }
            }
        };

        TransferLauncher.create().startDownload((BaseActivity) getActivity(),
                itemIds, targetFolder, initialRequestParam.isHomeSpace, callback,preview);
    }

    /**
     * The confirm button tracks the several-files event when in selection mode, starts deleteFiles
     * and closes the dialog; cancel only closes it.
     */
    private void confirmDelete(final List<FolderOrFile> files) {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setIconAndText(R.drawable.confirm_dialog_icon, "\u662f\u5426\u5220\u9664",null);
        dialog.setConfirmButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionManager != null && selectionManager.isSelectionMode()) {
                    CommonUtils
                            .trackEventWithParams(getActivity(), "delete_several_file", null);
                }
                deleteFiles(files);
                dialog.dismiss();
            }
        });
        dialog.setCancelButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Splits the items into the files and folders of one FileList request and sends them in a
     * single call. On success it removes the returned items from the screen and tells other
     * listeners which files went; on error it only reports.
     */
    private void deleteFiles(final List<FolderOrFile> files) {
        // This local FileList shadows the fileList field; the field is changed only through
        // removeDeletedItems.
        FileList fileList = new FileList();
        FolderOrFile file;
        for (int i = 0, m = files.size(); i < m; i++) {
            file = files.get(i);
            if (file.isFile) {
                fileList.fileList.add(file.nfile);
            } else {
                fileList.folderList.add(file.nfolder);
            }
        }

        // The callback casts the result to FileList and takes it as the set of items that were
        // removed.
        fileLoader.getFileListInfo(fileList, new EmptyTaskCallback() {
            LoadingDialog indicator = null;

            @Override
            public void onPreExecute() {
                if(indicator == null){
                    indicator = new LoadingDialog(getActivity());
                    // Canceling the progress dialog only leaves selection mode; the request itself
                    // is not touched here.
                    indicator.setOnCancelListener(new DialogInterface.OnCancelListener(){

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            resetSelectionMode();
                            dialog.dismiss();
                        }
                    });
                }
                indicator.show();
            }

            @Override
            public void onPostExecute(Object result) {
                // Runs as a plain method of this callback object, so indicator is the dialog
                // created in onPreExecute.
                onDeleteResult((FileList)result);
            }

            @Override
            public void onError(Exception e) {
                // Results that arrive after the activity is gone or finishing are dropped, which
                // also skips dismissing the dialog.
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                if (indicator != null) {
                    indicator.dismiss();
                }

                String msg = CommonUtils.getNetworkErrorMessage(getActivity(), e);
                // A message that CommonUtils classes as an unknown server error opens the feedback
                // dialog; any other message shows as a toast.
                if(CommonUtils.isUnknownServerError(msg)){
                    CommonUtils.showFeedbackDialog(getActivity(), "\u5220\u9664\u6587\u4ef6\u5931\u8d25", "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u5220\u9664\u6587\u4ef6\u5931\u8d25");
                }else{
                    CommonUtils.showToast(getActivity(), msg);
                }
            }

            public void onDeleteResult(FileList result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (indicator != null) {
                    indicator.dismiss();
                }
                // On a non-null result the deleted items leave fileList and their file ids are
                // posted with event code 3 on "updatePicOrFileEvent". This fragment's own
                // onUpdateEvent also receives that tag and removes by id from fileList; those
                // items are already gone by then.
                if (result != null) {
                    CommonUtils.showToast(getActivity(), "\u5220\u9664\u6210\u529f");
                    removeDeletedItems(result, files);

                    ArrayList<Long> fileIds = new ArrayList<Long>();
                    for(int i = 0; i < result.fileList.size(); i++){
                        fileIds.add(result.fileList.get(i).id);
                    }

                    // Only file ids are collected, so deleting only folders posts no event.
                    if(fileIds.size() > 0) {
                        EventBus.getDefault().post(new UpdateDynamicEvent(3, "true", fileIds), "updatePicOrFileEvent");
                    }
                }
                // Runs for null and non-null results alike, which also redraws the list after the
                // removal.
                resetSelectionMode();
            }
        });
    }

    /**
     * Turns an exception into one message and shows it, starting from operateName as the default.
     * Network errors are checked first. For ECloudResponseException, each listed reason code has
     * its own fixed text and any other code gets the generic server-unknown text. For
     * ApiException, only codes 15 and 10 change the text.
     */
    private void showErrorToast(Exception e,String actionType,String operateName) {

        String msg = operateName;

         // A network failure wins over any response code, because this test comes first.
         if (NetworkUtils.isNetworkException(e)) {
            msg = "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86";
        } else if (e != null && e instanceof ECloudResponseException) {
            int errorCode = ((ECloudResponseException) e).getReason();
            if (errorCode == 44
                    || errorCode == 14) {
                msg = "\u6743\u9650\u4e0d\u8db3\uff0c\u64cd\u4f5c\u4e2d\u65ad";
            } else if (errorCode == 2) {
                // For code 2, the save-to-personal-cloud action uses a string resource and other
                // actions use a fixed text.
                if ("save_as_personal_cloud".equalsIgnoreCase(actionType)) {
                    msg = getString(R.string.saveAs_result_fileNotFoundErrorMessage);
                } else {
                    msg = "\u6587\u4ef6\u5df2\u5b58\u5728";
                }

            }else if (errorCode == 3){
                msg = "\u6587\u4ef6\u4e0d\u5b58\u5728";

            }else if(errorCode == 49) {
                msg = "\u6279\u91cf\u64cd\u4f5c\u5931\u8d25";

            }else if(errorCode == 32){
                msg = "\u60a8\u521b\u5efa\u7684\u7fa4\u7a7a\u95f4\u5df2\u8fbe\u4e0a\u9650\uff0c\u65e0\u6cd5\u7ee7\u7eed\u521b\u5efa";

            }else if(errorCode == 51){
                msg = "\u4e0d\u80fd\u52a0\u5bc6\u5305\u62ec\u7fa4\u7a7a\u95f4\u7684\u6587\u4ef6\u5939";
            }else if(errorCode == 52){
                msg = "\u6587\u4ef6\u5939\u5df2\u7ecf\u5c5e\u4e8e\u4e00\u4e2a\u7fa4\u7a7a\u95f4\u6587\u4ef6\u5939";

            }else if(errorCode == 53){
                msg = "\u6587\u4ef6\u5939\u5df2\u7ecf\u5305\u542b\u4e86\u4e00\u4e2a\u7fa4\u7a7a\u95f4\u6587\u4ef6\u5939";
            }else{
                msg = CommonUtils.getServerUnknownError();
            }
        } else if (e != null && e instanceof com.cn21.sdk.family.netapi.exception.ApiException) {
            int errorCode = ((com.cn21.sdk.family.netapi.exception.ApiException) e).getReason();
            if (errorCode == 15) {
                if ("save_as_personal_cloud".equalsIgnoreCase(actionType)) {
                    msg = "\u5df2\u7ecf\u8f6c\u5b58\u8fc7\u5566~";
                } else {
                    msg = "\u6587\u4ef6\u5df2\u5b58\u5728";
                }
            } else if (errorCode == 10) {
                msg = "\u6587\u4ef6\u4e0d\u5b58\u5728";
            }
        }

        // Only a save-to-personal-cloud failure that ends with the generic server text opens the
        // feedback dialog; every other case shows a tip dialog with the chosen message.
        if(e != null && e instanceof ECloudResponseException && CommonUtils.isUnknownServerError(msg)
                && "save_as_personal_cloud".equalsIgnoreCase(actionType)){
            CommonUtils.showFeedbackDialog(getActivity(), "\u8f6c\u5b58\u6587\u4ef6\u5931\u8d25", "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u8f6c\u5b58\u6587\u4ef6\u5931\u8d25");
        }else {
        	CommonUtils.showTipDialog(getActivity(), msg, 0);
        }
    }

    /**
     * Opens the bottom menu with the entries FolderOrFileUtils builds for this item, and runs the
     * chosen action before hiding the menu.
     */
    private void showFileMenu(final FolderOrFile file) {

        final List<MenuItem> menuList = FolderOrFileUtils.buildShareMenu(file);

        final CornerListView listView = showMoreMenu(menuList);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions outside the menu entries, such as list headers, are ignored.
                if (i < 0 || i >= menuList.size())
                    return;
                
                onMenuAction(file, menuList.get(i));
                hideMoreMenu();
            }
        });
    }

    /**
     * Builds a full-window overlay with a menu list and a tappable blank area, animates both in
     * and returns the list so the caller can set its click handling. The decor view must be a
     * FrameLayout, as the cast requires.
     */
    private CornerListView showMoreMenu(List<MenuItem> menuList) {
        final View decorView = getActivity().getWindow().getDecorView();
        // Detaches a menu still attached, so that at most one overlay is on the decor view.
        if (moreMenuView != null) {
            ((ViewGroup) decorView).removeView(moreMenuView);
        }
        
        moreMenuView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.cloud_more_menu, null);
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.cloud_more_menu_item, R.id.tv, FolderOrFileUtils.getMenuLabels(menuList));
        CornerListView listView = (CornerListView) moreMenuView.findViewById(R.id.more_list);
        listView.setAdapter(adapter);
        
        final View blankView = moreMenuView.findViewById(R.id.blank_llyt);
        final RelativeLayout menuView = (RelativeLayout) moreMenuView.findViewById(R.id.menu_rlyt);
        
        menuView.clearAnimation();
        Animation bottomIn = AnimationUtils.loadAnimation(mContext, R.anim.bottom_view_in);
        menuView.setAnimation(bottomIn);
        blankView.clearAnimation();
        Animation aa = AnimationUtils.loadAnimation(mContext, R.anim.blank_llyt_in);
        aa.setFillAfter(true);
        blankView.setAnimation(aa);
        // MATCH_PARENT in both directions lets the blank area cover the rest of the window; taps
        // on it and on the cancel button both hide the menu.
        ViewGroup.LayoutParams menuLayout = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout) decorView).addView(moreMenuView, menuLayout);
        blankView.setOnClickListener(new NoMultiClickListener() {
			
			@Override
			public void onNoMultiClick(View arg0) {
				hideMoreMenu();
			}
		});
        View tv_cancel = moreMenuView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new NoMultiClickListener() {
			
			@Override
			public void onNoMultiClick(View arg0) {
				hideMoreMenu();
			}
		});
        
        return listView;
	}

    /**
     * Animates the overlay out and removes it afterwards. It must only be called while a menu is
     * shown: with moreMenuView null, findViewById below throws.
     */
    private void hideMoreMenu() {
        final View decorView = getActivity().getWindow().getDecorView();
        final View menuView = moreMenuView;

        // The field is cleared at once, so handleBackPressed and showMoreMenu treat the menu as
        // gone while it is still animating out.
        moreMenuView = null;

        RelativeLayout rlYt = (RelativeLayout) menuView.findViewById(R.id.menu_rlyt);
        rlYt.clearAnimation();
        Animation bottomOut = AnimationUtils.loadAnimation(mContext, R.anim.bottom_view_out);
        bottomOut.setFillAfter(true);
        bottomOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted to run after the animation callback returns, not inside
                // it. Fill-after keeps the faded state on screen until then.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    public void run() {
                        ((ViewGroup) decorView).removeView(menuView);
                    }
                });
            }
        });
        rlYt.startAnimation(bottomOut);
        FrameLayout blank = (FrameLayout) menuView.findViewById(R.id.blank_llyt);
        blank.clearAnimation();
        Animation blankOut = AnimationUtils.loadAnimation(mContext, R.anim.blank_llyt_out);
        blankOut.setFillAfter(true);
        blank.startAnimation(blankOut);
    }

    /**
     * Wraps the single item in a list for moveFiles; rename and save take the item itself. Other
     * menu entries do nothing here.
     */
    private void onMenuAction(FolderOrFile file, MenuItem action) {
        List<FolderOrFile> files = new ArrayList<FolderOrFile>();
        files.add(file);
        switch (action) {
            case MENU_MOVE:
                moveFiles(files);
                break;
            case MENU_RENAME:
                renameFile(file);
                break;
            case MENU_SAVE_TO_PERSONAL_CLOUD:
                saveToPersonalCloud(file);
                break;
            default:
                break;
        }
    }

    /**
     * Copies one item into the personal cloud on a background task, behind a cancelable progress
     * dialog. The result is shown as a toast dialog or an error dialog, and an analytics action
     * with result 1 or 0 is reported either way.
     */
    private void saveToPersonalCloud(FolderOrFile file) {
        final BaseActivity activity = (BaseActivity) getActivity();

        // The source is the family id of the session, not the folder shown in the list.
        final long fromFolderId = FamilySessionManager.getInstance().getFamilyId();
        Logger2.debug(TAG, "save from family: " + fromFolderId);

        final List<Long> fileList = new ArrayList<Long>();
        fileList.add(file.isFile ? file.nfile.id : file.nfolder.id);
        // The task is passed to the activity's autoCancel after it starts.
        BackgroundTask<Object, Void, Boolean> saveTask = new NetworkAsyncTask(activity){
            private Exception lastException;
            public LoadingDialog progressDialog;

            @Override
            protected Object doInBackground(Object[] params) {
                return saveInBackground(params);
            }

            @Override
            protected void onPreExecute() {
                progressDialog = new LoadingDialog(activity);
                progressDialog.setMessage("\u6b63\u5728\u8f6c\u5b58\u6587\u4ef6...");
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Canceling the dialog cancels the task; onCancelled then dismisses the
                        // dialog, and onPostExecute does not run.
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

            // Runs off the main thread. Any failure is caught, kept in lastException and returned
            // as false, so onPostExecute receives a Boolean in every case.
            protected Boolean saveInBackground(Object... params) {
                try {
                    ensureFamilyApi();
                    // The parameters arrive in the order given to executeOnExecutor: the id list,
                    // null, then the family id. toAction is therefore null.
                    List<Long> toFolderIds  = (List<Long>) params[0];
                    Long toAction = (Long) params[1];
                    Long fromFolderId = (Long) params[2];

                    familyApi.saveToPersonalCloud(fromFolderId.longValue(), toFolderIds, toAction);
                    return true;

                } catch (Exception e) {
                    // Kept so that showErrorToast on the main thread can choose its message from
                    // the real cause.
                    lastException = e;
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Object arg0) {
                onSaveResult((Boolean) arg0);
            }

            protected void onSaveResult(Boolean result) {
                dismissProgress();
                if (!result) {
                    showErrorToast(lastException, "save_as_personal_cloud", "\u8f6c\u5b58\u5931\u8d25");
                } else {

                    ToastDialog dialog = new ToastDialog(getActivity());
                    dialog.showResult(true, "\u6587\u4ef6\u5df2\u8f6c\u5b58\u5230\n\"\u4e2a\u4eba\u6587\u4ef6/\u6765\u81ea\u5bb6\u5ead\u5171\u4eab\"");
                    dialog.showWithDuration(2000L);
                    
                    CommonUtils.trackEventWithParams(mContext, "family_save_as_private_cloud", null);
                }
                // Reported for success and failure alike, with result 1 or 0.
                Map<String,Object> map = new HashMap<String, Object>();
                if(result){
                    map.put("result", 1);
                }else{
                    map.put("result", 0);
                }
                CommonUtils.reportUserAction("shareToPersonalCloud", map);
            }
        }.executeOnExecutor(activity.getJITExcutor(), fileList, null, fromFolderId);
        
        ((BaseActivity) getActivity()).autoCancel(saveTask);
    }

    /**
     * The preview download: same flow as downloadFiles, but with the target folder taken from
     * PathManager.getUserCachePath(1) instead of null.
     */
    private void showFamilyDownload(final List<FolderOrFile> files, com.cn21.ecloud.analysis.bean.File file) {

        String targetFolder = PathManager.getInstance().getUserCachePath(Integer.valueOf(1));

        this.downloadFiles(files, targetFolder);
    }


    /**
     * Opens the rename dialog for a file or a folder. Success writes the new name into the item
     * held in fileList and leaves selection mode. Failure leaves selection mode first, then shows
     * a message: reason 264 gets a string resource, and other errors follow the unknown-server or
     * toast rule. A null item does nothing.
     */
    public void renameFile(final FolderOrFile file){
    	if(file != null){
    		if(file.isFile){
    	        FileRenamer renamer = new FileRenamer((BaseActivity) getActivity(), new FileRenamer.RenameListener() {

					@Override
					public void onRenamed(com.cn21.ecloud.analysis.bean.File fileToUpdate) {
						CommonUtils.showTipDialog(getActivity(), "\u6587\u4ef6\u91cd\u547d\u540d\u6210\u529f", 1);
						
						file.nfile.name = fileToUpdate.name;
						resetSelectionMode();
					}

					@Override
					public void onRenameError(Exception e) {

                        resetSelectionMode();
						// Both the response-error path and the other path end with the same
						// message choice; only reason 264 differs.
						if(e != null && e instanceof ECloudResponseException){
                                if(((ECloudResponseException)e).getReason() == 264){
                                    CommonUtils.showFailDialog(mContext, "\u91cd\u547d\u540d\u6587\u4ef6\u5931\u8d25",getString(R.string.rename_failed_with_invalid_charter));
                                }else {
                                    String msg = CommonUtils.getNetworkErrorMessage(getActivity(), e);
                                    if (CommonUtils.isUnknownServerError(msg)) {
                                        CommonUtils.showFeedbackDialog(getActivity(), "\u91cd\u547d\u540d\u6587\u4ef6\u5931\u8d25", "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u91cd\u547d\u540d\u6587\u4ef6\u5931\u8d25");
                                    } else {
                                        CommonUtils.showToast(getActivity(), msg);
                                    }
                                }
                        }else{
                            String msg = CommonUtils.getNetworkErrorMessage(getActivity(), e);
                            if (CommonUtils.isUnknownServerError(msg)) {
                                CommonUtils.showFeedbackDialog(getActivity(), "\u91cd\u547d\u540d\u6587\u4ef6\u5931\u8d25", "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u91cd\u547d\u540d\u6587\u4ef6\u5931\u8d25");
                            } else {
                                CommonUtils.showToast(getActivity(), msg);
                            }
                        }
						
					}
				}, initialRequestParam.isHomeSpace);
                // Files keep their extension in the rename dialog; the current list is passed
                // along to the dialog.
                renamer.setKeepExtension(true);
    	        renamer.showRenameDialog(file.nfile, fileList);
    	    }else{
                final FolderRenamer renamer = new FolderRenamer((BaseActivity) getActivity(), new FolderRenamer.RenameListener() {
					
					@Override
					public void onRenameFailed(Exception e) {
                        resetSelectionMode();
                        if(e != null && e instanceof ECloudResponseException){
                            if(((ECloudResponseException)e).getReason() == 264){
                                CommonUtils.showFailDialog(mContext, "\u91cd\u547d\u540d\u6587\u4ef6\u5939\u5931\u8d25",getString(R.string.rename_failed_with_invalid_charter));
                            }else {
                                String msg = CommonUtils.getNetworkErrorMessage(getActivity(), e);
                                if (CommonUtils.isUnknownServerError(msg)) {
                                    CommonUtils.showFeedbackDialog(getActivity(), "\u91cd\u547d\u540d\u6587\u4ef6\u5939\u5931\u8d25", "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u91cd\u547d\u540d\u6587\u4ef6\u5931\u8d25");
                                } else {
                                    CommonUtils.showToast(getActivity(), msg);
                                }
                            }
                        } else {
                            String msg = CommonUtils.getNetworkErrorMessage(getActivity(), e);
                            if (CommonUtils.isUnknownServerError(msg)) {
                                CommonUtils.showFeedbackDialog(getActivity(), "\u91cd\u547d\u540d\u6587\u4ef6\u5939\u5931\u8d25", "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u91cd\u547d\u540d\u6587\u4ef6\u5931\u8d25");
                            } else {
                                CommonUtils.showToast(getActivity(), msg);
                            }
                        }
					}
					
					@Override
					public void onRenamed(Folder folderToUpdate) {
						CommonUtils.showTipDialog(getActivity(), "\u6587\u4ef6\u5939\u91cd\u547d\u540d\u6210\u529f", 1);
						
						file.nfolder.name = folderToUpdate.name;
						resetSelectionMode();
					}
				}, initialRequestParam.isHomeSpace);
    			// Folder renames go through FolderRenamer with editing enabled and the same list.
    			renamer.setEditable(true);
    			renamer.showRenameDialog(file.nfolder, fileList);
    		}
    	}
	}
    
    /**
     * Opens a path picker rooted at the getSessionTime() folder and moves the items into the
     * chosen folder. The analytics event is tracked when the picker is launched, not when a move
     * happens.
     */
    private void moveFiles(final List<FolderOrFile> files) {
        final List<Long> ids = FolderOrFileUtils.getItemIds(files);

        PathPickerLauncher launcher = new PathPickerLauncher();
        PathPickerLauncher.PickerParams options = launcher.new PickerParams();
        options.context = this.getActivity();
        options.pathType = PathPickerLauncher.PathType.CLOUD;
        options.buttonText = "\u79fb\u52a8";
        options.prefixText = "MOVE";
        options.title = "title";
        // The picker's root is fixed to the getSessionTime() folder, whichever folder is on
        // screen.
        options.rootFolderId = FamilySessionManager.getInstance()
                .getSessionTime();
        options.rootFolderName = AppState.appName;
        options.num = "" + ids.size();
        options.isHomeSpace = initialRequestParam.isHomeSpace;
        PathPickerLauncher.launch(options, new PathPickerLauncher.PathCallback() {
            @Override
            public void onResult(Object result) {
                Folder folder = (Folder) result;
                if (folder != null) {
                    boolean flag = true;

                    // A target equal to the current folder is refused with a tip dialog and
                    // nothing is moved.
                    if(getCurrentFolderId() == folder.id){
                        CommonUtils.showTipDialog(getActivity(), "\u4e0d\u80fd\u79fb\u52a8\u5230\u6587\u4ef6\u6240\u5728\u76ee\u5f55", -1);
                        flag = false;
                    }else {
                        // A target whose id equals any moved item's id is refused; the loop goes
                        // on after a match but the move stays blocked.
                        for (int i = 0; i < ids.size(); i++) {
                            long id = ids.get(i);
                            if (folder.id == id) {
                                CommonUtils.showTipDialog(getActivity(), "\u4e0d\u80fd\u79fb\u52a8\u5230\u6587\u4ef6\u76ee\u5f55\u6216\u8005\u5b50\u76ee\u5f55",
                                        -1);
                                flag = false;
                            }
                        }
                    }

                    if (flag) {
                        moveFilesTo(files, folder.id);
                    }
                }
            }
        });

        // Counted only when the move starts from selection mode.
        if (selectionManager != null && selectionManager.isSelectionMode()) {
        	CommonUtils.trackEventWithParams(getActivity(), "move_several_file", null);
        }
    }

    /**
     * Moves the items through the loader and then removes them from this listing on success. A
     * null result moves nothing out of the list, but selection mode is still left.
     */
    public void moveFilesTo(final List<FolderOrFile> files, long targetFolderId) {
        final FileList fileList = FolderOrFileUtils.toFileList(files);

        fileLoader.moveFiles(fileList, targetFolderId, new EmptyTaskCallback() {
            LoadingDialog progressDialog = null;

            @Override
            public void onPreExecute() {
                progressDialog = new LoadingDialog(getActivity());
                // A non-cancelable dialog ignores the back key, so its cancel listener does not
                // run from a back press.
                progressDialog.setCancelable(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        resetSelectionMode();
                        dialog.dismiss();
                    }
                    
                });
                progressDialog.show();
            }

            @Override
            public void onPostExecute(Object result) {
                onMoveResult((FileList) result);
            }

            @Override
            public void onError(Exception e) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;

                if(progressDialog != null){
                    progressDialog.dismiss();
                }

                String msg = CommonUtils.getNetworkErrorMessage(getActivity(), e);
                if (CommonUtils.isUnknownServerError(msg)) {
                    CommonUtils.showFeedbackDialog(getActivity(), "\u79fb\u52a8\u6587\u4ef6\u5931\u8d25", "\u670d\u52a1\u5668\u5f00\u5c0f\u5dee\u4e86\uff0c\u79fb\u52a8\u6587\u4ef6\u5931\u8d25");
                } else {
                    CommonUtils.showToast(getActivity(), msg);
                }
            }

            public void onMoveResult(FileList result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                // The success toast needs a non-null result; removeDeletedItems returns early on
                // null anyway.
                if(result != null){
                    CommonUtils.showToast(getActivity(), "\u79fb\u52a8\u6210\u529f");
                }
                // Called before resetSelectionMode, whose notifyDataSetChanged then redraws the
                // shortened list; removeDeletedItems does not redraw itself.
                removeDeletedItems(result, files);
                resetSelectionMode();
            }
        });
    }

    /**
     * Gives -11 before requestParam exists, which is the same id appendFiles and openFolder test
     * for.
     */
    private long getCurrentFolderId() {
        if (requestParam == null) {
            return -11;
        }
        return requestParam.folderId;
    }

    /**
     * In folder -11, the item with id -10 opens through FolderActionHelper and any other folder
     * opens in a new CloudFileActivity. In any other folder, navigation happens in place. A null
     * folder is ignored.
     */
    protected void openFolder(Folder folder) {
        if(folder == null){
        	return;
        }
        
        // The new activity gets a copy of the initial query pointed at the chosen folder, with the
        // folder name as sortKey.
        if(requestParam.folderId == -11){
        	if(folder.id == -10){
                FolderActionHelper helper = new FolderActionHelper((BaseActivity) getActivity());
        	    helper.openPrivateSpace();

        	}else{
        		Intent intent = new Intent(getActivity(), CloudFileActivity.class);
                intent.putExtra("folder", folder);
            	FileListQuery params = initialRequestParam.copy();
            	params.folderId = folder.id;
            	params.sortKey = folder.name;
            	
            	intent.putExtra("request_param", params);
            	startActivity(intent);
        	}
            
        }else{
        	// Only the folder id of the current query changes; startRefresh(0) then lets
        	// ListRefreshListener.onRefresh build a request for this folder id.
        	requestParam.folderId = folder.id;
            mListView.startRefresh(0);
            
        }
    }

    protected void openFile(com.cn21.ecloud.analysis.bean.File file) {

        if (FileUtil.isDocument(file.name)) {
            playFile(file);
        } else {
            playFile(file);
        }
    }

    /**
     * Opens a file by its type code: 1 in DisplayBigPicActivity, 2 in the music player, 3 in
     * TransparentActivity, and 0 or 4 through the open menu. Any other type does nothing. When the
     * activity is gone, it shows a fixed toast through the application context and returns.
     */
    protected void playFile(com.cn21.ecloud.analysis.bean.File File) {
        if(getActivity() == null || getActivity().isFinishing()){
        	CommonUtils.showToast(ApplicationEx.app, "\u5f88\u62b1\u6b49\uff0c\u51fa\u9519\u4e86");
        	return;
        }
        
        // Each branch builds its list only from files of the same type among fileList, so swiping
        // in the viewer stays within one type.
        switch (File.type) {
            case 1:
                ArrayList<com.cn21.ecloud.analysis.bean.File> picList = CommonUtils.filterFilesByType(
                        FolderOrFileUtils.filterFiles(fileList), 1);

                ApplicationEx application = (ApplicationEx) this.getActivity()
                        .getApplication();
                // The list goes through the application's extras under the activity class name.
                // The intent carries only that key and the index of the tapped file, which is -1
                // if it is not in the list.
                application.putExtra(DisplayBigPicActivity.class.getName(), picList);

                Intent picIntent = new Intent();
                picIntent.putExtra("activeImageIndex",
                        picList.indexOf(File));
                picIntent.putExtra("imageListKey",
                        DisplayBigPicActivity.class.getName());
                picIntent.putExtra("isBottomMenuDisable", isFromPrivateZone);
                picIntent.putExtra("isHomeSpace",initialRequestParam.isHomeSpace);
                picIntent.setClass(this.getActivity(),
                        DisplayBigPicActivity.class);
                try {
                    startActivity(picIntent);
                } catch (Exception e) {
                    application.removeExtra(DisplayBigPicActivity.class
                            .getName());
                }
                break;
            case 2:
            	// Records the current folder id before playback starts.
            	PlaybackRecord.getInstance().setRecordFileId(requestParam.folderId); 
            	ArrayList<com.cn21.ecloud.analysis.bean.File> musicList = CommonUtils.filterFilesByType(
                        FolderOrFileUtils.filterFiles(fileList), 2);
                ApplicationEx application1 = (ApplicationEx) this.getActivity()
                        .getApplication();
                OpenFileProcess.getInstance().playMusic(getActivity(), application1, musicList, File);
                break;
            case 3:

                VideoBean videoBean = new VideoBean();
                videoBean.playFile = File;
                videoBean.playType = 2;

                ArrayList<com.cn21.ecloud.analysis.bean.File> videoList = CommonUtils.filterFilesByType(
                        FolderOrFileUtils.filterFiles(fileList), 3);

                ApplicationEx application2 = (ApplicationEx) this
                        .getActivity().getApplication();
                application2.putExtra(TransparentActivity.class.getName(),
                        videoList);

                Intent videoIntent = new Intent();
                videoIntent.putExtra("index",
                        videoList.indexOf(File));
                videoIntent.putExtra("videoListKey",
                        TransparentActivity.class.getName());
                videoIntent.putExtra("isHomeSpace",initialRequestParam.isHomeSpace);
                videoIntent.putExtra("VideoBean", videoBean);

                videoIntent.setClass(this.getActivity(),
                        TransparentActivity.class);
                try {
                    startActivity(videoIntent);
                } catch (Exception e) {
                    application2.removeExtra(TransparentActivity.class
                            .getName());
                }
                break;
            case 0:
            case 4:
                // Types 0 and 4 get a menu offering delete and details only, with open-with, share
                // and move off.
                OpenFileProcess.OpenMenuParam menuParam = new OpenFileProcess.OpenMenuParam();
                menuParam.showDelete = true;
                menuParam.showOpenWith = false;
                menuParam.showShare = false;
                menuParam.showDetail = true;
                menuParam.showMove = false;
                menuParam.isHomeSpace = initialRequestParam.isHomeSpace;
                OpenFileProcess.getInstance().openFileWithMenu(getActivity(), File, menuParam);

                break;
            default:
                break;
        }
    }

    @Override
    public void setPaddingTop(int paddingTop) {
        applyPaddingTop(paddingTop);
    }
    
    /**
     * Before onCreateView the value waits in pendingPaddingTop. Once the list exists it is applied
     * directly and pendingPaddingTop is left as it was.
     */
    private void applyPaddingTop(int paddingTop) {
        if (mListView != null) {
            mListView.setPaddingTop(paddingTop);
        } else {
            pendingPaddingTop = paddingTop;
        }
    }
    

    /**
     * Request code 100 brings the created Folder back to onActivityResult, which adds it to the
     * list and opens it.
     */
    private void openCreateFolder() {
        Intent intent = new Intent((BaseActivity)getActivity(), CreateFolderAcitivity.class);
        intent.putExtra("parentID", requestParam.folderId);
        intent.putExtra("IsHomeSpace",initialRequestParam.isHomeSpace);
        startActivityForResult(intent, 100);
    }

    /**
     * For each file and folder the server returned, removes the first matching item of the given
     * list from fileList, matching by kind and id. For example, a returned file with id 7 removes
     * the file item with nfile.id 7. It also collapses any expanded row, but does not redraw; the
     * callers redraw through resetSelectionMode.
     */
    private void removeDeletedItems(FileList result, List<FolderOrFile> files) {
        if(result == null){
            return;
        }

        for (int i = 0; i < result.fileList.size(); i++) {
            com.cn21.ecloud.analysis.bean.File file = result.fileList.get(i);
            for (int j = 0; j < files.size(); j++) {
                FolderOrFile item = files.get(j);
                if (item.isFile && item.nfile.id == file.id) {
                    fileList.remove(item);
                    break;
                }
            }
        }

        for (int i = 0; i < result.folderList.size(); i++) {
            Folder folder = result.folderList.get(i);
            for (int j = 0; j < files.size(); j++) {
                FolderOrFile item = files.get(j);
                if (!item.isFile && item.nfolder.id == folder.id) {
                    fileList.remove(item);
                    break;
                }
            }
        }

        // A removed row can shift positions, so the expanded position is cleared instead of kept.
        listWorker.setExpandedPosition(-1);
    }

    /**
     * Reloads when a folder was created whose parent is the folder on screen; events for other
     * parents are ignored.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "createFolderComplete")
    public void onUpdateFolderEvent(UpdateFolderEvent event){
        if(event == null || event.folder == null)
            return;

        long parentFolderId = event.folder.parentId;
        // Compared with requestParam, so a folder opened in place still matches its own creations.
        if(getCurrentFolderId() != parentFolderId){
            return;
        }

        // The reload starts from a copy of the initial query, so its folder is the initial one.
        FileListQuery request = initialRequestParam.copy();
        request.useCache = true;
        request.fromNetwork = false;
        request.orderBy = AppPreferences.getFileSortField(getActivity());
        request.descending = AppPreferences.isFileSortDescending(getActivity());
        loadFiles(request, new RefreshCallback(request));
    }
    
    /**
     * Adds a folder created by CreateFolderAcitivity: refused with a tip dialog if a listed folder
     * already has the same name. Otherwise it is saved to the list cache, shown, and opened 100 ms
     * later when shouldOpen is set.
     */
    private void addNewFolder(final Folder folder, boolean shouldOpen) {
        if(folder == null){
            return;
        }
        boolean isAlreadyExists = false;
        // Name match is exact and checks folders only, so a file with the same name does not
        // count.
        if(fileList.size() > 0){
            for(FolderOrFile item : fileList){
                if(item.isFile)
                    continue;
                if(item.nfolder.name.equals(folder.name)){
                    isAlreadyExists = true;
                    break;
                }
            }
        }

        if(isAlreadyExists) {
            CommonUtils.showTipDialog(getActivity(), "\u65b0\u5efa\u6587\u4ef6\u5939\u5df2\u5b58\u5728", -1);
        }else {
            CommonUtils.showTipDialog(getActivity(), "\u65b0\u5efa\u6587\u4ef6\u5939\u6210\u529f", 1);
            FileListCache.getCloud(ApplicationEx.app).saveFolder(folder);
            // Inserted only when sortField and mediaType are both 0. The folder goes before the
            // first file, for example at index 2 in [folderA, folderB, file1], or at the end when
            // there are no files.
            if (requestParam.sortField == 0 && requestParam.mediaType == 0) {
                int position = fileList.size();
                for (int i = 0; i < fileList.size(); i++) {
                    if (fileList.get(i).isFile) {
                        position = i;
                        break;
                    }
                }

                // Only the local list and the cache change here; no server reload happens.
                fileList.add(position, new FolderOrFile(folder, null, false));
                notifyDataSetChanged();
            }
            if (shouldOpen) {
                // The short delay posts openFolder after the redraw has been queued.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openFolder(folder);
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1528 is followed by a camera upload, 100 comes from openCreateFolder, and 101 comes
        // from SelectGatewayActivity in downloadFiles.
        if (requestCode == 1528 && resultCode == Activity.RESULT_OK) {
            transferFile(initialRequestParam.isHomeSpace);
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // data must be present on a RESULT_OK for request 100.
            Folder newFolder = (Folder) data.getSerializableExtra("Folder");
            addNewFolder(newFolder, true);
        }else if (requestCode == 101 && resultCode== Activity.RESULT_OK) {
            resetSelectionMode();
        }
    }

    /**
     * Same non-WiFi confirmation rule as showDownloadConfirm. The first choice turns
     * AppState.confirmOnMobileNetwork off and uploads now; the second queues the upload with
     * preview true.
     */
    protected void transferFile(final boolean homeSpace) {
        if(AppState.confirmOnMobileNetwork){
            NetChangeDialogActivity.showNonWifiConfirm(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppState.confirmOnMobileNetwork = false;
                    uploadCameraPhoto(homeSpace, false);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadCameraPhoto(homeSpace, true);
                }
            });
        }else {
            uploadCameraPhoto(homeSpace, false);
        }
    }

    /**
     * Queues the photo at cameraUri as an upload into the current folder. Any exception, including
     * cameraUri being null, ends in a fixed failure tip dialog.
     */
    protected void uploadCameraPhoto(boolean homeSpace, boolean preview) {
        try {

            // Only the path part of the Uri is used to find the file on disk.
            java.io.File file = new java.io.File(cameraUri.getPath());

            // Home-space uploads and other uploads use different TransferManager objects from
            // SharedObjectStore.
            TransferManager transferManager = (TransferManager) SharedObjectStore.get(homeSpace ? "homeTransfer" : "transfer");
            long folderId = requestParam.folderId;
            // A folder id restored from saved state is used once, then reset to -1 so the next
            // upload goes to the folder on screen.
            if (savedFolderId != -1) {
                folderId = savedFolderId;
                savedFolderId = -1;
            }
            long taskId = transferManager.addUpload(folderId, file.getAbsolutePath(), file.getName());

            // A task id of 0 or less is taken as the file already being in the transfer list.
            if (taskId <= 0) {
                CommonUtils.showTipDialog(getActivity(), file.getName() + "\u5df2\u5b58\u5728\u4f20\u8f93\u5217\u8868", 0);
            } else {
                // Without preview the task is resumed at once; with preview it is only added and a
                // tip dialog says so.
                if(!preview){
                    transferManager.resumeTask(taskId);
                    CommonUtils.showTipDialog(getActivity(), "\u7167\u7247" + file.getName() + "\u6b63\u5728\u4e0a\u4f20", 1);
                }else {
                    CommonUtils.showTipDialog(getActivity(), "\u6dfb\u52a0\u5230\u4f20\u8f93\u5217\u8868\uff0c\u672a\u5f00\u59cb\u4e0a\u4f20", 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showTipDialog(getActivity(), "\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", -1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adView != null) {
            adView.onDestroy();
        }

        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    

    /**
     * Request 66 opens CaptureActivity when the first permission is granted and shows a toast
     * otherwise; other codes go to the banner.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 66) {
            // Request codes other than 66 go to the ad banner when one exists.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(mContext, CaptureActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "\u9700\u8981\u6388\u4e88\u62cd\u7167\u6743\u9650", Toast.LENGTH_SHORT).show();
            }
        } else if (adView != null) {
            adView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true when it used the back press: first to close the bottom menu, then to leave
     * selection mode and restore the title. Otherwise returns false so the host handles it.
     */
    @Override
    public boolean handleBackPressed() {

        if(moreMenuView != null){
            hideMoreMenu();
            return true;
        }

        if (selectionManager != null && selectionManager.isSelectionMode()) {
            resetSelectionMode();
            actionBar.resetTitle();
            return true;
        }
        return false;
    }

    /**
     * Gets the item actions the list worker reports and turns each into the matching fragment
     * action on a new list of that one item.
     */
    class FileItemActionListener implements FileActionListener {
        /**
         * In selection mode a tap toggles the item, if it is selectable, and updates the selection
         * footer; outside it, a tap opens the file or folder.
         */
        @Override
        public void onOperateClick(FolderOrFile file, int position) {
            if (selectionManager.isSelectionMode()) {
                if (selectionManager.isSelectable(position)) {
                    selectionManager.setItemSelected(position, !selectionManager.isSelected(position));
                    notifyDataSetChanged();
                    actionBar.refreshFooterState();
                }

            } else {
                if(file.isFile){
                    openFile(file.nfile);
                }else{
                    openFolder(file.nfolder);
                }
            }

        }

        /**
         * Enters selection mode in EDIT mode if needed, then toggles the item and updates the
         * footer, which moves the mode on to SELECTED or NO_SELECT.
         */
        @Override
        public void onItemClick2(FolderOrFile file,int position) {
            if (!selectionManager.isSelectionMode()) {
                setSelectionState(ItemMode.EDIT);
            }

            if (selectionManager.isSelectable(position)) {
                selectionManager.setItemSelected(position, !selectionManager.isSelected(position));
                notifyDataSetChanged();
            }

            actionBar.refreshFooterState();
        }

        /**
         * Expands the item's row, or collapses all rows when deselected, then scrolls to it. The
         * header count is added because the list counts headers as positions: item 4 under 3
         * headers is list row 7.
         */
        @Override
        public void onSelectClick(FolderOrFile file,int position, boolean selected) {
            listWorker.setExpandedPosition(selected ? position : -1);
            notifyDataSetChanged();

            // smoothScrollToPosition counts the header rows too, so the adapter position is
            // shifted by the header count.
            mListView.smoothScrollToPosition(position + mListView.getHeaderViewsCount());
        }

        /**
         * Records the single position for the download animation before starting. The preview flag
         * chooses between the normal download and showFamilyDownload.
         */
        @Override
        public void onDownloadClick(final FolderOrFile file,boolean preview,int position) {
            List<FolderOrFile> files = new ArrayList<FolderOrFile>(1);
            files.add(file);
            selectedPositions.clear();
            selectedPositions.add(position);
            if(!preview) {
                downloadFiles(files, null);
            }else {
                // The preview path downloads into the cache path from PathManager.
                showFamilyDownload(files, file.nfile);
            }
        }

        @Override
        public void onDeleteClick(FolderOrFile file) {
            List<FolderOrFile> files = new ArrayList<FolderOrFile>(1);
            files.add(file);
            confirmDelete(files);

        }

        @Override
        public void onMoreClick(FolderOrFile file) {
            showFileMenu(file);
        }

        @Override
        public void onSaveClick(FolderOrFile file) {
            saveToPersonalCloud(file);
        }

        @Override
        public void onMoveClick(FolderOrFile file) {
            List<FolderOrFile> files = new ArrayList<FolderOrFile>();
            files.add(file);
            moveFiles(files);
        }

        @Override
        public void onRenameClick(FolderOrFile file) {
            renameFile(file);
        }

        @Override
        public void onShareClick(FolderOrFile file) {
            
        }

        @Override
        public void onUnstarClick(FolderOrFile file) {

        }
    }

    /**
     * Supplies the views the host places around the list: the overflow button from
     * createHeaderView, the selection bar with cancel and select-all from createFooterView, and
     * the action footer with download, move and delete from createEmptyView. It also owns the
     * right popup menu and keeps the selection titles in step with the selection.
     */
    class ListActionBar implements ViewFactory {
        private View moreButtonView;

        private View selectHeaderView;

        private RightMenuView rightMenu;

        private PopupWindow popupWindow;
        private View footerView;

        /**
         * The more button is inflated once and reused; a tap opens the right popup menu.
         */
        @Override
        public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {

            if (moreButtonView == null) {
                moreButtonView = inflater.inflate(R.layout.simple_imgv, null);
                moreButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showRightMenu();
                    }
                });
            }

            return moreButtonView;
        }
        
        

        /**
         * Returns the parent unchanged.
         */
        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return parent;
        }

        /**
         * Cancel leaves selection mode and clears the title. Select-all selects every item, or
         * clears all if all are already selected.
         */
        @Override
        public View createFooterView(LayoutInflater inflater, ViewGroup parent) {

            if (selectHeaderView == null) {
                selectHeaderView = inflater.inflate(R.layout.header_show_count, null);
                selectHeaderView.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resetSelectionMode();
                        resetTitle();
                    }
                });
                TextView selectAllTv = (TextView) selectHeaderView.findViewById(R.id.select_tv);
                selectAllTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles between all and none, so a partial selection becomes all.
                        if (selectionManager.isAllSelected()) {
                            selectionManager.setAllSelected(false);
                        } else {
                            selectionManager.setAllSelected(true);
                        }
                        notifyDataSetChanged();
                        refreshFooterState();
                    }
                });
            }

            return selectHeaderView;
        }

        /**
         * Each button acts on the worker's current selection. The safe button is hidden at
         * creation.
         */
        @Override
        public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {

            if (footerView == null) {
                footerView = inflater.inflate(R.layout.footer_cloud_tab, null);
                footerView.findViewById(R.id.download_llyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<FolderOrFile> files = listWorker.getSelectedFiles();
                        // A selection that contains any folder does nothing, matching
                        // refreshFooterState keeping the button disabled in that case.
                        if (FolderOrFileUtils.containsFolder(files)) {
                            return;
                        }

                        selectedPositions.clear();
                        selectedPositions.addAll(listWorker.getSelection().getSelectedItems());

                        downloadFiles(listWorker.getSelectedFiles(), null);
                    }
                });

                // Hidden at creation; refreshFooterState still sets its enabled state.
                footerView.findViewById(R.id.safe_llyt).setVisibility(View.GONE);

                footerView.findViewById(R.id.move_llyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        moveFiles(listWorker.getSelectedFiles());
                    }
                });

                footerView.findViewById(R.id.delete_llyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelete(listWorker.getSelectedFiles());
                    }
                });
            }

            return footerView;
        }

        /**
         * Updates the selection title, the observer mode, the select-all label and which action
         * buttons are enabled. It must run after createEmptyView, since footerView is used without
         * a null check; before createFooterView it returns at once.
         */
        public void refreshFooterState() {
            if (selectHeaderView == null) {
                return;
            }

            List<FolderOrFile> files = listWorker.getSelectedFiles();
            boolean hasSelection = !files.isEmpty();

            updateSelectTitle();

            // Calling setSelectionState here also turns off pull refresh again and re-sends the
            // mode on every change.
            if (hasSelection) {
                setSelectionState(ItemMode.SELECTED);
            } else {
                setSelectionState(ItemMode.NO_SELECT);
            }

            TextView selectTextView = (TextView) selectHeaderView.findViewById(R.id.select_tv);
            if (selectionManager.isAllSelected()) {
                selectTextView.setText(R.string.unselect_all);
            } else {
                selectTextView.setText(R.string.select_all);
            }

            ViewGroup downloadLayout = (ViewGroup) footerView.findViewById(R.id.download_llyt);
            // Download is enabled only for a non-empty selection with no folder in it.
            if (!FolderOrFileUtils.containsFolder(files)
                    && hasSelection) {
                downloadLayout.setEnabled(true);
            } else {
                downloadLayout.setEnabled(false);
            }


            // With sortField and mediaType both 0, move and safe follow the selection, and safe is
            // off whenever a group folder is selected. In any other listing both buttons are
            // hidden.
            if(requestParam.sortField == 0 && requestParam.mediaType == 0){
                if(FolderOrFileUtils.containsGroupFolder(files)){
                    ((ViewGroup) footerView.findViewById(R.id.safe_llyt)).setEnabled(false);
                }else{
                    ((ViewGroup) footerView.findViewById(R.id.safe_llyt)).setEnabled(hasSelection);
                }

                ((ViewGroup) footerView.findViewById(R.id.move_llyt)).setEnabled(hasSelection);
            }
            else{
                ((ViewGroup) footerView.findViewById(R.id.safe_llyt)).setVisibility(View.GONE);
                ((ViewGroup) footerView.findViewById(R.id.move_llyt)).setVisibility(View.GONE);
            }

            ((ViewGroup) footerView.findViewById(R.id.delete_llyt)).setEnabled(hasSelection);
        }

        /**
         * Builds the menu once and then hides or restores its items 1 and 2 depending on whether
         * the list is empty. It dims the window to AppState.ratioHigh, which the dismiss listener
         * restores, and drops the popup below the more button.
         */
        private void showRightMenu() {
            if (rightMenu == null) {
                buildRightMenu();
            }

            // With an empty list only item 0 stays; removing 2 before 1 keeps index 2 valid at the
            // time it is removed.
            if(fileList.size() <= 0){
                rightMenu.removeItem(2);
                rightMenu.removeItem(1);
            }else{
                rightMenu.setItem(2,0,null,null);
                rightMenu.setItem(1,0,null,null);
            }

            dismissRightMenu();

            popupWindow = new PopupWindow(rightMenu.getContentView(),
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            // Dimming happens before showing; onDismiss restores the alpha, including when the
            // popup is dismissed through dismissRightMenu.
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = AppState.ratioHigh;
            getActivity().getWindow().setAttributes(params);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.resetWindowAlpha(getActivity());
                }
            });
            
            // Shifts the popup left by its width, then back by the corner edge and half the button
            // width, so the corner lines up with the button's middle. For example, width 150, edge
            // 20 and button 48 give -150 + 20 + 24 = -106.
            int xOffset = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_width)
                    + getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge) + moreButtonView.getWidth()/2;
            int yOffset = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff);
            popupWindow.showAsDropDown(moreButtonView, xOffset, yOffset);
        }

        /**
         * Writes a fixed select title, or the selected count, into the selection bar or the family
         * title header, and blanks the selection bar in the second case. For example, 3 selected
         * files put 3 into the count format.
         */
        public void updateSelectTitle(){
            if(selectHeaderView == null){
                return;
            }

            List<FolderOrFile> files = listWorker.getSelectedFiles();
            boolean hasSelection = !files.isEmpty();

            int headerViewsCount = mListView.getHeaderViewsCount();
            // Uses the same threshold as onScroll: once the title header scrolls past, or in any
            // folder other than the getSessionTime() one, the text goes into the selection bar.
            if(firstVisibleItem > headerViewsCount - 2 || initialRequestParam.folderId != FamilySessionManager.getInstance().getSessionTime()) {
                TextView titleTextView = (TextView) selectHeaderView.findViewById(R.id.title_tv);
                if (!hasSelection) {
                    titleTextView.setText("\u9009\u62e9\u6587\u4ef6");
                } else {
                    titleTextView.setText(String.format("\u5df2\u9009\u62e9%d\u4e2a", files.size()));
                }
            }else {

                TextView familyTitleTxt = (TextView) titleHeaderView.findViewById(R.id.dynamic_family_title_tv);
                if (!hasSelection) {
                    familyTitleTxt.setText("\u9009\u62e9\u6587\u4ef6");
                } else {
                    familyTitleTxt.setText(String.format("\u5df2\u9009\u62e9%d\u4e2a", files.size()));
                }
                TextView homeTitleTxt = (TextView) selectHeaderView.findViewById(R.id.title_tv);
                homeTitleTxt.setText("");
            }
        }

        /**
         * Clears the selection bar or restores the fixed family title, following the same scroll
         * test as updateSelectTitle.
         */
        private void resetTitle() {
            int headerViewsCount = mListView.getHeaderViewsCount();
            if (firstVisibleItem > headerViewsCount - 2 || initialRequestParam.folderId != FamilySessionManager.getInstance().getSessionTime()) {
                TextView titleTextView = (TextView) selectHeaderView.findViewById(R.id.title_tv);
                titleTextView.setText("");
            } else {
                TextView familyTitleTxt = (TextView) titleHeaderView.findViewById(R.id.dynamic_family_title_tv);
                familyTitleTxt.setText("\u6587\u4ef6");
            }
        }

        private final int menuNewFolder = 0;
        private final int menuSort = 1;
        private final int menuSelect = 2;
        private final int menuReserved = 3;

        /**
         * Builds the three menu items: new folder, the sort toggle and select. The sort label
         * shows the ordering the next tap switches to, judged from the stored sort type.
         */
        private void buildRightMenu() {
            int sortType = AppPreferences.getFileSortType(mContext);

            rightMenu = new RightMenuView(mContext).addItem(R.drawable.file_new_normal, "\u65b0\u5efa\u6587\u4ef6\u5939", new NoMultiClickListener() {
                @Override
                public void onNoMultiClick(View view) {
                    openCreateFolder();
                    dismissRightMenu();
                }
            }).addItem(R.drawable.menu_name_sort_normal, 
            		sortType == 3?"\u6309\u540d\u79f0\u6392\u5e8f":"\u6309\u65f6\u95f4\u6392\u5e8f",
                    new NoMultiClickListener() {
                @Override
                public void onNoMultiClick(View view) {
                    int sortType = AppPreferences.getFileSortType(mContext);

                    // The re-sort keeps the current folder by copying requestParam and not the
                    // initial query.
                    FileListQuery request = requestParam.copy();
                    // Type 3 switches to filename ascending and stores type 1, and type 1 switches
                    // to lastOpTime descending and stores type 3. With any other stored type, only
                    // the cache flags and page size change.
                    if(sortType == 3){
                        AppPreferences.setFileSortOrder(mContext, 1);
                        request.orderBy = "filename";
                        request.descending = false;
                        AppPreferences.setFileSortType(mContext, 1);
                    } else if (1 == sortType) {
                        AppPreferences.setFileSortOrder(mContext, -1);
                        request.orderBy = "lastOpTime";
                        request.descending = true;
                        AppPreferences.setFileSortType(mContext, 3);
                    }
                    request.useCache = true;
                    request.fromNetwork = false;
                    request.listType = 1;
                    // Reloads everything loaded so far as one page: with 3 pages of 30 the request
                    // is page 1 of 90. RefreshCallback then turns it back into listType 3 with
                    // pageSize 30.
                    request.pageSize = requestParam.listType * requestParam.pageSize;
                    loadFiles(request, new RefreshCallback(request));

                    updateSortMenuItem();

                    dismissRightMenu();
                }
            }).addItem(R.drawable.menu_select_normal, "\u9009\u62e9", new NoMultiClickListener() {
                // Entering EDIT mode and then refreshing the footer moves it straight on to
                // NO_SELECT, since nothing is selected yet.
                @Override
                public void onNoMultiClick(View view) {
                    dismissRightMenu();
                    setSelectionState(ItemMode.EDIT);
                    actionBar.refreshFooterState();
                }
            });


        }

        private void dismissRightMenu() {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }

        /**
         * Updates item 1's icon and label to match the stored sort type, and only while the popup
         * is showing.
         */
        private void updateSortMenuItem() {
            int sortType = AppPreferences.getFileSortType(mContext);

            if (popupWindow != null) {
                if (sortType == 3) {
                    rightMenu.setItem(1, R.drawable.menu_name_sort_normal,
                    		"\u6309\u540d\u79f0\u6392\u5e8f",
                            null);
                }

                if (sortType == 1) {
                    rightMenu.setItem(1, R.drawable.menu_time_sort_normal,
                    		"\u6309\u65f6\u95f4\u6392\u5e8f",
                            null);
                }
            }
        }
    }

    /**
     * Turns the list's pull and load-more gestures into loads for the folder on screen.
     */
    class ListRefreshListener implements XListView.RefreshListener {

        @Override
        public void onRefresh() {
            // Pull refresh starts again from the initial query, for the folder on screen, with the
            // stored sort, fetched from the server (useCache) and written to the cache.
            FileListQuery request = initialRequestParam.copy();
            request.folderId = requestParam.folderId;
            request.useCache = true;
            request.fromNetwork = false;
            request.orderBy = AppPreferences.getFileSortField(getActivity());
            request.descending = AppPreferences.isFileSortDescending(getActivity());
            loadFiles(request, new RefreshCallback(request));
        }

        /**
         * Asks for the next page number of the current query without the cache. LoadMoreCallback
         * appends the result or, on a list version error, reloads every page up to it.
         */
        @Override
        public void onLoadMore() {
            // The copy carries the current folder and sort, so a page load continues the same
            // listing.
            FileListQuery request = requestParam.copy();
            request.listType++;
            request.fromNetwork = false;
            request.useCache = false;
            loadFilesPage(request, new LoadMoreCallback(request));
        }
    }

    /**
     * Passes scroll direction and fraction on to the base class's dispatchers.
     */
    class ListScrollListener implements ScrollListener {

        @Override
        public void onDirectionChanged(ScrollListener.ScrollDirection direction) {
            dispatchDirection(direction);
        }

        @Override
        public void onScrolled(float fraction) {
            dispatchScrolled(fraction);
        }
    }
    
    /**
     * Screen location the download icons fly to, set by the host; with none set, the animation is
     * skipped.
     */
    private int[] targetLocation;
    
    public void setTargetLocation(int[] location) {
        this.targetLocation = location;
    }

    /**
     * Animates the icons of the downloaded rows still on screen toward targetLocation. It returns
     * without animating when the list, target or positions are missing, or when none of the rows
     * is visible.
     */
    private void playDownloadAnimation(XListView xListView, List<Integer> selectedPositions) {


        if(xListView == null || targetLocation == null || selectedPositions == null){
            return;
        }

        List<Integer> positions = findVisibleIconPositions(xListView, selectedPositions);

        if(positions == null || positions.size() <= 0){
            return;
        }

        int barHeight = CommonUtils.getStatusBarHeight(getActivity());
        final int targetX = targetLocation[0];
        // The overlay window starts below the status bar, so its height is taken off the target's
        // screen y; flyIconsToTarget does the same for the start points.
        final int targetY = targetLocation[1] - barHeight;

        flyIconsToTarget(xListView, positions, targetX, targetY);
    }

    /**
     * Maps adapter positions of selected items to indices among the list's current child views.
     * Only rows in the visible range are kept, and each is matched by the position stored in its
     * view holder.
     */
    private List<Integer> findVisibleIconPositions(XListView xListView, List<Integer> selectedPositions) {
        List<Integer> resultPositions = new ArrayList<Integer>();

        List<Integer> matchedPositions = new ArrayList<Integer>();
        int headerViewsCount = xListView.getHeaderViewsCount();
        // Subtracting the header count turns list positions into adapter positions: first visible
        // row 5 under 2 headers is item 3.
        int firstItemIndex = xListView.getFirstVisiblePosition() - headerViewsCount;
        int lastItemIndex = xListView.getLastVisiblePosition() - headerViewsCount;

        for (int i = 0; i < selectedPositions.size(); i++) {
            int position = selectedPositions.get(i);
            if(firstItemIndex <= position && position <= lastItemIndex){
                matchedPositions.add(position);
            }
        }

        // Child views are recycled, so the holder's position and not the child index identifies
        // the item.
        for (int i = 0; i < matchedPositions.size(); i++) {
            int position = matchedPositions.get(i);
            for (int j = 0; j < xListView.getChildCount(); j++){
                View view = xListView.getChildAt(j);
                CloudFileListWorker.ViewHolder holder = (CloudFileListWorker.ViewHolder)view.getTag();
                if(holder != null && holder.position == position){
                    resultPositions.add(j);
                }
            }
        }

        return resultPositions;
    }

    /**
     * Adds a full-screen, non-focusable, non-touchable overlay window and animates a copy of each
     * icon from its place on screen to the target. The listener on the last icon's animation
     * removes the overlay when it ends.
     */
    private void flyIconsToTarget(final XListView xListView, List<Integer> positions, final int targetX, final int targetY) {

        final WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        int barHeight = CommonUtils.getStatusBarHeight(getActivity());

        final RelativeLayout animLayout = new RelativeLayout(getActivity());

        // The flags let touches and focus pass through to the app below while the icons fly.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        windowManager.addView(animLayout, params);

        for (int i = 0; i < positions.size(); i++) {

            View iconView = xListView.getChildAt(positions.get(i));

            if(iconView == null){
                return;
            }

            final CloudFileListWorker.ViewHolder holder = (CloudFileListWorker.ViewHolder) iconView.getTag();

            int icons[] = new int[2];
            holder.icon.getLocationOnScreen(icons);
            Drawable drawable = holder.icon.getDrawable();

            int startX = icons[0];
            int startY = icons[1] - barHeight;
            int iconWidth = holder.icon.getWidth();
            int iconHeight = holder.icon.getHeight();

            final ImageView imgView = new ImageView(getActivity());
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setImageDrawable(drawable);
            // Each copy keeps the size of the icon it replaces and is placed by margins at the
            // icon's screen position.
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
            imgParams.topMargin = startY;
            imgParams.leftMargin = startX;
            animLayout.addView(imgView, imgParams);

            TranslateAnimation translate = new TranslateAnimation(
                    0, targetX - startX, 0, targetY - startY);

            translate.setDuration(1500);
            translate.setFillAfter(true);

            // Halves the size around the icon's own centre while the translation runs for the same
            // 1500 ms.
            ScaleAnimation scale = new ScaleAnimation(1, 0.5f, 1, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            scale.setDuration(1500);
            scale.setFillAfter(true);

            AnimationSet set = new AnimationSet(true);
            set.setFillAfter(true);
            set.addAnimation(scale);
            set.addAnimation(translate);

            // All animations share the same duration, so the last one ending marks the end of
            // every flight.
            if(i == positions.size() - 1){
                set.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            public void run() {
                                windowManager.removeView(animLayout);
                            }
                        });
                    }
                });
            }
            imgView.clearAnimation();
            imgView.setAnimation(set);
        }
    }

    /**
     * Skipped when the list view does not exist.
     */
    private void setRefreshTime(String refreshTime) {
        if(mListView != null) {
            mListView.setRefreshTime(refreshTime);
        }
    }

    /**
     * A null error shows the normal empty layout; an ECloudResponseException shows the service
     * error layout. Other errors leave the empty view as it was.
     */
    private void updateEmptyView(Exception e){
        if(e == null){
            mListView.setEmptyView(mEmptyLayout);
            mServiceErrorLayout.setVisibility(View.GONE);
        }
        else if(e instanceof ECloudResponseException){
            mListView.setEmptyView(mServiceErrorLayout);
            mEmptyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Reloads from the initial query when a copy into this space reports true; false does nothing.
     */
    @Subscriber(tag = "copyFileToFamily")
    private void updateFileList(boolean copied) {
        if (copied) {
            FileListQuery request = initialRequestParam.copy();
            request.useCache = true;
            request.fromNetwork = false;
            request.orderBy = AppPreferences.getFileSortField(getActivity());
            request.descending = AppPreferences.isFileSortDescending(getActivity());
            loadFiles(request, new RefreshCallback(request));
        }
    }
    
    /**
     * Handles loads that replace the whole list: pull refresh, first load, re-sort and reloads
     * after events. It restores requestParam to page size units and decides whether load-more
     * stays available.
     */
    class RefreshCallback extends EmptyTaskCallback {

        private FileListQuery request;

        /**
         * Reset in onPreExecute, so the reported time counts from when the task starts running and
         * not from construction.
         */
        private long startTime = System.currentTimeMillis();

        public RefreshCallback(FileListQuery request) {
            this.request = request;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onPostExecute(Object result) {
            refreshList((FileList) result);
        }

        /**
         * Dismisses the loading dialog, reports the failure and stops the refresh animation, then
         * shows an error suited to the exception and updates the empty view.
         */
        @Override
        public void onError(Exception e) {
            if (getActivity() == null || getActivity().isFinishing())
                return;

            if(loadingDialog!=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            reportListLoadTime(false, startTime);
            
            stopRefreshAnimation();

            // A response error with an empty list relies on the service error layout set by
            // updateEmptyView; with items still on screen it shows the error tip header instead.
            if (e != null && e instanceof ECloudResponseException) {
                if (fileList.size() <= 0) {
                    hideErrorHeader();
                } else {
                    showErrorHeader();
                }
            } else if (NetworkUtils.isNetworkException(e)) {
                CommonUtils.showToast(getActivity(), "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86");
            } else {
                CommonUtils.showToast(getActivity(), "\u52a0\u8f7d\u5931\u8d25");
            }
            updateEmptyView(e);
            
        }

        /**
         * Replaces fileList with the result, makes the request the current query and enables
         * load-more when a full page came back. A fromNetwork load then starts a pull-refresh.
         */
        public void refreshList(FileList result) {
            if (getActivity() == null || getActivity().isFinishing())
                return;

            if(loadingDialog!=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            
            reportListLoadTime(true, startTime);
            stopRefreshAnimation();
            List<FolderOrFile> files = FolderOrFileUtils.toFolderOrFiles(result);
            appendFiles(files, true);

            requestParam = request.copy();
            
            // A reload of several pages comes back with a larger pageSize. It is turned back into
            // a page number by rounding up: 70 items with a page size of 30 give 70 / 30 = 2 plus
            // 1 for the remainder, so page 3.
            if (request.pageSize != initialRequestParam.pageSize) {
                requestParam.listType = request.pageSize / initialRequestParam.pageSize
                        + (0 == request.pageSize % initialRequestParam.pageSize ? 0 : 1);
                requestParam.pageSize = initialRequestParam.pageSize;
            }

            // A result shorter than the requested page means nothing more to load; with a
            // multi-page request the comparison uses the combined size.
            if (files == null || files.size() < request.pageSize) {
                hasMorePages = false;
            } else {
                hasMorePages = true;
            }

            setLoadMoreEnabled(hasMorePages);
            
			// The footer is hidden while the refresh that follows runs.
			if (request.fromNetwork) {
				int offsetRefreshHeight = (int) mContext.getResources()
						.getDimension(R.dimen.refresh_height);
				mListView.setFooterViewEnable(false);
				mListView.setNoDataFooter(false);
				mListView.startRefresh(offsetRefreshHeight);
			}

            Logger2.info(TAG, "\u52a0\u8f7d\u6570\u636e\u7ed3\u675f\uff0c\u6765\u81ea\u7f13\u5b58=" + request.fromNetwork);
            setRefreshTime(DateUtil.getCurrentDateTime());

            hideErrorHeader();

            // After a fromNetwork load the empty view is left for the refresh that follows to set.
            if(!request.fromNetwork){
                updateEmptyView(null);
            }

        }
    }

    /**
     * Handles page loads. Normally it appends one page. A list version error instead makes it
     * reload every page up to this one in a single request and then replace the list.
     */
    class LoadMoreCallback extends EmptyTaskCallback {

        private FileListQuery request;

        private long startTime = System.currentTimeMillis();

        public LoadMoreCallback(FileListQuery request) {
            this.request = request;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onPostExecute(Object result) {
            appendPage((FileList) result);
        }

        /**
         * Reports the failure. On a version error it retries once as page 1 covering all pages so
         * far, for example page 4 of 30 becomes page 1 of 120. Any other error stops the animation
         * and shows the header or a message.
         */
        @Override
        public void onError(Exception e) {
            if (getActivity() == null || getActivity().isFinishing())
                return;

            reportListLoadTime(false, startTime);
            // The retry gets a new LoadMoreCallback, and appendPage then sees listType 1 and
            // replaces the list.
            if (e instanceof FileListVersionException) {
                FileListQuery newRequest = request.copy();
                newRequest.listType = 1;
                newRequest.pageSize = request.pageSize * request.listType;
                newRequest.fromNetwork = false;
                newRequest.useCache = true;
                loadFilesPage(newRequest, new LoadMoreCallback(newRequest));

            } else {
            	stopLoadMoreAnimation();

                if (e != null && e instanceof ECloudResponseException) {
                    showErrorHeader();
                } else {
                    hideErrorHeader();
                    showErrorToast(e, "", "\u52a0\u8f7d\u5931\u8d25");
                }
            }
        }

        /**
         * Stops the load-more animation, adds the page and sets requestParam to this request. It
         * then decides from the page size whether load-more stays enabled.
         */
        public void appendPage(FileList result) {
            if (getActivity() == null || getActivity().isFinishing())
                return;

            stopLoadMoreAnimation();

            reportListLoadTime(true, startTime);
            requestParam = request.copy();
            boolean clearOldList = false;
            // listType 1 comes only from the version retry, so the list is cleared and the page
            // number is rebuilt from the combined size, rounding up.
            if (request.listType == 1) {
                clearOldList = true;
                requestParam.listType = request.pageSize / initialRequestParam.pageSize + (0 == request.pageSize % initialRequestParam.pageSize ? 0 : 1);
                requestParam.pageSize = initialRequestParam.pageSize;
            }

            List<FolderOrFile> files = FolderOrFileUtils.toFolderOrFiles(result);
            appendFiles(files, clearOldList);

            if (files == null || files.size() < request.pageSize) {
                hasMorePages = false;
            } else {
                hasMorePages = true;
            }
            setLoadMoreEnabled(hasMorePages);

            hideErrorHeader();
        }
    }
    
    /**
     * Adds the tip header only when the list and header exist and it is not already shown, then
     * lets the music helper refresh its header.
     */
    private void showErrorHeader() {
        if (mListView != null && errorTipHeader != null && !errorHeaderShown) {
            mListView.addHeaderView(errorTipHeader);
            errorHeaderShown = true;
            if(musicPlayerHelper!=null){
            	musicPlayerHelper.refreshHeader();
            }
        }
    }
    
    /**
     * Removes the tip header only when it is shown, so repeated calls are harmless.
     */
    private void hideErrorHeader() {
        if (mListView != null && errorTipHeader != null && errorHeaderShown) {
            mListView.removeHeaderView(errorTipHeader);
            errorHeaderShown = false;
        }
    }
    
    /**
     * Reports the time since startTime in milliseconds, with result 1 for success and 0 for
     * failure.
     */
    private void reportListLoadTime(boolean isSuccess, long startTime){
    	long endTime = System.currentTimeMillis();
    	long milliTime = endTime - startTime;
    	
    	Map<String, Object> params = new HashMap<String, Object>();
    	if(isSuccess){
    		params.put("result", 1);
    	}else{
    		params.put("result", 0);
    	}
    	params.put("loadMilliTime", milliTime);
		CommonUtils.reportUserAction("listFamilyFile", params);
    }

    /**
     * Only event code 3 is handled, removing the listed ids from fileList; the event must not be
     * null.
     */
    @Subscriber(tag = "updatePicOrFileEvent")
    public void onUpdateEvent(UpdateDynamicEvent event){
        Logger2.info(TAG, "EventBus\u901a\u77e5\u66f4\u65b0\u6587\u4ef6\u5217\u8868");
        if(event.eventCode == 3){
            CommonUtils.removeFoldersOrFilesById(fileList, event.fileList);
            notifyDataSetChanged();
        }
    }
    /**
     * After an upload finishes, puts a placeholder into fileList when its parent is the folder on
     * screen, and redraws only if FileUtil reports that it added one. The target must be an
     * UploadContext for the cast to succeed.
     */
    @Subscriber(mode= ThreadMode.MAIN,tag = "fileUploadComplete")
    public void onEvent(TransferTarget transferTarget) {

        UploadContext uploadContext = (UploadContext) transferTarget;
        long parentId = uploadContext.getParentId();

        if (getCurrentFolderId() != parentId) {
            return;
        }

        // FileUtil decides whether to add an item and returns true when it did.
        boolean isAddSuccess = FileUtil.insertFolderPlaceholder(fileList, transferTarget);
        if(isAddSuccess){
            notifyDataSetChanged();
        }
    }

}
