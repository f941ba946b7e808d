/*
 * Hosts the family cloud main screen: onCreate counts launches, installs a
 * CenterContainerFragment, starts sync, traffic and configuration services, and registers a
 * connectivity receiver and EventBus subscribers that onDestroy later removes. Flags in AppState
 * carry work between components: a pending version check, a pending home-transfer value and a
 * family-refresh request are each handled once and then cleared. The back key goes to the fragment
 * first. Otherwise a second press within 2500 ms runs exitApp, which saves playback, stops music
 * and transfers, and clears caches. EventBus events react to login failure, leaving the family and
 * auto-backup starting, and may post a guide event.
 */
package com.cn21.ecloud.family.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cn21.base.reflect.ReflectUtil;
import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.logcheck.LogChecker;
import com.cn21.ecloud.support.AppUpdateProcess;
import com.cn21.ecloud.logic.FamilyRefreshHelper;
import com.cn21.ecloud.support.FamilyReporter;
import com.cn21.ecloud.support.FileTransferHelper;
import com.cn21.ecloud.support.SpaceRewardsChecker;
import com.cn21.ecloud.analysis.bean.ClientVersionCheck;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.DebugConfig;
import com.cn21.ecloud.bean.ClientBean;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.AutoBackupState;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.CenterContainerFragment;
import com.cn21.ecloud.family.qos.QosCacheUpdater;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.FlowCollectionService;
import com.cn21.ecloud.family.service.HomeTransferService;
import com.cn21.ecloud.family.service.PushMessageManager;
import com.cn21.ecloud.family.service.ScheduleUpdateYTStatusService;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.family.service.TrafficReporter;
import com.cn21.ecloud.family.service.UpdateConfigureService;
import com.cn21.ecloud.family.service.TransferService;
import com.cn21.ecloud.family.service.TransferService2;
import com.cn21.ecloud.family.service.livekeeper.LiveService;
import com.cn21.ecloud.family.service.music.MusicService2;
import com.cn21.ecloud.family.service.music.PlaybackRecord;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;
import com.cn21.ecloud.smartphoto.netapi.ApiConstants2;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.upload.TransferManager;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.ExitHelper;
import com.cn21.ecloud.utils.FileCacheUtils;
import com.cn21.ecloud.utils.GuideHelper;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sharefileserver.services.DaemonService;
import com.cn21.ued.apm.util.UEDAgent;

