/*
 * Reads every audio path from the external media store and keeps those that are existing files
 * with an extension found in ApiConstants.DEFAULT_MUSIC_EXTENSIONS. A null cursor gives an empty
 * list, and the step still succeeds.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step.music;

import android.database.Cursor;
import android.provider.MediaStore;

import com.cn21.ecloud.cloudbackup.api.environment.ApiConstants;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.ecloud.cloudbackup.api.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 获取本地音乐文件列表: the audio files of the media store that exist and have a music extension,
 * under RESULT_LOCAL_MUSIC_FILES.
 */
public class GetLocalMusicFilesStep extends Step {

	public static final String RESULT_LOCAL_MUSIC_FILES = "localMusicFiles";

	private static final long serialVersionUID = 1L;

	@Override
	protected StepResult doStep() throws Exception {
		List<File> files = new ArrayList<File>();
		List<String> extensions = Arrays.asList(ApiConstants.DEFAULT_MUSIC_EXTENSIONS);
		Cursor cursor = ApiEnvironment.getAppContext().getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (path == null) {
						continue;
					}
					File file = new File(path);
					// isFile drops entries for deleted files; lower-casing with Locale.US means
					// "Song.MP3" matches a lower-case "mp3" entry in any device locale.
					if (file.isFile() && extensions.contains(FileUtils.getFileExtensionName(file.getName()).toLowerCase(Locale.US))) {
						files.add(file);
					}
				}
			} finally {
				// Closed in finally, so a failure while reading still frees the cursor.
				cursor.close();
			}
		}
		StepResult result = new StepResult(true, "获取本地音乐文件列表成功");
		result.putData(RESULT_LOCAL_MUSIC_FILES, files);
		return result;
	}
}
