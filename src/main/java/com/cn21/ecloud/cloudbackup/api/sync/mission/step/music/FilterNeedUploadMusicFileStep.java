/*
 * Decides which local music files still need uploading. It lists the cloud folder once and keys
 * the cloud files' sizes by name. It then checks each local file against that map and, only when
 * no match is found, against the local backup record in SimpleDbHelper.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.music;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.NetworkStep;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.SimpleDbHelper;
import com.cn21.sdk.model.FileInfo;
import com.cn21.sdk.model.RevisionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计算需要上传的音乐文件: a local file needs uploading unless it is recorded as backed up or the
 * cloud folder already holds a file of that name and size. Passes the list on under
 * RESULT_NEED_UPLOAD_MUSIC_FILES and the cloud file count under RESULT_REMOTE_MUSIC_FILES_COUNT.
 */
public class FilterNeedUploadMusicFileStep extends NetworkStep {

	public static final String RESULT_NEED_UPLOAD_MUSIC_FILES = "needUploadMusicFiles";
	public static final String RESULT_REMOTE_MUSIC_FILES_COUNT = "remoteMusicFilesCount";

	private static final long serialVersionUID = 1L;

	private Long cloudFolderId;
	private List<File> localMusicFiles;

	public FilterNeedUploadMusicFileStep(Long cloudFolderId, List<File> localMusicFiles) {
		this.cloudFolderId = cloudFolderId;
		this.localMusicFiles = localMusicFiles;
	}

	@Override
	protected StepResult doStep() throws Exception {
		RevisionInfo revisionInfo = ApiEnvironment.getCloudCoreService().listFiles(cloudFolderId, 1, 0, 0, 0,
				"lastOpTime", true, 1, 65535);
		// Keyed by name only: when two cloud files share a name, the later one in the listing
		// wins, and the count passed on counts that name once.
		Map<String, Long> cloudSizes = new HashMap<String, Long>();
		if (revisionInfo != null && revisionInfo.children != null) {
			for (FileInfo fileInfo : revisionInfo.children.fileList) {
				cloudSizes.put(fileInfo.name, fileInfo.size);
			}
		}
		List<File> needUpload = new ArrayList<File>();
		for (File file : localMusicFiles) {
			Long cloudSize = cloudSizes.get(file.getName());
			// Example: a local song.mp3 of 4000 bytes is skipped when the cloud has song.mp3 of
			// 4000 bytes; with 3900 bytes, or no such name, it goes on to the database check.
			boolean onCloud = cloudSize != null && cloudSize == file.length();
			// The && puts the database lookup after the cloud test, so files found on the cloud
			// cost no query.
			if (!onCloud && SimpleDbHelper.getInstance().isFileBacked(file.getAbsolutePath(), "2") == SimpleDbHelper.FILE_TAG_UNBACKED) {
				needUpload.add(file);
			}
		}
		StepResult result = new StepResult(true, "获取需要上传的音乐文件成功");
		result.putData(RESULT_NEED_UPLOAD_MUSIC_FILES, needUpload);
		result.putData(RESULT_REMOTE_MUSIC_FILES_COUNT, cloudSizes.size());
		return result;
	}
}
