/*
 * Handles the five control broadcasts that AutoSyncService registers. Depending on the action it
 * re-registers watchers after a settings change, stops the service, forces a quick photo scan,
 * cancels the running mission on pause, or on resume marks photos pending and schedules a check in
 * one second. Resume also sets isResumingNeedSoonScan, so BackupTimerTask keeps checking every
 * second until it starts LocalSyncService.
 */
package com.cn21.ecloud.cloudbackup.api.sync.auto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.SyncOptionsHelper;

/**
 * 接收设置更变广播，重新注册监听器
 */
class ChangeSettingsReceiver extends BroadcastReceiver {
    final AutoSyncService service;

    ChangeSettingsReceiver(AutoSyncService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.cn21.ecloud.cloudbackup.api.ChangeSettings")) {
            AutoSyncService.LOGGER.debug("接收到设置更改，重新绑定监听和触发器");
            service.unregisterObserversAndReceivers();
            service.registerObserversAndReceivers();
        } else if (action.equals("com.cn21.ecloud.cloudbackup.api.StopAutoSync")) {
            AutoSyncService.LOGGER.debug("接收到关闭服务");
            service.stopAutoSync();
        } else if (action.equals("com.cn21.ecloud.cloudbackup.api.ScanAutoSync")) {
            // Marks photos pending and moves the next check to 1 s, then rebuilds the watchers, so
            // album paths changed since the last registration are picked up.
            AutoSyncService.LOGGER.debug("立刻扫描监听的文件");
            SyncOptionsHelper.setOptions(service.syncOptions, true, "图片");
            service.restartBackupTimer(1000);

            //重新注册监听器
            service.unregisterObserversAndReceivers();
            service.registerObserversAndReceivers();
        } else if (action.equals("com.cn21.ecloud.cloudbackup.api.PauseAutoSync")) {
            // Pause only cancels the current mission. Timers and watchers keep running, and
            // BackupTimerTask returns early while the paused setting is on.
            if (service.syncService != null) {
                service.syncService.cancelCurrentMission();
            }
        } else if (action.equals("com.cn21.ecloud.cloudbackup.api.ResumeAutoSync")){
            service.isResumingNeedSoonScan = true;

            SyncOptionsHelper.setOptions(service.syncOptions, true, "图片");
            service.restartBackupTimer(1000);

            LocalSyncService.sTagMissionCompleted = false;
        }
    }
}
