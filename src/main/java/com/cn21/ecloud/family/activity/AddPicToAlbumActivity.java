/*
 * Lets the user pick cloud photos and add them to the album passed in the "album" extra. Loading
 * goes through AlbumPhotoList: a PhotoQuery holds the type, page number and page size, setQuery
 * plus setViewState start a load, and results come back to loadListener. The first request asks
 * for a small type-1 page; when it succeeds, onSuccess switches the same query to type 0 with 60
 * per page and loads again, and the adapter is attached only after that second success. Selection
 * changes come back through selectListener, and each one ends in refreshSelectionState, which
 * keeps the title count, the select-all label and the add button in step.
 */
package com.cn21.ecloud.family.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.album.AlbumPhotoList;
import com.cn21.ecloud.album.PhotoActionListener;
import com.cn21.ecloud.album.PhotoListView;
import com.cn21.ecloud.album.PhotoQuery;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.PinnedSectionListView;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class AddPicToAlbumActivity extends BaseActivity {
    /**
     * Page size for the first type-1 request; pageSize is used for every type-0 request, both the
     * follow-up to the first page and each load-more.
     */
    private final int firstPageSize = 8;
    private final int pageSize = 60;

    private View errorTipContainer;

    protected LinearLayout mErrorLayout;
    protected TextView mFeedingBackBtn;
    protected TextView mRefreshBtn;

    private PhotoListView pictureController;
    /**
     * A single query object shared by loadFirstPage, loadNextPage and onSuccess; its photoType and
     * pageNum decide which branch onSuccess and onFailure take.
     */
    private PhotoQuery pageParam;

    private Album album;
    private PinnedSectionListView listView;
    private HeaderBar topBar;
    private Button addButton;
    private ListWorkerAdapter photoAdapter;

    private NoMultiClickListener clickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            switch (v.getId()) {
                case R.id.btn_add_pic_op:
                    // The outcome of the add arrives later in selectListener.onError; the count
                    // reported here is read after addToAlbum is called.
                    pictureController.addToAlbum(album.albumId);
                    int count = pictureController.getTotalCount();
                    Map<String,Object> eventMap = new HashMap<String, Object>();
                    eventMap.put("fileCount", count);
                    CommonUtils.reportUserAction("UploadCloudPhotoActivity", eventMap);
                    break;
                case R.id.head_left_tv:
                    finish();
                    break;
                case R.id.head_right_tv:
                    // Chooses select-all or deselect-all from the cache's current state, then
                    // refreshSelectionState updates the labels to match.
                    if (pictureController.getPhotoCache().isAllSelected()) {
                        pictureController.setAllSelected(false);
                    } else {
                        pictureController.setAllSelected(true);
                    }
                    refreshSelectionState();
                    break;
            }
        }
    };

    private PhotoActionListener loadListener = new PhotoActionListener() {

        @Override
        public void onPrepare() {
            photoAdapter.notifyDataSetChanged();
            refreshSelectionState();
            hideErrorTip();
        }

        @Override
        public void onSuccess() {
            // Example: after loadFirstPage the query is type 1, page 1, size 8. Success here turns
            // it into type 0, page 1, size 60 and loads again, and that second success falls to
            // the else branch.
            if (pageParam.photoType == 1 && pageParam.pageNum == 1) {
                pageParam.photoType = 0;
                pageParam.pageSize = pageSize;
                pictureController.setQuery(pageParam);
                pictureController.setViewState(false, false);
            } else {
                stopListLoading();
                hideErrorTip();
                mErrorLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                listView.setPullLoadEnable(pictureController.isSelected(0));
                // The first page sets the adapter again so the list is rebuilt from the new data;
                // later pages only notify that the data changed.
                if (pageParam.pageNum == 1) {
                    listView.setAdapter(photoAdapter);
                } else {
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(Exception e) {
            stopListLoading();
            // A failed load-more rolls the page number back, so the next pull asks for the same
            // page again: if page 3 fails, pageNum returns to 2 and loadNextPage requests 3 again.
            // A failed first page turns off pull-to-load-more instead.
            if (pageParam.pageNum > 1) {
                pageParam.pageNum--;
            } else {
                listView.setPullLoadEnable(false);
            }

            // On a server response error, the full error layout is shown when nothing is selected,
            // and only the closable tip over the list when something is; any other error only
            // shows a toast.
            if (e != null && e instanceof ECloudResponseException) {
                if (pictureController.getSelectedCount() == 0) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    hideErrorTip();
                } else {
                    mErrorLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    showErrorTip();
                }
            } else {
                hideErrorTip();
                CommonUtils.showToast(AddPicToAlbumActivity.this, "加载失败");
            }
        }

        @Override
        public void onException(Exception e) {
            // Uses the same split as onFailure but leaves the list, the layouts and the page
            // number as they are.
            if (e != null && e instanceof ECloudResponseException) {
                showErrorTip();
            } else {
                hideErrorTip();
                CommonUtils.showToast(AddPicToAlbumActivity.this, "加载失败");
            }
        }
    };

    private PhotoListView.PhotoResultCallback selectListener = new PhotoListView.PhotoResultCallback() {

        @Override
        public void onItemChanged(Object item, int position) {
            // A tap flips a single item only in selection mode; outside selection mode it is
            // ignored here.
            if (pictureController.getPhotoCache().isSelectionMode()) {
                pictureController.getPhotoCache().setItemSelected(position, !pictureController.getPhotoCache().isSelected(position));
                refreshSelectionState();
            }
        }

        @Override
        public void onError(Exception e) {
            // A null exception signals that the add finished; the caller gets RESULT_OK and the
            // screen closes.
            if (e == null) {
                setResult(RESULT_OK);
                finish();
            } else {
                ToastDialog toastDialog = new ToastDialog(AddPicToAlbumActivity.this);
                toastDialog.showResult(false, "添加图片失败");
                toastDialog.show();
            }
        }

        @Override
        public void onResult(Object result) {
            if (pictureController.getPhotoCache().isSelectionMode()) {
                // The result is cast to a date group, and its whole group is selected, or
                // deselected if it was already fully selected.
                int groupId = ((com.cn21.ecloud.ui.listworker.PhotoGroupAdapter.DateGroup) result).groupId;
                pictureController.getPhotoCache().setGroupSelected(groupId, !pictureController.getPhotoCache().isGroupAllSelected(groupId));
                refreshSelectionState();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_add_pic_activity);
        initData();
        initView();
    }


    private void initData() {
        // The album from the "album" extra supplies the path label and the albumId passed to
        // addToAlbum.
        album = (Album) getIntent().getParcelableExtra("album");
        pictureController = new AlbumPhotoList(this);
        pictureController.setActionListener(loadListener);
        pictureController.setResultCallback(selectListener);

        pageParam = new PhotoQuery();
        // Starts as the small type-1 first page, the same values loadFirstPage sets.
        pageParam.photoType = 1;
        pageParam.pageNum = 1;
        pageParam.pageSize = firstPageSize;
    }


    private void initView() {
        initTopBar();
        TextView albumPath = (TextView) findViewById(R.id.txt_album_path);
        albumPath.setText("添加到：云相册/相册/" + album.name);
        addButton = (Button) findViewById(R.id.btn_add_pic_op);
        addButton.setText("添加(0)");
        addButton.setOnClickListener(clickListener);
        listView = (PinnedSectionListView) findViewById(R.id.list_pictures);
        photoAdapter = new ListWorkerAdapter(pictureController.getAlbumConfig());
        listView.setPullLoadEnable(true);
        listView.setAdapter(photoAdapter);
        listView.setPullLoadEnable(false);
        // Item clicks go to the same album config object that backs the adapter.
        listView.setOnItemClickListener(pictureController.getAlbumConfig());
        listView.setRefreshTimeVisibility(View.GONE);
        // Pull-down reloads from the first page without the controller's refresh display, and
        // load-more asks for the next page.
        listView.setXListViewListener(new XListView.RefreshListener() {

            @Override
            public void onRefresh() {
                loadFirstPage(false);
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        mErrorLayout = (LinearLayout) findViewById(R.id.service_error_layout);
        mFeedingBackBtn = (TextView) findViewById(R.id.feeding_back);
        mRefreshBtn = (TextView) findViewById(R.id.refresh_btn);
        mFeedingBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(AddPicToAlbumActivity.this);
            }
        });

        mRefreshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The error layout's refresh button passes true, so the controller shows its
                // refresh state during the reload.
                loadFirstPage(true);
            }
        });

        errorTipContainer = findViewById(R.id.error_tip_container);
        TextView errorTipTv = (TextView) errorTipContainer.findViewById(R.id.error_tip_tv);
        errorTipTv.setText("图片刷不出来？点击反馈>");
        int heightTipHead = getResources().getDimensionPixelSize(R.dimen.error_tip_head_height);
        errorTipContainer.setMinimumHeight(heightTipHead);
        // Tapping the tip opens feedback and dismisses the tip; the close button only dismisses
        // it.
        errorTipContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(AddPicToAlbumActivity.this);
                hideErrorTip();
            }
        });
        errorTipContainer.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideErrorTip();
            }
        });


        int heightHead = getResources().getDimensionPixelSize(R.dimen.xlistview_head_height);
        // Opens the list's pull-down header at its full height as the screen appears.
        listView.startRefresh(heightHead);
    }

    private void initTopBar() {
        topBar = new HeaderBar(findViewById(R.id.top_layout));
        topBar.hLeft.setVisibility(View.GONE);
        topBar.transferLayout.setVisibility(View.GONE);
        topBar.rightFrame.setVisibility(View.GONE);
        topBar.leftText.setVisibility(View.VISIBLE);
        topBar.leftText.setText(R.string.cancle);
        topBar.leftText.setOnClickListener(clickListener);

        topBar.rightTvLayout.setVisibility(View.VISIBLE);
        topBar.rightText.setOnClickListener(clickListener);
        topBar.rightText.setText(R.string.select_all);
        topBar.hTitle.setText("已选0个");
    }

    private void refreshSelectionState() {
        // getTotalCount serves as the selection count here, in the same way the add button reports
        // it in the event map.
        int count = pictureController.getTotalCount();
        topBar.hTitle.setText("已选" + count + "个");
        if (pictureController.getPhotoCache().isAllSelected()) {
            topBar.rightText.setText(R.string.unselect_all);
        } else {
            topBar.rightText.setText(R.string.select_all);
        }

        // Example: 150 selected shows "添加(99+)", 7 shows "添加(7)" and 0 shows "添加(0)".
        if (count > 99) {
            addButton.setText("添加(99+)");
        } else if (count > 0) {
            addButton.setText("添加(" + count + ")");
        } else {
            addButton.setText("添加(0)");
        }

        // Redraws the rows so their checkmarks match the new selection.
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Load-more always uses type 0 and 60 per page; pageNum goes up before the request, and
     * onFailure reverses that step if the request fails.
     */
    private void loadNextPage() {
        pageParam.photoType = 0;
        pageParam.pageSize = pageSize;
        pageParam.pageNum++;
        pictureController.setQuery(pageParam);
        pictureController.setViewState(false, false);
    }

    /**
     * Resets the shared query to type 1, page 1, size 8, and onSuccess then continues with the
     * type-0 request.
     */
    private void loadFirstPage(boolean showRefresh) {
        pageParam.photoType = 1;
        pageParam.pageSize = firstPageSize;
        pageParam.pageNum = 1;
        pictureController.setQuery(pageParam);
        pictureController.setViewState(showRefresh, false);
    }

    /**
     * Both are stopped because a load can start from either gesture.
     */
    private void stopListLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private void showErrorTip() {
        errorTipContainer.setVisibility(View.VISIBLE);
    }

    private void hideErrorTip() {
        errorTipContainer.setVisibility(View.GONE);
    }

}
