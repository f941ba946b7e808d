package com.cn21.ecloud.cloudbackup.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.cn21.ecloud.cloudbackup.api.sync.SyncService;

class BackupRestoreActivity$SyncServiceConnection
  implements ServiceConnection
{
  final BackupRestoreActivity activity;

  BackupRestoreActivity$SyncServiceConnection(BackupRestoreActivity activity)
  {
    this.activity = activity;
  }

  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    Log.d("BackupRestoreActivity", "SyncService Connected");
    // The binder is cast straight to SyncService.
    this.activity.syncService = ((SyncService)binder);
    this.activity.connected = true;
    // A mission starts only when the flag is armed. Clearing it afterwards keeps a reconnect from
    // starting another.
    if (this.activity.startMissionAfterConnected)
    {
      Log.d("BackupRestoreActivity", "Starting new mission");
      // startLastMission ignores missionType and jobs. Either way the returned id replaces
      // missionId.
      if (this.activity.startLastMission)
      {
        this.activity.missionId = this.activity.syncService.startLastMission();
      }
      else
      {
        this.activity.missionId = this.activity.syncService.startManualMission(this.activity.missionType, this.activity.jobs);
      }
      this.activity.startMissionAfterConnected = false;
    }
    // The adapter receives the service on every connection, whether or not a mission was started.
    this.activity.adapter.setService(this.activity.syncService);
  }

  public void onServiceDisconnected(ComponentName name)
  {
  }
}
