package com.cn21.ecloud.cloudbackup.ui;

import android.os.AsyncTask;
import android.view.View;

import com.cloudapm.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.cloudapm.agent.android.instrumentation.UiEventCollector;
import com.cn21.ecloud.cloudbackup.api.data.AppHelper;
import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;

/**
 * Click handler for the backup button in the confirm dialog. It arms a mission for the service
 * connection to start.
 */
class BackupOrRestoreOtherEnterActivity$1
  implements View.OnClickListener
{
  final BackupOrRestoreOtherEnterActivity activity;

  BackupOrRestoreOtherEnterActivity$1(BackupOrRestoreOtherEnterActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    UiEventCollector.callOnClick(view);
    this.activity.confirmDialogOnce.dismiss();
    // Type 0 marks the backup path; the restore button sets 1. The connection passes this to
    // startManualMission.
    this.activity.missionType = 0;
    this.activity.missionCompleted = false;
    BackupOrRestoreOtherEnterActivity.LOGGER.debug("启动并连接SyncService, 备份按钮");
    this.activity.firstEnter = false;
    this.activity.startSyncService();
    // The connection callback starts a mission only while this flag is set, and then clears it.
    this.activity.startMissionAfterConnected = true;
    // An already running service is connected at once. Otherwise UpdateUiTask runs first.
    if (AppHelper.isServiceRunning(this.activity.getApplicationContext(), LocalSyncService.class))
    {
      this.activity.connectAndStartUpdateUi();
    }
    else
    {
      this.activity.updateUiTask = new BackupOrRestoreOtherEnterActivity$UpdateUiTask(this.activity);
      BackupOrRestoreOtherEnterActivity$UpdateUiTask task = this.activity.updateUiTask;
      Void[] params = new Void[0];
      // AsyncTasks are started through the APM agent so they get traced
      if (!(task instanceof AsyncTask))
        task.execute(params);
      else
        AsyncTaskInstrumentation.execute((AsyncTask)task, params);
    }
    this.activity.reportAction(this.activity.mAbstractJob, true);
  }
}
