/*
 * Runs the photo auto-backup settings screen. Its switches read and write Settings, it lists local
 * media folders loaded on a background task, and it lists family clouds that copies can also be
 * saved to. onCreate builds the views, starts the folder load and registers a local receiver that
 * keeps the transfer-count badge current. onStart and onResume re-sync the switches from Settings,
 * and clicks write Settings and then refresh the affected views. Turning off auto-backup or the
 * Wi-Fi constraint first asks for confirmation through the bottom menu held in mBottomPopupMenu.
 * Turning auto-backup on overlays a header on the decor view that shrinks toward the transfer icon
 * two seconds later.
 */
package com.cn21.ecloud.cloudbackup.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ecloud.support.FamilyHomeTask;
import com.cn21.ecloud.analysis.bean.TransferStatusBean;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.cloudbackup.adapter.BackupFamilyAdapter;
import com.cn21.ecloud.cloudbackup.adapter.ImageAdapter;
import com.cn21.ecloud.cloudbackup.adapter.LocalFolderBean;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.AutoBackupState;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.AutoSyncManagerV2;
import com.cn21.ecloud.cloudbackup.util.LocalAlbumUtil;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.TransportActivityV2;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.TransferService2;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.AnimationEndListener;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sdk.family.netapi.bean.Family;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class BackupImagesActivity extends BaseActivity implements View.OnClickListener {
    private final static Logger LOGGER = LoggerFactory.getLogger();
    /**
     * 动画显示时间
     */
    private static final int ANIMATION_SHOW_DELAY_TIME = 2 * 1000;

    RelativeLayout cloudbackupTransferIcon;//跳转到传输列表
    RelativeLayout cloudbackupLayoutGotolook;//去看备份照片
    TextView cloudbackupImageLocation;// 信息
    ImageView cloudbackupImagesAutobackup;//开关 自动备份
    ImageView cloudbackupImageNotification; //开关 通知栏进度通知
    RelativeLayout cloudbackupLayoutManual;//敬请期待的布局
    RelativeLayout cloudbackupHeaderBack;//返回
    View videoOpenVip, cloudbackupAutoPanel;// VIP标示  控制面板
    ImageView backupVideo, permitUseMobileNetwork; //开关 是否同步视频、 允许非Wi-Fi网络
    LinearLayout cloudbackupImagesList;//要同步的文件夹
    /**
     * Holds the confirmation menu currently on screen, or null when none is shown; onBackPressed
     * checks it to decide between dismissing the menu and finishing.
     */
    CloudMoreMenu mBottomPopupMenu = null;
    /**
     * The folder-loading task most recently started by updateSelectImageList; each call replaces
     * this reference with a new task.
     */
    private LoadImageTask imageTask;
    /**
     * Replaced by the result of each finished LoadImageTask before the rows are rebuilt from it.
     */
    public List<LocalFolderBean> folderList = new ArrayList<LocalFolderBean>();

    private RelativeLayout cloudbackupLayoutAlsoSaveFamily;// 同步到家庭云 - 按钮布局
    private LinearLayout cloudbackupLayoutSelectFamily;// 选择存储的家庭云布局
    private ImageView cloudbackupImageAlsoSaveFamily;// 存储到家庭云 - 功能开关按钮
    private ImageView cloudbackupNewTag;
    private LinearLayout cloudbackupSelectFamilyList;//同步到家庭云的列表
    /**
     * Created in onCreate on the main thread; it delays the header hide and posts the header
     * removal after its animation ends.
     */
    private Handler mHandler;
    private boolean mIsFromWap = false;

    /**
     * Badge on the transfer icon; filled once in initView and again on every matching local
     * broadcast.
     */
    TextView cloudbackupTransferNumTv;

    private View mTransferHeaderView;// 传输进度条头部
    /**
     * Lets showTransferHeader add the header at most once, and stays true until the post-animation
     * removal in hideTransferHeader clears it.
     */
    private boolean mIsTransferHeaderViewShow = false;// 传输进度条是否显示

    /**
     * Reads the TransferStatusBean stored under "transferStatus". It ignores a null bean and
     * statuses that belong to the home space, and passes any other status to the shared badge
     * updater.
     */
    private BroadcastReceiver mTransferStatusChangeBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                TransferStatusBean tmpStatus = (TransferStatusBean) intent.getSerializableExtra("transferStatus");
                if (tmpStatus == null){
                    return;
                }
                //不需要显示家庭下的传输数量
                if(tmpStatus.isHomeSpace()){
                    return;
                }
                setTransferStatusMsgVisibility(cloudbackupTransferNumTv, tmpStatus);

            } catch (Exception e) {
                // Any failure, such as an extra of the wrong type, is printed and swallowed so a
                // malformed broadcast cannot crash the screen.
                e.printStackTrace();
            }
        }
    };

    /**
     * 在自动备份之后，延迟两秒隐藏提示动画
     */
    private Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag check matters because hideTransferHeader dereferences mTransferHeaderView,
            // which is null once the header has already been removed.
            if (mIsTransferHeaderViewShow) {
                hideTransferHeader();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flag shared by all instances, reset to false each time this screen is created.
        needRestartService = false;
        mIsFromWap = getIntent().getBooleanExtra("isFromWap",false);
        setContentView(R.layout.cloudbackup_activity_backup_images_2);

        // initView must run before updateSelectImageList, because the task's onPreExecute
        // immediately clears cloudbackupImagesList.
        initView();
        // 无论是否有权限都更新列表信息
        updateSelectImageList();

        // Opening from a notification (the "fromPush" extra) records an analytics event.
        if(getIntent().getBooleanExtra("fromPush",false)){
            CommonUtils.trackEventWithParams(this, "backup_notification_opend", null);
        }
        LOGGER.debug("启动并连接SyncService,oncreate()");

        mHandler = new Handler();

        // 传输状态更新广播
        registerTransferMsg();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //只有同步照片开关和自动选项开关都打开了，才显示自动备份
        updateAutoCheckbox(Settings.getAutoBackupSetting() && Settings.getAutoBackupImageSetting());
        //通知栏回显
        boolean open = Settings.getBackupImageNotifyEnabled();
        // Each switch icon is re-synced from Settings on every start, so changes made elsewhere
        // while this screen was stopped show up.
        CommonUtils.setAutoBackupIcon(cloudbackupImageNotification, open);

        // The video VIP marker is always hidden and the video switch is always shown.
        videoOpenVip.setVisibility(View.GONE);
        backupVideo.setVisibility(View.VISIBLE);

        //视频开关回显
        open = Settings.getBackupVedioSetting();
        CommonUtils.setAutoBackupIcon(backupVideo, open);
        //允许非Wi-Fi网络回显
        open = Settings.getWifiConstrainSetting();
        // The icon shows the Wi-Fi constraint setting directly, so "on" here means backups are
        // limited to Wi-Fi.
        CommonUtils.setAutoBackupIcon(permitUseMobileNetwork, open);
        //同步到家庭云开关回显
        open = Settings.getAutoSaveFamilySetting();
        // Goes through doChangeAutoSaveFamily, which also writes the setting back and, when it is
        // on, reloads the family list on every start.
        doChangeAutoSaveFamily(open);

        // 自动备份已完成时立即重新扫描
        if(AutoSyncManagerV2.getInstance().getStatus() == AutoBackupState.COMPLETED){
            // A new scan is requested only when the sync manager reports COMPLETED, so a backup
            // that is still running is left alone.
            AutoSyncManagerV2.getInstance().scanImmediately();
        }

        // Passing false shows the "new" tag only if the sync manager reports a new message.
        updateNewFunctionTag(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the onStart check, so the switch also matches Settings when returning from a
        // dialog or activity that only paused this one.
        updateAutoCheckbox(Settings.getAutoBackupSetting() && Settings.getAutoBackupImageSetting());
    }

    @Override
    public void onDestroy() {
        // 传输状态更新广播
        unregisterTransferMsg();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LOGGER.debug("按下Back按钮");
        // The first back press closes an open confirmation menu; the next one finishes the
        // activity.
        if (mBottomPopupMenu != null && mBottomPopupMenu.isShowing()) {
            dismissCloseConfirm();
        } else {
            this.finish();
        }
    }

    private void initView() {
        cloudbackupTransferIcon = (RelativeLayout) findViewById(R.id.cloudbackup_transfer);
        cloudbackupLayoutGotolook = (RelativeLayout) findViewById(R.id.goto_look_backup);
        cloudbackupImageLocation = (TextView) findViewById(R.id.cloudbackup_image_location);
        cloudbackupImagesAutobackup = (ImageView) findViewById(R.id.cloudbackup_images_autobackup);
        cloudbackupImageNotification = (ImageView) findViewById(R.id.cloudbackup_images_notification);
        cloudbackupLayoutManual = (RelativeLayout) findViewById(R.id.cloudbackup_layout_manual);
        cloudbackupHeaderBack = (RelativeLayout) findViewById(R.id.cloudbackup_back);
        cloudbackupAutoPanel = findViewById(R.id.cloudbackup_auto_panel);
        backupVideo = (ImageView) findViewById(R.id.cloudbackup_images_backupvideo);
        videoOpenVip = findViewById(R.id.cloudbackup_video_open_vip);
        permitUseMobileNetwork = (ImageView) findViewById(R.id.cloudbackup_images__permit_use_mobile_network);
        cloudbackupImagesList = (LinearLayout) findViewById(R.id.cloudbackup_select_album_list);
        cloudbackupLayoutAlsoSaveFamily = (RelativeLayout)findViewById(R.id.cloudbackup_layout_also_save_family);
        cloudbackupImageAlsoSaveFamily = (ImageView)findViewById(R.id.cloudbackup_images_also_save_family);
        cloudbackupLayoutSelectFamily = (LinearLayout)findViewById(R.id.cloudbackup_layout_select_family);
        cloudbackupSelectFamilyList  = (LinearLayout)findViewById(R.id.cloudbackup_select_family_list);
        cloudbackupNewTag = (ImageView)findViewById(R.id.cloudbackup_new_tag);

        cloudbackupHeaderBack.setOnClickListener(this);
        cloudbackupLayoutGotolook.setOnClickListener(this);
        cloudbackupImagesAutobackup.setOnClickListener(this);
        cloudbackupImageNotification.setOnClickListener(this);
        cloudbackupLayoutManual.setOnClickListener(this);
        cloudbackupTransferIcon.setOnClickListener(this);
        cloudbackupLayoutAlsoSaveFamily.setOnClickListener(this);

        backupVideo.setOnClickListener(this);
        videoOpenVip.setOnClickListener(this);
        permitUseMobileNetwork.setOnClickListener(this);

        // The device name is read once here, so a later rename appears only after the activity is
        // recreated.
        cloudbackupImageLocation.setText("2、自动备份照片至：云盘/我的图片/" + Settings.getCustomedDeviceNameSetting() + "相册");
        // 更新传输状态信息
        cloudbackupTransferNumTv = (TextView) findViewById(R.id.head_transfer_num_tv);
        // 第一次获取一下传输状态
        TransferStatusBean tmpStatus= TransferService2.getTransferStatus(false);
        if(tmpStatus != null){
            setTransferStatusMsgVisibility(cloudbackupTransferNumTv, tmpStatus);
        }
    }

    /**
     * Both branches hide the manual layout; only the switch icon and the auto panel's visibility
     * depend on isAuto.
     */
    private void updateAutoCheckbox(boolean isAuto) {
        if (isAuto) {//是自动
            CommonUtils.setAutoBackupIcon(cloudbackupImagesAutobackup, true);
            cloudbackupLayoutManual.setVisibility(View.GONE);
            cloudbackupAutoPanel.setVisibility(View.VISIBLE);
        } else {//非自动
            CommonUtils.setAutoBackupIcon(cloudbackupImagesAutobackup, false);
            cloudbackupLayoutManual.setVisibility(View.GONE);
            cloudbackupAutoPanel.setVisibility(View.GONE);
        }
    }

    /**
     * true hides the tag no matter what; false shows it only while AutoSyncManagerV2.hasNewMsg()
     * returns true.
     */
    private void updateNewFunctionTag(boolean isClose){
        if(isClose){
            cloudbackupNewTag.setVisibility(View.GONE);
        } else{
            cloudbackupNewTag.setVisibility(AutoSyncManagerV2.getInstance().hasNewMsg() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cloudbackup_back) {
            onBackPressed();
        } else if (v.getId() == R.id.cloudbackup_transfer || v.getId() == R.id.enter_transfer_rlyt){
            gotoOpenTransferUI();
        } else if (v.getId() == R.id.cloudbackup_images_autobackup) {
            // The switch counts as on only when both settings are true. For example, with
            // auto-backup true but image backup false, a tap takes the "open" branch and sets both
            // to true.
            boolean isClose = (Settings.getAutoBackupSetting()
                    && Settings.getAutoBackupImageSetting());
            if (isClose) {// 点击了关闭
                CommonUtils.trackEventWithParams(this, "manager_close_backup", null);
                onCloseAutoBackupClick();
            } else { //点击开启
                CommonUtils.trackEventWithParams(this, "manager_open_backup", null);
                // Turning on writes the settings, hides the tag, shows the header and schedules
                // mAnimationRunnable to hide it after 2000 ms.
                doChangeAutoBackupStatus(true);
                updateNewFunctionTag(true);
                // 显示传输动画
                showTransferHeader();

                mHandler.postDelayed(mAnimationRunnable, ANIMATION_SHOW_DELAY_TIME);
            }
        } else if (v.getId() == R.id.cloudbackup_images_notification) {
            //通知栏开关状态
            if (Settings.getBackupImageNotifyEnabled()) {
                // The notification switch takes effect at once, with no confirmation.
                Settings.setBackupImageNotifyEnabled(false);
                CommonUtils.setAutoBackupIcon(cloudbackupImageNotification, false);
            } else {
                Settings.setBackupImageNotifyEnabled(true);
                CommonUtils.setAutoBackupIcon(cloudbackupImageNotification, true);
            }
        } else if (v.getId() == R.id.cloudbackup_layout_manual) {
            CommonUtils.showToast(this, "敬请期待");
        } else if (v.getId() == R.id.cloudbackup_images_backupvideo) {
            //视频开关状态
            if (Settings.getBackupVedioSetting()) {
                // Changing the video setting changes what doInBackground collects, so the folder
                // list is reloaded afterward.
                CommonUtils.setAutoBackupIcon(backupVideo, false);
                Settings.changeBackupVedioSetting(false);
            } else {
                CommonUtils.setAutoBackupIcon(backupVideo, true);
                Settings.changeBackupVedioSetting(true);
            }

            updateSelectImageList();
        } else if (v.getId() == R.id.cloudbackup_images__permit_use_mobile_network) {
            //运营商开关状态
            if (Settings.getWifiConstrainSetting()) {
                // Turning the Wi-Fi constraint off asks for confirmation first; turning it on
                // applies at once.
                onCloseOnlyWifiClick();
            } else {
                doChangeOnlyWifi(true);
            }
        } else if ( v.getId() == R.id.cloudbackup_layout_also_save_family) {
            //同步到家庭云
            doChangeAutoSaveFamily(!Settings.getAutoSaveFamilySetting());

        } else if ( v.getId() == R.id.goto_look_backup) {
            //去看看
            CommonUtils.openPhotoAlbum(this);
        }
    }

    /**
     * Builds a fresh menu each time and stores it in mBottomPopupMenu. Confirm dismisses the menu
     * and then disables auto-backup; cancel only dismisses it.
     */
    private void onCloseAutoBackupClick() {
        mBottomPopupMenu = new CloudMoreMenu(this, this.getWindow().getDecorView());
        mBottomPopupMenu.addHeader("关闭后将无法自动保存新增的照片到云端", null);
        CloudMoreMenu.MenuItem item = new CloudMoreMenu.MenuItem();
        item.label = "确认关闭";
        item.colorHex = "#F01614";
        mBottomPopupMenu.addItem(item, new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                dismissCloseConfirm();
                doChangeAutoBackupStatus(false);
            }
        });
        mBottomPopupMenu.setCancelText(null, new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                dismissCloseConfirm();
            }
        });
        mBottomPopupMenu.show();
    }

    /**
     * Same confirmation flow as onCloseAutoBackupClick, but confirming turns the Wi-Fi constraint
     * off.
     */
    private void onCloseOnlyWifiClick() {
        mBottomPopupMenu = new CloudMoreMenu(this, this.getWindow().getDecorView());
        mBottomPopupMenu.addHeader("关闭后无Wi-Fi时，自动备份将使用移动网络流量", null);
        CloudMoreMenu.MenuItem item = new CloudMoreMenu.MenuItem();
        item.label = "确认关闭";
        item.colorHex = "#F01614";
        mBottomPopupMenu.addItem(item, new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                dismissCloseConfirm();
                doChangeOnlyWifi(false);
            }
        });
        mBottomPopupMenu.setCancelText(null, new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                dismissCloseConfirm();
            }
        });
        mBottomPopupMenu.show();
    }

    /**
     * Null-safe. Clearing the field makes the next back press finish the activity instead of
     * trying to dismiss a menu again.
     */
    private void dismissCloseConfirm() {
        if (mBottomPopupMenu != null){
            mBottomPopupMenu.dismiss();
            mBottomPopupMenu = null;
        }
    }

    /**
     * Both settings are written so the combined check in onStart, onResume and onClick sees the
     * new state. After a close the folder list is reloaded.
     */
    private void doChangeAutoBackupStatus(boolean open) {
        Settings.changeAutoBackupImageSetting(open);
        Settings.changeAutoBackupSettingAndBackupImmediately(open);
        updateAutoCheckbox(open);

        if (!open) {
            updateSelectImageList();
        }
    }

    /**
     * Writes the setting, updates the icon and shows or hides the family picker. When turned on,
     * it starts an asynchronous family-list load whose result arrives in
     * mFamilyManagerListener.onSuccess.
     */
    private void doChangeAutoSaveFamily(boolean open) {
        Settings.changeAutoSaveFamily(open);

        CommonUtils.setAutoBackupIcon(cloudbackupImageAlsoSaveFamily, open);
        cloudbackupLayoutSelectFamily.setVisibility(open? View.VISIBLE : View.GONE);

        if (open) {
            // 设置默认家庭云id
            if (Settings.getAutoSaveFamilyId() == 0) {
                Settings.setAutoSaveFamilyId(FamilySessionManager.getInstance().getFamilyId());
            }
            // 更新列表
            FamilyHomeTask dataTask = new FamilyHomeTask(this, mFamilyManagerListener);
            dataTask.loadFamilyList();
        }
    }
    /**
     * Updates the icon and the Wi-Fi constraint setting together; no confirmation happens here.
     */
    private void doChangeOnlyWifi(boolean open) {
        CommonUtils.setAutoBackupIcon(permitUseMobileNetwork, open);
        Settings.changeWifiConstrainSetting(open);
    }

    /**
     * 跳转到传输界面
     */
    private void gotoOpenTransferUI() {
        Intent intent = new Intent(this, TransportActivityV2.class);
        // Passes isHomeSpace as false, the same split the receiver uses when it skips home-space
        // statuses.
        intent.putExtra("isHomeSpace", false);
        startActivity(intent);
    }

    /**
     * Each call starts a new task. On Honeycomb and later it runs on a new cached thread pool
     * rather than the default serial AsyncTask executor, so it is not queued behind other
     * AsyncTasks.
     */
    private void updateSelectImageList() {
        imageTask = new LoadImageTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imageTask.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            imageTask.execute();
        }
    }

    /**
     * Returns early while finishing so a closing screen is not rebuilt. A null list only clears
     * the rows (the loading state); a non-null list inflates one row per folder through
     * ImageAdapter.getView and adds each row directly to the layout.
     */
    private void updateSelectImagesToList(List<LocalFolderBean> folderList) {
        if (isFinishing()) {
            return;
        }

        cloudbackupImagesList.removeAllViews();
        if (folderList != null) {
            ImageAdapter mAdapter = new ImageAdapter(this, folderList);
            mAdapter.initCheckState(1);
            for (int i = 0; i < folderList.size(); i++) {
                View v = mAdapter.getView(i, null, null);
                //隐藏文件夹里面的数量
                View numView = v.findViewById(R.id.cloudbackup_tv_folder_count);
                // The per-folder item count is hidden in each row of this screen.
                numView.setVisibility(View.GONE);

                cloudbackupImagesList.addView(v);
            }
        }
    }


    // 异步加载图片
    class LoadImageTask extends AsyncTask<Void, Void, List<LocalFolderBean>> {
        /**
         * Set to true in onCancelled.
         */
        private boolean mbCancelled;

        @Override
        protected void onPostExecute(List<LocalFolderBean> folderList) {
            super.onPostExecute(folderList);
            // The result is stored in the activity field first and then rendered from that field.
            BackupImagesActivity.this.folderList = folderList;
            // 更新界面
            updateSelectImagesToList(BackupImagesActivity.this.folderList);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 更新界面
            updateSelectImagesToList(null);
        }

        @Override
        protected List<LocalFolderBean> doInBackground(Void... params) {
            // When storage permission is missing, an empty list is returned, so onPostExecute
            // renders no rows.
            List<LocalFolderBean> morePhotoFolder = new ArrayList<LocalFolderBean>();
            //没有权限返回空防止崩溃
            if (!PermissionUtils.hasPermissionLegacy(ApiEnvironment.getAppContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
                return morePhotoFolder;
            }
            // Image folders are added first, then video folders if that setting is on. The final
            // order comes from sortFolderList, not from media type.
            LocalAlbumUtil.getImageData(BackupImagesActivity.this, morePhotoFolder);
            if (Settings.getBackupVedioSetting()) {
                LocalAlbumUtil.getVideoData(BackupImagesActivity.this, morePhotoFolder);
            }

            //排序
            LocalAlbumUtil.sortFolderList(morePhotoFolder);
            return morePhotoFolder;
        }

        @Override
        protected void onCancelled() {
            mbCancelled = true;
            super.onCancelled();
        }
    }


    private FamilyHomeTask.FamilyListListener mFamilyManagerListener = new FamilyHomeTask.FamilyListListener() {
        LoadingDialog indicator = null;
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onSuccess() {
            // The load can finish after the user has left the screen, so a finishing activity is
            // not touched.
            if (isFinishing()) {
                return;
            }
            if (indicator != null && indicator.isShowing()) {
                indicator.dismiss();
            }

            // The family list comes from the global AppState rather than from a callback argument.
            // If it is null or empty, the picker is left as it was.
            List<Family> familyList = AppState.familyList;
            if (familyList == null || familyList.size() <= 0) {
                return;
            }
            // 校正默认保存的AutoSaveFamilyId
            checkAutoSaveIdConnect(familyList);
            // 更新列表数据
            updateSelectFamilyToList(familyList);
        }

        @Override
        public void onFailure(Throwable e) {
            // Uses the application context for the failure toast rather than this activity.
            CommonUtils.showToast(ApplicationEx.app, "加载家庭云列表失败");
        }

        public void onCreateSuccess(Family result) {

        }
    };

    /**
     * Rebuilds every family row from scratch. Tapping a row saves that family's id and then
     * rebuilds the whole list so the selection marks refresh.
     */
    private void updateSelectFamilyToList(final List<Family> familyList) {
        if (isFinishing()) {
            return;
        }
        cloudbackupSelectFamilyList.removeAllViews();
        if (familyList != null) {
            BackupFamilyAdapter mAdapter = new BackupFamilyAdapter(this, familyList);
            for (int i = 0; i < familyList.size(); i++) {
                View v = mAdapter.getView(i, null, null);
                // The loop index is copied into a final local so the click listener can capture
                // it.
                final int index = i;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Settings.setAutoSaveFamilyId(familyList.get(index).id);
                        // 更新
                        updateSelectFamilyToList(familyList);
                    }
                });
                cloudbackupSelectFamilyList.addView(v);
            }
        }
    }

    /**
     * 校验当前自动同步者到家庭云的id是否有效
     */
    private void checkAutoSaveIdConnect(List<Family> familyList) {
        // Falls back to the first family when the stored id is not in the list. For example, a
        // stored id of 42 with families [7, 9] becomes 7, while a stored id of 9 is kept.
        if (familyList == null || familyList.isEmpty()) {
            return;
        }
        long autoSaveFamilyId = Settings.getAutoSaveFamilyId();
        boolean isValidFamilyId = false;
        for (Family family : familyList) {
            if (family.id == autoSaveFamilyId) {
                isValidFamilyId = true;
                break;
            }
        }
        if (!isValidFamilyId) {
            Settings.setAutoSaveFamilyId(familyList.get(0).id);
        }
    }
    private void registerTransferMsg(){
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one used by the sender of transfer status broadcasts.
        intentFilter.addAction("com.cn21.ecloud.action.UPDATE_TRANSFER_STATUS");
        intentFilter.setPriority(1000);
        LocalBroadcastManager.getInstance(this).registerReceiver(mTransferStatusChangeBroadcastReceiver, intentFilter);
    }

    private void unregisterTransferMsg(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mTransferStatusChangeBroadcastReceiver);
    }

    /**
     * Shared static badge updater. Error count takes precedence, then running transfers, then
     * paused ones, each with its own background, and every count above 999 shows "999+". For
     * example, err 0, transfer 1500 and pause 3 give the running background with the text "999+".
     * When all three counts are 0 the badge is hidden, and exceptions are logged rather than
     * thrown.
     */
    public static void setTransferStatusMsgVisibility(TextView textView, TransferStatusBean tmpStatus){
        try {
            if(tmpStatus == null){
                return;
            }
            if(tmpStatus.getErrNum() > 0){
                textView.setBackgroundResource(R.drawable.transfer_err_task_msg_bg);
                if(tmpStatus.getErrNum() > 999){
                    textView.setText("999+");
                }else{
                    textView.setText(String.valueOf(tmpStatus.getErrNum()));
                }
                textView.setVisibility(View.VISIBLE);
            }else if(tmpStatus.getTransferNum() > 0){
                textView.setBackgroundResource(R.drawable.transfer_running_task_bg);
                if(tmpStatus.getTransferNum() > 999){
                    textView.setText("999+");
                }else{
                    textView.setText(String.valueOf(tmpStatus.getTransferNum()));
                }
                textView.setVisibility(View.VISIBLE);
            }else if(tmpStatus.getPauseNum()>0){
                textView.setBackgroundResource(R.drawable.transfer_pause_task_msg_bg);
                if(tmpStatus.getPauseNum() > 999){
                    textView.setText("999+");
                }else{
                    textView.setText(String.valueOf(tmpStatus.getPauseNum()));
                }
                textView.setVisibility(View.VISIBLE);
            }else{
                textView.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * 显示传输进度条动画（展示在自动备份UI的基础上）
     */
    private void showTransferHeader() {
        // Prevents adding the header to the decor view a second time while it is still shown.
        if (mIsTransferHeaderViewShow) {
            return;
        }
        // The header is inflated lazily. Because hideTransferHeader nulls the field, each show
        // after a hide inflates a new one.
        if (mTransferHeaderView == null) {
            mTransferHeaderView = getLayoutInflater().inflate(R.layout.transfer_header, null);
            mTransferHeaderView.findViewById(R.id.enter_transfer_rlyt).setOnClickListener(this);
            TextView textView = (TextView) mTransferHeaderView.findViewById(R.id.transfer_header_txt);
            textView.setText("正在备份中...");
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.head_height));

        //去掉状态栏高度
        layoutParams.topMargin = CommonUtils.getStatusBarHeight(this);

        // The header goes onto the decor view so it overlays the whole layout, including the title
        // area.
        FrameLayout content = (FrameLayout) getWindow().getDecorView();
        content.addView(mTransferHeaderView, layoutParams);

        mIsTransferHeaderViewShow = true;
    }

    /**
     * 隐藏传输进度条动画
     */
    private void hideTransferHeader() {
        // Skips the animation while finishing.
        if (isFinishing()) {
            return;
        }
        // 图标位置
        int[] iconLocation = getTransferIconLocation();
        int locationX = iconLocation[0];
        int locationY = iconLocation[1];

        // 宽度从1缩小到0.05，高度从1缩小到0.4，缩放中心取传输图标附近的位置
        ScaleAnimation animation = new ScaleAnimation(1,
                (float) 0.05,
                1,
                (float) 0.4,
                Animation.ABSOLUTE,
                (int) (locationX + AppState.screenWidth * 0.09),
                Animation.ABSOLUTE,
                locationY - locationY / 2);
        // The animation runs for 500 ms. Fill-after keeps the header shrunken until the posted
        // removal takes it out.
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted to the handler rather than done inside the animation callback,
                // so the view tree is not changed while the animation is still finishing. The
                // field and flag are reset afterward so the next show starts fresh.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) getWindow().getDecorView()).removeView(mTransferHeaderView);
                        mTransferHeaderView = null;
                        mIsTransferHeaderViewShow = false;
                    }
                });
            }
        });

        // The pivot is placed near the transfer icon. For example, an icon at (900, 60) on a
        // 1080-wide screen gives pivot x = (int)(900 + 97.2) = 997 and pivot y = 60 - 30 = 30.
        mTransferHeaderView.startAnimation(animation);

    }

    /**
     * 获取传输列表图标的位置
     *
     * @return X/Y 坐标
     */
    private int[] getTransferIconLocation() {
        int[] locations = new int[2];
        // getLocationOnScreen fills the array with the icon's x and y position in screen
        // coordinates.
        cloudbackupTransferIcon.getLocationOnScreen(locations);
        return locations;
    }


    /**
     * Public static flag reset in onCreate; since it is static, its value is shared across all
     * instances.
     */
    public static boolean needRestartService;
}
