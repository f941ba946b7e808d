/*
 * Shows the files and folders of one gateway device as a pull-to-refresh, pageable list, and lets
 * the user select, delete and rename entries. The arguments supply the request URL, the device id
 * and name, and a root FileListQuery. Every full reload starts from a copy of that root, while
 * currentRequest tracks the pages reached so far and is advanced by load-more. Loads go through a
 * GatewayFileOperationAgent and return to RefreshCallback or LoadMoreCallback, which rewrite the
 * shared items list; notifyDataSetChanged then passes that list to the CloudFileListWorker and its
 * adapter. FileItemListener and ActionBarProvider drive edit mode, which turns off refresh and
 * load-more until exitEditMode restores them.
 */
package com.cn21.ecloud.family.home.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.cache.FileListCache;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.PaddingTopListener;
import com.cn21.ecloud.family.home.GatewayAttributeActivity;
import com.cn21.ecloud.filemanage.api.BaseFileOperator;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.api.impl.GatewayFileOperationAgent;
import com.cn21.ecloud.filemanage.error.FileListVersionException;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.filemanage.ui.listworker.CloudFileListWorker;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.FileRenamer;
import com.cn21.ecloud.support.FolderRenamer;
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

/**
 * Acts as a back-press handler so edit mode can consume Back, and as a padding listener so a host
 * can shift the list down even before its view exists.
 */
public class GatewayFileFragment extends BaseFileFragment implements BackPressHandler, PaddingTopListener {
    @InjectView(R.id.listview)
    protected XListView mListView;
    /**
     * This single list is shared by reference with the list worker. It is replaced wholesale on
     * refresh, extended on load-more and trimmed after deletes, so each change must be followed by
     * notifyDataSetChanged to reach the adapter.
     */
    protected final List<FolderOrFile> items = new ArrayList<>();
    protected BaseFileOperator fileOperator;
    /**
     * Taken from the list worker, this stays null until notifyDataSetChanged first runs, normally
     * on the first load result. That is why the edit-mode helpers check it for null.
     */
    protected SelectionState selectionManager;
    private LoadingDialog loadingDialog;
    private final String TAG = "GatewayFileFragment";
    protected ListWorkerAdapter listAdapter;
    protected CloudFileListWorker fileListWorker;
    /**
     * Describes the pages loaded so far. The success callbacks keep its pageSize at rootRequest's
     * value, and new requests are built from copies rather than by changing this object.
     */
    protected FileListQuery currentRequest;
    /**
     * Template for every full reload; here it is only ever copied, never modified.
     */
    private FileListQuery rootRequest;
    boolean isOpen = false;
    /**
     * Holds the load-more state. Each successful load sets it, enterEditMode saves the current
     * state into it, and exitEditMode restores that state.
     */
    private boolean hasMore = false;
    /**
     * A value of -1 means nothing is pending. It is filled from saved state or by setPaddingTop
     * before the list view exists, and applied in onCreateView.
     */
    private int paddingTopPending = -1;
    /**
     * A value of -1 means unset. Here it is filled only from saved state and applied in
     * onCreateView.
     */
    private int outlineBottomMargin = -1;
    private boolean isFromPrivateZone = false; // 标记这个文件列表 是不是从私密空间打开的

    private ActionBarProvider menuCallback = new ActionBarProvider();

    private long savedCurFolderId = -1;

    private PathStack fragmentListener;
    private Context mContext;
    private Handler mHandler;
    private String requestUrl;
    private String deviceName;
    private String deviceId;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Arguments are read first. A saved-state bundle then overrides deviceId and deviceName,
        // so a recreated fragment keeps the values it saved.
        requestUrl = getArguments().getString("requestUrl");
        deviceId = getArguments().getString("deviceId");
        deviceName = getArguments().getString("deviceName");
        if (bundle != null) {
            paddingTopPending = bundle.getInt("mListViewPendingPaddingTop");
            outlineBottomMargin = bundle.getInt("mListViewOutlineBottomMargin");
            savedCurFolderId = bundle.getLong("savedCurFolderId",-1);
            bundle.getString("mCameraUploadUri");
            deviceId = bundle.getString("deviceId");
            deviceName = bundle.getString("deviceName");
        }

        mHandler = new Handler();

        rootRequest = (FileListQuery) getArguments().getSerializable("RequestParam");

