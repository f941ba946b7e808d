/*
 * Backs up or restores a single kind of data named by the jobName extra, each as a sync-service
 * mission. showConfirm builds a dialog whose start listener sets missionType and then calls the
 * overridden startSyncService. That override turns jobName and missionType into one job through
 * SyncOptionsHelper before the base service start runs. The listener then arms
 * startMissionAfterConnected and connects now or through UpdateUiTask, and SyncServiceConnection
 * starts the armed mission once and keeps its id. reportAction maps the job's name to a
 * manual-action event for UXActionReporter.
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
import com.cn21.ecloud.cloudbackup.api.sync.SyncOptionsHelper;
import com.cn21.ecloud.cloudbackup.api.sync.SyncService;
import com.cn21.ecloud.cloudbackup.api.sync.job.AbstractJob;
import com.cn21.ecloud.cloudbackup.task.UXActionReporter;
import com.cn21.ecloud.cloudbackup.ui.widget.ConfirmDialogOnce;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
 * Backs up or restores one kind of data (EXTRA_JOB_NAME: a SyncOptionsHelper option such as 短信,
 * 通话记录, 日历, 应用程序, 音乐 or 图片) as a mission of LocalSyncService, and shows the mission's
 * progress and counts. Started with EXTRA_START_LAST_MISSION it takes up the unfinished mission
 * instead.
 */
