/*
 * Shows the user's cloud albums in a paged pull-to-refresh list and, depending on a flag passed at
 * creation, either opens a clicked album or broadcasts it as a choice. Every load goes through
 * loadPage, whose PhotoOperator callback records lastException and then routes to showAlbumList or
 * onLoadFailed. Both of those adjust pageIndex and then call updateEmptyState, which picks between
 * the list, the empty tips view, the full service error layout and an error tip header over the
 * list. pageIndex is the shared paging state: refresh and reload reset it to 1, load-more raises
 * it before the request, and an empty or failed page lowers it again. The EventBus subscription is
 * registered in onActivityCreated and removed in onDestroyView.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.album.PhotoOperator;
import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.analysis.bean.AlbumList;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.AlbumPicsActivity;
import com.cn21.ecloud.family.activity.CreateAlbumActivity;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.AlbumCoverAdapter;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.sdk.log.Logger2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 相册列表
 */
public class AlbumListFragment extends UsageTrackingFragment {
    /**
     * Passed to loadAlbumList as the page size for every request, first page and later pages
     * alike.
     */
    private final int PAGE_SIZE = 20;         // 分页每页相册数
    
    /**
     * One-based. Because failed or empty pages roll it back, it stays on the last page that
     * actually returned albums.
     */
    private int pageIndex = 1;                  // 当前页
    /**
     * Albums gathered across pages and handed to the adapter. It is cleared only when a non-empty
     * first page arrives.
     */
    private List<Album> albums = new ArrayList<Album>();
    /**
     * Created lazily in loadPage because it needs the hosting activity cast to BaseActivity.
     */
    private PhotoOperator albumLoader;
    private AlbumCoverAdapter albumAdapter;
    
    private XListView mListView;
    private View emptyView;
    private View errorTipHeader;
    
    protected LinearLayout mErrorLayout;
    protected TextView mFeedingBackBtn;
    protected TextView mRefreshBtn;
    
    /**
     * Read from the arguments in onCreate. It decides whether an album click broadcasts the album
     * or opens its pictures.
     */
    private boolean chooseMode = false;         // 作为相册选择列表
    /**
     * Records whether errorTipHeader is currently attached, so the header is never added twice or
     * removed when absent.
     */
    private boolean headerShown = false;
    
    // 如果最后一次加载为失败的请求，记录一下错误对象
    // 后续，根据错误级别对错误做不同的处理
    private Exception lastException = null;
    
