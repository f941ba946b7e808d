package com.cn21.ecloud.cloudbackup.ui;

import android.content.ServiceConnection;
import android.os.Bundle;

import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.sync.job.AbstractJob;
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
        extends BackupOrRestoreBaseActivity<BackupOrRestoreContactsActivity$UpdateUiTask> {

    static final Logger LOGGER = LoggerFactory.getLogger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent("通讯录备份与恢复", "备份通讯录", "恢复通讯录");
        confirmDialog.setOnPositiveClick(new BackupOrRestoreContactsActivity$1(this));
        confirmDialog.setOnNagetiveClick(new BackupOrRestoreContactsActivity$2(this));
        startLastMissionIfAsked();
    }

    @Override
    ServiceConnection newServiceConnection() {
        return new BackupOrRestoreContactsActivity$SyncServiceConnection(this);
    }

    /** Asks once before backing up (or restoring) the contacts. */
    @Override
    void showConfirm(boolean backup) {
        confirmDialogOnce = new ConfirmDialogOnce(this);
        if (backup) {
            confirmDialogOnce.setConfirmDialog(0, "备份通讯录", "将手机通讯录备份到云端", "备份", "取消");
            confirmDialogOnce.setOnPositiveClick(new BackupOrRestoreContactsActivity$3(this));
            confirmDialogOnce.setOnNagetiveClick(new BackupOrRestoreContactsActivity$4(this));
        } else {
            confirmDialogOnce.setConfirmDialog(0, "恢复通讯录", "将云端通讯录恢复到手机", "恢复", "取消");
            confirmDialogOnce.setOnPositiveClick(new BackupOrRestoreContactsActivity$5(this));
            confirmDialogOnce.setOnNagetiveClick(new BackupOrRestoreContactsActivity$6(this));
        }
        confirmDialogOnce.show();
    }

    /** Reports the manual contact backup or restore the user started. */
    void reportAction(AbstractJob job, boolean backup) {
        UXActionReporter.reportAction(this, backup ? SubEvent.OneKeyNewAction.BackupContactManual
                : SubEvent.OneKeyNewAction.RestoreContactManual);
    }
}
