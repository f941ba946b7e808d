/*
 * Queues photo upload tasks and runs them one at a time on a single background thread. add wraps
 * each task in a TaskHandler with a rising id and seeds its upload id from AutoUploadTaskCache.
 * transferLoop repeatedly takes the first PENDING handler in list order, runs it, reports the
 * outcome to the registered observers, and then sleeps briefly or backs off. Handlers stay in the
 * shared list after they finish and are skipped because they are no longer PENDING. init must be
 * called before anything runs; shutdown pauses every handler, empties the list and stops the loop.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.PictureData;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class AlbumUploadManager {

    private final static Logger LOGGER = LoggerFactory.getLogger();

    /** 任务处理器池：所有任务处理器列表 **/
    private final List<TaskHandler> mTaskHandlerList = new CopyOnWriteArrayList<TaskHandler>();

    /** 当前Handler **/
    private TaskHandler mCurrTaskHandler = null;

    /**
     * Replaced on each init. A running loop compares its own executor with this field and stops
     * once a later init has swapped it.
     */
    private volatile ExecutorService mExecutor;
    private volatile boolean mIsShutdown = false;
    private List<UploadObserver> mObserverList = new CopyOnWriteArrayList<UploadObserver>();
    /**
     * Ids start at 1000 and rise by one per add, so the first task gets 1000 and the second 1001.
     */
    private int mNextHandlerId = 1000;

    public void init(final Context context) {
        mIsShutdown = false;
        // A single thread running a single loop means uploads never overlap, and mCurrTaskHandler
        // names at most one handler.
        mExecutor = Executors.newFixedThreadPool(1);
        for (int i = 0; i < 1; i++) {
            mExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    transferLoop();
                }
            });
        }
    }

    public int add(UploadTask task) {
        if (task == null) {
            // -1 marks a null task, since real ids start at 1000.
            return -1;
        }
        String path = task.mTaskContext.localFilePath;
        // A path committed earlier gets its cached upload id, so the task skips the commit. An
        // unknown path gets -1.
        task.mTaskContext.uploadFileId = AutoUploadTaskCache.get().getUploadFileId(path);
        TaskHandler handler = new TaskHandler(mNextHandlerId++, task);
        mTaskHandlerList.add(handler);
        return handler.mHandlerId;
    }

    public void remove(int handlerId) {

    }

    public void remove(List<PictureData> pictureDataList) {
        if (pictureDataList == null || pictureDataList.isEmpty()) {
            return;
        }
        // One probe object is reused for every handler with only its path changed, so
        // List.contains decides each match through PictureData's equals.
        PictureData pictureData = new PictureData();
        // Walking from the end keeps the remaining indices valid after a removal, because only
        // entries after the removed one shift.
        for (int i = mTaskHandlerList.size() - 1; i >= 0; i--) {
            TaskHandler handler = mTaskHandlerList.get(i);
            if (handler == null || handler.mUploadTask == null
                    || handler.mUploadTask.mTaskContext == null) {
                continue;
            }
            pictureData.path = handler.mUploadTask.mTaskContext.localFilePath;
            if (pictureDataList.contains(pictureData)) {
                LOGGER.info("AlbumUploadManager, remove path:" + pictureData.path);
                // Pausing cancels an upload that may be in progress, and TaskHandler.run then
                // leaves the state PAUSED instead of recording COMPLETED.
                handler.pause();
                mTaskHandlerList.remove(handler);
            }
        }
    }

    public void pause(int handlerId) {

    }

    public void resume(int handlerId) {
        TaskHandler task = findTransferHandler(handlerId);
        if (task != null) {
            task.resume();
        }
    }

    public void shutdown() {
        // A second call returns early, so handlers are paused and the executor stopped only once.
        if (isShutdown()) {
            return;
        }
        mIsShutdown = true;
        for (TaskHandler task : mTaskHandlerList) {
            task.pause();
        }
        mTaskHandlerList.clear();
        if (mExecutor != null) {
            // ExecutorService.shutdown lets the loop finish its current pass; the loop then sees
            // mIsShutdown and exits.
            mExecutor.shutdown();
        }
    }

    public boolean isShutdown() {
        return mIsShutdown;
    }

    public UploadTaskContext getCurrContext() {
        if(mCurrTaskHandler != null) {
            UploadTask task = mCurrTaskHandler.mUploadTask;
            if(task != null) {
                // Refreshes txRate before returning the context, so callers read a current rate.
                // The method returns null while the loop is idle.
                task.checkSpeed();
                return task.mTaskContext;
            }
        }
        return null;
    }

    public void addUploadObserver(UploadObserver observer) {
        if (mObserverList != null && observer != null) {
            mObserverList.add(observer);
        }
    }

    public void removeUploadObserver(UploadObserver observer) {
        if (mObserverList != null && observer != null) {
            mObserverList.remove(observer);
        }
    }

    private void transferLoop() {
        LOGGER.debug("AlbumUploadManager transferLoop: Transfer loop started");
        // Captured once, so a later init that swaps mExecutor makes this older loop end.
        final ExecutorService executor = mExecutor;

        while (!isShutdown() && executor == mExecutor) {
            TaskHandler task = getNextTask();
            if (task != null) {
                mCurrTaskHandler = task;
                task.run();
                notifyObserver(task);
                // Only a completed task gets the short 10 ms pause. Any other state, including
                // PAUSED, goes through the error back-off.
                if (task.mInternalState == UploadTaskState.COMPLETED) {
                    SystemClock.sleep(10);
                } else {
                    dealWithTaskError(task);
                }
            } else {
                mCurrTaskHandler = null;
                if (!isShutdown()) {
                    // With nothing PENDING, the loop polls once per second.
                    SystemClock.sleep(1000);
                }
            }
        }

        LOGGER.debug("AlbumUploadManager transferLoop: Transfer loop shutdown");
    }

    // 简单应对平台请求过于频繁的情况
    private void dealWithTaskError(TaskHandler task) {
        Throwable e = task.mLastException;
        // The back-off grows by 200 ms per recorded failure. With mErrorCount 3 the wait is 1000 +
        // 3 * 200 = 1600 ms.
        long sleepTime = 1000 + task.mErrorCount * 200;
        if (e instanceof ECloudResponseException) {
            ECloudResponseException exception = (ECloudResponseException) e;
            int code = exception.getStatusCode();
            if (code == 600) {
            } else if (code == 602) {
                // Clears the cached upload id so the next run commits the file again instead of
                // reusing it.
                task.onReceiveRecreateStatusCode();
            } else if (code == 601) {
                // 平台要求的等待时间
                Bundle b = exception.getBundle();
                long time = 0;
                if (b != null) {
                    // A nonzero waiting_time in the exception's bundle replaces the computed
                    // back-off entirely, in milliseconds.
                    time = b.getLong("waiting_time", 0);
                }
                if (time != 0) {
                    Logger2.debug("transfer handle", "平台要求，进入等待，等待时间(毫秒)=" + time);
                    Logger2.debug("transfer handle", "结束等待");
                    sleepTime = time;
                }
            }
        }
        SystemClock.sleep(sleepTime);
    }

    private void notifyObserver(TaskHandler task) {
        LOGGER.debug("AlbumUploadManager: notifyObserver task:" + task.getTaskName()
                + ", state:" + task.mInternalState.name());
        if (mObserverList == null) {
            return;
        }
        // One TransferInfo is filled and handed to every observer. security is set only for
        // COMPLETED, and errorCount and lastException only for ERROR. Other states reach no
        // observer.
        TransferInfo info = new TransferInfo();
        info.handlerId = task.mHandlerId;
        info.state = task.mInternalState;
        info.taskContext = (task.mUploadTask != null) ? task.mUploadTask.mTaskContext : null;
        for (UploadObserver observer : mObserverList) {
            if (info.state == UploadTaskState.COMPLETED) {
                info.security = task.isSecure();
                observer.onCompleted(info);
            } else if (info.state == UploadTaskState.ERROR) {
                info.errorCount = task.mErrorCount;
                info.lastException = task.mLastException;
                observer.onError(info);
            }
        }
    }

    private TaskHandler getNextTask() {
        // The first PENDING handler in insertion order wins, so a resumed handler runs before
        // handlers added after it.
        for (TaskHandler task : mTaskHandlerList) {
            if (task == null) {
                continue;
            }
            if (task.isPending()) {
                return task;
            }
        }
        return null;
    }

    private TaskHandler findTransferHandler(int handlerId) {
        for (TaskHandler task : mTaskHandlerList) {
            if (task == null) {
                continue;
            }
            if (task.mHandlerId == handlerId) {
                return task;
            }
        }
        return null;
    }

}
