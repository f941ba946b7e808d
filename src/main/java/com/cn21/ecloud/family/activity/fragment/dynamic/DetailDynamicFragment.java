/*
 * Shows one file dynamic in detail: a header with the dynamic's user and operation time, above a
 * paged list of its files. The screen also offers pull-to-refresh, load-more, error layouts with
 * retry buttons, and a select mode that the host drives. onCreate reads the dynamic id and the
 * session's family id, shows a loading dialog and requests page 1 before any view exists, so
 * onLoaded may run before or after onCreateView. The header, the adapter and the headerFilled flag
 * let either order end with the same screen. Every request goes through loadDynamics, whose two
 * callbacks update the shared dynamicList, pageIndex and isRefresh along with the list footer and
 * the error layouts.
 */
package com.cn21.ecloud.family.activity.fragment.dynamic;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.bean.UpdateDynamicEvent;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.PaddingTopListener;
import com.cn21.ecloud.family.activity.fragment.v20.adapter.DynamicGridAdapter;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.task.DynamicLoader;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.DetailDynamicHeader;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.sdk.family.netapi.bean.DynamicFile;
import com.cn21.sdk.family.netapi.bean.FileDynamic2;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DetailDynamicFragment extends BaseFileFragment implements BackPressHandler, PaddingTopListener {
    private final String TAG = "Dynamic22";


    @InjectView(R.id.listview)
    XListView mListView;

    @InjectView(R.id.service_error_layout)
    LinearLayout mServiceErrorLayout;
    @InjectView(R.id.network_error_layout)
    LinearLayout mNetworkErrorLayout;
    @InjectView(R.id.dynamic_service_error_refresh_btn)
    TextView mServiceErrorRefreshBtn;
    @InjectView(R.id.dynamic_net_error_refresh_btn)
    TextView mNetworkErrorRefreshBtn;

    private LayoutInflater mInflater;
    private Activity activity;
    private DynamicGridAdapter adapter;
    private DetailDynamicHeader header;
    /**
     * Id of the dynamic to show, read once from the "DynamicId" argument and sent with every load.
     */
    private long dynamicId = 0;
    private long familyId;

    private FileDynamic2 detail;
    /**
     * Every item shown so far across all pages. The adapter is given this same list on refresh,
     * and onError derives pageIndex from its size.
     */
    private List<DynamicFile> dynamicList = new ArrayList<DynamicFile>();
    /**
     * The callbacks read this field, not the loadDynamics argument, so the latest call decides
     * whether a result replaces the list or is appended to it.
     */
    private boolean isRefresh = true;
    /**
     * Items requested per page. A returned page with fewer items is taken as the last one and
     * turns load-more off.
     */
    private final int pageSize = 24;
    /**
     * 1-based page number of the current request. Refreshes reset it to 1 and load-more increments
     * it.
     */
    private int pageIndex = 1;
    private DynamicLoader detailLoader;
    /**
     * Makes sure the header's user and time are set exactly once, whether the data arrives before
     * onCreateView or after it.
     */
    private boolean headerFilled = false;
    private LoadingDialog indicator = null;

    /**
     * Takes effect only once an adapter exists, created either in onCreateView or by a first page
     * that loaded earlier. Calls made before that are dropped.
     */
    public void setAdapterListener(DynamicGridAdapter.SelectionListener listener) {
        if (adapter != null) {
            adapter.setSelectionListener(listener);
        }
    }

    @Override
    public void setPaddingTop(int paddingTop) {
    }


    public DetailDynamicFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        // getArguments() must be non-null. Bundle.getLong returns 0 when the "DynamicId" key is
        // missing.
        dynamicId = getArguments().getLong("DynamicId");
        familyId = FamilySessionManager.getInstance().getFamilyId();

        // The dialog shown here is dismissed by whichever loader callback runs first.
        if (indicator == null) {
            indicator = new LoadingDialog(activity);
        }
        indicator.show();

        // The first page is requested before onCreateView, so the loader callbacks may find the
        // header, adapter and list view not yet created.
        loadDynamics(true, pageIndex, pageSize);

        // Paired with the unregister in onDestroy; onUpdateEvent is delivered only between the
        // two.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(final LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        this.mInflater = mInflater;
        View curView = mInflater.inflate(R.layout.detail_dynamic_fragment_layout, null);
        ButterKnife.inject(this, curView);

        if (header == null) {
            header = new DetailDynamicHeader(getActivity());
        }
        // Covers a first page that loaded before this view was built. In that case onLoaded
        // skipped the header because it was still null.
        if (detail != null && !headerFilled){
            headerFilled = true;
            header.setHeaderView(detail.user);
            header.setOpTime(detail.opTime);
        }

        // 设置刷新监听
        mListView.setXListViewListener(new ListRefreshListener());

        // Reuses an adapter that onLoaded may already have created and filled, so items loaded
        // before the view existed are kept.
        if (adapter == null) {
            adapter = new DynamicGridAdapter(getActivity());
        }

        // The header is added before setAdapter and cannot be selected. Pull-to-load and the
        // footer stay off until a page shows whether more data exists.
        mListView.addHeaderView(header.mHeaderView, null, false);
        mListView.setAdapter(adapter);
        mListView.setPullLoadEnable(false);
        mListView.setFooterViewEnable(false);
        mListView.setFooterDividersEnabled(false);

        mServiceErrorRefreshBtn.getPaint().setFakeBoldText(true);
        mNetworkErrorRefreshBtn.getPaint().setFakeBoldText(true);

        // Both retry buttons restart from page 1 as a refresh, so a successful retry replaces the
        // whole list.
        mServiceErrorRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                indicator.show();
                loadDynamics(true, pageIndex, pageSize);
            }
        });

        mNetworkErrorRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                indicator.show();
                loadDynamics(true, pageIndex, pageSize);
            }
        });

        return curView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean handleBackPressed() {
        // Consumes the back press only in select mode with a listener set; the listener's
        // onDataChanged runs instead of the screen closing.
        if (adapter != null && adapter.isSelectMode()) {
            if (adapter.getSelectionListener() != null) {
                adapter.getSelectionListener().onDataChanged();
                return true;
            }
        }
        return false;
    }

    @Override
    public ViewFactory getDataSource() {
        return null;
    }

    /**
     * Builds the loader and its listener on the first call and reuses them for every later
     * request, whether a refresh, a retry or a load-more.
     */
    private void loadDynamics(final boolean isRefresh, final int index, final int size) {
        Logger2.info(TAG, "获取单条动态");
        this.isRefresh = isRefresh;
        if (detailLoader == null) {
            detailLoader = new DynamicLoader(new DynamicLoader.DynamicListener() {
                @Override
                public void onLoaded(FileDynamic2 detail2) {
                    // Results that arrive after the activity is gone or finishing are ignored
                    // entirely, including the dialog dismiss.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (indicator != null && indicator.isShowing()) {
                        indicator.dismiss();
                    }

                    // detail is replaced even by a null result, but the header is filled only from
                    // the first non-empty page.
                    detail = detail2;
                    // A null or empty page only changes the screen when nothing is shown yet.
                    // Otherwise the current list stays and only the refresh/load-more state ends.
                    if (detail2 != null && detail2.filedynamicList.size() > 0) {

                        List<DynamicFile> newItems = detail2.filedynamicList;

                        if (header != null && !headerFilled){
                            headerFilled = true;
                            header.setHeaderView(detail.user);
                            header.setOpTime(detail.opTime);
                        }
                        if (adapter != null) {
                            if (DetailDynamicFragment.this.isRefresh && mListView != null) {
                                mListView.stopRefresh();
                            }

                            if (!DetailDynamicFragment.this.isRefresh && mListView != null) {
                                mListView.stopLoadMore();
                            }

                            if (mListView != null) {
                                // Example: a page of 10 items with pageSize 24 shows the no-data
                                // footer and disables pull-to-load. A full page of 24 items keeps
                                // load-more on.
                                if (newItems.size() < pageSize) {
                                    mListView.setPullLoadEnable(false);
                                    mListView.setFooterViewEnable(true);
                                    mListView.setNoDataFooter(true);
                                } else {
                                    mListView.setPullLoadEnable(true);
                                    mListView.setFooterViewEnable(true);
                                    mListView.setNoDataFooter(false);
                                }
                            }

                            hideErrorLayouts();
                            // An earlier error may have hidden the list, so a page with items
                            // makes it visible again.
                            if (mListView.getVisibility() == View.GONE) {
                                mListView.setVisibility(View.VISIBLE);
                            }

                            // A refresh replaces the list. Load-more appends to it, so
                            // dynamicList holds every page shown.
                            if (DetailDynamicFragment.this.isRefresh) {
                                dynamicList.clear();
                                dynamicList.addAll(newItems);
                                adapter.setData(dynamicList);
                            } else {
                                dynamicList.addAll(newItems);
                                adapter.addData(newItems);
                            }

                            Logger2.info(TAG, "33333333333333==============》" + dynamicList.size());
                        } else {
                            // Reached only when no adapter exists yet: keep the page and create
                            // an adapter for onCreateView to attach.
                            dynamicList.clear();
                            dynamicList.addAll(newItems);
                            adapter = new DynamicGridAdapter(getActivity());
                            if (mListView != null) {
                                mListView.setAdapter(adapter);
                            }
                            adapter.setData(dynamicList);
                        }
                    } else if (dynamicList.size() == 0 && mListView != null) {
                        // An empty first result reuses the service error layout, so its retry
                        // button restarts from page 1.
                        mServiceErrorLayout.setVisibility(View.VISIBLE);
                        mNetworkErrorLayout.setVisibility(View.GONE);
                        mListView.setVisibility(View.GONE);
                    } else if (mListView != null) {
                        if (DetailDynamicFragment.this.isRefresh) {
                            mListView.stopRefresh();
                        } else {
                            // For a load-more, an empty page also marks the end: pull-to-load goes
                            // off and the no-data footer shows.
                            mListView.stopLoadMore();
                            mListView.setPullLoadEnable(false);
                            mListView.setNoDataFooter(true);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (indicator != null && indicator.isShowing()) {
                        indicator.dismiss();
                    }
                    if (e != null) {
                        Logger2.info(TAG, "获取详细动态列表异常===============》" + e.getMessage());
                    }

                    // When items are already on screen, the failure is reported only by a toast
                    // and the existing list is kept.
                    if (dynamicList.size() > 0) {
                        // Example: with 30 items shown, (30 + 23) / 24 = 2, the number of pages
                        // already held, so the next load-more asks for page 3.
                        pageIndex = (dynamicList.size() + pageSize - 1) / pageSize;
                        if (e != null && e instanceof ECloudResponseException) {
                            CommonUtils.showToast(getActivity(), "加载失败");
                        } else if (NetworkUtils.isNetworkException(e)) {
                            CommonUtils.showToast(getActivity(), "网络开小差了");
                        } else {
                            CommonUtils.showToast(getActivity(), "加载失败");
                        }
                        hideErrorLayouts();
                        if (mListView.getVisibility() == View.GONE) {
                            mListView.setVisibility(View.VISIBLE);
                        }
                        if (adapter != null) {
                            // The adapter is handed the kept list again. After a failed refresh,
                            // pull-to-load is switched back on.
                            adapter.setData(dynamicList);
                            if (DetailDynamicFragment.this.isRefresh && mListView != null) {
                                mListView.stopRefresh();
                                mListView.setPullLoadEnable(true);
                            }

                            if (!DetailDynamicFragment.this.isRefresh && mListView != null) {
                                mListView.stopLoadMore();
                            }
                        }
                    } else if (mListView != null) {
                        // With nothing shown, both a server response error and an unrecognised
                        // error show the service layout, and only a network error shows the
                        // network layout. The list is hidden in every one of these cases.
                        if (e != null && e instanceof ECloudResponseException) {
                            mServiceErrorLayout.setVisibility(View.VISIBLE);
                            mNetworkErrorLayout.setVisibility(View.GONE);
                        } else if (NetworkUtils.isNetworkException(e)) {
                            mServiceErrorLayout.setVisibility(View.GONE);
                            mNetworkErrorLayout.setVisibility(View.VISIBLE);
                        } else {
                            CommonUtils.showToast(getActivity(), "加载失败");
                            mServiceErrorLayout.setVisibility(View.VISIBLE);
                            mNetworkErrorLayout.setVisibility(View.GONE);
                        }
                        mListView.setVisibility(View.GONE);
                    }
                }

            });
        }
        detailLoader.load(familyId, dynamicId, index, size);
    }

    private void hideErrorLayouts() {
        mServiceErrorLayout.setVisibility(View.GONE);
        mNetworkErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Connects the list's pull gestures to loadDynamics: pulling down reloads page 1, and pulling
     * up requests the next page.
     */
    class ListRefreshListener implements com.cn21.ecloud.ui.widget.XListView.RefreshListener {
        @Override
        public void onRefresh() {
            Logger2.info(TAG, "下拉刷新");
            pageIndex = 1;
            loadDynamics(true, pageIndex, pageSize);
        }

        @Override
        public void onLoadMore() {
            Logger2.info(TAG, "上拉加载更多");
            // pageIndex advances before the request; onError sets it back to the pages shown.
            pageIndex++;
            loadDynamics(false, pageIndex, pageSize);
        }
    }

    public void setEditMode(boolean isEdit) {
        if (adapter == null) {
            return;
        }
        // Select mode turns pull-to-refresh off, and leaving it turns pull-to-refresh back on.
        // setAdapter is called again afterwards so the list rebinds its rows in the new mode.
        if (isEdit) {
            adapter.setSelectMode(true);
            mListView.setPullRefreshEnable(false);
        } else {
            adapter.setSelectMode(false);
            mListView.setPullRefreshEnable(true);
        }
        mListView.setAdapter(adapter);
    }

    public List<DynamicFile> getSelectedItems() {
        // Always returns a new list, which is empty when there is no adapter or nothing is
        // selected. Its order follows the iteration order of selectedItems' values.
        List<DynamicFile> dynamicFiles = new ArrayList<DynamicFile>();
        if (adapter != null && adapter.selectedItems.size() > 0) {
            for (DynamicGridAdapter.ItemInfo item : adapter.selectedItems.values()) {
                dynamicFiles.add(item.file);
            }
        }
        return dynamicFiles;
    }

    public void setAllChecked(boolean checked) {
        if (adapter != null) {
            adapter.selectAll(checked);
        }
    }

    // Drops the removed files from the adapter and closes the screen once nothing is left
    @Subscriber(tag = "updatePicOrFileEvent")
    public void onUpdateEvent(UpdateDynamicEvent event) {
        // Only events whose eventCode is 3 are acted on; all other events are ignored.
        if (event.eventCode == 3) {
            Logger2.info(TAG, "EventBus通知更新详细动态");
            CommonUtils.removeFileDynamicsById(adapter.dynamicItems, event.fileList);
            if (!adapter.dynamicItems.isEmpty()) {
                adapter.rebuildRows();
            } else {
                getActivity().finish();
            }
        }
    }
}
