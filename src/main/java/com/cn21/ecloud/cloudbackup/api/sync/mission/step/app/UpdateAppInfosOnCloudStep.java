/*
 * Copies cloud state onto local apps. It lists the cloud app folder and, for every app whose
 * cloudAppFileName matches a file name there, sets cloudFileId to that file's id and packageHash
 * to its lowercased MD5. Apps without a match keep their values, and the same list object is
 * returned under RESULT_APP_INFOS.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.app;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.RevisionInfo;

import java.util.List;
import java.util.Locale;

/**
 * 更新应用信息，云端的app id 和 md5信息
 *
 */
public class UpdateAppInfosOnCloudStep extends NetworkStep {
    public static final String RESULT_APP_INFOS = "appInfos";

    private static final long serialVersionUID = 1L;

    private long cloudAppFolderId;
    private List<AppInfo> appInfos;

    public UpdateAppInfosOnCloudStep(long cloudAppFolderId, List<AppInfo> appInfos) {
        this.cloudAppFolderId = cloudAppFolderId;
        this.appInfos = appInfos;
    }

    @Override
    protected StepResult doStep() throws Exception {
        // 获取云端应用目录下的文件
        PlatformService cloudCoreService = ApiEnvironment.getCloudCoreService();
        RevisionInfo revisionInfo = cloudCoreService.listFiles(cloudAppFolderId, 1, 0, 0, 0,
                "lastOpTime", true, 1, 65535);
        // This uses the same listing call as GetNeedUploadAppInfosStep, so both steps see the
        // folder the same way.
        List<FileInfo> remoteFileList = revisionInfo.children.fileList;

        // 更新app的cloudFileId和md5
        for (AppInfo appInfo : appInfos) {
            for (FileInfo fileInfo : remoteFileList) {
                if (fileInfo.name.equals(appInfo.cloudAppFileName())) {
                    appInfo.setCloudFileId(fileInfo.id);
                    // Lowercased with Locale.US so the result does not depend on the device
                    // language.
                    appInfo.setPackageHash(fileInfo.md5.toLowerCase(Locale.US));
                    // The first file with a matching name wins.
                    break;
                }
            }
        }

        StepResult stepResult = new StepResult(true, "更新AppInfos成功");
        stepResult.putData(RESULT_APP_INFOS, appInfos);
        return stepResult;
    }

}
