/*
 * Lets the user back up the phone's contacts or restore them, each as a mission started through
 * the sync service. A button calls showConfirm, and the dialog's start listener sets missionType
 * and a BackupContact or RestoreContact job, starts the service and arms
 * startMissionAfterConnected. It then connects at once or waits through UpdateUiTask.
 * SyncServiceConnection starts the armed mission a single time and keeps its id in missionId. The
 * separate confirmDialog, wired in onCreate, either cancels the current mission and closes the
 * screen or leaves everything running.
 */
package com.cn21.ecloud.cloudbackup.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.cloudapm.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.cloudapm.agent.android.instrumentation.UiEventCollector;
import com.cn21.ecloud.cloudbackup.api.data.AppHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.SyncService;
import com.cn21.ecloud.cloudbackup.api.sync.job.AbstractJob;
import com.cn21.ecloud.cloudbackup.api.sync.job.BackupContact;
import com.cn21.ecloud.cloudbackup.api.sync.job.RestoreContact;
import com.cn21.ecloud.cloudbackup.task.UXActionReporter;
import com.cn21.ecloud.cloudbackup.ui.widget.ConfirmDialogOnce;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
 * 通讯录备份与恢复: backs the phone's contacts up to the contact server, or restores them from it,
 * as a mission of LocalSyncService, and shows the mission's progress and counts. Started with
 * EXTRA_START_LAST_MISSION it takes up the unfinished mission instead.
 */
