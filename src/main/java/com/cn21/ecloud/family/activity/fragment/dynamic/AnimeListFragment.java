/*
 * Shows a paged list of a family's anime files, with pull-to-refresh, load-more and an edit mode
 * for batch download, delete, move and save to the personal cloud. Pages come from an
 * AnimeListLoader and are handled by RefreshCallback or LoadMoreCallback. Only a successful load
 * replaces currentQuery, so the next load-more asks for the page after the last one that arrived.
 * HeaderFooterProvider builds the selection bar and the action bar, and the adapter's
 * SelectionListener feeds counts back into it to relabel the bar and turn the four actions on or
 * off. enterEditMode and exitEditMode toggle the adapter's selection mode, the list's bottom
 * margin, the extra list header and pull-to-refresh, and notify the base fragment's observers.
 */
package com.cn21.ecloud.family.activity.fragment.dynamic;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.base.ScrollListener;
import com.cn21.ecloud.common.base.ScrollListener.ScrollDirection;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.SelectionModeObserver.ItemMode;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher.PathCallback;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher.PathType;
import com.cn21.ecloud.common.pathpicker.PathPickerLauncher.PickerParams;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.v20.adapter.AnimeListAdapter;
import com.cn21.ecloud.family.activity.fragment.v20.adapter.AnimeListAdapter.SelectionListener;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.task.AnimeListAgent;
import com.cn21.ecloud.family.task.AnimeListLoader;
import com.cn21.ecloud.family.task.FamilyQuery;
import com.cn21.ecloud.filemanage.api.FileOperator;
import com.cn21.ecloud.filemanage.api.impl.FileOperationAgent;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;
import com.cn21.ecloud.support.TransferLauncher;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.sdk.family.netapi.bean.AnimeFile;
import com.cn21.sdk.family.netapi.bean.FileSyncResult;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class AnimeListFragment extends BaseFileFragment implements BackPressHandler {

    private final String TAG = "Anime11";

    protected XListView mListView;
    private LoadingDialog indicator;
    protected LinearLayout mServiceErrorLayout;
    protected LinearLayout mNetworkErrorLayout;
    private LinearLayout mEmptyLayout;//空白界面
    protected AnimeListAdapter adapter;
    private OnDataLoadListener loadListener;
    private BaseActivity mContext;

    /**
     * Query of the last page that loaded successfully. Refresh and load-more work on copies of it
     * and store the copy back only on success, so a failed request leaves the paging position
     * unchanged.
     */
    private FamilyQuery currentQuery;
    /**
     * Single provider instance, returned by getDataSource and also called directly to relabel the
     * selection bar whenever the selected count changes.
     */
    private HeaderFooterProvider headerFooterProvider = new HeaderFooterProvider();

    private View headerView;//头部页面
    private View deleteButton;//删除按钮
    private View moveButton;//移动触发按钮
    private View downloadButton;//下载按钮
    private View resaveButton;//转存按钮
    private TextView headerTitleView;//头部标题 选中几个
    private RelativeLayout titleLayout;//主页转化为选中标题
    private TextView titleText;//头部标题
    private TextView selectAllText;//全选或全不选
    protected FileOperator fileOperator;
    private AnimeListLoader fileLoader;

    /**
     * Replaced by the list from each successful refresh. A load-more appends through the adapter
     * instead, and onNewIntent clears it before reloading.
     */
    private List<AnimeFile> animeFiles = new ArrayList<AnimeFile>();//影集文件
    private int[] selectedPositions;

    private boolean isLoading = false;//是否正在加载数据
    private int currentPage = 1;//当前页号

    /**
     * Reports a "visitAlbumTab" user action with a fixed albumType of 3 and the given result flag.
     */
    private void trackAlbumTab(int success) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("albumType", 3);
        paramsMap.put("result", success);
        CommonUtils.reportUserAction("visitAlbumTab", paramsMap);
    }

    /**
     * Outcome of the latest refresh: 1 after success, 0 after an error. Starts at 1, so a resume
     * before any load reports success.
     */
    int lastLoadSuccess = 1;

    /**
     * Each time the fragment resumes it reports the outcome of the most recent refresh, not of a
     * load made during this resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        trackAlbumTab(lastLoadSuccess);
    }

    public AnimeListFragment() {
        super();
    }

    /**
     * Callback for the host. After a successful refresh it receives true when the list holds at
     * least one file and false when it is empty or null.
     */
    public static interface OnDataLoadListener {
        void onDataLoaded(boolean notSure);
    }

    public void setLoadListener(OnDataLoadListener l) {
        this.loadListener = l;
    }

    /**
     * Creates the loader and the file operator once per fragment. Both share the activity's serial
     * executor and auto-cancel controller, so their tasks queue behind one another and are
     * cancelled together with the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (BaseActivity) getActivity();
        BaseActivity activity = (BaseActivity) getActivity();
        // Guarded so that only one loading dialog is kept; all three retry buttons in bindViews
        // show this same instance.
        if (indicator == null) {
            indicator = new LoadingDialog(mContext);
        }
        fileLoader = new AnimeListAgent(activity.getSerialExecutor(), activity.getAutoCancelController());
        // Default query: page 1, ascending, 20 items per page. pageSize is also the threshold that
        // decides whether load-more stays enabled.
        currentQuery = new FamilyQuery();
        currentQuery.ascending = true;
        currentQuery.page = 1;
        currentQuery.pageSize = 20;
        fileOperator = new FileOperationAgent(activity.getSerialExecutor(), activity.getAutoCancelController(), true);
        // Registers for EventBus events. The matching unregister is in onDestroyView.
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates the list layout and prepares the extra header, which stays detached until edit mode
     * adds it. It then starts the list's refresh with load-more turned off until a refresh returns
     * a full page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.family_anime_list_layout, null);
        bindViews(fragmentView);

        // This header shows the "selected N" title through updateSelectedCount. It is attached
        // only while editing, by addSelectHeader.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_list_title_header_layout, null, false);
        titleLayout = (RelativeLayout) headerView.findViewById(R.id.title_rl);
        titleText = (TextView) headerView.findViewById(R.id.dynamic_family_title_tv);
        titleText.getPaint().setFakeBoldText(true);

        mListView.addObserver(new ScrollCallback());
        mListView.setAdapter(null);
        mListView.setFooterViewEnable(true);
        mListView.setFooterDividersEnabled(false);
        // The refresh_height dimension is passed as the margin for the initial refresh animation.
        int margin = (int) mContext.getResources().getDimension(R.dimen.refresh_height);
        mListView.startRefresh(margin);
        // Load-more stays off until a refresh returns at least pageSize items.
        enableLoadMore(false);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    protected void initExtraViews() {
    }

    /**
     * Binds the list, its refresh listener and three error or empty layouts. Each layout has its
     * own retry button, and every retry reloads page 1 ascending with the loading dialog shown.
     */
    private void bindViews(View view) {
        mListView = (XListView) view.findViewById(R.id.listview);
        mListView.setXListViewListener(new ListViewActionListener());
        initExtraViews();
        // Shows the floating selection title only when the extra header is attached (three
        // headers) and the list has scrolled past the first two header positions. For example,
        // firstVisibleItem 2 shows it and 1 hides it.
        mListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (mListView.getHeaderViewsCount() == 3
                        && firstVisibleItem > (mListView.getHeaderViewsCount() - 2)) {

                    if (headerTitleView != null) {
                        headerTitleView.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (headerTitleView != null) {
                        headerTitleView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        mServiceErrorLayout = (LinearLayout) view.findViewById(R.id.service_error_layout);
        TextView refresh_btn = (TextView) mServiceErrorLayout.findViewById(R.id.refresh_btn);
        refresh_btn.getPaint().setFakeBoldText(true);
        refresh_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A copy keeps currentQuery intact if this retry fails; RefreshCallback stores the
                // copy only on success.
                FamilyQuery query = currentQuery.copy();
                query.page = 1;
                query.ascending = true;
                indicator.show();
                fetchList(query, new RefreshCallback(query));
            }
        });
        mNetworkErrorLayout = (LinearLayout) view.findViewById(R.id.network_error_layout);
        TextView network_refresh_btn = (TextView) mNetworkErrorLayout.findViewById(R.id.refresh_btn);
        network_refresh_btn.getPaint().setFakeBoldText(true);
        // The network retry uses NoMultiClickListener, unlike the other two retry buttons, so
        // rapid repeated taps on it do not start several reloads.
        network_refresh_btn.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                FamilyQuery query = currentQuery.copy();
                query.page = 1;
                query.ascending = true;
                indicator.show();
                fetchList(query, new RefreshCallback(query));
            }
        });
        mEmptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
        TextView refresh_btn3 = (TextView) mEmptyLayout.findViewById(R.id.refresh_btn);
        refresh_btn3.getPaint().setFakeBoldText(true);
        refresh_btn3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyQuery query = currentQuery.copy();
                query.page = 1;
                query.ascending = true;
                indicator.show();
                fetchList(query, new RefreshCallback(query));
            }
        });

    }

    /**
     * Chooses which full-screen state replaces the list. A null exception means an empty result,
     * an ECloudResponseException means a service error, and the network layout appears only when
     * the list is empty and the network is down or the error is a network exception. Any other
     * exception leaves the visibility unchanged.
     */
    private void showErrorLayout(Exception e) {

        int networkState = NetworkStateHelper.getInstance().getNetworkState();
        if (e == null) {//空白时
            Logger2.info(TAG, "=========================>mEmptyLayout" + 111);
            mEmptyLayout.setVisibility(View.VISIBLE);
            mServiceErrorLayout.setVisibility(View.GONE);
            mNetworkErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        } else if (e instanceof ECloudResponseException) {
            mServiceErrorLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mNetworkErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            Logger2.info(TAG, "=========================>mServiceErrorLayout");
        } else if ((animeFiles.size() == 0 && networkState == NetworkStateHelper.NETWORK_UNAVAILABLE)
                || (animeFiles.size() == 0 && NetworkUtils.isNetworkException(e))) {
            mNetworkErrorLayout.setVisibility(View.VISIBLE);
            mEmptyLayout.setVisibility(View.GONE);
            mServiceErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            Logger2.info(TAG, "=========================>mNetworkErrorLayout");
        }
    }

    /**
     * On refresh the adapter is created lazily around animeFiles, or else reset to it. On
     * load-more only the new page is appended, and nothing happens if no refresh has created the
     * adapter yet.
     */
    private void updateAdapter(boolean hasPullDownRefresh, List<AnimeFile> newData) {
        if (hasPullDownRefresh) {
            if (adapter == null) {
                adapter = new AnimeListAdapter(mContext, animeFiles);
                // The adapter reports every selection change here, which keeps the selection bar's
                // title, the select-all label and the enabled state of the action buttons in step
                // with the adapter.
                adapter.setSelectionListener(new SelectionListener() {

                    @Override
                    public void onSelectionChanged(int selectedCount, boolean selectedAll) {
                        headerFooterProvider.updateSelectionState(selectedCount, selectedAll);

                    }
                });
                mListView.setAdapter(adapter);
            } else {
                adapter.setData(animeFiles);
            }
        } else {
            if (adapter != null) {
                adapter.addData(newData);
            }
        }
    }

    @Override
    public ViewFactory getDataSource() {
        return headerFooterProvider;
    }

    /**
     * fetchList and fetchNextPage make the same loader call. Refresh and paging differ only in the
     * query page and the callback type passed in.
     */
    private void fetchList(FamilyQuery query, TaskCallback<FileSyncResult> callback) {
        fileLoader.fetchList(query, callback);
    }

    private void fetchNextPage(FamilyQuery query, TaskCallback<FileSyncResult> callback) {
        fileLoader.fetchList(query, callback);
    }

    private void enableLoadMore(boolean enabled) {
        mListView.setPullLoadEnable(enabled);
    }

    /**
     * Handles pull-down and pull-up from XListView. Both copy currentQuery so that a failed
     * request does not shift the paging position.
     */
    class ListViewActionListener implements XListView.RefreshListener {
        @Override
        public void onRefresh() {
            FamilyQuery query = currentQuery.copy();
            query.page = 1;
            query.ascending = true;
            fetchList(query, new RefreshCallback(query));

            CommonUtils.trackEventWithParams(mContext, "refresh_anime_list", null);
        }

        @Override
        public void onLoadMore() {
            // Paging builds on the last successful query: if page 1 loaded, this asks for page 2.
            // If page 2 then fails, currentQuery still says page 1 and the next pull asks for page
            // 2 again.
            FamilyQuery query = currentQuery.copy();
            query.page++;
            query.ascending = true;
            fetchNextPage(query, new LoadMoreCallback(query));
        }
    }

    /**
     * Forwards list scroll distance and direction to the base fragment's dispatch methods so its
     * listeners can react to scrolling.
     */
    class ScrollCallback implements ScrollListener {

        @Override
        public void onScrolled(float signedDistance) {
            dispatchScrolled(signedDistance);
        }

        @Override
        public void onDirectionChanged(ScrollDirection direction) {
            dispatchDirection(direction);
        }
    }

    /**
     * 配置头部和尾部视图
     */
    class HeaderFooterProvider implements ViewFactory {

        private View defaultHeaderView;
        private View editHeaderRightView;
        private View editFooterView;
        private View selectHeaderView;

        /**
         * Returns defaultHeaderView as it currently stands.
         */
        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup parent) {
            return defaultHeaderView;
        }

        /**
         * Attaches the edit-entry click handler only when the right-hand header view exists. The
         * click enters edit mode and resets the bar to zero selected.
         */
        @Override
        public View createHeaderView(LayoutInflater inflater, ViewGroup parent) {
            if (editHeaderRightView != null) {
                Logger2.info("FPIC", "右上角的图标不为空");
                editHeaderRightView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        enterEditMode();
                        updateSelectionState(0, false);
                    }
                });
            } else {
                Logger2.info("FPIC", "右上角的图标为空");
            }
            return editHeaderRightView;
        }

        /**
         * Inflated once and cached. This view holds the cancel button (exit edit mode), the
         * select-all toggle and the title that updateSelectionState fills in.
         */
        @Override
        public View createFooterView(LayoutInflater inflater, ViewGroup parent) {
            if (selectHeaderView == null) {

                selectHeaderView = inflater.inflate(R.layout.header_show_count, null);

                selectHeaderView.findViewById(R.id.cancle_tv).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exitEditMode();
                    }
                });
                TextView selectAllView = (TextView) selectHeaderView.findViewById(R.id.select_tv);
                selectAllView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Toggle rule: if every file is selected, all are deselected; otherwise
                        // all are selected when the list is non-empty. For example, 3 of 5
                        // selected becomes 5 of 5, and 5 of 5 becomes 0. With an empty list the
                        // sizes are equal (0 == 0), so it deselects.
                        if (adapter != null) {
                            // 已全部选中时取消全选，否则全选
                            if (adapter.selectedIds.size() == adapter.animeFiles.size()) {
                                adapter.selectAll(false);
                                updateSelectionState(0, false);
                                Logger2.info(TAG, "不全选所有影集");
                            } else if (adapter.animeFiles.size() > 0) {
                                adapter.selectAll(true);
                                updateSelectionState(adapter.selectedIds.size(), true);
                                Logger2.info(TAG, "全选所有影集");
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }
                });

            }
            return selectHeaderView;
        }

        /**
         * Inflated once. It binds the download, delete, move and save buttons, each of which acts
         * on the adapter's current selection. updateSelectionState needs these button fields to be
         * set.
         */
        @Override
        public View createEmptyView(LayoutInflater inflater, ViewGroup parent) {
            if (editFooterView == null) {
                editFooterView = inflater.inflate(R.layout.pic_tab_footer_layout, null);

                if (downloadButton == null) {
                    downloadButton = editFooterView.findViewById(R.id.download_llyt);
                }
                downloadButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<AnimeFile> selectedFiles = adapter.getSelectedFiles();
                        confirmDownload(selectedFiles, null);
                    }
                });
                if (deleteButton == null) {
                    deleteButton = editFooterView.findViewById(R.id.delete_llyt);
                }

                deleteButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 删除所选的所有影集
                        List<AnimeFile> selectedFiles = adapter.getSelectedFiles();
                        confirmDelete(selectedFiles);

                    }
                });

                // 移动设置
                if (moveButton == null) {
                    moveButton = editFooterView.findViewById(R.id.move_llyt);
                }
                moveButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<AnimeFile> selectedFiles = adapter.getSelectedFiles();
                        moveFiles(selectedFiles);
                    }
                });

                // 转存设置
                if (resaveButton == null) {
                    resaveButton = editFooterView.findViewById(R.id.resave_llyt);
                }
                resaveButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (adapter != null) {
                            saveToPersonalCloud(adapter.getSelectedFiles());
                        }
                    }
                });

            }
            return editFooterView;
        }

        /**
         * Does nothing until the selection bar has been created. It keeps three things in step:
         * both titles ("select files" or "N selected"), the select-all or unselect-all label, and
         * the four action buttons, which are enabled only when at least one item is selected.
         */
        public void updateSelectionState(int selectedCount, boolean selectedAll) {
            if (selectHeaderView == null) {
                return;
            }

            if (headerTitleView == null) {
                // Bound lazily and hidden at first; the scroll listener in bindViews later decides
                // whether it is visible.
                headerTitleView = (TextView) selectHeaderView.findViewById(R.id.title_tv);
                headerTitleView.setVisibility(View.INVISIBLE);

            }

            boolean hasSelection = true;
            if (selectedCount <= 0) {
                hasSelection = false;
            }

            updateSelectedCount(selectedCount);

            if (!hasSelection) {
                headerTitleView.setText("选择文件");
            } else {
                headerTitleView.setText(String.format("已选择%d个", selectedCount));
            }

            if (selectAllText == null) {
                selectAllText = (TextView) selectHeaderView.findViewById(R.id.select_tv);
            }
            if (selectedAll) {
                selectAllText.setText(R.string.unselect_all);
            } else {
                selectAllText.setText(R.string.select_all);
            }

            if (!hasSelection) {
                downloadButton.setEnabled(false);
                deleteButton.setEnabled(false);
                resaveButton.setEnabled(false);
                moveButton.setEnabled(false);
            } else {
                downloadButton.setEnabled(true);
                deleteButton.setEnabled(true);
                resaveButton.setEnabled(true);
                moveButton.setEnabled(true);
            }
        }
    }

    /**
     * Relabels the title in the extra list header, for example 2 gives "已选择2个" and 0 gives the
     * "select files" text. It is skipped until onCreateView has inflated the header.
     */
    public void updateSelectedCount(int selectedCount) {
        if (headerView != null) {
            if (selectedCount <= 0) {
                titleText.setText("选择文件");
            } else {
                titleText.setText(String.format("已选择%d个", selectedCount));
            }
        }
    }

    /**
     * Handles the result of a page-1 load started by pull-down, by a retry button or by
     * onNewIntent. On success the list and currentQuery are replaced, and on failure the error
     * state is shown.
     */
    class RefreshCallback implements TaskCallback<FileSyncResult> {

        FamilyQuery query;

        public RefreshCallback(FamilyQuery query) {
            this.query = query;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onError(Exception e) {
            Logger2.info(TAG, "下拉刷新出现错误");
            // Results that arrive after the activity is gone or finishing are dropped, so no views
            // or dialogs are touched.
            if (mContext == null || mContext.isFinishing()) {
                return;
            }
            if (indicator != null && indicator.isShowing()) {
                indicator.dismiss();
            }
            mListView.stopRefresh();
            // A toast appears only when old data is still on screen; with an empty list,
            // showErrorLayout gives the feedback instead.
            if (animeFiles != null && animeFiles.size() > 0) {
                if (e != null && NetworkUtils.isNetworkException(e)) {
                    CommonUtils.showToast(ApplicationEx.app, getString(R.string.network_exception));
                } else {
                    CommonUtils.showToast(ApplicationEx.app, "加载失败");
                }
            }
            showErrorLayout(e);
            lastLoadSuccess = 0;
        }

        @Override
        public void onPostExecute(FileSyncResult result) {
            onRefreshSuccess(result);
        }

        @Override
        public void onProgressUpdate(FileSyncResult progress) {
            onRefreshResult(progress);
        }

        public void onRefreshSuccess(FileSyncResult result) {
            if (mContext == null || mContext.isFinishing()) {
                return;
            }
            if (indicator != null && indicator.isShowing()) {
                indicator.dismiss();
            }
            mListView.setVisibility(View.VISIBLE);
            mListView.stopRefresh();
            if (result != null && result.listing != null && result.listing.fileList != null) {
                // The result list becomes the backing list outright, replacing what was loaded
                // before. Pages appended by load-more are discarded.
                animeFiles = result.listing.fileList;
                updateAdapter(true, null);
                int size = result.listing.fileList.size();
                // A full page suggests more data. With pageSize 20, a page of 20 keeps load-more
                // on, while a page of 7 turns it off and shows the no-data footer.
                if (size >= query.pageSize) {
                    enableLoadMore(true);
                    mListView.setNoDataFooter(false);
                } else {
                    enableLoadMore(false);
                    mListView.setNoDataFooter(true);
                }

                // The query is stored only now, so that load-more continues from the page that
                // actually arrived.
                currentQuery = query;

                if (size <= 0) {
                    showErrorLayout(null);
                } else {
                    mEmptyLayout.setVisibility(View.GONE);
                    mServiceErrorLayout.setVisibility(View.GONE);
                    mNetworkErrorLayout.setVisibility(View.GONE);
                }
            } else {
                showErrorLayout(null);
            }
            lastLoadSuccess = 1;

            if (null != loadListener) {
                if (null == animeFiles || animeFiles.size() <= 0) {
                    loadListener.onDataLoaded(false);
                } else {
                    loadListener.onDataLoaded(true);
                }
            }
        }

        public void onRefreshResult(FileSyncResult progress) {
        }
    }


    /**
     * Handles the result of a load-more request. New items are appended through the adapter, and
     * the query is kept only if data came back.
     */
    class LoadMoreCallback implements TaskCallback<FileSyncResult> {

        FamilyQuery query;

        public LoadMoreCallback(FamilyQuery query) {
            this.query = query;
        }

        @Override
        public void onPreExecute() {
        }

        /**
         * A failed page keeps the list and currentQuery as they are and shows a tip dialog instead
         * of an error layout.
         */
        @Override
        public void onError(Exception e) {
            Logger2.info(TAG, "上拉出现错误");
            mListView.stopLoadMore();
            showErrorToast(e, "加载更多失败");
        }

        @Override
        public void onPostExecute(FileSyncResult result) {
            onLoadMoreSuccess(result);
        }

        @Override
        public void onProgressUpdate(FileSyncResult progress) {
            onLoadMoreResult(progress);
        }

        public void onLoadMoreSuccess(FileSyncResult result) {
            mListView.setVisibility(View.VISIBLE);
            mListView.stopLoadMore();
            // A null result or listing skips the update entirely. currentQuery is not advanced, so
            // the same page is requested again next time.
            if (result != null && result.listing != null && result.listing.fileList != null) {
                updateAdapter(false, result.listing.fileList);
                if (result.listing.fileList.size() >= query.pageSize) {
                    enableLoadMore(true);
                    mListView.setNoDataFooter(false);
                } else {
                    enableLoadMore(false);
                    mListView.setNoDataFooter(true);
                }
                currentQuery = query;
                mEmptyLayout.setVisibility(View.GONE);
                mServiceErrorLayout.setVisibility(View.GONE);
                mNetworkErrorLayout.setVisibility(View.GONE);
            }

        }

        public void onLoadMoreResult(FileSyncResult progress) {
        }
    }

    /**
     * While items are being selected, Back leaves edit mode and returns true to consume the press.
     * Otherwise it returns false so the host handles Back.
     */
    @Override
    public boolean handleBackPressed() {
        if (adapter != null && adapter.isSelectionMode()) {
            exitEditMode();
            return true;
        }
        return false;
    }

    /**
     * The header count is used to track state: two means the extra header is detached and three
     * means it is attached. This guard prevents adding it twice.
     */
    public void addSelectHeader() {
        if (headerView != null) {
            if (mListView.getHeaderViewsCount() == 2) {
                mListView.addHeaderView(headerView);
            }
        }
    }

    public void removeSelectHeader() {
        if (headerView != null) {
            if (mListView.getHeaderViewsCount() == 3) {
                mListView.removeHeaderView(headerView);
            }
        }
    }

    /**
     * A network exception replaces the given tip with a generic network message. The tip is shown
     * as a short tip dialog.
     */
    private void showErrorToast(Exception e, String tip) {
        if (NetworkUtils.isNetworkException(e)) {
            tip = "网络开小差了";
        }
        CommonUtils.showTipDialog(getActivity(), tip, Toast.LENGTH_SHORT);
    }

    /**
     * An intent carrying isChangeHome=true discards the current list and the list's empty view,
     * turns load-more off and reloads page 1. Other intents, or an intent that arrives before the
     * view exists, change nothing.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isChangeHome = intent.getBooleanExtra("isChangeHome", false);
        if (mListView == null) {
            return;
        }
        if (isChangeHome) {
            if (mListView.getEmptyView() != null) {
                mListView.getEmptyView().setVisibility(View.GONE);
                mListView.setEmptyView(null);
            }
            enableLoadMore(false);
            animeFiles.clear();
            FamilyQuery query = currentQuery.copy();
            query.page = 1;
            query.ascending = true;
            fetchList(query, new RefreshCallback(query));

        }


    }

    public void setSelectedPositions(int[] selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

    /**
     * Undoes enterEditMode step by step: it resets the bottom margin, clears the selection,
     * notifies observers with NORMAL, re-enables pull-to-refresh, detaches the extra header and
     * redraws. It does nothing before the adapter exists.
     */
    private void exitEditMode() {
        if (adapter != null) {
            RelativeLayout.LayoutParams paramsLv = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
            paramsLv.bottomMargin = 0;
            adapter.setSelectionMode(false);
            adapter.clearSelection();
            dispatchEditMode(SelectionModeObserver.ItemMode.NORMAL);
            mListView.setPullRefreshEnable(true);
            removeSelectHeader();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The 49dp bottom margin makes room for the action bar. Pull-to-refresh is disabled while
     * editing, and observers receive EDIT. It does nothing if no refresh has created the adapter
     * yet.
     */
    private void enterEditMode() {
        if (adapter != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
            params.bottomMargin = CommonUtils.dp2px(mContext, 49.0F);
            adapter.setSelectionMode(true);
            dispatchEditMode(SelectionModeObserver.ItemMode.EDIT);
            mListView.setPullRefreshEnable(false);
            int selectedCount = 0;
            this.updateSelectedCount(selectedCount);
            addSelectHeader();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Observers are held by the base fragment; a null list means nobody is listening.
     */
    private void dispatchEditMode(ItemMode mode) {
        if (mObservers == null) {
            return;
        }
        for (SelectionModeObserver ob : mObservers) {
            ob.onModeChanged(mode);
        }
    }

    /**
     * Host-facing entry to edit mode. With no files loaded, the given button is disabled and edit
     * mode is not entered.
     */
    public void onEditClick(View v) {
        if (animeFiles.size() <= 0) {
            v.setEnabled(false);

        } else {
            v.setEnabled(true);
            enterEditMode();
            headerFooterProvider.updateSelectionState(0, false);
        }

    }

    /**
     * Enables the given edit button only when the list holds at least one file.
     */
    public void updateEditButtons(View v) {
        if (animeFiles.size() <= 0) {
            v.setEnabled(false);

        } else {
            v.setEnabled(true);
        }

    }

    /**
     * Collects the selected ids and runs the save on the activity's JIT executor, showing a
     * cancelable progress dialog. The task is registered for auto-cancel with the activity.
     * Success shows a destination toast, failure goes to showSaveError, and either outcome leaves
     * edit mode and reports the result.
     */
    private void saveToPersonalCloud(List<AnimeFile> files) {
        final BaseActivity activity = (BaseActivity) getActivity();
        long fromId = FamilySessionManager.getInstance().getFamilyId();
        Logger2.debug(TAG, "save from family: " + fromId);
        final ArrayList<Long> fileids = new ArrayList<Long>();
        // With nothing selected it returns before any task or dialog is created.
        if (files == null || files.isEmpty()) {
            return;
        }
        for (AnimeFile f : files) {
            fileids.add(f.id);
        }


        final NetworkAsyncTask<Object, Void, Boolean> task = new NetworkAsyncTask<Object, Void, Boolean>(activity) {

            private Exception lastError;

            public LoadingDialog loadingDialog;

            @Override
            protected void onPreExecute() {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.setMessage("正在转存文件...");
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the dialog cancels the task; onCancelled then dismisses the
                        // dialog.
                        cancel();
                    }
                });
                loadingDialog.show();
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    ensureFamilyApi();
                    // The parameters arrive in the order fileids, null, fromId, so the call
                    // receives the family id, the id list and null.
                    familyApi.saveToPersonalCloud(
                            (Long) params[2], (List<Long>) params[0], (Long) params[1]);
                    return true;
                } catch (Exception e) {
                    // The error is kept so that onPostExecute, which only gets false, can pick a
                    // specific message.
                    lastError = e;
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                handleSaveResult(result);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                dismissLoading();
            }

            private void dismissLoading() {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            protected void handleSaveResult(Boolean result) {
                dismissLoading();
                if (!result) {
                    showSaveError(lastError, "save_as_personal_cloud", "转存失败");
                } else {
                    ToastDialog toastDialog = new ToastDialog(mContext);
                    toastDialog.showResult(true, "文件已转存到\n\"个人文件/来自家庭共享\"");
                    toastDialog.showWithDuration(2000L);
                    CommonUtils.trackEventWithParams(mContext, "family_save_as_private_cloud", null);
                }
                exitEditMode();
                Map<String, Object> paramMap = new HashMap<String, Object>();
                // The reported result is 1 for success and 0 for failure, the same encoding as
                // lastLoadSuccess.
                paramMap.put("result", result ? 1 : 0);
                CommonUtils.reportUserAction("shareToPersonalCloud", paramMap);

            }
        };
        activity.autoCancel(task.executeOnExecutor(activity.getJITExcutor(), fileids, null, fromId));
    }

    /**
     * Chooses the message for a failed operation. A network exception gives a generic network
     * text. ECloudResponseException and ApiException reason codes pick the specific texts in each
     * branch, and some of those texts depend on whether the tag marks a save. An unrecognised
     * ECloudResponseException reason falls back to the server's unknown-error text.
     */
    private void showSaveError(Exception e, String tag, String text) {
        String toastMsg = text;
        if (NetworkUtils.isNetworkException(e)) {
            toastMsg = "网络开小差了";
        } else if (e != null && e instanceof ECloudResponseException) {
            int reason = ((ECloudResponseException) e).getReason();
            if (reason == 44 || reason == 14) {
                toastMsg = "权限不足，操作中断";
            } else if (reason == 2) {
                if ("save_as_personal_cloud".equalsIgnoreCase(tag)) {
                    toastMsg = getString(R.string.saveAs_result_fileNotFoundErrorMessage);
                } else {
                    toastMsg = "文件已存在";
                }
            } else if (reason == 3) {
                toastMsg = "文件不存在";
            } else if (reason == 49) {
                toastMsg = "批量操作失败";
            } else if (reason == 32) {
                toastMsg = "您创建的群空间已达上限，无法继续创建";
            } else if (reason == 51) {
                toastMsg = "不能加密包括群空间的文件夹";
            } else if (reason == 52) {
                toastMsg = "文件夹已经属于一个群空间文件夹";
            } else if (reason == 53) {
                toastMsg = "文件夹已经包含了一个群空间文件夹";
            } else {
                toastMsg = CommonUtils.getServerUnknownError();
            }
        } else if (e != null && e instanceof ApiException) {
            int reason = ((ApiException) e).getReason();
            if (reason == 15) {
                if ("save_as_personal_cloud".equalsIgnoreCase(tag)) {
                    toastMsg = "已经转存过啦~";
                } else {
                    toastMsg = "文件已存在";
                }
            } else if (reason == 10) {
                toastMsg = "文件不存在";
            }
        }

        // For a save, a server response whose text is the unknown-server-error text gets a
        // feedback dialog instead of a plain tip.
        if (e != null && e instanceof ECloudResponseException
                && CommonUtils.isUnknownServerError(toastMsg) && "save_as_personal_cloud".equalsIgnoreCase(tag)) {
            CommonUtils.showFeedbackDialog(mContext,
                    "转存文件失败", "服务器开小差了，转存文件失败");
        } else {
            CommonUtils.showTipDialog(mContext, toastMsg, 0);
        }
    }

    /**
     * Opens a cloud folder picker for the selected files. It refuses a destination equal to the
     * first file's folderId, or equal to any id in fileIds, and moves the files only when neither
     * check fails. A null result, meaning nothing was picked, is ignored.
     */
    private void moveFiles(List<AnimeFile> animeFiles) {
        final List<File> files = FolderOrFileUtils.fromAnimeFiles(animeFiles);
        final List<Long> fileIds = FolderOrFileUtils.getFileIds(files);

        PickerParams params = new PathPickerLauncher().new PickerParams();
        params.context = mContext;
        params.pathType = PathType.CLOUD;
        params.buttonText = "移动";
        params.prefixText = "MOVE";
        params.title = "title";
        params.rootFolderId = FamilySessionManager.getInstance().getSessionTime();
        params.rootFolderName = AppState.appName;
        // The picker receives the number of selected files as a string.
        params.num = (fileIds.size()) + "";
        params.isHomeSpace = true;
        PathPickerLauncher.launch(params, new PathCallback() {

            @Override
            public void onResult(Object result) {
                boolean canMove = true;
                Folder folder = (Folder) result;
                if (folder != null) {
                    if (files.get(0).folderId == folder.id) {
                        canMove = false;
                        CommonUtils.showTipDialog(mContext, "不能移动到文件所在目录",
                                -1);
                    } else {
                        for (int i = 0; i < fileIds.size(); i++) {
                            long itemFolderId = fileIds.get(i);
                            if (folder.id == itemFolderId) {
                                canMove = false;
                                CommonUtils.showTipDialog(mContext, "不能移动到文件目录或者子目录",
                                        -1);
                            }
                        }
                    }
                    if (canMove) {
                        moveFilesToFolder(files,
                                folder.id);
                    }
                }
            }

        });
    }

    /**
     * @param files    目标移动文件
     * @param folderId 文件移动到的文件夹id
     */
    public void moveFilesToFolder(List<File> files, long folderId) {
        // Wraps the files in a FileList and hands it to the file operator together with the
        // destination id. On success it shows a toast and leaves edit mode; on failure it shows an
        // error and keeps the selection.
        FileList selectedFileList = FolderOrFileUtils.toFileListFromFiles(files);
        fileOperator.loadFileListPage(selectedFileList, folderId,
                new EmptyTaskCallback() {
                    LoadingDialog loadingDialog = null;

                    @Override
                    public void onPreExecute() {
                        loadingDialog = new LoadingDialog(mContext);
                        // Set to non-cancelable, so Back does not close the progress dialog while
                        // the move runs.
                        loadingDialog.setCancelable(false);
                        loadingDialog
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        exitEditMode();
                                        dialog.dismiss();
                                    }
                                });

                        loadingDialog.show();
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        handleMoveResult((FileList) result);
                    }

                    public void handleMoveResult(FileList result) {

                        if (mContext == null || mContext.isFinishing()) {
                            return;
                        }

                        if (loadingDialog != null) loadingDialog.dismiss();
                        // A null result gives no success toast, but edit mode is still exited.
                        if (result != null) {
                            CommonUtils.showToast(mContext, "移动成功");
                        }
                        exitEditMode();
                    }

                    @Override
                    public void onError(Exception e) {

                        if (mContext == null || mContext.isFinishing()) {
                            return;
                        }

                        if (loadingDialog != null) loadingDialog.dismiss();
                        // Unknown server errors get a feedback dialog, and any other error is
                        // shown as a toast text.
                        String errorTip = CommonUtils.getNetworkErrorMessage(mContext, e);
                        if (CommonUtils.isUnknownServerError(errorTip)) {
                            CommonUtils.showFeedbackDialog(mContext, "移动文件失败", "服务器开小差了，移动文件失败");
                        } else {
                            CommonUtils.showToast(mContext, errorTip);
                        }
                    }
                });
    }

    /**
     * Converts the selection and asks for confirmation. When AppState.flagX is set, a second
     * dialog offers two handlers. The first clears flagX and downloads at once. The second queues
     * the files with isAddToTaskList true and shows a toast that they were added to the transfer
     * list without starting.
     */
    private void confirmDownload(List<AnimeFile> animeFiles, final String downloadTip) {
        final List<File> files = translateToFileList(animeFiles);
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否下载", null);
        confirmDialog.setConfirmButton(null, new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (AppState.flagX) {
                    NetChangeDialogActivity.showNonWifiConfirm(mContext,
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AppState.flagX = false;
                                    downloadFiles(files, downloadTip, false);

                                }
                            }, new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    downloadFiles(files, downloadTip, true);
                                    CommonUtils.showToast(mContext, "添加到传输列表，未开始下载");


                                }
                            });
                } else {
                    downloadFiles(files, downloadTip, false);
                }

            }
        });
        confirmDialog.setCancelButton(null, new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Every file gets the same fixed downloadType before being handed to TransferLauncher. The
     * callback's flag decides the toast, and edit mode is exited in both outcomes.
     */
    private void downloadFiles(List<File> files, String downloadTip, final boolean isAddToTaskList) {
        for (File f : files) {
            f.downloadType = 3L;

        }


        TransferLauncher.DownloadCallback callback = new TransferLauncher.DownloadCallback() {

            @Override
            public void onDownloadComplete(boolean create) {
                if (create) {
                    // The tip names the user cache path as the save location; queued downloads
                    // show the transfer-list text instead.
                    String tip = "文件下载完成后将保存到" + PathManager.getInstance().getUserCachePath(null) + "目录";
                    if (isAddToTaskList) {
                        tip = "添加到传输列表，未开始下载";
                    }
                    CommonUtils.showToast(mContext, tip);
                    exitEditMode();
                } else {
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    exitEditMode();
                }

            }


        };
        TransferLauncher launcher = TransferLauncher.create();
        launcher.startDownload(mContext, files, downloadTip, true, callback, isAddToTaskList);
    }

    /**
     * Maps each AnimeFile onto a new File, with parentId becoming folderId and mediaType cast to
     * int for type. A null or empty input gives an empty list.
     */
    private List<File> translateToFileList(List<AnimeFile> animeFiles) {
        List<File> fs = new ArrayList<File>();
        if (animeFiles == null || animeFiles.isEmpty()) {
            return fs;
        }
        for (AnimeFile f : animeFiles) {
            File file = new File();
            file.id = f.id;
            file.name = f.name;
            file.folderId = f.parentId;
            file.md5 = f.md5;
            file.size = f.size;
            file.createDate = f.createDate;
            file.lastOpTime = f.lastOpTime;
            file.smallUrl = f.icon.smallUrl;
            file.largeUrl = f.icon.largeUrl;
            file.type = (int) f.mediaType;
            fs.add(file);
        }
        return fs;
    }

    /**
     * Files are converted only after the user confirms, and the dialog is dismissed right after
     * the delete request is started.
     */
    private void confirmDelete(final List<AnimeFile> files) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
        confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否删除", null);
        confirmDialog.setConfirmButton(null, new OnClickListener() {

            @Override
            public void onClick(View v) {
                List<File> fs = translateToFileList(files);
                deleteFiles(fs);
                confirmDialog.dismiss();
            }

        });
        confirmDialog.setCancelButton(null, new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });
        confirmDialog.show();
    }

    /**
     * Sends the files as one FileList delete. On success the selected rows are removed locally
     * instead of reloading the list, and the empty layout appears once nothing is left.
     */
    private void deleteFiles(List<File> fs) {
        final FileList fileList = new FileList();
        fileList.fileList.addAll(fs);
        fileOperator.deleteFileList(fileList,
                new EmptyTaskCallback() {
                    LoadingDialog indicator = null;

                    @Override
                    public void onPreExecute() {
                        // The dialog is created on first use, and cancelling it leaves edit mode.
                        if (indicator == null) {
                            indicator = new LoadingDialog(mContext);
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
                    public void onPostExecute(Object result) {
                        handleDeleteResult((FileList) result);
                    }

                    public void handleDeleteResult(FileList result) {

                        if (mContext == null || mContext.isFinishing()) {
                            return;
                        }

                        if (indicator != null) {
                            indicator.dismiss();
                        }
                        // A null result skips the local removal, but edit mode is still exited so
                        // the selection is cleared.
                        if (result != null) {
                            CommonUtils.showTipDialog(mContext, "删除成功", 1);
                            if (adapter != null) {
                                adapter.removeSelected();
                                adapter.notifyDataSetChanged();
                                if (adapter.getCount() == 0) {
                                    showErrorLayout(null);
                                }
                            }
                        }

                        exitEditMode();
                    }

                    @Override
                    public void onError(Exception e) {

                        if (mContext == null || mContext.isFinishing()) {
                            return;
                        }

                        if (indicator != null) {
                            indicator.dismiss();
                        }

                        // As with moving, failures leave edit mode active so the same selection
                        // can be tried again.
                        String errorTip = CommonUtils.getNetworkErrorMessage(mContext, e);
                        if (CommonUtils.isUnknownServerError(errorTip)) {
                            CommonUtils.showFeedbackDialog(mContext, "删除文件失败", "服务器开小差了，删除文件失败");
                        } else {
                            CommonUtils.showToast(mContext, errorTip);
                        }

                    }
                });
    }
}
