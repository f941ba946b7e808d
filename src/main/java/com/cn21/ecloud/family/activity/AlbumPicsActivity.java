/*
 * Shows the photos of one album as a paged list with pinned date sections, and lets the user
 * select photos to download, move, delete, set as cover or re-date. When launched to pick
 * pictures, it instead returns the chosen photos to the caller. onCreate checks the album held in
 * AppState against the intent's albumId, then builds the AlbumPicLoader controller and the views;
 * the controller reports loading through photoListCallback and taps through photoItemListener. A
 * reload first fetches a small page of type 1 and then, on success, a larger page of type 0; later
 * pages come from pull-to-load. Edits set albumChanged, and when the screen finishes an event-bus
 * message asks the album list to refresh.
 */
package com.cn21.ecloud.family.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.album.AlbumPicLoader;
import com.cn21.ecloud.album.PhotoActionListener;
import com.cn21.ecloud.album.PhotoListView;
import com.cn21.ecloud.album.PhotoOperator;
import com.cn21.ecloud.album.PhotoQuery;
import com.cn21.ecloud.analysis.bean.Album;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.PhotoFile;
import com.cn21.ecloud.analysis.bean.TransferStatusBean;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.base.ScrollListener;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.family.service.TransferService2;
import com.cn21.ecloud.filemanage.api.AlbumFileQuery;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.FileTransferHelper;
import com.cn21.ecloud.support.TransferLauncher;
import com.cn21.ecloud.support.UploadFragmentSwitcher;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.listworker.PhotoGroupAdapter;
import com.cn21.ecloud.ui.widget.AlbumRefreshView;
import com.cn21.ecloud.ui.widget.AlbumRetryView;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.PinnedSectionListView;
import com.cn21.ecloud.ui.widget.RightTopMenu;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.ui.widget.uploadMenu.UploadButtonAnimator;
import com.cn21.ecloud.ui.widget.wheelpickview.WheelPickDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Most view fields are looked up once in initView and reused, so the bottom-bar labels, icons and
 * listeners are rewritten in place whenever the selection changes rather than inflated per layout.
 */
public class AlbumPicsActivity extends BaseActivity {
    private HeaderBar titleBar;
    private RightTopMenu selectionBar;
    private View emptyTipsView, errorTipContainer;
    private View bottomBar, setCoverLayout;
    private View downloadButtonLayout;
    private View moveButtonLayout;
    private View moreButtonLayout;
    private ImageView downloadIcon, moveIcon, setCoverIcon, moreIcon;
    private TextView downloadText, moveText, setCoverText, moreText;
    private PinnedSectionListView picListView;
    private ListWorkerAdapter photoAdapter;

    /**
     * Read from the "choosePic" extra. When true, the screen enters selection mode at once if the
     * album has photos, keeps the upload button hidden, skips event-bus registration, and the
     * right header button returns the picks through setResult.
     */
    private boolean choosePicMode;
    /**
     * Read from the "multiSelection" extra, default true. When false, group-header taps are
     * ignored and the select-all label is left unchanged.
     */
    private boolean multiSelection = true;
    /**
     * Set after a cover change, delete, move, upload confirmation, settings update or a viewer
     * result that asks for a refresh. onPause reads it only when the activity is finishing and
     * then posts "refresh" on the albumList tag. The album-deleted path clears it because that
     * path posts the same event itself before finishing.
     */
    private boolean albumChanged;
    private PhotoListView photoListController;
    private Album album;
    private PhotoQuery pictureQuery;   // 加载图片列表的请求数据
    /**
     * Choice made in the more menu: 0 means none, 1 means move and 2 means delete. The menu items
     * only record it; the dismiss listener acts on it and then resets it to 0, so a dismiss
     * without a choice does nothing.
     */
    private int pendingMenuAction;

    private ImageView uploadButton;
    /**
     * Both Y values stay at -1 until the first global layout measures the upload button. Target Y
     * is the original Y plus the button height plus its bottom margin. For example, Y 1500, height
     * 150 and margin 40 give a target of 1690. The scroll listener moves the button between these
     * two positions.
     */
    private float uploadBtnOriginalY = -1;
    private float uploadBtnTargetY = -1;
    private UploadFragmentSwitcher uploadMenu;
    protected TextView mRefreshBtn;
    protected TextView mFeedingBackBtn;
    protected LinearLayout mErrorLayout;

    private AlbumRetryView retryView;
    private AlbumRefreshView refreshView;
    private CloudMoreMenu moreDialog;

    private View mTransferHeaderView;
    private Handler mHandler;

