/*
 * Runs one backup or restore mission over every data kind selected in Settings and polls its
 * progress onto a list. onCreate builds the jobs, starts and binds LocalSyncService and begins a
 * 500 ms polling loop. SyncServiceConnection starts the mission on the first bind and hands the
 * service to the adapter. refreshUi reads the mission status by missionId, pushes the job statuses
 * to the adapter and stops polling once the mission is Completed or Cancelled. onBackPressed asks
 * before cancelling a running mission, and onDestroy stops polling and unbinds.
 */
package com.cn21.ecloud.cloudbackup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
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

    /**
     * Milliseconds between polls in refreshUi.
     */
    private static final long REFRESH_INTERVAL = 500;

    SyncService syncService;
    boolean connected = false;
    int missionType;
    AbstractJob[] jobs;
    String missionId;
    /**
     * Starts true so the first connection starts a mission; the connection clears it afterwards.
     */
    boolean startMissionAfterConnected = true;
    boolean startLastMission;
    BackupRestoreAdapter adapter;

    private SyncServiceConnection serviceConnection;
    private TextView messageText;
    /**
     * Becomes true once a poll sees Completed or Cancelled; from then on the back key leaves
     * without asking.
     */
    private boolean missionCompleted = false;
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is both posted and removed, so removeCallbacks in onDestroy matches
     * what refreshUi queued.
     */
    private final Runnable refreshRunnable = this::refreshUi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 0 is treated as a restore in the code below.
        missionType = getIntent().getIntExtra(EXTRA_MISSION_TYPE, 0);
        startLastMission = getIntent().getBooleanExtra(EXTRA_START_LAST_MISSION, false);
        Bundle options = Settings.getBackupSelection();
        // Jobs are built from the saved selection even when startLastMission is set, in which case
        // the connection does not use them.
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

        // Started before binding, so the service keeps running after this activity unbinds in
        // onDestroy.
        startService(new Intent(this, LocalSyncService.class));
        serviceConnection = new SyncServiceConnection(this);
        bindService(new Intent(this, LocalSyncService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // The first poll runs once onCreate returns; until the service binds and missionId is set,
        // each poll finds no status and reschedules.
        refreshHandler.post(refreshRunnable);
    }

    private void refreshUi() {
        // Example: for a mission that ends at 1200 ms, polls run at 1000 and 1500 ms, and the 1500
        // ms poll sees Completed, sets the message and posts nothing more.
        MissionStatus status = syncService == null || missionId == null ? null : syncService.getMissionStatus(missionId);
        if (status != null) {
            // The job statuses are copied into a new ArrayList before they go to the adapter.
            adapter.setStatus(new ArrayList<JobStatus>(status.getAllJobStatus()));
            MissionState state = status.getMissionState();
            if (state == MissionState.Completed || state == MissionState.Cancelled) {
                missionCompleted = true;
                messageText.setText(missionType == 0 ? "备份完成" : "恢复完成");
                // Returning here skips the postDelayed below, which ends the loop.
                return;
            }
        }
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
    }

    @Override
    public void onBackPressed() {
        // Before the service binds there is nothing to cancel, so the back key leaves at once.
        if (!missionCompleted && syncService != null) {
            // The negative button has no listener, so it only closes the dialog and the mission
            // goes on.
            new AlertDialog.Builder(this).setMessage("正在执行任务，确定要取消吗？")
                    .setPositiveButton("确定", new CancelMissionClickListener(this))
                    .setNegativeButton("取消", null).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any queued poll so refreshUi no longer runs after destruction.
        refreshHandler.removeCallbacks(refreshRunnable);
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            // Nulled after unbinding so a second pass through here does not unbind again.
            serviceConnection = null;
        }
        super.onDestroy();
    }

    static class CancelMissionClickListener
        implements DialogInterface.OnClickListener
    {
        final BackupRestoreActivity activity;

        CancelMissionClickListener(BackupRestoreActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which)
        {
            // syncService is assigned in onServiceConnected, so this needs the service already bound.
            this.activity.syncService.cancelCurrentMission();
            this.activity.finish();
        }
    }

    static class SyncServiceConnection
        implements ServiceConnection
    {
        final BackupRestoreActivity activity;

        SyncServiceConnection(BackupRestoreActivity activity)
        {
            this.activity = activity;
        }

        public void onServiceConnected(ComponentName name, IBinder binder)
        {
            Log.d("BackupRestoreActivity", "SyncService Connected");
            // The binder is cast straight to SyncService.
            this.activity.syncService = ((SyncService)binder);
            this.activity.connected = true;
            // A mission starts only when the flag is armed. Clearing it afterwards keeps a reconnect from
            // starting another.
            if (this.activity.startMissionAfterConnected)
            {
                Log.d("BackupRestoreActivity", "Starting new mission");
                // startLastMission ignores missionType and jobs. Either way the returned id replaces
                // missionId.
                if (this.activity.startLastMission)
                {
                    this.activity.missionId = this.activity.syncService.startLastMission();
                }
                else
                {
                    this.activity.missionId = this.activity.syncService.startManualMission(this.activity.missionType, this.activity.jobs);
                }
                this.activity.startMissionAfterConnected = false;
            }
            // The adapter receives the service on every connection, whether or not a mission was started.
            this.activity.adapter.setService(this.activity.syncService);
        }

        public void onServiceDisconnected(ComponentName name)
        {
        }
    }
}
