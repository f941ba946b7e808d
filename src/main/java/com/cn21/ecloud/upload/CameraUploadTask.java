/*
 * Runs one resumable camera upload as a TransferJob. Its state lives in an UploadTaskInfo, which
 * is saved as JSON into a TransferTaskHandle record after each milestone. doTransfer takes pooled
 * services, copies the task fields, finds a target folder if none is set, hashes the file if it
 * has no hash, and commits an upload session if it has no upload id. It then streams the file and
 * records the final file id. Services are guarded by this object's lock, which cancel() shares.
 * Task fields are guarded by the UploadTaskInfo monitor, and the destroyed flag there also stops a
 * run.
 */
package com.cn21.ecloud.upload;

import android.content.ContentValues;
import android.os.SystemClock;

import com.cn21.common.log.Logger2;
import com.cn21.a.transfer.TransferJob;
import com.cn21.a.transfer.TransferTarget;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.base.EncodingConstants;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.UploadService;
import com.cn21.ecloud.netapi.client.HttpContext;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.download.store.TransferTaskHandle;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FolderCache;
import com.cn21.ecloud.utils.Md5Helper;

import java.io.File;
import java.io.IOException;
import java.io.NotSerializableException;
import java.util.concurrent.CancellationException;

public class CameraUploadTask extends TransferJob{
    private final String TAG = "ECloudCameraUploadTask";
    /**
     * The record stores the task's JSON context string. Every progress checkpoint is written
     * through it, and the restore constructor rebuilds taskInfo from it.
     */
    private TransferTaskHandle uploadRecord;
    private PlatformService mPlatformService;
    private UploadService mUploadService;
    private UploadTaskInfo taskInfo;

    /**
     * This rebuilds a saved task. A null handle throws NotSerializableException, a missing context
     * string throws IOException, and a context that cannot be parsed fails inside UploadTaskInfo.
     */
    public CameraUploadTask(TransferTaskHandle taskHandle) throws IOException {
        uploadRecord = taskHandle;
        if (uploadRecord == null) {
            throw new NotSerializableException("No serializer for this context!");
        }
        String ctxStr = uploadRecord.getContextString();
        if (ctxStr == null) {
            throw new IOException("No task context found");
        }
        taskInfo = new UploadTaskInfo(ctxStr);
        // The key is fixed when the task is built. Parent 42 and file a.jpg give "ul_42_a.jpg".
        // The folder found later in doTransfer is never written back to taskInfo, so a task with
        // parent 0 keeps 0 in its key.
        taskKey = buildTaskId(taskInfo.getParentId(), taskInfo.getNewFileName());
    }

    /**
     * Unlike the restore constructor, this one does not check saver for null.
     */
    public CameraUploadTask(UploadTaskInfo ctx, TransferTaskHandle saver) {
        taskInfo = ctx;
        taskKey = buildTaskId(ctx.getParentId(), ctx.getNewFileName());
        uploadRecord = saver;
    }

    private static String buildTaskId(long parentId, String newFileName) {
        return "ul_" + parentId + "_" + newFileName;
    }

    @Override
    protected void onReceiveRecreateStatusCode() {
        super.onReceiveRecreateStatusCode();
        // Clearing the upload id makes the next doTransfer take the commitUpload branch and open a
        // new server upload session instead of resuming the old one.
        if (null != taskInfo) {
            taskInfo.setUploadId(null);
        }
    }

