package com.cn21.ecloud.cloudbackup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.adapter.BackupRestoreAdapter;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.SyncOptionsHelper;
import com.cn21.ecloud.cloudbackup.api.sync.SyncService;
import com.cn21.ecloud.cloudbackup.api.sync.job.AbstractJob;
import com.cn21.ecloud.cloudbackup.api.sync.job.JobStatus;
import com.cn21.ecloud.cloudbackup.api.sync.mission.MissionState;
import com.cn21.ecloud.cloudbackup.api.sync.mission.MissionStatus;

import java.util.ArrayList;

/**
 * 一键备份/恢复: runs the jobs of every kind of data chosen in the backup settings (contacts, SMS,
 * call log, calendar, apps, photos, music) as one LocalSyncService mission, backup
 * (EXTRA_MISSION_TYPE 0) or restore (1), with one status row per job. Started with
 * EXTRA_START_LAST_MISSION it takes up the unfinished mission instead.
 */
public class BackupRestoreActivity extends Activity {

    public static final String EXTRA_MISSION_TYPE = "missionType";
    public static final String EXTRA_START_LAST_MISSION = "startLastMission";

    private static final long REFRESH_INTERVAL = 500;

    SyncService syncService;
    boolean connected = false;
    int missionType;
    AbstractJob[] jobs;
    String missionId;
    boolean startMissionAfterConnected = true;
    boolean startLastMission;
    BackupRestoreAdapter adapter;

    private BackupRestoreActivity$SyncServiceConnection serviceConnection;
    private TextView messageText;
    private boolean missionCompleted = false;
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    private final Runnable refreshRunnable = this::refreshUi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        missionType = getIntent().getIntExtra(EXTRA_MISSION_TYPE, 0);
        startLastMission = getIntent().getBooleanExtra(EXTRA_START_LAST_MISSION, false);
        Bundle options = Settings.getBackupSelection();
        jobs = missionType == 0 ? SyncOptionsHelper.generateBackupJobs(options)
                : SyncOptionsHelper.generateRestoreJobs(options);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        messageText = new TextView(this);
        messageText.setText(missionType == 0 ? "正在备份" : "正在恢复");
        root.addView(messageText);
        ListView list = new ListView(this);
        adapter = new BackupRestoreAdapter(this);
        list.setAdapter(adapter);
        root.addView(list);
        setContentView(root);

        startService(new Intent(this, LocalSyncService.class));
        serviceConnection = new BackupRestoreActivity$SyncServiceConnection(this);
        bindService(new Intent(this, LocalSyncService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        refreshHandler.post(refreshRunnable);
    }

    private void refreshUi() {
        MissionStatus status = syncService == null || missionId == null ? null : syncService.getMissionStatus(missionId);
        if (status != null) {
            adapter.setStatus(new ArrayList<JobStatus>(status.getAllJobStatus()));
            MissionState state = status.getMissionState();
            if (state == MissionState.Completed || state == MissionState.Cancelled) {
                missionCompleted = true;
                messageText.setText(missionType == 0 ? "备份完成" : "恢复完成");
                return;
            }
        }
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
    }

    @Override
    public void onBackPressed() {
        if (!missionCompleted && syncService != null) {
            new AlertDialog.Builder(this).setMessage("正在执行任务，确定要取消吗？")
                    .setPositiveButton("确定", new BackupRestoreActivity$2(this))
                    .setNegativeButton("取消", null).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        refreshHandler.removeCallbacks(refreshRunnable);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        super.onDestroy();
    }
}
