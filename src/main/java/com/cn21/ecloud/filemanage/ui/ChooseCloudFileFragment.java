/*
 * Lets the user pick files and folders from a cloud folder listing and add them to a family-cloud
 * destination folder. Fragment arguments supply the destination folder id and a base
 * FileListQuery. The first page loads through FileOperator into fileItems, and FileListCallback
 * and LoadMoreCallback keep currentRequestParam pointed at the next page. Selection lives in the
 * SelectionState taken from the list worker, with at most 200 items allowed. The add button maps
 * the selected rows to ids and runs a background task that calls familyApi.moveFiles with the
 * family id, those ids and the destination folder id, then finishes the activity on success.
 */
package com.cn21.ecloud.filemanage.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FileListHistory;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.cache.FileListCache;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.PaddingTopListener;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.api.FileOperator;
import com.cn21.ecloud.filemanage.api.impl.FileOperationAgent;
import com.cn21.ecloud.filemanage.error.FileListVersionException;
import com.cn21.ecloud.filemanage.ui.listworker.ChooseCloudFileListWorker;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.PathStack;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class ChooseCloudFileFragment extends BaseFileFragment implements BackPressHandler, PaddingTopListener {
    /**
     * Set in onCreateView; used for dialogs, resources and the serial executor in the add task.
     */
    private BaseActivity activity;
    protected FileOperator fileListLoader;
    protected ListWorkerAdapter adapter;
    protected XListView mListView;
    protected ChooseCloudFileListWorker listWorker;
    /**
     * Backing list shared by reference with the list worker; selection positions returned by
     * selectionManager index into it.
     */
    protected final List<FolderOrFile> fileItems = new ArrayList<>();

    private final String TAG = "ChooseCloudFileFragment";

    /**
     * 视图查询相关
     */
    protected FileListQuery currentRequestParam;
    /**
     * Base query from the arguments; refreshes and retries copy it, and its pageSize is the unit
     * that listType page counts are computed in.
     */
    private FileListQuery requestParam;
    private PathStack refreshListener;
    private TextView titleTextView;
    private TextView addButton;
    private TextView cancelButton;
    private TextView selectButton;
    private LinearLayout footerContainer;
    private long destParentFolderId;
    private List<ChildListener> childListeners;

    protected SelectionState selectionManager;
    private LoadingDialog progressDialog;

    /**
     * True while the over-200 tip may still be shown from single-item taps; cleared once the tip
     * appears and set again when the count drops to 200 or below.
     */
    private boolean limitToastShown = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments must be present; requestParam is dereferenced right away, so a missing
        // "RequestParam" fails here.
        destParentFolderId = getArguments().getLong("DestParentFolderId");
        requestParam = (FileListQuery) getArguments().getSerializable("RequestParam");
        // Paging state starts from a copy so that later edits to listType and pageSize leave
        // requestParam as it was.
        currentRequestParam = requestParam.copy();
        BaseActivity baseActivity = (BaseActivity) getActivity();
        // The loader uses the activity's serial executor and auto-cancel controller, so loads run
        // one at a time and are tied to the activity.
        fileListLoader = new FileOperationAgent(baseActivity.getSerialExecutor(),
                baseActivity.getAutoCancelController(), requestParam.isHomeSpace);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        View initView = inflater.inflate(R.layout.choose_cloud_file_fragment, null);
        initViews(initView);
        mListView.setXListViewListener(new PullRefreshListener());
        // 禁止上拉
        mListView.setPullLoadEnable(false);
        setupListView();

        // No adapter is set until the first result arrives; notifyDataSetChanged creates it
        // lazily.
        mListView.setAdapter(null);
        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);
        // The refresh-time label shows the cached last refresh for this folder, or the current
        // time when there is no history.
        FileListHistory cacheInfo = FileListCache.getCloud(getActivity()).getHistory(
                currentRequestParam.folderId);
        if (cacheInfo != null) {
            setRefreshTime(cacheInfo.lastRefreshTime);
        } else {
            setRefreshTime(DateUtil.getCurrentDateTime());
        }
        return initView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FileListQuery pageParam = requestParam.copy();
        pageParam.fromNetwork = true;
        // The first load is marked fromNetwork, which makes handleResult start the pull-refresh
        // animation and skip the empty view.
        requestFileList(pageParam, new FileListCallback(pageParam));
    }


    private void initViews(View initView) {
        mListView = (XListView) initView.findViewById(R.id.listview);
        footerContainer = (LinearLayout) initView.findViewById(R.id.footer_container);
        titleTextView = (TextView) initView.findViewById(R.id.title_tv);
        addButton = (TextView) initView.findViewById(R.id.add_tv);
        cancelButton = (TextView) initView.findViewById(R.id.cancel_tv);
        selectButton = (TextView) initView.findViewById(R.id.select_tv);

        addButton.setOnClickListener(mOnClickListener);
        cancelButton.setOnClickListener(mOnClickListener);
        selectButton.setOnClickListener(mOnClickListener);
        initView.findViewById(R.id.head_left_llyt).setOnClickListener(mOnClickListener);
        // The title shows the query's sortKey field.
        titleTextView.setText(requestParam.sortKey);
    }

    public void setRefreshListener(PathStack listener) {
        this.refreshListener = listener;
    }

    private void requestFileList(final FileListQuery pageParam, TaskCallback<FileList> callback) {
        fileListLoader.loadFileListCached(pageParam.folderId, pageParam, callback);
    }

    //和请求最新的数据一样
    private void requestFileListPage(final FileListQuery pageParam, TaskCallback<FileList> callback) {
        fileListLoader.loadFileListCached(pageParam.folderId, pageParam, callback);
    }

    protected void setupListView() {

    }

    private void stopRefreshing() {
        mListView.stopRefresh();
    }

    private void stopLoadingMore() {
        mListView.stopLoadMore();
    }

    private void setLoadMoreEnabled(boolean enabled) {
        mListView.setPullLoadEnable(enabled);
    }

    /**
     * With clear the list is replaced, otherwise appended; a null batch only re-evaluates state.
     * An empty result greys out and disables the select-all button and hides the footer.
     */
    private void updateFileList(List<FolderOrFile> files, boolean clear) {
        if (clear) {
            fileItems.clear();
        }
        if (files != null) {
            fileItems.addAll(files);
        }
        if (fileItems.size() > 0) {
            selectButton.setEnabled(true);
            selectButton.setTextColor(getResources().getColor(com.cn21.ijkplayer.R.color.deep_black));
            footerContainer.setVisibility(View.VISIBLE);
        } else {
            selectButton.setEnabled(false);
            selectButton.setTextColor(getResources().getColor(R.color.gray));
            footerContainer.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * On the first call it builds the worker, adapter and selectionManager; after that it only
     * pushes fileItems to the worker. selectionManager is null until this first runs.
     */
    public void notifyDataSetChanged() {
        if (adapter == null) {
            listWorker = new ChooseCloudFileListWorker(getActivity(), fileItems, new ItemClickHandler());
            adapter = new ListWorkerAdapter(listWorker);
            selectionManager = listWorker.getSelectionHelper();
            selectionManager.setSelectedState(true);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(listWorker);
        } else {
            listWorker.setData(fileItems);
            adapter.notifyDataSetChanged();
        }
        updateButtons();
    }

    @Override
    public boolean handleBackPressed() {
        // Returning false leaves back handling to the activity.
        return false;
    }

    @Override
    public void setPaddingTop(int paddingTop) {
    }


    @Override
    public ViewFactory getDataSource() {
        return null;
    }


    class PullRefreshListener implements XListView.RefreshListener {
        @Override
        public void onRefresh() {
            // A pull refresh restarts from the base query, using the sort field and direction
            // saved in preferences.
            FileListQuery pageParam = requestParam.copy();
            pageParam.useCache = true;
            pageParam.fromNetwork = false;
            pageParam.orderBy = AppPreferences.getFileSortField(getActivity());
            pageParam.descending = AppPreferences.isFileSortDescending(getActivity());
            requestFileList(pageParam, new FileListCallback(pageParam));
        }

        @Override
        public void onLoadMore() {
            // Asks for the page after the ones already loaded; currentRequestParam.listType holds
            // the number of pages loaded, so 2 pages loaded gives a request for page 3.
            FileListQuery pageParam = currentRequestParam.copy();
            pageParam.listType++;
            pageParam.fromNetwork = false;
            pageParam.useCache = false;
            requestFileListPage(pageParam, new LoadMoreCallback(pageParam));
        }
    }

    class FileListCallback extends EmptyTaskCallback {
        private FileListQuery query;

        @Override
        public void onPostExecute(Object result) {
            handleResult((FileList) result);
        }

        public FileListCallback(FileListQuery query) {
            this.query = query;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Handles a full reload: it replaces the list and resets paging from the query that
         * produced it.
         */
        public void handleResult(FileList result) {
            // Results that arrive after the activity is gone or finishing are dropped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ChooseCloudFileFragment.this.stopRefreshing();
            List<FolderOrFile> foldersOrFiles = FolderOrFileUtils.toFolderOrFiles(result);
            updateFileList(foldersOrFiles, true);
            // 准备加载更多需要使用的请求参数
            currentRequestParam = query.copy();
            // A merged request with a larger pageSize is converted back into pages of the base
            // size. For example, pageSize 60 with a base of 25 gives left 10 and listType 2 + 1 =
            // 3, with pageSize reset to 25, so the next load-more asks for page 4.
            if (query.pageSize != requestParam.pageSize) {
                int left = query.pageSize % requestParam.pageSize;
                int listType = query.pageSize / requestParam.pageSize + (left == 0 ? 0 : 1);
                currentRequestParam.listType = listType;
                currentRequestParam.pageSize = requestParam.pageSize;
            }
            // 更新分页信息
            boolean hasMorePages;
            // A short page means the end of the list. With pageSize 25, a result of 25 items
            // enables load-more and a result of 12 disables it.
            if (foldersOrFiles == null || foldersOrFiles.size() < query.pageSize) {
                hasMorePages = false;
            } else {
                hasMorePages = true;
            }
            ChooseCloudFileFragment.this.setLoadMoreEnabled(hasMorePages);
            if (query.fromNetwork) {
                int emptyH = (int) activity.getResources().getDimension(R.dimen.refresh_height);
                mListView.startRefresh(emptyH);
            }
            Logger2.info(TAG, "加载数据结束，来自缓存=" + query.fromNetwork);
            setRefreshTime(DateUtil.getCurrentDateTime());
            // 设置带请求按钮的空布局
            if (!query.fromNetwork) {
                showEmptyView();
            }
        }

        /**
         * A failed full load only stops the refresh indicator and toasts; the current list is
         * kept.
         */
        @Override
        public void onError(Exception e) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ChooseCloudFileFragment.this.stopRefreshing();
            CommonUtils.showToast(ApplicationEx.app, "加载失败");
        }
    }

    public interface ChildListener {

    }

    /**
     * Tapping a folder does not navigate. It clears every selection and redraws the list. A null
     * folder is ignored.
     */
    protected void onFolderChanged(Folder folder) {
        if (folder == null) {
            return;
        }
        selectionManager.setAllSelected(false);
        notifyDataSetChanged();
    }

    private void showEmptyView() {
        // Built once: later calls find the empty view already set and do nothing.
        if (mListView.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view, null);
            TextView reqBtn = (TextView) emptyView.findViewById(R.id.empty_btn);
            reqBtn.setVisibility(View.VISIBLE);
            reqBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //重新请求数据
                    if (progressDialog == null) {
                        progressDialog = new LoadingDialog(getActivity());
                    }
                    progressDialog.show();
                    FileListQuery query = requestParam.copy();
                    query.useCache = true;
                    query.fromNetwork = false;
                    query.orderBy = AppPreferences.getFileSortField(getActivity());
                    query.descending = AppPreferences.isFileSortDescending(getActivity());
                    requestFileList(query, new FileListCallback(query));
                }
            });
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            );
            ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
            // The empty view is added to the list's parent layout, so the list can swap to it
            // while empty.
            ViewGroup parent = (ViewGroup) mListView.getParent();
            if (parent != null) {
                parent.addView(emptyView);
            }
            mListView.setEmptyView(emptyView);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_left_llyt:
                    activity.onBackPressed();
                    break;
                case R.id.select_tv:
                    onSelectAllClicked();
                    break;
                case R.id.cancel_tv:
                    getActivity().finish();
                    break;
                case R.id.add_tv:
                    addSelectedFiles();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Toggles between all and none. Selecting everything when there are more than 200 items shows
     * the limit tip and clears limitToastShown, so a following single tap does not show it again.
     */
    private void onSelectAllClicked() {
        if (selectionManager.isAllSelected()) {
            selectionManager.setAllSelected(false);
        } else {
            selectionManager.setAllSelected(true);
        }
        notifyDataSetChanged();
        List<Integer> items = selectionManager.getSelectedItems();
        if (items.size() > 200) {
            showLimitToast();
            limitToastShown = false;
        } else {
            limitToastShown = true;
        }
    }

    private void showLimitToast() {
        CommonUtils.showTipDialog(activity, "单次添加文件\n不能超过200个哦~", 0);
    }


    private void addSelectedFiles() {
        // Validation comes before any work: an empty selection toasts, and more than 200 items
        // shows the limit tip and stops.
        List<Integer> items = selectionManager.getSelectedItems();
        if (items == null || items.isEmpty()) {
            CommonUtils.showToast(activity, "请先选择文件");
            return;
        }
        if (items.size() > 200) {
            showLimitToast();
            return;
        }
        CommonUtils.trackEvent("add_file_from_cloud_complete");

        final List<Long> fileIds = new ArrayList<Long>();
        for (int i = 0; i < items.size(); i++) {
            int index = items.get(i);
            // Positions past the end of fileItems are skipped, so a list that shrank after
            // selecting cannot cause an index error. Folders contribute their folder id and files
            // their file id.
            if (index < fileItems.size()) {
                FolderOrFile item = fileItems.get(index);
                if (item.isFile) {
                    fileIds.add(item.nfile.id);
                } else {
                    fileIds.add(item.nfolder.id);
                }
            }
        }
        // The task is registered with autoCancel so the activity can cancel it. Its three
        // parameters, in order, are family id, id list and destination folder id, matching the
        // casts of params[0..2] in copyToFamily.
        activity.autoCancel(new NetworkAsyncTask<Object, Object, Boolean>(activity) {
            private LoadingDialog indicator;
            private Exception lastException;

            @Override
            protected void onPreExecute() {
                if (indicator == null) {
                    indicator = new LoadingDialog(activity);
                }
                indicator.setMessage("正在转存文件到家庭云...");
                // Cancelling the loading dialog cancels the task, and onCancelled then dismisses
                // the indicator.
                indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel();
                    }
                });
                indicator.show();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                dismissIndicator();
            }

            // Nulling the indicator after dismissing it keeps a second call from dismissing it
            // again.
            private void dismissIndicator() {
                if (indicator != null && indicator.isShowing()) {
                    indicator.dismiss();
                    indicator = null;
                }
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                return copyToFamily(params);
            }

            // Any exception is caught and stored in lastException so onCopyResult can pick a
            // message; the result is true only when moveFiles returns without throwing.
            protected Boolean copyToFamily(Object... params) {
                boolean result = false;
                try {
                    ensureFamilyApi();
                    familyApi.moveFiles((Long) params[0], (List<Long>) params[1], (Long) params[2]);
                    result = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    lastException = ex;
                    result = false;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                onCopyResult(result);
            }

            protected void onCopyResult(Boolean result) {
                // After the activity check, every outcome is reported and tracked, whether it
                // succeeds or fails.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                dismissIndicator();
                reportShareResult(result);
                // On success the event is posted and the activity finished only when the tip
                // dialog is dismissed, not as soon as the move completes.
                if (result == true) {
                    Dialog progressDialog = CommonUtils.showTipDialog(activity, "添加成功", 1);
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // 转存成功，发出 copyFileToFamily 事件
                            EventBus.getDefault().post(true, "copyFileToFamily");
                            ChooseCloudFileFragment.this.getActivity().finish();
                        }
                    });
                } else if (lastException instanceof ApiException) {
                    int reason = ((ApiException) lastException).getReason();
                    // ApiException reasons 15 and 40 get their own messages (a file with the same
                    // name exists; files cannot be added to a subfolder). Any other reason, or any
                    // other exception type, shows the general failure message.
                    if (reason == 15) {
                        CommonUtils.showTipDialog(activity, "存在同名文件，添加失败", 0);
                    } else if (reason == 40) {
                        CommonUtils.showTipDialog(activity, "文件不能添加到子目录", 0);
                    } else {
                        CommonUtils.showTipDialog(activity, "您有文件添加失败", 0);
                    }
                } else {
                    CommonUtils.showTipDialog(activity, "您有文件添加失败", 0);
                }
                CommonUtils.trackEventWithParams(activity, "family_share_to_family_cloud", null);
            }
        }.executeOnExecutor(activity.getSerialExecutor(),
                FamilySessionManager.getInstance().getFamilyId(), fileIds, destParentFolderId));
    }

    /**
     * Reports 1 for success and 0 for failure under the "result" key.
     */
    private void reportShareResult(boolean success) {
        Map params = new HashMap<String, Object>();
        params.put("result", success ? 1 : 0);
        CommonUtils.reportUserAction("shareToFamilyCloud", params);
    }

    public void addChildListener(ChildListener listener) {
        if (childListeners == null) {
            childListeners = new ArrayList<>();
        }
        childListeners.add(listener);
    }

    /**
     * 更新toolsbar上面的按钮
     */
    private void updateButtons() {
        // Skipped before the first result creates selectionManager. Otherwise the add button shows
        // the selected count, e.g. "添加(3)", and the select button label follows the all-selected
        // state.
        if (selectionManager != null) {
            int size = selectionManager.getSelectedItems().size();
            String addText = "添加(" + size + ")";
            addButton.setText(addText);
            if (selectionManager.isAllSelected()) {
                selectButton.setText("全不选");
            } else {
                selectButton.setText("全选");
            }
        }
    }

    /**
     * 设置刷新时间
     */
    private void setRefreshTime(String refreshTime) {
        // Ignored before the list view exists.
        if (mListView != null)
            mListView.setRefreshTime(refreshTime);
    }

    class LoadMoreCallback extends EmptyTaskCallback {
        private FileListQuery query;

        @Override
        public void onPostExecute(Object result) {
            handleResult((FileList) result);
        }

        public LoadMoreCallback(FileListQuery query) {
            this.query = query;
        }

        /**
         * Handles load-more results: normally it appends, but the merged reload that onError
         * starts comes back with listType 1 and replaces the list instead.
         */
        public void handleResult(FileList result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            stopLoadingMore();
            boolean clear = false;
            currentRequestParam = query.copy();
            // 从第一页合并加载时，按原分页大小换算页码并替换列表
            if (query.listType == 1) {
                int left = query.pageSize % requestParam.pageSize;
                int listType = query.pageSize / requestParam.pageSize + (left == 0 ? 0 : 1);
                currentRequestParam.listType = listType;
                currentRequestParam.pageSize = requestParam.pageSize;
                clear = true;
            }
            List<FolderOrFile> foldersOrFiles = FolderOrFileUtils.toFolderOrFiles(result);
            updateFileList(foldersOrFiles, clear);
            boolean hasMorePages;
            // Load-more stays enabled only when the page came back full.
            if (foldersOrFiles != null && foldersOrFiles.size() >= query.pageSize) {
                hasMorePages = true;
            } else {
                hasMorePages = false;
            }
            ChooseCloudFileFragment.this.setLoadMoreEnabled(hasMorePages);
        }

        @Override
        public void onError(Exception ex) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // A FileListVersionException means the pages loaded so far are stale, so everything
            // loaded so far is fetched again in one request. For example, listType 3 with pageSize
            // 25 becomes listType 1 with pageSize 75.
            if (ex instanceof FileListVersionException) {
                FileListQuery newQuery = query.copy();
                newQuery.listType = 1;
                newQuery.pageSize = query.pageSize * query.listType;
                newQuery.fromNetwork = false;
                newQuery.useCache = true;
                requestFileListPage(newQuery, new LoadMoreCallback(newQuery));
            } else {
                ChooseCloudFileFragment.this.stopLoadingMore();
                CommonUtils.showErrorToast(getActivity(), ex, "加密");
            }
        }
    }

    class ItemClickHandler implements ChooseCloudFileListWorker.SelectionListener {
        @Override
        public void onItemClick(FolderOrFile folderOrFile, int position) {
            // Taps on a row body matter only for folders; file rows are selected through the
            // action area.
            if (!folderOrFile.isFile) {
                onFolderChanged(folderOrFile.nfolder);
            }
        }

        @Override
        public void onItemActionClick(FolderOrFile folderOrFile, int position) {
            // Only selectable positions toggle; the limit checks below run either way against the
            // current selection.
            if (selectionManager.isSelectable(position)) {
                selectionManager.setItemSelected(position, !selectionManager.isSelected(position));
                notifyDataSetChanged();
            }
            List<Integer> list = selectionManager.getSelectedItems();
            // The tip appears once when the count rises above 200 and comes back only after the
            // count falls to 200 or below.
            if (list.size() > 200 && limitToastShown) {
                CommonUtils.showTipDialog(activity, "单次添加文件\n不能超过200个哦~", 0);
                limitToastShown = false;
            }
            if (list.size() <= 200) {
                limitToastShown = true;
            }
        }
    }
}
