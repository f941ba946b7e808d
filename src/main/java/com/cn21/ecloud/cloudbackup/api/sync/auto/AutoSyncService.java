/*
 * Runs a long-lived Android service that watches album and music folders, SMS, contacts, call log,
 * calendar and package installs, and turns each detected change into a pending option in
 * syncOptions. Observers post MSG_FOUND_CHANGE to the handler, which marks the option and restarts
 * BackupTimerTask with a one-second delay. That task starts and binds LocalSyncService, and
 * SyncServiceConnection calls tryStartMission once the binder arrives. A second timer runs
 * NotifyForgeTimerTask every 1.5 seconds to keep the foreground notification in step with sync
 * status, while ChangeSettingsReceiver drives re-registration, stop, pause, resume and rescan from
 * broadcasts.
 */
package com.cn21.ecloud.cloudbackup.api.sync.auto;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.SyncOptionsHelper;
import com.cn21.ecloud.cloudbackup.api.sync.SyncService;
import com.cn21.ecloud.cloudbackup.api.sync.job.AbstractJob;
import com.cn21.ecloud.cloudbackup.api.util.SessionHelper;
import com.cn21.ecloud.cloudbackup.api.util.SystemUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
 * 持续同步服务
 */
public class AutoSyncService extends Service implements Handler.Callback {
    /**
     * Package-visible so the timer tasks, the receiver and the connection all log through it.
     */
    static final Logger LOGGER = LoggerFactory.getLogger();

    /** 默认搜索周期，15秒钟搜索一次，避免耗电（单位：毫秒） */
    private static final long DEFAULT_AUTO_SYNC_PEROID = 15000;
    
    /**
     * Delay used after a detected change, so the backup check runs after 1 second instead of
     * waiting the full 15-second period.
     */
    private static final long AUTO_SYNC_SOON = 1000;

    /** 搜索文件改动时发出的msg.what */
    public static final int MSG_FOUND_CHANGE = 1;

    /**
     * Shared by startForeground here and NotificationManager.notify in NotifyForgeTimerTask, so an
     * update replaces the foreground notification instead of adding a second one.
     */
    static final int NOTIFICATION_ID = 95801;

    /**
     * Boolean intent extra read in onStartCommand; when it is false the service only arms its
     * timers and observers, and when it is true or cannot be read a backup check runs at once.
     */
    public static final String EXTRAS_KEY_BACKUP_IMMEDIATELY = "backupImmediately";

    /**
     * Replaced on every restartBackupTimer call, because a cancelled Timer cannot schedule again.
     */
    private Timer backupTimer;
    /**
     * Replaced together with backupTimer, since a cancelled TimerTask cannot be scheduled a second
     * time.
     */
    private BackupTimerTask backupTask;

    /**
     * Created on the first restartBackupTimer call and cancelled only in onDestroy.
     */
    private Timer notifyTimer;
    private NotifyForgeTimerTask notifyTask;

    /**
     * Set to null on unregister and rebuilt on register, so it holds only the observers for the
     * current settings.
     */
    private Set<AutoSyncFileObserver> fileObservers;
    private AutoSyncContentObserver smsObserver;
    private AutoSyncContentObserver contactObserver;
    private AutoSyncAppPackageReceiver appReceiver;
    private AutoSyncContentObserver calllogObserver;
    private AutoSyncContentObserver calendarObserver;

    /**
     * Pending backup options keyed by option name: observers add to it, BackupTimerTask tests it
     * to decide whether to back up, and it is cleared when LocalSyncService is started or a
     * mission is accepted.
     */
    Bundle syncOptions;

    private ChangeSettingsReceiver changeSettingsReceiver;

    public static int backupImageInsecureCount = 0;
    private ServiceConnection serviceConnection;

    //由Observer和FileObserver异步调用
    private Handler handler;

