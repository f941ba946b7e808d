package com.cn21.ecloud.cloudbackup.ui;

import android.content.DialogInterface;

class BackupRestoreActivity$2
  implements DialogInterface.OnClickListener
{
  final BackupRestoreActivity activity;

  BackupRestoreActivity$2(BackupRestoreActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // syncService is assigned in onServiceConnected, so this needs the service already bound.
    this.activity.syncService.cancelCurrentMission();
    this.activity.finish();
  }
}
