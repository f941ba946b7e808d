/*
 * Shows the file list of one group space, driven by the GroupRequestParam found in the arguments
 * under "RequestParam". onCreate builds the list parameters and a GroupFileManager from the host
 * BaseActivity's executor. onCreateView binds the views and listeners, and onActivityCreated sends
 * the first refresh. Results fill the shared files and topFiles lists, which notifyDataSetChanged
 * pushes into a lazily built CloudFileListWorker and adapter. Item menus, edit mode, pinning,
 * delete, rename, share, save-as, download, reporting and camera upload start here. Most of them
 * hand results back through small callback classes that hold this fragment.
 */
package com.cn21.ecloud.filemanage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ArrayAdapter;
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
import com.cn21.ecloud.analysis.bean.GroupFile;
import com.cn21.ecloud.analysis.bean.GroupFolder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.CreateFolderAcitivity;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.activity.ShareEntryActivity;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.family.activity.WebViewSimpleActivity;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.PaddingTopAware;
import com.cn21.ecloud.family.service.ServiceConfig;
import com.cn21.ecloud.filemanage.ui.listworker.CloudFileListWorker;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.CornerListView;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.ui.widget.XListViewListener;
import com.cn21.ecloud.utils.DateFormatUtil;
import com.cn21.ued.apm.util.UEDAgent;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 群文件列表
 *
 */
