/*
 * Checks which of several names exist as files in one cloud folder, using a single listing call.
 * doStep compares each listed cloud file with every requested name and records name to cloud id in
 * a map. The map is returned under RESULT_FILE_EXIST_MAP in a successful StepResult. A requested
 * name with no cloud file is simply absent from the map, so a lookup for it returns null.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.RevisionInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckCloudFilesExistStep extends NetworkStep {
    public static final String RESULT_FILE_EXIST_MAP = "fileExistMap";

    private static final long serialVersionUID = 1L;

    private long cloudFolderId;
    private List<String> filenames;

    public CheckCloudFilesExistStep(long cloudFolderId, List<String> filenames) {
        this.cloudFolderId = cloudFolderId;
        this.filenames = filenames;
    }

    @Override
    protected StepResult doStep() throws Exception {
        PlatformService pService = ApiEnvironment.getCloudCoreService();
        RevisionInfo revInfo = pService.listFiles(cloudFolderId, 1, 0, 0, 0, "lastOpTime", true, 1, 65535);

        Map<String, Long> fileExistMap = new HashMap<String, Long>();
        for (FileInfo file : revInfo.children.fileList) {
            // The inner break stops at the first requested name equal to this cloud file, so a
            // name listed twice in filenames is matched only once per cloud file.
            for (String fileName : filenames) {
                if (file.name.equals(fileName)) {
                    // The outer loop runs over cloud files, so if the listing holds two files with
                    // the same name, the later one's id overwrites the earlier one.
                    fileExistMap.put(fileName, file.id);
                    break;
                }
            }
        }

        StepResult result = new StepResult(true, "比较云端文件存在成功");
        result.putData(RESULT_FILE_EXIST_MAP, fileExistMap);
        return result;
    }

}