    /**
     * Binder of LocalSyncService, set by SyncServiceConnection on connect and reset on disconnect
     * or in stopAutoSync; while it is null no mission can be started or cancelled.
     */
    SyncService syncService;

    /**
     * Static, so it outlives the instance: true until the first successful bind and set back to
     * true on destroy. NotifyForgeTimerTask passes it to AutoSyncStatus.
     */
    public static boolean unConnectBefore = true;

    /**
     * Set by BackupTimerTask before binding, so that onServiceConnected calls tryStartMission once
     * for that bind.
     */
    boolean startMissionAfterConnected;
    /**
     * Set by the resume broadcast; while it is true every BackupTimerTask run reschedules itself
     * one second later, and only a run that starts LocalSyncService clears it.
     */
    boolean isResumingNeedSoonScan = false;


    /**
     * Builds the objects that live for the whole service: the connection, a handler bound to the
     * main thread's looper (onCreate runs there, so observer messages are handled on that thread),
     * and syncOptions preset with the "图片" option so the first check has work.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LOGGER.debug("创建AutoSyncService");

        serviceConnection = new SyncServiceConnection(this);
        handler = new Handler(this);
        syncOptions = new Bundle();
        SyncOptionsHelper.setOptions(syncOptions, true, "图片");

        // backupTask is replaced by restartBackupTimer during onStartCommand, while notifyTask
        // stays the single instance that the notify timer schedules.
        backupTask = new BackupTimerTask(this);
        notifyTask = new NotifyForgeTimerTask(this);

    }

    /**
     * May run many times during one service lifetime. Each call restarts the backup timer with a
     * 15-second first delay and unregisters before registering, so repeated starts do not stack
     * duplicate observers; the settings receiver registers at most once because of its null check.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOGGER.debug("开始AutoSyncService");
        SessionHelper.builApiEnvironment(getApplicationContext(), null, null);

        restartBackupTimer(DEFAULT_AUTO_SYNC_PEROID);

        unregisterObserversAndReceivers();
        registerObserversAndReceivers();
        registerChangeSettingsReceiver();

        boolean backupNow;
        // A null intent, or any failure while reading the extras (for example a null extras
        // Bundle), is treated as a request to back up immediately.
        if (intent != null) {
            try {
                Bundle extras = intent.getExtras();
                backupNow = extras.getBoolean(EXTRAS_KEY_BACKUP_IMMEDIATELY);
            } catch (Exception e) {
                LOGGER.error(e);
                backupNow = true;
            }
        } else {
            backupNow = true;
        }
        if (backupNow)
            backupImmediately();


        // Tells the UI that auto backup is on (1); stopAutoSync sends 0.
        broadUserToggleAction(1);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stops both timers, the observers and the settings receiver, and removes the foreground
     * notification. It resets unConnectBefore so that status reports treat the next instance as
     * never connected.
     */
    @Override
    public void onDestroy() {
        LOGGER.debug("销毁AutoSyncService");
        if (notifyTimer != null)
            notifyTimer.cancel();
        cancelBackupTimer();
        unregisterObserversAndReceivers();
        unregisterChangeSettingsReceiver();
        stopForeground(true);
        unConnectBefore = true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Rebuilds syncOptions to hold only the "图片" option, and only when image auto backup is
     * enabled, so options gathered from earlier changes are dropped. It then runs the current
     * backupTask directly on the calling thread instead of through the timer.
     */
    private void backupImmediately() {
        LOGGER.debug("立即开始备份");
        syncOptions.clear();
        if (Settings.getAutoBackupImageSetting()) {
            SyncOptionsHelper.setOptions(syncOptions, true, "图片");
        }
        backupTask.run();
    }

    /**
     * Builds a notification that opens the configured backup activity and promotes the service to
     * the foreground with it. Sound and vibration are added only while the screen is locked.
     * NotifyForgeTimerTask calls this when notifications are enabled.
     */
    final void showNotificationAndStartForeground(Intent okIntent, String text) {
        AutoSyncNotification autoBackupImageNotification = ApiEnvironment.getAutoBackupImageNotification();
        Notification notification = new Notification(autoBackupImageNotification.getIconResourceId(), autoBackupImageNotification.getContentText(), System.currentTimeMillis());

        Intent intent = new Intent(ApiEnvironment.getAppContext(), autoBackupImageNotification.getBackupActivityClass());
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        notification.setLatestEventInfo(getApplicationContext(), autoBackupImageNotification.getContentTitle(), text, contentIntent);

        if (PhoneStateHelper.isScreenLocked()) {
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }

        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Cancels the current timer and task and schedules a new task after initialDelay, then every
     * 15 s. For example, a change found at t=0 gives checks at 1 s, 16 s and 31 s. Each new change
     * pushes the first check back, so a burst of changes ends in one check 1 s after the last one.
     * The notify timer starts only on the first call, at 100 ms and then every 1.5 s.
     */
    final void restartBackupTimer(long initialDelay) {
        LOGGER.debug("重启备份定时器");

        if (backupTimer != null)
            cancelBackupTimer();

        if (backupTask != null)
            backupTask.cancel();

        backupTimer = new Timer();
        backupTask = new BackupTimerTask(this);
        backupTimer.schedule(backupTask, initialDelay, DEFAULT_AUTO_SYNC_PEROID);

        if (notifyTimer == null) {
            notifyTimer = new Timer();
            notifyTimer.schedule(notifyTask, 100, 1500);
        }
    }

    private void cancelBackupTimer() {
        LOGGER.debug("销毁备份定时器");
        backupTimer.cancel();
    }

    /**
     * Starts LocalSyncService with isAuto=true as a started service, so it keeps running after the
     * binding is released. BackupTimerTask calls this before connectToSyncService.
     */
    final void startSyncService() {
        Intent service = new Intent(this, LocalSyncService.class);
        service.putExtra("isAuto", true);
        startService(service);
    }

    /**
     * Flags 0 means no BIND_AUTO_CREATE, so the bind connects only once LocalSyncService is
     * running; the binder arrives in SyncServiceConnection.
     */
    final void connectToSyncService() {
        Intent service = new Intent(this, LocalSyncService.class);
        bindService(service, serviceConnection, 0);
    }

    /**
     * Unbinds only when a binder was received; this does not clear syncService.
     */
    private void disconnectToSyncService() {
        if (syncService != null) {
            unbindService(serviceConnection);
        }
    }

    /**
     * Registers one watcher for each category enabled in Settings, and each posts to the shared
     * handler with its option name. Content observers and the package receiver are kept in fields
     * so that unregisterObserversAndReceivers can remove them.
     */
    @SuppressLint("NewApi")
    final void registerObserversAndReceivers() {

        LOGGER.debug("注册Observer和Receiver");
        ContentResolver contentResolver = getContentResolver();
        if (Settings.getAutoBackupImageSetting()) {
            LOGGER.debug("注册监听相册");
            if (fileObservers == null)
                fileObservers = new HashSet<AutoSyncFileObserver>();

            // One observer per album path. When video backup is on, its extension list is the
            // photo extensions followed by the video extensions: 3 photo and 2 video extensions
            // give a 5-element array. Changes are still reported as the "图片" option.
            for (String path : Settings.getPhotoAlbumSetting()) {
                LOGGER.debug("监听相册目录：" + path);
                if (!Settings.getBackupVedioSetting()) {
                    LOGGER.debug("监听相片变动");

                    fileObservers.add(new AutoSyncFileObserver(path, handler, "图片", ApiConstants.DEFAULT_PHOTO_EXTENSIONS));
                } else {

                    LOGGER.debug("监听相片和视频变动");

                    String[] tmp = new String[ApiConstants.DEFAULT_PHOTO_EXTENSIONS.length + ApiConstants.DEFAULT_VEDIO_EXTENSIONS.length];
                    int ti = 0;
                    for (String e : ApiConstants.DEFAULT_PHOTO_EXTENSIONS) {
                        tmp[ti++] = e;
                    }
                    for (String e : ApiConstants.DEFAULT_VEDIO_EXTENSIONS) {
                        tmp[ti++] = e;
                    }

                    fileObservers.add(new AutoSyncFileObserver(path, handler, "图片", tmp));
                }
            }
            // At this point the set holds only album observers, because every shown caller first
            // runs unregisterObserversAndReceivers, which nulls the set.
            for (AutoSyncFileObserver fileObserver : fileObservers) {
                fileObserver.startWatching();
            }
        }

        if (Settings.getAutoBackupMusicSetting()) {
            LOGGER.debug("注册监听音乐");
            if (fileObservers == null)
                fileObservers = new HashSet<AutoSyncFileObserver>();

            // The music folder gets a single observer that reports the "音乐" option. It is started
            // directly because the album loop has already run.
            AutoSyncFileObserver musicAutoSyncFileObserver = new AutoSyncFileObserver(
                    ApiConstants.RESTORE_MUSIC_PATH, handler, "音乐",
                    ApiConstants.DEFAULT_MUSIC_EXTENSIONS);
            fileObservers.add(musicAutoSyncFileObserver);
            musicAutoSyncFileObserver.startWatching();
        }



        if (Settings.getAutoBackupSmsSetting()) {
            LOGGER.debug("注册监听短信");
            smsObserver = new AutoSyncContentObserver(handler, "短信");
            // Descendant notifications are on, so a change under any SMS sub-path also triggers
            // the observer.
            contentResolver.registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
        }

        if (Settings.getAutoBackupContactSetting()) {
            LOGGER.debug("注册监听联系人");
            contactObserver = new AutoSyncContentObserver(handler, "通讯录");
            contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
        }


        if (Settings.getAutoBackupAppSetting()) {
            LOGGER.debug("注册监听App");
            appReceiver = new AutoSyncAppPackageReceiver(handler, "应用程序");
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            // Package added and removed broadcasts match only when the "package" data scheme is
            // set, because their intents carry a package: URI.
            registerReceiver(appReceiver, filter);
        }

        if (Settings.getAutoBackupCalllogSetting()) {
            LOGGER.debug("注册监听通话记录");
            calllogObserver = new AutoSyncContentObserver(handler, "通话记录");
            contentResolver.registerContentObserver(CallLog.CONTENT_URI, true, calllogObserver);
        }

        if (Settings.getAutoBackupCalendarSetting()) {
            // Calendar watching needs both the setting and SystemUtils.isCalendarEnable().
            // CalendarContract needs a newer API level, which is why the NewApi lint warning is
            // suppressed.
            if (SystemUtils.isCalendarEnable()) {
                LOGGER.debug("注册监听日程日历");
                calendarObserver = new AutoSyncContentObserver(handler, "日历");
                contentResolver.registerContentObserver(CalendarContract.Events.CONTENT_URI, true, calendarObserver);
            }
        }
    }

    /**
     * Stops and drops the registered watchers so that registration can start again. Each step is
     * skipped when its field is null, so it can run before anything has been registered.
     */
    final void unregisterObserversAndReceivers() {
        LOGGER.debug("卸载Observer和Receiver");
        ContentResolver contentResolver = getContentResolver();

        if (fileObservers != null) {
            for (AutoSyncFileObserver observer : fileObservers) {
                observer.stopWatching();
            }
            fileObservers = null;
        }

        if (smsObserver != null) {
            contentResolver.unregisterContentObserver(smsObserver);
        }
        if (contactObserver != null) {
            contentResolver.unregisterContentObserver(contactObserver);
            contactObserver = null;
        }
        if (appReceiver != null) {
            unregisterReceiver(appReceiver);
            appReceiver = null;
        }
        if (calllogObserver != null) {
            contentResolver.unregisterContentObserver(calllogObserver);
            calllogObserver = null;
        }

        if (calendarObserver != null) {
            contentResolver.unregisterContentObserver(calendarObserver);
            calendarObserver = null;
        }
    }

    /**
     * Registers for the five control actions handled by ChangeSettingsReceiver. Later calls do
     * nothing while the receiver exists.
     */
    private void registerChangeSettingsReceiver() {
        LOGGER.debug("监听设置更变");

        if (changeSettingsReceiver == null) {
            changeSettingsReceiver = new ChangeSettingsReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cn21.ecloud.cloudbackup.api.ChangeSettings");
            filter.addAction("com.cn21.ecloud.cloudbackup.api.StopAutoSync");
            filter.addAction("com.cn21.ecloud.cloudbackup.api.ScanAutoSync");
            filter.addAction("com.cn21.ecloud.cloudbackup.api.PauseAutoSync");
            filter.addAction("com.cn21.ecloud.cloudbackup.api.ResumeAutoSync");

            registerReceiver(changeSettingsReceiver, filter);
        }
    }

    /**
     * Exceptions from unregisterReceiver are swallowed and the field is cleared either way, so
     * onDestroy carries on.
     */
    private void unregisterChangeSettingsReceiver() {
        LOGGER.debug("卸载监听设置更变");

        if (changeSettingsReceiver != null) {
            try {
                unregisterReceiver(changeSettingsReceiver);
            } catch (Exception ignore) {
            }
            changeSettingsReceiver = null;
        }
    }

    /**
     * Handles MSG_FOUND_CHANGE messages on the main thread. It returns false, so the Handler's own
     * handleMessage also runs, which does nothing here.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FOUND_CHANGE:
                foundContentChange((String) msg.obj);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Marks the changed category as pending and restarts the backup timer with a 1-second delay,
     * so several quick changes collapse into one check.
     */
    private void foundContentChange(String optionName) {
        LOGGER.debug("监视到" + optionName + "有改动");

        SyncOptionsHelper.setOptions(syncOptions, true, optionName);
        restartBackupTimer(AUTO_SYNC_SOON);
    }

    /**
     * Cancels any running mission, forgets the binder, tells the UI that auto backup is off (0),
     * and stops the service, which leads to onDestroy.
     */
    final void stopAutoSync() {
        LOGGER.debug("关闭AutoSyncService");
        if (syncService != null) {
            syncService.cancelCurrentMission();
        }
        syncService = null;
        broadUserToggleAction(0);

        stopSelf();
    }

    /**
     * Called by SyncServiceConnection after binding. It always adds "图片" to the pending options,
     * builds jobs from them and asks the sync service for an auto mission. A null mission id means
     * another mission is running, and the options are kept for a later attempt; otherwise they are
     * cleared. The binding is released in both cases.
     */
    final void tryStartMission() {
        LOGGER.debug("尝试开始任务");
        Bundle bundle = syncOptions;
        SyncOptionsHelper.setOptions(bundle, true, "图片");

        AbstractJob[] jobs = SyncOptionsHelper.generateBackupJobs(bundle);

        if (syncService != null) {
            String missionId = syncService.startAutoMission(jobs);
            if (missionId == null) {
                LOGGER.debug("有任务正在执行中，等待下一次机会");
            } else {
                bundle.clear();
            }
        }
        disconnectToSyncService();
    }

    /**
     * 广播设置更变广播
     *
     * @param switchStatus 1：开启；0：关闭
     */
    private void broadUserToggleAction(int switchStatus) {
        // Nothing is sent if the app context has not been set yet.
        Intent intent = new Intent();
        intent.setAction("com.cn21.ecloud.cloudbackup.ui.toggleImageAutoBackup");
        intent.putExtra("switch", switchStatus);

        Context context = ApiEnvironment.getAppContext();
        if (context != null)
            context.sendBroadcast(intent);
    }
}