        // Working copy, so paging changes to currentRequest never reach rootRequest.
        currentRequest = rootRequest.copy();

        isFromPrivateZone = getArguments().getBoolean("isFromPrivateZoon",
                false);

        // The host must be a BaseActivity, or the cast throws. The agent runs requests on the
        // activity's serial executor under its auto-cancel controller and sends them to
        // requestUrl.
        BaseActivity activity = (BaseActivity) getActivity();
        fileOperator = new GatewayFileOperationAgent(activity.getSerialExecutor(), activity.getAutoCancelController(), requestUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        View root = inflater.inflate(R.layout.file_list, null);
        // Injection fills mListView through the generated injector, so it must run before any
        // mListView call below.
        ButterKnife.inject(this, root);
        mListView.setXListViewListener(new ListRefreshListener());
        mListView.setPullLoadEnable(false);
        onListReady();
        // No adapter is set yet; the first notifyDataSetChanged creates it once data arrives.
        mListView.setAdapter(null);
        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);

        // Applies padding that was requested before the view existed.
        if (paddingTopPending != -1) {
            mListView.setPaddingTop(paddingTopPending);
        }

        if (outlineBottomMargin != -1) {
            mListView.setOutlineBottomMargin(outlineBottomMargin);
        }


        // The refresh header shows the cached last refresh time for this folder, or the current
        // time when the cache holds no history for it.
        FileListHistory history = FileListCache
                .getCloud(getActivity()).getHistory(currentRequest.folderId);
        if (history != null) {
            setRefreshTime(history.lastRefreshTime);
        } else {
            setRefreshTime(DateUtil.getCurrentDateTime());
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load copies the root query and marks it fromNetwork. When its result arrives,
        // that flag makes onRefreshSuccess pull the refresh header open.
        FileListQuery folder = rootRequest.copy();
        folder.fromNetwork = true;
        loadFolder(folder, new RefreshCallback(folder));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these four values are saved; the query state is rebuilt from the arguments in
        // onCreate.
        outState.putInt("mListViewPendingPaddingTop", paddingTopPending);
        outState.putInt("mListViewOutlineBottomMargin", outlineBottomMargin);
        outState.putString("deviceId", deviceId);
        outState.putString("deviceName", deviceName);
    }

    protected void onListReady() {
    }

