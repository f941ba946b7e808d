/*
 * Finds which local apps still need uploading. It lists the cloud app folder and checks, for each
 * app, whether a file named by its cloudAppFileName is there. Apps with no match are returned
 * under RESULT_NEED_UPLOAD_APP_INFOS, and the input list is left unchanged.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.app;

import com.cn21.ecloud.cloudbackup.api.common.model.AppInfo;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.RevisionInfo;

import java.util.ArrayList;
import java.util.List;

public class GetNeedUploadAppInfosStep extends NetworkStep {
    public static final String RESULT_NEED_UPLOAD_APP_INFOS = "needUploadAppInfos";

    private static final long serialVersionUID = 1L;

    private long cloudAppFolderId;
    private List<AppInfo> appInfos;

    public GetNeedUploadAppInfosStep(long cloudAppFolderId, List<AppInfo> appInfos) {
        this.cloudAppFolderId = cloudAppFolderId;
        this.appInfos = appInfos;
    }

    @Override
    protected StepResult doStep() throws Exception {
        // 获取云端的文件
        PlatformService cloudCoreService = ApiEnvironment.getCloudCoreService();
        // Only files returned by this single listing call count as uploaded.
        RevisionInfo revisionInfo = cloudCoreService.listFiles(cloudAppFolderId, 1, 0, 0, 0,
                "lastOpTime", true, 1, 65535);

        List<AppInfo> needUploadAppInfos = new ArrayList<AppInfo>();
        for (AppInfo appInfo : appInfos) {
            boolean isUploaded = false;
            // Matching is by exact file name only, not by hash. The loop keeps scanning after a
            // match, which does not change the result.
            for (FileInfo fileInfo : revisionInfo.children.fileList) {
                if (fileInfo.name.equals(appInfo.cloudAppFileName())) {
                    isUploaded = true;
                }
            }

            // 云端没有对应的app，则需要上传
            if (!isUploaded) {
                needUploadAppInfos.add(appInfo);
            }
        }

        StepResult stepResult = new StepResult(true, "获取要上传的App列表成功");
        stepResult.putData(RESULT_NEED_UPLOAD_APP_INFOS, needUploadAppInfos);
        return stepResult;
    }

}
