/*
 * Shows the photos of one city album as a paged, date-grouped list with multi-select delete, a
 * time-based fast scroll bar and error or empty states. onCreate takes a CityFileParams from the
 * arguments and builds the loader and delete agents, onCreateView wires the list and retry
 * buttons, and onActivityCreated starts the first page load. RefreshCallback and LoadMoreCallback
 * merge results into the shared photoList through appendPhotos and refreshList, which lazily
 * create the list worker, adapter and selector. MenuHandler builds the selection header and bottom
 * bar that enterSelectMode and exitSelectMode swap in and out. Deletions are posted on EventBus
 * and also arrive back through onUpdateEvent.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.cn21.ecloud.family.activity.AlbumCityActivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.family.service.music.MusicHelper;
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
import com.cn21.ecloud.yuntu.album.CityFileLoaderAgent;
import com.cn21.ecloud.yuntu.album.CityFileParams;
import com.cn21.ecloud.yuntu.listworker.YtPhotoFileListWorker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * setContainers must be called before onCreateView: that method reads topBarHolder
 * unconditionally, because menuHandler is always non-null, and the selection code later uses
 * mHeadRootContainer and albumActivity.
 */
public class AlbumCityFragment extends BaseFileFragment implements BackPressHandler, com.cn21.ecloud.family.activity.fragment.FragmentPaddingListener {
    private final String TAG = "AlbumCityFragment";
	/**
	 * Assigned by ButterKnife.inject in onCreateView, so every method touching these views needs
	 * the view hierarchy to exist.
	 */
	@InjectView(R.id.listview) protected XListView mListView;
	@InjectView(R.id.service_error_layout) protected LinearLayout mErrorLayout;
	@InjectView(R.id.network_error_layout) protected LinearLayout mNetworkErrorLayout;
	/**
	 * Held so that onCreateView can tell whether a listener is already bound to the current
	 * layout's button.
	 */
	protected TextView retryButton, networkRetryButton;
	/**
	 * The single backing list for the adapter: the worker receives this same instance, and
	 * appendPhotos, removeDeletedItems and onUpdateEvent edit it in place.
	 */
	protected final List<PicFile> photoList = new ArrayList<>();
	/**
	 * Parameters of the last page that loaded successfully; onLoadMore copies it and increments
	 * timestamp to ask for the next page.
	 */
	protected CityFileParams currentRequest;
    private TimeScrollBarManager fastScrollBar;

    private LayoutInflater mInflater;

    private View errorTipHeader;
    private boolean errorHeaderShown = false;
    private HeaderBar topBarHolder;
    private FrameLayout bottomContainer, mHeadRootContainer;

    private boolean hasMorePages = false;
    protected CityFileLoader photoLoader;
    protected YtPhotoFileListWorker photoWorker;

    protected ListWorkerAdapter photoAdapter;
    private AlbumCityActivity albumActivity;
    private DragSelectTouchListener touchListener;
    private View selectButton;
    protected SelectionState selectionManager;
    private LoadingDialog loadingDialog;
    private View menuView;
    /**
     * -1 means no pending value; a value is stored here when padding arrives before the list view
     * exists, and onCreateView applies it.
     */
    private int pendingPaddingTop = -1;
    private int pendingBottomMargin = -1;
    private boolean bottomMenuDisabled = false;
    private Activity hostActivity;
    private MusicHelper musicHelper;
    private CloudMoreMenu confirmDialog;
    /**
     * Copied from the fragment arguments in onCreate and only ever copied or read afterwards, so
     * every refresh restarts from the same first-page parameters.
     */
    private long lastEventTime = -1;
    private List<Integer> positionList = new ArrayList<>();
    private CityFileParams initialRequest;

    public AlbumCityFragment() {
    }