    /**
     * Stores the flag under "chooseAlbum", the same key onCreate reads back. Putting it in the
     * fragment arguments lets it survive fragment recreation.
     */
    public static AlbumListFragment newInstance(boolean chooseAlbum) {
        AlbumListFragment f = new AlbumListFragment();
        Bundle args = new Bundle();
        args.putBoolean("chooseAlbum", chooseAlbum);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        
        // With no arguments the fragment stays in normal browsing mode.
        if (args != null) {
            chooseMode = args.getBoolean("chooseAlbum", false);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.album_list_fragment, null);
        
        emptyView = contentView.findViewById(R.id.layout_album_empty_tips);
        mListView = (XListView) contentView.findViewById(R.id.album_list);
        mListView.setXListViewListener(listViewListener);
        mListView.setFooterDividersEnabled(false);
        mListView.setRefreshTimeVisibility(View.GONE);
        
        albumAdapter = new AlbumCoverAdapter(getActivity());
        albumAdapter.setOnAlbumClickListener(albumClickListener);
        
        // The footer is enabled while the adapter is attached and then disabled again. It stays
        // hidden until showAlbumList finds that the server holds more albums than have been
        // loaded.
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(albumAdapter);
        mListView.setPullLoadEnable(false);             // 初始化之后，隐藏footerView
        
        mErrorLayout = (LinearLayout) contentView.findViewById(R.id.service_error_layout);
        mFeedingBackBtn = (TextView) contentView.findViewById(R.id.feeding_back);
        mFeedingBackBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(getActivity());
            }
        });
        mRefreshBtn = (TextView) contentView.findViewById(R.id.refresh_btn);
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				// A manual retry always restarts from page 1 and forces a network request.
				pageIndex = 1;
				loadPage(pageIndex, true);
			}
		});
        
        // Inflated separately and not attached yet. showErrorTipHeader adds it to the list only
        // when it is needed.
        errorTipHeader = LayoutInflater.from(getActivity()).inflate(R.layout.error_tip_header, null);
        TextView tipTextView = (TextView) errorTipHeader.findViewById(R.id.error_tip_tv);
        tipTextView.setText("文件刷不出来？点击反馈>");
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        errorTipHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.openFeedbackPage(getActivity());
                // Opening the feedback page also removes the tip from the list.
                hideErrorTipHeader();
            }
        });
        errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideErrorTipHeader();
            }
        });
        
        // Starts with the list visible and the empty view hidden, before any data has arrived.
        updateEmptyState(true, false);

        MobclickAgent.onEvent(getActivity().getApplicationContext(), "cloud_albumlist");
        CommonUtils.trackEventWithParams(getActivity().getApplicationContext(), "cloud_albumlist", null);

        //点击打开云相册列表人数
        Date lastAccess = AppPreferences.getLastCloudAlbumlistDate(getActivity().getApplicationContext());
        Date now = new Date();
        // The daily event is sent only when the stored date falls on a different day than now.
        // Storing now afterwards makes later opens on the same day skip it.
        if (!DateUtil.isSameDay(now, lastAccess)) {
            //需要更新打开云相册人数
            MobclickAgent.onEvent(getActivity().getApplicationContext(), "cloud_albumlist_per_day");
            CommonUtils.trackEventWithParams(getActivity().getApplicationContext(), "cloud_albumlist_per_day", null);
            AppPreferences.setLastCloudAlbumlistDate(getActivity().getApplicationContext(), now);
        }
        
        return contentView;
    }
    
    private void showErrorTipHeader() {
        // These null checks make the call a no-op before onCreateView has run. headerShown keeps
        // addHeaderView from being called twice.
        if (mListView != null && errorTipHeader != null) {
            if (!headerShown) {
                mListView.addHeaderView(errorTipHeader);
                headerShown = true;
            }
        }
    }
    
    private void hideErrorTipHeader() {
        if (mListView != null && errorTipHeader != null) {
            if (headerShown) {
                mListView.removeHeaderView(errorTipHeader);
                headerShown = false;
            }
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroyView, so each created view registers exactly once.
        EventBus.getDefault().register(this);
        
        resetListHeadHeight();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    
    /**
     * 接受事件，判断本界面是否需要刷新
     * @param message
     */
    @Subscriber(tag = "albumList")
    public void onEventAction(String message) {
        // Any message other than "refresh" on this tag is ignored.
        if ("refresh".equals(message)) {
            resetListHeadHeight();
        }
    }
    
    private void resetListHeadHeight() {
        // Needs mListView, so it must run after onCreateView. It is called from onActivityCreated
        // and from the "refresh" event.
        int headHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_head_height);
        mListView.startRefresh(headHeight);
    }
    
    /**
     * forceNetwork is true for the reload buttons and false for pull gestures. Each callback sets
     * lastException first because updateEmptyState reads it. It then stops both the refresh and
     * load-more indicators, whichever of them started the request.
     */
    private void loadPage(long page, boolean forceNetwork) {
        Logger2.debug("album", "load page " + page);
        
        if (albumLoader == null) {
            albumLoader = new PhotoOperator((BaseActivity) getActivity());
        }
        
        albumLoader.loadAlbumList(new PhotoOperator.OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                lastException = null;
                showAlbumList((AlbumList) result);
                stopListLoading();
            }
            
            @Override
            public void onFailed(Exception e) {
                lastException = e;
                onLoadFailed(e);
                stopListLoading();
            }
        }, forceNetwork, page, PAGE_SIZE);
        
    }
    
    private void stopListLoading() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
    
    /**
     * 显示相册列表
     * 
     * @param list 相册列表
     */
    private void showAlbumList(AlbumList list) {
        // A null result, a null album list and an empty list are all handled the same way, as no
        // more data.
        if (list == null || list.albums == null || list.albums.isEmpty()) {
            handleNoMoreData();
            return;
        }
        
        // The first page replaces the accumulated albums, while later pages are appended to them.
        if (pageIndex == 1) {
            albums.clear();
        }
        
        albums.addAll(list.albums);
        albumAdapter.setAlbums(albums);
        
        // list.count is compared with the albums loaded so far. For example, with count 45, a
        // first page of 20 enables the footer, and after the third page (45 loaded) it is
        // disabled.
        mListView.setPullLoadEnable(list.count > albums.size());
        updateEmptyState(!albums.isEmpty(), false);
    }
    
    /**
     * 处理无更多数据
     */
    private void handleNoMoreData() {
        // Example: a load-more for page 3 comes back empty, so a toast is shown, the footer is
        // hidden and pageIndex drops back to 2. An empty first page instead shows the create-album
        // tips.
        if (pageIndex > 1) {
            CommonUtils.showToast(getActivity(), "没有更多数据");
            mListView.setPullLoadEnable(false);         // 显示无更多数据提示，隐藏footer
        } else {                            // 没有任何相册
            updateEmptyState(false, false);
        }
        
        if (pageIndex > 1) {
            pageIndex--;
        }
    }
    
    /**
     * 加载相册列表出错
     */
    private void onLoadFailed(Exception e) {
        // Undoes the increment from onLoadMore, so the next load-more asks for the same page
        // again.
        if (pageIndex > 1) {
            --pageIndex;
        } else {
            mListView.setPullLoadEnable(false);         // 第一页加载相册列表失败，不展示footer
        }
        
        // If albums are already shown, the list stays visible and only the header may change.
        // Otherwise the error views replace the list.
        updateEmptyState(!albums.isEmpty(), true);
    }
    
    /**
     * 更新显示状态
     *  
     * @param show 是否显示相册列表
     * @param loadError 是否因加载失败，显示为空
     */
    private void updateEmptyState(boolean show, boolean loadError) {
        //是否显示空相册状态
        mListView.setVisibility(show ? View.VISIBLE : View.GONE);
        // The empty view is always set opposite to the list, but the branches below may hide it
        // again.
        emptyView.setVisibility(show ? View.GONE : View.VISIBLE);

        if (!show) {
            if (loadError) {
                // A server response error shows the full-page service error layout with its
                // feedback and refresh buttons. Any other error reuses the empty view as a reload
                // prompt.
                if (lastException != null && lastException instanceof ECloudResponseException) {
                    hideErrorTipHeader();
                    emptyView.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);

                } else {
                    hideErrorTipHeader();
                    mErrorLayout.setVisibility(View.GONE);
                    
                    TextView tipsView = (TextView) emptyView.findViewById(R.id.empty_tips);
                    tipsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cloud_album_fail_tip, 0, 0);
                    tipsView.setText(R.string.reload_tips);

                    TextView opBtn = (TextView) emptyView.findViewById(R.id.btn_op);
                    opBtn.setText(R.string.reload);
                    // A new listener replaces the old one on each call. It reloads from page 1 and
                    // forces a network request.
                    opBtn.setOnClickListener(new NoMultiClickListener() {

                        @Override
                        public void onNoMultiClick(View v) {
                            pageIndex = 1;
                            loadPage(pageIndex, true);
                        }
                    });
                }

            } else {
                // 相册空
                mErrorLayout.setVisibility(View.GONE);
                // No error and no albums, so the empty view offers to create an album.
                hideErrorTipHeader();
                
                TextView tipsView = (TextView) emptyView.findViewById(R.id.empty_tips);
                tipsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.album_empty_tips, 0, 0);
                tipsView.setText(R.string.empty_album_list_tips);

                TextView opBtn = (TextView) emptyView.findViewById(R.id.btn_op);
                opBtn.setText(R.string.create_album);
                opBtn.setOnClickListener(new NoMultiClickListener() {

                    @Override
                    public void onNoMultiClick(View v) {
                        Intent intent = new Intent(getActivity(), CreateAlbumActivity.class);
                        startActivity(intent);
                    }
                });
            }
        } else {
            // With albums visible, the header appears only for a load error whose recorded
            // exception is an ECloudResponseException. For example, a failed load-more from a
            // server response error shows it, while a network failure hides it.
            if ((loadError & (lastException != null ? true : false))
                    && (lastException instanceof ECloudResponseException)) {
                showErrorTipHeader();
            } else {
                hideErrorTipHeader();
            }
            mErrorLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Pull gestures call loadPage with forceNetwork false, unlike the reload buttons.
     */
    private XListView.RefreshListener listViewListener = new XListView.RefreshListener() {
        
        @Override
        public void onRefresh() {
            pageIndex = 1;
            loadPage(pageIndex, false);
        }
        
        @Override
        public void onLoadMore() {
            // Incremented before the request. handleNoMoreData and onLoadFailed decrement it again
            // when the page brings nothing.
            ++pageIndex;
            loadPage(pageIndex, false);
        }
        
    };
    
    /**
     * In choose mode the album is sent in a local broadcast with action "clickAlbum", which
     * requires Album to be Parcelable for the cast. Otherwise it is stored in AppState.album and
     * AlbumPicsActivity is started with its albumId.
     */
    private AlbumCoverAdapter.OnAlbumClickListener albumClickListener = new AlbumCoverAdapter.OnAlbumClickListener() {
        @Override
        public void onAlbumClick(Album album) {
            if (chooseMode) {
                Intent intent = new Intent("clickAlbum");
                intent.putExtra("album", (Parcelable) album);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                
            } else {
                AppState.album = album;
                Intent intent = new Intent(getActivity(), AlbumPicsActivity.class);
                intent.putExtra("albumId", album.albumId);
                startActivity(intent);
            }
        }
    };
}
