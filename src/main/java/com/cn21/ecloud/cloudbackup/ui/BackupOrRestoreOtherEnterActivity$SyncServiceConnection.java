package com.cn21.ecloud.cloudbackup.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.cn21.ecloud.cloudbackup.api.sync.SyncService;

class BackupOrRestoreOtherEnterActivity$SyncServiceConnection
  implements ServiceConnection
{
  final BackupOrRestoreOtherEnterActivity activity;

  BackupOrRestoreOtherEnterActivity$SyncServiceConnection(BackupOrRestoreOtherEnterActivity activity)
  {
    this.activity = activity;
  }

  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    Log.d("BackupContactsActivity", "SyncService Connected");
    // The binder is cast straight to SyncService.
    this.activity.syncService = ((SyncService)binder);
    this.activity.connected = true;
    // A mission starts only when a button armed the flag. Clearing it afterwards keeps a later
    // reconnect from starting a second one.
    if (this.activity.startMissionAfterConnected)
    {
      Log.d("BackupContactsActivity", "Starting new mission");
      // startLastMission ignores missionType and the job. Either way the returned id replaces
      // missionId.
      if (this.activity.startLastMission)
      {
        this.activity.missionId = this.activity.syncService.startLastMission();
      }
      else
      {
        this.activity.missionId = this.activity.syncService.startManualMission(this.activity.missionType, this.activity.mAbstractJob);
      }
      this.activity.startMissionAfterConnected = false;
    }
  }

  public void onServiceDisconnected(ComponentName name)
  {
  }
}
