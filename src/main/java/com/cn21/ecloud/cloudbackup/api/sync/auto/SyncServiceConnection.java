/*
 * Receives the LocalSyncService binder on behalf of AutoSyncService. On connect it stores the
 * binder, clears unConnectBefore and starts a mission if BackupTimerTask asked for one; on
 * disconnect it clears the binder. Both callbacks run on the main thread.
 */
package com.cn21.ecloud.cloudbackup.api.sync.auto;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cn21.ecloud.cloudbackup.api.sync.SyncService;

class SyncServiceConnection implements ServiceConnection {
    final AutoSyncService service;

    SyncServiceConnection(AutoSyncService service) {
        this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        AutoSyncService.LOGGER.debug("连接到LocalSyncService");
        // A binder that is not a SyncService is ignored, leaving syncService and the pending-start
        // flag untouched.
        if (!(binder instanceof SyncService)) {
            return;
        }

        service.syncService = (SyncService) binder;
        AutoSyncService.unConnectBefore = false;

        // The flag is cleared before tryStartMission, so a later reconnect does not start a second
        // mission.
        if (service.startMissionAfterConnected) {
            service.startMissionAfterConnected = false;
            service.tryStartMission();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        AutoSyncService.LOGGER.debug("从LocalSyncService断开");
        service.syncService = null;
    }
}
