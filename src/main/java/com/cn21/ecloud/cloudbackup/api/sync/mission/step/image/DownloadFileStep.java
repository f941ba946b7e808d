/*
 * Downloads one cloud file, by its id, to a local path, first moving the path to a name that does
 * not exist yet. The file is streamed through the SDK download service from a URL obtained from
 * the core service, and its MD5 is then recorded in SimpleDbHelper under album "1". If anything
 * fails after the stream is opened, the partial file is deleted, the stream is closed, and the
 * exception is rethrown.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.image;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;
import com.cn21.sdk.service.DownloadService;
import com.cn21.sdk.service.PlatformService;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 下载云端文件到本地
 */
public class DownloadFileStep extends NetworkStep {
    private static final long serialVersionUID = 1L;

    long fileId;

    String fileName;

    /**
     * doStep rewrites this when the target exists, so later calls to messageBeforeExecute show the
     * renamed path, while fileName keeps the original name.
     */
    String absolutePath;

    public DownloadFileStep(String absolutePath, long fileId) {
        this.fileId = fileId;
        this.fileName = FileUtils.getFileName(absolutePath);
        this.absolutePath = absolutePath;
    }

    @Override
    public String messageBeforeExecute() {
        return "下载相片 " + FileUtils.getFileName(absolutePath);
    }

    @Override
    protected StepResult doStep() throws Exception {
        File f = new File(absolutePath);
        // FileUtils.increaseFileName is applied repeatedly until an unused path is found.
        while (f.exists()) {
            absolutePath = FileUtils.increaseFileName(absolutePath);
            f = new File(absolutePath);
        }

        PlatformService coreService = ApiEnvironment.getCloudCoreService();
        DownloadService downloadService = ApiEnvironment.getCloudDownloadService();
        String url = coreService.getDownloadUrl(fileId);

        FileOutputStream fos = new FileOutputStream(f);

        Exception exception = null;
        try {
            downloadService.download(url, 0, 0, fos, null);
            fos.flush();

            // The hash is taken from the file on disk after flushing, not from the stream.
            String md5 = HashUtils.toHexString(HashUtils.getMd5Hash(f));

            //记录已下载的文件
            SimpleDbHelper.getInstance().add(f.getName(), "1", f.getAbsolutePath(), md5);

        } catch (Exception e) {
            // Removes the partial file; the exception is held until the stream has been closed.
            f.delete();
            exception = e;
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }

        if (exception != null) {
            throw exception;
        }

        return new StepResult(true, "相片 " + fileName + " 下载完成");
    }

}
