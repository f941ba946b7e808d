package com.cn21.ecloud.cloudbackup.ui;

/** Waits for the sync service to come up, then connects the screen to it. */
class BackupOrRestoreOtherEnterActivity$UpdateUiTask extends BackupOrRestoreBaseActivity.WaitForServiceTask {

    BackupOrRestoreOtherEnterActivity$UpdateUiTask(BackupOrRestoreOtherEnterActivity activity) {
        super(activity);
    }
}
