/*
 * Runs a single upload to personal or family cloud storage as a transfer job, resuming from a
 * persisted UploadContext when one exists. doTransfer checks the session and acquires platform and
 * upload services. It computes the file hash if missing, creates a server upload record if there
 * is no upload id, then streams the file with a listener that reports traffic, saves progress and
 * measures speed. After each step a resume depends on, the context JSON is written back to the
 * task handle, and cancellation is checked between steps. cancel and the cleanup in doTransfer
 * share the task's monitor around the service fields.
 */
package com.cn21.ecloud.upload;

import android.content.ContentValues;
import android.os.SystemClock;

import com.cn21.a.transfer.TransferJob;
import com.cn21.a.transfer.TransferTarget;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.base.EncodingConstants;
import com.cn21.ecloud.download.store.TransferTaskHandle;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.family.service.TrafficStats2;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.UploadService;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.impl.ActionReportApiImpl;
import com.cn21.ecloud.netapi.impl.CloudApiImpl;
import com.cn21.ecloud.netapi.impl.FamilyUploadServiceAgent;
import com.cn21.ecloud.netapi.impl.UploadServiceAgent;
import com.cn21.ecloud.utils.Md5Helper;
import com.cn21.sdk.family.netapi.SessionInfo;

import java.io.File;
import java.io.IOException;
import java.io.NotSerializableException;
import java.text.DecimalFormat;
import java.util.concurrent.CancellationException;

public class UploadTask2 extends TransferJob {
    // Id under which the task is stored: ul_<parentId>_<newFileName>
    private static String buildTaskId(long parentId, String newFileName) {
        // Equal parent and name give equal keys: parent 12 and name a.jpg give ul_12_a.jpg.
        return "ul_" + parentId + "_" + newFileName;
    }

    private final String TAG = "ECloudUploadTask";
    private PlatformService mPlatformService;
    private UploadService mUploadService;

    /**
     * Persistent record of the task: it holds the context JSON, an md5 column and the last state,
     * and it is deleted on kill.
     */
    private TransferTaskHandle contextStore;

    private UploadContext taskContext;
    /**
     * Selects the family session and family service implementations instead of the pooled personal
     * ones.
     */
    private boolean isFamily = false;

    /**
     * Clearing the upload id makes the next run create a new server-side upload record
     * instead of resuming the old one.
     */
    @Override
    protected void onReceiveRecreateStatusCode() {
        super.onReceiveRecreateStatusCode();
        if (taskContext != null) {
            taskContext.setUploadId(null);
        }
    }

    /**
     * Hook for subclasses, called at the end of a successful doTransfer; it does nothing here.
     */
    protected void onTaskCompleted(UploadContext context){}

    //This constructor is used to create new task
    public UploadTask2(UploadContext context, TransferTaskHandle cs, boolean isFamily) {
        this.taskContext = context;
        // The key is derived from parent and name so the resume constructor rebuilds the same key
        // from the stored JSON.
        this.taskKey = buildTaskId(context.getParentId(), context.getNewFileName());
        this.contextStore = cs;
        this.isFamily = isFamily;
    }

    //This constructor is used to resume paused task
    public UploadTask2(TransferTaskHandle cs, boolean isFamily) throws IOException {
        contextStore = cs;
        this.isFamily = isFamily;
        // Both failure paths throw before taskContext is set, so no half-built task is returned.
        if( contextStore == null ){
            throw new NotSerializableException("No serializer for this context!");
        }

        String context = contextStore.getContextString();
        if( context == null ){
            throw new IOException("No task context found");
        }
        taskContext = new UploadContext(context);
        this.taskKey = buildTaskId(taskContext.getParentId(), taskContext.getNewFileName());
    }

    /**
     * Subclass hook to change the destination folder; the result is used only for commitUpload and
     * is not stored in the context.
     */
    protected long resolveParentId(long parentId,UploadContext uploadContext){
        return parentId;
    }

    /**
     * Subclass hook for the actual transfer; the default sends the file through the service's
     * listener-aware upload.
     */
    protected com.cn21.ecloud.analysis.bean.File requestUpload(UploadService uploadService,File uploadFile,String md5Hash,UploadFile resUploadFile,UploadContext uploadContext,UploadService.UploadListener uploadListener) throws ECloudResponseException,IOException{
        com.cn21.ecloud.analysis.bean.File resUploadedFile = uploadService.uploadFileWithListener(resUploadFile, uploadFile, md5Hash, uploadListener);
        return resUploadedFile;
    }