import java.util.LinkedHashSet;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MainPageActivity extends BaseActivity {

    /**
     * Set only in initContentFragment. It is either a new fragment or the one the fragment manager
     * restored, and refreshFragment and onNewIntent check it for null before use.
     */
    private CenterContainerFragment contentFragment;

    private String tag = MainPageActivity.class.getSimpleName();

    private Toast exitToast;

    /**
     * Created lazily on the first auth-failure event and reused while it exists. The cancel button
     * sets it back to null, so the next failure builds a fresh dialog.
     */
    private ConfirmDialog reLoginDialog;
    private String[] permissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Matched in onRequestPermissionsResult, where the camera grant state is posted as a Boolean
     * EventBus event.
     */
    private final int REQUEST_CODE_ASK_CAMERA_PERMISSION = 66;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before checkGesturePasswordTip so the count it reads includes this entry. On the
        // third entry the stored count is 3 and the tip can appear.
        incrementLaunchCount();
        // Calls setContentView, so it must come before anything that looks up views or the
        // fragment.
        initContentFragment(savedInstanceState);
        syncAutoBackupSetting();
        ((ApplicationEx) ApplicationEx.app).bindMusicService();

        // A non-null value means a check result is already waiting for onResume to show, so a new
        // server check is started only when none is pending.
        if (AppState.clientVersionCheck == null) {
            checkClientUpdate();
        }

        checkGesturePasswordTip();
        handleHomeTransfer();
        checkFamilyUpgrade();
        startSyncService();
        FlowCollectionService.getInstance().start();
        TrafficReporter.getInstance().start();
        startService(new Intent(this, UpdateConfigureService.class));
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy. Registering twice or skipping the
        // unregister would leak the receiver.
        registerReceiver(connectivityReceiver, filter1);
        CommonUtils.trackEventWithParams(this, "enter_mainpage_after_login", null);
        CommonUtils.reportUserAction("LoginCloudMainListActivity", null);
        CommonUtils.trackEventWithParams(this, "family_visit_familyspace", null);

        if(AppPreferences.isFamilyShareEnabled(this)){
            CommonUtils.startLanServer(this);
        }

        NetworkStateHelper.getInstance().checkIfUnknown();
        // Enables the @Subscriber methods below. It is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        FamilyReporter.start();
        /*开始check日志状态*/
        LogChecker.start();
        //UED 设置userId
        UEDAgent.setUserId(AppPreferences.getUserName(this));

        LiveService.stopLive(this);

        // 显示升级引导
        showQosGuideIfNeeded();

        // If the permission is granted, push subscription happens now. On API 23+ without it,
        // request code 10000 is used and onRequestPermissionsResult subscribes after a grant.
        // Below API 23 without the permission, nothing is subscribed.
        if (PermissionUtils.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            startPhoneStateService();
        } else if (Build.VERSION.SDK_INT >= 23) {
            String[] permission = new String[]{Manifest.permission.READ_PHONE_STATE};
            requestPermissions(permission, 10000);
        }

        ClientBean clientBean = DeviceInfoUtils.getClientInfo(ApplicationEx.app);
        // Copies device details into the shared ApiConstants2.clientInfo. The version comes from
        // AppState.CLIENT_VERSION, not from clientBean.
        ApiConstants2.clientInfo.imei = clientBean.imei;
        ApiConstants2.clientInfo.model = clientBean.model;
        ApiConstants2.clientInfo.osFamily = clientBean.osFamily;
        ApiConstants2.clientInfo.osVersion = clientBean.osVersion;
        ApiConstants2.clientInfo.version = AppState.CLIENT_VERSION;

        GuideHelper.showGuideIfNeeded(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus change asks the fragment to recompute its tab bar bounds, because layout
        // sizes are settled once the window has focus.
        refreshFragment();
    }

    public void refreshFragment() {
        if(contentFragment==null){
            return;
        }
        contentFragment.updateTabBarBounds();
    }

    //增加某台设备进入家庭云首页的次数
    private void incrementLaunchCount() {
        Long count = AppPreferences.getEnterMainCount(ApplicationEx.app);
        // Stops incrementing at Long.MAX_VALUE so the stored count never wraps to a negative
        // number.
        if (count < Long.MAX_VALUE) {
            count += 1;
            AppPreferences.setEnterMainCount(ApplicationEx.app, count);
        }
    }

    private void checkGesturePasswordTip() {
        long count = AppPreferences.getEnterMainCount(ApplicationEx.app);
        // The tip needs all of these: at least 3 entries, the preference still allowing it,
        // gesture lock not enabled, and a stored password that is null or blank. For example, with
        // a count of 2 nothing happens, whatever the other settings are.
        if (count >= 3 && AppPreferences.shouldShowGestureGuardTip(this)) {
            boolean isGestureSet = AppPreferences.isGestureEnabled(getApplicationContext());
            if (!isGestureSet) {
                String gesturPassword = AppPreferences.getGesturePassword(getApplicationContext());
                if (gesturPassword == null || "".equals(gesturPassword.trim())) {
                    CommonUtils.showGestureGuardTip(this);
                    CommonUtils.trackEventWithParams(this, "alert_gesture_password_tip", null);
                }
            }
        }
    }
    private void startPhoneStateService() {
        // Only subscribes to push messages through PushMessageManager. It is called from onCreate
        // when the permission is already held, and from the permission callback after a grant.
        PushMessageManager.subscribeAfterLogin(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused instance gets new intents here instead of in onCreate, so a pending home
        // transfer is checked again.
        handleHomeTransfer();

        if(contentFragment!=null){
           contentFragment.onNewIntent(intent);
        }

        // When the home changes, space rewards are rechecked and TransferService2 is stopped
        // before it is started, so syncing restarts for the new home.
        if(intent.getBooleanExtra("isChangeHome",false)){
            checkFamilyUpgrade();
            stopSyncService();
            startSyncService();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Shows the update result found before this resume, then clears it so the dialog appears
        // only once.
        if (AppState.clientVersionCheck != null) {
            AppUpdateProcess.showUpdateDialog(this, AppState.clientVersionCheck,AppUpdateProcess.createUpdateCallback(this, AppState.clientVersionCheck));
            AppState.clientVersionCheck = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Delivered through the EventBus tag auto_login_failure. A false payload is ignored.
     */
    @Subscriber(tag = "auto_login_failure")
    private void showReLoginDialog(boolean isAuthenticateFail) {
        if (isAuthenticateFail) {
            // A finishing activity must not show a dialog.
            if(isFinishing()){
                return;
            }
            // Keeps repeated failure events from stacking dialogs. An existing dialog that is not
            // showing is shown again.
            if(reLoginDialog != null && reLoginDialog.isShowing()){
                return;
            }
            if(reLoginDialog == null){
                reLoginDialog = new ConfirmDialog(this);
                reLoginDialog.setContent(null, "您的登录信息已失效，为保证账户安全，请重新登录", null);
                reLoginDialog.setTitleColor(Color.parseColor("#000000"));
                reLoginDialog.setCancelButton("不,谢谢", new NoMultiClickListener() {
                    @Override
                    public void onNoMultiClick(View v) {
                        // Clearing the field makes the next failure event build a new dialog.
                        reLoginDialog.dismiss();
                        reLoginDialog = null;
                    }
                });
                reLoginDialog.setConfirmButton("去登录", new NoMultiClickListener() {
                    @Override
                    public void onNoMultiClick(View v) {
                        // Opens the login screen and finishes this activity, so the user does not
                        // come back to a session that has expired.
                        Intent intent = new Intent(MainPageActivity.this, AccountLoginActivity.class);
                        startActivity(intent);
                        reLoginDialog.dismiss();
                        MainPageActivity.this.finish();
                    }
                });
            }

            reLoginDialog.show();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy while the decor view still has its window token.
        dismissInputMethodWindow();

        // Undoes the setup from onCreate: the sync service, receiver, EventBus registration, QoS
        // state and live service.
        stopSyncService();
        unregisterReceiver(connectivityReceiver);
        EventBus.getDefault().unregister(this);
        QosManager2.getInstance().resetState();
        QosCacheUpdater.getInstance().stop();
        ScheduleUpdateYTStatusService.stopPolling(this);
        LiveService.releaseLive(this);
        super.onDestroy();
    }

    private void dismissInputMethodWindow() {
        // Calls the input method service's windowDismissed by reflection with this window's token.
        // TypedArg declares the parameter as IBinder so the lookup matches that signature.
        Object imm = getSystemService(Context.INPUT_METHOD_SERVICE);

        ReflectUtil.TypedArg typedArg = new ReflectUtil.TypedArg(getWindow().getDecorView().getWindowToken(), IBinder.class);

        ReflectUtil.invokeMethod(imm, "windowDismissed", typedArg);
    }

    private void initContentFragment(Bundle savedInstanceState) {
        setContentView(R.layout.content_frame);
        // On a fresh start, creates the fragment with a copy of the launch intent's extras. After
        // recreation the fragment manager has already restored it, so it is looked up by container
        // id instead of adding a second one.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager()
                    .beginTransaction();

            contentFragment = new CenterContainerFragment();

            Bundle data = new Bundle();
            if (getIntent() != null && getIntent().getExtras() != null) {
                data.putAll(getIntent().getExtras());
            }
            contentFragment.setArguments(data);

            t.replace(R.id.content_frame, contentFragment);
            t.commit();
        } else {
            contentFragment = (CenterContainerFragment) this
                    .getSupportFragmentManager().findFragmentById(
                            R.id.content_frame);
        }
    }

    public CenterContainerFragment getContentFragment() {
        return contentFragment;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the back key first. The method returns true either way, so the default
        // back handling never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!contentFragment.handleBackPressed()) {
                handleBackPress();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exitApp() {
        ExitHelper.onExit();
        // Saves the playback record before the music service is stopped.
        PlaybackRecord.getInstance().saveRecord(this);
        MusicService2 ms = (MusicService2) (SharedObjectStore
                .get("music"));
        if (ms != null) {
            ms.stop();
            sendBroadcast(new Intent("MusicNotifycation.ACTION_NOTIFICATION_REMOVE"));// 取消顶部的播放图标
        }

        // Each transfer service is shut down only if an instance exists. The home transfer service
        // also needs DebugConfig.homeTransferEnabled.
        if (!TransferService.isNull()) {
            TransferService.getInstance().shutdown();
        }

        if (DebugConfig.homeTransferEnabled && !HomeTransferService.isNull()) {
            HomeTransferService.getInstance2().shutdown();
        }

        //尝试释放cache 占用
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileCacheUtils.clearAllCaches();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        },"trim_cache_thread").start();
        stopService(new Intent(MainPageActivity.this, DaemonService.class));
        finish();
    }

    /**
     * Starts at 0, so the first back press always shows the toast instead of exiting.
     */
    private long lastBackPressTime = 0;

    private void handleBackPress() {
        long now = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast, and a second press at 11500 ms (1500
        // apart) exits. A second press at 13000 ms (3000 apart) shows the toast again and restarts
        // the window.
        if ((now - lastBackPressTime) > 2500) {
            exitToast = Toast.makeText(getApplicationContext(), "再按一次退出家庭云", Toast.LENGTH_SHORT);
            exitToast.show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Cancels the hint toast so it does not stay on screen after exit.
            if (exitToast != null) {
                exitToast.cancel();
            }
            exitApp();

        }
    }

    private void handleHomeTransfer() {
        TransferManager transferManager = (TransferManager) SharedObjectStore.get("homeTransfer");
        // Acts only when AppState.loginName is non-empty and a "homeTransfer" TransferManager is
        // stored. The value is cleared before shareFile, so later calls from onCreate or
        // onNewIntent do not share it again.
        if (!TextUtils.isEmpty(AppState.loginName) && transferManager != null) {
            String loginName = AppState.loginName;
            AppState.loginName = "";
            shareFile(loginName);
        }
    }

    /**
     * 分享获取来的文件
     * @param loginName
     */
    private void shareFile(String loginName) {
        // The transfer gets a one-entry ordered set that holds the given loginName value, together
        // with the current session time. The callback only logs when the transfer finishes.
        final Set<String> files = new LinkedHashSet<String>();

        files.add(loginName);

        FileTransferHelper.TransferCallback cb = new FileTransferHelper.TransferCallback() {

            @Override
            public void onTransferFinished() {
                Logger2.debugFormat(tag, "share %s completed", loginName);
            }
        };
        FileTransferHelper.create().transferToFolder(this,
                FamilySessionManager.getInstance().getSessionTime(),
                files,
                true,
                cb,
                false);
    }

    /**
     * 检测客户端版本更新
     */
    private void checkClientUpdate() {
        AppUpdateProcess process = new AppUpdateProcess(this, 1L);
        process.startVersionCheck(new AppUpdateProcess.VersionCheckListener() {
            @Override
            public void onVersionChecked(ClientVersionCheck versionCheck) {
                // Skips the dialog when the server's version matches, ignoring case, the version
                // the user chose not to be notified about. onStart and onError do nothing, so a
                // failed check is ignored.
                if (versionCheck != null && versionCheck.needUpdated()) {
                    if(versionCheck.cientVersion.equalsIgnoreCase(AppPreferences.getNotNotifyUpdateVersion(MainPageActivity.this))){
                        return;
                    }
                    // 显示升级信息
                    AppUpdateProcess.showUpdateDialog(MainPageActivity.this, versionCheck,AppUpdateProcess.createUpdateCallback(MainPageActivity.this, versionCheck));
                }
            }

            @Override
            public void onStart(Cancelable reg) {

            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Starts the TransferService2 singleton. onDestroy and the home-change path stop it through
     * stopSyncService.
     */
    private void startSyncService() {
        TransferService2.getInstance().start();
    }

    private void stopSyncService() {
        TransferService2.getInstance().stop();
    }

    private void checkFamilyUpgrade(){
        SpaceRewardsChecker helper = new SpaceRewardsChecker(this);
        // Space rewards are checked only when isTabAllNeedGuide returns false.
        if(!AppPreferences.isTabAllNeedGuide(this)){
            helper.checkSpaceRewards();
        }
    }
    private void showQosGuideIfNeeded() {
        boolean hasQos = QosManager.getInstance().hasProduct(3L);
        boolean isTrialQos = QosManager.getInstance().isTrialQos();
        boolean hasTryOrder = QosManager.getInstance().hasTryOrder();
        boolean haveShowFamilyQosGuidView = AppPreferences.isTabAllNeedGuide(this);
        // The guide is posted on the "global_event" tag only when product 3L is present, QoS is a
        // trial, isTabAllNeedGuide is false and there is no try order.
        if (hasQos && isTrialQos && !haveShowFamilyQosGuidView && hasTryOrder == false) {
            // 通知去展示“升级引导”
            EventBus.getDefault().post("show_family_qos_guide", "global_event");
        }
    }

    private void syncAutoBackupSetting(){
        boolean autoBackupSetting = Settings.getAutoBackupSetting();
        if(autoBackupSetting){
            Settings.changeAutoBackupSetting(true);
        }else{
            Settings.changeAutoBackupSetting(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After any returning result, the family data is refreshed once if the flag is set. The
        // flag is then cleared so later results do not refresh again.
        if(AppState.needRefreshFamily){
            new FamilyRefreshHelper(this).refresh();
            AppState.needRefreshFamily = false;
        }
    }

    //请求权限后的回调处理
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A camera result is posted as a Boolean on the default EventBus tag. For request 10000,
        // push subscription starts only if the permission is now granted.
        if (requestCode == REQUEST_CODE_ASK_CAMERA_PERMISSION) {
            boolean hasCameraPerMission = PermissionUtils.hasPermission(this, Manifest.permission.CAMERA);
            EventBus.getDefault().post(hasCameraPerMission);
        } else if (requestCode == 10000) {
            boolean hasPermission = PermissionUtils.hasPermission(this,Manifest.permission.READ_PHONE_STATE);
            if (hasPermission) {
                startPhoneStateService();
            }
        }
    }
    @Subscriber(tag = "exitFamily")
    private void refresh(boolean isExitFamily) {
        // When the family is exited, this screen finishes. A false payload does nothing.
        if(isExitFamily){
            this.finish();
        }
    }

    @Subscriber(mode = ThreadMode.POST,tag = "backup_status_change")
    public void onBackupTaskRunning(AutoBackupState state){
        // Only the RUNNING state matters. The guide is posted when QoS is a trial and product 1L
        // is present.
        if (AutoBackupState.RUNNING == state) {
            boolean hasQos = QosManager.getInstance().hasProduct(1L);
            Logger2.debugFormat("qos", "auto backup! is this line has qos ability ? %s", hasQos);
            if (QosManager.getInstance().isTrialQos() && hasQos) {
                Logger2.debug("qos", "guide user experience speed up when auto backup");
                EventBus.getDefault().post("show_family_qos_guide", "global_event");
            }
        }
    }

    /**
     * Registered in onCreate for connectivity changes. An available non-Wi-Fi network sets the
     * mobile flag in AppState, and Wi-Fi clears it.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Logger2.info(tag, "网络发生变化！");
                ConnectivityManager connMgr = (ConnectivityManager) context
                        .getSystemService(CONNECTIVITY_SERVICE);
                if (connMgr == null) {
                    return;
                }
                NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                    if (activeNetInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                        AppState.setMobileNetwork(true);
                        // A non-zero flag means music or transfers were paused. The dialog
                        // activity then gets the flag, and FLAG_ACTIVITY_NEW_TASK lets it start
                        // from the receiver's context.
                        int netChangeOpFlag = NetChangeDialogActivity.pauseMusicAndTransfers();
                        if (0 != netChangeOpFlag) {
                            Intent i = new Intent(context, NetChangeDialogActivity.class);
                            i.putExtra("NetChangeOpFlag", netChangeOpFlag);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(i);
                        }
                    } else {
                        AppState.setMobileNetwork(false);
                    }
                } else {
                    // With no available network the mobile flag is left as it was and only a log
                    // line is written.
                    Logger2.info(tag, "没有网络！");
                }
            }
        }
    };
}