    /**
     * Each argument is stored only when non-null, so a later call with null arguments keeps the
     * containers from an earlier call.
     */
    public void setContainers(AlbumCityActivity activity, HeaderBar topBar, FrameLayout bottomBar, FrameLayout headRootContainer){
        if (activity != null)
            this.albumActivity = activity;

        if (topBar != null)
            this.topBarHolder = topBar;

        if (bottomBar != null)
            this.bottomContainer = bottomBar;


        if (headRootContainer != null) {
            mHeadRootContainer = headRootContainer;
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a CityFileParams under "RequestParam"; missing arguments or a
        // missing key fail here.
        Bundle bundle = getArguments();
        initialRequest = (CityFileParams) bundle.getSerializable("RequestParam");
        // currentRequest starts as a copy so that paging never changes initialRequest.
        currentRequest = initialRequest.copy();
        BaseActivity activity = (BaseActivity)getActivity();
        // Both agents run on the host's serial executor and its auto-cancel controller, which
        // requires the host activity to be a BaseActivity.
        photoLoader = new CityFileLoaderAgent(activity.getSerialExecutor(), activity.getAutoCancelController());
        deleteWorker = new PicFileOperationAgent(activity.getSerialExecutor(), activity.getAutoCancelController(), true);

        // Registered here and unregistered in onDestroyView; the registration is what delivers
        // onUpdateEvent and the boolean permission event.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        hostActivity = getActivity();



        mInflater = inflater;

        // Inflated without a parent, so the layout's root layout params come from whatever
        // container the fragment manager uses.
        View rootView = inflater.inflate(R.layout.family_pic_file_list, null);

        ButterKnife.inject(this, rootView);
        mListView.setXListViewListener(new PullListener());
        // Load-more starts disabled; RefreshCallback enables it only after it learns whether
        // further pages exist.
        mListView.setPullLoadEnable(false);
        mListView.setAdapter(null);
        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);

        // Applies padding that was requested through setPaddingTop before this view was created.
        if(pendingPaddingTop != -1){
            mListView.setPaddingTop(pendingPaddingTop);
        }
        if(pendingBottomMargin != -1){
            mListView.setOutlineBottomMargin(pendingBottomMargin);
        }
        //点击重试刷新列表
        if(retryButton == null || retryButton != mErrorLayout.findViewById(R.id.refresh_btn)) {
            // This branch runs only when no button is bound yet or the error layout was inflated
            // again, so a rebuilt view gets its listener without stacking duplicates.
            retryButton = ((TextView)mErrorLayout.findViewById(R.id.refresh_btn));
            retryButton.getPaint().setFakeBoldText(true); //设置字体加粗
            retryButton.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (loadingDialog == null) {
                                                    loadingDialog = new LoadingDialog(getActivity());
                                                }
                                                loadingDialog.show();
                                                // Both retry buttons show the loading dialog and
                                                // reload from a fresh copy of the first-page
                                                // request; RefreshCallback dismisses the dialog on
                                                // either result.
                                                CityFileParams request = initialRequest.copy();
                                                loadPhotos(request, new AlbumCityFragment.RefreshCallback(request));
                                            }
                                        }
            );
        }

        // NoMultiClickListener is used for the network retry, unlike the plain listener on the
        // service retry button above.
        if (networkRetryButton == null || networkRetryButton != mNetworkErrorLayout.findViewById(R.id.refresh_btn)) {
            networkRetryButton = ((TextView) mNetworkErrorLayout.findViewById(R.id.refresh_btn));
            networkRetryButton.getPaint().setFakeBoldText(true); //设置字体加粗
            networkRetryButton.setOnClickListener(new NoMultiClickListener() {
                                                      @Override
                                                      public void onNoMultiClick(View view) {
                                                          if (loadingDialog == null) {
                                                              loadingDialog = new LoadingDialog(getActivity());
                                                          }
                                                          loadingDialog.show();
                                                          CityFileParams request = initialRequest.copy();
                                                          loadPhotos(request, new AlbumCityFragment.RefreshCallback(request));
                                                      }
                                                  }
            );
        }
        // The error tip header is built once per view here but is attached to the list only by
        // addErrorHeader, when a server error hits a list that already holds data.
        errorTipHeader = LayoutInflater.from(hostActivity).inflate(
                R.layout.error_tip_header, null);
        ((TextView) errorTipHeader.findViewById(R.id.error_tip_tv)).setText("文件刷不出来？点击反馈>");
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        errorTipHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.openFeedbackPage(hostActivity);
                removeErrorHeader();
            }
        });
        // The close button only detaches the header, while tapping the header itself also opens
        // the feedback page.
        View errorTipClosedView = errorTipHeader.findViewById(R.id.error_tip_closed_btn);
        errorTipClosedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeErrorHeader();
            }
        });
        setRefreshTime(DateUtil.getCurrentDateTime());
        // 控制多选按钮
        if(menuHandler != null){
            // The right frame is cleared first so that only this fragment's select button sits in
            // the shared top bar.
            topBarHolder.rightFrame.removeAllViews();
            selectButton = menuHandler.createHeaderView(mInflater, topBarHolder.rightFrame);
            if(selectButton != null){
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER;
                topBarHolder.rightFrame.addView(selectButton, lp);
                // The select button starts disabled, because photoList is still empty before the
                // first load.
                menuHandler.updateSelectButton();
            }
        }
        // Touches go through DragSelectTouchListener; refreshList later gives it the selector and
        // hit tester once the worker exists.
        touchListener = new DragSelectTouchListener(new SelectionTouchListener(), mListView);
        mListView.setOnTouchListener(touchListener);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here means that events posted after the view is gone no longer reach
        // onUpdateEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested only after the activity has been created, by which time
        // onCreateView has set up the list.
        CityFileParams request = initialRequest.copy();

        loadPhotos(request, new RefreshCallback(request));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Hiding this fragment hides the fast scroll bar, which is drawn outside the list, and reports
     * the stay time.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(hidden){
            if(fastScrollBar != null){
                fastScrollBar.hideScrollBar();
            }

            // takeVisibleDuration comes from the base class; a usage report is sent only when it
            // returns a positive duration.
            long visibleDuration = takeVisibleDuration();
            if (visibleDuration > 0){
                Map<String,Object> properties = new HashMap<String,Object>();
                properties.put("moduleCode",  "cloudAlbum");
                properties.put("stayTime",  visibleDuration);
                CommonUtils.reportUserAction("firstLevelModuleUse", properties);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This report repeats the one in onHiddenChanged for the case where the fragment stops
        // while still visible.
        long visibleDuration = takeVisibleDuration();
        if (visibleDuration > 0) {
            Map<String,Object> properties = new HashMap<String,Object>();
            properties.put("moduleCode", "cloudAlbum");
            properties.put("stayTime", visibleDuration);
            CommonUtils.reportUserAction("firstLevelModuleUse", properties);
        }
        if(fastScrollBar != null){
            fastScrollBar.hideScrollBar();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pending padding values are saved even when they are still -1.
        outState.putInt("mListViewPendingPaddingTop", pendingPaddingTop);
        outState.putInt("mListViewOutlineBottomMargin", pendingBottomMargin);
        // The path of the camera output is kept so that a photo taken just before the process is
        // recreated is not lost.
        if (cameraUri != null) {
            outState.putString("mCameraUploadUri", cameraUri.getPath());
        }
    }

    /**
     * Refreshes and load-more share one loader; only the callback type and the params differ.
     */
    private void loadPhotos(CityFileParams request, TaskCallback<PicFileList> callback){
        photoLoader.load(request, callback);
    }

    private void loadMorePhotos(CityFileParams request, TaskCallback<PicFileList> callback){
        photoLoader.load(request, callback);
    }

    private void stopRefresh(){
        mListView.stopRefresh();
    }

    private void stopLoadMore(){
        mListView.stopLoadMore();
    }

    private void enablePullLoad(boolean enable){
        mListView.setPullLoadEnable(enable);
    }

    private void enablePullRefresh(boolean enable){
        mListView.setPullRefreshEnable(enable);
    }

    /**
     * With isCleared the new list replaces the old one, which is how refresh and the version-reset
     * load-more discard stale pages; a null list only clears or keeps.
     */
    private void appendPhotos(List<PicFile> list, boolean isCleared) {
        if (isCleared){
            photoList.clear();
        }
        if(list != null){
            photoList.addAll(list);
        }

        // The select button is updated before the list refresh so that it follows the new photo
        // count.
        if(menuHandler != null){
            menuHandler.updateSelectButton();
        }
        refreshList();
        // selectionManager is non-null at this point because refreshList creates it on its first
        // call.
        if (selectionManager.isSelectionMode()){
            menuHandler.updateSelectionBar();
        }
    }

    /**
     * The first call builds the worker, adapter and selector and wires them into the list and the
     * touch listener; later calls only push the data and notify the adapter.
     */
    private void refreshList() {
        if (photoAdapter == null){
            photoWorker = new YtPhotoFileListWorker(getActivity(), photoList, new PhotoClickListener());
            photoAdapter = new ListWorkerAdapter(photoWorker);
            // The selector belongs to the worker, so selection state is indexed by the worker's
            // positions, not by positions in photoList.
            selectionManager = photoWorker.getSelector();
            touchListener.setSelector(selectionManager);
            touchListener.setHitTester(photoWorker.createHitTester(mListView));
            mListView.setAdapter(photoAdapter);
            mListView.setOnItemClickListener(photoWorker);
        }else{
            photoWorker.setData(photoList);
            photoAdapter.notifyDataSetChanged();
        }
        // Posted so that the list has been laid out and getLocationInWindow and getMeasuredHeight
        // return real values for placing the scroll bar.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                // With no photos the scroll bar is hidden and the scroll listener is left as it
                // was.
                if(photoList == null || photoList.size() <=0){
                    if(fastScrollBar != null){
                        fastScrollBar.hideScrollBar();
                    }
                    return;
                }
                int[] location = new int[2];
                mListView.getLocationInWindow(location);
                Logger2.debug("onActivityCreated", " getLocationInWindow view--->x坐标:" + location[0] + "view--->y坐标:" + location[1]);
                int measuredHeight = mListView.getMeasuredHeight();
                // The scroll bar is created once and then either initialized again with fresh
                // geometry when it has been detached, or given the new date positions.
                if(fastScrollBar == null){
                    fastScrollBar = new TimeScrollBarManager(getActivity(), location[1], measuredHeight, photoWorker.getDatePositions(), new TimeScrollBarManager.ScrollListener() {

                        @Override
                        public void onDateChanged(String date, int position) {
                            // Picking a date on the bar jumps the list to that date's first row
                            // via the worker's date index.
                            if(date==null){
                                return;
                            }
                            Logger2.error("onTouchMove", "view--->date:" + date);
                            scrollTargetPosition = photoWorker.getDatePosition(date);
                            Logger2.error("onTouchMove", "view--->position:" +scrollTargetPosition);
                            mListView.smoothScrollToPositionFromTop(scrollTargetPosition, 0);
                        }

                        @Override
                        public void onScrollBegin() {

                        }

                        @Override
                        public void onScrollEnd() {

                        }
                    });
                }else if(fastScrollBar.isDetached()){
                    // Geometry is read again because the list may have moved since the scroll bar
                    // was first built.
                    int[] location1 = new int[2];
                    mListView.getLocationInWindow(location1);
                    Logger2.debug("onActivityCreated", " getLocationInWindow view--->x坐标:" + location1[0] + "view--->y坐标:" + location1[1]);
                    fastScrollBar.init(getActivity(), location1[1], mListView.getMeasuredHeight(),photoWorker.getDatePositions());
                }else{
                    fastScrollBar.setData(photoWorker.getDatePositions());
                }
                // The scroll listener is installed only from here, so the bar tracks scrolling
                // only after at least one non-empty refresh.
                mListView.setOnScrollListener(scrollListener);
            }
        });
    }

    /**
     * Row index that the scroll bar last asked the list to scroll to; -1 until a date is picked.
     */
    private int scrollTargetPosition = -1;

    /**
     * Forwards list scroll events to the fast scroll bar when it exists, so the bar follows manual
     * scrolling.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(fastScrollBar != null){
                fastScrollBar.isTopPosition(scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(fastScrollBar != null){
                fastScrollBar.updateScroll(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    /**
     * Created with the fragment and returned by getDataSource, so menuHandler is never null.
     */
    private MenuHandler menuHandler = new MenuHandler();

    @Override
    public ViewFactory getDataSource() {
        return menuHandler;
    }

    /**
     * Supplies the selection-mode views through the ViewFactory methods: createHeaderView gives
     * the top-bar select button, createFooterView the header that shows the count, and
     * createEmptyView the bottom action bar. Each view is built once and reused.
     */
    class MenuHandler implements ViewFactory {
        private View leftMenuView;
        private View rightMenuView;

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return leftMenuView;
        }

        @Override
        public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
            // Inflated once; later calls return the same view, which onCreateView places in the
            // top bar.
            if (rightMenuView == null) {
                rightMenuView = inflater.inflate(R.layout.select_right_menu, null);
                rightMenuView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Entering select mode refreshes the list and shows the bar, and the
                        // second updateSelectionBar call repeats that update.
                        enterSelectMode();
                        Logger2.info("AlbumCityFragment", "点击多选时，更新头部选择了多少个Item");
                        updateSelectionBar();
                    }
                });
            }
            return rightMenuView;
        }

        /**
         * Built lazily by createFooterView and also read by exitSelectMode so that it can be
         * removed from the head container.
         */
        private View titleView;
        private View bottomMenuView;
        @Override
        public View createFooterView(LayoutInflater inflater, ViewGroup parent) {
            // The selection header is built once; its cancel and select-all listeners capture
            // state from the fragment, not from the arguments.
            if (titleView == null) {
                titleView = inflater.inflate(R.layout.header_show_count, null);
                View cancelButton = titleView.findViewById(R.id.cancle_tv);
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitSelectMode();
                    }
                });

                TextView selectAllBtn = (TextView) titleView.findViewById(R.id.select_tv);
                selectAllBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Select all toggles: when everything is already selected the tap clears
                        // all, otherwise it selects all, and then list and header are redrawn.
                        if (selectionManager.isAllSelected()) {
                            selectionManager.setAllSelected(false);
                        } else {
                            selectionManager.setAllSelected(true);
                        }
                        refreshList();
                        updateSelectionBar();
                    }
                });
            }

            return titleView;
        }

        @Override
        public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {
            if (bottomMenuView == null) {
                bottomMenuView = inflater.inflate(R.layout.footer_cloud_tab, null);
                View downloadBtn = bottomMenuView.findViewById(R.id.download_llyt);
                // The bottom bar is a shared layout, and this screen hides its download action.
                downloadBtn.setVisibility(View.GONE);

                View deleteBtn = bottomMenuView.findViewById(R.id.delete_llyt);
                deleteBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The selected files are read at tap time, so the confirmation acts on the
                        // selection as it was when delete was pressed.
                        List<PicFile> selectedFiles = photoWorker.getSelectedFiles();
                        confirmDelete(selectedFiles);
                    }
                });
            }
            return bottomMenuView;
        }

        private void updateSelectButton() {
            // The select button is enabled exactly when there is at least one photo, since
            // selecting from an empty list has no meaning.
            if (photoList.size() <= 0) {
                selectButton.setEnabled(false);
            } else {
                selectButton.setEnabled(true);
            }
        }

        /**
         * 更新选择栏
         */
        public void updateSelectionBar(){
            // Creates the header and bottom bar when they are still missing, then updates and
            // shows both: for example 3 selected photos give a count title of 3 and an enabled
            // delete button, while 0 show the default prompt and disable delete.
            if(titleView == null){
                titleView = createFooterView(mInflater, null);
            }
            titleView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
            TextView titleTV = (TextView) titleView.findViewById(R.id.title_tv);
            List<PicFile> selectedFiles = photoWorker.getSelectedFiles();

            // Being enabled depends only on the selection being non-empty; any non-empty selection
            // enables delete.
            boolean isEnable = selectedFiles.isEmpty() ? false : true;
            if (!isEnable) {
                titleTV.setText("选择文件");
            } else {
                titleTV.setText(String.format("已选择%d个", selectedFiles.size()));
            }

            TextView selectAllBtn = (TextView) titleView.findViewById(R.id.select_tv);
            // The select-all label flips to "unselect all" when every item is selected, matching
            // the toggle in createFooterView.
            if (selectionManager.isAllSelected()) {
                selectAllBtn.setText(R.string.unselect_all);
            } else {
                selectAllBtn.setText(R.string.select_all);
            }
            Logger2.info("AlbumCityFragment", "点击多选时，添加topbar，自己处理topbar状态改变");
            // The head container is used only when a top bar was supplied, because the default
            // menu has to be hidden first.
            if(topBarHolder != null){
                topBarHolder.defaultMenu.setVisibility(View.GONE);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.CENTER_VERTICAL;
                // A view can have only one parent, so titleView is detached from any earlier
                // container before it is added again on each update.
                CommonUtils.removeFromParent(titleView);
                mHeadRootContainer.addView(titleView, lp);
            }

            //bottommenu
            if(bottomMenuView == null){
                bottomMenuView = createEmptyView(mInflater, null);
            }
            // Download is always hidden at the end; its enabled state is still computed, and
            // containing a folder or having an empty selection disables it.
            ViewGroup downloadBtn = (ViewGroup)bottomMenuView.findViewById(R.id.download_llyt);
            List<FolderOrFile> fromPicFiles = FolderOrFileUtils.fromPicFilesAsItems(selectedFiles);
            if (FolderOrFileUtils.containsFolder(fromPicFiles) || !isEnable){//包含文件夹则不可操作
                downloadBtn.setEnabled(false);
            } else {
                downloadBtn.setEnabled(true);
            }
            downloadBtn.setVisibility(View.GONE);

            // Delete follows the same non-empty rule as the title.
            ViewGroup deleteBtn = (ViewGroup)bottomMenuView.findViewById(R.id.delete_llyt);
            deleteBtn.setEnabled(isEnable);

            View safeOptTV = bottomMenuView.findViewById(R.id.safe_llyt);
            safeOptTV.setVisibility(View.GONE);
            View moveOptBtn = bottomMenuView.findViewById(R.id.move_llyt);
            moveOptBtn.setVisibility(View.GONE);

            Logger2.info("AlbumCityFragment", "点击多选时，添加bottombar，自己处理bottombar状态改变");
            // The bottom container is cleared and refilled each time so that only this bar is
            // shown while selecting.
            if (bottomContainer != null) {
                bottomContainer.setVisibility(View.VISIBLE);
                bottomContainer.removeAllViews();
                bottomContainer.addView(bottomMenuView);
            }
        }
    }

    /**
     * 退出选择模式
     */
    private void exitSelectMode() {
        // Does nothing until refreshList has created the selector. Otherwise it clears the
        // selection, leaves selection mode, tells observers about the normal mode, enables
        // pull-to-refresh again, restores the top bar and asks the activity to hide the footer.
        if (selectionManager != null) {
            selectionManager.setAllSelected(false);
            selectionManager.setSelectedState(false);
            refreshList();
            notifyObservers(SelectionModeObserver.ItemMode.NORMAL);
            enablePullRefresh(true);
            this.topBarHolder.defaultMenu.setVisibility(View.VISIBLE);
            if(menuHandler.titleView != null){
                mHeadRootContainer.removeView(menuHandler.titleView);
            }
            albumActivity.hideFooter();
        }
    }

    /**
     * 进入选择模式
     */
    private void enterSelectMode() {
        // Does nothing before the selector exists; otherwise it switches into selection mode and
        // shows the header and bottom bar.
        if (selectionManager != null) {
            selectionManager.setSelectedState(true);
            refreshList();
            menuHandler.updateSelectionBar();
            // The current load-more state is stored in hasMorePages, and pull-to-refresh is turned
            // off so that a reload cannot replace the list while items are selected.
            hasMorePages = mListView.getPullLoadEnable();
            enablePullRefresh(false);
        }
    }

    /**
     * mObservers comes from the base class; each observer hears about every mode switch, in list
     * order.
     */
    private void notifyObservers(SelectionModeObserver.ItemMode mode){
        if(mObservers != null){
            for(SelectionModeObserver observer : mObservers){
                observer.onModeChanged(mode);
            }
        }
    }

    /**
     * A fresh menu is built each time; keeping it in confirmDialog lets handleBackPressed close
     * it.
     */
    private void confirmDelete(final List<PicFile> selected){
        confirmDialog = new CloudMoreMenu(getActivity(), getActivity().getWindow().
                getDecorView());
        confirmDialog.addHeader("确认删除？", null);
        confirmDialog.addItem("确定", new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteFiles(selected);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    private void deleteFiles(List<PicFile> selected) {
        // 构建文件列表
        final List<FolderOrFile> items = FolderOrFileUtils.fromPicFilesAsItems(selected);
        // The selection is split into a FileList with files and folders in separate lists, in the
        // form the delete agent takes.
        FileList files = new FileList();
        for (int i = 0; i < items.size(); i++) {
            FolderOrFile folderOrFile = items.get(i);
            if (folderOrFile.isFile) {
                files.fileList.add(folderOrFile.nfile);
            } else {
                files.folderList.add(folderOrFile.nfolder);
            }
        }

        // The result comes back through the callback below, and its items are matched against the
        // captured items list to update photoList.
        deleteWorker.getFileListInfo(files, new EmptyTaskCallback() {
            // One loading indicator per delete request, made on the first onPreExecute.
            private LoadingDialog indicator = null;

            @Override
            public void onPreExecute() {
                if(indicator==null) {
                    indicator = new LoadingDialog(getActivity());
                    // Cancelling the indicator also leaves select mode, so the screen does not
                    // stay in selection after the user gives up waiting.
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
                // When the activity is gone or finishing nothing is done, so no dialog is shown on
                // a dead window.
                if (getActivity() == null || getActivity().isFinishing()) ;
                else {
                    if (indicator != null) {
                        indicator.dismiss();
                    }
                    // Server response errors get a feedback dialog; every other error goes through
                    // showErrorToast, which picks a message by type.
                    if (e != null && e instanceof ECloudResponseException) {


                        CommonUtils.showFeedbackDialog(getActivity(), "删除文件失败", "服务器开小差了，删除文件失败");

                    } else {
                        showErrorToast(e, "删除文件失败");
                    }
                }
            }

            @Override
            public void onPostExecute(Object result) {
                handleDeleteResult((FileList) result);
            }

            // A non-null result means success: a tip is shown, the deleted items are removed
            // locally, and the deleted file ids are broadcast. Select mode is left in every case
            // where the activity is still alive, including a null result.
            public void handleDeleteResult(FileList deletedFiles){
                if (getActivity() == null || getActivity().isFinishing()) ;
                else {
                    if (indicator != null) {
                        indicator.dismiss();
                    }
                    if (deletedFiles != null) {
                        CommonUtils.showTipDialog(getActivity(), "删除成功", 1);
                        removeDeletedItems(deletedFiles, items);
                        // Only file ids are collected; deleted folders are not part of the
                        // broadcast.
                        ArrayList<Long> onDeletingFileIds = new ArrayList<>();
                        for (int i = 0; i < deletedFiles.fileList.size(); i++) {
                            final File file = deletedFiles.fileList.get(i);
                            onDeletingFileIds.add(file.id);
                        }
                        // The event goes out only when at least one file was deleted. This
                        // fragment also listens on that tag, but onUpdateEvent then finds nothing
                        // left to remove.
                        if (onDeletingFileIds.size() > 0){
                            EventBus.getDefault().post(new UpdateDynamicEvent(3, "true", onDeletingFileIds), "updatePicOrFileEvent");
                        }
                    }
                    // 退出选项模式
                    exitSelectMode();
                }

            }
        });
    }

    /**
     * Starts from the caller's message. A network exception takes priority, and otherwise a few
     * server reason codes each pick their own message while other codes keep the default. The
     * message is shown as a tip dialog.
     */
    private void showErrorToast(Exception e, String errorMessage){
        String msg = errorMessage;
        if(NetworkUtils.isNetworkException(e)){
            msg = "网络开小差了";
        }else if (e != null && e instanceof ECloudResponseException) {
            // The reason code is read only for ECloudResponseException, the type checked on the
            // line above.
            ECloudResponseException ece = (ECloudResponseException) e;
            int reason = ece.getReason();
            if(reason == 44 || reason == 14){
                msg = "权限不足，操作中断" ;
            }else if(reason == 2){
                msg = "文件已存在";
            }else if(reason == 3){
                msg = "文件不存在";
            }else if(reason == 49){
                msg = "批量操作失败";
            }else if(reason == 32){
                msg = "您创建的群空间已达上限，无法继续创建";
            }else if(reason == 51){
                msg = "不能加密包括群空间的文件夹";
            }else if(reason == 52){
                msg = "文件夹已经属于一个群空间文件夹";
            }else if(reason == 53){
                msg = "文件夹已经包含了一个群空间文件夹";
            }

        }
        CommonUtils.showTipDialog(getActivity(), msg, 0);
    }

    /**
     * For each deleted file the matching requested item is found by id, and photos with that id
     * are then removed from photoList. Folders are matched the same way, by id.
     */
    private void removeDeletedItems(FileList deletedFiles, List<FolderOrFile> items){
        if (deletedFiles == null){
            return;
        }
        for (int i=0; i<deletedFiles.fileList.size(); i++){
            File file = deletedFiles.fileList.get(i);
            for (int k=0; k<items.size(); k++){
                FolderOrFile tmp = items.get(k);
                if (tmp.isFile && tmp.nfile.id == file.id){
                    for (int j=0; j<photoList.size(); j++){
                        PicFile picFile = photoList.get(j);
                        if (picFile.getFileId() == tmp.nfile.id){
                            photoList.remove(j);
                        }
                    }
                    break;
                }
            }
        }
        for (int i=0; i<deletedFiles.folderList.size(); i++){
            Folder folder = deletedFiles.folderList.get(i);
            for (int k=0; k<items.size(); k++){
                FolderOrFile tmp = items.get(k);
                if (!tmp.isFile && tmp.nfolder.id == folder.id){

                    photoList.remove(tmp);
                    break;
                }

            }
        }
        // When the last photo of this city is deleted the host activity closes and an album update
        // event is posted, so the album screen can drop the now-empty city.
        refreshList();
        if(photoList.isEmpty()) {
            Logger2.info(TAG, "删除一个地点的所有图片");
            if(hostActivity != null){
                hostActivity.finish();
            }
            EventBus.getDefault().post(new UpdateAlbumEvent(2, "true"), "updateAlbumEvent");
        }
    }

    /**
     * dimiss多选菜单界面
     */
    private void dismissMenuView() {
        // Slides the menu panel out and fades the blank area. menuView is removed from the decor
        // view, and set to null, only when the panel animation ends.
        final View parent = getActivity().getWindow().getDecorView();
        RelativeLayout menu_rlyt = (RelativeLayout)menuView.findViewById(R.id.menu_rlyt);
        menu_rlyt.clearAnimation();

        Animation outAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.bottom_view_out);
        outAnimation.setFillAfter(true);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted so that it runs on a later pass of the main looper, not
                // inside the animation callback that is still in progress.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) parent).removeView(menuView);
                        menuView = null;
                    }
                });
            }
        });
        menu_rlyt.startAnimation(outAnimation);


        FrameLayout blank_llyt = (FrameLayout)menuView.findViewById(R.id.blank_llyt);
        blank_llyt.clearAnimation();
        Animation blankAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.blank_llyt_out);
        blankAnimation.setFillAfter(true);
        blank_llyt.startAnimation(blankAnimation);
    }

    protected void openBigPic(File file) {
        // Opening the viewer needs a live activity; otherwise a generic error toast is shown on
        // the application context.
        if (getActivity() == null || getActivity().isFinishing()){
            CommonUtils.showToast(ApplicationEx.app, "很抱歉，出错了");
            return;
        }
        // 如果是图片
        if (file.type == 1) {
            // The viewer receives every picture in photoList, and the tapped file's index in that
            // list selects the starting image.
            ArrayList<File> picList = CommonUtils.filterFilesByType(FolderOrFileUtils.fromPicFiles(photoList), 1);

            Iterator<File> iterator = picList.iterator();
            while (iterator.hasNext()) {
                File picFile = iterator.next();
                picFile.downloadType = 3;
            }
            // The list travels through the application object under the viewer's class name,
            // because the intent carries only the key and the index.
            ApplicationEx application = (ApplicationEx) getActivity().getApplication();
            application.putExtra(DisplayBigPicActivity.class.getName(),picList);

            Intent intent = new Intent();
            intent.putExtra("activeImageIndex", picList.indexOf(file));
            intent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
            intent.putExtra("isBottomMenuDisable", bottomMenuDisabled);
            intent.putExtra("isHomeSpace", true);

            intent.setClass(getActivity(), DisplayBigPicActivity.class);
            try {
                startActivity(intent);
            }catch (Exception e){
                // When the viewer cannot be started, the stored list is removed again so that it
                // is not kept in the application object.
                application.removeExtra(DisplayBigPicActivity.class.getName());
            }
        }
    }

    /**
     * Padding may arrive before or after the view exists; the internal method covers both cases.
     */
    @Override
    public void setPaddingTop(int top) {
        setPaddingTopInternal(top);
    }

    private void setPaddingTopInternal(int top){
        // Without a list view the value is stored and applied later in onCreateView.
        if(mListView != null){
            mListView.setPaddingTop(top);
        }else{
            pendingPaddingTop = top;
        }
    }

    /**
     * Handles taps from the worker. In selection mode a tap on an image toggles that item,
     * otherwise it opens the viewer, and a tap on a date header toggles its whole group.
     */
    class PhotoClickListener implements YtPhotoFileListWorker.ItemListener {
        @Override
        public void onImageClick(PicFile photo, int index) {
            if (selectionManager.isSelectionMode()){
                // 选择模式
                final boolean selected = selectionManager.isSelected(index);
                // Toggles this index and then redraws the list and the header count.
                selectionManager.setItemSelected(index, !selected);
                Logger2.info(TAG, "手动选中的序号：" + index);
                refreshList();
                menuHandler.updateSelectionBar();
            }else {
                // 查看文件
                File file = new File();
                // Only id, md5, size and type are filled in, which is all the viewer path uses
                // here.
                file.id = photo.getFileId();
                file.md5 = photo.getMd5();
                file.size = photo.getFileSize();
                file.type = 1;
                openBigPic(file);
            }
        }

        @Override
        public void onDateClick(int index) {
            // The cast requires the worker's selector to be a GroupedSelection; the group becomes
            // fully selected unless it already was, in which case it is cleared.
            GroupedSelection set = ((GroupedSelection) selectionManager);
            set.setGroupSelected(index, !set.isGroupAllSelected(index));
            refreshList();
            menuHandler.updateSelectionBar();
        }
    }

    /**
     * Handles one next-page request; requestParam is the exact copy that was sent, so its page
     * number and size can be compared with the result.
     */
    class LoadMoreCallback extends EmptyTaskCallback {
        private CityFileParams requestParam;

        public LoadMoreCallback(CityFileParams param){
            requestParam = param;
        }

        @Override
        public void onError(Exception e) {
            // Results that arrive after the activity is gone or finishing are ignored.
            if(getActivity() == null || getActivity().isFinishing());
            else{
                // On a list-version conflict the request is sent again from page 1 with no sortKey
                // and the same page size; when it succeeds, handleLoadMoreResult treats it as a
                // replacement of the list.
                if(e instanceof FileListVersionException){
                    // 版本不对，重新请求
                    CityFileParams param = requestParam.copy();
                    param.timestamp = 1;
                    param.sortKey = null;
                    param.offset = requestParam.offset;
                    loadMorePhotos(param, new LoadMoreCallback(param));
                }else{
                    // Other errors end the load-more spinner and show a message.
                    stopLoadMore();
                    showErrorToast(e, "加载更多失败");
                }
                // Server response errors also show the inline error header, which is added only
                // once.
                if (e != null && e instanceof ECloudResponseException) {
                    addErrorHeader();
                }
            }
        }

        @Override
        public void onPostExecute(Object list) {
            handleLoadMoreResult((PicFileList) list);
        }

        /**
         * Stores the request as currentRequest, sets sortKey from the result and merges the data.
         * When the list is not null, pull-load is set from whether a full page came back.
         */
        public void handleLoadMoreResult(PicFileList list){
            if(getActivity() == null || getActivity().isFinishing());
            else{
                stopLoadMore();
                if (list != null && list.getList() != null){
                    currentRequest = requestParam.copy();
                    long timestamp = requestParam.timestamp;
                    boolean cleared = false;
                    // A result for page 1 replaces the list, and currentRequest is rebuilt in
                    // units of the original page size so that the next onLoadMore continues in the
                    // right place.
                    if(timestamp == 1){
                        long offset = requestParam.offset;
                        long offsetRemainder = offset % initialRequest.offset;
                        // Page count rounded up: with an original page size of 30, an offset of 90
                        // gives 3 pages and an offset of 100 gives 3 plus 1, so 4.
                        currentRequest.timestamp = offset / initialRequest.offset + (offsetRemainder == 0?0:1);
                        currentRequest.offset = initialRequest.offset;
                        cleared = true;
                    }
                    currentRequest.sortKey = list.getItemId();
                    List<PicFile> data = list.getList();
                    appendPhotos(data, cleared);

                    // A full page means there may be more: with a page size of 30, 30 items keep
                    // load-more on and 12 items switch it off.
                    boolean hasMores = data != null && data.size() >= requestParam.offset;
                    hasMorePages = hasMores;
                    enablePullLoad(hasMores);
                    removeErrorHeader();
                }
            }
        }
    }

    /**
     * Handles a load from page 1 started by the first load, pull-to-refresh, a retry button or the
     * empty view, and replaces the list on success.
     */
    class RefreshCallback extends EmptyTaskCallback {
        private CityFileParams requestParam;

        public RefreshCallback(CityFileParams param){
            requestParam = param;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        /**
         * Ignored when the activity is gone; otherwise it dismisses the loading dialog, stops the
         * refresh spinner and picks an error state by exception type and by whether photos are
         * already shown.
         */
        @Override
        public void onError(Exception e) {
            if (getActivity() == null || getActivity().isFinishing()) ;
            else{
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                stopRefresh();
                if(e != null && e instanceof  ECloudResponseException){
                    // With nothing shown, a server error swaps the list for the full-page error
                    // layout; with photos shown, the list stays and the inline header appears.
                    if (photoList.size() <= 0) {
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
                } else if (NetworkUtils.isNetworkException(e)) {
                    // On network errors the full network layout appears only over an empty list.
                    CommonUtils.showToast(getActivity(), "网络开小差了");
                    if (photoList.size() <= 0) {
                        mNetworkErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        mNetworkErrorLayout.setVisibility(View.GONE);
                    }
                } else {
                    CommonUtils.showToast(getActivity(), "加载失败");
                }

            }
        }

        @Override
        public void onPostExecute(Object file) {
            handleRefreshResult((PicFileList) file);
        }

        /**
         * Replaces photoList with the first page, saves the request and sortKey, recomputes
         * pull-load, and clears every error state once the list is not null.
         */
        public void handleRefreshResult(PicFileList list){
            if (getActivity() == null || getActivity().isFinishing()) ;
            else{
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
                stopRefresh();
                if (list != null && list.getList() != null){
                    List<PicFile> result = list.getList();
                    // Passing true discards the photos from any earlier load.
                    appendPhotos(result, true);
                    currentRequest = requestParam.copy();

                    // Total pages rounded up: a count of 65 with a page size of 30 gives 2 plus 1,
                    // so 3, and load-more is enabled when that is above the requested page number.
                    int remainder = (int) (list.getCount() % requestParam.offset);
                    long count = list.getCount() / requestParam.offset + (remainder > 0 ? 1 : 0);
                    enablePullLoad(count > requestParam.timestamp);

                    currentRequest.sortKey = list.getItemId();

                    // 是否有更多图片，影响是否可下拉加载
                    boolean hasMores = true;
                    // This second test overwrites the pull-load state set above, so the final
                    // state depends only on whether the first page was full.
                    if (result != null){
                        if(result.size() < requestParam.offset){
                            hasMores = false;
                        }
                    }else{
                        showEmptyView();
                        hasMores = false;
                    }
                    hasMorePages = hasMores;
                    enablePullLoad(hasMores);
                    setRefreshTime(DateUtil.getCurrentDateTime());
                    removeErrorHeader();
                    mErrorLayout.setVisibility(View.GONE);
                    mNetworkErrorLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * The time can be set before the list exists; the call is skipped then.
     */
    private void setRefreshTime(String dateTime){
        if(mListView != null){
            mListView.setRefreshTime(dateTime);
        }
    }

    /**
     * Pull-to-refresh always restarts from initialRequest, while load-more builds on
     * currentRequest with timestamp incremented by one as the next page number.
     */
    class PullListener implements XListView.RefreshListener {


        @Override
        public void onRefresh() {
            CityFileParams request = initialRequest.copy();
            loadPhotos(request, new RefreshCallback(request));
        }

        @Override
        public void onLoadMore() {
            CityFileParams request = currentRequest.copy();
            // For example, when currentRequest ends at page 2, this asks for page 3 with the same
            // page size and sortKey.
            request.timestamp++;
            loadMorePhotos(request, new LoadMoreCallback(request));
        }
    }

    /**
     * The empty view is built once and added to the list's parent; the list then shows it whenever
     * the adapter is empty. Tapping it reloads from page 1.
     */
    private void showEmptyView() {
        if(mListView.getEmptyView() == null){
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            TextView emptyText = (TextView)emptyView.findViewById(R.id.empty_btn);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show();
                    CityFileParams request = initialRequest.copy();
                    loadPhotos(request, new RefreshCallback(request));
                }
            });
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ((LinearLayout)emptyView).setGravity(Gravity.CENTER);
            // setEmptyView does not add the view to the hierarchy, so it is added to the list's
            // parent here first; without a parent it is registered but never shown.
            ViewGroup parent = (ViewGroup) mListView.getParent();
            if(parent != null){
                parent.addView(emptyView);
            }
            mListView.setEmptyView(emptyView);
        }
    }

    /**
     * Receives boolean events on the default tag: true starts the camera and false shows a
     * permission toast.
     */
    @Subscriber
    public void onEventMainThread(boolean isPermitted) {
        if (isPermitted) {
            takePhoto();
        }else{
            Toast.makeText(getActivity(), "需要授予拍照权限",Toast.LENGTH_SHORT).show();
        }

        // Unregistering removes every subscription of this fragment, onUpdateEvent included, until
        // it registers again.
        EventBus.getDefault().unregister(this);
    }
    private Uri cameraUri = null;
    /**
     * Names each capture by date and time to the second under the camera path, with a .jpg
     * extension.
     */
    private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    protected FileOperator deleteWorker;
    /**
     * The output URI is stored before the camera starts, so that onActivityResult and
     * onSaveInstanceState can find the file; if no camera app can be started, a toast is shown.
     */
    private void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            cameraUri = Uri.fromFile(new java.io.File(PathManager.getInstance().getCameraPath() + timestampFormat.format(new Date()) + ".jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

            startActivityForResult(intent, 1528);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getActivity(),"拍照功能调用失败！",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the request code used by takePhoto starts an upload.
        if(requestCode == 1528 && resultCode == Activity.RESULT_OK) {
            upload();
        }
    }

    private void upload(){
        // While AppState asks for a network confirmation, a non-Wi-Fi dialog decides first: the
        // first button also clears that flag and uploads with false, and the second uploads with
        // true.
        if(AppState.needNetworkConfirm){
            NetChangeDialogActivity.showNonWifiConfirm(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppState.needNetworkConfirm = false;
                    uploadPhoto(false);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uploadPhoto(true);
                }
            });

        } else {
            uploadPhoto(false);
        }
    }

    protected void uploadPhoto(boolean isWifi) {

        try {
            java.io.File cameraFile = new java.io.File(cameraUri.getPath());
            TransferManager taskManager = (TransferManager) SharedObjectStore.get("transfer");

        } catch (Exception e) {
            // If resolving the captured file or the shared transfer object fails, the user gets a
            // retry-later tip.
            e.printStackTrace();
            CommonUtils.showTipDialog(getActivity(), "上传失败，请稍后再试", -1);
        }
    }

    /**
     * 处理返回键
     * @return false交给activity处理
     */
    @Override
    public boolean handleBackPressed() {
        // An open delete confirmation is closed but does not consume the press, so the checks
        // below still run.
        if(confirmDialog != null && confirmDialog.isShowing()){
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        // Order matters: an open menu is closed first, then select mode is left, and only when
        // neither applies does the press go back to the activity.
        if(menuView != null){
            dismissMenuView();
            return true;
        }

        if(selectionManager != null && selectionManager.isSelectionMode()){
            exitSelectMode();
            return true;
        }

        return false;
    }

    /**
     * Receives taps and drag selections from DragSelectTouchListener and acts only in selection
     * mode, so normal taps go to the worker's item listener.
     */
    class SelectionTouchListener implements DragSelectTouchListener.SelectionListener {

        @Override
        public void onItemClicked(int position) {
            // Toggles the item at this position, then redraws through onSelectionChanged.
            if(selectionManager.isSelectionMode()){
                selectionManager.setItemSelected(position, !selectionManager.isSelected(position));
                onSelectionChanged();
            }
        }

        @Override
        public void onSelectionChanged() {
            if(selectionManager.isSelectionMode()){
                refreshList();
                menuHandler.updateSelectionBar();
            }
        }
    }

    /**
     * errorHeaderShown stops the header from being added twice or removed when it is not attached.
     */
    private void addErrorHeader(){
        if(mListView != null && errorTipHeader != null && !errorHeaderShown){
            mListView.addHeaderView(errorTipHeader);
            errorHeaderShown = true;
            if (musicHelper != null) {
                musicHelper.update();
            }
        }
    }

    private void removeErrorHeader(){
        if(mListView != null && errorTipHeader != null && errorHeaderShown){
            mListView.removeHeaderView(errorTipHeader);
            errorHeaderShown = false;
        }
    }


    /**
     * Receives deletions made elsewhere under the same tag that deleteFiles posts to. Only code 3
     * with a non-empty id list is handled.
     */
    @Subscriber(tag="updatePicOrFileEvent")
    public void onUpdateEvent(UpdateDynamicEvent event) {
        Logger2.info(TAG, "EventBus通知更新时刻照片");
        if (event.eventCode == 3 && event.fileList != null && event.fileList.size() >0){
            // The adapter is updated only when photos were actually removed. A shrink implies
            // earlier photos, so refreshList has already created the worker and adapter.
            int size = photoList.size();
            CommonUtils.removePicFilesById(photoList, event.fileList);
            if (photoList.size() < size){
                photoWorker.setData(photoList);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }
}
