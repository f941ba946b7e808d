/*
 * Shows the pictures of one album in a pinned-section pull-to-refresh list, with the fetching done
 * by an AlbumPicLoader that reads a single shared PhotoQuery. Every reload first requests a small
 * page (photoType 1, 8 pictures). When that succeeds, the load listener switches the query to
 * photoType 0 with 60 per page and requests page 1 again. Load-more raises pageNum, and a failure
 * lowers it back. The listener's outcomes drive updateEmptyState and the visibility of an error
 * tip header built into the layout.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.album.AlbumPicLoader;
import com.cn21.ecloud.album.PhotoActionListener;
import com.cn21.ecloud.album.PhotoListView;
import com.cn21.ecloud.album.PhotoQuery;
import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.PinnedSectionListView;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;

/**
 * 相册中的图片展示
 */
public class AlbumPicsFragment extends UsageTrackingFragment {
    /**
     * Size of the first request of each reload, which is made with photoType 1.
     */
    private final int initPageSize = 8;         // 分页初始页图片数
    /**
     * Size used for the follow-up request of page 1 and for every later page.
     */
    private final int pageSize = 60;            // 分页每页图片数
    
    /**
     * Stays null until setAlbum is given an album. onHiddenChanged refreshes only when it is set.
     */
    private Album album;
    
    /**
     * Created once and then changed in place by setAlbum, reloadPics, loadNextPage and the load
     * listener. It is handed to the loader through setQuery before each load.
     */
    private PhotoQuery picQuery;
    private PhotoListView picLoader;
    private ListWorkerAdapter picAdapter;
    
    private PinnedSectionListView picListView;
    private View emptyView;
    private View errorTipHeader;
    
    protected LinearLayout mErrorLayout;
    protected TextView mFeedingBackBtn;
	protected TextView mRefreshBtn;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The loader is built in onCreate because onCreateView takes both the adapter's config and
        // the item click listener from it.
        picLoader = new AlbumPicLoader((BaseActivity) getActivity());
        picLoader.setSelectedState(false);
        picLoader.setActionListener(picLoadListener);
        picLoader.setResultCallback(picActionListener);
        
