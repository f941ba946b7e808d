package com.cn21.ecloud.cloudbackup.ui;

import android.os.AsyncTask;
import android.os.SystemClock;

import com.cn21.ecloud.cloudbackup.api.data.AppHelper;
import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;

/**
 * Waits (up to 3 s) for the sync service that was just started to come up, then connects to it
 * and starts refreshing the screen.
 */
class BackupOrRestoreOtherEnterActivity$UpdateUiTask extends AsyncTask<Void, Void, Void> {

    private static final long WAIT_MILLIS = 3000;

    final BackupOrRestoreOtherEnterActivity activity;

    BackupOrRestoreOtherEnterActivity$UpdateUiTask(BackupOrRestoreOtherEnterActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        long end = SystemClock.uptimeMillis() + WAIT_MILLIS;
        while (SystemClock.uptimeMillis() < end
                && !AppHelper.isServiceRunning(activity.getApplicationContext(), LocalSyncService.class)) {
            SystemClock.sleep(100);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (!activity.isFinishing()) {
            activity.connectAndStartUpdateUi();
        }
    }
}
