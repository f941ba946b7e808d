package com.cn21.ecloud.cloudbackup.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.cn21.ecloud.cloudbackup.api.sync.SyncService;

class BackupOrRestoreContactsActivity$SyncServiceConnection implements ServiceConnection {
    final BackupOrRestoreContactsActivity activity;

    BackupOrRestoreContactsActivity$SyncServiceConnection(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
        activity = backuporrestorecontactsactivity;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        Log.d("BackupContactsActivity", "SyncService Connected");
        // The cast works only if the service hands back a SyncService binder in the same process.
        activity.syncService = (SyncService) ibinder;
        activity.connected = true;
        // Starts the pending mission once; clearing the flag keeps a later reconnect from starting
        // it again.
        if (activity.startMissionAfterConnected) {
            Log.d("BackupContactsActivity", "Starting new mission");
            // startLastMission takes precedence over missionType and mAbstractJob.
            if (activity.startLastMission) activity.missionId = activity.syncService.startLastMission();
            else activity.missionId = activity.syncService.startManualMission(activity.missionType, activity.mAbstractJob);
            activity.startMissionAfterConnected = false;
        }
    }

    /**
     * Nothing is reset here; syncService and connected keep their last values.
     */
    public void onServiceDisconnected(ComponentName componentname) {
    }
}
