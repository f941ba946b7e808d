/*
 * Lists finished transfer records taken from a `TransferManager` and refreshes them on a repeating
 * handler task, and lets the user open, select and delete them. `reloadData` refills
 * `downloadedItems` in place. The first `notifyDataSetChanged` builds `listWorker`, `adapter` and
 * `selectionManager`, so those stay null until a view has loaded data. Selection mode starts from
 * a long press or the right menu. It stops the repeating reload and hides the download-path
 * prompt, and leaving it restores both. Deletes pass through `showDeleteConfirm` into
 * `pendingDeleteItems`, which a background task reads to remove local files and database records.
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
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.VideoBean;
import com.cn21.ecloud.common.adapter.DefaultSelectionState;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.adapter.SelectionState;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.download.store.CompletionRecord;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.DisplayBigPicActivity;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.videoplayer.TransparentActivity;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.support.OpenFileProcess;
import com.cn21.ecloud.ui.listworker.TransferCompletedListWorker;
import com.cn21.ecloud.ui.menu.RightMenuView;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.upload.UploadTaskFilters;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransferDownloadedFragment extends DelayedRunnableTask implements BackPressHandler {
    private Context mContext;

    private final String TAG = "TransferDownloadedFragment";

    /**
     * Shown in place of the storage root path in the download-path text, e.g. root
     * "/storage/emulated/0" and cache "/storage/emulated/0/ecloud" display as "手机/ecloud".
     */
    private final String localDeviceLabel = "手机";

    @InjectView(R.id.transport_download_dir_txt)
    TextView transportDownloadDirTxt;
    @InjectView(R.id.ll_transfer_download_prompt)
    LinearLayout llTransferDownloadPrompt;
    @InjectView(R.id.listview)
    protected XListView mListView;

    /**
     * Passed to `listWorker` on creation and through `setData`. `reloadData` clears and refills
     * this same list rather than replacing it.
     */
    private ArrayList<CompletionRecord> downloadedItems = null;

    /**
     * The list the background delete task iterates. It is replaced on each confirm, single-item
     * cancel or clear-list action.
     */
    private List<CompletionRecord> pendingDeleteItems = null;

    /**
     * 删除确认对话框
     */
    private CloudMoreMenu confirmDialog;

    /**
     * 上传下载完成任务列表控制器
     */
    private TransferCompletedListWorker listWorker;

    private LoadingDialog loadingDialog;

    /**
     * 传输任务管理器
     */
    private TransferManager transferService = null;

    /**
     * Picks the shared-store key ("homeTransfer" or "transfer") for `transferService`, and is
     * forwarded to the list worker and the image and video viewers.
     */
    boolean homeSpace = false;

    /**
     * 文件选择状态管理器
     */
    protected SelectionState selectionManager;
    protected ListWorkerAdapter adapter;

    /**
     * Created with the fragment and returned from `getDataSource`. Its views are inflated on first
     * request and cached.
     */
    private SelectionBarProvider selectionBar = new SelectionBarProvider();

    public TransferDownloadedFragment() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle=this.getArguments();
        if(bundle!=null) {
            // Missing arguments leave `homeSpace` false, selecting the "transfer" manager.
            homeSpace = bundle.getBoolean("isHomeSpace",false);
        }
        //给"传输列表"变量赋值
        transferService = (TransferManager)SharedObjectStore.get(homeSpace?"homeTransfer":"transfer");
        downloadedItems =new ArrayList<CompletionRecord>();

        pendingDeleteItems=new ArrayList<CompletionRecord>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();

        // Inflation happens again for every view the fragment creates, while the adapter and data
        // lists outlive it.
        View view = inflater.inflate(R.layout.file_list, null);
        ButterKnife.inject(this, view);
        updateDownloadDirText();
        // Passing false shows the download-path prompt, because `setPromptVisible` hides it when
        // given true.
        setPromptVisible(false);

        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        // The adapter is null until the first notifyDataSetChanged call creates it. A recreated
        // view gets the existing adapter.
        mListView.setAdapter(adapter);
        if (adapter != null) {
            mListView.setOnItemClickListener(listWorker);
        }
        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);

        // 设置listview监听器
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press outside selection mode first enters it, then falls through and
                // selects the pressed row in the same gesture.
                if (!selectionManager.isSelectionMode()) {
                    // 长按是进入选择模式
                    enterEditMode();
                }
                // 在选择模式下，长按任务项是选中该条目
                if (selectionManager.isSelectionMode()) {
                    // List positions count header rows, so position 3 with one header selects data
                    // index 2.
                    int itemIndex = position - mListView.getHeaderViewsCount();
                    selectionManager.setItemSelected(itemIndex, true);
                }
                // 刷新列表数据
                notifyDataSetChanged();
                selectionBar.updateSelectionCount();
                return true;
            }
        });

        if(selectionBar!=null) {
            selectionBar.updateMoreButton();
        }
        // On the first view this also creates the adapter through `notifyDataSetChanged`, which
        // attaches the item click listener.
        reloadData();

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {

        super.onHiddenChanged(hidden);

        if (!hidden) {
            // Restarts the repeating reload when the fragment is shown again; `onPause` cancels
            // it.
            schedule(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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

        // After a space switch the manager is fetched again with the current `homeSpace`. The
        // empty view is detached so `showEmptyView` builds a fresh one on the next empty reload,
        // and the list is emptied at once.
        if (intent.getBooleanExtra("isChangeHome", false)) {
            transferService = (TransferManager)SharedObjectStore.get(homeSpace?"homeTransfer":"transfer");

            if (mListView != null && mListView.getEmptyView() != null) {
                mListView.getEmptyView().setVisibility(View.GONE);
                mListView.setEmptyView(null);
            }

            if (downloadedItems != null) {
                downloadedItems.clear();
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewFactory getDataSource() {
        return selectionBar;
    }

    @Override
    public void run() {
        // The task re-posts itself every 3000 ms even while hidden, but only reloads when visible.
        // `enterEditMode` removes it from the handler and `exitEditMode` posts it again.
        if (isVisible()) {
            reloadData();
        }

        mHandler.postDelayed(this, 3000);
    }

    /**
     * 刷新文件数据
     */
    private void reloadData() {
        // Clearing first means each reload reflects only what the manager currently returns.
        downloadedItems.clear();
        List<CompletionRecord> downloadrecList = UploadTaskFilters.filterWaitingTasks(transferService);
        downloadedItems.addAll(downloadrecList);
        // Only the empty case is handled here; once set, the list view shows or hides the empty
        // view itself according to the adapter's count.
        if(downloadedItems.isEmpty() && mListView!=null) {
            showEmptyView();
        }

        if(selectionBar!=null) {
            selectionBar.updateMoreButton();
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean handleBackPressed() {
        // The confirm dialog is closed before selection mode, so one back press undoes only the
        // topmost state. Returning false lets the host handle the press.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;

            return true;
        }

        // 如果在选择模式下，点击返回键需要退出选择模式
        if (selectionManager != null && selectionManager.isSelectionMode()) {
            exitEditMode();
            return true;
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only the injected views are released; `adapter` and `listWorker` survive and are
        // reattached in the next `onCreateView`.
        ButterKnife.reset(this);
    }

    /**
     * 控制监听器适配器更新
     */
    private void notifyDataSetChanged() {
        // The first call wraps `downloadedItems` in a new worker and adapter and takes
        // `selectionManager` from the worker. Later calls only push the list and redraw.
        if (adapter == null) {
            listWorker = new TransferCompletedListWorker(mContext, downloadedItems,homeSpace,
                    2, new ListItemListener());
            adapter = new ListWorkerAdapter(listWorker);
            selectionManager = listWorker.getSelectionManager();
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(listWorker);
        } else {
            listWorker.setData(downloadedItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives row events from `TransferCompletedListWorker` and routes them into selection
     * toggling, opening, scrolling or a single-item delete.
     */
    class ListItemListener implements TransferCompletedListWorker.TaskActionListener {


        @Override
        public void onItemClick(TransferCompletedListWorker.CompletedItem item, int position) {
            DefaultSelectionState state = listWorker.getSelectionManager();
            // In selection mode a tap toggles that row. Otherwise the whole `downloadedItems` list
            // goes to `openItem` so viewers can page through sibling files.
            if (state.isSelectionMode()) {
                // 已经在选择模式下
                state.setItemSelected(position, !state.isSelected(position));
                selectionBar.updateSelectionCount();
            } else {
                CompletionRecord taskBean = item.info;
                openItem(taskBean, downloadedItems);
            }

            notifyDataSetChanged();
        }

        @Override
        public void onMoreClick(TransferCompletedListWorker.CompletedItem item, int position) {
            notifyDataSetChanged();

            int headerViewCount = mListView.getHeaderViewsCount();
            int footerViewCount = mListView.getFooterViewsCount();
            // The target counts header and footer rows, e.g. position 4 with one header and one
            // footer scrolls to 6.
            int smoothScrollToPosition = position + headerViewCount + footerViewCount;
            mListView.smoothScrollToPosition(smoothScrollToPosition);
        }

        @Override
        public void onBackupInfoClick() {

        }

        @Override
        public void onSelectionChanged(Boolean fileMode) {
            notifyDataSetChanged();
            selectionBar.updateSelectionCount();
        }

        @Override
        public void onCancelClick(TransferCompletedListWorker.CompletedItem item) {
            CompletionRecord taskBean = item.info;
            // A single-item delete gets a new pendingDeleteItems list holding the one record.
            pendingDeleteItems = new ArrayList<CompletionRecord>();
            pendingDeleteItems.add(taskBean);
            showDeleteConfirm(pendingDeleteItems);
        }
    }

    /**
     * 显示删除文件确认对话框
     *
     */
    private void showDeleteConfirm(final List<CompletionRecord> items) {
        // The dialog is kept in `confirmDialog` so `handleBackPressed` can dismiss it; it is
        // anchored to the activity's decor view.
        confirmDialog = new CloudMoreMenu(getActivity(), getActivity().getWindow().getDecorView());
        confirmDialog.addHeader("将同时删除本地文件，确认删除？", null);
        confirmDialog.addItem("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever list the dialog was opened with becomes the list the background task
                // deletes. In onCancelClick that is pendingDeleteItems itself. From the clear-list
                // menu it is a copy of downloadedItems.
                pendingDeleteItems = items;
                deleteSelectedFiles();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();

    }

    /**
     * 删除文件任务完成，且本地文件存在，需要删除本地文件及数据库记录
     */
    private void deleteSelectedFiles() {
        // The host activity must be a `BaseActivity`, since the task and its executor come from
        // it.
        NetworkAsyncTask deleteTask = new NetworkAsyncTask((BaseActivity) mContext) {

            @Override
            protected Object doInBackground(Object... pObjects) {

                return deleteRecords((Void[]) pObjects);
            }

            @Override
            protected void onPostExecute(Object result) {
                onDeleteFinished((Integer)result);
            }

            @Override
            protected void onPreExecute() {
                loadingDialog = new LoadingDialog(mContext);
                loadingDialog.setMessage("正在删除，请稍候...");
                loadingDialog.show();
            }

            protected Integer deleteRecords(Void... nothings) {
                int RetSucess = 0;
                try {
                    List<Long> recIds = new ArrayList<Long>();
                    //本地完成删除任务数量
                    int mCompleteDelListSize = pendingDeleteItems.size();
                    Logger2.info(TAG, "mCompleteDelList.size() -->" + mCompleteDelListSize);
                    // Each local file is deleted before its record id is collected, and the
                    // records are then removed in one call.
                    for (CompletionRecord record : pendingDeleteItems) {
                        FileUtil.deleteFile(record.localFilePath);
                        //记录已删除文件的数据库记录ID
                        recIds.add(record.recId);
                    }

                    //删除本地完成文件记录被删除的本地文件的数据库记录
                    int deleteNumber = transferService.removeBackupRecords(recIds);
                    Logger2.info(TAG, "recIdList.size() -->" + deleteNumber);
                    // Success is 1 only when the removed record count equals the pending count.
                    // For example, 3 pending items with 2 removed gives 0, as does any exception.
                    if (mCompleteDelListSize == deleteNumber) {
                        RetSucess = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return RetSucess;
            }

            /**
             * 本地资源删除刷新ui
             */
            protected void onDeleteFinished(Integer result) {
                // The result value is not read. The dialog closes, the selection clears, and the
                // list returns to normal mode whatever the outcome.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                selectionManager.setAllSelected(false);
                selectionManager.setSelectedState(false);

                // 删除完成，自动退出选择模式
                exitEditMode();

                notifyDataSetChanged();

            }

            @Override
            public void cancel() {
                super.cancel();
                // A cancelled delete still re-posts the repeating task so reloading resumes.
                mHandler.post(TransferDownloadedFragment.this);
            }
        };

        BaseActivity activity = (BaseActivity) mContext;
        // The serial executor runs deletes one at a time, and `autoCancel` ties the task to the
        // activity.
        activity.autoCancel(deleteTask.executeOnExecutor(activity.getSerialExecutor(), new Void[0]));
    }


    /**
     * 退出文件选择模式，变成可浏览状态，刷新页面数据，恢复定时刷新，显示下载路径提示栏
     */
    private void exitEditMode() {
        // Does nothing before the first data load has created `selectionManager`.
        if (selectionManager != null) {
            selectionManager.setAllSelected(false);
            selectionManager.setSelectedState(false);
            listWorker.setShowMoreEnabled(true);
            notifyDataSetChanged();

            // Observers come from the parent class and are told the mode after the list has
            // redrawn.
            notifyEditModeChanged(SelectionModeObserver.ItemMode.NORMAL);
            mHandler.post(this);

            // False shows the download-path prompt again.
            setPromptVisible(false);

        }
    }

    /**
     * 进入选择状态，刷新页面数据，停止定时刷新，隐藏下载路径提示栏
     */
    private void enterEditMode() {
        if (selectionManager != null) {
            selectionManager.setSelectedState(true);
            listWorker.setShowMoreEnabled(false);
            notifyDataSetChanged();
            notifyEditModeChanged(SelectionModeObserver.ItemMode.EDIT);

            // Stops the repeating reload so the list does not change while rows are being
            // selected.
            mHandler.removeCallbacks(this);
            // True hides the prompt and applies the smaller bottom margin for the operation bar.
            setPromptVisible(true);
        }
    }

    /**
     * 通知选择模式监听器
     */
    private void notifyEditModeChanged(SelectionModeObserver.ItemMode mode) {
        if (mObservers != null) {
            for (SelectionModeObserver observer : mObservers) {
                observer.onModeChanged(mode);
            }
        }
    }

    /**
     * 为true时隐藏下载路径提示栏，否则显示；并调整列表底部边距
     */
    private void setPromptVisible(boolean b) {
        if (b) {
            llTransferDownloadPrompt.setVisibility(View.GONE);
            mListView.setOutlineBottomMargin((int)mContext.getResources().getDimension(R.dimen.transfer_operate_bottom));
        } else {
            llTransferDownloadPrompt.setVisibility(View.VISIBLE);
            mListView.setOutlineBottomMargin((int)mContext.getResources().getDimension(R.dimen.transfer_download_prompt_bottom));
        }
    }

    /**
     * Fills the host's `ViewFactory` slots. The header slot holds the more-options button, the
     * footer slot holds the selection bar with cancel, select-all and count, and the empty slot
     * holds the delete bar. Each view is inflated once and cached in its field.
     */
    class SelectionBarProvider implements ViewFactory {
        private View headerView;
        private View moreButton;
        private View headerBar;
        private View footerBar;
        private RightMenuView rightMenu;
        private PopupWindow popupMenu;

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return headerView;
        }

        @Override
        public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
            if (this.moreButton == null) {
                this.moreButton = inflater.inflate(R.layout.simple_imgv, null);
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
            if (this.headerBar == null) {
                this.headerBar = inflater.inflate(R.layout.header_show_count, null);
                headerBar.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitEditMode();
                    }
                });

                ((TextView) headerBar.findViewById(R.id.select_tv)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between all and none, then redraws the rows and refreshes the
                        // count and the label.
                        if (selectionManager.isAllSelected()) {
                            selectionManager.setAllSelected(false);
                        } else {
                            selectionManager.setAllSelected(true);
                        }
                        notifyDataSetChanged();
                        updateSelectionCount();
                    }
                });
            }

            return headerBar;
        }

        public void updateSelectionCount() {
            // 修改选中总数显示
            if (headerBar == null) {
                // Skipped until `createFooterView` has built the bar, so calls from long press or
                // menu before then have no effect.
                return;
            }

            int numberOfSelectedItems = listWorker.getSelectedItems().size();
            ((TextView) headerBar.findViewById(R.id.title_tv)).setText(String.format(
                    "已选择%d个", numberOfSelectedItems));

            // 修改“全选/全不选”显示
            TextView selectAllTextView = ((TextView) headerBar.findViewById(R.id.select_tv));
            // The label names the action that a tap would perform next.
            if (selectionManager.isAllSelected()) {
                selectAllTextView.setText(R.string.unselect_all);
            } else {
                selectAllTextView.setText(R.string.select_all);
            }
        }

        @Override
        public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {
            if (footerBar == null) {
                footerBar = inflater.inflate(R.layout.footer_transfer_tab, null );
                // Only the delete action is shown; the start and pause entries are hidden.
                footerBar.findViewById(R.id.transport_start_layout).setVisibility(View.GONE);
                footerBar.findViewById(R.id.transport_pause_layout).setVisibility(View.GONE);
                footerBar.findViewById(R.id.transport_delete_layout).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        List<CompletionRecord> waittingforDeleteItems = listWorker
                                .getSelectedItems();
                        // An empty selection only shows a toast and opens no confirm dialog.
                        if (waittingforDeleteItems.isEmpty()) {
                            Toast.makeText(mContext, "请至少选择一个文件！", Toast.LENGTH_SHORT).show();
                        } else {
                            showDeleteConfirm(waittingforDeleteItems);
                        }
                    }
                });
            }

            return footerBar;
        }

        private void updateMoreButton() {
            // Goes through `createHeaderView` to get or create the cached button; the
            // `simple_imgv` layout's root must be an `ImageView`.
            ImageView moreOperationButton = (ImageView) createHeaderView(
                    LayoutInflater.from(mContext), null);
            // The button is enabled only while there are records, so the menu cannot be opened on
            // an empty list.
            if (downloadedItems != null && !downloadedItems.isEmpty()) {
                moreOperationButton.setEnabled(true);
                moreOperationButton.setImageResource(R.drawable.header_more_selector);
            } else {
                moreOperationButton.setEnabled(false);
                moreOperationButton.setImageResource(R.drawable.header_more_disable);
            }
        }

        /**
         * 显示更多操作菜单
         */
        private void showRightMenu() {
            // The menu content is built once, but a new `PopupWindow` wraps it on each show.
            if (rightMenu == null) {
                buildRightMenu();
            }

            //显示菜单,设置距离
            popupMenu = new PopupWindow(rightMenu.getContentView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupMenu.setBackgroundDrawable(new ColorDrawable());

            //设置窗口背景透明度
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // Dims the activity window while the menu is open; the dismiss listener restores the
            // alpha.
            params.alpha = AppState.ratioHigh;
            getActivity().getWindow().setAttributes(params);

            //弹出窗口有取消监听
            popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    CommonUtils.resetWindowAlpha(getActivity());
                }
            });

            //弹出窗口偏移距离
            int xoff = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_width) +
                    getResources().getDimensionPixelSize(R.dimen.right_top_menu_sharp_corner_edge) +
                    moreButton.getWidth() / 2;
            int yoff = -getResources().getDimensionPixelSize(R.dimen.right_top_menu_yoff);
            popupMenu.showAsDropDown(moreButton, xoff, yoff);
        }

        private void buildRightMenu() {
            rightMenu = new RightMenuView(mContext).addItem(R.drawable.transfer_removeall_normal, "清空列表", new NoMultiClickListener() {
                @Override
                public void onNoMultiClick(View v) {
                    // A copy is taken because `reloadData` clears `downloadedItems` in place,
                    // which would otherwise empty the pending list before the delete runs.
                    pendingDeleteItems = new ArrayList<CompletionRecord>(downloadedItems);
                    showDeleteConfirm(pendingDeleteItems);
                    dismissRightMenu();
                }
            }).addItem(R.drawable.menu_select_normal, "选择", new NoMultiClickListener() {
                @Override
                public void onNoMultiClick(View v) {
                    // The menu closes before selection mode starts, and the count is refreshed so
                    // the bar shows the current selection.
                    dismissRightMenu();
                    enterEditMode();
                    selectionBar.updateSelectionCount();
                }
            });
        }

        private void dismissRightMenu() {
            if (popupMenu != null) {
                popupMenu.dismiss();
            }
        }
    }

    private void openItem(CompletionRecord recordInfo, List<CompletionRecord> completeRecs) {
        Activity activity = getActivity();
        File file;

        // `new File(null)` throws `NullPointerException`, so a record without a path leaves `file`
        // null. Nothing is opened and no toast is shown.
        try {
            file = new File(recordInfo.localFilePath);
        } catch (NullPointerException e) {
            e.printStackTrace();
            file = null;
        }

        if (file != null && file.exists()) {
            com.cn21.ecloud.analysis.bean.File fileInfo = new com.cn21.ecloud.analysis.bean.File();
            fileInfo.name = file.getName();
            fileInfo.locationname = file.getAbsolutePath();
            fileInfo.createDate = DateUtil.formatTimestamp(file.lastModified(), "yyyy-MM-dd HH:mm:ss");
            fileInfo.size = file.length();
            fileInfo.type = FileUtil.getFileType(fileInfo.name);
            fileInfo.id = recordInfo.serverFileId;

            // Each type branch uses a list of records that have server ids. When this record's
            // `serverFileId` is zero or less, every branch falls back to the generic
            // `FileUtil.openFile`.
            if (fileInfo.type == 2) {
                if (fileInfo.id <= 0) {
                    FileUtil.openFile(mContext, recordInfo.localFilePath);
                } else {
                    ApplicationEx application = (ApplicationEx) activity.getApplication();
                    // The music player gets only the type-2 entries from the media list built from
                    // all records.
                    ArrayList<com.cn21.ecloud.analysis.bean.File> filterFilesByType = CommonUtils.filterFilesByType(buildMediaList(completeRecs), 2);
                    OpenFileProcess.getInstance().playMusic(activity, application, filterFilesByType, fileInfo);
                }
            } else if (fileInfo.type == 1) {
                if (fileInfo.id <= 0) {
                    FileUtil.openFile(mContext, recordInfo.localFilePath);
                } else {
                    ApplicationEx application = (ApplicationEx) activity.getApplication();
                    List<com.cn21.ecloud.analysis.bean.File> filteredFiles = CommonUtils.filterFilesByType(buildMediaList(completeRecs), 1);
                    // The filtered image list is handed over through the application object under
                    // the activity's class name, which the intent names as `imageListKey`.
                    application.putExtra(DisplayBigPicActivity.class.getName(), filteredFiles);

                    Intent intent = new Intent();
                    // The start index is the position of `fileInfo` in the filtered list, looked
                    // up with `indexOf`.
                    intent.putExtra("activeImageIndex", filteredFiles.indexOf(fileInfo));
                    intent.putExtra("imageListKey", DisplayBigPicActivity.class.getName());
                    intent.putExtra("isBottomMenuDisable", true);

                    if(homeSpace) {
                        intent.putExtra("isHomeSpace",true);
                    }
                    intent.setClass(mContext, DisplayBigPicActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        // The stored list is removed if the activity cannot start, so no list is
                        // left behind in the application.
                        application.removeExtra(DisplayBigPicActivity.class.getName());
                    }
                }
            } else if(fileInfo.type == 3) {
                if(fileInfo.id <= 0) {
                    FileUtil.openFile(mContext,recordInfo.localFilePath);
                } else {
                    // Describes the clicked file as a local video; the filtered video list is
                    // passed through the application object the same way as images.
                    VideoBean videoBean = new VideoBean();
                    videoBean.playFile = fileInfo;
                    videoBean.playType = 2;
                    videoBean.originalUrl = fileInfo.locationname;
                    videoBean.isLoaclFile = true;

                    List<com.cn21.ecloud.analysis.bean.File> filters = CommonUtils.filterFilesByType(buildMediaList(completeRecs), 3);
                    ApplicationEx application = (ApplicationEx)activity.getApplication();
                    application.putExtra(TransparentActivity.class.getName(), filters);

                    Intent intent = new Intent();
                    intent.putExtra("index",filters.indexOf(fileInfo));
                    intent.putExtra("videoListKey",TransparentActivity.class.getName());

                    if(homeSpace) {
                        intent.putExtra("isHomeSpace",true);
                    }

                    intent.putExtra("VideoBean", videoBean);
                    intent.setClass(mContext,TransparentActivity.class);

                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        application.removeExtra(TransparentActivity.class.getName());
                    }
                }
            } else if(fileInfo.type == 4) {
                if(fileInfo.id <= 0) {
                    FileUtil.openFile(mContext,recordInfo.localFilePath);
                } else {
                    // Type 4 prefers the WPS package when installed; `openWithWps` checks again
                    // and falls back to the generic opener.
                    if(CommonUtils.isPackageInstalled(mContext, "cn.wps.moffice_eng")) {
                        //优先使用wps打开
                        openWithWps(recordInfo.localFilePath);
                    } else {
                        FileUtil.openFile(mContext, recordInfo.localFilePath);
                    }
                }
            } else {
                // 调用系统能打开的软件打开文件
                FileUtil.openFile(mContext, recordInfo.localFilePath);
            }
        } else if (file != null && !file.exists()) {
            // Only reached when a path existed but no file is on disk.
            Toast.makeText(mContext, "抱歉，文件不存在或未下载完成", Toast.LENGTH_SHORT).show();
        }
    }

    private void openWithWps(String localFile) {
        if(CommonUtils.isPackageInstalled(mContext, "cn.wps.moffice_eng")) {
            FileUtil.openFileInApp(mContext,localFile,"cn.wps.moffice_eng");
        } else {
            FileUtil.openFile(mContext,localFile);
        }
    }

    /**
     * Keeps record order and includes only records whose file exists on disk and whose
     * `serverFileId` is above zero. Records without a path are skipped.
     */
    private List<com.cn21.ecloud.analysis.bean.File> buildMediaList(List<CompletionRecord> files) {
        List<com.cn21.ecloud.analysis.bean.File> mediaList = new ArrayList<>();
        File file;

        for (CompletionRecord cr : files) {
            file = null;

            try {
                file = new File(cr.localFilePath);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            if (file != null && file.exists()) {
                com.cn21.ecloud.analysis.bean.File fileInfo = new com.cn21.ecloud.analysis.bean.File();

                fileInfo.name = file.getName();
                fileInfo.locationname = file.getAbsolutePath();
                fileInfo.createDate = DateUtil.formatTimestamp(file.lastModified(), "yyyy-MM-dd HH:mm:ss");
                fileInfo.size = file.length();
                fileInfo.type = FileUtil.getFileType(fileInfo.name);
                fileInfo.id = cr.serverFileId;

                if(fileInfo.id > 0) {
                    mediaList.add(fileInfo);
                }
            }
        }

        return mediaList;
    }

    private void showEmptyView() {
        // Built only once per attached list view; `onNewIntent` clears it to force a rebuild.
        if(mListView.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);

            TextView tipTv = (TextView)emptyView.findViewById(R.id.empty_tip_tv);
            tipTv.setText("里面是空的哦  \r\n快点下载文件吧~");
            View refreshBtn = emptyView.findViewById(R.id.refresh_btn);
            refreshBtn.setVisibility(View.GONE);
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((LinearLayout)emptyView).setGravity(Gravity.CENTER);
            // The empty view is added to the list's parent so it can be shown in place of the
            // list; it is not added when the list has no parent.
            ViewGroup parent = (ViewGroup)mListView.getParent();
            if (parent != null) {
                parent.addView(emptyView);
            }
            mListView.setEmptyView(emptyView);
        }
    }

    private void updateDownloadDirText() {
        String nativeDir = PathManager.getInstance().getRootPath();
        String userCache = PathManager.getInstance().getUserCachePath(null);
        // When the cache path contains the root path, the prefix is replaced by the device label.
        // Otherwise the full cache path is shown.
        if (userCache.contains(nativeDir)) {
            userCache = localDeviceLabel + userCache.substring(nativeDir.length(), userCache.length());
            transportDownloadDirTxt.setText("下载路径："+userCache);
        } else {
            transportDownloadDirTxt.setText("下载路径："+userCache);
        }
    }
}
