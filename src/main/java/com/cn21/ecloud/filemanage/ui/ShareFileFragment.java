/*
 * Fragment that shows the files of a share in an XListView and lets the user select entries to
 * download to the device or save to cloud storage through fileLoader.saveFileList. The first load
 * uses the cached root query; after that, pull-to-refresh, load-more and the empty-view button
 * send copies of a FileListQuery through fileLoader. RefreshCallback or LoadMoreCallback then
 * writes the result into folderItems and moves currentRequestParam forward, but only when the load
 * succeeds. folderItems is read by the list worker, the selection header, the right menu and the
 * file-opening code, and every change to it goes through updateFileList and notifyDataSetChanged.
 * Edit mode turns off pulling while it is active. It ends when a download finishes, when a save
 * fails, or when the user cancels or presses back.
 */
package com.cn21.ecloud.filemanage.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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

import com.cn21.common.log.Logger2;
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
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.PaddingTopListener;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.music.PlaybackRecord;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.api.FileOperator;
import com.cn21.ecloud.filemanage.api.impl.SharedFileOperationAgent;
import com.cn21.ecloud.filemanage.error.FileListVersionException;
import com.cn21.ecloud.filemanage.ui.listworker.CloudFileListWorker;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.FolderActionHelper;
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
import com.cn21.ecloud.utils.PathStack;

import java.util.ArrayList;
import java.util.List;

public class ShareFileFragment extends BaseFileFragment implements BackPressHandler, PaddingTopListener {

    /**
     * listWorker, listAdapter and selectionManager stay null until the first notifyDataSetChanged
     * call, which runs when the first load result arrives; code that uses them before that must
     * check for null, as exitEditMode and enterEditMode do.
     */
    protected CloudFileListWorker listWorker;
    @InjectView(R.id.listview)
    protected       XListView mListView;
    /**
     * The one list instance handed to CloudFileListWorker; it is cleared and refilled in place,
     * never replaced, so the worker and adapter always see the current contents.
     */
    protected final List<FolderOrFile> folderItems = new ArrayList<>();
    protected FileOperator fileLoader;
    protected SelectionState selectionManager;
    protected ListWorkerAdapter listAdapter;
    private Context mContext;
    private static int refreshDelayMs = 5000;
    private final String TAG = "BeshareFileFragment";
    boolean isOpen = false;

    private LoadingDialog loadingDialog;

    //是否有加载更多数据
    private boolean hasMore = false;
    //列表顶部留白高度
    private int listPaddingTop = -1;
    //列表底部留出的位置
    private int listOutlineBottomMargin = -1;
    private boolean isFromPrivateZone = false;
    //来源类型：1 时显示右上角更多按钮，2 时隐藏列表项的选择按钮
    private int fromShare = 0;

    /**
     * Query of the last successful load. pageNum is counted in the root page size, so onLoadMore
     * can just add one to it.
     */
    protected FileListQuery currentRequestParam;
    /**
     * Template query from the fragment arguments; the shown code only ever changes copies of it,
     * so every refresh starts from the same base.
     */
    private FileListQuery rootRequestParam;
    /**
     * -1 means no folder has been opened with openFolder; any other value replaces the root
     * folderId in onRefresh.
     */
    private long curFolderId = -1L;

    private View overlayView;
    //待执行飞入动画的列表项位置
    private List<Integer> pendingPositions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a recreated fragment has this bundle; the -1 defaults stay in place when a key is
        // missing, so onCreateView skips applying them.
        if (savedInstanceState != null) {
            listPaddingTop = savedInstanceState.getInt("mListViewPendingPaddingTop");
            listOutlineBottomMargin = savedInstanceState.getInt("mListViewOutlineBottomMargin");
            curFolderId = savedInstanceState.getLong("savedCurFolderId", -1L);
            String uriStr = savedInstanceState.getString("mCameraUploadUri");
            if(!TextUtils.isEmpty(uriStr)) {
                cameraUploadUri = Uri.parse(uriStr);
            }

        }
        // The fragment cannot start without a serializable FileListQuery under this key;
        // currentRequestParam starts as a copy so the root stays untouched.
        rootRequestParam = (FileListQuery) getArguments().getSerializable("RequestParam");
        currentRequestParam = rootRequestParam.copy();

        isFromPrivateZone = getArguments().getBoolean("isFromPrivateZoon", false);

        fromShare = getArguments().getInt("from_share", 0);

        BaseActivity activity = (BaseActivity)getActivity();
        // The host activity must be a BaseActivity, because the loader runs on its serial executor
        // and uses its auto-cancel controller.
        fileLoader = new SharedFileOperationAgent(activity.getSerialExecutor(), activity.getAutoCancelController());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();

        View v = inflater.inflate(R.layout.file_list, null);
        ButterKnife.inject(this, v);

        mListView.setXListViewListener(new PullRefreshListener());

