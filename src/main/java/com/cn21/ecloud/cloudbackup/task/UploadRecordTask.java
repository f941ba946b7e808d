/*
 * Uploads a call-recording file to a fixed cloud folder in the background and confirms with a
 * toast. doInBackground runs the upload before the base task's own work. The upload first renames
 * the recording so that its name carries its length in seconds. It then uploads every file in the
 * recording's directory and deletes each one that went through. The field obj links the background
 * and UI steps: onPostExecute shows the toast only if some upload set it.
 */
package com.cn21.ecloud.cloudbackup.task;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Toast;

import com.cn21.ecloud.cloudbackup.api.data.CloudFolderCache;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;
import com.cn21.ecloud.cloudbackup.api.util.HashUtils;
import com.cn21.sdk.service.PlatformService;
import com.cn21.sdk.service.UploadService;
import com.cn21.sdk.model.FolderInfo;
import com.cn21.sdk.exception.ApiException;

import java.io.File;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class UploadRecordTask extends BaseTask {
	private static final Logger LOGGER = LoggerFactory.getLogger();
	private String fileName;
	public boolean flag;
	/**
	 * Holds the value returned by the most recent successful uploadFile call; it stays null when
	 * nothing uploaded, which suppresses the success toast.
	 */
	Object obj=null;
	public UploadRecordTask(Context context) {
		super(context);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	protected void onPostExecute(Object result) {	
		if(obj!=null){
			System.out.println("上传成功");
			Toast.makeText(ApiEnvironment.getAppContext(), "通话录音文件上传成功", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected Object doInBackground(Void... params) {
		// A null or empty file name skips the upload, but the base class work still runs and its
		// result is returned.
		if (fileName != null && !"".equals(fileName)) {
			upload(fileName);
		}
		return super.doInBackground(params);
	}

	protected void upload(String filePath) {
		try {
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(filePath);
			mp.prepare();
			// Truncated to whole seconds by integer division: 65400 ms becomes 65.
			int duration = mp.getDuration()/1000;
			File file = new File(filePath);
			// Every ".amr" occurrence is stripped, then the name is rebuilt as base_duration_.amr;
			// for example /rec/a.amr at 65 s becomes /rec/a_65_.amr.
			String filePathOld = filePath.replace(".amr", "");
			File dest = new File(filePathOld+"_"+duration+"_.amr");
			// If the rename fails, the original file stands in as dest, so the later path argument
			// still points at an existing file.
			if(!file.renameTo(dest))
				dest = file;
			PlatformService service = ApiEnvironment.getCloudCoreService();
			CloudFolderCache cache = CloudFolderCache.getInstance();
			FolderInfo folder = cache.getFolderInfo(
					-11L,
					"我的应用/手机备份/备份/"
							+ Settings.getCustomedDeviceNameSetting(), "通话录音");
			File parent = new File(FileUtils.getFileParentAbsPath(filePathOld));
			if (parent.isDirectory()) {
				// Iterates every entry in the directory, not only the renamed recording. Each
				// entry has its own try block, so one failing file is logged and the loop moves
				// on.
				for (File f : parent.listFiles()) {
					try {
						LOGGER.debug("正在上传录音文件" + f.getAbsolutePath());
						UploadService uservie = ApiEnvironment
								.getCloudUploadService();
						// 文件md5
						String md5 = HashUtils.toHexString(HashUtils
								.getMd5Hash(f));
						try {
							// 文件id
							obj = uservie.uploadFile(service.createFile(
									folder.id, null, f.getName(), f.length(), md5,
									f.lastModified(), dest.getAbsolutePath(), 2).uploadFileId, f,
									md5, 2, null);
						} catch (ApiException e) {
							// reason 2 is tolerated; the file is still deleted
							if (e.getReason() != 2) {
								throw e;
							}
						}
						// Reached only after a successful upload or a tolerated reason; any other
						// exception skips the delete and keeps the file for a later attempt.
						f.delete();
					} catch (Exception e) {
						LOGGER.error(e);
					}
				}
			}
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}
}
