/*
 * Runs every 1.5 seconds on the notify Timer's thread. It reads the auto-sync status and remaining
 * photo count from AutoSyncStatus and keeps the foreground notification in step with them and with
 * the notify setting: it enters the foreground when notifications are enabled, leaves it when they
 * are turned off, and otherwise reposts only when the status or count changes. Each run also
 * forwards both values to AutoSyncManager when an instance exists.
 */
package com.cn21.ecloud.cloudbackup.api.sync.auto;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;

import java.util.TimerTask;

class NotifyForgeTimerTask extends TimerTask{
    final AutoSyncService service;

    /**
     * Starts false, so the first run with notifications enabled calls startForeground.
     */
    boolean isForeground = false;

    /**
     * -1 matches no status, so the first comparison after entering the foreground counts as a
     * change.
     */
    int lastNotifyState = -1;
    int lastLeftCount = 0;

    NotifyForgeTimerTask(AutoSyncService service) {
        this.service = service;
    }

    @Override
    public void run() {

        int autoServiceStatus = AutoSyncStatus.getAutoServiceStatus(service.syncService, AutoSyncService.unConnectBefore);
        int leftPhotoTasks = 0;
        // Status 2 shows the backed-up text, so the count is left at 0 instead of being queried.
        if (autoServiceStatus != 2) {
            leftPhotoTasks = AutoSyncStatus.getLeftPhotoTasks(service.syncService);
        }

        //处理状态栏
        if (isForeground) {
            //位于状态栏的情况下

            //如果设置了不需要状态栏，那么干掉
            if (!Settings.getBackupImageNotifyEnabled()) {
                service.stopForeground(true);
                isForeground = false;
            }
            //状态发生更变时提醒用户
            else if (autoServiceStatus != lastNotifyState
                    || leftPhotoTasks != lastLeftCount) {
                // Changes while the status is 1 are recorded but not posted. A later move away
                // from 1 is therefore compared against 1 and posts with an alert.
                if (autoServiceStatus != 1) {
                    // Sound or vibration only when the status itself changed: status 0 with the
                    // count going from 5 to 4 updates silently.
                    boolean playAlert = autoServiceStatus != lastNotifyState;
                    updateNotification(playAlert, autoServiceStatus);
                }
                lastNotifyState = autoServiceStatus;
                lastLeftCount = leftPhotoTasks;
            }
        } else {

            //不在状态栏的情况，但是如果需要显示状态栏，那么显示上

            if (Settings.getBackupImageNotifyEnabled()) {
                service.showNotificationAndStartForeground(null, getNotifyText(autoServiceStatus));
                isForeground = true;
            }
        }

        if (!AutoSyncManager.isNull()) {
            AutoSyncManager.getInstance().updateState(autoServiceStatus, leftPhotoTasks);
        }
    }

    /**
     * Reposts under the foreground notification's id, so it replaces that notification, and
     * FLAG_UPDATE_CURRENT refreshes the existing pending intent. Exceptions from notify are
     * printed and ignored.
     */
    private void updateNotification(boolean ring, int status) {

        AutoSyncNotification autoBackupImageNotification = ApiEnvironment.getAutoBackupImageNotification();

        String ns = service.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) service.getSystemService(ns);

        Notification notification = new Notification(autoBackupImageNotification.getIconResourceId(), autoBackupImageNotification.getContentText(), System.currentTimeMillis());

        Intent intent = new Intent(ApiEnvironment.getAppContext(), autoBackupImageNotification.getBackupActivityClass());
        PendingIntent contentIntent = PendingIntent.getActivity(service.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(service.getApplicationContext(), autoBackupImageNotification.getContentTitle(), getNotifyText(status), contentIntent);
        if (PhoneStateHelper.isScreenLocked() && ring) {
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }

        try {
            mNotificationManager.notify(AutoSyncService.NOTIFICATION_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps status codes to user text: 0 is paused, with the remaining count when above 0 (7 gives
     * "已暂停，剩7张"); 1 is backing up; 2 is done; 3 and 4 wait for Wi-Fi; 5 waits for charging; 6
     * waits for enough battery. Any other code keeps the backing-up text.
     */
    private String getNotifyText(int status) {
        String text = "正在为您备份照片";
        switch (status) {
            case 0:
                text = "已暂停";
                int photoTasks = AutoSyncStatus.getLeftPhotoTasks(service.syncService);
                if (photoTasks > 0) {
                    text += String.format("，剩%d张", photoTasks);
                }
                break;
            case 1:
                text = "正在为您备份照片";
                break;
            case 2:
                text = "您的照片已备份完毕";
                break;
            case 3:
            case 4:
                text = "您有未备份的照片，连接wifi后为您备份";
                break;
            case 5:
                text = "您有未备份的照片，充电时为您备份";
                break;
            case 6:
                text = "您有未备份的照片，电量充足时为您备份";
                break;
            default:
                break;
        }

        return text;
    }
}