public class BackupOrRestoreContactsActivity
        extends BackupOrRestoreBaseActivity<BackupOrRestoreContactsActivity.UpdateUiTask> {

    /**
     * One logger shared by every instance and by the nested listeners, which log through it when a
     * button starts the service.
     */
    static final Logger LOGGER = LoggerFactory.getLogger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because the lines below use confirmDialog without a null
        // check, so it has to exist once the base setup returns.
        super.onCreate(savedInstanceState);
        // Passes the screen's title, then the backup text, then the restore text.
        setContent("通讯录备份与恢复", "备份通讯录", "恢复通讯录");
        // Confirming this dialog cancels the current mission and finishes the activity, while
        // declining only dismisses it and the mission keeps going.
        confirmDialog.setOnPositiveClick(new CancelMissionClickListener(this));
        confirmDialog.setOnNagetiveClick(new KeepMissionClickListener(this));
        // Called last, once the content and both dialog listeners are in place.
        startLastMissionIfAsked();
    }

    @Override
    ServiceConnection newServiceConnection() {
        // A new connection each call, tied to this activity; it is what starts the armed mission
        // once the service binds.
        return new SyncServiceConnection(this);
    }

    /** Asks once before backing up (or restoring) the contacts. */
    @Override
    void showConfirm(boolean backup) {
        // A fresh ConfirmDialogOnce is built on every call and replaces the field, so the start
        // and skip listeners always act on the dialog shown now.
        confirmDialogOnce = new ConfirmDialogOnce(this);
        if (backup) {
            // The leading 0 is passed through unchanged; the strings after it are the title, the
            // message and the confirm and cancel button texts.
            confirmDialogOnce.setConfirmDialog(0, "备份通讯录", "将手机通讯录备份到云端", "备份", "取消");
            confirmDialogOnce.setOnPositiveClick(new StartBackupClickListener(this));
            confirmDialogOnce.setOnNagetiveClick(new SkipBackupClickListener(this));
        } else {
            confirmDialogOnce.setConfirmDialog(0, "恢复通讯录", "将云端通讯录恢复到手机", "恢复", "取消");
            confirmDialogOnce.setOnPositiveClick(new StartRestoreClickListener(this));
            confirmDialogOnce.setOnNagetiveClick(new SkipRestoreClickListener(this));
        }
        confirmDialogOnce.show();
    }

    /** Reports the manual contact backup or restore the user started. */
    void reportAction(AbstractJob job, boolean backup) {
        // Only the backup flag picks the event: true reports BackupContactManual and false reports
        // RestoreContactManual.
        UXActionReporter.reportAction(this, backup ? SubEvent.OneKeyNewAction.BackupContactManual
                : SubEvent.OneKeyNewAction.RestoreContactManual);
    }

    /**
     * Positive button of confirmDialog, set in onCreate.
     */
    static class CancelMissionClickListener implements View.OnClickListener {
        final BackupOrRestoreContactsActivity activity;

        CancelMissionClickListener(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
            activity = backuporrestorecontactsactivity;
        }

        /**
         * Cancels any running sync mission before closing; the null check covers a service that has
         * not connected yet.
         */
        public void onClick(View view) {
            UiEventCollector.callOnClick(view);
            activity.confirmDialog.dismiss();
            if (activity.syncService != null) {
                activity.syncService.cancelCurrentMission();
            }
            // finish runs whether or not a service was there to cancel, so this button always
            // closes the screen.
            activity.finish();
        }
    }

    /**
     * Negative button of confirmDialog, set in onCreate.
     */
    static class KeepMissionClickListener implements View.OnClickListener {
        final BackupOrRestoreContactsActivity activity;

        KeepMissionClickListener(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
            activity = backuporrestorecontactsactivity;
        }

        /**
         * Dismisses the confirm dialog only; the mission and activity keep running.
         */
        public void onClick(View view) {
            UiEventCollector.callOnClick(view);
            if (activity.confirmDialog != null) {
                activity.confirmDialog.dismiss();
            }
        }
    }

    /**
     * Positive button of the backup dialog built by showConfirm(true).
     */
    static class StartBackupClickListener implements View.OnClickListener {
        final BackupOrRestoreContactsActivity activity;

        StartBackupClickListener(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
            activity = backuporrestorecontactsactivity;
        }

        /**
         * Starts a contact backup (missionType 0).
         */
        public void onClick(View view) {
            UiEventCollector.callOnClick(view);
            activity.confirmDialogOnce.dismiss();
            // Example: pressing this sets missionType 0 with a BackupContact job, and the
            // connection later calls startManualMission(0, job).
            activity.missionType = 0;
            activity.mAbstractJob = new BackupContact("通讯录", false);
            activity.firstEnter = false;
            // missionCompleted goes back to false because a new mission is about to start.
            activity.missionCompleted = false;
            BackupOrRestoreContactsActivity.LOGGER.debug("启动并连接SyncService, 备份按钮");
            // The connection callback reads missionType and mAbstractJob, so both are set before the
            // service is started.
            activity.startSyncService();
            // Set after startSyncService; the connection callback runs later on the main thread and
            // still sees true.
            activity.startMissionAfterConnected = true;
            // A service that is already running is bound right away; otherwise UpdateUiTask waits
            // for it to come up before connecting.
            if (AppHelper.isServiceRunning(activity.getApplicationContext(), LocalSyncService.class)) {
                activity.connectAndStartUpdateUi();
            } else {
                activity.updateUiTask = new UpdateUiTask(activity);
                // The instanceof test sends AsyncTask instances through the APM agent's execute;
                // anything else runs through its own execute with the same empty arguments.
                if (activity.updateUiTask instanceof AsyncTask) AsyncTaskInstrumentation.execute((AsyncTask) activity.updateUiTask, new Void[0]);
                else activity.updateUiTask.execute(new Void[0]);
            }
            // True marks this as a backup for reporting.
            activity.reportAction(activity.mAbstractJob, true);
        }
    }

    /**
     * Cancel button of the backup dialog built by showConfirm(true).
     */
    static class SkipBackupClickListener implements View.OnClickListener {
        final BackupOrRestoreContactsActivity activity;

        SkipBackupClickListener(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
            activity = backuporrestorecontactsactivity;
        }

        /**
         * Dismisses the one-time confirm dialog without starting a mission.
         */
        public void onClick(View view) {
            UiEventCollector.callOnClick(view);
            if (activity.confirmDialogOnce != null) {
                activity.confirmDialogOnce.dismiss();
            }
        }
    }

    /**
     * Positive button of the restore dialog built by showConfirm(false).
     */
    static class StartRestoreClickListener implements View.OnClickListener {
        final BackupOrRestoreContactsActivity activity;

        StartRestoreClickListener(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
            activity = backuporrestorecontactsactivity;
        }

        /**
         * Starts a contact restore (missionType 1).
         */
        public void onClick(View view) {
            UiEventCollector.callOnClick(view);
            activity.confirmDialogOnce.dismiss();
            // Example: missionType 1 with a RestoreContact job leads the connection to call
            // startManualMission(1, job).
            activity.missionType = 1;
            activity.mAbstractJob = new RestoreContact("通讯录");
            // Reset because a new mission is about to start.
            activity.missionCompleted = false;
            BackupOrRestoreContactsActivity.LOGGER.debug("启动并连接SyncService， 恢复按钮");
            activity.firstEnter = false;
            // The connection callback reads missionType and mAbstractJob, so both are set before the
            // service is started.
            activity.startSyncService();
            // Set after startSyncService; the connection callback runs later on the main thread and
            // still sees true.
            activity.startMissionAfterConnected = true;
            // Same branch as the backup path: connect now if the service runs, else let
            // UpdateUiTask wait for it.
            if (AppHelper.isServiceRunning(activity.getApplicationContext(), LocalSyncService.class)) {
                activity.connectAndStartUpdateUi();
            } else {
                activity.updateUiTask = new UpdateUiTask(activity);
                if (activity.updateUiTask instanceof AsyncTask) AsyncTaskInstrumentation.execute((AsyncTask) activity.updateUiTask, new Void[0]);
                else activity.updateUiTask.execute(new Void[0]);
            }
            // False marks this as a restore for reporting.
            activity.reportAction(activity.mAbstractJob, false);
        }
    }

    /**
     * Cancel button of the restore dialog built by showConfirm(false).
     */
    static class SkipRestoreClickListener implements View.OnClickListener {
        final BackupOrRestoreContactsActivity activity;

        SkipRestoreClickListener(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
            activity = backuporrestorecontactsactivity;
        }

        /**
         * Dismisses the one-time confirm dialog without starting a mission.
         */
        public void onClick(View view) {
            UiEventCollector.callOnClick(view);
            if (activity.confirmDialogOnce != null) {
                activity.confirmDialogOnce.dismiss();
            }
        }
    }

    /**
     * Used for every bind of this activity; it writes syncService, connected and missionId
     * straight into the activity's fields.
     */
    static class SyncServiceConnection implements ServiceConnection {
        final BackupOrRestoreContactsActivity activity;

        SyncServiceConnection(BackupOrRestoreContactsActivity backuporrestorecontactsactivity) {
            activity = backuporrestorecontactsactivity;
        }

        /**
         * Android calls this on the main thread, the same thread the button listeners run on, so
         * it sees the flag and job they set.
         */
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

    /** Waits for the sync service to come up, then connects the screen to it. */
    static class UpdateUiTask extends BackupOrRestoreBaseActivity.WaitForServiceTask {

        UpdateUiTask(BackupOrRestoreContactsActivity activity) {
            super(activity);
        }
    }
}