        // Called with null only to build the default query. albumId stays unset until a caller
        // supplies an album.
        setAlbum(null);
    }
    
    /**
     * 设置相册对象
     */
    public void setAlbum(Album album) {
        this.album = album;
        
        // The query is built only on the first call. Later calls change just albumId, so paging
        // fields keep their values until the next reload.
        if (picQuery == null) {
            picQuery = new PhotoQuery();
            picQuery.photoType = 1L;
            picQuery.pageNum = 1;
            picQuery.pageSize = initPageSize;
        }
        
        // A null album leaves any previous albumId in the query.
        if (album != null) {
            picQuery.albumId = album.albumId;
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.album_pic_list_fragment, null);
        
        picListView = (PinnedSectionListView) contentView.findViewById(R.id.pic_list_view);
        emptyView = contentView.findViewById(R.id.layout_album_empty_tips);
        emptyView.setVisibility(View.GONE);
        
        picAdapter = new ListWorkerAdapter(picLoader.getAlbumConfig());
        
        // Enabled around setAdapter and then disabled, so the footer stays hidden until a
        // successful load turns it on.
        picListView.setPullLoadEnable(true);
        picListView.setRefreshTimeVisibility(View.GONE);
        
        picListView.setAdapter(picAdapter);
        picListView.setPullLoadEnable(false);                           // 初始化之后，隐藏footerView
        picListView.setXListViewListener(new XListView.RefreshListener() {
            @Override
            public void onRefresh() {
                reloadPics(false);
            }
            
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        
        picListView.setOnItemClickListener(picLoader.getAlbumConfig());
        
        mErrorLayout = (LinearLayout) contentView.findViewById(R.id.service_error_layout);
        mFeedingBackBtn = (TextView) contentView.findViewById(R.id.feeding_back);
        mRefreshBtn = (TextView) contentView.findViewById(R.id.refresh_btn);
        mFeedingBackBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	CommonUtils.openFeedbackPage(getActivity());
            }
        });
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reloadPics(true);
			}
		});
        
        // Unlike a list header, this view is part of the layout and is shown or hidden only by
        // changing its visibility.
        errorTipHeader = contentView.findViewById(R.id.error_tip_container);
        TextView tipTextView = (TextView) errorTipHeader.findViewById(R.id.error_tip_tv);
        tipTextView.setText("图片刷不出来？点击反馈>");
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        errorTipHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.openFeedbackPage(getActivity());
                hideErrorTipHeader();
            }
        });
        errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideErrorTipHeader();
            }
        });
        
        return contentView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int headHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_head_height);
        // Starts the refresh state as soon as the activity exists.
        picListView.startRefresh(headHeight);
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        
        // When the fragment is shown again for an album, it drops any selection, redraws the list
        // and starts the refresh state again.
        if (!hidden && album != null) {
            picLoader.clearSelection();
            picAdapter.notifyDataSetChanged();
            
            int headHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_head_height);
            picListView.startRefresh(headHeight);
        }
    }
    
    private void stopListLoading() {
        picListView.stopRefresh();
        picListView.stopLoadMore();
    }
    
    /**
     * 更新显示状态
     *  
     * @param show 是否显示图片
     * @param loadError 是否因加载失败，显示为空
     */
    private void updateEmptyState(boolean show, boolean loadError, Exception e) {
        //是否显示空图片状态
        picListView.setVisibility(show ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(show ? View.GONE : View.VISIBLE);
        // The error layout is reset first and turned back on only when nothing is shown and the
        // failure is a server response error.
        mErrorLayout.setVisibility(View.GONE);
        if (!show) {
            if (loadError) {
                // Example: the first page fails with an ECloudResponseException, so the full error
                // layout appears. A different exception instead turns the empty view into a reload
                // prompt.
                if (e != null && e instanceof ECloudResponseException) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    mErrorLayout.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    
                    TextView tipsView = (TextView) emptyView.findViewById(R.id.empty_tips);
                    tipsView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cloud_album_fail_tip, 0, 0);
                    tipsView.setText(R.string.reload_tips);
                    
                    TextView opBtn = (TextView) emptyView.findViewById(R.id.btn_op);
                    opBtn.setText(R.string.reload);
                    opBtn.setOnClickListener(new NoMultiClickListener() {
                        @Override
                        public void onNoMultiClick(View v) {
                            reloadPics(true);
                        }
                    });
                }
            } else {
                // 相册空
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 图片加载监听事件
     */
    private PhotoActionListener picLoadListener = new PhotoActionListener() {
        
        @Override
        public void onSuccess() {
            // This branch handles the first success of a reload (8 pictures, type 1). It switches
            // to type 0 with 60 per page and reloads page 1. The return skips stopping the
            // indicators, so the refresh keeps showing until the second result arrives.
            if (picQuery.photoType == 1L && picQuery.pageNum == 1) {
                picQuery.photoType = 0L;
                picQuery.pageSize = pageSize;
                picLoader.setQuery(picQuery);
                picLoader.setViewState(false, false);                           // 用较大的分页重新加载第一页
                return;
            }
            
            stopListLoading();
            
            // Whether load-more is offered follows picLoader.isSelected(0).
            picListView.setPullLoadEnable(picLoader.isSelected(0));
            // For page 1 the adapter is set again, while later pages only notify it of the change.
            if (picQuery.pageNum == 1) {
                picListView.setAdapter(picAdapter);
            } else {
                picAdapter.notifyDataSetChanged();
            }
            
            // The list is shown only when getSelectedCount is non-zero; otherwise the empty tips
            // view appears.
            boolean hasItems = picLoader.getSelectedCount() == 0 ? false : true;
            updateEmptyState(hasItems, false, null);
            hideErrorTipHeader();
        }
        
        @Override
        public void onPrepare() {
            // Updates the adapter and the empty state like a success would, but leaves the query
            // and the loading indicators untouched.
            picAdapter.notifyDataSetChanged();
            
            boolean hasItems = picLoader.getSelectedCount() == 0 ? false : true;
            updateEmptyState(hasItems, false, null);
            hideErrorTipHeader();
        }
        
        @Override
        public void onFailure(Exception e) {
            stopListLoading();
            
            // Rolls back the increment from loadNextPage, so the next load-more retries the same
            // page.
            if (picQuery.pageNum > 1) {
                --picQuery.pageNum;
            } else {
                picListView.setPullLoadEnable(false);         // 第一页加载失败，不展示footer
            }
            
            // With nothing loaded, the full empty or error state is shown. With pictures already
            // shown, the list stays and only the header or a toast reports the failure.
            if (picLoader.getSelectedCount() == 0) {
                updateEmptyState(false, true, e);
            } else {
                picListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
                if (e != null && e instanceof ECloudResponseException) {
                    showErrorTipHeader();
                } else {
                    hideErrorTipHeader();
                    CommonUtils.showToast(getActivity(), "加载失败");
                }
            }
        }
        
        @Override
        public void onException(Exception exception) {
            // Unlike onFailure, this neither stops the indicators nor changes pageNum. It only
            // reports the error.
            if (exception != null && exception instanceof ECloudResponseException) {
                showErrorTipHeader();
            } else {
                hideErrorTipHeader();
                CommonUtils.showToast(getActivity(), "加载失败");
            }
        }
        
    };
    
    /**
     * Of these callbacks, only onItemChanged acts, by redrawing the list.
     */
    private PhotoListView.PhotoResultCallback picActionListener = new PhotoListView.PhotoResultCallback() {
        
        @Override
        public void onResult(Object result) {
            // do nothing
        }
        
        @Override
        public void onItemChanged(Object item, int position) {
            picAdapter.notifyDataSetChanged();
        }
        
        @Override
        public void onError(Exception e) {
            // do nothing
        }
    };
    
    /**
     * 重新加载图片
     * 
     * @param manual 是否手动刷新
     */
    private void reloadPics(boolean manual) {
        // Resets the query to the small first request. manual is passed on as the first argument
        // of setViewState and is true only from the reload buttons.
        picQuery.photoType = 1L;
        picQuery.pageSize = initPageSize;
        picQuery.pageNum = 1;
        picLoader.setQuery(picQuery);
        picLoader.setViewState(manual, false);
    }
    
    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Later pages always use photoType 0 with 60 per page. For example, after a reload settles
        // on page 1, the next load-more asks for page 2.
        picQuery.photoType = 0L;
        picQuery.pageSize = pageSize;
        ++picQuery.pageNum;
        picLoader.setQuery(picQuery);
        picLoader.setViewState(false, false);
    }
    
    private void showErrorTipHeader() {
        // Only toggles visibility, so repeated calls are harmless.
        errorTipHeader.setVisibility(View.VISIBLE);
    }
    
    private void hideErrorTipHeader() {
        errorTipHeader.setVisibility(View.GONE);
    }

}
