/*
 * Gets the cloud folder named cloudFolderName under a parent folder id, optionally below a
 * relative path, and reports its id. doStep first checks that the core service is available, then
 * asks the shared CloudFolderCache for the FolderInfo. A non-null FolderInfo becomes a successful
 * result carrying RESULT_CREATED_FOLDER_ID; a null one becomes a failed result with no id.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.data.CloudFolderCache;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.model.FolderInfo;

import java.util.HashMap;
import java.util.Map;

public class CreateCloudFolderStep extends NetworkStep {
	public static final String RESULT_CREATED_FOLDER_ID = "createdFolderId";

	private static final long serialVersionUID = 1L;

	private long cloudFolderId;
	private String relativePath;
	private String cloudFolderName;

	private static final Map<String, Long> M_CACHED_FOLDER_ID = new HashMap<String, Long>();

	/**
	 * The two-argument form passes a null relativePath on to the full constructor.
	 */
	public CreateCloudFolderStep(long cloudFolderId, String cloudFolderName) {
		this(cloudFolderId, null, cloudFolderName);
	}

	public CreateCloudFolderStep(long cloudFolderId, String relativePath, String cloudFolderName) {
		this.cloudFolderId = cloudFolderId;
		this.relativePath = relativePath;
		this.cloudFolderName = cloudFolderName;
	}

	public long getCloudFolderId() {
		return cloudFolderId;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public String getCloudFolderName() {
		return cloudFolderName;
	}

	@Override
	protected StepResult doStep() throws Exception {
		StepResult result = null;

		PlatformService client = ApiEnvironment.getCloudCoreService();
		// A null service ends the step with a failed result instead of an exception, and the cache
		// is never consulted on that path.
		if (client == null) {
			result = new StepResult(false, "getCloudCoreService()返回null");
		} else {
			FolderInfo resFolderInfo = CloudFolderCache.getInstance().getFolderInfo(cloudFolderId, relativePath, cloudFolderName);
			// A missing folder is reported through the result flag rather than thrown. Callers
			// must check the flag before reading RESULT_CREATED_FOLDER_ID, because it is only put
			// on the success path.
			if (resFolderInfo == null) {
				result = new StepResult(false, "在云端创建文件夹失败");
			} else {
				result = new StepResult(true, "在云端创建文件夹成功");
				result.putData(RESULT_CREATED_FOLDER_ID, resFolderInfo.id);
			}
		}
		return result;
	}

}
