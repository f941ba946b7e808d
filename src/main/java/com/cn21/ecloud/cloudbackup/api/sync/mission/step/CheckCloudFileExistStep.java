/*
 * Looks up one file by exact name among the files listed for a cloud folder and reports its cloud
 * id. doStep fetches one listing from the core service and scans it in order. It stores the id of
 * the first file whose name matches under RESULT_EXIST_CLOUD_FILE_ID in a successful StepResult,
 * or null when no file matches.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.RevisionInfo;

public class CheckCloudFileExistStep extends NetworkStep {
	public static final String RESULT_EXIST_CLOUD_FILE_ID = "existCloudFileId";

	private static final long serialVersionUID = 1L;

	private long cloudFolderId;
	private String fileName;

	public CheckCloudFileExistStep(long cloudFolderId, String fileName) {
		this.cloudFolderId = cloudFolderId;
		this.fileName = fileName;
	}

	@Override
	protected StepResult doStep() throws Exception {
		PlatformService pService = ApiEnvironment.getCloudCoreService();
		Long existCloudFileId = null;
		RevisionInfo revInfo = pService.listFiles(cloudFolderId, 1, 0, 0, 0, "lastOpTime", true, 1, 65535);
		for (FileInfo file : revInfo.children.fileList) {
			// The comparison uses String.equals, so it is exact and case-sensitive, and the break
			// means a later file with the same name is never looked at.
			if (file.name.equals(fileName)) {
				existCloudFileId = file.id;
				break;
			}
		}

		StepResult result = new StepResult(true, "检查云端文件存在成功");
		// A null value still marks success, so callers tell "absent" from "present" by the stored
		// id, not by the result flag.
		result.putData(RESULT_EXIST_CLOUD_FILE_ID, existCloudFileId);
		return result;
	}

}
