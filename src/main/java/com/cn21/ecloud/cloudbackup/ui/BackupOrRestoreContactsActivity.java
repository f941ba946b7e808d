package com.cn21.ecloud.cloudbackup.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.SyncService;
import com.cn21.ecloud.cloudbackup.api.sync.job.AbstractJob;
import com.cn21.ecloud.cloudbackup.api.sync.job.JobStatus;
import com.cn21.ecloud.cloudbackup.api.sync.job.SyncJobStatus;
import com.cn21.ecloud.cloudbackup.api.sync.mission.MissionState;
import com.cn21.ecloud.cloudbackup.api.sync.mission.MissionStatus;
import com.cn21.ecloud.cloudbackup.task.UXActionReporter;
import com.cn21.ecloud.cloudbackup.ui.widget.ConfirmDialog;
import com.cn21.ecloud.cloudbackup.ui.widget.ConfirmDialogOnce;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
 * 通讯录备份与恢复: backs the phone's contacts up to the contact server, or restores them from it,
 * as a mission of LocalSyncService, and shows the mission's progress and counts. Started with
 * EXTRA_START_LAST_MISSION it takes up the unfinished mission instead.
 */
public class BackupOrRestoreContactsActivity extends Activity {

    static final Logger LOGGER = LoggerFactory.getLogger();

    public static final String EXTRA_START_LAST_MISSION = "startLastMission";

    private static final long REFRESH_INTERVAL = 500;

    ConfirmDialog confirmDialog;
    ConfirmDialogOnce confirmDialogOnce;
    SyncService syncService;
    boolean connected = false;
    int missionType;
    AbstractJob mAbstractJob;
    String missionId;
    boolean firstEnter = true;
    boolean missionCompleted = true;
    boolean startMissionAfterConnected = false;
    boolean startLastMission = false;
    BackupOrRestoreContactsActivity$UpdateUiTask updateUiTask;

    private BackupOrRestoreContactsActivity$SyncServiceConnection serviceConnection;
    private TextView messageText;
    private TextView countText;
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    private final Runnable refreshRunnable = this::refreshUi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("通讯录备份与恢复");
        root.addView(title);
        messageText = new TextView(this);
        root.addView(messageText);
        countText = new TextView(this);
        root.addView(countText);
        Button backup = new Button(this);
        backup.setText("备份通讯录");
        backup.setOnClickListener(v -> showConfirm(true));
        root.addView(backup);
        Button restore = new Button(this);
        restore.setText("恢复通讯录");
        restore.setOnClickListener(v -> showConfirm(false));
        root.addView(restore);
        setContentView(root);

        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setConfirmDialog(0, "提示", "正在执行任务，确定要取消吗？", "确定", "取消");
        confirmDialog.setOnPositiveClick(new BackupOrRestoreContactsActivity$1(this));
        confirmDialog.setOnNagetiveClick(new BackupOrRestoreContactsActivity$2(this));

        if (getIntent().getBooleanExtra(EXTRA_START_LAST_MISSION, false)) {
            firstEnter = false;
            missionCompleted = false;
            startLastMission = true;
            startMissionAfterConnected = true;
            startSyncService();
            connectAndStartUpdateUi();
        }
    }

    /** Asks once before backing up (or restoring) the contacts. */
    private void showConfirm(boolean backup) {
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

    void startSyncService() {
        startService(new Intent(this, LocalSyncService.class));
    }

    /** Binds to the sync service (the connection starts the pending mission) and refreshes the screen. */
    void connectAndStartUpdateUi() {
        if (serviceConnection == null) {
            serviceConnection = new BackupOrRestoreContactsActivity$SyncServiceConnection(this);
            bindService(new Intent(this, LocalSyncService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.post(refreshRunnable);
    }

    private void refreshUi() {
        MissionStatus status = syncService == null || missionId == null ? null : syncService.getMissionStatus(missionId);
        // Read only once the job has started: looking up a job name adds an entry for it.
        if (status != null && status.getCurrentJobName() != null) {
            SyncJobStatus jobStatus = status.getCurrentJobStatus();
            messageText.setText(jobStatus.getMessage());
            countText.setText("本地 " + jobStatus.getLocalCount() + " 条，云端 " + jobStatus.getRemoteCount() + " 条");
            MissionState state = status.getMissionState();
            if (state == MissionState.Completed || state == MissionState.Cancelled) {
                missionCompleted = true;
                // The service stops itself after a mission, so the next one binds a new service.
                disconnect();
                messageText.setText(jobStatus.getResult() == JobStatus.RESULT_SUCCESS
                        ? (missionType == 0 ? "备份完成" : "恢复完成")
                        : (missionType == 0 ? "备份失败" : "恢复失败"));
                return;
            }
        }
        if (!missionCompleted) {
            refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
        }
    }

    private void disconnect() {
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        connected = false;
        syncService = null;
    }

    /** Reports the manual contact backup or restore the user started. */
    void reportAction(AbstractJob job, boolean backup) {
        UXActionReporter.reportAction(this, backup ? SubEvent.OneKeyNewAction.BackupContactManual
                : SubEvent.OneKeyNewAction.RestoreContactManual);
    }

    @Override
    public void onBackPressed() {
        if (!missionCompleted && syncService != null) {
            confirmDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        refreshHandler.removeCallbacks(refreshRunnable);
        if (updateUiTask != null) {
            updateUiTask.cancel(true);
        }
        disconnect();
        super.onDestroy();
    }
}
