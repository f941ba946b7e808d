/*
 * Pauses and resumes the background auto-sync service around other work, acting only when both
 * auto backup and image auto backup are enabled. Stopping sends a broadcast if the service is
 * running; resuming switches auto backup back on if the service is not running.
 */
package com.cn21.ecloud.cloudbackup.util;

import android.content.Context;

import com.cn21.ecloud.cloudbackup.api.data.AppHelper;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.auto.AutoSyncService;

/**
 * 自动备份同步服务启动结束关闭相关
 */
public class BackupServiceUtil {
    /**
     * 停止自动同步相关的操作
     *
     * @param context
     */
    public static void stopAutosync(Context context) {
        final boolean isAutoImageSync = Settings.getAutoBackupSetting()
                && Settings.getAutoBackupImageSetting();
        boolean serviceRunning = AppHelper.isServiceRunning(context,
                AutoSyncService.class);
        // 上传图片是否开启，并且自动同步服务正在运行
        if (isAutoImageSync && serviceRunning) {
            // 停止同步
            Settings.sendStopAutoSyncServiceBroadcast();
        }
    }

    /**
     * 恢复同步服务，否则后台服务不同步
     *
     * @param context
     */
    public static void resumeAutoSync(Context context) {
        final boolean isAutoImageSync = Settings.getAutoBackupSetting()
                && Settings.getAutoBackupImageSetting();
        boolean serviceRunning = AppHelper.isServiceRunning(context,
                AutoSyncService.class);
        // Nothing to do when image sync is off or the service is already running, so only an
        // enabled but stopped service is restarted.
        if (!isAutoImageSync || serviceRunning) {
            return;
        }
        // 开启同步
        Settings.changeAutoBackupSettingAndBackupImmediately(true);
    }
}