        mListView.setPullLoadEnable(false);
        // The adapter is set to null here and created later by notifyDataSetChanged once data
        // exists.
        mListView.setAdapter(null);
        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);

        //下面两个值，要在用户重建时，由本组件保存，重新设置
        if (listPaddingTop != -1) {
            mListView.setPaddingTop(listPaddingTop);
        }

        if (listOutlineBottomMargin != -1) {
            mListView.setOutlineBottomMargin(listOutlineBottomMargin);
        }

        initExtraViews();

        // Shows the time of the last cached refresh for this folder if the cache has one;
        // otherwise it shows the current time.
        FileListHistory history = FileListCache.getCloud(getActivity()).getHistory(currentRequestParam.folderId);
        if(history != null){
            setRefreshTime(history.lastRefreshTime);
        }else {
            setRefreshTime(DateUtil.getCurrentDateTime());
        }

        // headerController is created with the fragment, so this updates the more button as soon
        // as the view exists, while folderItems is usually still empty and the button is disabled.
        if (headerController != null) {
            headerController.updateMoreButton();
        }

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load reads the root query from cache. Because fromCache is set,
        // RefreshCallback then starts the list's refresh and does not show the empty view yet.
        FileListQuery requestParam = rootRequestParam.copy();
        requestParam.fromCache = true;
        loadFiles(requestParam, new RefreshCallback(requestParam));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Only the pending paddings are written here; setListPaddingTop fills listPaddingTop only
        // while the view does not exist.
        outState.putInt("mListViewPendingPaddingTop", listPaddingTop);
        outState.putInt("mListViewOutlineBottomMargin", listOutlineBottomMargin);

    }

    private PathStack refreshListener;

    public void setRefreshListener(PathStack refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Handles loads that replace the whole list (first load, pull-to-refresh, empty-view button);
     * requestParam is the exact query sent, and it becomes current only on success.
     */
    class RefreshCallback extends EmptyTaskCallback {

        private FileListQuery requestParam;

        public RefreshCallback(FileListQuery requestParam) {
            this.requestParam = requestParam;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecute(Object result) {
            onLoadSuccess((FileList) result);
        }

        @Override
        public void onError(Exception e) {

            // Results can arrive after the host activity is gone, so nothing touches views in that
            // case.
            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();

            }
            stopRefresh();
            CommonUtils.showToast(getActivity(), "加载失败");
        }

        /**
         * Clears and refills folderItems, then turns the query into a page cursor that uses the
         * root page size.
         */
        public void onLoadSuccess(FileList fileList) {

            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();

            }
            stopRefresh();
            //在这里如果加载成功了，才更新参数
            List<FolderOrFile> list = FolderOrFileUtils.toFolderOrFiles(fileList);
            updateFileList(list, true);

            currentRequestParam = requestParam.copy();
            // A larger page size is turned back into a page count. With a root size of 30, a
            // request of 90 gives pageNum 3; a request of 100 gives 3 with remainder 10, so
            // pageNum 4. pageSize is then reset to 30.
            if (requestParam.pageSize != rootRequestParam.pageSize) {
                int mod = requestParam.pageSize % rootRequestParam.pageSize;
                currentRequestParam.pageNum = requestParam.pageSize / rootRequestParam.pageSize + (mod == 0 ? 0 : 1);
                currentRequestParam.pageSize = rootRequestParam.pageSize;
            }

            // A full page suggests more data on the server; a short or null list turns load-more
            // off.
            hasMore = list != null && list.size() >= requestParam.pageSize;
            setPullLoadEnabled(hasMore);

            // A cached result is shown right away, and the list's refresh is then started at
            // refresh_height so fresh data follows.
            if (requestParam.fromCache) {
                int refreshHeight = (int) mContext.getResources().getDimension(R.dimen.refresh_height);
                mListView.startRefresh(refreshHeight);
            }

            Logger2.i(TAG, "加载数据结束，来自缓存=" + requestParam.fromCache);

            setRefreshTime(DateUtil.getCurrentDateTime());

            if (!requestParam.fromCache) {
                //非缓存加载结束后才设置空白页面
                showEmptyView();
            }
        }
    }

    /**
     * Handles load-more pages, and also the full reload from page 1 that a list-version change
     * triggers.
     */
    class LoadMoreCallback extends EmptyTaskCallback {

        private FileListQuery requestParam;

        public LoadMoreCallback(FileListQuery requestParam) {
            this.requestParam = requestParam;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecute(Object result) {
            onLoadSuccess((FileList) result);
        }

        @Override
        public void onError(Exception e) {

            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (e instanceof FileListVersionException) {
                //列表版本变化时，从第一页重新加载已加载过的全部数据
                FileListQuery reloadRequestParam = requestParam.copy();
                reloadRequestParam.pageNum = 1;
                // All pages loaded so far are fetched again as one page. With pageSize 30 and
                // pageNum 3, the reload asks for page 1 of size 90; the reload goes to the server
                // and updates the cache.
                reloadRequestParam.pageSize = requestParam.pageSize * requestParam.pageNum;
                reloadRequestParam.fromCache = false;
                reloadRequestParam.updateCache = true;
                // A new LoadMoreCallback is used, so its onLoadSuccess sees pageNum 1 and replaces
                // the list.
                reloadFiles(reloadRequestParam, new LoadMoreCallback(reloadRequestParam));
                return;
            }
            else {
                stopLoadMore();
                return;
            }

        }

        public void onLoadSuccess(FileList fileList) {

            if(getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            stopLoadMore();

            //在这里如果加载成功了，才更新参数
            currentRequestParam = requestParam.copy();
            boolean clearOld = false;
            // pageNum 1 only happens on the version reload; the big page is turned back into a
            // page count (90 over 30 gives 3) and the old items are dropped, not appended.
            if (requestParam.pageNum == 1) {
                //按原页大小重新计算页码
                int mod = requestParam.pageSize % rootRequestParam.pageSize;
                currentRequestParam.pageNum = requestParam.pageSize / rootRequestParam.pageSize + (mod == 0 ? 0 : 1);
                currentRequestParam.pageSize = rootRequestParam.pageSize;
                clearOld = true;
            }
            List<FolderOrFile> list = FolderOrFileUtils.toFolderOrFiles(fileList);
            updateFileList(list, clearOld);
            // Compared with the requested size: the 90-item reload needs 90 items to leave
            // load-more on.
            hasMore = list != null && list.size() >= requestParam.pageSize;
            setPullLoadEnabled(hasMore);
        }

    }

    /**
     * Both loaders call fileLoader.loadFolderFiles with the query's own folderId; the callback
     * passed in decides whether results replace the list or are appended.
     */
    private void loadFiles(FileListQuery reloadRequestParam, TaskCallback<FileList> callBack) {
        fileLoader.loadFolderFiles(reloadRequestParam.folderId, reloadRequestParam,callBack);
    }

    private void reloadFiles(FileListQuery reloadRequestParam, TaskCallback<FileList> callBack) {
        fileLoader.loadFolderFiles(reloadRequestParam.folderId, reloadRequestParam,callBack);
    }

    private void stopRefresh() {
        mListView.stopRefresh();
    }

    private void stopLoadMore() {
        mListView.stopLoadMore();
    }

    private void setPullLoadEnabled(boolean enable) {
        mListView.setPullLoadEnable(enable);
    }

    private void setPullRefreshEnabled(boolean enable) {
        mListView.setPullRefreshEnable(enable);
    }

    /**
     * clearOld replaces the contents and false appends a page. The more button and the adapter are
     * updated after each call.
     */
    private void updateFileList(List<FolderOrFile> list, boolean clearOld) {
        if(clearOld) {
            folderItems.clear();
            // For folder -11 with sortField 0, a made-up Folder with id -10 is put first whenever
            // the list is rebuilt. openFolder looks for this same id pair.
            if(currentRequestParam.folderId == -11 && currentRequestParam.sortField == 0) {
                Folder secretSpace = new Folder();
                secretSpace.id = -10;
                secretSpace.name = "私密空间";
                FolderOrFile file = new FolderOrFile(secretSpace, null, false);
                folderItems.add(file);
            }
        }
        // A null page, for example from a null FileList, leaves the items unchanged apart from the
        // clear.
        if(list != null) {
            folderItems.addAll(list);
        }

        if (headerController != null) {
            headerController.updateMoreButton();
        }

        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // On the first call this builds the worker and adapter, connects item clicks and long
        // clicks to the worker, and takes the worker's selection state as selectionManager. Later
        // calls only hand over the list and notify.
        if (listAdapter == null) {
            listWorker = new CloudFileListWorker(getActivity(), folderItems, new ItemEventHandler());
            listAdapter = new ListWorkerAdapter(listWorker);

            listWorker.setBeshareFiles(folderItems);
            selectionManager = listWorker.getSelection();
            mListView.setAdapter(listAdapter);
            mListView.setOnItemClickListener(listWorker);
            mListView.setOnItemLongClickListener(listWorker);

            // fromShare 2 hides each item's select control; this is set only once, when the worker
            // is created.
            if (fromShare == 2) {
                listWorker.setSelectVisible(false);
            }
        } else {
            listWorker.setBeshareFiles(folderItems);
            listAdapter.notifyDataSetChanged();
        }

    }

    private HeaderFooterController headerController = new HeaderFooterController();

    /**
     * Supplies the host's extra views through ViewFactory: createHeaderView gives the more button,
     * createFooterView the selection bar and createEmptyView the download/save bar. Each view is
     * inflated once and then reused.
     */
    class HeaderFooterController implements ViewFactory {

        private View leftView;
        private View rightView;
        private View headerView, footerView;
        private PopupWindow rightMenuPopup;
        private RightMenuView rightMenuView;

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return leftView;
        }

        @Override
        public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
            // The more button exists only when fromShare is 1; otherwise this returns null and
            // updateMoreButton does nothing.
            if (rightView == null && fromShare == 1) {
                rightView = inflater.inflate(R.layout.simple_imgv, null);
                rightView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showRightMenu();
                    }
                });
            }
            return rightView;
        }

        @Override
        public View createFooterView(LayoutInflater inflater, ViewGroup parent) {

            // The cancel button leaves edit mode; the select button switches between all and none
            // and then redraws the list and the header text.
            if (headerView == null) {
                headerView = inflater.inflate(R.layout.header_show_count, null);
                headerView.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exitEditMode();
                    }
                });

                TextView selectAll = ((TextView) headerView.findViewById(R.id.select_tv));
                selectAll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (selectionManager.isAllSelected()) {
                            selectionManager.setAllSelected(false);
                        } else {
                            selectionManager.setAllSelected(true);
                        }
                        notifyDataSetChanged();
                        updateSelectionHeader();
                    }
                });
            }
            return headerView;
        }

        @Override
        public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {

            // Download ignores selections that contain a folder, matching the disabled state set
            // by updateSelectionHeader. Save accepts any selection. Delete is hidden.
            if (footerView == null) {
                footerView = inflater.inflate(R.layout.footer_group_tab, null);
                footerView.findViewById(R.id.download_llyt).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        List<FolderOrFile> selectedFiles = listWorker.getSelectedFiles();
                        boolean hasFolder = FolderOrFileUtils.containsFolder(selectedFiles);
                        if (hasFolder) {
                            return;
                        }

                        // The adapter positions are kept so downloadFiles can animate those rows
                        // once the download succeeds.
                        pendingPositions.clear();
                        pendingPositions.addAll(listWorker.getSelection().getSelectedItems());
                        showDownloadConfirm(listWorker.getSelectedFiles(), null);
                    }
                });

                footerView.findViewById(R.id.save_llyt).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        List<FolderOrFile> selectedFiles = listWorker.getSelectedFiles();
                        showSaveConfirm(selectedFiles);
                    }
                });

                footerView.findViewById(R.id.delete_llyt).setVisibility(View.GONE);
            }
            return footerView;
        }

        private void updateMoreButton() {
            // Reuses createHeaderView to get or build the button, so this relies on the
            // simple_imgv layout having an ImageView as its root.
            ImageView button = (ImageView) createHeaderView(LayoutInflater.from(mContext), null);
            if (button == null) {
                return;
            }
            if (folderItems != null && folderItems.size() > 0) {
                button.setEnabled(true);
                button.setImageResource(R.drawable.header_more_selector);
            } else {
                button.setEnabled(false);
                button.setImageResource(R.drawable.header_more_pressed);
            }
        }

        /**
         * Changes the title count, the select-all label, and the enabled state of download and
         * save to match the selection. It expects the footer bar to be built whenever the header
         * bar is.
         */
        public void updateSelectionHeader() {
            if (headerView == null) {
                return;
            }

            TextView tv = ((TextView) headerView.findViewById(R.id.title_tv));
            List<FolderOrFile> selectedItems = listWorker.getSelectedFiles();
            boolean hasItemSelected = !selectedItems.isEmpty();
            if (!hasItemSelected) {
                tv.setText("选择文件");
            } else {
                tv.setText(String.format("已选择%d个文件", selectedItems.size()));
            }

            TextView selectAll = ((TextView) headerView.findViewById(R.id.select_tv));
            if (selectionManager.isAllSelected()) {
                selectAll.setText(R.string.unselect_all);
            } else {
                selectAll.setText(R.string.select_all);
            }

            ViewGroup downloadLayout = ((ViewGroup) footerView.findViewById(R.id.download_llyt));
            boolean hasFolder = FolderOrFileUtils.containsFolder(selectedItems);
            // Download is turned off for an empty selection or one that contains a folder; its
            // first child is turned off too, so its look matches.
            if (hasFolder || !hasItemSelected) {
                downloadLayout.setEnabled(false);
                downloadLayout.getChildAt(0).setEnabled(false);
            } else {
                downloadLayout.setEnabled(true);
                downloadLayout.getChildAt(0).setEnabled(true);
            }
            footerView.findViewById(R.id.save_llyt).setEnabled(hasItemSelected);
        }

        /**
         * The menu view is built once with a single select entry that starts edit mode. A new
         * PopupWindow is made on each call.
         */
        private void showRightMenu() {
            if (rightMenuView == null) {
                rightMenuView = new RightMenuView(mContext).addItem(R.drawable.menu_select_normal, "选择", new NoMultiClickListener() {

                    @Override
                    public void onNoMultiClick(View v) {
                        dismissRightMenu();
                        enterEditMode();
                        updateSelectionHeader();
                    }
                });
            }

            // With no items the select entry is removed, because there would be nothing to select.
            if (folderItems != null && folderItems.size() > 0) {
                rightMenuView.setItem(0, 0, null, null);
            } else {
                rightMenuView.removeItem(0);
            }

            rightMenuPopup = new PopupWindow(rightMenuView.getContentView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            rightMenuPopup.setBackgroundDrawable(new ColorDrawable());
            // The window is dimmed to 0.9 alpha while the popup shows, and the dismiss listener
            // puts it back.
            WindowManager.LayoutParams windowParams = getActivity().getWindow().getAttributes();
            windowParams.alpha = 0.9f;
            getActivity().getWindow().setAttributes(windowParams);

            rightMenuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.resetWindowAlpha(getActivity());
                }
            });
            // Moves the popup left by the menu width, then back right by the sharp-corner edge
            // plus half the button width, so the corner lines up under the button's center.
            int xoff = -(getResources().getDimensionPixelSize(R.dimen.right_top_menu_width)) + getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge) + rightView.getWidth() / 2;
            int yoff = -(getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff));

            rightMenuPopup.showAsDropDown(rightView, xoff, yoff);

        }

        private void dismissRightMenu() {
            if (rightMenuPopup != null) {
                rightMenuPopup.dismiss();
            }
        }
    }

    protected void initExtraViews(){}

    private int[] flyTargetLocation;

    /**
     * Clears every selection and leaves selection mode, tells observers about NORMAL, and restores
     * refresh and the load-more state saved when edit mode started.
     */
    private void exitEditMode() {
        if (selectionManager != null) {
            selectionManager.setAllSelected(false);
            selectionManager.setSelectedState(false);
            notifyDataSetChanged();

            dispatchEditState(SelectionModeObserver.ItemMode.NORMAL);
            setPullRefreshEnabled(true);
            setPullLoadEnabled(hasMore);
        }
    }

    /**
     * Stores whether load-more was on into hasMore before turning it off, so exitEditMode can
     * restore it; refresh is off too while selecting.
     */
    private void enterEditMode() {
        if (selectionManager != null) {
            selectionManager.setSelectedState(true);
            notifyDataSetChanged();

            dispatchEditState(SelectionModeObserver.ItemMode.EDIT);

            hasMore = mListView.getPullLoadEnable();
            setPullLoadEnabled(false);
            setPullRefreshEnabled(false);
        }
    }

    /**
     * mObservers is held by the base class; each observer receives the same mode value.
     */
    private void dispatchEditState(SelectionModeObserver.ItemMode state) {
        if (mObservers != null) {
            for (SelectionModeObserver observer : mObservers) {
                observer.onModeChanged(state);
            }
        }
    }

    /**
     * Receives item events from CloudFileListWorker. The move, share, rename, delete, unstar and
     * more handlers do nothing here.
     */
    class ItemEventHandler implements CloudFileListWorker.FileActionListener {

        @Override
        public void onItemClick2(FolderOrFile data, int position) {
            if (!selectionManager.isSelectionMode()) {
                enterEditMode();
            }

            if (selectionManager.isSelectable(position)) {
                boolean isSelected = selectionManager.isSelected(position);
                selectionManager.setItemSelected(position, !isSelected);
                notifyDataSetChanged();
            }
            headerController.updateSelectionHeader();
        }

        @Override
        public void onOperateClick(FolderOrFile data, int position) {
            if (selectionManager.isSelectionMode()) {
                if (selectionManager.isSelectable(position)) {
                    boolean isSelected = selectionManager.isSelected(position);
                    selectionManager.setItemSelected(position, !isSelected);
                    notifyDataSetChanged();
                    headerController.updateSelectionHeader();
                }
            } else {
                if (data.isFile) {
                    openFile(data.nfile);
                } else {
                    openFolder(data.nfolder);
                }
            }
        }

        @Override
        public void onSelectClick(FolderOrFile data, int position, boolean expand) {
            // Expands this row, or collapses all rows by using -1. The scroll target adds the
            // header count, because ListView positions count header views.
            listWorker.setExpandedPosition(expand ? position : -1);
            notifyDataSetChanged();
            mListView.smoothScrollToPosition(position + mListView.getHeaderViewsCount());
        }

        @Override
        public void onMoreClick(FolderOrFile data) {

        }

        @Override
        public void onDeleteClick(FolderOrFile data) {

        }

        @Override
        public void onUnstarClick(FolderOrFile data) {

        }

        @Override
        public void onRenameClick(FolderOrFile data) {

        }

        @Override
        public void onMoveClick(FolderOrFile data) {

        }

        @Override
        public void onShareClick(FolderOrFile data) {

        }

        /**
         * Only a flyAnim click gets the user cache path as the save folder; the other path passes
         * null to startDownload.
         */
        @Override
        public void onDownloadClick(FolderOrFile folderOrFile, boolean flyAnim, int position) {
            List<FolderOrFile> toBeDownloadFiles = new ArrayList<>(1);
            toBeDownloadFiles.add(folderOrFile);
            pendingPositions.clear();
            pendingPositions.add(position);
            if (!flyAnim) {
                showDownloadConfirm(toBeDownloadFiles, null);
            } else {
                downloadWithDialog(toBeDownloadFiles, folderOrFile.nfile);
            }
        }

        @Override
        public void onSaveClick(FolderOrFile data) {
            List<FolderOrFile> files = new ArrayList<>(1);
            files.add(data);
            showSaveConfirm(files);
        }

    }

    /**
     * Runs in two steps: a download confirm, then, while AppState.needNetConfirm is set, the
     * non-wifi confirm. Its first button clears the flag and downloads now; its second adds the
     * files to the transfer list without starting.
     */
    private void showDownloadConfirm(final List<FolderOrFile> files, final String saveFolderPath) {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否下载", null);
        dialog.setConfirmButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(AppState.needNetConfirm) {
                    NetChangeDialogActivity.showNonWifiConfirm(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppState.needNetConfirm = false;
                            downloadFiles(files, saveFolderPath, false);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadFiles(files, saveFolderPath, true);
                            CommonUtils.showToast(getActivity(), "添加到传输列表，未开始下载");
                        }
                    });
                }else{
                    downloadFiles(files, saveFolderPath, false);
                }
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
     * Folders are filtered out, and every remaining File is marked downloadType 1 before being
     * given to TransferLauncher.
     */
    private void downloadFiles(List<FolderOrFile> files, String saveFolderPath, final boolean addToTransList) {
        List<File> toBeDownloadFiles = FolderOrFileUtils.filterFiles(files);
        for (File file : toBeDownloadFiles) {
            file.downloadType = 1;
        }
        TransferLauncher.DownloadCallback callback = new TransferLauncher.DownloadCallback() {

            @Override
            public void onDownloadComplete(boolean allDownloadSuccess) {
                // Only a fully successful download plays the fly-in animation for
                // pendingPositions; both outcomes end edit mode.
                if (allDownloadSuccess) {
                    String toastMsg = "文件下载完成后将保存到" + PathManager.getInstance().getUserCachePath(null) + "目录";
                    if (addToTransList) {
                        toastMsg = "添加到传输列表，未开始下载";
                    }
                    CommonUtils.showToast(getActivity(), toastMsg);
                    animateSelectedViews(mListView, pendingPositions);
                    exitEditMode();
                } else {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                    exitEditMode();
                }
            }
        };
        BaseActivity activity = (BaseActivity) getActivity();
        TransferLauncher.create().startDownload(activity, toBeDownloadFiles, saveFolderPath, false, callback, addToTransList);
    }

    /**
     * Always sends the user cache path as the save folder; fileConfig is not read.
     */
    private void downloadWithDialog(List<FolderOrFile> files, File fileConfig) {
        showDownloadConfirm(files, PathManager.getInstance().getUserCachePath(null));
    }

    private void showSaveConfirm(final List<FolderOrFile> files) {
        final ConfirmDialog dialog = new ConfirmDialog(mContext);
        dialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否转存", null);
        dialog.setConfirmButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                saveFilesToCloud(files);
            }

        });
        dialog.setCancelButton(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * The selection is split into files and folders and sent in one saveFileList call. The loading
     * dialog is created in onPreExecute and dismissed in both outcomes.
     */
    private void saveFilesToCloud(final List<FolderOrFile> files) {
        if(files == null) {
            return;
        }

        FileList fileList = toFileList(files);

        fileLoader.saveFileList(fileList, null, new EmptyTaskCallback() {
            LoadingDialog indicator = null;

            @Override
            public void onPostExecute(Object result) {

                onSaveSuccess((FileList)result);
            }

            @Override
            public void onError(Exception e) {

                if (indicator != null) {
                    indicator.dismiss();
                }

                String errmsg = getSaveErrorMessage(e);
                // A server response whose message counts as an unknown server error gets the
                // feedback dialog; any other failure shows the mapped message in a tip dialog.
                if (e != null && e instanceof ECloudResponseException
                        && CommonUtils.isUnknownServerError(errmsg)) {
                    CommonUtils.showFeedbackDialog(getActivity(), "转存文件失败", "服务器开小差了，转存文件失败");
                } else {
                    CommonUtils.showTipDialog(getActivity(), errmsg, 0);
                }
                exitEditMode();
            }

            @Override
            public void onPreExecute() {
                if (indicator == null) {
                    indicator = new LoadingDialog(mContext);
                    indicator.setMessage("正在转存文件");
                }
                indicator.show();
            }

            // A null result dismisses the dialog without any tip; edit mode stays on after a
            // success.
            public void onSaveSuccess(FileList result) {

                if (indicator != null) {
                    indicator.dismiss();
                }

                if (result != null) {
                    CommonUtils.showTipDialog(getActivity(), "转存成功", 1);
                }
            }
        });

    }

    /**
     * Keeps the order of the selection inside each of the two lists in the FileList.
     */
    private FileList toFileList(List<FolderOrFile> files) {
        FileList fileList = new FileList();
        for (int i = 0; i < files.size(); i++) {
            FolderOrFile data = files.get(i);
            if (data.isFile) {
                fileList.fileList.add(data.nfile);
            } else {
                fileList.folderList.add(data.nfolder);
            }
        }
        return fileList;
    }

    /**
     * Only ECloudResponseException reasons are mapped: 2, 3, 59/60/63, 61 and 62 each get their
     * own string resource, and any other reason gets the generic server error. Other exceptions or
     * null keep the default text.
     */
    private String getSaveErrorMessage(Throwable e) {
        int code = -1;
        String result = "转存失败";
        if(e != null && e instanceof ECloudResponseException) {
            code = ((ECloudResponseException)e).getReason();
            if (code == 2) {
                result = getString(R.string.saveAs_result_alreadyErrorMessage);
            }else if (code == 59
                    || code == 60
                    || code == 63) {
                result = getString(R.string.saveAs_result_infoSecurityErrorMessage);
            }else if (code == 3) {
                result = getString(R.string.saveAs_result_fileNotFoundErrorMessage);
            }else if (code == 62) {
                result = getString(R.string.saveAs_result_overLimitedNumErrorMessage);
            }else if (code == 61) {
                result = getString(R.string.saveAs_result_overLimitedSpaceErrorMessage);
            }
            else {
                result = CommonUtils.getServerUnknownError();
            }
        }
        return result;
    }

    protected void openFolder(Folder folder) {
            // Inside folder -11, the -10 entry goes through FolderActionHelper and any other
            // folder opens a new CloudFileActivity. Elsewhere the folder id is remembered for
            // the refresh that is then started.
            if (currentRequestParam.folderId == -11) {
                if (folder.id == -10) {
                    FolderActionHelper folderActionHelper = new FolderActionHelper((BaseActivity)getActivity());
                    folderActionHelper.enterPrivateSpace();
                } else {
                    Intent intent = new Intent(getActivity(), CloudFileActivity.class);
                    intent.putExtra("folder", folder);
                    FileListQuery requestParam = rootRequestParam.copy();
                    requestParam.folderId = folder.id;
                    requestParam.folderName = folder.name;
                    intent.putExtra("request_param", requestParam);
                    startActivity(intent);
                }
            } else {
                curFolderId = folder.id;
                mListView.startRefresh(0);

        }

    }

    /**
     * Both branches call openFileByType, so the document check does not change the result.
     */
    protected void openFile(File file) {

        if(FileUtil.isDocument(file.name)){
            openFileByType(file);
        }else{
            openFileByType(file);
        }
    }

    /**
     * 收集当前列表中的文件，并标记为分享文件下载
     * @return
     */
    private List<File> collectDownloadableFiles() {
        // This changes the shared File objects in folderItems: each one gets downloadType 1 and
        // the current query's shareId, even before filtering by type.
        List<File> imageList = new ArrayList<>();
        for (FolderOrFile folderOrFile : folderItems) {
            if(folderOrFile.isFile) {
                folderOrFile.nfile.downloadType = 1;
                folderOrFile.nfile.shareId = currentRequestParam.shareId;
                imageList.add(folderOrFile.nfile);
            }
        }
        return imageList;
    }

    /**
     * Dispatches on playFile.type: 1 and 3 go to viewer activities, 0 and 4 open with a menu that
     * shows delete, and 2 plays through OpenFileProcess. Any other type does nothing.
     */
    protected void openFileByType(File playFile) {
        if (getActivity() == null || getActivity().isFinishing()) {
            CommonUtils.showToast(ApplicationEx.app, "很抱歉，出错了");
            return;
        }

        switch (playFile.type) {
            case 1:
                ArrayList<File> imageList = CommonUtils.filterFilesByType(collectDownloadableFiles(), 1);
                ApplicationEx application = (ApplicationEx) (getActivity().getApplication());
                // The list is stored on the application under the activity class name, and the
                // intent carries only that key plus the index; indexOf returns -1 if playFile is
                // not in the filtered list.
                application.putExtra(DisplayBigPicActivity.class.getName(), imageList);
                Intent data = new Intent();
                // 文件id在列表里的位置
                data.putExtra("activeImageIndex", imageList.indexOf(playFile));
                // 图片列表
                data.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
                //禁用底部菜单
                data.putExtra("isBottomMenuDisable",true);
                data.setClass(getActivity(), DisplayBigPicActivity.class);
                try{
                    startActivity(data);
                }catch(Exception e){
                    // If the activity cannot start, the stored list is removed so it does not stay
                    // on the application.
                    application.removeExtra(DisplayBigPicActivity.class.getName());
                }
                break;
            case 3:
                /**
                 * 当文件为视频时，播放
                 */
                VideoBean bean = new VideoBean();
                bean.playFile = playFile;
                bean.playType = 2;

                ArrayList<File> videoList = CommonUtils.filterFilesByType(collectDownloadableFiles(), 3);
                ApplicationEx application1 = (ApplicationEx) (getActivity().getApplication());
                application1.putExtra(TransparentActivity.class.getName(), videoList);
                Intent data1 = new Intent();
                // 文件id在列表里的位置
                data1.putExtra("index", videoList.indexOf(playFile));
                // 视频列表
                data1.putExtra("videoListKey", TransparentActivity.class.getName());
                data1.putExtra("VideoBean", bean);
                data1.setClass(getActivity(), TransparentActivity.class);
                try{
                    startActivity(data1);
                }catch(Exception e){
                    application1.removeExtra(TransparentActivity.class.getName());
                }
                break;
            case 0:
                OpenFileProcess.OpenMenuParam docParam = new OpenFileProcess.OpenMenuParam();
                docParam.showDelete = true;
                OpenFileProcess.getInstance().openFileWithMenu(getActivity(), playFile, docParam);
                break;
            case 2:
                // The folder id is recorded before the filtered list is handed over for playback.
                PlaybackRecord.getInstance().setRecordFileId(currentRequestParam.folderId);

                ArrayList<File> muiscList = CommonUtils.filterFilesByType(collectDownloadableFiles(), 2);
                ApplicationEx application2 = (ApplicationEx) (getActivity().getApplication());
                OpenFileProcess.getInstance().playMusic(getActivity(), application2, muiscList, playFile);
                break;
            case 4:
                OpenFileProcess.OpenMenuParam packageParam = new OpenFileProcess.OpenMenuParam();
                packageParam.showDelete = true;
                OpenFileProcess.getInstance().openFileWithMenu(getActivity(), playFile, packageParam);
                break;
        }

    }


    /**
     * The host reads its header, footer and bar views through this controller.
     */
    @Override
    public ViewFactory getDataSource() {
        return headerController;
    }

    @Override
    public void setPaddingTop(int px) {
        setListPaddingTop(px);
    }

    /**
     * Before onCreateView the list does not exist yet, so the value is stored and applied when the
     * view is created.
     */
    private void setListPaddingTop(int px) {
        if (mListView != null) {
            mListView.setPaddingTop(px);
        } else {
            listPaddingTop = px;
        }
    }

    @Override
    public boolean handleBackPressed() {

        if (overlayView != null) {
            ((ViewGroup) getActivity().getWindow().getDecorView()).removeView(overlayView);
            overlayView = null;
            return true;
        }

        if (selectionManager != null && selectionManager.isSelectionMode()) {
            exitEditMode();
            return true;
        }

        return false;
    }

    private Uri cameraUploadUri = null;

    private void animateSelectedViews(XListView listView, List<Integer> selectionList) {
        // Does nothing unless flyTargetLocation has been set, and does nothing when no selected
        // row is on screen.
        if (listView != null && flyTargetLocation != null && selectionList != null) {

            List<Integer> viewPositions = findVisibleViewPositions(listView, selectionList);
            if (viewPositions != null && viewPositions.size() > 0) {
                // The target Y is moved up by the status bar height, the same amount
                // runFlyAnimation subtracts from each source Y, so both are in the overlay
                // window's coordinates.
                int offsetY = CommonUtils.getStatusBarHeight(getActivity());
                runFlyAnimation(listView, viewPositions, flyTargetLocation[0], flyTargetLocation[1] - offsetY);
            }
        }
    }

    /**
     * @return 返回适配器里可以直接由listView.getChildAt()直接获取的位置
     */
    private List<Integer> findVisibleViewPositions(XListView listView, List<Integer> selectionList) {
        List<Integer> viewPositions = new ArrayList<>();
        for (int i = 0; i < selectionList.size(); i++) {
            int selected = selectionList.get(i);
            // Child index j starts after the header views. For example, with one header and
            // adapter position 5 drawn in child 3, 3 is added, but only if 5 is within the
            // first-to-last visible range.
            for (int j = listView.getHeaderViewsCount(); j < listView.getChildCount(); j++) {
                View curView = listView.getChildAt(j);
                CloudFileListWorker.ViewHolder viewHolder = (CloudFileListWorker.ViewHolder) curView.getTag();
                if (viewHolder != null && viewHolder.position == selected) {
                    if (listView.getFirstVisiblePosition() <= selected && selected <= listView.getLastVisiblePosition()) {
                        viewPositions.add(j);

                    }
                }
            }
        }

        return viewPositions;
    }

    /**
     * Puts a full-screen overlay window on top that can take neither focus nor touches. Each
     * visible icon is copied into it at the same spot and flown to the target.
     */
    private void runFlyAnimation(XListView listView, List<Integer> validViewList, int flyToX, int flyToY) {

        final WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int offsetY = CommonUtils.getStatusBarHeight(getActivity());
        final RelativeLayout outlineLayout = new RelativeLayout(getActivity());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        wm.addView(outlineLayout, lp);

        for (int i = 0; i < validViewList.size(); i++) {

            int viewPosition = validViewList.get(i);
            View nameView = listView.getChildAt(viewPosition);
            CloudFileListWorker.ViewHolder holder = (CloudFileListWorker.ViewHolder) nameView.getTag();
            int[] pos = new int[2];
            holder.icon.getLocationOnScreen(pos);
            Drawable img = holder.icon.getDrawable();

            int fromX = pos[0];
            // Screen coordinates are moved up by the status bar height so that the margins inside
            // the overlay window line up with the icons.
            int fromY = pos[1] - offsetY;
            int fromW = holder.icon.getWidth();
            int fromH = holder.icon.getHeight();

            final ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageDrawable(img);
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(fromW, fromH);
            l.topMargin = fromY;
            l.leftMargin = fromX;
            outlineLayout.addView(imageView, l);

            // The translation is the target minus the start point, run over 1500 ms and kept at
            // its end state so the copy does not jump back.
            TranslateAnimation moveAnim = new TranslateAnimation(0, flyToX
                    - fromX, 0, flyToY - fromY);
            moveAnim.setDuration(1500);
            moveAnim.setFillAfter(true);

            float fromXDelta = 1.0f;
            float toXDelta = 0.5f;
            float fromYDelta = 1.0f;
            float toYDelta = 0.5f;

            // Shrinks to half size around the view's own center during the move.
            ScaleAnimation scaleAnim = new ScaleAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnim.setDuration(1500);
            scaleAnim.setFillAfter(true);

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);

            animationSet.addAnimation(scaleAnim);
            animationSet.addAnimation(moveAnim);

            if (i == validViewList.size() - 1) {
                //要在最后一个动画里面移除，否则动画没执行完就会被移除了
                animationSet.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Every animation lasts 1500 ms, so the last one ending means all have
                        // ended; removal is posted so it runs after the animation callback has
                        // returned.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                wm.removeView(outlineLayout);
                            }
                        });

                    }
                });
            }

            imageView.clearAnimation();
            imageView.setAnimation(animationSet);
        }

    }

    /**
     * The load callbacks can call this after the view is gone, so a null list is skipped.
     */
    private void setRefreshTime(String timeStr) {
        if (mListView != null) {
            mListView.setRefreshTime(timeStr);
        }

    }

    class PullRefreshListener implements XListView.RefreshListener {

        /**
         * Always reloads from the root query, in the opened folder if there is one, resorted by
         * the saved preferences, and refreshes the cache. Deeper pages are discarded.
         */
        @Override
        public void onRefresh() {
            FileListQuery cRequestParam = rootRequestParam.copy();
            if (curFolderId != -1L) {
                cRequestParam.folderId = curFolderId;
            }
            cRequestParam.updateCache = true;
            cRequestParam.fromCache = false;
            cRequestParam.orderBy = AppPreferences.getFileSortField(getActivity());
            cRequestParam.descending = AppPreferences.isFileSortDescending(getActivity());
            loadFiles(cRequestParam, new RefreshCallback(cRequestParam));

        }

        @Override
        public void onLoadMore() {
            // Asks the server for the page after the current one without touching the cache;
            // currentRequestParam moves forward only when LoadMoreCallback succeeds.
            FileListQuery cRequestParam = currentRequestParam.copy();
            cRequestParam.pageNum = cRequestParam.pageNum + 1;
            cRequestParam.fromCache = false;
            cRequestParam.updateCache = false;
            reloadFiles(cRequestParam, new LoadMoreCallback(cRequestParam));
        }
    }

    /**
     * The empty view is built once and added to the list's parent, which must be a ViewGroup for
     * the view to appear; the empty_view layout must have a LinearLayout root.
     */
    private void showEmptyView() {
        if (mListView.getEmptyView() == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View emptyView = inflater.inflate(R.layout.empty_view, null);
            TextView loadBtn = (TextView)emptyView.findViewById(R.id.empty_btn);
            loadBtn.setVisibility(View.VISIBLE);

            loadBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show();

                    // Reloads from the root query with the saved sort order; curFolderId is not
                    // applied here, unlike in onRefresh. RefreshCallback dismisses the loading
                    // dialog.
                    FileListQuery cRequestParam = rootRequestParam.copy();
                    cRequestParam.updateCache = true;
                    cRequestParam.fromCache = false;
                    cRequestParam.orderBy = AppPreferences.getFileSortField(getActivity());
                    cRequestParam.descending = AppPreferences.isFileSortDescending(getActivity());
                    loadFiles(cRequestParam, new RefreshCallback(cRequestParam));

                }
            });

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(layoutParams);
            ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
            ViewGroup parent = (ViewGroup) mListView.getParent();
            if (parent != null) {
                parent.addView(emptyView);
            }
            mListView.setEmptyView(emptyView);
        }
    }

}
