/*
 * Runs the manual backup queue as a single process-wide instance with four states: idle, backing
 * up, paused, and waiting for a usable network. Tasks live in an in-memory list that is mirrored
 * to a ManualSerializer, so they survive restarts. start hands the list to one ManualBackupThread.
 * That thread's observer callbacks are posted back as messages to this object's Handler, so
 * completions are applied on the handler's thread. Connectivity broadcasts and a settings-change
 * broadcast both lead to onNetworkChanged, which starts or pauses the thread depending on the
 * current state.
 */
package com.cn21.ecloud.cloudbackup.api.sync.manual;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.report.SubEvent;
import com.cn21.ecloud.cloudbackup.api.sync.NetworkStateReceiver;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload.UploadTaskContext;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class ManualBackupManager implements Handler.Callback {
    private static final Logger LOGGER = LoggerFactory.getLogger();

    public static enum ManualBackupStatus {
        MANUAL_IDLE, MANUAL_BACKUPING, MANUAL_PAUSE, MANUAL_WAIT_WIFI
    }

    private static final int MSG_TASK_COMPLETED = 101;
    private static final int MSG_TASK_REMOVE = 102;

    private static ManualBackupManager instance = null;

    private ManualBackupStatus mCurrStatus;

    private ManualBackupThread mBackupThread = null;
    /**
     * The manager's own list of pending tasks. The backup thread keeps a separate list. Entries
     * leave this one only when the thread reports a completion or gives up on a task.
     */
    private List<ManualTaskInfo> mTaskList = null;
    private Context mContext = null;

    private ManualSerializer mSerializer = null;

    private Handler serviceHandler = null;
    private NetworkStateReceiver networkStateReceiver = null;
    private ChangeSettingsReceiver changeSettingsReceiver = null;

    private ManualBackupManager() {
        mBackupThread = null;
        this.init(ApiEnvironment.getAppContext());
    }

    public static ManualBackupManager getInstance() {
        if (instance == null) {
            instance = new ManualBackupManager();
        }

        return instance;
    }

    public static boolean isNull() {
        return instance == null;
    }

    private void init(Context appContext) {
        this.mContext = appContext;
        this.mCurrStatus = ManualBackupStatus.MANUAL_IDLE;

        mTaskList = new ArrayList<ManualTaskInfo>();

        this.mSerializer = new ManualSerializer();
        this.mSerializer.open(appContext);
        this.mTaskList.addAll(this.mSerializer.getAllTasks());

        // Tasks saved by an earlier run are reloaded but not started. A non-empty list leaves the
        // manager paused until start is called.
        if (!this.mTaskList.isEmpty()) {
            this.mCurrStatus = ManualBackupStatus.MANUAL_PAUSE;
        }

        // The handler is bound to the looper of the thread running the constructor. handleMessage
        // and every message-driven state change run there.
        serviceHandler = new Handler(this);
        registerNetworkStateReceiver();
    }

    public void shutdown() {
        // Receivers are unregistered while mContext is still set, because unregistering goes
        // through it.
        this.unregisterNetworkStateReceiver();
        this.pause();
        this.serviceHandler = null;

        if (mSerializer != null) {
            mSerializer.close();
        }

        this.mContext = null;
        instance = null;
    }

    public ManualBackupStatus getStatus() {
        return this.mCurrStatus;
    }

    public void start() {
        // An empty queue is checked first, so an empty manager reports idle even when offline.
        // After that, an unusable network parks the manager in the waiting state, and
        // onNetworkChanged later restarts it from there.
        if (mTaskList == null || mTaskList.isEmpty()) {
            LOGGER.info("ManualBackupManager 任务为空，进入休闲状态");
            this.mCurrStatus = ManualBackupStatus.MANUAL_IDLE;
            return;
        }

        if (!checkNetworkAvailable()) {
            LOGGER.info("ManualBackupManager 网络不满足条件，进入等待Wifi状态");
            this.mCurrStatus = ManualBackupStatus.MANUAL_WAIT_WIFI;
            return;
        }

        LOGGER.info("ManualBackupManager 开始备份");
        // A new thread receives the full current task list. A thread that is already running is
        // reused, so calling start again does not launch a second uploader.
        if (this.mBackupThread == null) {
            this.mBackupThread = new ManualBackupThread("manual_backup_thread");
            this.mBackupThread.addObserver(new MyBackupObserver());
            this.mBackupThread.addTaskList(this.mTaskList);
            this.mBackupThread.start();
        }
        this.mCurrStatus = ManualBackupStatus.MANUAL_BACKUPING;
    }

    public void pause() {
        LOGGER.info("ManualBackupManager 暂停手动备份任务");

        if (mBackupThread != null) {
            // sendStop aborts the current upload and ends the thread's loop. The reference is
            // dropped at once, so a later start creates a fresh thread loaded with the tasks still
            // listed here.
            this.mBackupThread.sendStop();
            this.mBackupThread = null;
        }
        this.mCurrStatus = ManualBackupStatus.MANUAL_PAUSE;
    }

    public void addBackupTask(ManualTaskInfo taskInfo) {
        if (taskInfo == null) {
            return;
        }

        // The task is stored and persisted first. A live thread gets it directly, and an idle
        // manager starts a thread that takes it from the list. In the paused or waiting states the
        // task just waits in the list.
        this.mTaskList.add(taskInfo);
        this.mSerializer.add(taskInfo);

        if (mBackupThread != null) {
            this.mBackupThread.addTask(taskInfo);
        }

        if (this.mCurrStatus == ManualBackupStatus.MANUAL_IDLE) {
            this.start();
        }
    }

    public int getBackupingCount() {
        return mTaskList != null ? mTaskList.size() : 0;
    }

    public UploadTaskContext getCurrBackupContext() {
        // The field is read once into a local variable, so a concurrent pause that nulls it cannot
        // cause a null dereference between the check and the call.
        ManualBackupThread backupThread = this.mBackupThread;
        return backupThread != null ? backupThread.getContext() : null;
    }

    public List<ManualTaskInfo> getBackupingFiles() {
        // Returns a read-only view rather than a copy, so callers see later additions and
        // removals.
        return Collections.unmodifiableList(mTaskList);
    }

    private boolean checkNetworkAvailable() {
        // Only codes 0 and 1 from the environment check count as usable. Any other code makes
        // start wait and makes onNetworkChanged pause a running backup.
        int backupEnvironment = PhoneStateHelper.checkBackupEnvironment(false);
        return backupEnvironment == 0
                || backupEnvironment == 1;
    }

    private void registerNetworkStateReceiver() {
        if (networkStateReceiver == null) {
            LOGGER.debug("ManualBackupManager 注册网络状态监听器");
            networkStateReceiver = new NetworkStateReceiver(serviceHandler);
            IntentFilter networkChangeIntentFilter = new IntentFilter();
            networkChangeIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            if (mContext != null) {
                mContext.registerReceiver(networkStateReceiver,
                        networkChangeIntentFilter);
            }
        }

        if (changeSettingsReceiver == null) {
            LOGGER.debug("ManualBackupManager 注册网络设置改变监听器");
            changeSettingsReceiver = new ChangeSettingsReceiver();
            IntentFilter changeSettingsIntentFilter = new IntentFilter();
            changeSettingsIntentFilter
                    .addAction("com.cn21.ecloud.family.cloudbackup.api.ChangeSettings");

            if (mContext != null) {
                mContext.registerReceiver(changeSettingsReceiver, changeSettingsIntentFilter);
            }
        }
    }

    private void unregisterNetworkStateReceiver() {
        // unregisterReceiver throws when a receiver is not registered, so failures here are logged
        // instead of breaking shutdown.
        try {
            LOGGER.debug("ManualBackupManager 卸载网络状态监听器");
            if (networkStateReceiver != null) {
                mContext.unregisterReceiver(networkStateReceiver);
                networkStateReceiver = null;
            }

            LOGGER.debug("ManualBackupManager 卸载网络设置监听器");
            if (changeSettingsReceiver != null) {
                mContext.unregisterReceiver(changeSettingsReceiver);
                changeSettingsReceiver = null;
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // network state update from NetworkStateReceiver
                onNetworkChanged();
                break;
            case MSG_TASK_COMPLETED:
                if (msg.obj instanceof ManualTaskInfo) {
                    onTaskCompleted((ManualTaskInfo) msg.obj, true);
                }
                break;
            case MSG_TASK_REMOVE:
                if (msg.obj instanceof ManualTaskInfo) {
                    onTaskCompleted((ManualTaskInfo) msg.obj, false);
                }
                break;
            default:
                break;
        }

        // Returning false lets the Handler fall through to its own handleMessage, which is empty
        // for a plain Handler.
        return false;
    }

    private void onNetworkChanged() {
        LOGGER.info("ManualBackupManager 网络状态或者网络设置改变");

        // A paused manager is left alone in both branches, so a user's pause is not undone by
        // network changes.
        if (checkNetworkAvailable()) {
            if (this.mCurrStatus == ManualBackupStatus.MANUAL_WAIT_WIFI) {
                this.start();
            }

        } else {
            // pause sets the status to paused, and it is then forced to waiting so the next usable
            // network resumes the backup. An idle manager is paused only to stop any thread, and
            // is then put back to idle.
            if (this.mCurrStatus == ManualBackupStatus.MANUAL_BACKUPING) {
                this.pause();
                this.mCurrStatus = ManualBackupStatus.MANUAL_WAIT_WIFI;

            } else if (this.mCurrStatus == ManualBackupStatus.MANUAL_IDLE) {
                this.pause();
                this.mCurrStatus = ManualBackupStatus.MANUAL_IDLE;
            }
        }
    }

    private void onTaskCompleted(ManualTaskInfo info, boolean isCompleted) {
        // remove returns false for a task that is not in the list, such as one reported twice, and
        // then nothing else happens. Otherwise the task is also deleted from storage, and an empty
        // list returns the manager to idle.
        if (mTaskList.remove(info)) {
            if (this.mTaskList.isEmpty()) {
                this.mCurrStatus = ManualBackupStatus.MANUAL_IDLE;
            }

            this.mSerializer.delete(info);

            // Only successful uploads are reported. Tasks dropped after repeated errors are
            // removed without a report.
            if (isCompleted) {
                ReportHelper.reportActionPerFile(SubEvent.Action.BackupImage);
            }
        }
    }

    /**
     * Called on the backup thread. Each callback only wraps the task in a message, so the list and
     * the status change on the handler's thread.
     */
    private class MyBackupObserver implements ManualBackupThread.ManualBackupObserver {
        @Override
        public void onTaskCompleted(ManualTaskInfo info) {
            Message msg = new Message();
            msg.what = MSG_TASK_COMPLETED;
            msg.obj = info;
            serviceHandler.sendMessage(msg);
        }

        @Override
        public void onTaskError(ManualTaskInfo info) {
            Message msg = new Message();
            msg.what = MSG_TASK_REMOVE;
            msg.obj = info;
            serviceHandler.sendMessage(msg);
        }
    }

    private class ChangeSettingsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A settings change is handled exactly like a connectivity change.
            if (action.equals("com.cn21.ecloud.family.cloudbackup.api.ChangeSettings")) {
                LOGGER.info("接收到设置更改，重新判断是否需要启动或者暂停");

                onNetworkChanged();
            }
        }
    }

}
