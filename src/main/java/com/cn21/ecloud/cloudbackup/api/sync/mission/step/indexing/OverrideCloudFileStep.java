/*
 * A thin wrapper over the upload step that adds the uploaded file's name to whatever result the
 * upload returns.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.indexing;

import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.sync.mission.step.UploadFileToCloudStep;

import java.io.File;

/**
 * Uploads an index or cluster file into the backup folder, replacing the cloud file of that id
 * when overwrite is set, and passes the file name on under DATA_UPLOAD_FILE_NAME.
 */
public class OverrideCloudFileStep extends UploadFileToCloudStep {

	private static final long serialVersionUID = 1L;

	public static final String DATA_UPLOAD_FILE_NAME = "upload_file_name";

	private String fileName;

	public OverrideCloudFileStep(long folderId, long fileId, File file, boolean overwrite) {
		// Without overwrite no file id is passed, so the parent receives null rather than the id.
		super(folderId, file.getAbsolutePath(), overwrite ? Long.valueOf(fileId) : null);
		this.fileName = file.getName();
	}

	@Override
	protected StepResult doStep() throws Exception {
		StepResult result = super.doStep();
		// The name is added to failed results too; if the upload throws, nothing is added.
		result.putData(DATA_UPLOAD_FILE_NAME, fileName);
		return result;
	}
}
