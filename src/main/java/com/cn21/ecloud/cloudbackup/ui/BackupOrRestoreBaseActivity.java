/*
 * The base for the screens that back up or restore one kind of data. A subclass calls setContent
 * to build the screen and arms a mission through its own ServiceConnection. It then calls
 * connectAndStartUpdateUi, which binds to LocalSyncService and starts refreshUi polling every
 * REFRESH_INTERVAL. refreshUi reads the mission status by missionId and shows the message and
 * counts; on completion or cancel it unbinds and shows the outcome. missionCompleted gates both
 * the polling and the back-key cancel dialog, and onDestroy stops polling, cancels updateUiTask
 * and unbinds.
 */
package com.cn21.ecloud.cloudbackup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.api.data.AppHelper;
import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.SyncService;
import com.cn21.ecloud.cloudbackup.api.sync.job.AbstractJob;
import com.cn21.ecloud.cloudbackup.api.sync.job.JobStatus;
import com.cn21.ecloud.cloudbackup.api.sync.job.SyncJobStatus;
import com.cn21.ecloud.cloudbackup.api.sync.mission.MissionState;
import com.cn21.ecloud.cloudbackup.api.sync.mission.MissionStatus;
import com.cn21.ecloud.cloudbackup.ui.widget.ConfirmDialog;
import com.cn21.ecloud.cloudbackup.ui.widget.ConfirmDialogOnce;

/**
 * What the backup-or-restore screens of one kind of data share: the screen with a backup and a
 * restore button, the LocalSyncService connection (its connection class starts the armed mission),
 * the progress and counts refreshed while the mission runs, and the cancel dialog on back. Started
 * with EXTRA_START_LAST_MISSION a screen takes up the unfinished mission instead. T is the
 * screen's task that waits for the service to come up.
 */
abstract class BackupOrRestoreBaseActivity<T extends AsyncTask<Void, Void, Void>> extends Activity {

    public static final String EXTRA_START_LAST_MISSION = "startLastMission";

    /**
     * Milliseconds between status reads while a mission runs.
     */
    private static final long REFRESH_INTERVAL = 500;

    ConfirmDialog confirmDialog;
    ConfirmDialogOnce confirmDialogOnce;
    SyncService syncService;
    boolean connected = false;
    /**
     * 0 makes refreshUi show the backup texts; any other value shows the restore texts.
     */
    int missionType;
    AbstractJob mAbstractJob;
    String missionId;
    boolean firstEnter = true;
    /**
     * Starts true, so polling stops after one pass and back simply leaves, until a mission is
     * started and this is cleared.
     */
    boolean missionCompleted = true;
    boolean startMissionAfterConnected = false;
    boolean startLastMission = false;
    T updateUiTask;

    private ServiceConnection serviceConnection;
    private TextView messageText;
    private TextView countText;
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one Runnable so that removeCallbacks can find and drop posts made earlier.
     */
    private final Runnable refreshRunnable = this::refreshUi;

    /** The screen's own connection to the sync service. */
    abstract ServiceConnection newServiceConnection();

    /** Asks once before backing up (or restoring). */
    abstract void showConfirm(boolean backup);

    /** Shows the screen and makes the cancel dialog (its yes cancels the mission and closes the screen). */
    void setContent(String title, String backupLabel, String restoreLabel) {
        // Must run before refreshUi or onBackPressed, which use messageText, countText and
        // confirmDialog.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(this);
        titleText.setText(title);
        root.addView(titleText);
        messageText = new TextView(this);
        root.addView(messageText);
        countText = new TextView(this);
        root.addView(countText);
        Button backup = new Button(this);
        backup.setText(backupLabel);
        backup.setOnClickListener(v -> showConfirm(true));
        root.addView(backup);
        Button restore = new Button(this);
        restore.setText(restoreLabel);
        restore.setOnClickListener(v -> showConfirm(false));
        root.addView(restore);
        setContentView(root);

        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setConfirmDialog(0, "提示", "正在执行任务，确定要取消吗？", "确定", "取消");
        // Cancels the mission if the service is bound; the screen closes either way.
        confirmDialog.setOnPositiveClick(v -> {
            confirmDialog.dismiss();
            if (syncService != null) {
                syncService.cancelCurrentMission();
            }
            finish();
        });
        confirmDialog.setOnNagetiveClick(v -> confirmDialog.dismiss());
    }

