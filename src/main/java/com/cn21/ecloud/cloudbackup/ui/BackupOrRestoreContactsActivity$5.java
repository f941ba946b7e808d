package com.cn21.ecloud.cloudbackup.ui;

import android.os.AsyncTask;
import android.view.View;

import com.cloudapm.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.cloudapm.agent.android.instrumentation.UiEventCollector;
import com.cn21.ecloud.cloudbackup.api.data.AppHelper;
import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.job.RestoreContact;

class BackupOrRestoreContactsActivity$5 implements View.OnClickListener {
    final BackupOrRestoreContactsActivity activity;

    BackupOrRestoreContactsActivity$5(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
        activity = backuporrestorecontactsactivity;
    }

    /**
     * Starts a contact restore (missionType 1).
     */
    public void onClick(View view) {
        UiEventCollector.callOnClick(view);
        activity.confirmDialogOnce.dismiss();
        activity.missionType = 1;
        activity.mAbstractJob = new RestoreContact("通讯录");
        activity.missionCompleted = false;
        BackupOrRestoreContactsActivity.LOGGER.debug("启动并连接SyncService， 恢复按钮");
        activity.firstEnter = false;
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
        // False marks this as a restore for reporting.
        activity.reportAction(activity.mAbstractJob, false);
    }
}
