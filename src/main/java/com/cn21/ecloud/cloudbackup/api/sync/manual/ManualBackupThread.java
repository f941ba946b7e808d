/*
 * Uploads queued manual-backup tasks one at a time on a background thread. The loop takes the head
 * of the list without removing it, so a failing task is retried until it succeeds or fails five
 * times in a row, and only then is it dropped. Observers hear about each completion and each task
 * that is given up. sendStop ends the loop and aborts any upload in progress, and getContext
 * exposes the running upload's progress.
 */
package com.cn21.ecloud.cloudbackup.api.sync.manual;

import com.cn21.ecloud.cloudbackup.api.data.CloudFolderCache;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload.UploadTaskContext;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepStatus;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.UploadFileToCloudStep;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.model.FolderInfo;

import java.util.ArrayList;
import java.util.List;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class ManualBackupThread extends Thread {
    private static final Logger LOGGER = LoggerFactory.getLogger();

    public interface ManualBackupObserver {
        void onTaskCompleted(ManualTaskInfo completedTask);

        void onTaskError(ManualTaskInfo errorTask);
    }

    /**
     * Guards mTaskList, which callers on other threads fill and run drains.
     */
    private final Object syncObj = new Object();
    private final List<ManualTaskInfo> mTaskList = new ArrayList<ManualTaskInfo>();
    private final List<ManualTaskInfo> mCompletedList = new ArrayList<ManualTaskInfo>();
    private final List<ManualBackupObserver> mObservers = new ArrayList<ManualBackupObserver>();

    private boolean mNeedStop = false;
    private UploadFileToCloudStep mCurrStep = null;
    /**
     * Counts consecutive failures across tasks. Any success resets it, as does dropping a task,
     * and it also lengthens the pause between attempts.
     */
    private int mErrorCount = 0;

    ManualBackupThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        while (!this.mNeedStop) {
            ManualTaskInfo taskInfo = this.getNextTask();
            // After a success the counter is zero, so the next task follows after about 1 ms.
            // After three straight failures the wait is 1 + 3*200 = 601 ms.
            if (taskInfo != null) {
                try {
                    // The status is 1 while transferring, becomes 2 on completion, and goes back
                    // to 0 on an error or exception.
                    taskInfo.status = 1;
                    doTransfer(taskInfo);

                } catch (Exception e) {
                    CommonUtils.logException(e);
                    taskInfo.status = 0;
                }

                // wait longer the more consecutive errors occurred
                this.sleepIdle(1 + mErrorCount * 200);

            } else {
                // no more tasks, waiting for new tasks
                this.sleepIdle(1000);
            }
        }
    }

    public void addObserver(ManualBackupObserver observer) {
        if (observer != null) {
            mObservers.add(observer);
        }
    }

    public void sendStop() {
        // The loop checks the flag only between tasks, so the running step is aborted to cut a
        // long upload short. Once the flag is set, sleepIdle also skips its wait.
        mNeedStop = true;
        if (this.mCurrStep != null) {
            this.mCurrStep.abort();
        }

    }

    public void addTask(ManualTaskInfo taskInfo) {
        synchronized (syncObj) {
            mTaskList.add(taskInfo);
        }
    }

    public void addTaskList(List<ManualTaskInfo> taskList) {
        synchronized (syncObj) {
            mTaskList.addAll(taskList);
        }
    }

    public UploadTaskContext getContext() {
        UploadFileToCloudStep currStep = this.mCurrStep;
        if (currStep != null) {
            // Builds a fresh snapshot on each call from the current step's folder, path and
            // status. A null result means no upload is running right now.
            UploadTaskContext uploadContext = new UploadTaskContext(currStep
                    .getCloudFolderId(), currStep.getLocalFilePath(), "");

            StepStatus status = currStep.getStepStatus();
            if (status != null) {
                uploadContext.contentLength = status.getContentSize();
                uploadContext.byteCompleted = status.getCompletedSize();
                uploadContext.txRate = (long) status.getSpeed();
            }

            return uploadContext;
        }
        return null;
    }

    private ManualTaskInfo getNextTask() {
        ManualTaskInfo nextTask = null;

        synchronized (syncObj) {
            // The head is returned but left in the list. Only taskCompleted or a fifth consecutive
            // taskError removes it.
            if (mTaskList.size() > 0) {
                nextTask = mTaskList.get(0);
            }
        }

        return nextTask;
    }

    private void taskCompleted(ManualTaskInfo taskInfo) {
        mErrorCount = 0;

        synchronized (syncObj) {
            if (mTaskList.size() > 0) {
                mTaskList.remove(taskInfo);
            }
        }

        taskInfo.status = 2;
        for (ManualBackupObserver observer : mObservers) {
            observer.onTaskCompleted(taskInfo);
        }
    }

    private void taskError(ManualTaskInfo taskInfo) {
        taskInfo.status = 0;

        mErrorCount++;
        // For example, a task that fails five times in a row is dropped on the fifth failure and
        // observers get onTaskError. A success after some failures just resets the count.
        if (mErrorCount >= 5) {
            synchronized (syncObj) {
                mTaskList.remove(taskInfo);
            }

            for (ManualBackupObserver observer : mObservers) {
                observer.onTaskError(taskInfo);
            }

            mErrorCount = 0;
        }
    }

    private void doTransfer(ManualTaskInfo taskInfo) {
        try {
            // Looks up the target folder by the fixed id -12, a name built from the device name
            // setting, and the local file's parent folder name. A missing folder or an id of -1
            // counts as one failure.
            FolderInfo folderInfo = CloudFolderCache.getInstance().getFolderInfo(-12L,
                    Settings.getCustomedDeviceNameSetting() + "相册",
                    FileUtils.getFileParentName(taskInfo.localPath));
            if (folderInfo == null || folderInfo.id == -1) {
                LOGGER.info("ManualBackupThread.doTransfer 查询文件夹失败");
                this.taskError(taskInfo);
                return;
            }

            String localPath = taskInfo.localPath;
            // A null folderInfo has already been counted as an error above, so the upload only
            // runs with a folder.
            if (folderInfo != null) {
                // The step is stored in mCurrStep before execute, so sendStop and getContext can
                // reach it while it runs, and it is cleared right after.
                this.mCurrStep = new UploadFileToCloudStep(folderInfo.id, localPath, "1");

                StepResult stepResult = this.mCurrStep.execute();
                this.mCurrStep = null;

                if (stepResult.isSuccess()) {
                    LOGGER.debug("ManualBackupThread.doTransfer 上传文件成功");
                    this.taskCompleted(taskInfo);

                } else {
                    LOGGER.info("ManualBackupThread.doTransfer 上传文件失败");
                    this.taskError(taskInfo);
                }
            }

        } catch (Exception e) {
            // Exceptions are logged and counted as an error like a failed upload.
            CommonUtils.logException(e);
            this.taskError(taskInfo);
        }
    }

    /**
     * An interruption is only logged, so the loop carries on and still checks mNeedStop.
     */
    private void sleepIdle(long time) {
        if (!mNeedStop) {
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                CommonUtils.logException(e);
            }
        }
    }
}