    /** Takes up the unfinished mission when the screen was started for that. */
    void startLastMissionIfAsked() {
        if (getIntent().getBooleanExtra(EXTRA_START_LAST_MISSION, false)) {
            // Clearing missionCompleted keeps the refresh loop polling instead of stopping after
            // its first pass.
            firstEnter = false;
            missionCompleted = false;
            startLastMission = true;
            startMissionAfterConnected = true;
            // The service is started before binding, so it keeps running after the screen unbinds.
            startSyncService();
            connectAndStartUpdateUi();
        }
    }

    void startSyncService() {
        startService(new Intent(this, LocalSyncService.class));
    }

    /** Binds to the sync service (the connection starts the pending mission) and refreshes the screen. */
    void connectAndStartUpdateUi() {
        // Binds only once per connection; a later call just restarts the refresh loop.
        if (serviceConnection == null) {
            serviceConnection = newServiceConnection();
            bindService(new Intent(this, LocalSyncService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Removing pending posts first keeps repeated calls from running two loops at once.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.post(refreshRunnable);
    }

    private void refreshUi() {
        // Null when no service is bound or no mission id is set yet; the screen is then left as it
        // is.
        MissionStatus status = syncService == null || missionId == null ? null : syncService.getMissionStatus(missionId);
        // Read only once the job has started: looking up a job name adds an entry for it.
        if (status != null && status.getCurrentJobName() != null) {
            SyncJobStatus jobStatus = status.getCurrentJobStatus();
            messageText.setText(jobStatus.getMessage());
            countText.setText("本地 " + jobStatus.getLocalCount() + " 条，云端 " + jobStatus.getRemoteCount() + " 条");
            MissionState state = status.getMissionState();
            if (state == MissionState.Completed || state == MissionState.Cancelled) {
                // Set before disconnect and return, so no further refresh is posted.
                missionCompleted = true;
                // The service stops itself after a mission, so the next one binds a new service.
                disconnect();
                // Example: missionType 1 with a result other than JobStatus.RESULT_SUCCESS shows
                // 恢复失败.
                messageText.setText(jobStatus.getResult() == JobStatus.RESULT_SUCCESS
                        ? (missionType == 0 ? "备份完成" : "恢复完成")
                        : (missionType == 0 ? "备份失败" : "恢复失败"));
                return;
            }
        }
        // Re-posts only while a mission runs; with no status yet, the loop keeps waiting for the
        // service.
        if (!missionCompleted) {
            refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
        }
    }

    private void disconnect() {
        if (serviceConnection != null) {
            // A second call skips the unbind and only clears the fields; clearing syncService
            // turns off the back-key dialog.
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        connected = false;
        syncService = null;
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving only while a mission runs on a bound service; otherwise back closes
        // the screen.
        if (!missionCompleted && syncService != null) {
            confirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops polling so that refreshUi never runs on a destroyed screen.
        refreshHandler.removeCallbacks(refreshRunnable);
        if (updateUiTask != null) {
            updateUiTask.cancel(true);
        }
        disconnect();
        super.onDestroy();
    }

    /**
     * Waits (up to 3 s) for the sync service that was just started to come up, then connects to it
     * and starts refreshing the screen.
     */
    static class WaitForServiceTask extends AsyncTask<Void, Void, Void> {

        private static final long WAIT_MILLIS = 3000;

        final BackupOrRestoreBaseActivity<?> activity;

        WaitForServiceTask(BackupOrRestoreBaseActivity<?> activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // uptimeMillis does not move with wall-clock changes, so the 3 s limit holds.
            long end = SystemClock.uptimeMillis() + WAIT_MILLIS;
            // Checks every 100 ms. After 3 s it stops waiting but still connects, and
            // BIND_AUTO_CREATE in connectAndStartUpdateUi creates the service if it is needed.
            while (SystemClock.uptimeMillis() < end
                    && !AppHelper.isServiceRunning(activity.getApplicationContext(), LocalSyncService.class)) {
                SystemClock.sleep(100);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread and is skipped when the screen is already closing.
            if (!activity.isFinishing()) {
                activity.connectAndStartUpdateUi();
            }
        }
    }
}