public class BackupOrRestoreOtherEnterActivity
        extends BackupOrRestoreBaseActivity<BackupOrRestoreOtherEnterActivity.UpdateUiTask> {

    /**
     * Logger shared by the nested listeners.
     */
    static final Logger LOGGER = LoggerFactory.getLogger();

    /**
     * Intent extra key whose string value becomes jobName; reportAction reports a specific event
     * only when the job's name matches one of the SyncOptionsHelper constants.
     */
    public static final String EXTRA_JOB_NAME = "jobName";

    /**
     * Read once in onCreate and used for the title, the dialog texts and the job built in
     * startSyncService.
     */
    private String jobName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before setContent because the title is built from it; a missing extra leaves
        // jobName null.
        jobName = getIntent().getStringExtra(EXTRA_JOB_NAME);
        // Example: jobName 短信 gives the title 短信备份与恢复, with plain 备份 and 恢复 as the action texts.
        setContent(jobName + "备份与恢复", "备份", "恢复");
        // Runs after jobName is read, so anything it triggers sees the name.
        startLastMissionIfAsked();
    }

    @Override
    ServiceConnection newServiceConnection() {
        // Each call makes a new connection tied to this activity.
        return new SyncServiceConnection(this);
    }

    /** Asks once before backing up (or restoring) the data. */
    @Override
    void showConfirm(boolean backup) {
        // A new dialog per call, with jobName spliced into its title and message.
        confirmDialogOnce = new ConfirmDialogOnce(this);
        if (backup) {
            // Example: jobName 日历 gives the title 备份日历 and the message 将手机日历备份到云端.
            confirmDialogOnce.setConfirmDialog(0, "备份" + jobName, "将手机" + jobName + "备份到云端", "备份", "取消");
            confirmDialogOnce.setOnPositiveClick(new StartBackupClickListener(this));
            confirmDialogOnce.setOnNagetiveClick(new SkipBackupClickListener(this));
        } else {
            confirmDialogOnce.setConfirmDialog(0, "恢复" + jobName, "将云端" + jobName + "恢复到手机", "恢复", "取消");
            confirmDialogOnce.setOnPositiveClick(new StartRestoreClickListener(this));
            confirmDialogOnce.setOnNagetiveClick(new SkipRestoreClickListener(this));
        }
        confirmDialogOnce.show();
    }

    /** Makes the job of the chosen kind for the mission type just picked, then starts the service. */
    @Override
    void startSyncService() {
        // Skipped when resuming, since the connection then calls startLastMission and ignores the
        // job; mAbstractJob keeps whatever value it had.
        if (!startLastMission) {
            // The options come from jobName alone, with the flag set to true, not from any saved
            // selection.
            Bundle options = SyncOptionsHelper.setOptions(new Bundle(), true, jobName);
            // missionType must already be set: 0 picks generateBackupJobs, anything else picks
            // generateRestoreJobs, and only element 0 of the result is kept. Example: a restore of
            // 音乐 uses generateRestoreJobs and keeps its first job.
            mAbstractJob = (missionType == 0 ? SyncOptionsHelper.generateBackupJobs(options)
                    : SyncOptionsHelper.generateRestoreJobs(options))[0];
        }
        // The job is in place before the base start runs, so the later connection and reportAction
        // both see it.
        super.startSyncService();
    }

    /** Reports the manual backup or restore the user started, by the kind of data. */
    void reportAction(AbstractJob job, boolean backup) {
        // Compares the job's name against the SyncOptionsHelper constants in turn; the first match
        // decides, and the flag picks the backup or restore variant.
        String name = job.getJobName();
        // Stays None when no branch matches, and None is still reported.
        SubEvent.OneKeyNewAction action = SubEvent.OneKeyNewAction.None;
        if (SyncOptionsHelper.SMS.equals(name)) {
            action = backup ? SubEvent.OneKeyNewAction.BackupSmsManual : SubEvent.OneKeyNewAction.RestoreSmsManual;
        } else if (SyncOptionsHelper.CALL.equals(name)) {
            action = backup ? SubEvent.OneKeyNewAction.BackupCalllogManual : SubEvent.OneKeyNewAction.RestoreCalllogManual;
        } else if (SyncOptionsHelper.CALENDAR.equals(name)) {
            action = backup ? SubEvent.OneKeyNewAction.BackupScheduleManual : SubEvent.OneKeyNewAction.RestoreScheduleManual;
        } else if (SyncOptionsHelper.APP.equals(name)) {
            action = backup ? SubEvent.OneKeyNewAction.BackupAppManual : SubEvent.OneKeyNewAction.RestoreAppManual;
        } else if (SyncOptionsHelper.MUSIC.equals(name)) {
            action = backup ? SubEvent.OneKeyNewAction.BackupMusicManual : SubEvent.OneKeyNewAction.RestoreMusicManual;
        } else if (SyncOptionsHelper.CONTACT.equals(name)) {
            action = backup ? SubEvent.OneKeyNewAction.BackupContactManual : SubEvent.OneKeyNewAction.RestoreContactManual;
        }
        // Example: a job named SyncOptionsHelper.CALL with backup false reports
        // RestoreCalllogManual.
        UXActionReporter.reportAction(this, action);
    }

    /**
     * Click handler for the backup button in the confirm dialog. It arms a mission for the service
     * connection to start.
     */
    static class StartBackupClickListener
        implements View.OnClickListener
    {
        final BackupOrRestoreOtherEnterActivity activity;

        StartBackupClickListener(BackupOrRestoreOtherEnterActivity activity)
        {
            this.activity = activity;
        }

        /**
         * Order matters: missionType is set before startSyncService, whose override builds
         * mAbstractJob from it, and reportAction at the end reads that job.
         */
        public void onClick(View view)
        {
            UiEventCollector.callOnClick(view);
            this.activity.confirmDialogOnce.dismiss();
            // Type 0 marks the backup path; the restore button sets 1. The connection passes this to
            // startManualMission.
            this.activity.missionType = 0;
            // Cleared because a new mission is about to start.
            this.activity.missionCompleted = false;
            BackupOrRestoreOtherEnterActivity.LOGGER.debug("启动并连接SyncService, 备份按钮");
            this.activity.firstEnter = false;
            // With startLastMission false, this builds the backup job in mAbstractJob before
            // anything connects.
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
                this.activity.updateUiTask = new UpdateUiTask(this.activity);
                UpdateUiTask task = this.activity.updateUiTask;
                Void[] params = new Void[0];
                // AsyncTasks are started through the APM agent so they get traced
                if (!(task instanceof AsyncTask))
                    task.execute(params);
                else
                    AsyncTaskInstrumentation.execute((AsyncTask)task, params);
            }
            // Reads the job startSyncService just built, so its name picks the event.
            this.activity.reportAction(this.activity.mAbstractJob, true);
        }
    }

    /**
     * Handles the dialog's dismiss-only button.
     */
    static class SkipBackupClickListener
        implements View.OnClickListener
    {
        /**
         * Cancel button of the backup dialog.
         */
        final BackupOrRestoreOtherEnterActivity activity;

        SkipBackupClickListener(BackupOrRestoreOtherEnterActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View view)
        {
            UiEventCollector.callOnClick(view);
            // Closes the dialog, if any, without touching mission state.
            if (this.activity.confirmDialogOnce != null)
                this.activity.confirmDialogOnce.dismiss();
        }
    }

    /**
     * Click handler for the restore button in the confirm dialog. It mirrors the backup handler, with
     * a different mission type.
     */
    static class StartRestoreClickListener
        implements View.OnClickListener
    {
        final BackupOrRestoreOtherEnterActivity activity;

        StartRestoreClickListener(BackupOrRestoreOtherEnterActivity activity)
        {
            this.activity = activity;
        }

        /**
         * Same order as the backup handler: missionType 1 must be set before startSyncService so
         * that the job built there is a restore job.
         */
        public void onClick(View view)
        {
            UiEventCollector.callOnClick(view);
            this.activity.confirmDialogOnce.dismiss();
            // Type 1 marks the restore path. The connection passes it to startManualMission, and
            // reportAction below gets false.
            this.activity.missionType = 1;
            this.activity.missionCompleted = false;
            this.activity.firstEnter = false;
            BackupOrRestoreOtherEnterActivity.LOGGER.debug("启动并连接SyncService， 恢复按钮");
            // Builds the restore job from jobName before the connection can read it.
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
                this.activity.updateUiTask = new UpdateUiTask(this.activity);
                UpdateUiTask task = this.activity.updateUiTask;
                Void[] params = new Void[0];
                // AsyncTasks are started through the APM agent so they get traced
                if (!(task instanceof AsyncTask))
                    task.execute(params);
                else
                    AsyncTaskInstrumentation.execute((AsyncTask)task, params);
            }
            // The job's name picks the kind, and false picks the restore variant of the event.
            this.activity.reportAction(this.activity.mAbstractJob, false);
        }
    }

    /**
     * Handles the dialog's dismiss-only button.
     */
    static class SkipRestoreClickListener
        implements View.OnClickListener
    {
        final BackupOrRestoreOtherEnterActivity activity;

        SkipRestoreClickListener(BackupOrRestoreOtherEnterActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View view)
        {
            UiEventCollector.callOnClick(view);
            // Closes the dialog, if any, without touching mission state.
            if (this.activity.confirmDialogOnce != null)
                this.activity.confirmDialogOnce.dismiss();
        }
    }

    /**
     * Writes syncService, connected and missionId straight into the activity's fields on each
     * bind.
     */
    static class SyncServiceConnection
        implements ServiceConnection
    {
        final BackupOrRestoreOtherEnterActivity activity;

        SyncServiceConnection(BackupOrRestoreOtherEnterActivity activity)
        {
            this.activity = activity;
        }

        /**
         * Android calls this on the main thread, after the click handler has set missionType, the
         * job and the flag.
         */
        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            Log.d("BackupContactsActivity", "SyncService Connected");
            // The binder is cast straight to SyncService.
            this.activity.syncService = ((SyncService)binder);
            // Set on every bind, whether or not a mission was armed.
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

        /**
         * Leaves syncService and connected untouched, so they keep the values from the last
         * connection.
         */
        public void onServiceDisconnected(ComponentName name)
        {
        }
    }

    /** Waits for the sync service to come up, then connects the screen to it. */
    static class UpdateUiTask extends BackupOrRestoreBaseActivity.WaitForServiceTask {

        UpdateUiTask(BackupOrRestoreOtherEnterActivity activity) {
            super(activity);
        }
    }
}
