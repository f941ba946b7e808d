/*
 * A single network step that asks the cloud service for a folder's file list and passes the files
 * on as an ArrayList of FileInfo. A missing service fails the step. A null reply, or one without
 * children, still succeeds with an empty list, so later steps always find the key.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.RevisionInfo;
import com.cn21.sdk.service.PlatformService;

import java.util.ArrayList;

/**
 * Lists the files of a cloud folder (the index file and the cluster files) and passes them on
 * under DATA_REMOTE_FILE_LIST.
 */
public class ListCloudFileStep extends NetworkStep {

	private static final long serialVersionUID = 1L;

	public static final String DATA_REMOTE_FILE_LIST = "remote_file_List";

	private long folderId;

	public ListCloudFileStep(long folderId) {
		this.folderId = folderId;
	}

	@Override
	protected StepResult doStep() throws Exception {
		PlatformService pService = ApiEnvironment.getCloudCoreService();
		// When no service is available, the step fails with a message instead of throwing.
		if (pService == null) {
			return new StepResult(false, "getCloudCoreService()返回null");
		}
		RevisionInfo revisionInfo = pService.listFiles(folderId, 1, 0, 0, 0, "lastOpTime", true, 1, 65535);
		// The files go into a fresh list, so the result never holds the reply's own list object.
		ArrayList<FileInfo> files = new ArrayList<FileInfo>();
		if (revisionInfo != null && revisionInfo.children != null) {
			files.addAll(revisionInfo.children.fileList);
		}
		StepResult result = new StepResult(true, "成功获取云端文件列表");
		result.putData(DATA_REMOTE_FILE_LIST, files);
		return result;
	}
}
