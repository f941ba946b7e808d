/*
 * Deletes one cloud folder by id, then drops that id from the shared CloudFolderCache and reports
 * success with a fixed message.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.data.CloudFolderCache;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.service.PlatformService;

public class DeleteCloudFolderStep extends NetworkStep {

	private static final long serialVersionUID = 1L;

	private long cloudFolderId;

	public DeleteCloudFolderStep(long cloudFolderId) {
		this.cloudFolderId = cloudFolderId;
	}

	public long getCloudFolderId() {
		return cloudFolderId;
	}

	@Override
	protected StepResult doStep() throws Exception {
		PlatformService pService = ApiEnvironment.getCloudCoreService();
		// The remote delete runs before the cache update. If it throws, the exception propagates
		// and deleteFolderCache is never reached, so the cache is cleared only after the service
		// call returns.
		pService.deleteFolder(cloudFolderId);
		CloudFolderCache.getInstance().deleteFolderCache(cloudFolderId);
		return new StepResult(true, "删除云端目录成功");
	}

	@Override
	public String messageBeforeExecute() {
		return "删除云端目录";
	}
}
