/*
 * Resolves a cloud folder path to the id of an existing folder, or to null when the service
 * reports it missing. doStep trims one trailing slash and splits the path into a parent part and a
 * last segment for the folder cache. It then asks the core service for the folder by the full path
 * and returns the id under RESULT_EXIST_CLOUD_FOLDER_ID in a successful StepResult.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.data.CloudFolderCache;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.model.FolderInfo;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.service.PlatformService;

public class CheckCloudFolderExistStep extends NetworkStep{
	public static final String RESULT_EXIST_CLOUD_FOLDER_ID = "existCloudFolderId";
	
	private static final long serialVersionUID = 1L;
	
	private String cloudFolderPath;
	
	public CheckCloudFolderExistStep(String cloudFolderPath){
		this.cloudFolderPath = cloudFolderPath;
	}

	@Override
	protected StepResult doStep() throws Exception {
		Long existCloudFolderId = null;
		PlatformService pService = ApiEnvironment.getCloudCoreService();
		FolderInfo folderInfo = null;
		try{
			// Only one trailing slash is removed, so "/a/b/" becomes "/a/b". The trimmed value is
			// written back into the field, so running the step again sees the trimmed path.
			if (cloudFolderPath.endsWith("/")) {
				cloudFolderPath = cloudFolderPath.substring(0, cloudFolderPath.length()-1);
			}
			// the cached lookup is replaced by the direct path lookup below
			String folderName = cloudFolderPath.substring(cloudFolderPath.lastIndexOf("/") + 1);
			// For "/a/b" this gives folderName "b" and parent "/a". For a path with no slash,
			// lastIndexOf returns -1, so this substring call throws
			// StringIndexOutOfBoundsException, which the ApiException handler does not catch.
			String tmpCloudPath = cloudFolderPath.substring(0, cloudFolderPath.lastIndexOf("/"));
			folderInfo = CloudFolderCache.getInstance().getFolderInfo(-11L, tmpCloudPath, folderName);
			
			folderInfo = pService.getFolderByPath(cloudFolderPath);
		}catch(ApiException e){
			// An ApiException whose reason is 3 is absorbed and the step still succeeds. Any other
			// reason is rethrown and fails the step.
			if (e.getReason() != 3) {
				throw e;
			}
		}
		if (folderInfo != null) {
			existCloudFolderId = folderInfo.id;
		}
		
		StepResult result = new StepResult(true, "检查云端文件夹是否存在成功");
		result.putData(RESULT_EXIST_CLOUD_FOLDER_ID, existCloudFolderId);
		return result;
	}

}