public class GroupFileFragment extends BaseFileFragment
        implements BackPressHandler, PaddingTopAware {
    private final String TAG = "GroupFileFragment";
    /**
     * Filled by the generated injector in onCreateView and null before that, which is why
     * setRefreshTime and applyPaddingTop check it first.
     */
    @InjectView(R.id.listview)
    protected XListView mListView;

    @InjectView(R.id.service_error_layout)
    protected LinearLayout mErrorLayout;
    @InjectView(R.id.feeding_back)
    protected TextView mFeedingBackBtn;
    @InjectView(R.id.refresh_btn)
    protected TextView mRefreshBtn;

    /**
     * After onCreate this is the same object as fragmentParam. openFolder changes its folderId in
     * place when navigating inside the fragment, so fragmentParam sees that change too.
     */
    protected com.cn21.ecloud.filemanage.data.GroupRequestParam requestParam;

    Context mContext;
    View moreMenuView;

    /**
     * Ordinary rows of the current folder. It is final, so the instance given to
     * CloudFileListWorker's constructor in notifyDataSetChanged stays the one that updateList
     * edits.
     */
    protected final List<FolderOrFile> files = new ArrayList<>();
    /**
     * Pinned rows. updateTopState adds and removes entries, and collectFiles reads it when the
     * tapped position is within its size.
     */
    protected final List<FolderOrFile> topFiles = new ArrayList<>();
    // 刷新列表的callback
    private com.cn21.ecloud.utils.RefreshCallback callback;
    /**
     * GroupRefreshListener set on the list view in onCreateView. onActivityResult also calls its
     * onRefresh directly after a folder is created.
     */
    private XListViewListener refreshListener;
    private boolean restorePullLoad = false;
    private View errorTipHeader;
    /**
     * Keeps addErrorHeader and removeErrorHeader paired so the header is never attached or
     * detached twice; only those two methods change it.
     */
    private boolean headerAdded = false;
    /**
     * -1 means nothing is pending. applyPaddingTop stores a value here while the list view does
     * not exist yet; it is saved across recreation and applied in onCreateView.
     */
    private int savedPaddingTop = -1;
    /**
     * -1 means no margin. It is read back from saved state in onCreate and applied to the list
     * view in onCreateView.
     */
    private int savedOutlineBottomMargin = -1;

    protected CloudFileListWorker listWorker;
    protected com.cn21.ecloud.common.list.ListWorkerAdapter adapter;
    protected com.cn21.ecloud.common.list.SelectionHelper selectionHelper;
    // 当前是否为管理员
    boolean isAdmin;
    boolean isOpen = false;
    /**
     * Upload target read from saved state. uploadPhoto uses it once in place of
     * requestParam.folderId and then resets it to -1.
     */
    private long savedFolderId = -1;
    List<Integer> selectedPositions = new ArrayList<Integer>();

    /**
     * Returned by getActionHandler. updateList notifies it of list changes while selection mode is
     * on.
     */
    GroupActionHandler actionHandler = new GroupActionHandler(this);
    com.cn21.ecloud.ui.widget.MenuHelper menuHelper;
    protected com.cn21.ecloud.filemanage.data.FileManager fileManager;
    // 列表查询参数
    com.cn21.ecloud.filemanage.data.GroupListParam listParam;
    // 列表请求参数
    com.cn21.ecloud.filemanage.data.GroupRequestParam fragmentParam;

    /**
     * Screen x and y of the target icon for the fly animation. While it is null, startFlyAnimation
     * does nothing.
     */
    private int[] iconLocation;
    private static int timeoutMillis = 5 * 1000;

    // 拍照
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * File URI passed to the camera as EXTRA_OUTPUT. Only its path is saved in onSaveInstanceState
     * and parsed back in onCreate, so the upload still finds the file if the fragment is recreated
     * while the camera is open.
     */
    private Uri cameraUploadUri = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores what onSaveInstanceState wrote. The padding and margin come back as -1 when
        // nothing was pending.
        if (savedInstanceState != null) {
            savedPaddingTop = savedInstanceState.getInt("mListViewPendingPaddingTop");
            savedOutlineBottomMargin = savedInstanceState.getInt("mListViewOutlineBottomMargin");
            // Defaults to -1 when the key is absent, which uploadPhoto treats as having no
            // override.
            savedFolderId = savedInstanceState.getLong("savedCurFolderId", -1L);

            String cameraUri = savedInstanceState.getString("mCameraUploadUri");
            if (!TextUtils.isEmpty(cameraUri)) {
                cameraUploadUri = Uri.parse(cameraUri);
            }
        }

        // The arguments must hold a GroupRequestParam under "RequestParam". Without it, reading
        // groupSpaceId below throws a NullPointerException.
        this.fragmentParam = (com.cn21.ecloud.filemanage.data.GroupRequestParam) this.getArguments().getSerializable("RequestParam");
        this.requestParam = this.fragmentParam;
        listParam = new com.cn21.ecloud.filemanage.data.GroupListParam();
        listParam.groupSpaceId = requestParam.groupSpaceId;
        // The sort order is fixed at 1 and the page size at 100. Only the group space id comes
        // from the request.
        listParam.sortOrder = 1;
        listParam.pageSize = 100;
        // The host must be a BaseActivity. Its task executor and task context run every request
        // that fileManager makes.
        BaseActivity baseActivity = (BaseActivity) this.getActivity();
        this.fileManager = new com.cn21.ecloud.filemanage.data.impl.GroupFileManager(baseActivity.getTaskExecutor(), baseActivity.getTaskContext());

        // Logs a groupSpace event carrying the group id each time onCreate runs.
        Map<String, Object> doc = new HashMap<String, Object>();
        doc.put("groupId", this.requestParam.groupSpaceId);
        com.cn21.ecloud.utils.AppUtils.logEvent("groupSpace", doc);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mContext = this.getActivity();
        // Inflated without a parent. ButterKnife.inject must run before any use of mListView
        // below, because it fills the @InjectView fields.
        View view = inflater.inflate(R.layout.file_list, null);
        ButterKnife.inject(this, view);

        this.refreshListener = new GroupRefreshListener(this);
        mListView.setXListViewListener(this.refreshListener);
        mListView.setScrollListener(new GroupScrollListener(this));
        // Paging by pull-up starts disabled, and setLoadEnabled switches it later.
        mListView.setPullLoadEnable(false);
        // Subclass hook. It runs after the list listeners are set and before the adapter is
        // cleared.
        this.onInitView();
        // The list has no adapter until the first notifyDataSetChanged builds one.
        mListView.setAdapter(null);

        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);
        // Applies a padding or margin that arrived before the view existed or was restored from
        // saved state; -1 means skip it.
        if (savedPaddingTop != -1) {
            mListView.setPaddingTop(savedPaddingTop);
        }

        if (savedOutlineBottomMargin != -1) {
            mListView.setOutlineBottomMargin(savedOutlineBottomMargin);
        }

        mFeedingBackBtn.setOnClickListener(new FeedbackClickListener(this));
        mRefreshBtn.setOnClickListener(new RefreshClickListener(this));

        // The error header is built and wired here but only attached to the list when
        // addErrorHeader runs.
        this.errorTipHeader = LayoutInflater.from(mContext).inflate(R.layout.error_tip_header, null);
        ((TextView) this.errorTipHeader.findViewById(R.id.error_tip_tv)).setText("文件刷不出来？点击反馈>");
        this.errorTipHeader.setMinimumHeight(this.getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        this.errorTipHeader.setOnClickListener(new ErrorTipClickListener(this));
        this.errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new ErrorTipCloseListener(this));

        // The refresh-time label shows the stored history for this folder, or the current time
        // when there is no history entry.
        FileListHistory fileListHistory = com.cn21.ecloud.dao.FileListHistoryDao.getInstance(this.getActivity(), true)
                .getHistory(this.requestParam.folderId);
        if (fileListHistory != null) {
            this.setRefreshTime(fileListHistory.lastRefreshTime);
        } else {
            this.setRefreshTime(DateFormatUtil.getCurrentTime());
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Two FileListParam copies are made that differ only in the refresh flag. requestFiles
        // sends refreshParam to fileManager with the last callback, whose target list is files.
        com.cn21.ecloud.filemanage.data.FileListParam refreshParam = fragmentParam.toFileListParam();
        refreshParam.refresh = true;
        com.cn21.ecloud.filemanage.data.FileListParam loadParam = fragmentParam.toFileListParam();
        loadParam.refresh = false;
        this.requestFiles(refreshParam, this.listParam, new FileListCallback(this, loadParam, topFiles, true),
                new FileListCallback(this, refreshParam, files, false));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the pending values rather than the list view's current padding, so -1 is written
        // when nothing was pending.
        outState.putInt("mListViewPendingPaddingTop", this.savedPaddingTop);
        outState.putInt("mListViewOutlineBottomMargin", this.savedOutlineBottomMargin);

        // Stores only the URI's path. Uri.parse in onCreate turns it back into a URI whose
        // getPath() gives the same path, which is all uploadPhoto reads.
        if (cameraUploadUri != null) {
            outState.putString("mCameraUploadUri", cameraUploadUri.getPath());
        }
    }

    /**
     * 注册回调
     *
     * @param callback
     */
    protected void setCallback(com.cn21.ecloud.utils.RefreshCallback callback) {
        this.callback = callback;
    }

    /**
     * 请求数据
     *
     * @param listParam
     * @param callback
     */
    private void requestFiles(com.cn21.ecloud.filemanage.data.FileListParam listParam, final com.cn21.ecloud.filemanage.data.GroupListParam fileListParam,
                              com.cn21.ecloud.common.base.ResultCallback<FileList> getPageCallback,
                              com.cn21.ecloud.common.base.ResultCallback<FileList> callback) {
        // Loads listParam.folderId using listParam itself; the FileList result is delivered to
        // callback.
        this.fileManager.getFileList(listParam.folderId, listParam, callback);
    }

    private void requestPage(com.cn21.ecloud.filemanage.data.FileListParam fileListParam, com.cn21.ecloud.common.base.ResultCallback<FileList> callback) {
        this.fileManager.getFileList(fileListParam.folderId, fileListParam, callback);
    }

    final void stopRefresh() {
        this.mListView.stopRefresh();
    }

    final void stopLoadMore() {
        this.mListView.stopLoadMore();
    }

    final void setLoadEnabled(boolean enable) {
        this.mListView.setPullLoadEnable(enable);
    }

    private void setRefreshEnabled(boolean enable) {
        this.mListView.setPullRefreshEnable(enable);
    }

    /**
     * Ignored while mListView is still null, for example when called before onCreateView.
     */
    final void setRefreshTime(String lastRefreshTime) {
        if (mListView != null) {
            mListView.setRefreshTime(lastRefreshTime);
        }
    }

    /**
     * 更新文件列表数据
     *
     * @param currentFiles     当前文件列表数据
     * @param updateFiles      新文件列表数据
     * @param clearCurrentData 是否清楚当前数据
     */
    private void updateList(List<FolderOrFile> currentFiles, List<FolderOrFile> updateFiles, boolean clearCurrentData) {
        // With clearCurrentData the list is replaced, otherwise the new items are appended. For
        // example, 3 current items and 2 new ones give 2 items when clearing and 5 when appending.
        // A null updateFiles still causes a redraw.
        if (clearCurrentData) {
            currentFiles.clear();
        }
        if (updateFiles != null) {
            currentFiles.addAll(updateFiles);
        }
        notifyDataSetChanged();
        // The redraw above guarantees that selectionHelper exists. In selection mode the action
        // handler is told that the list changed.
        if (this.selectionHelper.isSelectedState()) {
            this.actionHandler.onListUpdated();
        }
    }

    /**
     * 刷新列表数据
     */
    final void notifyDataSetChanged() {
        // The first call builds the worker over files, the adapter and the selection helper, then
        // attaches them and the item click listener. Later calls only push the current topFiles,
        // files and isAdmin into the worker and redraw. Anything that uses selectionHelper must
        // run after the first call.
        if (this.adapter == null) {
            this.listWorker = new CloudFileListWorker(this.getActivity(), this.files, new ListWorkerCallback(this));
            this.adapter = new com.cn21.ecloud.common.list.ListWorkerAdapter(this.listWorker);
            this.listWorker.setData(this.topFiles, this.files, this.isAdmin);
            this.selectionHelper = this.listWorker.getSelectionHelper();
            mListView.setAdapter(this.adapter);
            mListView.setOnItemClickListener(this.listWorker);
        } else {
            this.listWorker.setData(this.topFiles, this.files, this.isAdmin);
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public com.cn21.ecloud.common.action.ActionHandler getActionHandler() {
        return actionHandler;
    }

    /**
     * 退出编辑模式
     */
    final void exitEditMode() {
        // Does nothing until the adapter exists. It clears every selection before leaving
        // selection state, redraws, tells observers NORMAL and turns pull-to-refresh back on.
        if (this.selectionHelper != null) {
            this.selectionHelper.setAllSelected(false);
            this.selectionHelper.setSelectedState(false);
            this.notifyDataSetChanged();
            this.dispatchState(com.cn21.ecloud.common.base.EditState.NORMAL);
            this.setRefreshEnabled(true);
        }
    }

    /**
     * 进入编辑模式
     */
    final void enterEditMode() {
        // Does nothing until the adapter exists. It switches on selection state, redraws, tells
        // observers EDIT and disables pull-to-refresh until exitEditMode.
        if (this.selectionHelper != null) {
            this.selectionHelper.setSelectedState(true);
            this.notifyDataSetChanged();
            this.dispatchState(com.cn21.ecloud.common.base.EditState.EDIT);
            // Records whether pull-load was on before editing began.
            restorePullLoad = this.mListView.getPullLoadEnable();
            this.setRefreshEnabled(false);
        }
    }

    private void dispatchState(com.cn21.ecloud.common.base.EditState state) {
        // mObservers is inherited from the base class; when it is null, no observer is told.
        if (this.mObservers != null) {
            for (com.cn21.ecloud.common.base.StateObserver observer : this.mObservers) {
                observer.onStateChanged(state);
            }
        }
    }

    /**
     * 展示操作菜单
     *
     * @param item 操作的数据
     */
    final void showMoreMenu(FolderOrFile item) {
        // Entries depend on the item and on isAdmin. The same menuList supplies the titles and
        // MenuItemClickListener, so a click position maps back to the right entry.
        List<GroupFileMenu> menuList = GroupFileMenuHelper.getMenus(item, this.isAdmin);

        // The menu is added as a full-size child of the window's decor view, and the cast below
        // requires that view to be a FrameLayout.
        View container = this.getActivity().getWindow().getDecorView();
        // Stays set after the menu is shown. onBackPressed treats a non-null value as an open menu
        // and hides it instead of letting back through.
        moreMenuView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.cloud_more_menu, null);
        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(mContext, R.layout.cloud_more_menu_item, R.id.tv, GroupFileMenuHelper.getMenuTitles(menuList));
        CornerListView moreListView = (CornerListView) moreMenuView.findViewById(R.id.more_list);
        moreListView.setAdapter(listAdapter);

        View blankLayout = moreMenuView.findViewById(R.id.blank_llyt);
        RelativeLayout menuBlankLayout = (RelativeLayout) moreMenuView.findViewById(R.id.menu_rlyt);
        // The panel slides in with bottom_view_in, while the blank area plays blank_llyt_in and
        // keeps its end state through fillAfter.
        menuBlankLayout.clearAnimation();
        menuBlankLayout.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_view_in));
        blankLayout.clearAnimation();
        Animation blankviewinAnim = AnimationUtils.loadAnimation(mContext, R.anim.blank_llyt_in);
        blankviewinAnim.setFillAfter(true);
        blankLayout.setAnimation(blankviewinAnim);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((FrameLayout) container).addView(moreMenuView, params);

        // Taps on the blank area and on cancel go to listeners that hold this fragment.
        blankLayout.setOnClickListener(new MenuBlankClickListener(this));
        moreMenuView.findViewById(R.id.tv_cancel).setOnClickListener(new MenuCancelClickListener(this));

        moreListView.setOnItemClickListener(new MenuItemClickListener(this, menuList, item));
    }

    /**
     * 隐藏操作菜单
     */
    final void hideMoreMenu() {
        // The decor view that holds the menu is passed to MenuHideAnimationListener, which
        // receives the panel's exit animation events.
        final View parentView = this.getActivity().getWindow().getDecorView();

        // Requires moreMenuView to be non-null, so showMoreMenu must have run first.
        RelativeLayout layout = (RelativeLayout) moreMenuView.findViewById(R.id.menu_rlyt);
        layout.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bottom_view_out);
        // fillAfter keeps the panel, and the blank area below, at their end state once the
        // animations finish instead of snapping back.
        animation.setFillAfter(true);

        animation.setAnimationListener(new MenuHideAnimationListener(this, parentView));
        layout.startAnimation(animation);

        FrameLayout blankLayout = (FrameLayout) moreMenuView.findViewById(R.id.blank_llyt);
        blankLayout.clearAnimation();
        Animation blankAnimation = AnimationUtils.loadAnimation(mContext, R.anim.blank_llyt_out);
        blankAnimation.setFillAfter(true);
        blankLayout.startAnimation(blankAnimation);
    }

    /**
     * 操作菜单事件映射
     *
     * @param item
     * @param action
     */
    private void handleMenuAction(FolderOrFile item, GroupFileMenu action) {
        // Wraps the single item in a list because confirmDelete takes a list; the other actions
        // take the item directly. Actions without a case do nothing.
        List<FolderOrFile> items = new ArrayList<FolderOrFile>();
        items.add(item);
        switch (action) {
            case MENU_GROUPFILE_DEL:
                this.confirmDelete(items);
                break;
            case MENU_GROUPFILE_RENAME:
                this.renameFile(item);
                break;
            case MENU_GROUPFILE_TOP:
                this.setTop(item, true);
                break;
            case MENU_GROUPFILE_UNTOP:
                this.setTop(item, false);
                break;
            case MENU_GROUPFILE_REPORT:
                this.reportGroupFile(item);
                break;
            default:
                break;
        }
    }

    /**
     * 举报文件
     *
     * @param item
     */
    private void reportGroupFile(FolderOrFile item) {
        // With a group number the report page opens at once. Otherwise GroupInfoTask runs first
        // through startTask, using the group space id.
        if (!TextUtils.isEmpty(requestParam.groupNumber)) {
            openReportPage(item, requestParam.groupNumber, requestParam.groupName);
        } else {
            startTask(requestParam.groupSpaceId, item);
        }
    }

    private void openReportPage(FolderOrFile item, String groupNumber, String groupName) {
        String loadUrl;
        try {
            // The file and group names are URL-encoded as UTF-8 before going into the query. The
            // file id and group number are appended as they are.
            String tmpFileName = URLEncoder.encode(item.nfile._name, "utf-8");
            String name = URLEncoder.encode(groupName, "utf-8");
            String url = "http://m.files.example/toReportGroup.action?fileId=" + item.nfile._id +
                    "&fileName=" + tmpFileName + "&groupNumber=" + groupNumber + "&groupName=" + name;
            com.cn21.common.log.LogUtil.v(this.TAG, "loadUrl-->" + url);
            // The raw URL goes through UrlHelper.buildLoadUrl before it is handed to
            // WebViewSimpleActivity as loadUrl.
            loadUrl = com.cn21.ecloud.logic.UrlHelper.buildLoadUrl(url);
            Intent intent = new Intent(mContext, WebViewSimpleActivity.class);
            intent.putExtra("loadUrl", loadUrl);
            intent.putExtra("title", "群举报");
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享文件
     *
     * @param items
     */
    final void shareFiles(List<FolderOrFile> items) {
        // A null or empty list does nothing. Otherwise only the first item is shared, even when
        // several are passed.
        if (items != null && !items.isEmpty()) {
            FolderOrFile firstFile = items.get(0);
            Intent shareIntent = null;
            com.cn21.ecloud.utils.ShareInfo shareInfo;
            // ShareInfo is built from the file or the folder part, depending on isFile. Only its
            // fileId and fileName go into the intent, along with the item itself.
            if (firstFile.isFile) {
                shareInfo = new com.cn21.ecloud.utils.ShareInfo(new com.cn21.ecloud.utils.ShareHelper(), firstFile.nfile, 0);
            } else {
                shareInfo = new com.cn21.ecloud.utils.ShareInfo(new com.cn21.ecloud.utils.ShareHelper(), firstFile.nfolder, 0);
            }
            shareIntent = new Intent(getActivity(), ShareEntryActivity.class);
            shareIntent.putExtra("shareFile", firstFile);
            shareIntent.putExtra("shareFileId", shareInfo.fileId);
            shareIntent.putExtra("shareFileName", shareInfo.fileName);
            this.startActivity(shareIntent);
        }
    }

    /**
     * 置顶/取消置顶
     *
     * @param fileOrFolder
     * @param top
     */
    private void setTop(FolderOrFile fileOrFolder, boolean top) {
        // Files and folders use separate manager calls and callbacks, and each callback receives
        // the item and the requested state.
        if (fileOrFolder != null && fileOrFolder.isFile) {
            this.fileManager.setFileTop(this.fragmentParam.groupSpaceId, fileOrFolder.nfile, top, new FileTopCallback(this, top, fileOrFolder));
        } else {
            this.fileManager.setFolderTop(this.fragmentParam.groupSpaceId, fileOrFolder.nfolder, top, new FolderTopCallback(this, top, fileOrFolder));
        }
    }

    /**
     * Applies a pin change to the local lists without reloading. Pinning appends a new wrapper to
     * topFiles and sets topLable to 1 on the matching entry in files. Unpinning removes the entry
     * from topFiles and sets topLable back to 0. Both paths end with a redraw.
     */
    private void updateTopState(FolderOrFile fileOrFolder, boolean top) {
        if (top) {
            if (fileOrFolder.isFile) {
                ((GroupFile) fileOrFolder.nfile).topLable = 1;
                // A new wrapper is added rather than fileOrFolder itself, and it shares the same
                // underlying file object.
                FolderOrFile folderOrFile = new FolderOrFile(null, fileOrFolder.nfile, true);
                this.topFiles.add(folderOrFile);
            } else {
                ((GroupFolder) fileOrFolder.nfolder).topLable = 1;
                FolderOrFile folderOrFile = new FolderOrFile(fileOrFolder.nfolder, null, false);
                this.topFiles.add(folderOrFile);
            }
            // indexOf matches with FolderOrFile.equals. A result of -1 means the item is not in
            // files, and the flag update there is skipped.
            int position = this.files.indexOf(fileOrFolder);
            if (position >= 0) {
                FolderOrFile folderOrFile = this.files.get(position);
                if (folderOrFile == null || !folderOrFile.isFile) {
                    ((GroupFolder) folderOrFile.nfolder).topLable = 1;
                } else {
                    ((GroupFile) folderOrFile.nfile).topLable = 1;
                }
            }
        } else {
            // remove also matches with equals, and returns quietly when nothing matches.
            this.topFiles.remove(fileOrFolder);
            int position = this.files.indexOf(fileOrFolder);
            if (position >= 0) {
                FolderOrFile folderOrFile = this.files.get(position);
                if (folderOrFile.isFile) {
                    ((GroupFile) folderOrFile.nfile).topLable = 0;
                } else {
                    ((GroupFolder) folderOrFile.nfolder).topLable = 0;
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 另存文件夹
     *
     * @param folderList
     */
    final void saveAsFiles(List<FolderOrFile> folderList) {
        // A null list does nothing. Otherwise the save-as is reported for the group with operation
        // code 3, then the manager saves the items with a null target and SaveAsCallback receives
        // the outcome.
        if (folderList != null) {
            FileList fileList = toFileList(folderList);
            new com.cn21.ecloud.logic.GroupOperationReporter((BaseActivity) mContext).reportFiles(this.requestParam.groupSpaceId, fileList, 3L);
            this.fileManager.saveAs(fileList, null, new SaveAsCallback(this));
        }
    }

    /**
     * 弹出下载确认弹窗
     *
     * @param files
     */
    private void confirmDownload(List<FolderOrFile> files, final String savePath) {
        // Downloading starts only from the confirm listener, which gets the dialog, the items and
        // savePath. The cancel listener gets just the dialog.
        ConfirmDialog dialog = new ConfirmDialog(this.getActivity());

        dialog.setIconTitle(R.drawable.confirm_dialog_icon, "是否下载?", null);
        dialog.setConfirmButton(null, new DownloadConfirmListener(this, dialog, files, savePath));
        dialog.setCancelButton(null, new DownloadCancelListener(this, dialog));
        dialog.show();
    }

    private void downloadFiles(List<FolderOrFile> items, final String savePath, final boolean overwrite) {
        // Each File is tagged with downloadType 2 and this group's space id before DownloadHelper
        // receives it. overwrite goes both to the helper and to DownloadCallback.
        List<File> fileItems = GroupFileMenuHelper.toFiles(items);
        for (File item : fileItems) {
            item.downloadType = 2L;
            item.groupSpaceId = this.requestParam.groupSpaceId;
        }
        DownloadCallback commandCallback = new DownloadCallback(this, overwrite, fileItems);
        com.cn21.ecloud.logic.DownloadHelper.getInstance().download((BaseActivity) this.getActivity(), fileItems, savePath, false, commandCallback, overwrite);
    }

    /**
     * 弹出删除确认弹窗
     *
     * @param folderOrFiles
     */
    final void confirmDelete(List<FolderOrFile> folderOrFiles) {
        // The dialog only wires its buttons. The confirm listener holds the items to delete, and
        // the cancel listener holds only the dialog.
        ConfirmDialog dialog = new ConfirmDialog(this.getActivity());

        dialog.setIconTitle(R.drawable.confirm_dialog_icon, "是否删除?", null);
        dialog.setConfirmButton(null, new DeleteConfirmListener(this, dialog, folderOrFiles));
        dialog.setCancelButton(null, new DeleteCancelListener(this, dialog));
        dialog.show();
    }

    /**
     * 删除文件
     *
     * @param folderOrFiles
     */
    final void deleteFiles(List<FolderOrFile> folderOrFiles) {
        // toFileList splits the wrappers into files and folders, and one manager call deletes them
        // all; DeleteCallback handles the outcome.
        FileList fileList = toFileList(folderOrFiles);
        this.fileManager.delete(fileList, new DeleteCallback(this));
    }

    /**
     * 重命名文件
     *
     * @param folderOrFile
     */
    public void renameFile(FolderOrFile folderOrFile) {
        // A null item does nothing. The rename helper receives the whole files list together with
        // the item, and the callback gets the wrapper.
        if (folderOrFile != null) {
            if (folderOrFile.isFile) {
                new com.cn21.ecloud.logic.FileRenameHelper((BaseActivity) this.getActivity(),
                        new RenameFileCallback(this, folderOrFile)).rename(folderOrFile.nfile, this.files);
            } else {
                new com.cn21.ecloud.logic.FolderRenameHelper((BaseActivity) this.getActivity(),
                        new RenameFolderCallback(this, folderOrFile)).rename(folderOrFile.nfolder, this.files);
            }
        }
    }

    /**
     * 点击事件
     *
     * @param folder
     */
    protected void openFolder(Folder folder) {
        // When the current folder id is -11, a tap leaves this screen. Folder -10 opens
        // GroupAdminNavigator, and any other folder starts CloudFileActivity. In every other
        // folder the shared requestParam is moved to the tapped folder and the list auto-refreshes
        // in place.
        if (this.requestParam.folderId == -11L) {
            if (folder._id == -10L) {
                new com.cn21.ecloud.logic.GroupAdminNavigator((BaseActivity) this.getActivity()).open();
            } else {
                Intent intent = new Intent(GroupFileFragment.this.getActivity(), CloudFileActivity.class);
                intent.putExtra("folder", folder);
                // A fresh FileListParam is made from fragmentParam, so only this copy is pointed
                // at the tapped folder.
                com.cn21.ecloud.filemanage.data.FileListParam requestParam = fragmentParam.toFileListParam();
                requestParam.folderId = folder._id;
                intent.putExtra("request_param", requestParam);
                this.startActivity(intent);
            }
        } else {
            this.requestParam.folderId = folder._id;
            this.mListView.autoRefresh(0);
        }
    }

    protected void onFileClick(File file, int position) {
        this.openFile(file, position);
    }

    /**
     * Picks the list that the tapped row came from: topFiles when it is non-empty and position is
     * at most its size, otherwise files. Only files are kept, each tagged in place with the group
     * space id and downloadType 2. For example, with 2 pinned items, position 2 picks topFiles and
     * position 3 picks files.
     */
    private List<File> collectFiles(int position) {
        List<File> fileList = new ArrayList<File>();
        if (topFiles != null && topFiles.size() > 0 && position <= topFiles.size()) {
            for (FolderOrFile element : topFiles) {
                if (element.isFile) {
                    element.nfile.groupSpaceId = requestParam.groupSpaceId;
                    element.nfile.downloadType = 2L;
                    fileList.add(element.nfile);
                }
            }
        } else {
            for (FolderOrFile element : files) {
                if (element.isFile) {
                    element.nfile.groupSpaceId = requestParam.groupSpaceId;
                    element.nfile.downloadType = 2L;
                    fileList.add(element.nfile);
                }
            }
        }
        return fileList;
    }

    /**
     * 打开文件
     *
     * @param playFile  文件信息
     * @param position  文件所在位置
     */
    protected void openFile(File playFile, int position) {
        // Stops with a toast when the host is gone or finishing, because every branch below needs
        // the Activity.
        if (this.getActivity() == null || this.getActivity().isFinishing()) {
            com.cn21.ecloud.utils.AppUtils.showToast(ApplicationEx.instance, "很抱歉，出错了");
            return;
        }
        // The preview is counted by two analytics agents and reported to the group with operation
        // code 1 before the file is opened.
        MobclickAgent.onEvent(mContext,"group_file_preview");
        UEDAgent.trackCustomKVEvent(mContext,"group_file_preview",null);
        com.cn21.ecloud.logic.GroupOperationReporter fileOperateHelper = new com.cn21.ecloud.logic.GroupOperationReporter((BaseActivity) mContext);
        fileOperateHelper.reportFile(this.requestParam.groupSpaceId, playFile._id, 1L);
        // Chooses by file type. Types 0 and 4 open through FileOpener with the same
        // PreviewOptions. Types 1 and 3 cache a filtered list in ApplicationEx and start a viewer
        // activity with the tapped file's index. Type 2 hands a filtered list to playMusic. Any
        // other type does nothing.
        switch (playFile._type) {
            case 0: {
                com.cn21.ecloud.logic.PreviewOptions options = new com.cn21.ecloud.logic.PreviewOptions();
                options.isGroupFile = true;
                options.allowDownload = true;
                //查看权限
                boolean isGroupFileManageCreator = false;
                // Manager rights are granted when the user is an admin or the creator of this
                // file.
                if (this.isAdmin || GroupFileMenuHelper.isCreator(new FolderOrFile(null,playFile,true))){
                    isGroupFileManageCreator = true;
                }
                options.isManager = isGroupFileManageCreator;
                com.cn21.ecloud.logic.FileOpener.getInstance().openFile(this.getActivity(), playFile, options);
            }
                break;
            case 1: {
                List<File> collectFiles = collectFiles(position);
                ArrayList<File> picFiles = com.cn21.ecloud.utils.AppUtils.filterByType(collectFiles, 1);
                ApplicationEx application = (ApplicationEx) getActivity().getApplication();
                // The list travels through the application cache under the activity's class name,
                // and only that key goes into the intent.
                application.putCache(DisplayBigPicActivity.class.getName(), picFiles);

                Intent displayIntent = new Intent();
                // indexOf gives -1 when playFile is not in the list that collectFiles picked.
                displayIntent.putExtra("activeImageIndex", picFiles.indexOf(playFile));
                displayIntent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
                displayIntent.putExtra("isBottomMenuDisable", true);
                displayIntent.setClass(getActivity(), DisplayBigPicActivity.class);
                try {
                    startActivity(displayIntent);
                } catch (Exception e) {
                    // If the launch fails, the cached list is removed so it is not left in the
                    // application cache.
                    application.removeCache(DisplayBigPicActivity.class.getName());
                }
                break;
            }
            case 2: {
                // The music player is given the current folder before playback starts.
                com.cn21.ecloud.family.service.music.MusicPlayerManager.getInstance().setFolderId(this.requestParam.folderId);
                List<File> collectFiles = collectFiles(position);
                ArrayList<File> musicFiles = com.cn21.ecloud.utils.AppUtils.filterByType(collectFiles, 2);
                ApplicationEx application = (ApplicationEx) this.getActivity().getApplication();
                com.cn21.ecloud.logic.FileOpener.getInstance().playMusic(this.getActivity(), application, musicFiles, playFile);
            }
                break;
            case 3: {
                VideoBean bean = new VideoBean();
                bean.playFile = playFile;
                bean.playType = 1;

                List<File> collectFiles = collectFiles(position);
                ArrayList<File> videoFiles = com.cn21.ecloud.utils.AppUtils.filterByType(collectFiles, 3);
                ApplicationEx application = (ApplicationEx) getActivity().getApplication();
                application.putCache(TransparentActivity.class.getName(), videoFiles);
                Intent displayIntent = new Intent();
                displayIntent.putExtra("index", videoFiles.indexOf(playFile));
                displayIntent.putExtra("videoListKey", TransparentActivity.class.getName());
                displayIntent.putExtra("VideoBean", bean);
                displayIntent.setClass(getActivity(), TransparentActivity.class);
                try {
                    startActivity(displayIntent);
                } catch (Exception e) {
                    application.removeCache(TransparentActivity.class.getName());
                }
            }
                break;
            case 4: {
                com.cn21.ecloud.logic.PreviewOptions options = new com.cn21.ecloud.logic.PreviewOptions();
                options.isGroupFile = true;
                options.allowDownload = true;
                boolean isGroupFileManageCreator = false;
                if (this.isAdmin || GroupFileMenuHelper.isCreator(new FolderOrFile(null,playFile,true))){
                    isGroupFileManageCreator = true;
                }
                options.isManager = isGroupFileManageCreator;
                com.cn21.ecloud.logic.FileOpener.getInstance().openFile(this.getActivity(), playFile, options);
            }
                break;
            default:
                break;
        }
    }

    /**
     * 响应Activity的PaddingTop变化
     *
     * @param paddingTop
     */
    @Override
    public void setPaddingTop(int paddingTop) {
        applyPaddingTop(paddingTop);
    }

    private void applyPaddingTop(int paddingTop) {
        // Before onCreateView the value is kept in savedPaddingTop, and onCreateView applies it
        // when the view is built.
        if (mListView != null) {
            mListView.setPaddingTop(paddingTop);
        } else {
            savedPaddingTop = paddingTop;
        }
    }

    /**
     * 创建文件夹
     */
    public void createFolder() {
        Intent createFolderIntent = new Intent(((BaseActivity) this.getActivity()),
                CreateFolderAcitivity.class);
        // Request code 100 is matched in onActivityResult, which reads the created Folder from the
        // result.
        createFolderIntent.putExtra("parentID", this.requestParam.folderId);
        this.startActivityForResult(createFolderIntent, 100);
    }

    /**
     * Receives a boolean camera-permission result from EventBus. The method unregisters this
     * fragment after handling one event, whatever the result.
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
     * 拍照
     */
    private void takePhoto() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The file name is the photo directory plus the current time formatted by dateFormat.
            // cameraUploadUri is set before the camera starts so that upload can find the file
            // once the result returns.
            String photoUrl = ServiceConfig.getInstance().getPhotoDir() + dateFormat.format(new Date()) + ".jpg";
            cameraUploadUri = Uri.fromFile(new java.io.File(photoUrl));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUploadUri);
            startActivityForResult(intent, 1528);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(GroupFileFragment.this.getActivity(), "拍照功能调用失败！", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Request 1528 uploads the captured photo, and request
        // 100 handles a newly created folder.
        if (requestCode == 1528
                && resultCode == Activity.RESULT_OK) {
            // 拍照成功
            upload();
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // 返回新建文件夹的folder信息
            Folder newCreateFolder = (Folder) data.getSerializableExtra("Folder");
            // If the returned folder's name matches a folder already in files, only a tip is
            // shown. Otherwise the list refreshes and the new folder is opened.
            if (newCreateFolder != null) {
                boolean isExistFolder = false;
                if (this.files != null && this.files.size() > 0) {
                    for (FolderOrFile folderOrFile : this.files) {
                        if (!folderOrFile.isFile) {
                            // Compares exact names, and only against entries in files, not
                            // topFiles.
                            if (folderOrFile.nfolder._name.equals(newCreateFolder._name)) {
                                isExistFolder = true;
                                break;
                            }
                        }
                    }
                }

                if (isExistFolder) {
                    com.cn21.ecloud.utils.AppUtils.showTip(this.getActivity(), "新建文件夹已存在", Toast.LENGTH_SHORT);
                } else {
                    com.cn21.ecloud.utils.AppUtils.showTip(this.getActivity(), "新建文件夹成功", Toast.LENGTH_LONG);
                    if (this.refreshListener != null) {
                        // onRefresh is called on the listener directly rather than started from
                        // the list view.
                        this.refreshListener.onRefresh();
                    }
                    this.openFolder(newCreateFolder);
                }
            }
        }

    }

    /**
     * 上传
     */
    private void upload() {
        // When the network-change setting is on, a dialog hands the choice to its listeners.
        // Otherwise the photo uploads and starts at once through uploadPhoto(false).
        if (com.cn21.ecloud.base.AppSettings.netChangeConfirmEnabled) {
            // 网络变化处理开关：开启弹框询问
            NetChangeDialogActivity.show(this.getActivity(), new NetChangeConfirmListener(this), new NetChangeCancelListener(this));
        } else {
            // 网络变化处理开关：关闭直接上传至当前目录
            uploadPhoto(false);
        }
    }

    /**
     * 上传文件
     *
     * @param justAddToList
     */
    final void uploadPhoto(boolean justAddToList) {
        try {
            // Needs the cameraUploadUri set by takePhoto or restored in onCreate. A null value
            // throws here, and the catch below shows the upload-failed tip.
            java.io.File newFile = new java.io.File(cameraUploadUri.getPath());

            com.cn21.ecloud.transfer.TransferService transferService = (com.cn21.ecloud.transfer.TransferService) com.cn21.ecloud.family.service.ServiceLocator
                    .getService("transfer");
            // savedFolderId overrides the target once and is reset to -1, so later uploads go to
            // the current folder.
            long targetFolderId = this.requestParam.folderId;
            if (this.savedFolderId != -1) {
                targetFolderId = this.savedFolderId;
                this.savedFolderId = -1;
            }
            // A task id above 0 means a new task was added; it starts at once unless justAddToList
            // is set. Any other id is reported as the file already being in the transfer list.
            long newTaskId = transferService.addUploadTask(targetFolderId, newFile.getAbsolutePath(),
                    newFile.getName());
            // 增加一个文件到传输列表中
            if (newTaskId > 0 && !justAddToList) {
                // 直接开始传输
                transferService.startTask(newTaskId);
                com.cn21.ecloud.utils.AppUtils.showTip(this.getActivity(), "照片"
                        + newFile.getName()
                        + "正在上传", Toast.LENGTH_LONG);
            } else if (newTaskId > 0 && justAddToList) {
                com.cn21.ecloud.utils.AppUtils.showTip(this.getActivity(), "添加到传输列表，未开始上传",
                        Toast.LENGTH_LONG);
            } else {
                com.cn21.ecloud.utils.AppUtils.showTip(this.getActivity(), newFile.getName() + "已存在传输列表",
                        Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.cn21.ecloud.utils.AppUtils.showTip(this.getActivity(), "上传失败，请稍后再试",
                    -1);
        }
    }

    /**
     * 初始化子类特定的控件
     */
    protected void onInitView() {

    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onBackPressed() {
        // The menu takes priority over edit mode. An open menu is hidden; otherwise selection mode
        // is left. Returning false lets the host handle back itself.
        boolean result = false;
        if (moreMenuView != null) {
            this.hideMoreMenu();
            result = true;
        } else {
            if (this.selectionHelper != null && this.selectionHelper.isSelectedState()) {
                // 退出编辑模式
                this.exitEditMode();
                result = true;
            }
        }
        return result;
    }

    public void setIconLocation(int[] iconLocation) {
        this.iconLocation = iconLocation;
    }

    private void startFlyAnimation(XListView listView, List<Integer> selectedIndexes) {
        // Nothing plays without a target icon location or a selection, or when none of the
        // selected rows is on screen.
        if (listView == null || this.iconLocation == null || selectedIndexes == null) {
            return;
        }

        List<Integer> listViewIndexes = this.findVisibleIndexes(listView, selectedIndexes);
        if (listViewIndexes == null || listViewIndexes.size() <= 0) {
            return;
        }

        int statusBarHeight = com.cn21.ecloud.utils.AppUtils.getStatusBarHeight(this.getActivity());
        int iconX = this.iconLocation[0];
        // Both this target and the item positions in playFlyAnimation subtract the status bar
        // height, so all coordinates share one frame. For example, an icon at (600, 80) with a
        // 50px bar gives a target of (600, 30).
        int iconY = this.iconLocation[1] - statusBarHeight;
        playFlyAnimation(listView, listViewIndexes, iconX, iconY);
    }

    /**
     * 在 XListView 中找到可以展示的 index
     *
     * @param listView
     * @param selectedIndexes 实际选中的文件 列表中 index
     * @return
     */
    private List<Integer> findVisibleIndexes(XListView listView, List<Integer> selectedIndexes) {
        List<Integer> listViewIndexes = new ArrayList<Integer>();

        List<Integer> filterIndexes = new ArrayList<Integer>();
        // Visible positions count header rows, so the header count is subtracted before comparing
        // with data indexes. For example, with 1 header and visible positions 1 to 8, data indexes
        // 0 to 7 pass.
        int headerCount = listView.getHeaderViewsCount();
        int firstVisibleExcludeHeader = listView.getFirstVisiblePosition() - headerCount;
        int lastVisibleExcludeHeader = listView.getLastVisiblePosition() - headerCount;
        for (int i = 0; i < selectedIndexes.size(); i++) {
            int index = selectedIndexes.get(i);
            if (firstVisibleExcludeHeader <= index && index <= lastVisibleExcludeHeader) {
                filterIndexes.add(Integer.valueOf(index));
            }
        }

        // Maps each visible data index to the child whose ViewHolder reports that position. The
        // result holds child positions for getChildAt, not data indexes.
        for (int i = 0; i < filterIndexes.size(); i++) {
            int index = filterIndexes.get(i);
            for (int j = 0; j < listView.getChildCount(); j++) {
                View childView = listView.getChildAt(j);
                // Children whose tag is null are skipped.
                CloudFileListWorker.ViewHolder holder = (CloudFileListWorker.ViewHolder) childView.getTag();
                if (holder != null && holder.position == index) {
                    listViewIndexes.add(Integer.valueOf(j));
                }
            }
        }

        return listViewIndexes;
    }

    /**
     * 播放item飞入动画
     */
    private void playFlyAnimation(XListView listView, List<Integer> selectedIndexes, int iconX, int iconY) {
        WindowManager mWM = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int statusBarHeight = com.cn21.ecloud.utils.AppUtils.getStatusBarHeight(this.getActivity());

        RelativeLayout animLayout = new RelativeLayout(this.getActivity());
        // A full-screen translucent overlay window is added. Its not-focusable and not-touchable
        // flags let input pass through to the windows beneath it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        mWM.addView(animLayout, params);

        for (int i = 0; i < selectedIndexes.size(); i++) {
            View listViewItem = listView.getChildAt(selectedIndexes.get(i));
            // Stops at the first missing child, and no later items are animated.
            if (listViewItem == null) {
                break;
            }
            CloudFileListWorker.ViewHolder holder = (CloudFileListWorker.ViewHolder) listViewItem.getTag();
            int[] location = new int[2];
            holder.icon.getLocationOnScreen(location);
            Drawable iconDrawable = holder.icon.getDrawable();

            int startX = location[0];
            // Overlay positions are screen coordinates minus the status bar, which matches the
            // target computed in startFlyAnimation.
            int startY = location[1] - statusBarHeight;
            int iconWidth = holder.icon.getWidth();
            int iconHeight = holder.icon.getHeight();

            ImageView icon = new ImageView(getActivity());
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setImageDrawable(iconDrawable);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
            iconParams.topMargin = startY;
            iconParams.leftMargin = startX;
            animLayout.addView(icon, iconParams);

            // The copy moves from its start to the target while shrinking to half size around its
            // centre. Both animations last 1500 ms and keep their end state.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0,
                    iconX - startX,
                    0,
                    iconY - startY);
            translateAnimation.setDuration(1500);
            translateAnimation.setFillAfter(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    1.0f,
                    0.5f,
                    1.0f,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            scaleAnimation.setDuration(1500);
            scaleAnimation.setFillAfter(true);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);

            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(translateAnimation);

            // Only the last item's set gets the listener, which holds the window manager and the
            // overlay. All sets share one duration, so it finishes no earlier than the others.
            if (i == selectedIndexes.size() - 1) {
                animationSet.setAnimationListener(new FlyAnimationListener(this, mWM, animLayout));
            }

            icon.clearAnimation();
            // setAnimation is used rather than startAnimation, so the animation begins when the
            // icon is first drawn in the overlay.
            icon.setAnimation(animationSet);
        }
    }

    /**
     * 列表转换
     */
    private FileList toFileList(List<FolderOrFile> folderOrFileList) {
        FileList fileList = new FileList();
        // Sorts the wrappers by isFile into the FileList's file and folder lists, keeping their
        // relative order within each. The input list must be non-null.
        for (int i = 0; i < folderOrFileList.size(); i++) {
            FolderOrFile folderOrFile = folderOrFileList.get(i);
            if (folderOrFile.isFile) {
                fileList._fileList.add(folderOrFile.nfile);
            } else {
                fileList._folderList.add(folderOrFile.nfolder);
            }
        }
        return fileList;
    }

    /**
     * 列表转换
     */
    private List<FolderOrFile> toFolderOrFiles(FileList fileList) {
        List<FolderOrFile> newList = null;
        // A null FileList gives null, not an empty list. In the result, folders come before files;
        // for example, 2 folders and 3 files give 5 wrappers with the folders first.
        if (fileList == null) {
            newList = null;
        } else {
            newList = new ArrayList<FolderOrFile>();
            List<Folder> folderList = fileList._folderList;
            if (folderList != null) {
                for (Folder _folder : folderList) {
                    newList.add(new FolderOrFile(_folder, null, false));
                }
            }

            List<File> files = fileList._fileList;
            if (files != null) {
                for (File _file : files) {
                    newList.add(new FolderOrFile(null, _file, true));
                }
            }
        }
        return newList;
    }

    final void showEmptyView() {
        // Built only once; later calls find the existing empty view and do nothing.
        if (this.mListView.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(this.getActivity()).inflate(R.layout.empty_view, null);
            TextView uploadBtn = (TextView) emptyView.findViewById(R.id.empty_btn);
            uploadBtn.setVisibility(View.VISIBLE);
            uploadBtn.setOnClickListener(new EmptyButtonClickListener(this));
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
            // The empty view is added to the list's parent when there is one. setEmptyView then
            // lets the list show it in its place while the adapter is empty.
            ViewGroup parent = (ViewGroup) this.mListView.getParent();
            if (parent != null) {
                parent.addView(emptyView);
            }
            this.mListView.setEmptyView(emptyView);
        }
    }

    /**
     * 出错提示
     *
     * @param e
     * @param action 操作类型，如saveAs
     */
    private void showErrorToast(Exception e, String action) {
        Integer reason = null;
        String message;
        // Only an ECloudResponseException carries a reason code. Anything else, including null,
        // becomes the network-error message.
        if (e != null && e instanceof ECloudResponseException) {
            reason = ((ECloudResponseException) e).getReason();
            // Each code maps to a fixed text. For codes 2, 3, 59, 60 and 63, a "saveAs" action
            // swaps in save-as string resources, while 61 and 62 always use them.
            if ((reason == 44) ||
                    (reason == 14)) {
                message = "权限不足，操作中断";
            } else if (reason == 2) {
                message = "文件已存在";
                if ("saveAs".equals(action)) {
                    message = getString(R.string.saveAs_result_alreadyErrorMessage);
                }
            } else if (reason == 3) {
                message = "文件不存在";
                if ("saveAs".equals(action)) {
                    message = getString(R.string.saveAs_result_fileNotFoundErrorMessage);
                }
            } else if (reason == 49) {
                message = "批量操作失败";
            } else if (reason == 32) {
                message = "您创建的群空间已达上限，无法继续创建";
            } else if (reason == 47
                    || reason == 56) {
                message = "本群因被举报，已暂被冻结";
            } else if (reason == 61) {
                message = getString(R.string.saveAs_result_overLimitedSpaceErrorMessage);
            } else if (reason == 62) {
                message = getString(R.string.saveAs_result_overLimitedNumErrorMessage);
            } else if (reason == 59 ||
                    reason == 60 ||
                    reason == 63) {
                message = "内容违规";
                if ("saveAs".equals(action)) {
                    message = getString(R.string.saveAs_result_infoSecurityErrorMessage);
                }
            } else {
                message = com.cn21.ecloud.utils.AppUtils.getDefaultErrorMessage();
            }
        } else {
            message = "网络错误，操作中断";
        }

        // Codes 47 and 56 get a dialog that cannot be cancelled, with red text and a confirm that
        // goes to GroupFrozenConfirmListener. Other cases show a tip, or an error dialog when the
        // message is recognised as a server error.
        if (reason != null && (reason == 47
                || reason == 56)) {
            ConfirmDialog dialog = new ConfirmDialog(this.getActivity());
            dialog.setCancelable(false);
            dialog.setContentColor(this.getActivity().getResources().getColor(R.color.red));
            dialog.setContent(null, message, null);
            dialog.setConfirmButton("确定", new GroupFrozenConfirmListener(this));
            dialog.show();
        } else {
            if (e != null && e instanceof ECloudResponseException && com.cn21.ecloud.utils.AppUtils.isServerErrorMessage(message)) {
                com.cn21.ecloud.utils.AppUtils.showErrorDialog(this.getActivity(), "转存文件失败", "服务器开小差了，转存文件失败");
            } else {
                com.cn21.ecloud.utils.AppUtils.showTip(this.getActivity(), message, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 群举报处理
     *
     * @param tmpGroupSpaceId
     * @param item
     */
    private void startTask(long tmpGroupSpaceId, FolderOrFile item) {
        // Runs GroupInfoTask on the activity's executor and registers it with addTask. The task
        // receives the fragment, the group space id and the item being reported.
        BaseActivity baseActivity = (BaseActivity) this.getActivity();
        baseActivity.addTask(new GroupInfoTask(this, baseActivity, tmpGroupSpaceId, item)
                .executeOn(baseActivity.getTaskExecutor(), new Void[]{}));
    }

    final void addErrorHeader() {
        // Does nothing before the views exist or when the header is already attached. headerAdded
        // keeps add and remove paired.
        if (this.mListView != null && this.errorTipHeader != null && !this.headerAdded) {
            this.mListView.addHeaderView(this.errorTipHeader);
            this.headerAdded = true;
        }
    }

    final void removeErrorHeader() {
        if (this.mListView != null && this.errorTipHeader != null && this.headerAdded) {
            this.mListView.removeHeaderView(this.errorTipHeader);
            this.headerAdded = false;
        }
    }
}