    public void setFragmentListener(PathStack fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * Full reloads and page loads both use the cached loader, keyed by the query's folder id. The
     * callback decides whether the results replace items or extend them.
     */
    private void loadFolder(FileListQuery request, TaskCallback<FileList> callback) {
        fileOperator.loadFileListCached(request.folderId, request, callback);
    }

    private void loadFolderPage(FileListQuery request, TaskCallback<FileList> callback) {
        fileOperator.loadFileListCached(request.folderId, request, callback);
    }

    private void stopLoadMore() {
        mListView.stopLoadMore();
    }

    private void stopRefresh() {
        mListView.stopRefresh();
    }

    private void setLoadMoreEnabled(boolean enabled) {
        mListView.setPullLoadEnable(enabled);
    }

    private void setRefreshEnabled(boolean enabled) {
        mListView.setPullRefreshEnable(enabled);
    }

    /**
     * When take is true the list is replaced; when false, items are appended. On a replace, if
     * currentRequest is for folder -11 with sortField 0, a synthetic folder with id -10 named 私密空间
     * is put first. A null additional list still triggers a redraw, so a replace with null leaves
     * only that synthetic entry, or nothing.
     */
    private void appendItems(List<FolderOrFile> additional, boolean take) {
        if (take) {
            items.clear();
            if (currentRequest.folderId == -11L && currentRequest.sortField == 0) {
                Folder folder = new Folder();
                folder.id = -10;
                folder.name = "私密空间";
                FolderOrFile folderOrFile = new FolderOrFile(folder, null,
                        false);
                items.add(folderOrFile);
            }
        }
        if (additional != null) {
            items.addAll(additional);
        }
        notifyDataSetChanged();
    }

    /**
     * The first call builds the list worker, the adapter and the selection state over items, and
     * installs the worker as the click and long-click listener. Sharing is turned off when the
     * list was opened from the private zone. Later calls hand the same list to the worker again
     * and notify the adapter.
     */
    private void notifyDataSetChanged() {
        if(listAdapter == null) {
            fileListWorker = new CloudFileListWorker(getActivity(), items, new FileItemListener());
            fileListWorker.setGatewayFiles(items);
            listAdapter = new ListWorkerAdapter(fileListWorker);
            selectionManager = fileListWorker.getSelection();
            fileListWorker.setShareEnabled(!isFromPrivateZone);
            mListView.setAdapter(listAdapter);

            mListView.setOnItemClickListener(fileListWorker);
            mListView.setOnItemLongClickListener(fileListWorker);
        } else {
            fileListWorker.setGatewayFiles(items);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public ViewFactory getDataSource() {
        return menuCallback;
    }

    /**
     * @category 离开编辑模式
     */
    private void exitEditMode() {
        // Does nothing before the first load, because selectionManager is still null. It clears
        // the selection before leaving selection state, then re-enables refresh and restores the
        // load-more state saved by enterEditMode.
        if (selectionManager != null) {
            selectionManager.setAllSelected(false);
            selectionManager.setSelectedState(false);
            notifyDataSetChanged();
            notifyStateObservers(SelectionModeObserver.ItemMode.NORMAL);
            setRefreshEnabled(true);
            setLoadMoreEnabled(hasMore);
        }
    }

    /**
     * @category 进入编辑模式
     */
    private void enterEditMode() {
        if (selectionManager != null) {
            selectionManager.setSelectedState(true);
            notifyDataSetChanged();
            notifyStateObservers(SelectionModeObserver.ItemMode.EDIT);
            // hasMore must be read before load-more is disabled on the next line; otherwise
            // exitEditMode would always restore false.
            hasMore = mListView.getPullLoadEnable();
            setLoadMoreEnabled(false);
            setRefreshEnabled(false);
        }
    }

    private void notifyStateObservers(SelectionModeObserver.ItemMode state) {
        // mObservers is inherited. Observers hear about the NORMAL or EDIT change after the list
        // has been redrawn.
        if (mObservers != null) {
            for (SelectionModeObserver item : mObservers) {
                item.onModeChanged(state);
            }
        }
    }

    // delete a single one or a bunch of items
    private void confirmDelete(final List<FolderOrFile> selected) {
        // Deletion runs only from the confirm button; the cancel button just closes the dialog.
        final ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否删除", null);
        confirmDialog.setConfirmButton(null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteFiles(selected);
                confirmDialog.dismiss();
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

    private void deleteFiles(final List<FolderOrFile> selected) {
        // Splits the selection into files and folders so one batch request can carry both.
        FileList fileList = new FileList();
        int size = selected.size();
        for (int i = 0; i < size; i++) {
            FolderOrFile item = selected.get(i);
            if (item.isFile) {
                fileList.fileList.add(item.nfile);
            } else {
                fileList.folderList.add(item.nfolder);
            }
        }

        // The result handed to onPostExecute is treated as the list of entries actually removed,
        // and it is matched against the selection.
        fileOperator.getFileListInfo(fileList, new EmptyTaskCallback() {
            LoadingDialog indicator = null;

            @Override
            public void onPostExecute(Object result) {
                handleDeleteResult((FileList) result);
            }

            @Override
            public void onPreExecute() {
                // The progress dialog is created once per delete. Cancelling it only leaves edit
                // mode and closes the dialog.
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

            @Override
            public void onError(Exception exception) {
                // Callbacks can arrive after the activity is gone or finishing; in that case they
                // do nothing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (indicator != null) {
                    indicator.dismiss();
                }
                showErrorToast(exception, "delete");
            }

            public void handleDeleteResult(FileList result) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (indicator != null) {
                    indicator.dismiss();
                }

                // A null result shows no success tip and removes nothing, but edit mode is left
                // either way. The exitEditMode call also redraws the list after removeDeletedItems
                // has trimmed it.
                if (result != null) {
                    CommonUtils.showTipDialog(getActivity(), "删除成功", 1);

                    removeDeletedItems(result, selected);
                }

                // 不管可能的情况，退出批量模式
                exitEditMode();
            }
        });
    }

    /**
     * When the error is an ECloudResponseException, the prompt is chosen from its reason code.
     * Codes 44 and 14 share the permission prompt, and each other listed code has its own text.
     * Any other code, any other exception type, or null falls back to the network-error prompt.
     */
    private void showErrorToast(Exception exception, String operation) {
        String prompt = "网络错误，操作中断";
        if (exception != null && exception instanceof ECloudResponseException) {
            int code = ((ECloudResponseException) exception).getReason();
            if (code == 44 || code == 14) {
                prompt = "权限不足，操作中断";
            } else if (code == 2) {
                prompt = "文件已存在";
            } else if (code == 3) {
                prompt = "文件不存在";
            } else if (code == 49) {
                prompt = "批量操作失败";
            } else if (code == 32) {
                prompt = "您创建的群空间已达上限，无法继续创建";
            } else if (code == 51) {
                prompt = "不能加密包括群空间的文件夹";
            } else if (code == 52) {
                prompt = "文件夹已经属于一个群空间文件夹";
            } else if (code == 53) {
                prompt = "文件夹已经包含了一个群空间文件夹";
            }
        }
        CommonUtils.showTipDialog(getActivity(), prompt, 0);
    }

    /**
     * Null items are ignored. Files and folders use separate renamers that share requestUrl and
     * the current items. On success the new name is copied into the existing entry and
     * exitEditMode redraws the list; on failure edit mode is left with nothing changed.
     */
    public void renameItem(final FolderOrFile item) {
        if (item != null) {
            // 在这里根据文件类型 item.isFile 判断做不同的操作
            if (item.isFile) {
                FileRenamer fileRenamer = new FileRenamer(((BaseActivity) getActivity()), new FileRenamer.RenameListener() {
                    @Override
                    public void onRenamed(File newFile) {
                        CommonUtils.showTipDialog(getActivity(), "文件重命名成功", 1);
                        item.nfile.name = newFile.name;
                        exitEditMode();
                    }

                    @Override
                    public void onRenameError(Exception e) {
                        exitEditMode();
                    }
                }, requestUrl);
                fileRenamer.showRenameDialog(item.nfile, items);
            } else {
                FolderRenamer folderRenamer = new FolderRenamer((BaseActivity) getActivity(), new FolderRenamer.RenameListener() {
                    @Override
                    public void onRenamed(Folder newFolder) {
                        CommonUtils.showTipDialog(getActivity(), "文件夹重命名成功", 1);
                        item.nfolder.name = newFolder.name;
                        exitEditMode();
                    }

                    @Override
                    public void onRenameFailed(Exception e) {
                        exitEditMode();
                    }
                }, requestUrl);
                folderRenamer.showRenameDialog(item.nfolder, items);
            }
        }
    }

    protected void openFile(File nfile) {
        FileUtil.isDocument(nfile.name);
    }

    @Override
    public void setPaddingTop(int paddingTop) {
        applyPaddingTop(paddingTop);
    }

    /**
     * Before onCreateView, mListView is null, so the value is kept in paddingTopPending and
     * applied when the view is built.
     */
    private void applyPaddingTop(int y) {
        if (mListView != null) {
            mListView.setPaddingTop(y);
        } else {
            paddingTopPending = y;
        }
    }

    class ListRefreshListener implements XListView.RefreshListener {
        @Override
        public void onRefresh() {
            // Pull-to-refresh always restarts from the root query: the first page, with the cache
            // allowed and the user's saved sort field and direction applied.
            FileListQuery folder = rootRequest.copy();
            folder.useCache = true;
            folder.fromNetwork = false;
            folder.orderBy = AppPreferences.getFileSortField(getActivity());
            folder.descending = AppPreferences.isFileSortDescending(getActivity());
            loadFolder(folder, new RefreshCallback(folder));
        }

        @Override
        public void onLoadMore() {
            // Load-more requests the next page. listType works as the page counter and is raised
            // by one on a copy of currentRequest, with the cache turned off; for example, 2
            // becomes 3.
            FileListQuery request = currentRequest.copy();
            request.listType++;
            request.fromNetwork = false;
            request.useCache = false;
            loadFolderPage(request, new LoadMoreCallback(request));
        }
    }

    /**
     * Removes from items each selected entry whose id matches a deleted file or folder. Files are
     * checked only against file entries and folders only against folder entries, and selected
     * entries with no match stay. List.remove is called with the selected object itself. The
     * method collapses any expanded row but leaves the redraw to the caller.
     */
    private void removeDeletedItems(FileList deleted, List<FolderOrFile> selected) {
        if (deleted == null) {
            return;
        }
        int numDeletedFile = deleted.fileList.size();
        int numSelected = selected.size();
        for (int i = 0; i < numDeletedFile; i++) {
            File deletedFile = deleted.fileList.get(i);
            for (int j = 0; j < numSelected; j++) {
                FolderOrFile item = selected.get(j);
                if (item.isFile && item.nfile.id == deletedFile.id) {
                    items.remove(item);
                    break;
                }
            }
        }

        int numDeletedFolder = deleted.folderList.size();
        for (int i = 0; i < numDeletedFolder; i++) {
            Folder deletedDir = deleted.folderList.get(i);
            for (int j = 0; j < numSelected; j++) {
                FolderOrFile item = selected.get(j);
                if (!item.isFile && item.nfolder.id == deletedDir.id) {
                    items.remove(item);
                    break;
                }
            }
        }

        fileListWorker.setExpandedPosition(-1);
    }

    protected void onFolderOpened(Folder folder) {
    }

    public void setCheckedPositions(int[] positions) {
    }

    @Override
    public boolean handleBackPressed() {
        if (selectionManager != null) {
            if (selectionManager.isSelectionMode()) {
                exitEditMode();
                return true;
            }
        }
        return false;
    }

    /**
     * Receives row actions from the list worker. That worker exists only after
     * notifyDataSetChanged has created both it and selectionManager, so selectionManager is set
     * whenever these methods run.
     */
    class FileItemListener implements CloudFileListWorker.FileActionListener {
        @Override
        public void onOperateClick(FolderOrFile item, int position) {
            // In selection mode, a tap toggles the row if it is selectable and updates the header
            // counts. Otherwise it opens a file or passes a folder to onFolderOpened.
            if (selectionManager.isSelectionMode()) {
                if (selectionManager.isSelectable(position)) {
                    selectionManager.setItemSelected(position, !selectionManager.isSelected(position));
                    notifyDataSetChanged();
                    menuCallback.updateSelectionUi();
                }
            } else {
                if (item.isFile) {
                    openFile(item.nfile);
                } else {
                    onFolderOpened(item.nfolder);
                }
            }
        }

        @Override
        public void onItemClick2(FolderOrFile item, int position) {
            // Enters edit mode first if needed, then toggles the pressed row. The header is
            // updated even when the row cannot be selected.
            if (!selectionManager.isSelectionMode()) {
                enterEditMode();
            }

            if (selectionManager.isSelectable(position)) {
                selectionManager.setItemSelected(position, !selectionManager.isSelected(position));
                notifyDataSetChanged();
            }
            menuCallback.updateSelectionUi();
        }

        @Override
        public void onSelectClick(FolderOrFile item, int position, boolean isSelected) {
            // Only one row is expanded at a time: selecting expands this position, and deselecting
            // collapses all rows (-1). The scroll target adds the header count because list
            // positions include header views; for example, position 3 with one header scrolls to
            // 4.
            fileListWorker.setExpandedPosition(isSelected ? position : -1);
            notifyDataSetChanged();
            mListView.smoothScrollToPosition(position + mListView.getHeaderViewsCount());
        }

        @Override
        public void onUnstarClick(final FolderOrFile item) {
        }

        // delete a single item
        @Override
        public void onDeleteClick(FolderOrFile item) {
            // A single-item delete goes through the same confirm and batch path, using a
            // one-element list.
            List<FolderOrFile> selected = new ArrayList<FolderOrFile>(1);
            selected.add(item);
            confirmDelete(selected);
        }

        // rename a single item
        @Override
        public void onRenameClick(FolderOrFile item) {
            renameItem(item);
        }

        @Override
        public void onShareClick(FolderOrFile item) {
        }

        @Override
        public void onDownloadClick(final FolderOrFile item, boolean isDownloadFolder, int position) {
        }

        @Override
        public void onSaveClick(FolderOrFile item) {
        }

        @Override
        public void onMoveClick(FolderOrFile item) {
        }

        @Override
        public void onMoreClick(FolderOrFile item) {
        }
    }

    /**
     * Supplies the title-bar views: a menu button, an edit header with the selection count and a
     * select-all toggle, and an edit footer of actions. Each view is inflated once and reused on
     * later calls.
     */
    class ActionBarProvider implements ViewFactory {
        private PopupWindow popupWindow;
        private View customTitleView;
        private View menuButton;
        private View editHeader;
        private View editFooter;
        private RightMenuView rightMenu;
        private final int selectItemIndex;
        private final int attributeItemIndex;

        ActionBarProvider() {
            selectItemIndex = 0;
            attributeItemIndex = 1;
        }

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup container) {
            return customTitleView;
        }

        @Override
        public View createHeaderView(LayoutInflater inflater, ViewGroup container) {
            // Created on the first call; its click opens the right-hand popup menu.
            if (menuButton == null) {
                menuButton = inflater.inflate(R.layout.simple_imgv, null);
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRightMenu();
                    }
                });
            }
            return menuButton;
        }

        @Override
        public View createFooterView(LayoutInflater inflater, ViewGroup container) {
            // The footer slot carries the edit header. Cancel leaves edit mode, and the select
            // toggle switches between all and none before redrawing and updating the labels.
            if (editHeader == null) {
                editHeader = inflater.inflate(R.layout.header_show_count, null);
                editHeader.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitEditMode();
                    }
                });
                ((TextView) editHeader.findViewById(R.id.select_tv)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectionManager.isAllSelected()) {
                            selectionManager.setAllSelected(false);
                        } else {
                            selectionManager.setAllSelected(true);
                        }
                        notifyDataSetChanged();
                        updateSelectionUi();
                    }
                });
            }
            return editHeader;
        }

        @Override
        public View createEmptyView(LayoutInflater inflater, ViewGroup container) {
            // The empty-view slot carries the edit footer. The download, safe and move actions are
            // hidden when it is created, leaving delete, which asks to confirm deletion of the
            // worker's current selection.
            if (editFooter == null) {
                editFooter = inflater.inflate(R.layout.footer_cloud_tab, null);
                editFooter.findViewById(R.id.download_llyt).setVisibility(View.GONE);
                editFooter.findViewById(R.id.safe_llyt).setVisibility(View.GONE);
                editFooter.findViewById(R.id.move_llyt).setVisibility(View.GONE);
                editFooter.findViewById(R.id.delete_llyt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(fileListWorker.getSelectedItems());
                    }
                });
            }
            return editFooter;
        }

        public void updateSelectionUi() {
            // Does nothing until the edit header exists. The title shows 选择文件 when nothing is
            // selected and the count otherwise; for example, three selected rows give 已选择3个.
            if (editHeader == null) {
                return;
            }
            TextView titleText = (TextView) editHeader.findViewById(R.id.title_tv);
            List<FolderOrFile> selected = fileListWorker.getSelectedItems();
            boolean hasSelection = !selected.isEmpty();
            if (!hasSelection) {
                titleText.setText("选择文件");
            } else {
                titleText.setText(String.format("已选择%d个", selected.size()));
            }
            TextView selectText = (TextView) editHeader.findViewById(R.id.select_tv);
            if (selectionManager.isAllSelected()) {
                selectText.setText(R.string.unselect_all);
            } else {
                selectText.setText(R.string.select_all);
            }
            // Download is enabled only for a non-empty selection that contains no folders.
            ViewGroup downloadButton = (ViewGroup) editFooter.findViewById(R.id.download_llyt);
            if (!FolderOrFileUtils.containsFolder(selected) && hasSelection) {
                downloadButton.setEnabled(true);
            } else {
                downloadButton.setEnabled(false);
            }
            // When sortField and mediaType are both 0, safe is enabled for a non-empty selection
            // without group folders, and move for any non-empty selection. In other views both are
            // hidden.
            if (currentRequest.sortField == 0 && currentRequest.mediaType == 0) {
                if (FolderOrFileUtils.containsGroupFolder(selected)) {
                    ((ViewGroup) editFooter.findViewById(R.id.safe_llyt)).setEnabled(false);
                } else {
                    ((ViewGroup) editFooter.findViewById(R.id.safe_llyt)).setEnabled(hasSelection);
                }
                ((ViewGroup) editFooter.findViewById(R.id.move_llyt)).setEnabled(hasSelection);
            } else {
                ((ViewGroup) editFooter.findViewById(R.id.safe_llyt)).setVisibility(View.GONE);
                ((ViewGroup) editFooter.findViewById(R.id.move_llyt)).setVisibility(View.GONE);
            }
            ((ViewGroup) editFooter.findViewById(R.id.delete_llyt)).setEnabled(hasSelection);
        }

        /**
         * The menu is built once with two entries. Select closes the menu, enters edit mode and
         * updates the header; attribute opens GatewayAttributeActivity with this device's name and
         * id.
         */
        private void showRightMenu() {
            if (rightMenu == null) {
                rightMenu = new RightMenuView(mContext)
                        .addItem(R.drawable.menu_select_normal, "选择", new NoMultiClickListener() {
                            @Override
                            public void onNoMultiClick(View v) {
                                dismissMenu();
                                enterEditMode();
                                updateSelectionUi();
                            }
                        }).addItem(R.drawable.attribute_selector, "属性", new NoMultiClickListener() {
                            @Override
                            public void onNoMultiClick(View v) {
                                dismissMenu();
                                Intent intent = new Intent(mContext, GatewayAttributeActivity.class);
                                intent.putExtra("deviceName", deviceName);
                                intent.putExtra("deviceId", deviceId);
                                startActivity(intent);
                            }
                        });
            }
            // the "select" entry is only offered when the list has items
            if (items != null && items.size() > 0) {
                rightMenu.insertItem(0, 0, null, null);
            } else {
                rightMenu.removeItem(0);
            }
            // A new focusable popup is created on every call. The window is dimmed to 0.9 alpha
            // while the popup is open and restored when it is dismissed.
            popupWindow = new PopupWindow(rightMenu.getContentView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
            attributes.alpha = 0.9F;
            getActivity().getWindow().setAttributes(attributes);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.restoreWindowAlpha(getActivity());
                }
            });
            // The x offset moves the popup left by the menu width, then right by the corner edge
            // and half the button width. For example, a width of 300, an edge of 40 and a button
            // of 96 px give x = -300 + 40 + 48 = -212. The y offset moves it up by
            // right_top_menu_yoff.
            int xOffset = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_width)
                    + getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge)
                    + menuButton.getWidth() / 2;
            int yOffset = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff);
            popupWindow.showAsDropDown(menuButton, xOffset, yOffset);
        }

        /**
         * popupWindow stays null until the menu has been shown once.
         */
        private void dismissMenu() {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Handles every full reload. The results replace items, the page size is set back to
     * rootRequest's, and load-more is turned on or off.
     */
    class RefreshCallback extends EmptyTaskCallback {
        private FileListQuery request;

        public RefreshCallback(FileListQuery request) {
            this.request = request;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onError(Exception e) {
            // The error path also dismisses the retry dialog opened from the empty view, ends the
            // refresh animation, shows a toast and makes sure the empty view exists.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            stopRefresh();
            CommonUtils.showToast(ApplicationEx.app,"加载网关本地文件失败");

            showEmptyView();
        }

        @Override
        public void onPostExecute(Object body) {
            onRefreshSuccess((FileList) body);
        }

        public void onRefreshSuccess(FileList body) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            stopRefresh();

            // appendItems runs while currentRequest still holds the previous query, because
            // currentRequest is replaced only on the next lines.
            List<FolderOrFile> list = FolderOrFileUtils.toFolderOrFiles(body);
            appendItems(list, true);
            currentRequest = request.copy();
            boolean atEnd = false;
            // A request larger than one root page is turned back into a page count. For example, a
            // root page of 20 and a request of 50 give 50/20 = 2, plus 1 for the 10 left over, so
            // listType becomes 3 and pageSize 20.
            if (request.pageSize != rootRequest.pageSize) {
                int left = request.pageSize % rootRequest.pageSize;
                currentRequest.listType = request.pageSize / rootRequest.pageSize + ((left == 0) ? 0 : 1);
                currentRequest.pageSize = rootRequest.pageSize;
            }
            // Load-more is turned on only when a full page came back: with pageSize 20, 20 items
            // turn it on and 7 turn it off. The synthetic entry from appendItems is not counted.
            if (list != null && list.size() >= request.pageSize) {
                atEnd = true;
            }
            hasMore = atEnd;
            setLoadMoreEnabled(atEnd);

            // fromNetwork is set true only by onActivityCreated, so only that first load pulls the
            // header open to refresh_height.
            if (request.fromNetwork) {
                int pxHeaderHeight = (int) mContext.getResources().getDimension(R.dimen.refresh_height);
                mListView.startRefresh(pxHeaderHeight);
            }
            Logger2.info(TAG,"加载数据结束，来自缓存=" + request.fromNetwork);
            setRefreshTime(DateUtil.getCurrentDateTime());
            // Runs after each successful reload. The empty view is built once, and the list shows
            // it whenever the adapter is empty.
            showEmptyView();
        }
    }

    /**
     * Ignored while the list view does not exist.
     */
    private void setRefreshTime(String refreshTime) {
        if (mListView != null) {
            mListView.setRefreshTime(refreshTime);
        }
    }

    /**
     * Builds the empty view once per list view, using a different layout when requestUrl is empty.
     * Its button shows a loading dialog and reloads from the root query with the same flags as
     * pull-to-refresh; RefreshCallback dismisses that dialog.
     */
    private void showEmptyView() {
        if(mListView.getEmptyView() == null){
            View emptyView = null;
            if(TextUtils.isEmpty(requestUrl)){
                emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.bind_yueme_emptyview, null);
            } else {
                emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            }
            TextView gotoWatchMovie = (TextView) emptyView.findViewById(R.id.empty_btn);
            gotoWatchMovie.setVisibility(View.VISIBLE);
            gotoWatchMovie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(loadingDialog == null){
                        loadingDialog = new LoadingDialog(getActivity());
                    }
                    loadingDialog.show();
                    FileListQuery folder = rootRequest.copy();
                    folder.useCache = true;
                    folder.fromNetwork = false;
                    folder.orderBy = AppPreferences.getFileSortField(getActivity());
                    folder.descending = AppPreferences.isFileSortDescending(getActivity());
                    loadFolder(folder, new RefreshCallback(folder));
                }
            });
            // The cast on the next line requires the layout's root to be a LinearLayout. The view
            // is added to the list's parent so it is drawn, then registered as the list's empty
            // view, which AdapterView shows while the adapter has no items.
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
            ViewGroup vgContent = (ViewGroup) mListView.getParent();
            if(vgContent != null){
                vgContent.addView(emptyView);
            }
            mListView.setEmptyView(emptyView);
        }
    }


    /**
     * Handles page loads from load-more, and the combined reload that follows a list version
     * error.
     */
    class LoadMoreCallback extends EmptyTaskCallback {
        private FileListQuery request;

        public LoadMoreCallback(FileListQuery request) {
            this.request = request;
        }

        @Override
        public void onError(Exception e) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // A FileListVersionException fetches everything loaded so far again as one page, with
            // the cache allowed. For example, listType 3 with pageSize 20 becomes listType 1 with
            // pageSize 60. Other errors end the footer animation and show the mapped prompt.
            if (e instanceof FileListVersionException) {
                FileListQuery folder = request.copy();
                folder.listType = 1;
                folder.pageSize = request.pageSize * request.listType;
                folder.fromNetwork = false;
                folder.useCache = true;
                loadFolderPage(folder, new LoadMoreCallback(folder));
            } else {
                stopLoadMore();
                showErrorToast(e, "");
            }
        }

        @Override
        public void onPostExecute(Object body) {
            onLoadMoreSuccess((FileList) body);

        }

        public void onLoadMoreSuccess(FileList body) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            stopLoadMore();

            currentRequest = request.copy();
            boolean take = false;
            // listType 1 marks that combined reload, so its result replaces items and
            // currentRequest goes back to root-sized pages: 60/20 = 3 gives listType 3 and
            // pageSize 20. Results of any other page are appended.
            if (request.listType == 1) {
                take = true;
                int left = request.pageSize % rootRequest.pageSize;
                currentRequest.listType = request.pageSize / rootRequest.pageSize + ((left == 0) ? 0 : 1);
                currentRequest.pageSize = rootRequest.pageSize;
            }
            List<FolderOrFile> list = FolderOrFileUtils.toFolderOrFiles(body);

            appendItems(list, take);
            boolean atEnd = false;
            // Uses the same full-page rule as refresh: fewer items than pageSize turns load-more
            // off.
            if (list != null && list.size() >= request.pageSize) {
                atEnd = true;
            }
            hasMore = atEnd;
            setLoadMoreEnabled(atEnd);
        }
    }
}
