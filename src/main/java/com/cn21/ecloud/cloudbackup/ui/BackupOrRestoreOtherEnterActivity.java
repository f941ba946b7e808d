package com.cn21.ecloud.cloudbackup.ui;

import android.content.ServiceConnection;
import android.os.Bundle;

import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.sync.SyncOptionsHelper;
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
        extends BackupOrRestoreBaseActivity<BackupOrRestoreOtherEnterActivity$UpdateUiTask> {

    static final Logger LOGGER = LoggerFactory.getLogger();

    public static final String EXTRA_JOB_NAME = "jobName";

    private String jobName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        jobName = getIntent().getStringExtra(EXTRA_JOB_NAME);
        setContent(jobName + "备份与恢复", "备份", "恢复");
        startLastMissionIfAsked();
    }

    @Override
    ServiceConnection newServiceConnection() {
        return new BackupOrRestoreOtherEnterActivity$SyncServiceConnection(this);
    }

    /** Asks once before backing up (or restoring) the data. */
    @Override
    void showConfirm(boolean backup) {
        confirmDialogOnce = new ConfirmDialogOnce(this);
        if (backup) {
            confirmDialogOnce.setConfirmDialog(0, "备份" + jobName, "将手机" + jobName + "备份到云端", "备份", "取消");
            confirmDialogOnce.setOnPositiveClick(new BackupOrRestoreOtherEnterActivity$1(this));
            confirmDialogOnce.setOnNagetiveClick(new BackupOrRestoreOtherEnterActivity$2(this));
        } else {
            confirmDialogOnce.setConfirmDialog(0, "恢复" + jobName, "将云端" + jobName + "恢复到手机", "恢复", "取消");
            confirmDialogOnce.setOnPositiveClick(new BackupOrRestoreOtherEnterActivity$3(this));
            confirmDialogOnce.setOnNagetiveClick(new BackupOrRestoreOtherEnterActivity$4(this));
        }
        confirmDialogOnce.show();
    }

    /** Makes the job of the chosen kind for the mission type just picked, then starts the service. */
    @Override
    void startSyncService() {
        if (!startLastMission) {
            Bundle options = SyncOptionsHelper.setOptions(new Bundle(), true, jobName);
            mAbstractJob = (missionType == 0 ? SyncOptionsHelper.generateBackupJobs(options)
                    : SyncOptionsHelper.generateRestoreJobs(options))[0];
        }
        super.startSyncService();
    }

    /** Reports the manual backup or restore the user started, by the kind of data. */
    void reportAction(AbstractJob job, boolean backup) {
        String name = job.getJobName();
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
        UXActionReporter.reportAction(this, action);
    }
}