    @Override
    protected void doTransfer() throws CancellationException, ECloudResponseException, IOException {
        // The session checks run before the try, so a missing session throws code 9 while there
        // are still no services to release.
        if (isFamily) {
            // 家庭云上传逻辑校验
            SessionInfo familySession = FamilySessionManager.getInstance().getSession();
            if (null == familySession || !familySession.isAvailable()) {
                throw new ECloudResponseException(9, "Family Session not available!");
            }
        } else {
            if (SessionManager.getInstance().getSession() == null) {
                throw new ECloudResponseException(9, "Session not available!");
            }
        }

        try {
            // Services are acquired under the task monitor that cancel also holds. A cancel either
            // lands before this block and is caught by isCancelled, or lands after it and recycles
            // the new services.
            synchronized (this) {
                if (isCancelled()) {
                    throw new CancellationException();
                }
                if (!isFamily) {
                    mPlatformService = ServicePool.getInstance().obtainPlatformService(SessionManager.getInstance().getSession());
                    mUploadService = ServicePool.getInstance().obtainUploadService(SessionManager.getInstance().getSession());
                } else {
                    SessionInfo familySession = FamilySessionManager.getInstance().getSession();
                    mPlatformService = new ActionReportApiImpl(familySession);
                    mUploadService = new FamilyUploadServiceAgent(familySession);
                }
            }

            // Logging and HTTP context come from the job and are detached again in the finally
            // block.
            mPlatformService.setListener(getLogSink());
            mUploadService.setListener(getLogSink());
            mPlatformService.attachService(getHttpContext());
            mUploadService.attachService(getHttpContext());


            File uploadFile;
            String md5Hash;
            Long uploadId;
            long parentId;
            String newFileName;
            // The fields are read as one snapshot under the context lock; a destroyed context, set
            // by kill, counts as a cancel.
            synchronized (taskContext) {
                //check if paused
                if (isCancelled() || taskContext.isDestroyed()) {
                    this.mbCancelled = true;
                    throw new CancellationException();
                }

                uploadFile = new File(taskContext.getLocalFilePath());
                md5Hash = taskContext.getMd5Hash();
                uploadId = taskContext.getUploadId();
                parentId = taskContext.getParentId();
                newFileName = taskContext.getNewFileName();
            }
            parentId = resolveParentId(parentId,taskContext);
            // Hashing reads the whole file and runs outside any lock. The result goes into the
            // context JSON and the record's md5 column, so a resumed run skips it.
            if( md5Hash == null || md5Hash.length() == 0 ){
            	Logger2.debugFormat(TAG, "计算上传文件 %s HASH值", newFileName);
                md5Hash = new Md5Helper().digestFile(uploadFile);
                Logger2.debugFormat(TAG, "上传文件 %s HASH值: %s", newFileName, md5Hash);
                synchronized (taskContext) {
                    if( isCancelled() ){
                        this.mbCancelled = true;
                        throw new CancellationException();
                    }
                    taskContext.setMd5Hash(md5Hash);
                }
                this.contextStore.setContextString(taskContext.toJsonContext());
                ContentValues cv = new ContentValues();
                cv.put("md5", md5Hash);
                this.contextStore.update(cv);
            }

            if( isCancelled() ){
                throw new CancellationException();
            }

            UploadFile resUploadFile;
            // A null or 0 id means there is no server upload record yet. commitUpload creates one,
            // and its id is stored at once so a resume continues the same record instead of
            // creating another.
            if (uploadId == null || uploadId == 0) {
                Logger2.debug(TAG, "在服务器创建上传临时文件");
                resUploadFile = mPlatformService.commitUpload(parentId, null,
                        newFileName, uploadFile.length(), md5Hash,
                        uploadFile.lastModified(), uploadFile.getAbsolutePath(), null, "1", EncodingConstants.DEFAULT_ENCODING);
                uploadId = resUploadFile.uploadFileId;
                synchronized (taskContext) {
                    if( isCancelled() ){
                        this.mbCancelled = true;
                        throw new CancellationException();
                    }
                    taskContext.setUploadId(uploadId);
                }
                this.contextStore.setContextString(taskContext.toJsonContext());
            } else {
                // An existing record only needs its id for the upload call.
                resUploadFile = new UploadFile();
                resUploadFile.uploadFileId  = uploadId;
            }

            if( isCancelled() ){
                throw new CancellationException();
            }
            // During the upload the chunk-size field carries the measured speed in bytes per
            // second; it starts at 0.
            taskContext.setChunkSize(0);

            // upload the file
            UploadService.UploadListener uploadListener = new UploadService.UploadListener() {

                // Offset at which the context JSON was last saved.
                long lastBytes = 0;
                // Offset at the start of the current speed window; it stays -1 until the first
                // callback.
                private long baseBytes = -1;
                // Starts at 0, so the first callback always opens a window; that first speed is 0
                // because baseBytes was just set to the same offset.
                private long lastTimeMs = 0;
                private DecimalFormat dff = new DecimalFormat("##.##");

                @Override
                public void onProgress(UploadService service, long uploadedBytes, long totalBytes) {
                    reportProgress(uploadedBytes);
                    taskContext.setStartOffset(uploadedBytes);

                    // Saving at most once per 100 KiB (102400 bytes) of progress keeps storage
                    // writes down; the stored bytesCompleted lags the live offset by less than
                    // that.
                    if( uploadedBytes - lastBytes >= 100*1024 ) {
                        lastBytes = uploadedBytes;

                        try {
                            contextStore.setContextString(taskContext.toJsonContext());
                        } catch ( IOException e ) {
                            e.printStackTrace();
                        }
                    }

                    //计算瞬时速度
                    if (baseBytes < 0) {
                        baseBytes = uploadedBytes;
                    }

                    long curTimeMs = SystemClock.elapsedRealtime();
                    // Speed is updated at most once per second from the bytes sent since the last
                    // window: 512000 bytes over 2000 ms gives 512000 / 2.0 = 256000 B/s.
                    if (curTimeMs - lastTimeMs >= 1000) {
                        long diffBytes = uploadedBytes - baseBytes;
                        long diffTimeMs = curTimeMs - lastTimeMs;

                        long speedBytesSec = 0;
                        if (diffTimeMs > 0) {
                            speedBytesSec = (long) ((float) diffBytes / (diffTimeMs / 1000f));
                        }

                        taskContext.setChunkSize(speedBytesSec);

                        Logger2.infoFormat("TransferingListWorker", "background upload task diff bytes : %s, diff time ms: %s, speed : %s B/s", diffBytes, diffTimeMs, speedBytesSec);

                        baseBytes = uploadedBytes;
                        lastTimeMs = curTimeMs;
                    }
                }

                @Override
                public void onCommitFile(UploadService service) {
                    // The commit marks the whole length as done, and lastBytes moves to that
                    // length as well.
                    taskContext.setStartOffset(taskContext.getContentLength());
                    lastBytes = taskContext.getContentLength();
                }
            };

            com.cn21.ecloud.analysis.bean.File resUploadedFile = requestUpload(mUploadService,uploadFile,md5Hash,resUploadFile,taskContext,uploadListener);

            // A null result skips storing the final id and state 4, but onTaskCompleted still
            // runs; storage errors here are only printed.
            if( resUploadedFile != null ){
                taskContext.setFinalFileId(resUploadedFile.id);
                taskContext.setFileName(resUploadedFile.name);
                try {
                    this.contextStore.setContextString(taskContext.toJsonContext());
                    this.contextStore.setLastState(4);
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }

            // upload completed
            Logger2.debug(TAG, "上传文件已成功提交");
            UploadTask2.this.onTaskCompleted(taskContext);
        } finally {
            // Cleanup runs on success, cancel and error. Listeners and HTTP context are detached,
            // pooled personal services go back to ServicePool, family ones are released directly,
            // and the fields are cleared so a later cancel has nothing to recycle.
            synchronized (this) {
                if (mPlatformService != null) {
                    mPlatformService.setListener((LogSink)null);
                    mPlatformService.attachService(null);
                    if (mPlatformService instanceof CloudApiImpl)
                        ServicePool.getInstance().releasePlatformService(mPlatformService);
                    else if(mPlatformService instanceof ActionReportApiImpl)
                        ((ActionReportApiImpl)mPlatformService).release();
                    mPlatformService = null;
                }
                if (mUploadService != null) {
                    mUploadService.setListener((LogSink)null);
                    mUploadService.attachService(null);
                    if (mUploadService instanceof UploadServiceAgent)
                        ServicePool.getInstance().releaseUploadService(mUploadService);
                    else if(mUploadService instanceof FamilyUploadServiceAgent) {
                        ((FamilyUploadServiceAgent)mUploadService).release();
                    }
                    mUploadService = null;
                }
            }
        }
    }

    @Override
    public void cancel() {
        // Holding the task monitor keeps the service fields stable while doTransfer acquires or
        // releases them.
        synchronized (this) {
            super.cancel();
            if( mPlatformService != null ){
                mPlatformService.recycle();
            }
            if( mUploadService != null ){
                mUploadService.recycle();
            }
        }
    }

    @Override
    public String getName() {
        return this.taskContext.getTaskName();
    }

    @Override
    public void kill() {
        // Destroying the context makes any later run stop at its snapshot check, and the stored
        // record is then removed; a running task is left untouched.
        if (!isRunning()) { //非运行状态即可kill
            super.kill();
            try {
                taskContext.destroy();
            } catch ( IOException e ) {
                e.printStackTrace();
            }
            if(this.contextStore != null){
                this.contextStore.deleteRecord();
            }
        }
    }

    @Override
    public TransferTarget getTarget() {
        return taskContext;
    }

    /**
     * Last offset passed to the traffic stats, so each call adds only the new bytes: offsets 300
     * then 800 add 500.
     */
    private long lastProgressBytes = 0;

    private void reportProgress(long progressBytes) {
        long diffBytes = progressBytes - lastProgressBytes;
        TrafficStats2.getInstance().addUploadBytes(diffBytes);
        lastProgressBytes = progressBytes;
    }
}
