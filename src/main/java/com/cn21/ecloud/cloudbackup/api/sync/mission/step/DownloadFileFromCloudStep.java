/*
 * Downloads one cloud file by id into a local folder under a given file name. doStep asks the core
 * service for a download URL, makes sure the folder exists, and streams the body into the target
 * file through the download service. It then forces the file to storage and, when a fileType was
 * given, records the file's name, absolute path and MD5 in SimpleDbHelper. While the transfer
 * runs, MyDownloadObserver feeds a throttled speed and the completed size into the inherited
 * stepStatus.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;
import com.cn21.sdk.service.DownloadService;
import com.cn21.sdk.service.PlatformService;

import java.io.File;
import java.io.FileOutputStream;

public class DownloadFileFromCloudStep extends NetworkStep{
	private static final long serialVersionUID = 1L;
	private String fileType = null; //非空时在SimpleDbHelper中记录下载的文件
	private long cloudFileId;
	private String localFolderPath;
	private String filename;
	
	public DownloadFileFromCloudStep(long cloudFileId, String localFolderPath, String filename){
		this.cloudFileId = cloudFileId;
		this.localFolderPath = localFolderPath;
		this.filename = filename;
	}
	
	/**
	 * Only this constructor sets fileType. The three-argument form leaves it null, which skips the
	 * SimpleDbHelper record after the download.
	 */
	public DownloadFileFromCloudStep(long cloudFileId, String localFolderPath, String filename, String fileType){
		this.cloudFileId = cloudFileId;
		this.localFolderPath = localFolderPath;
		this.filename = filename;
		this.fileType = fileType;
	}
	
	@Override
	protected StepResult doStep() throws Exception {
		PlatformService pService = ApiEnvironment.getCloudCoreService();
		String downloadUrl = pService.getDownloadUrl(cloudFileId);
		// A null or empty URL fails the step before any local folder or file is touched.
		if (TextUtils.isEmpty(downloadUrl)) {
			return new StepResult(false, "无法获取文件下载Url");
		}
		
		DownloadService dService = ApiEnvironment.getCloudDownloadService();
		File folder = new File(localFolderPath);
		if(!folder.exists()){
			folder.mkdirs();
		}
		// The slash is added after mkdirs so that "dir" and "a.txt" join as "dir/a.txt". The field
		// itself is updated, so the slash persists for later runs.
		if(!localFolderPath.endsWith("/")){
			localFolderPath += "/";
		}
		String filePath = localFolderPath + filename;
		File localFile = new File(filePath);
		// Opening the stream creates or truncates the target before any bytes arrive. The finally
		// block closes it whether the download succeeds or throws.
		FileOutputStream fos = new FileOutputStream(filePath);
		try {
			dService.download(downloadUrl, 0, 0, fos, new MyDownloadObserver());
			// sync forces the written bytes to storage before the hash is taken and before the
			// step reports success.
			fos.getFD().sync();
			// The MD5 is computed from the file on disk, so the record describes exactly what was
			// written. An exception here skips the record but still closes the stream.
			if(!TextUtils.isEmpty(fileType)){
				String md5 = HashUtils.toHexString(HashUtils.getMd5Hash(localFile));
				SimpleDbHelper.getInstance().add(localFile.getName(), "2", localFile.getAbsolutePath(), md5);
			}
		} finally {
			FileUtils.closeQuietly(fos);
		}
		return new StepResult(true, "从云端下载文件成功");
	}
	
	class MyDownloadObserver implements DownloadService.DownloadListener2{
		/**
		 * lastTimeStamp starts at construction time, so the first speed sample is measured from
		 * when the observer was created, just before download begins.
		 */
		long lastCompletedBytes = 0l;
		long lastTimeStamp = System.currentTimeMillis();
		
		@Override
		public void onConnected(DownloadService downloadService) {
			
		}

		@Override
		public void onProgress(DownloadService downloadService, long completedBytes, long totalBytes) {
			long curTimeStamp = System.currentTimeMillis();
			long timeDelta = curTimeStamp - lastTimeStamp;
			//限制速度和进度更新的频率
			if(timeDelta > 10 && lastTimeStamp > 0){
				double speed = 1.0f*(completedBytes - lastCompletedBytes) /(timeDelta/1000.0f);
				stepStatus.setSpeed(speed >= 0 ? (float)speed : 0);
				stepStatus.setCompletedSize(completedBytes);
				//更新时间戳信息
				lastCompletedBytes = completedBytes;
				lastTimeStamp = curTimeStamp;
			}
		}
	}

}
