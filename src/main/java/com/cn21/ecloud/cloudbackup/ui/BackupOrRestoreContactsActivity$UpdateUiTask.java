package com.cn21.ecloud.cloudbackup.ui;

/** Waits for the sync service to come up, then connects the screen to it. */
class BackupOrRestoreContactsActivity$UpdateUiTask extends BackupOrRestoreBaseActivity.WaitForServiceTask {

    BackupOrRestoreContactsActivity$UpdateUiTask(BackupOrRestoreContactsActivity activity) {
        super(activity);
    }
}
