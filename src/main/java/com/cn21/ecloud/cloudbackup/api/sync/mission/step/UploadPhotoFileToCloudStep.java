/*
 * Finds the target folder only when it is needed, then lets the base upload step do the transfer.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.data.CloudFolderCache;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.model.FolderInfo;

/**
 * Uploads one album photo. A folder id of 0 or less means the cloud folder is looked up first:
 * "<device name>相册" in the photo root (-12), the folder RestorePhotoAlbum restores from.
 */
public class UploadPhotoFileToCloudStep extends UploadFileToCloudStep {

	private static final long serialVersionUID = 1L;

	public UploadPhotoFileToCloudStep(long cloudFolderId, String localFilePath, String fileType) {
		super(cloudFolderId, localFilePath, fileType);
	}

	@Override
	protected StepResult doStep() throws Exception {
		if (cloudFolderId <= 0) {
			FolderInfo folder = CloudFolderCache.getInstance().getFolderInfo(-12L,
					Settings.getCustomedDeviceNameSetting() + "相册");
			if (folder == null) {
				// Without a folder the step fails and nothing is uploaded.
				return new StepResult(false, "在云端创建文件夹失败");
			}
			// The id found is kept in the field, so a later run of this same step skips the
			// lookup.
			cloudFolderId = folder.id;
		}
		return super.doStep();
	}
}
