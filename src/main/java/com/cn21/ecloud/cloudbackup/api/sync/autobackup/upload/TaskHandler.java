/*
 * Wraps one UploadTask with a state and failure bookkeeping that both the transfer loop and the
 * public pause and resume calls touch. State changes happen under the handler's monitor, while the
 * upload itself runs outside it so that pause can cancel it mid-transfer. A handler starts PENDING
 * and moves to RUNNING when run picks it up. It ends COMPLETED or ERROR, or stays PAUSED if it was
 * paused in the meantime.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload;

import com.cn21.ecloud.utils.CommonUtils;

import java.util.concurrent.CancellationException;

public class TaskHandler implements Runnable {

    public final int mHandlerId;
    public final UploadTask mUploadTask;
    public UploadTaskState mInternalState;
    public int mErrorCount;
    public Throwable mLastException;

    public TaskHandler(int handlerId, UploadTask task) {
        mHandlerId = handlerId;
        mUploadTask = task;
        mInternalState = UploadTaskState.PENDING;
        mErrorCount = 0;
    }

    public String getTaskName() {
        if (mUploadTask != null) {
            return mUploadTask.getTaskName();
        }
        return "null";
    }

    public boolean isSecure() {
        if (mUploadTask != null) {
            return mUploadTask.isSecure();
        }
        //默认安全
        return true;
    }

    public void onReceiveRecreateStatusCode() {
        if (mUploadTask != null) {
            mUploadTask.onReceiveRecreateStatusCode();
        }
    }

    @Override
    public void run() {
        Exception error;

        // The check and the switch to RUNNING happen atomically, so a concurrent pause cannot slip
        // between them. A paused or finished handler is skipped.
        synchronized (this) {
            // task cancelled?
            if (!isPending()) {
                return;
            }
            mInternalState = UploadTaskState.RUNNING;
        }

        try {
            mUploadTask.upload();
            error = null;
        } catch (Exception ex) {
            error = ex;
            CommonUtils.logException(ex);
        }

        // The outcome is recorded only if the state is still RUNNING, so a pause during the upload
        // keeps PAUSED. A CancellationException sets no new state.
        synchronized (this) {
            if (isRunning()) {
                if (error == null) {
                    mInternalState = UploadTaskState.COMPLETED;
                } else if (!(error instanceof CancellationException)) {
                    mInternalState = UploadTaskState.ERROR;
                    mLastException = error;
                    // mErrorCount is not reset by resume, so AlbumUploadManager's back-off keeps
                    // growing across retries.
                    mErrorCount++;
                }
            }
        }
    }

    public void pause() {
        synchronized (this) {
            if (isPending() || isRunning()) {
                mInternalState = UploadTaskState.PAUSED;
                if (mUploadTask != null) {
                    mUploadTask.cancel();
                }
            }
        }
    }

    public void resume() {
        synchronized (this) {
            // Only paused or failed handlers go back to PENDING; a RUNNING or COMPLETED one is
            // left unchanged.
            if (isPaused() || isError()) {
                mInternalState = UploadTaskState.PENDING;
                // reset error?
                mLastException = null;
            }
        }
    }

    public final boolean isPaused() {
        return UploadTaskState.PAUSED == mInternalState;
    }

    public final boolean isPending() {
        return UploadTaskState.PENDING == mInternalState;
    }


    public final boolean isError() {
        return UploadTaskState.ERROR == mInternalState;
    }

    public final boolean isRunning() {
        return UploadTaskState.RUNNING == mInternalState;
    }

    public final boolean isCompleted() {
        return UploadTaskState.COMPLETED == mInternalState;
    }


}
