/*
 * Uploads one local file into a cloud folder, optionally overwriting a given cloud file. The
 * file's MD5 is computed, and a cloud upload record is created once, with its id kept in
 * uploadFileId. The bytes are then sent while UploadObserver feeds speed and progress into
 * stepStatus. When fileType is set, a local backup record is stored and an event is posted. Upload
 * success or failure is reported through ReportHelper.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.report.ReportHelper;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.BackedFile;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.service.UploadService;
import com.cn21.sdk.exception.ApiException;

import java.io.File;

public class UploadFileToCloudStep extends NetworkStep {
	
	public static final String DATA_INSECURE = "data_insecure";
	private static final long serialVersionUID = 1L;

	protected long cloudFolderId;
	protected String localFilePath;
	protected String fileType = null;  // if set, a record will be added to backed file db
	/**
	 * Null unless the overwrite constructor is used; it is passed as-is to createFileWithMode.
	 */
	private Long overwriteCloudFileId;
	
	/**
	 * Kept across doStep calls, so a repeated run skips creating the upload and reuses the id. It
	 * stays -1 if creation fails, and that value is then reported.
	 */
	private long uploadFileId = -1L;

	public UploadFileToCloudStep(long cloudFolderId, String localFilePath) {
		this.cloudFolderId = cloudFolderId;
		this.localFilePath = localFilePath;
		stepStatus.setFileName(localFilePath);
	}
	
	public UploadFileToCloudStep(long cloudFolderId, String localFilePath, String fileType) {
		this.cloudFolderId = cloudFolderId;
		this.localFilePath = localFilePath;
		this.fileType = fileType;
		stepStatus.setFileName(localFilePath);
	}
	
	public UploadFileToCloudStep(long cloudFolderId, String localFilePath, Long overwriteCloudFileId) {
		this(cloudFolderId, localFilePath);
		this.overwriteCloudFileId = overwriteCloudFileId;
		stepStatus.setFileName(localFilePath);
	}

	public long getCloudFolderId() {
		return cloudFolderId;
	}

	public String getLocalFilePath() {
		return localFilePath;
	}
	
	public String getFileType() {
		return fileType;
	}
	
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	@Override
	protected StepResult doStep() throws Exception {
		
		UploadService uploadService = ApiEnvironment.getCloudUploadService();
		PlatformService platformService = ApiEnvironment.getCloudCoreService();
				
		File file = new File(localFilePath);
		stepStatus.setContentSize(file.length());
		
		boolean dataSecure = true;
		String md5 = HashUtils.toHexString(HashUtils.getMd5Hash(file));
		try {
			if (uploadFileId == -1L) {
				uploadFileId = platformService.createFileWithMode(cloudFolderId, overwriteCloudFileId, file.getName(),
					file.length(), md5, file.lastModified(), file.getAbsolutePath(), 2, 1).uploadFileId;
			}
			uploadService.uploadFile(uploadFileId, file, md5, 2, new UploadObserver());
		} catch (ApiException e) {
			// Reason 27 or 28 is not treated as failure: the step goes on and marks the data
			// insecure in the db record and the result. Reason 2 is dropped silently, and the step
			// also succeeds with the data marked secure. Any other reason reports a failed upload
			// and rethrows.
			if (e.getReason() == 27 || e.getReason() == 28) {
				dataSecure = false;
			} else if (e.getReason() != 2) {
				sendUserAction(false);
				throw e;
			}
		} catch (Exception e) {
			sendUserAction(false);
			throw e;
		}

		if (!TextUtils.isEmpty(fileType)) {
			SimpleDbHelper.getInstance().add(file.getName(), fileType, file.getAbsolutePath(),
					md5, dataSecure);
			BackedFile saveFile = new BackedFile();
			saveFile.setName(file.getName());
			saveFile.setType(fileType);
			saveFile.setFilePath(file.getAbsolutePath());
			saveFile.setFileHash(md5);
			saveFile.setSecure(dataSecure);
			ReportHelper.sendEventBus(saveFile);
		}
		
		sendUserAction(true);
		StepResult result = new StepResult(true, "上传文件到云端成功");
		// Callers detect the insecure case by the presence of DATA_INSECURE with value 1.
		if (!dataSecure) result.putData(DATA_INSECURE, 1);
		return result;

	}

	@Override
	protected StepResult onException(Exception e) {
		CommonUtils.logException(e);
		return super.onException(e);
	}
	
	protected void sendUserAction(boolean success) {
		ReportHelper.sendCommonUploadUserAction(success,
				uploadFileId, localFilePath, null);
	}
	
	protected class UploadObserver implements UploadService.UploadListener {
		
		long lastTimeStamp = System.currentTimeMillis();
		
		long lastCompletedBytes = 0L;

		public void onPreparing(UploadService service) {
			// empty
		}

		@Override
		public void onCommitFile(UploadService service) {
			// empty
		}

		@Override
		public void onProgress(UploadService service, long completedBytes) {
			long now = System.currentTimeMillis();
			// Updates closer than 10 ms apart are skipped, so the elapsed time used below is never
			// zero.
			if (now - lastTimeStamp <= 10 || lastTimeStamp <= 0) return;
			// Bytes times 8 over milliseconds gives bits per millisecond: 5000 new bytes over 40
			// ms gives 40000 / 40 = 1000. A negative delta is clamped to 0.
			double speed = (completedBytes - lastCompletedBytes) * 8.0F / (now - lastTimeStamp);
			stepStatus.setSpeed(speed < 0 ? 0 : (float) speed);
			stepStatus.setCompletedSize(completedBytes);
			lastCompletedBytes = completedBytes;
			lastTimeStamp = now;
		}

	}

}
