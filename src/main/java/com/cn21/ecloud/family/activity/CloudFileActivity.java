/*
 * Hosts a FileListContainerFragment that browses a cloud folder in the personal or family space,
 * as selected by request_param, and keeps the activity's header, footer and upload button in step
 * with it. onCreate reads the intent extras and builds the header and upload button. It then
 * creates the fragment, or finds it again by tag, and subscribes to its path stack, selection mode
 * and scroll events. Path changes refresh the title and the header's right slot. Selection modes
 * swap the header and footer views. Scrolling slides the upload button between two Y positions
 * that are measured after the first layout. Tapping the button opens an upload menu through
 * UploadFragmentSwitcher. The EventBus tags hideUploadMenu and confirmUpload, filtered by this
 * class's name, close that menu or show an "uploading" banner that shrinks toward the transfer
 * icon after 2 s. A local broadcast receiver keeps the header's transfer status in step for the
 * matching space.
 */
package com.cn21.ecloud.family.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.TransferStatusBean;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.base.ScrollListener;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.SelectionModeObserver.ItemMode;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.TransferService2;
import com.cn21.ecloud.filemanage.api.AlbumFileQuery;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.ui.FileListContainerFragment;
import com.cn21.ecloud.support.FamilyDataLoader;
import com.cn21.ecloud.support.FileTransferHelper.UploadInfo;
import com.cn21.ecloud.support.UploadFragmentSwitcher;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.uploadMenu.UploadButtonAnimator;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.PathStack;
import com.cn21.ecloud.utils.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudFileActivity extends BaseActivity {
    private UploadFragmentSwitcher uploadMenuManager;
    private FileListContainerFragment currentFragment;
    private HeaderBar headerViews;
    private Folder folder;
    private FileListQuery requestParam;
    private boolean isFromPrivateZone;
    /**
     * When true, the header's transfer entry is made visible in initView, and the flag is also
     * forwarded to the fragment.
     */
    public boolean isFromBackup;
    private Handler mHandler;
    private View mTransferHeaderView;
    private FrameLayout mFooterContainer;

    /**
     * True only for the home-space request whose folderId equals FamilySessionManager's
     * getSessionTime value. It gates the family data load and the extra EventBus registration.
     */
    private boolean isFamilyRoot = false;
    /**
     * Any nonzero value hides the upload button.
     */
    private int fromShare = 0;

    private ImageView uploadButton;
    /**
     * Both stay -1 until the first layout measures them. restoreUploadButtonY relies on this and
     * acts only for positive values.
     */
    private float uploadBtnOriginalY = -1;
    private float uploadBtnTargetY = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_file_activity);
        readIntentExtras(getIntent());
        initFamilyRootFlag();
        initView();
        loadContentFragment(R.id.content_container);
        mHandler = new Handler();
        uploadMenuManager = new UploadFragmentSwitcher(this);
        // Receives null on a first creation and the saved bundle after recreation, pairing with
        // onSaveInstanceState.
        uploadMenuManager.restoreInstanceState(savedInstanceState);

        registerTransferReceiver();
        // This unconditional registration is undone by the unconditional unregister in onDestroy.
        // The family-only registration just below is mirrored by unregisterEventBusIfFamily.
        EventBus.getDefault().register(this);

        loadFamilyData();
        registerEventBusIfFamily();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        uploadMenuManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterTransferReceiver();
        unregisterEventBusIfFamily();

        if (isFromPrivateZone) {
            Map<String, Object> content = new HashMap<String, Object>();
            content.put("moduleCode", "privateSpace");
            content.put("stayTime", getStayTime());
            CommonUtils.reportUserAction("firstLevelModuleUse", content);
        }

        EventBus.getDefault().unregister(this);
        // Drops any pending banner-hide runnable so it cannot run after destruction. The handler
        // is then cleared.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    private void readIntentExtras(Intent intent) {
        if (intent == null)
            return;
        folder = (Folder) intent.getSerializableExtra("folder");
        requestParam = (FileListQuery) intent.getSerializableExtra("request_param");
        // The key strings must match those loadContentFragment writes into the fragment's
        // arguments, including "isFromPrivateZoon" as spelled.
        isFromPrivateZone = intent.getBooleanExtra("isFromPrivateZoon", false);
        fromShare = intent.getIntExtra("from_share", 0);
        isFromBackup = intent.getBooleanExtra("isFromBackup", false);
    }

    private void initFamilyRootFlag() {
        isFamilyRoot = requestParam != null && requestParam.isHomeSpace
                && requestParam.folderId == FamilySessionManager.getInstance().getSessionTime();
    }

    private void initView() {
        headerViews = new HeaderBar(this);
        headerViews.hLeftRlyt.setOnClickListener(mOnClickListener);
        headerViews.transferLayout.setOnClickListener(mOnClickListener);
        if (isFromBackup) {
            headerViews.transferLayout.setVisibility(View.VISIBLE);
        }

        mFooterContainer = (FrameLayout) findViewById(R.id.footer_container);

        // Fires once after the first layout, when the transfer icon has a screen position. It
        // hands that position to the fragment through setSelectedIds, then removes itself.
        headerViews.rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(currentFragment != null && currentFragment instanceof FileListContainerFragment) {
                    FileListContainerFragment fl = currentFragment;
                    fl.setSelectedIds(getTransferIconLocation());
                }
                headerViews.rootContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        uploadButton = (ImageView) findViewById(R.id.upload_btn);
        uploadButton.setOnClickListener(mOnClickListener);
        // 来自分享时，不允许上传文件
        if (fromShare != 0)
            uploadButton.setVisibility(View.GONE);
        // Seeds the header with the last known status for this space before any broadcast arrives.
        TransferStatusBean transferStatusBean = TransferService2.getTransferStatus(requestParam != null && requestParam.isHomeSpace);
        if (transferStatusBean != null) {
            updateTransferStatus(transferStatusBean);
        }

        uploadButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // originalY is the laid-out position. targetY sits below it by the button's height
                // plus its bottom margin, which pushes the button just out of view. Example: Y
                // 1500, height 150, margin 48 gives a target of 1698.
                uploadBtnOriginalY = uploadButton.getY();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) uploadButton.getLayoutParams();
                uploadBtnTargetY = uploadButton.getY() + uploadButton.getHeight() + layoutParams.bottomMargin;
                Logger2.verbose("UploadButtonAnimation", "mUploadBtnOriginalY-->" + uploadBtnOriginalY
                        + ", mUploadBtnTargetY-->" + uploadBtnTargetY);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    uploadButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    uploadButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    private void loadContentFragment(int id) {
        String tag = getFragmentTag();
        boolean shouldInit = false;
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);

        // After recreation the fragment manager already holds the fragment under this tag. Only a
        // new fragment gets arguments and is added, but the listeners below are attached every
        // time because this activity instance is new.
        if (fragment == null) {
            shouldInit = true;
            fragment = new FileListContainerFragment();

            Bundle bundle = new Bundle();
            bundle.putSerializable("folder", folder);
            bundle.putSerializable("request_param", requestParam);
            bundle.putBoolean("isFromPrivateZoon", isFromPrivateZone);
            bundle.putInt("from_share", fromShare);
            bundle.putBoolean("isFromBackup", isFromBackup);

            fragment.setArguments(bundle);
        }

        currentFragment = (FileListContainerFragment) fragment;

        PathStack pathHistory = currentFragment.getPathHistory();
        if (pathHistory != null) {
            pathHistory.addListener(new PathStack.StackListener() {
                @Override
                public void onStackChanged(PathStack stack) {
                    setHeaderTitle(stack.peekName());
                    updateBottomBar();
                    // An empty stack leaves the button where it is. Otherwise the button slides
                    // back to its original Y after each folder change.
                    if (stack.size() != 0) {
                        restoreUploadButtonY();
                    }
                }
            });
        }

        currentFragment.addObserver(new SelectionModeObserver() {
            @Override
            public void onModeChanged(ItemMode mode) {
                // SELECTED and NO_SELECT change only the footer, mapped to EDIT and NORMAL. Every
                // other mode updates both the header and the footer.
                if (mode == ItemMode.SELECTED) {
                    updateFooterForState(ItemMode.EDIT);
                } else if (mode == ItemMode.NO_SELECT) {
                    updateFooterForState(ItemMode.NORMAL);
                } else {
                    updateHeaderForState(mode);
                    updateFooterForState(mode);
                }
            }
        });

        currentFragment.addScrollListener(new ScrollListener() {
            @Override
            public void onScrolled(float offset) {
                UploadButtonAnimator.moveByOffset(uploadButton, uploadBtnOriginalY, uploadBtnTargetY, offset);
            }

            @Override
            public void onDirectionChanged(ScrollDirection direction) {
                UploadButtonAnimator.animateToEdge(uploadButton, uploadBtnOriginalY, uploadBtnTargetY, direction);
            }
        });

        if (shouldInit) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(id, currentFragment, tag);
            ft.commit();
        }
    }

    private ViewFactory getFragmentSelectionView() {
        if (currentFragment != null)
            return currentFragment.getDataSource();
        return null;
    }

    /**
     * EDIT hides the default header menu and overlays a new selection view across the header's
     * root container. This happens only when the data source supplies one.
     */
    private void updateHeaderForState(ItemMode mode) {
        ViewFactory viewFactory = getFragmentSelectionView();
        View selectionView = null;
        if (viewFactory != null) {
            selectionView = viewFactory.createFooterView(getLayoutInflater(), headerViews.rootContainer);
        }
        switch (mode) {
        case EDIT:
            if (selectionView != null) {
                headerViews.defaultMenu.setVisibility(View.GONE);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                headerViews.rootContainer.addView(selectionView, params);
            }
            break;

        case NORMAL:
            headerViews.defaultMenu.setVisibility(View.VISIBLE);
            if (selectionView != null) {
                headerViews.rootContainer.removeView(selectionView);
            }
            break;
        default:
            break;
        }
    }

    private void updateFooterForState(ItemMode mode) {
        ViewFactory viewFactory = getFragmentSelectionView();
        View selectionView = null;
        if (viewFactory != null) {
            selectionView = viewFactory.createEmptyView(getLayoutInflater(), mFooterContainer);
        }
        // The footer is cleared on every call. In EDIT the upload button is hidden only when a
        // selection view exists, while NORMAL always hides the footer and shows the button.
        mFooterContainer.removeAllViews();
        switch (mode) {
            case EDIT:
                if (selectionView != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    mFooterContainer.addView(selectionView, params);
                    mFooterContainer.setVisibility(View.VISIBLE);
                    uploadButton.setVisibility(View.GONE);
                }
                break;

            case NORMAL:
                mFooterContainer.setVisibility(View.GONE);
                uploadButton.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private void updateBottomBar() {
        // The right slot is reset to empty and hidden first. It becomes visible again only if the
        // data source returns a header view.
        headerViews.rightFrame.removeAllViews();
        headerViews.rightFrame.setVisibility(View.GONE);

        ViewFactory dataSource = currentFragment.getDataSource();

        if (dataSource != null) {
            View headerView = dataSource.createHeaderView(getLayoutInflater(), headerViews.rightFrame);
            if (headerView != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                headerViews.rightFrame.addView(headerView, params);
                headerViews.rightFrame.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setHeaderTitle(String title) {
        headerViews.hTitle.setText(title);
    }

    private String getFragmentTag() {
        // Joins the simple class name with the container's integer id. The same tag is used for
        // lookup and for the add.
        return getClass().getSimpleName() + R.id.content_container;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_left_rlyt:
                    back();
                    break;
                case R.id.upload_btn:
                    showUploadMenu();
                    break;
                case R.id.head_transfer_rlyt:
                case R.id.enter_transfer_rlyt:
                    Intent intent = new Intent(CloudFileActivity.this, TransportActivityV2.class);
                    // Dereferences requestParam, so this branch needs the request_param extra to
                    // have been supplied.
                    intent.putExtra("isHomeSpace", requestParam.isHomeSpace);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    private void back() {
        // The fragment gets the first chance to consume back, for example to go up a folder.
        // Otherwise MainPageActivity is started when soloActivity() is true, and this activity
        // finishes.
        if (currentFragment == null || !currentFragment.handleBackPressed()) {
            if (soloActivity()) {
                Intent intent = new Intent(CloudFileActivity.this, MainPageActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    private int[] getTransferIconLocation() {
        int[] location = new int[2];
        headerViews.transferLayout.getLocationOnScreen(location);
        return location;
    }

    private void showUploadMenu() {
        // Fills an AlbumFileQuery from the top of the path stack: the folder id goes into
        // createTime when present and the folder name into md5. Then the path goes into thumbUrl,
        // and the space id and root name go into fileSize and fileName. Family uses getSessionTime
        // with AppState.appName, and personal uses -11 with "云盘".
        PathStack pathStack = currentFragment.getPathHistory();
        AlbumFileQuery albumFileQuery = new AlbumFileQuery();
        if (pathStack.peekId() != null) {
            albumFileQuery.createTime = pathStack.peekId();
        }
        albumFileQuery.md5 = pathStack.peekName();

        Logger2.writeToFile(getClass().getName(), "showUploadMenu, folderId:" + albumFileQuery.createTime
                + ", name:" + albumFileQuery.md5, Logger2.transferLogPath);

        albumFileQuery.thumbUrl = pathStack.toPath(false);
        albumFileQuery.isHomeSpace = requestParam.isHomeSpace;
        //家庭云
        if (requestParam.isHomeSpace) {
            albumFileQuery.fileSize = FamilySessionManager.getInstance().getSessionTime();
            albumFileQuery.fileName = AppState.appName;
        } else {// 个人云
            albumFileQuery.fileSize = -11;
            albumFileQuery.fileName = "云盘";
        }
        albumFileQuery.fileType = 1;
        // This is the same string that hideUploadMenu and confirmUpload require in their events
        // before acting.
        albumFileQuery.folderName = getClass().getName();

        uploadMenuManager.showUploadFragment(albumFileQuery, R.id.upload_content_frame);
    }

    @Subscriber(tag = "hideUploadMenu")
    public void hideUploadMenu(String path) {
        if (getClass().getName().equals(path)) {
            uploadMenuManager.hideAllUploadFragments();
        }
    }

    @Subscriber(tag = "confirmUpload")
    public void confirmUpload(UploadInfo uploadInfo) {
        if (getClass().getName().equals(uploadInfo.path)) {
            showTransferHeader(uploadInfo.uploadCount);
            // 2s后隐藏消息条
            mHandler.postDelayed(mAnimationRunnable, 2000);
        }
    }

    // 每次切换文件夹 刷新打开上传按钮的位置
    private void restoreUploadButtonY() {
        if (uploadBtnOriginalY > 0) {
            uploadButton.animate().setDuration(200).y(uploadBtnOriginalY);
        }
    }

    /**
     * 显示正在上传的消息条，点击可进入传输列表
     */
    private void showTransferHeader(int uploadCount) {
        // Inflated once and reused; it is added to the decor view only while it has no parent.
        if (mTransferHeaderView == null) {
            mTransferHeaderView = getLayoutInflater().inflate(R.layout.transfer_header, null);
            mTransferHeaderView.findViewById(R.id.enter_transfer_rlyt).setOnClickListener(mOnClickListener);
        }

        TextView hintTxt = (TextView) mTransferHeaderView.findViewById(R.id.transfer_header_txt);
        // A count of zero or less leaves the previous text in place.
        if (hintTxt != null && uploadCount > 0) {
            hintTxt.setText(String.valueOf(uploadCount) + "个文件" + "正在上传...");
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.head_height));
        // The top margin equal to the status bar height places the banner just below it.
        params.topMargin = CommonUtils.getStatusBarHeight(this);
        // A banner that is still attached is only relabelled; the new params apply only when it is
        // first added.
        if (mTransferHeaderView.getParent() == null) {
            ((FrameLayout) getWindow().getDecorView()).addView(mTransferHeaderView, params);
        }
    }

    private void hideTransferHeader() {
        if (isFinishing()) {
            return;
        }
        int[] location = getTransferIconLocation();
        int locationX = location[0];
        int locationY = location[1];

        // Shrinks the banner to 5% width and 40% height around an absolute pivot. The pivot's x is
        // the icon's x plus 10% of the screen width, and its y is the icon's y minus half of it,
        // using integer division. Example: icon at (900, 61) with a screen 1080 wide gives a pivot
        // of (1008, 31).
        ScaleAnimation animation = new ScaleAnimation(1f, 0.05f, 1f, 0.4f,
                Animation.ABSOLUTE, (int) (locationX + AppState.screenWidth * 0.1),
                Animation.ABSOLUTE, locationY - locationY / 2);
        animation.setDuration(500);
        // Keeps the shrunken frame visible until the view is removed, so it does not spring back
        // to full size.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so that the removal runs after the animation callback has returned, not
                // inside it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(mTransferHeaderView);
                    }
                });
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

        });

        mTransferHeaderView.startAnimation(animation);
    }

    private Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            hideTransferHeader();
        }
    };

    private void updateTransferStatus(TransferStatusBean status) {
        headerViews.setTransferStatus(status);
    }

    private BroadcastReceiver mTransferStatusChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                TransferStatusBean transferStatusBean = (TransferStatusBean) intent.getSerializableExtra("transferStatus");
                // Applies only broadcasts for the same space as this page. Any exception, such as
                // a failed cast of the extra, is printed and ignored.
                if (transferStatusBean != null && requestParam != null && transferStatusBean.isHomeSpace() == requestParam.isHomeSpace) {
                    updateTransferStatus(transferStatusBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void registerTransferReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn21.ecloud.family.action.UPDATE_TRANSFER_STATUS");
        intentFilter.addAction("com.cn21.ecloud.action.UPDATE_TRANSFER_STATUS");
        intentFilter.setPriority(1000);
        LocalBroadcastManager.getInstance(this).registerReceiver(mTransferStatusChangeBroadcastReceiver, intentFilter);
    }

    private void unregisterTransferReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTransferStatusChangeBroadcastReceiver);
    }

    private void loadFamilyData() {
        if (isFamilyRoot) {
            FamilyDataLoader loader = new FamilyDataLoader(this);
            loader.load();
        }
    }

    private void registerEventBusIfFamily() {
        if (isFamilyRoot) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBusIfFamily() {
        if (isFamilyRoot) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscriber(tag = "exitFamily")
    private void exitFamily(boolean isExitFamily) {
        // Events reaching an activity that is already finishing are ignored.
        if (isFinishing()) {
            return;
        }
        if (isExitFamily) {
            finish();
        }
    }

    @Subscriber(tag = "updateCloudTitle")
    private void updateCloudTitle(boolean isPersonalCloud) {
        if (isFinishing()) {
            return;
        }
        if (isPersonalCloud) {
            // Any value other than true clears the title.
            headerViews.hTitle.setText("个人云盘");
        } else {
            headerViews.hTitle.setText("");
        }
    }

    @Override
    public void onBackPressed() {
        // While an upload fragment is showing, back goes to the switcher and folder navigation is
        // left alone.
        if (uploadMenuManager.hasVisibleUploadFragment()) {
            uploadMenuManager.refreshVisibleFragments();
        } else {
            back();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 66 is the camera request code used across these activities. The result is posted as a
        // bare Boolean on the default EventBus, with no tag.
        if (requestCode == 66) {
            // 将相机权限的授予结果通知订阅者
            boolean hasCameraPermission = PermissionUtils.hasPermission(this, "android.permission.CAMERA");
            EventBus.getDefault().post(hasCameraPermission);
        }
    }

}
