/*
 * Uploads one local file to the personal cloud album and then hands it to the family-share step.
 * upload borrows upload and platform services from the pool for the current session and runs
 * doUpload. It always records the server host and returns the services afterward. doUpload
 * measures the file and hashes it if no MD5 is known. It then commits the file to get an upload id
 * unless one is cached, sends the data in chunks while progress updates the shared context, and
 * finally moves the result to a family folder. cancel recycles whichever services are held and
 * sets the cancelled flag.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload;

import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.base.EncodingConstants;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.UploadService;
import com.cn21.ecloud.netapi.client.HttpContext;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.upload.SpeedMonitor;
import com.cn21.ecloud.utils.FolderCache;

import java.io.File;

public class UploadTask {

    private final static String TAG = "UploadTask";

    private static final int OPTYPE_THROW_EXCEPTION = 2;

    public final UploadTaskContext mTaskContext;
    private final HttpContext mHttpContext;
    private UploadService mUploadService;
    private PlatformService mPlatformService;
    protected final SpeedMonitor mFlowSpeedCalculator = new SpeedMonitor();
    private boolean isCancelled = false;
    /**
     * Starts true. Only platform reasons 60 and 59 set it to false, and TaskHandler.isSecure
     * passes it to observers on completion.
     */
    private boolean isSecure = true;

    public UploadTask(UploadTaskContext uploadTaskContext) {
        mTaskContext = uploadTaskContext;
        mHttpContext = new HttpContext();
    }

    public void cancel() {
        //要释放，或者关掉连接
        if (mUploadService != null) {
            mUploadService.recycle();
        }
        if (mPlatformService != null) {
            mPlatformService.recycle();
        }
        this.isCancelled = true;
    }

    public String getTaskName() {
        if (mTaskContext != null) {
            return mTaskContext.localFilePath;
        }
        return "null";
    }

    public boolean isSecure() {
        return isSecure;
    }

    public void onReceiveRecreateStatusCode() {
        if (mTaskContext != null) {
            // Forgetting the id both here and in the shared cache forces the next doUpload to
            // commit the file again.
            mTaskContext.uploadFileId = -1;
            AutoUploadTaskCache.get().remove(mTaskContext.localFilePath);
        }
    }

    /**
     * With no session nothing is sent and the attempt fails, so the file is not recorded as backed
     * up.
     */
    public void upload() throws Exception {
        Session session = SessionManager.getInstance().getSession();
        if (session != null) {
            //准备UploadService
            mUploadService = ServicePool.getInstance().obtainUploadService(session);
            mPlatformService = ServicePool.getInstance().obtainPlatformService(session);

            mUploadService.attachService(mHttpContext);
            try {
                doUpload();
            } catch (ECloudResponseException e) {
                // Reasons 60 and 59 and OPTYPE_THROW_EXCEPTION are swallowed, so upload returns
                // normally and TaskHandler records COMPLETED. Any other reason propagates and
                // becomes ERROR.
                if (e.getReason() == 60 || e.getReason() == 59) {
                    isSecure = false;
                } else if (e.getReason() == OPTYPE_THROW_EXCEPTION) {
                    // 忽略该异常
                } else {
                    // 其他异常都要抛出
                    throw e;
                }
            }  finally {
                // 不管怎么样，在结束的时候都把host更新了
                mTaskContext.serverHost = mHttpContext.getHost();
                ServicePool.getInstance().releaseUploadService(mUploadService);
                ServicePool.getInstance().releasePlatformService(mPlatformService);
            }
        } else {
            throw new ECloudResponseException(7, "no session, upload of " + mTaskContext.localFilePath + " not sent");
        }
    }

    private void doUpload() throws Exception {
        // 文件
        File file = new File(mTaskContext.localFilePath);
        Logger2.info("TAG","上传文件的本地地址："+mTaskContext.localFilePath);
        // File.length returns 0 for a missing file, so contentLength reads 0 instead of failing
        // here.
        mTaskContext.contentLength = file.length();
        Logger2.info("TAG","上传文件的大小："+mTaskContext.contentLength+"字节");
        // 先计算哈希
        if (TextUtils.isEmpty(mTaskContext.md5)) {
            // The hash is kept in the context, so the whole file is read only on the first attempt
            // that lacks an MD5.
            mTaskContext.md5 = HashUtils.toHexString(HashUtils.getMd5Hash(file));
            Logger2.info("TAG","上传文件的MD5："+mTaskContext.md5);
        }
        String fileParentName = FileUtils.getFileParentName(mTaskContext.localFilePath);
        Logger2.info("TAG","上传文件的Id："+mTaskContext.uploadFileId);
        UploadFile uploadFile = null;
        // 看看文件是不是已经提交过了
        if (this.mTaskContext.uploadFileId == -1) {
            // 取得文件夹
            Folder folder = FolderCache.getInstance().getFolder(-12, Settings.getCustomedDeviceNameSetting() + "相册", fileParentName);
            // The resolved album folder replaces whatever folder id the context was built with.
            this.mTaskContext.parentFolderId  =folder.id;
            Logger2.info("TAG","上传文件的I父文件夹d："+mTaskContext.parentFolderId);
            uploadFile = mPlatformService.commitUpload(this.mTaskContext.parentFolderId, null, file.getName(), file.length(), this.mTaskContext.md5, file.lastModified(), file.getAbsolutePath(), Long.valueOf(2), "1", EncodingConstants.DEFAULT_ENCODING);
            if (uploadFile != null) {
                this.mTaskContext.uploadFileId = uploadFile.uploadFileId;
                Logger2.info("TAG","上传文件的云端Id："+mTaskContext.uploadFileId);
                // Caching the id by path lets a later attempt for the same file, even through a
                // new task, skip this commit.
                AutoUploadTaskCache.get().save(mTaskContext.localFilePath, mTaskContext.uploadFileId);
            }
        } else {
            uploadFile = new UploadFile();
            // With a known id, a bare UploadFile carrying only that id is enough for the chunk
            // upload.
            uploadFile.uploadFileId = this.mTaskContext.uploadFileId;
        }

        // If the commit returned null, the id is still -1. Nothing is sent, and the attempt
        // fails.
        if (this.mTaskContext.uploadFileId == -1) {
            throw new Exception("commit of " + mTaskContext.localFilePath + " returned no upload id");
        }
        if (this.mTaskContext.uploadFileId != -1) {
            // While the chunks are sent, the inner listener updates byteCompleted and the speed
            // monitor.
            com.cn21.ecloud.analysis.bean.File uploadedFile =
                    this.mUploadService.uploadFileChunk(uploadFile, file, this.mTaskContext.md5, 2, new UploadObserver());
            // 上传后转移到家庭云的父目录中
            if (uploadedFile != null) {
                ShareToFamilyProcess shareToFamilyProcess = new ShareToFamilyProcess();
                // The family step uses the cloud file id, not the upload id, and takes the local
                // parent folder name as the family subfolder.
                shareToFamilyProcess.shareFileToFamily(uploadedFile.id, fileParentName);
            } else {
                Logger2.info("UploadTask", "doUpload after upload file is NULL");
            }
        }
    }

    /**
     * Progress listener passed to uploadFileChunk; only onProgress does any work.
     */
    private class UploadObserver implements UploadService.UploadListener {


        @Override
        public void onCommitFile(UploadService uploadService) {
        }

        public void onPreparing(UploadService uploadService) {
        }

        @Override
        public void onProgress(UploadService uploadService, long uploadedBytes,
                               long speed) {
            // This is a cumulative byte count. checkSpeed later copies the monitor's average into
            // txRate.
            mTaskContext.byteCompleted = uploadedBytes;
            mFlowSpeedCalculator.recordTotalBytes(uploadedBytes);
        }
    }

    public boolean isCancelled() {
        return this.isCancelled;
    }

    /**
     * Called from AlbumUploadManager.getCurrContext, so txRate is refreshed only when someone
     * polls.
     */
    public void checkSpeed() {
        if (mTaskContext != null) {
            mTaskContext.txRate = mFlowSpeedCalculator.getAverageSpeed();
        }
    }

}