    @Override
    protected void doTransfer() throws CancellationException, ECloudResponseException, IOException {
        Session session = SessionManager.getInstance().getSession();
        if (session == null) {
            // Without a session, the job fails at once with code 9, before any service is taken
            // from the pool.
            throw new ECloudResponseException(9,
                    "Session not available!");
        }
        UploadFile uploadFile = null;
        long parentDirId;
        String fileMd5Hash;
        Long uploadId;
        File srcFile;
        String newFileName;
        try {
            // Services are taken under the same lock as cancel(). A cancel that comes first stops
            // the job here, and one that comes later finds the services and recycles them.
            synchronized (this) {
                if (isCancelled()){
                    throw new CancellationException();
                }
                mPlatformService = ServicePool.getInstance().obtainPlatformService(session);
                mUploadService = ServicePool.getInstance().obtainUploadService(session);
            }
            mPlatformService.setListener(getLogSink());
            mUploadService.setListener(getLogSink());
            mPlatformService.attachService(getHttpContext());
            mUploadService.attachService(getHttpContext());

            // The fields are copied as one consistent snapshot. A taskInfo destroyed by kill()
            // also ends the run as a cancellation.
            synchronized (taskInfo) {
                if (isCancelled() || taskInfo.isDestroyed()) {
                    mbCancelled = true;
                    throw new CancellationException();
                }
                srcFile = new File(taskInfo.getLocalFilePath());
                fileMd5Hash = taskInfo.getFileHash();
                uploadId = taskInfo.getUploadId();
                parentDirId = taskInfo.getParentId();
                newFileName = taskInfo.getNewFileName();
            }
            // With parent 0, the job looks up the folder whose name comes from
            // CommonUtils.getAlbumFolderName under root -12. If the lookup fails, it logs and
            // carries on with 0.
            if (parentDirId == 0) {
                Logger2.info(TAG, "requesting camera folder id");
                try {
                    parentDirId = FolderCache.getInstance().getFolderByName(-12L, CommonUtils.getAlbumFolderName()).id;
                } catch (Exception e) {
                    Logger2.info(TAG, "Get folder info failed.");
                    e.printStackTrace();
                }
                Logger2.infoFormat(TAG, "camera folder id = %s", parentDirId);
            }
            // The hash is computed only when it is missing or empty. It is then saved in both the
            // context string and the record's md5 column, so a restarted task skips this possibly
            // long step.
            if ((fileMd5Hash == null || fileMd5Hash.length() == 0)) {
                Logger2.debugFormat(TAG, "计算上传文件 %s HASH值", newFileName);
                Md5Helper helper = new Md5Helper();
                fileMd5Hash = helper.digestFile(srcFile);
                Logger2.debugFormat(TAG, "上传文件 %s HASH值: %s", newFileName, fileMd5Hash);
                synchronized (taskInfo) {
                    // Hashing can take a while, so cancellation is checked again before the result
                    // is stored.
                    if (isCancelled()) {
                        mbCancelled = true;
                        throw new CancellationException();
                    }
                    taskInfo.setFileHash(fileMd5Hash);
                }
                uploadRecord.setContextString(taskInfo.toJsonString());
                ContentValues values = new ContentValues();
                values.put("md5", fileMd5Hash);
                uploadRecord.update(values);
            }
            if (isCancelled()) {
                throw new CancellationException();
            }
            // commitUpload needs the hash, which is why it runs after hashing. The new upload id
            // is saved before any file bytes are sent, so a resumed task reuses the same server
            // session.
            if (uploadId == null) {
                Logger2.debug(TAG, "在服务器创建上传临时文件");
                uploadFile = mPlatformService.commitUpload(parentDirId, null,
                        newFileName, srcFile.length(), fileMd5Hash,
                        srcFile.lastModified(), srcFile.getAbsolutePath(), null, "1", EncodingConstants.DEFAULT_ENCODING);
                uploadId = uploadFile.uploadFileId;
                synchronized (taskInfo) {
                    if (isCancelled()) {
                        mbCancelled = true;
                        throw new CancellationException();
                    }
                    taskInfo.setUploadId(uploadId);
                }
                uploadRecord.setContextString(taskInfo.toJsonString());
            } else {
                // When resuming, only the saved upload id is put into a fresh UploadFile, and that
                // is enough for the upload call.
                uploadFile = new UploadFile();
                uploadFile.uploadFileId = uploadId;
            }
            if (isCancelled()) {
                throw new CancellationException();
            }
            // chunkSize holds the measured speed in bytes per second. It is reset to 0 before each
            // run.
            taskInfo.setChunkSize(0);
            com.cn21.ecloud.analysis.bean.File retFile = mUploadService.uploadFileWithListener(uploadFile,
                    srcFile, fileMd5Hash, new UploadService.UploadListener() {
                        private long lastSampleBytes = -1;
                        private long lastReportedBytes = 0;
                        private long lastSampleTime;

                        @Override
                        public void onProgress(UploadService uploadService, long bytesUploaded, long totalBytes) {
                            // startOffset follows every callback, but the context string is saved
                            // only after at least 100 KiB (102400 bytes) more have been sent. A
                            // save at 102400 bytes means the next one comes at 204800 or later.
                            taskInfo.setStartOffset(bytesUploaded);
                            if (bytesUploaded - lastReportedBytes >= 100 * 1024) {
                                lastReportedBytes = bytesUploaded;
                                try {
                                    uploadRecord.setContextString(taskInfo.toJsonString());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // lastSampleTime starts at 0, so the first callback passes the
                            // one-second check. Because lastSampleBytes was just set to the same
                            // count, that first speed is 0.
                            if (lastSampleBytes < 0) {
                                lastSampleBytes = bytesUploaded;
                            }
                            long t = SystemClock.elapsedRealtime();
                            if (t - lastSampleTime >= 1000) {
                                long diffBytes = bytesUploaded - lastSampleBytes;
                                long timeMs = t - lastSampleTime;
                                // Speed is bytes over seconds. For 300000 bytes in 1500 ms, 300000
                                // / 1.5 = 200000 B/s.
                                long speed = timeMs > 0 ? (long)(diffBytes / (timeMs / 1000.0F)) : 0;
                                taskInfo.setChunkSize(speed);
                                Logger2.infoFormat("TransferingListWorker",
                                        "background camera upload task diff bytes : %s, diff time ms: %s, speed : %s B/s",
                                        diffBytes, timeMs, speed);
                                lastSampleBytes = bytesUploaded;
                                lastSampleTime = t;
                            }
                        }

                        @Override
                        public void onCommitFile(UploadService uploadService) {
                            // On commit, the offset jumps to the full content length and is saved
                            // at once. Setting lastReportedBytes to the same value avoids an
                            // immediate second save.
                            taskInfo.setStartOffset(taskInfo.getContentLength());
                            lastReportedBytes = taskInfo.getContentLength();
                            try {
                                uploadRecord.setContextString(taskInfo.toJsonString());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // The final file id and last state 4 are saved only when the service returns a file. A
            // null result leaves the record unchanged.
            if (retFile != null) {
                taskInfo.setUploadFinalFileId(retFile.id);
                try {
                    uploadRecord.setContextString(taskInfo.toJsonString());
                    uploadRecord.setLastState(4);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Logger2.debug(TAG, "上传文件已成功提交");
        } finally{
            // Always runs, even on cancel or error. It detaches and returns the services under the
            // same lock as cancel(), so cancel never recycles a service after it has been released
            // here.
            synchronized (this) {
                // The listener and HTTP context are detached before the service goes back to the
                // pool, so the next user of the pooled instance gets neither of this job's
                // objects.
                if (mPlatformService != null) {
                    mPlatformService.setListener((LogSink)null);
                    mPlatformService.attachService((HttpContext)null);
                    ServicePool.getInstance().releasePlatformService(mPlatformService);
                    mPlatformService = null;
                }
                if (mUploadService != null) {
                    mUploadService.setListener((LogSink)null);
                    mUploadService.attachService((HttpContext)null);
                    ServicePool.getInstance().releaseUploadService(mUploadService);
                    mUploadService = null;
                }
            }
        }
    }

    @Override
    public void cancel() {
        // Holding the lock means cancel() only calls recycle() on services doTransfer still holds.
        // Services that were already released are null here and skipped.
        synchronized (this) {
            super.cancel();
            if (null != mPlatformService) mPlatformService.recycle();
            if (null != mUploadService) mUploadService.recycle();
        }
    }

    @Override
    public String getName() {
        return taskInfo.getTaskName();
    }

    @Override
    public void kill() {
        // kill() runs once. Later calls return early, so destroy and deleteRecord never run twice.
        if (isKilled()) {
            return;
        }
        super.kill();
        try {
            // Marking taskInfo destroyed makes the next check in doTransfer throw
            // CancellationException.
            taskInfo.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (null != uploadRecord) {
            uploadRecord.deleteRecord();
        }
    }

    @Override
    public TransferTarget getTarget() {
        // The target is the same UploadTaskInfo object that doTransfer updates, so progress and
        // speed are visible through it.
        return this.taskInfo;
    }
}