    /**
     * Request codes used to tell results apart in onActivityResult, which also handles the literal
     * code 102.
     */
    private final int REQUEST_ALBUM_SETTING = 100;
    private final int REQUEST_PICK_ALBUM = 101;
    private final int REQUEST_DISPLAY_PIC = 103;
    /**
     * The first request of a reload asks for 8 items. The follow-up request and every pull-to-load
     * page ask for 60.
     */
    private final int pageSize = 8;
    private final int pageSizeLoad = 60;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_pics_activity);
        mHandler = new Handler();
        uploadMenu = new UploadFragmentSwitcher(this);
        // Upload fragments are restored from the saved bundle before the album check, so the state
        // written back in onSaveInstanceState is kept even when the screen finishes early.
        uploadMenu.restoreInstanceState(savedInstanceState);

        Intent pendingIntent = getIntent();
        choosePicMode = pendingIntent.getBooleanExtra("choosePic", false);
        multiSelection = pendingIntent.getBooleanExtra("multiSelection", true);
        long albumId = pendingIntent.getLongExtra("albumId", -1);        
        // The album object comes from shared AppState, not from the intent; the intent's albumId
        // only confirms that the two match.
        album = AppState.album;
        // Returning here skips all view setup, receiver registration and event-bus registration,
        // so nothing below runs for a missing or mismatched album.
        if (album == null || isInvalidAlbumId(albumId)) {
            finish();
            return;
        }
        // Order matters. initView needs the controller's getAlbumConfig; refreshContentState and
        // updateRetryTip need the views and retryView that initView creates.
        initPhotoListController();
        initView();
        refreshContentState();
    	registerTransferReceiver();
    	updateRetryTip();
        
        registerEventBus();
        
        MobclickAgent.onEvent(this, "click_album");
        CommonUtils.trackEventWithParams(this, "click_album", null);
        
        // The per-day event fires only when the stored date is on a different day from now, and
        // then stores now. For example, a last click at 23:50 yesterday and a visit at 00:10 today
        // fire it once; a second visit at 00:20 does not.
        Date lastClickDate = AppPreferences.getLastClickAlbumDate(this);
        Date now = new Date();
        if (!DateUtil.isSameDay(now, lastClickDate)) {
            MobclickAgent.onEvent(this, "click_album_per_day");
            CommonUtils.trackEventWithParams(this, "click_album_per_day", null);
            AppPreferences.setLastClickAlbumDate(this, now);
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Upload-menu state is written before super so it is in the bundle that
        // restoreInstanceState reads back in onCreate.
        uploadMenu.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private boolean isInvalidAlbumId(long albumId) {
        // The id is invalid when it is not positive (the missing-extra default of -1 included),
        // when no album is held, or when it differs from the held album's id. For example, extra
        // 42 with an AppState album of id 42 is valid, and 41 is not.
        return albumId <= 0 || album == null || albumId != album.albumId;
    }

    /**
     * Wires the loader's selection flags and both callbacks, then prepares the first request: page
     * 1, type 1, page size 8. reloadAlbum later resets the same query object to these values.
     */
    private void initPhotoListController() {
        photoListController = new AlbumPicLoader(this);
        photoListController.setSelectedState(choosePicMode);
        photoListController.setAllSelected(multiSelection);
        photoListController.setActionListener(photoListCallback);
        photoListController.setResultCallback(photoItemListener);
        pictureQuery = new PhotoQuery();
        pictureQuery.albumId = album.albumId;
        pictureQuery.photoType = 1;
        pictureQuery.pageNum = 1;
        pictureQuery.pageSize = pageSize;
    }

    private void initView() {
        titleBar = new HeaderBar(this);
        // A long album name stays on one line, and the menu button gets the icon the shared
        // header leaves to each screen.
        titleBar.hTitle.setSingleLine();
        titleBar.hTitle.setEllipsize(TextUtils.TruncateAt.END);
        titleBar.hRight.setImageResource(R.drawable.header_more_selector);

        // Shows the transfer status known at creation, if any; later changes arrive through
        // mTransferStatusChangeBroadcastReceiver.
        TransferStatusBean status = TransferService2.getTransferStatus(false);
        if (status != null) {
        	titleBar.setTransferStatus(status);
        }
        
        selectionBar = new RightTopMenu(this);
        selectionBar.setActionListener(selectionBarListener);
        emptyTipsView = findViewById(R.id.layout_album_empty_tips);
        bottomBar = findViewById(R.id.layout_album_bottom_bar);

        downloadText = (TextView) findViewById(R.id.tv_pic_op_downpic);
        moveText = (TextView) findViewById(R.id.tv_pic_op_move_pic);
        setCoverText = (TextView) findViewById(R.id.tv_pic_op_set_cover);
        moreText = (TextView) findViewById(R.id.tv_pic_op_more);

        downloadIcon = (ImageView) findViewById(R.id.iv_pic_op_downpic);
        moveIcon = (ImageView) findViewById(R.id.iv_pic_op_move_pic);
        setCoverIcon = (ImageView) findViewById(R.id.iv_pic_op_set_cover);
        moreIcon = (ImageView) findViewById(R.id.iv_pic_op_more);

        downloadText.setText(R.string.download_to_local);
        downloadIcon.setImageResource(R.drawable.file_down_selector);
        downloadButtonLayout = findViewById(R.id.ll_pic_op_downpic);
        moveButtonLayout = findViewById(R.id.ll_pic_op_move_pic);
        setCoverLayout = findViewById(R.id.ll_pic_op_set_cover);
        moreButtonLayout = findViewById(R.id.ll_pic_op_more);

        picListView = (PinnedSectionListView) findViewById(R.id.pic_list_view);
        // The controller's album config serves both as the adapter's worker and as the item click
        // listener (see setOnItemClickListener below), so taps on list items go to the controller,
        // which reports them through photoItemListener.
        photoAdapter = new ListWorkerAdapter(photoListController.getAlbumConfig());
        picListView.setPullLoadEnable(true);
        picListView.setRefreshTimeVisibility(View.GONE);
        picListView.setAdapter(photoAdapter);
        picListView.setPullLoadEnable(false);
        // Pull-to-refresh reloads the album without forcing it; pull-to-load fetches the next page
        // through loadNextPage.
        picListView.setXListViewListener(new XListView.RefreshListener() {

            @Override
            public void onRefresh() {
                reloadAlbum(false);
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        picListView.setOnItemClickListener(photoListController.getAlbumConfig());
        // Scroll events move the upload button through UploadButtonScrollListener.
        picListView.addObserver(new UploadButtonScrollListener());

        retryView = new AlbumRetryView(this, findViewById(R.id.retry_layout), album.albumId);
        refreshView = new AlbumRefreshView(this, findViewById(R.id.refresh_layout), album.albumId);

        uploadButton = (ImageView)findViewById(R.id.upload_btn);
        uploadButton.setOnClickListener(mOnClickListener);
        // One-shot listener: after the first layout it records the button's resting and hidden Y
        // and then removes itself. It uses the removal method available on the running API level,
        // with the older, deprecated name below Jelly Bean.
        uploadButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                uploadBtnOriginalY = uploadButton.getY();
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) uploadButton.getLayoutParams();
                uploadBtnTargetY = uploadButton.getY() + uploadButton.getHeight() + marginParams.bottomMargin;

                Logger2.verbose("UploadButtonAnimation", "mUploadBtnOriginalY-->" + uploadBtnOriginalY
                        + ", mUploadBtnTargetY-->" + uploadBtnTargetY);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    uploadButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }else{
                    uploadButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        mErrorLayout = (LinearLayout) findViewById(R.id.service_error_layout);
        mFeedingBackBtn = (TextView) findViewById(R.id.feeding_back);
        mRefreshBtn = (TextView) findViewById(R.id.refresh_btn);
        mFeedingBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(AlbumPicsActivity.this);
            }
        });
        // The service-error refresh button forces a reload, unlike pull-to-refresh.
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadAlbum(true);
            }
        });

        // error_tip_container
        errorTipContainer = findViewById(R.id.error_tip_container);
        // Feedback banner shown for service errors while photos are still listed. Tapping it opens
        // the feedback page and hides it; the close button only hides it.
        TextView textView = (TextView) errorTipContainer.findViewById(R.id.error_tip_tv);
        textView.setText("图片刷不出来？点击反馈>");
        errorTipContainer.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        errorTipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(AlbumPicsActivity.this);
                hideErrorLayout();
            }
        });
        errorTipContainer.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorLayout();
            }
        });

        // In picker mode the upload button stays hidden from the start.
        if (choosePicMode) {
            hideUploadButton();
        }
    }

    /**
     * Chooses the first state from album.count alone, before any data loads. A non-empty album
     * shows the list and starts its refresh at header height; an empty one shows the empty prompt.
     * Selection mode is entered only when picking from a non-empty album.
     */
    private void refreshContentState() {
        if (album.count > 0) {
            updateListHeadHeight();
            updateListState(true, false, null);
        } else {
            updateListState(false, false, null);
        }

        if (choosePicMode && album.count > 0) {
            enterSelectionMode();
        } else {
            exitSelectionMode();
        }
    }

    /**
     * Restarts the list's refresh using the standard header height. It is called after edits such
     * as delete, move, shoot-time change and viewer changes.
     */
    private void updateListHeadHeight() {
        int headHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_head_height);
        picListView.startRefresh(headHeight);
    }

    /**
     * The failed-upload retry tip is loaded only outside picker mode.
     */
    private void updateRetryTip() {
        if (!choosePicMode) {
            retryView.loadFailedFiles();
        }
    }
    
    /**
     * Listens on the local broadcast manager for transfer-status updates. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    private void registerTransferReceiver () {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn21.ecloud.action.UPDATE_TRANSFER_STATUS");
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        LocalBroadcastManager.getInstance(this).registerReceiver(mTransferStatusChangeBroadcastReceiver, intentFilter);
    }

    private void unregisterTransferReceiver () {
    	LocalBroadcastManager.getInstance(this).unregisterReceiver(mTransferStatusChangeBroadcastReceiver);
    }
    
    private BroadcastReceiver mTransferStatusChangeBroadcastReceiver = new BroadcastReceiver() {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		try {
    			// Home-space statuses are ignored, so the header only reflects the other space.
    			// Any exception from reading the extra is caught and printed inside the receiver.
    			TransferStatusBean status = (TransferStatusBean)intent.getSerializableExtra("transferStatus");
        		if (status != null && !status.isHomeSpace()) {
        			titleBar.setTransferStatus(status);
        		}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    };

    /**
     * ui操作需要当前activity实现
     */
    private View.OnClickListener mOnClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            // Dispatches header and upload-button clicks by view id. The right menu frame passes
            // whether the list is visible when showing the top menu. The right text button either
            // confirms a pick or toggles select-all.
            switch (v.getId()) {
                case R.id.head_left:
                    finish();
                    break;

                case R.id.head_left_tv:
                    if (!choosePicMode) {
                        exitSelectionMode();
                    } else {
                        finish();
                    }
                    break;

                case R.id.head_transfer_rlyt:
                case R.id.enter_transfer_rlyt:
                    Intent intent = new Intent(AlbumPicsActivity.this, TransportActivityV2.class);
                    startActivity(intent);
                    break;
                case R.id.head_right_flyt:
                    selectionBar.show(picListView.getVisibility() == View.VISIBLE, titleBar.rightFrame);
                    break;

                case R.id.head_right_tv:
                    if (choosePicMode) {
                        List<PhotoFile> list = photoListController.getPhotos();

                        // Confirming with nothing selected only shows a toast; the screen stays
                        // open.
                        if (list.isEmpty()) {
                            CommonUtils.showToast(AlbumPicsActivity.this, "您还没有选择图片哦");
                            return;
                        }

                        Intent result = new Intent();
                        result.putParcelableArrayListExtra("picList", (ArrayList<PhotoFile>) list);
                        setResult(RESULT_OK, result);
                        finish();
                    } else {
                        // Toggles select-all. If the cache reports everything selected it calls
                        // setMultiMode(false), otherwise setMultiMode(true); refreshSelectionState
                        // then updates the title count and the label.
                        if (photoListController.getPhotoCache().isAllSelected()) {
                            photoListController.setMultiMode(false);
                        } else {
                            photoListController.setMultiMode(true);
                        }

                        refreshSelectionState();
                    }
                    break;
                case R.id.upload_btn:
                    showUploadMenu();
                    break;
            }
        }
    };

    // 多选模式的下载事件
    private View.OnClickListener downloadClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            downloadSelected(photoListController.getPhotos());
        }
    };

    // 多选模式的移动事件
    private View.OnClickListener moveClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            moveSelected(photoListController.getPhotos());
        }
    };

    // 多选模式的删除事件
    private View.OnClickListener deleteClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            confirmDelete(photoListController.getPhotos());
        }
    };

    // 单选模式的设置封面点击事件
    private View.OnClickListener setCoverClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            // Uses the first selected photo. This listener is bound only in the two
            // refreshSelectionState branches where exactly one photo is selected, so index 0
            // exists.
            setAsCover(photoListController.getPhotos().get(0));
        }
    };

    /**
     * Opens the shoot-time picker for the current selection. It is bound in the single-photo list
     * layout and in the general multi-selection layout.
     */
    private View.OnClickListener shootTimeClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            changeShootTime(photoListController.getPhotos());
        }
    };

    // 单选模式的更多点击事件
    private View.OnClickListener moreClickListener = new NoMultiClickListener() {
        @Override
        public void onNoMultiClick(View v) {
            showMoreMenu(photoListController.getPhotos());
        }
    };    

    /**
     * Swaps the header to selection controls: it hides back, transfer and menu, and shows cancel
     * and a right button labelled select-all or confirm. It resets the title to zero selected and
     * puts the controller into selected state with multi mode off. The upload button is hidden
     * while selecting.
     */
    private void enterSelectionMode() {
        titleBar.hLeft.setVisibility(View.GONE);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.rightFrame.setVisibility(View.GONE);
        titleBar.leftText.setVisibility(View.VISIBLE);
        titleBar.leftText.setText(R.string.cancle);
        titleBar.leftText.setOnClickListener(mOnClickListener);
        titleBar.rightTvLayout.setVisibility(View.VISIBLE);
        titleBar.rightText.setOnClickListener(mOnClickListener);

        if (!choosePicMode) {
            titleBar.rightText.setText(R.string.select_all);
        } else {
            titleBar.rightText.setText(R.string.confirm);
        }
        titleBar.hTitle.setText("已选0个");

        if (photoAdapter != null) {
            photoListController.setMultiMode(false);
            photoListController.setSelectedState(true);
            photoAdapter.notifyDataSetChanged();
        }
        // 选择图片时隐藏底部button
        hideUploadButton();
    }

    /**
     * Restores the normal header, whose title falls back to a default new-album name when the
     * album name is empty. It turns selected state off, hides the bottom bar, and shows the upload
     * button only when the controller's getSelectedCount is above zero.
     */
    private void exitSelectionMode() {
        titleBar.hLeft.setVisibility(View.VISIBLE);
        titleBar.hLeft.setOnClickListener(mOnClickListener);
        titleBar.transferLayout.setVisibility(View.VISIBLE);
        titleBar.transferLayout.setOnClickListener(mOnClickListener);
        titleBar.rightFrame.setVisibility(View.VISIBLE);
        titleBar.rightFrame.setOnClickListener(mOnClickListener);
        titleBar.leftText.setVisibility(View.GONE);
        titleBar.rightTvLayout.setVisibility(View.GONE);
        String albumName = album.name;
        if(TextUtils.isEmpty(albumName)){
        	albumName  = "新建相册";
        }
        titleBar.hTitle.setText(albumName);

        if (photoAdapter != null) {
            photoListController.setMultiMode(false);
            photoListController.setSelectedState(false);
            photoAdapter.notifyDataSetChanged();
        }
        bottomBar.setVisibility(View.GONE);

        if (photoListController.getSelectedCount() > 0) {
            showUploadButton();
        } else {
            hideUploadButton();
        }
    }

    /**
     * Recomputes the title count and, when multiSelection is on, the select-all label. It then
     * chooses one of four bottom-bar layouts from the selected count, the controller's page count
     * and its column count. The same three slots are relabelled and rebound each time, which is
     * why the cover slot's visibility is reset in every branch except the one that hides it.
     */
    private void refreshSelectionState() {
        List<PhotoFile> photos = photoListController.getPhotos();
        int selectedCount = photos.size();
        titleBar.hTitle.setText("已选" + selectedCount + "个");

        if (multiSelection) {
            if (photoListController.getPhotoCache().isAllSelected()) {
                titleBar.rightText.setText(R.string.unselect_all);
            } else {
                titleBar.rightText.setText(R.string.select_all);
            }
        }

        // Picker mode never shows the bottom bar.
        if (selectedCount > 0 && !choosePicMode) {
            bottomBar.setVisibility(View.VISIBLE);
            
            int totalSize = photoListController.getPageCount();
            int columnCount = photoListController.getColumnCount();
            
            // 四个button：下载、设置拍摄时间、设置封面、更多（删除、移动）
            if ((selectedCount == 1) && (columnCount == 1)) {
                downloadButtonLayout.setOnClickListener(downloadClickListener);
                moveButtonLayout.setOnClickListener(shootTimeClickListener);
                setCoverLayout.setOnClickListener(setCoverClickListener);
                setCoverLayout.setVisibility(View.VISIBLE);
                moreButtonLayout.setOnClickListener(moreClickListener);
                moveText.setText(R.string.set_pic_shoot_time);
                moveIcon.setImageResource(R.drawable.set_pic_time_selector);
                setCoverText.setText(R.string.set_cover);
                setCoverIcon.setImageResource(R.drawable.set_cover_selector);
                moreText.setText(R.string.more);
                moreIcon.setImageResource(R.drawable.file_more_selector);
            }
            // 四个button：下载、设置封面、移动到其他相册、删除
            else if ((selectedCount == 1) && (totalSize == 1)) { 
                downloadButtonLayout.setOnClickListener(downloadClickListener);
                moveButtonLayout.setOnClickListener(setCoverClickListener);
                setCoverLayout.setOnClickListener(moveClickListener);
                setCoverLayout.setVisibility(View.VISIBLE);
                moreButtonLayout.setOnClickListener(deleteClickListener);
                moveText.setText(R.string.set_cover);
                moveIcon.setImageResource(R.drawable.set_cover_selector);
                setCoverText.setText(R.string.move_to_other_album);
                setCoverIcon.setImageResource(R.drawable.move_to_other_album_selector);
                moreText.setText(R.string.delete);
                moreIcon.setImageResource(R.drawable.transfer_del_selector);
            } 
            // 三个button：下载、移动到其他相册、删除
            else if ((selectedCount > 1) &&(selectedCount == totalSize)) { 
                downloadButtonLayout.setOnClickListener(downloadClickListener);
                moveButtonLayout.setOnClickListener(moveClickListener);
                setCoverLayout.setVisibility(View.GONE);
                moreButtonLayout.setOnClickListener(deleteClickListener);
                moveText.setText(R.string.move_to_other_album);
                moveIcon.setImageResource(R.drawable.move_to_other_album_selector);
                moreText.setText(R.string.delete);
                moreIcon.setImageResource(R.drawable.transfer_del_selector);
            }else {
            	downloadButtonLayout.setOnClickListener(downloadClickListener);
                moveButtonLayout.setOnClickListener(shootTimeClickListener);
                setCoverLayout.setOnClickListener(moveClickListener);
                setCoverLayout.setVisibility(View.VISIBLE);
                moreButtonLayout.setOnClickListener(deleteClickListener);
                moveText.setText(R.string.set_pic_shoot_time);
                moveIcon.setImageResource(R.drawable.set_pic_time_selector);
                setCoverText.setText(R.string.move_to_other_album);
                setCoverIcon.setImageResource(R.drawable.move_to_other_album_selector);
                moreText.setText(R.string.delete);
                moreIcon.setImageResource(R.drawable.transfer_del_selector);
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Sets one of three states: the list, an error or reload prompt, or the empty-album prompt.
     * The error layout is hidden first, so only an ECloudResponseException failure shows it again.
     * The empty-tips view is shared by the reload and empty-album prompts, so its icon, text and
     * button listener are rewritten each time. Passing showList as true shows the upload button
     * unless picking.
     */
    private void updateListState(boolean showList, boolean refreshFail, Exception reason) {
        picListView.setVisibility(showList ? View.VISIBLE : View.GONE);
        emptyTipsView.setVisibility(showList ? View.GONE : View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        if (!showList) {
            if (refreshFail) {
                // Server response errors get the service-error layout. Any other failure, or a
                // null reason, turns the empty view into a reload prompt whose button forces a
                // reload.
                if (reason != null && reason instanceof ECloudResponseException) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    emptyTipsView.setVisibility(View.GONE);
                } else {
                    mErrorLayout.setVisibility(View.GONE);
                    emptyTipsView.setVisibility(View.VISIBLE);

                    TextView textView = ((TextView) emptyTipsView.findViewById(R.id.empty_tips));
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cloud_album_fail_tip, 0, 0);
                    textView.setText(R.string.reload_tips);

                    TextView btnOp = (TextView) emptyTipsView.findViewById(R.id.btn_op);
                    btnOp.setText(R.string.reload);
                    btnOp.setOnClickListener(new NoMultiClickListener() {
                        @Override
                        public void onNoMultiClick(View v) {
                            reloadAlbum(true);
                        }
                    });
                }
            } else {
                // An empty album hides the upload button, and the prompt's add-picture button
                // opens the upload menu instead.
                hideUploadButton();

                TextView textView = ((TextView) emptyTipsView.findViewById(R.id.empty_tips));
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.album_empty_tips, 0, 0);
                textView.setText(R.string.empty_picture_list_tips);

                TextView btnOp = (TextView) emptyTipsView.findViewById(R.id.btn_op);
                btnOp.setText(R.string.add_picture);
                btnOp.setOnClickListener(new NoMultiClickListener() {
                    @Override
                    public void onNoMultiClick(View v) {
                        showUploadMenu();
                    }
                });
            }
        } else {
            if (!choosePicMode) {
                showUploadButton();
            }
        }
    }
    
    /**
     * Resets the shared query to the first small request (type 1, size 8, page 1). force is passed
     * as the first argument of setViewState, so only explicit refresh buttons and events force the
     * load.
     */
    private void reloadAlbum(boolean force) {
        pictureQuery.photoType = 1;
        pictureQuery.pageSize = pageSize;
        pictureQuery.pageNum = 1;
        photoListController.setQuery(pictureQuery);
        photoListController.setViewState(force, false);
    }
    
    /**
     * Advances to the next 60-item page of type 0. onFailure moves pageNum back one on failure.
     * For example, page 1 loaded, pull to page 2 fails, and pageNum returns to 1, so the next pull
     * retries page 2.
     */
    private void loadNextPage() {
    	pictureQuery.photoType = 0;
    	pictureQuery.pageSize = pageSizeLoad;
        pictureQuery.pageNum += 1;
        photoListController.setQuery(pictureQuery);
        photoListController.setViewState(false, false);
    }

    private final PhotoActionListener photoListCallback = new PhotoActionListener() {
        @Override
        public void onPrepare() {
            // Before results arrive, the list is redrawn and shown or hidden by the controller's
            // getSelectedCount, and the feedback banner is cleared. Selection labels are refreshed
            // only if selection mode is active.
            photoAdapter.notifyDataSetChanged();
            updateListState(photoListController.getSelectedCount() != 0, false, null);
            hideErrorLayout();
            if (photoListController.getPhotoCache().isSelectionMode()) {
                refreshSelectionState();
            }
        }

        @Override
        public void onSuccess() {
        	// Two-stage load: a successful type-1 first page immediately requests the type-0 first
        	// page of 60, without stopping the refresh indicator. Only that second response
        	// reaches the else branch. For example: reload, then type 1 size 8 page 1 succeeds,
        	// then type 0 size 60 page 1 succeeds, then the adapter is re-set because pageNum is
        	// 1.
        	if (pictureQuery.photoType == 1 && pictureQuery.pageNum == 1) {
        		pictureQuery.photoType = 0;
        		pictureQuery.pageSize = pageSizeLoad;
        		photoListController.setQuery(pictureQuery);
        		photoListController.setViewState(false, false);
        	} else {
        		finishLoading();
        		picListView.setPullLoadEnable(photoListController.isSelected(0));
        		// A first page re-sets the adapter on the list; later pages only notify it of the
        		// appended data.
        		if (pictureQuery.pageNum == 1) {
        			picListView.setAdapter(photoAdapter);
        		} else {
        			photoAdapter.notifyDataSetChanged();
        		}
        		updateListState(photoListController.getSelectedCount() != 0, false, null);
        		hideErrorLayout();
        		refreshView.hide();
        	}
        }

        @Override
        public void onFailure(Exception failure) {
            finishLoading();
            // A failed later page rolls pageNum back so the same page is requested next time. A
            // failed first page turns pull-to-load off.
            if(pictureQuery.pageNum > 1){
				pictureQuery.pageNum--;
			} else {
				picListView.setPullLoadEnable(false);
			}
            
            // With nothing loaded, the full failure state is shown. Otherwise the loaded photos
            // stay visible, and a service error shows the feedback banner while any other failure
            // only toasts.
            if (photoListController.getSelectedCount() == 0) {
                updateListState(false, true, failure);
            } else {
                picListView.setVisibility(View.VISIBLE);
                emptyTipsView.setVisibility(View.GONE);
                mErrorLayout.setVisibility(View.GONE);
                if (failure != null && failure instanceof ECloudResponseException) {
                    showErrorLayout();
                } else {
                    hideErrorLayout();
                    CommonUtils.showToast(AlbumPicsActivity.this, "加载失败");
                }
            }
            refreshView.hide();
        }

        @Override
        public void onException(Exception e) {
            // Same banner-or-toast choice as onFailure, but refresh indicators, page number and
            // list visibility are left as they are.
            if (e != null && e instanceof ECloudResponseException) {
                showErrorLayout();
            } else {
                hideErrorLayout();
                CommonUtils.showToast(AlbumPicsActivity.this, "加载失败");
            }
        }
    };

    /**
     * Stops both the pull-to-refresh and load-more indicators.
     */
    private void finishLoading() {
        picListView.stopRefresh();
        picListView.stopLoadMore();
    }

    /**
     * Download all the selected items
     */
    private void downloadSelected(List<PhotoFile> photos) {
    	// The target folder is the user cache path for type 1, taken from the first file after its
    	// type is set to 1. That first file must exist, which holds because the download button is
    	// only reachable while the bottom bar shows at least one selection. Every file is marked
    	// with download type 3 before the launch. Selection mode is left, and the file count is
    	// reported.
    	List<File> files = PhotoFile.translateToFileList(photos);
        
        File mainFile = files.get(0);
        mainFile.type = 1;
        String dirPath = PathManager.getInstance().getUserCachePath(mainFile.type);
        java.io.File dir = new java.io.File(dirPath);
        if(!dir.exists()) {   
            dir.mkdirs();   
        }
        
        for (File theFile : files) {
            theFile.downloadType = 3L;
		}
        TransferLauncher.create().startDownload(
                AlbumPicsActivity.this, files, dirPath, false, null, false);
        exitSelectionMode();
        CommonUtils.showToast(AlbumPicsActivity.this, "正在下载");
        
        int fileCount = files.size();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fileCount", fileCount);
        CommonUtils.reportUserAction("DownloadCloudPhotoActivity", params);
        
    }

    /**
     * On success, the local album object takes the photo as its cover, the album is marked changed
     * and selection mode ends. On failure only a result toast is shown.
     */
    private void setAsCover(final PhotoFile photo) {
        new PhotoOperator(this).setCover(new PhotoOperator.OperationCallback() {
            @Override
            public void onSuccess(Object result) {
                showResultToast(true, "设置成功");
                album.updateCover(photo);
                albumChanged = true;
                exitSelectionMode();
            }

            @Override
            public void onFailed(Exception failure) {
                showResultToast(false, "设置失败");
            }
        }, album.albumId, photo.phFileId);
    }

    /**
     * Only selected photos whose shootTime is empty are collected, and their ids are sent with the
     * chosen time. Photos that already carry a shoot time are left out of the request.
     */
    private void changeShootTime(List<PhotoFile> photos) {
        List<PhotoFile> items = new ArrayList<PhotoFile>();
        for (PhotoFile photo : photos) {
            if (TextUtils.isEmpty(photo.shootTime)) {
                items.add(photo);
            }
        }
        final List<String> ids = PhotoFile.getIdList(items);
        
        WheelPickDialog timePicker = new WheelPickDialog(this);
        timePicker.setOnDateSelectedListener(new WheelPickDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // The chosen date is formatted with a 24-hour pattern in the device's default time
                // zone before being sent.
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String sDate = f.format(date);
                if (sDate != null) {
                    new PhotoOperator(AlbumPicsActivity.this).setPhotosInfo(new PhotoOperator.OperationCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            showResultToast(true, "设置成功");
                            exitSelectionMode();
                            updateListHeadHeight();
                        }

                        @Override
                        public void onFailed(Exception failure) {
                            showResultToast(false, "设置失败");
                        }
                    }, ids, sDate);
                }
            }
        });
        timePicker.show();
    }

    /**
     * Opens the album picker with pickType 1, the current album id and the selected file ids. The
     * result returns as REQUEST_PICK_ALBUM and is handled in onActivityResult.
     */
    private void moveSelected(List<PhotoFile> photos) {
    	ArrayList<String> fileIdList = PhotoFile.getIdList(photos);
    	
        Intent intent = new Intent(this, AlbumPickerActivity.class);
        intent.putExtra("pickType", 1);
        intent.putExtra("albumId", album.albumId);
        intent.putStringArrayListExtra("fileIdList", fileIdList);
        startActivityForResult(intent, REQUEST_PICK_ALBUM);
    }

    /**
     * Asks for confirmation with a single red confirm item. The header says removed photos can
     * still be found in the cloud album's photo list. The dialog is dismissed before the delete
     * request starts.
     */
    private void confirmDelete(final List<PhotoFile> selectedPhotos) {
    	final CloudMoreMenu dialog = new CloudMoreMenu(this, getWindow().getDecorView());
        dialog.addHeader("确认删除?\n(移除后可以在云相册照片列表中找到)", null);
        CloudMoreMenu.MenuItem item = new CloudMoreMenu.MenuItem();
        item.label = "确认";
        item.colorHex = "#f01614";
        dialog.addItem(item, new NoMultiClickListener() {
	            @Override
	            public void onNoMultiClick(View v) {
                    dialog.dismiss();
                    deleteSelected(selectedPhotos);
                }
        });
        dialog.show();
    }

    /**
     * Removes the selected ids from this album. Success marks the album changed, leaves selection
     * mode and refreshes the list; both outcomes are reported with the photo count.
     */
    private void deleteSelected(final List<PhotoFile> selectedPhotos) {
        ArrayList<String> list = PhotoFile.getIdList(selectedPhotos);
        
        new PhotoOperator(AlbumPicsActivity.this)
                .removePhotos(new PhotoOperator.OperationCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        showResultToast(true, "删除成功");
                        albumChanged = true;
                        exitSelectionMode();
                        updateListHeadHeight();
                        reportDeleteResult(selectedPhotos.size(), true);
                    }

                    @Override
                    public void onFailed(Exception failure) {
                        showResultToast(false, "删除失败");
                        reportDeleteResult(selectedPhotos.size(), false);
                    }
                }, list, album.albumId);
    }
    
    private void reportDeleteResult(int fileCount, boolean bFinished) {
    	Map<String, Object> params = new HashMap<String, Object>();
        params.put("fileCount", fileCount);
        // The result parameter is 1 for success and 0 for failure.
        params.put("result", bFinished ? 1 : 0);
        CommonUtils.reportUserAction("DeleteCloudPhotosActivity", params);
    }

    /**
     * The two items only record a choice in pendingMenuAction; the dismiss listener performs it.
     * The dialog is kept in moreDialog so the back key can close it, and the dismiss listener
     * clears that reference.
     */
    private void showMoreMenu(final List<PhotoFile> selectedPhotos) {
        final CloudMoreMenu dialog = new CloudMoreMenu(this, getWindow().getDecorView());
        CloudMoreMenu.MenuItem moveEntry = new CloudMoreMenu.MenuItem();
        moveEntry.label = "移至其它相册";
        dialog.addItem(moveEntry, new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                pendingMenuAction = 1;
            }
        });

        CloudMoreMenu.MenuItem deleteEntry = new CloudMoreMenu.MenuItem();
        deleteEntry.label = "删除";
        dialog.addItem(deleteEntry, new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                pendingMenuAction = 2;
            }
        });
        // 菜单关闭后再执行所选操作
        dialog.setDismissListener(new CloudMoreMenu.OnMenuDismissListener() {
            @Override
            public void onDismiss() {
                if (pendingMenuAction == 1) {
                    moveSelected(selectedPhotos);
                } else if (pendingMenuAction == 2) {
                    confirmDelete(selectedPhotos);
                }
                pendingMenuAction = 0;
                moreDialog = null;
            }
        });
        dialog.show();
        moreDialog = dialog;
    }

    private void showResultToast(boolean succeed, String action) {
    	ToastDialog dlg = new ToastDialog(AlbumPicsActivity.this);
        dlg.showResult(succeed, action);
        dlg.show();
    }

    private PhotoListView.PhotoResultCallback photoItemListener = new PhotoListView.PhotoResultCallback() {
        @Override
        public void onResult(Object photoFile) {
            // A date-group header tap toggles the whole group: if every item in the group is
            // selected it clears them, otherwise it selects them all. For example, a group with 2
            // of 5 selected becomes 5 of 5. In single-selection mode such taps are ignored.
            if (photoListController.getPhotoCache().isSelectionMode()) {
            	if(!multiSelection) {
            		return; // multi selection not allowed
            	}
                int groupId = ((PhotoGroupAdapter.DateGroup) photoFile).groupId;
                photoListController.getPhotoCache().setGroupSelected(groupId, !photoListController.getPhotoCache().isGroupAllSelected(groupId));
                refreshSelectionState();
            }
        }

        @Override
        public void onItemChanged(Object photoFile, int filteredId) {
            // In selection mode a tap flips the item's selection. In single-selection mode,
            // selecting a not-yet-selected item first calls setMultiMode(false) when getTotalCount
            // is above zero.
            if (photoListController.getPhotoCache().isSelectionMode()) {
                boolean selected = photoListController.getPhotoCache().isSelected(filteredId);
                if (!multiSelection) {
                	if (photoListController.getTotalCount() > 0 && !selected) {
                		photoListController.setMultiMode(false);
                	}
                }
                photoListController.getPhotoCache().setItemSelected(filteredId, !selected);
                refreshSelectionState();
            } else {
            	// Outside selection mode a tap opens the picture viewer. The file list is stored
            	// on the application object under the same key passed as imageListKey, and
            	// filteredId becomes the starting index. The result returns as
            	// REQUEST_DISPLAY_PIC.
            	Intent intent = new Intent(AlbumPicsActivity.this, DisplayBigPicActivity.class);
        		intent.putExtra("album_from_cloud_gallery", true);
        		intent.putExtra("albumId", album.albumId);
        		intent.putExtra("imageListKey", "albumPic");
        		List<File> files = PhotoFile.translateToFileList(photoListController.getSelectedPhotos());
        		ApplicationEx app = (ApplicationEx) getApplication();
        		app.putExtra("albumPic", files);
        		intent.putExtra("activeImageIndex", filteredId);
        		startActivityForResult(intent, REQUEST_DISPLAY_PIC);
            }
        }

        @Override
        public void onError(Exception failure) {
        }
    };

    /**
     * Top-right menu actions: the select entry enters selection mode, and the settings entry opens
     * album settings with the album id under "AlbumInfo", to be answered through
     * REQUEST_ALBUM_SETTING.
     */
    private RightTopMenu.MenuActionListener selectionBarListener = new RightTopMenu.MenuActionListener() {
        @Override
        public void onSelectClick() {
            enterSelectionMode();
            selectionBar.dismiss();
        }

        @Override
        public void onSettingsClick() {
            selectionBar.dismiss();
            Intent intent = new Intent(AlbumPicsActivity.this, AlbumSettingActivity.class);
            intent.putExtra("AlbumInfo", album.albumId);
            startActivityForResult(intent, REQUEST_ALBUM_SETTING);
        }
    };

    /**
     * Registration and unregistration use the same picker-mode condition, so picker instances
     * receive none of the event-bus subscriptions below.
     */
    private void registerEventBus() {
        if (!choosePicMode) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (!choosePicMode) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Events have the form action, a colon, then an album id, and apply only to this album. For
     * example, with album 42, "refreshList:42" forces a reload and "showRetryTip:7" is ignored.
     * The digit check runs before Long.valueOf. Strings that split into more than two parts are
     * ignored.
     */
    @Subscriber (mode = ThreadMode.MAIN, tag = "AlbumPics")
    public void onRelatePicToAlbum(String event) {
    	if (this.isFinishing() || null == event || !event.contains(":")) {
    		return;
    	}

    	String[] params = event.split(":");
		if (2 == params.length
				&& TextUtils.isDigitsOnly(params[1])
				&& album.albumId == Long.valueOf(params[1])) {
			if ("showRefreshTip".equals(params[0])) {
				if (!choosePicMode) {
					refreshView.show();
				}
			} else if ("showRetryTip".equals(params[0])) {
				updateRetryTip();
			} else if ("refreshList".equals(params[0])) {
				if (!choosePicMode) {
					reloadAlbum(true);
				}
			}
		}
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // The refresh event is posted only when the activity is actually finishing and something
        // changed, not on every pause.
        if (isFinishing() && albumChanged) {
            EventBus.getDefault().post("refresh", "albumList");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		unregisterTransferReceiver();
		unregisterEventBus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When settings report the album deleted, the flag is cleared because the refresh is
        // posted here directly, and then the screen finishes. An update result re-reads the title
        // from the shared album object and marks it changed.
        if (requestCode == REQUEST_ALBUM_SETTING && resultCode == RESULT_OK && data != null) {
            if ("delete".equals(data.getStringExtra("AlbumInfo"))) {
                albumChanged = false;
                EventBus.getDefault().post("refresh", "albumList");
                finish();
                return;
            } else if ("update".equals(data.getStringExtra("AlbumInfo"))) {
                titleBar.hTitle.setText(album.name);
                albumChanged = true;
            }
        } else if (requestCode == REQUEST_PICK_ALBUM && resultCode == RESULT_OK) {
            albumChanged = true;
            exitSelectionMode();
            updateListHeadHeight();
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            albumChanged = true;
            updateListState(true, false, null);
            exitSelectionMode();
            updateListHeadHeight();
        } else if (requestCode == REQUEST_DISPLAY_PIC && data != null) {
        	boolean needRefresh = data.getBooleanExtra("needRefresh", false);
        	if (needRefresh) {
        		albumChanged = true;
        		updateListHeadHeight();
        	}
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: the more menu first, then selection mode (outside picker
        // mode), then any visible upload fragment. Only after those does the activity handle back
        // normally.
        if (moreDialog != null && moreDialog.isShowing()) {
            moreDialog.dismiss();
            moreDialog = null;
        } else if (!choosePicMode
                && photoListController.getPhotoCache().isSelectionMode()) {
            exitSelectionMode();
        } else if (uploadMenu.hasVisibleUploadFragment()) {
            uploadMenu.refreshVisibleFragments();
        } else {
            super.onBackPressed();
        }
    }

    private void showUploadMenu() {
        // The query aims uploads at this album with file type 4 outside the home space. folderName
        // is set to this class's name, which is the value hideUploadMenu and confirmUpload compare
        // against, so those events affect only this screen.
        AlbumFileQuery query = new AlbumFileQuery();
        query.thumbUrl = "云相册/相册/" + album.name;
        query.album = album;
        query.albumId = album.albumId;
        query.isHomeSpace = false;
        query.fileType = 4;
        query.folderName = getClass().getName();
        uploadMenu.showUploadFragment(query, R.id.upload_content_frame);
    }

    @Subscriber(tag = "hideUploadMenu")
    public void hideUploadMenu(String objClassName) {
        // Closes the upload fragments only when the event names this class.
        if (getClass().getName().equals(objClassName)) {
            uploadMenu.hideAllUploadFragments();
        }
    }

    @Subscriber(tag = "confirmUpload")
    public void confirmUpload(FileTransferHelper.UploadInfo info) {
        // A confirmed upload for this screen shows the transfer header, schedules its shrink-away
        // after 2000 ms and marks the album changed.
        if (getClass().getName().equals(info.path)) {
        	showTransferHeader(info.uploadCount);
        	mHandler.postDelayed(mAnimationRunnable, 2000);
        	albumChanged = true;
        }
    }
    
    /*
	 * 当上传确定的时候，显示上传时的头部信息，2s后动画消失
	 */
    private void showTransferHeader(int uploadCount) {
    	// The header view is inflated once and reused. Any running animation is cleared and the
    	// view is detached from its old parent before being re-added, so repeated confirmations
    	// show a single header. The count text is updated only for positive counts.
    	if (mTransferHeaderView == null) {
    		mTransferHeaderView = getLayoutInflater().inflate(R.layout.transfer_header, null);
    		mTransferHeaderView.findViewById(R.id.enter_transfer_rlyt).setOnClickListener(mOnClickListener);
    	}
    	TextView textLayout = (TextView) mTransferHeaderView.findViewById(R.id.transfer_header_txt);
    	if (textLayout != null && uploadCount > 0) {
    		textLayout.setText(String.valueOf(uploadCount) + "个文件正在上传...");
    	}
    	// The header spans the full width at the standard head height.
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.head_height));
    	// The top margin equals the status bar height, so the header sits just below the status
    	// bar on the decor view.
    	params.topMargin = CommonUtils.getStatusBarHeight(this);
    	mTransferHeaderView.clearAnimation();
    	ViewGroup oldParent = (ViewGroup) mTransferHeaderView.getParent();
    	if (oldParent != null) {
    		oldParent.removeView(mTransferHeaderView);
    	}
    	((FrameLayout)getWindow().getDecorView()).addView(mTransferHeaderView, params);
    }
    
    private Runnable mAnimationRunnable = new Runnable() {
		@Override
		public void run() {
			hideTransferHeader();
		}
	};
    
    /*
	 * 当上传确定的2s后，上传提示头部开始隐藏，动画执行时间为500ms
	 */
	private void hideTransferHeader() {
		// Nothing is animated once the activity is finishing.
		if (this.isFinishing()) {
			return;
		}
		
		int[] location = getTransferIconLocation();
		int tarX = location[0], tarY = location[1];
		
		// Shrinks the header to 5% width and 40% height around an absolute pivot: x is the
		// transfer icon's x plus 10% of the screen width, and y is the icon's y minus half of it.
		// For example, an icon at (900, 80) on a 1080-wide screen gives a pivot of (1008, 40).
		ScaleAnimation animation = new ScaleAnimation(1f, 0.05f, 1f, 0.4f, Animation.ABSOLUTE, 
				(int)(tarX + AppState.screenWidth * 0.1), Animation.ABSOLUTE, tarY - (tarY / 2));
		animation.setDuration(500);
		// fillAfter keeps the shrunken frame until the view is removed. The removal is posted to
		// run after the end callback returns.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup)getWindow().getDecorView()).removeView(mTransferHeaderView);
					}
				});
			}
		});
		mTransferHeaderView.startAnimation(animation);
	}

    private void showUploadButton() {
        uploadButton.setVisibility(View.VISIBLE);
    }

    private void hideUploadButton() {
        // INVISIBLE rather than GONE keeps the button's layout position, so the Y values measured
        // for the scroll animation stay valid.
        uploadButton.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 获取传输按钮位置
     */
    public int[] getTransferIconLocation() {
    	int[] location = new int[2];
    	titleBar.transferLayout.getLocationOnScreen(location);
    	return location;
    }

    private void showErrorLayout() {
        errorTipContainer.setVisibility(View.VISIBLE);
    }

    private void hideErrorLayout() {
        errorTipContainer.setVisibility(View.GONE);
    }
    
    /**
     * Scroll deltas move the upload button between its measured resting and hidden Y. A change of
     * scroll direction animates it fully to one edge. Both positions are -1 until the first layout
     * has recorded them.
     */
    class UploadButtonScrollListener implements ScrollListener {
        @Override
        public void onScrolled(float delta) {
            UploadButtonAnimator.moveByOffset(uploadButton, uploadBtnOriginalY, uploadBtnTargetY, delta);
        }

        @Override
        public void onDirectionChanged(ScrollListener.ScrollDirection direction) {
            UploadButtonAnimator.animateToEdge(uploadButton, uploadBtnOriginalY, uploadBtnTargetY, direction);
        }
    }
}
