package com.cn21.ecloud.cloudbackup.ui;

import android.os.AsyncTask;
import android.view.View;

import com.cloudapm.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.cloudapm.agent.android.instrumentation.UiEventCollector;
import com.cn21.ecloud.cloudbackup.api.data.AppHelper;
import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.job.BackupContact;

class BackupOrRestoreContactsActivity$3 implements View.OnClickListener {
    final BackupOrRestoreContactsActivity activity;

    BackupOrRestoreContactsActivity$3(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
        activity = backuporrestorecontactsactivity;
    }

    /**
     * Starts a contact backup (missionType 0).
     */
    public void onClick(View view) {
        UiEventCollector.callOnClick(view);
        activity.confirmDialogOnce.dismiss();
        activity.missionType = 0;
        activity.mAbstractJob = new BackupContact("通讯录", false);
        activity.firstEnter = false;
        activity.missionCompleted = false;
        BackupOrRestoreContactsActivity.LOGGER.debug("启动并连接SyncService, 备份按钮");
        // The connection callback reads missionType and mAbstractJob, so both are set before the
        // service is started.
        activity.startSyncService();
        // Set after startSyncService; the connection callback runs later on the main thread and
        // still sees true.
        activity.startMissionAfterConnected = true;
        if (AppHelper.isServiceRunning(activity.getApplicationContext(), LocalSyncService.class)) {
            activity.connectAndStartUpdateUi();
        } else {
            activity.updateUiTask = new BackupOrRestoreContactsActivity$UpdateUiTask(activity);
            if (activity.updateUiTask instanceof AsyncTask) AsyncTaskInstrumentation.execute((AsyncTask) activity.updateUiTask, new Void[0]);
            else activity.updateUiTask.execute(new Void[0]);
        }
        // True marks this as a backup for reporting.
        activity.reportAction(activity.mAbstractJob, true);
    }
}
