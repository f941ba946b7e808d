/*
 * Uploads the installed apk of one app into the cloud app folder. It finds the package's source
 * file through the package manager, hashes it, and gets an upload id from createFile on the first
 * run only. It then sends the file through the upload service.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.app;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.service.UploadService;
import com.cn21.sdk.exception.ApiException;

import java.io.File;

/**
 * 上传应用到云端
 *
 */
public class UploadAppToCloudStep extends NetworkStep {
    private static final long serialVersionUID = 1L;

    private long cloudAppFolderId;
    private AppInfo appInfo;

    // 获取到的uploadFileId会保留下来，再次执行时复用，不再重新创建
    private long uploadFileId = -1;

    public UploadAppToCloudStep(long cloudAppFolderId, AppInfo appInfo) {
        this.cloudAppFolderId = cloudAppFolderId;
        this.appInfo = appInfo;
    }

    @Override
    protected StepResult doStep() throws Exception {
        // 获取应用源文件，即apk文件
        String pkgName = appInfo.getPackageName();
        // getApplicationInfo throws NameNotFoundException if the package is no longer installed,
        // and that fails the step.
        String sourceDir = ApiEnvironment.getAppContext().getPackageManager()
                .getApplicationInfo(pkgName, 0).sourceDir;
        File file = new File(sourceDir);

        UploadService cloudUploadService = ApiEnvironment.getCloudUploadService();
        PlatformService cloudCoreService = ApiEnvironment.getCloudCoreService();

        // 计算apk文件的md5
        String hash = HashUtils.toHexString(HashUtils.getMd5Hash(file));

        try {
            if (uploadFileId == -1) {
                // The field is assigned only after createFile returns, so if that call throws, the
                // id stays -1 and the next run creates the file again.
                uploadFileId = cloudCoreService.createFile(cloudAppFolderId, null,
                        appInfo.cloudAppFileName(), file.length(), hash, file.lastModified(),
                        file.getAbsolutePath(), 2).uploadFileId;
            }
            cloudUploadService.uploadFile(uploadFileId, file, hash, 2, null);
        } catch (ApiException apiException) {
            // 原因码为2时不当作上传失败
            if (apiException.getReason() != 2) {
                throw apiException;
            }
        }

        return new StepResult(true, "备份应用到云端成功");
    }

}
