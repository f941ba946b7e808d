/*
 * Downloads a resource from a URL into localFolderPath + filename and returns that path under
 * RESULT_DOWNLOADED_FILE_PATH. doStep creates the folder if it is missing, resolves the URL
 * through ApiConfig and streams the body into the file via the download service. It then syncs the
 * file to storage and closes the stream in finally. Meanwhile MyDownloadObserver reports a
 * throttled speed and the completed size to stepStatus.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.service.DownloadService;

import java.io.File;
import java.io.FileOutputStream;

public class DownloadFileFromUrlStep extends NetworkStep{
	public static final String RESULT_DOWNLOADED_FILE_PATH = "downloadedFilePath";
	
	private static final long serialVersionUID = 1L;
	private String downloadUrl;
	private String localFolderPath;
	private String filename;
	
	public DownloadFileFromUrlStep(String downloadUrl, String localFolderPath, String filename){
		this.downloadUrl = downloadUrl;
		this.localFolderPath = localFolderPath;
		this.filename = filename;
	}
	
	@Override
	protected StepResult doStep() throws Exception {
		DownloadService dService = ApiEnvironment.getCloudDownloadService();
		File folder = new File(localFolderPath);
		if(!folder.exists()){
			folder.mkdirs();
		}
		// The path is joined without adding a separator, so localFolderPath must already end with
		// one; for example, "dir/" plus "a.bin" gives "dir/a.bin". Opening the stream creates or
		// truncates that file.
		FileOutputStream fos = new FileOutputStream(localFolderPath + filename);
		try {
			// The URL is passed through ApiConfig.resolveUrl only for this call; the stored
			// downloadUrl stays as given.
			dService.download(ApiConfig.resolveUrl(downloadUrl), 0, 0, fos, new MyDownloadObserver());
			fos.getFD().sync();
		} finally {
			FileUtils.closeQuietly(fos);
		}
		StepResult result = new StepResult(true, "从Url下载文件成功");
		// The path is rebuilt the same way as when the stream was opened, so it names exactly the
		// file that was written.
		result.putData(RESULT_DOWNLOADED_FILE_PATH, localFolderPath + filename);
		return result;
	}
	
	class MyDownloadObserver implements DownloadService.DownloadListener2{
		long lastCompletedBytes = 0l;
		/**
		 * Timing starts when the observer is constructed, which happens just before download is
		 * called.
		 */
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
