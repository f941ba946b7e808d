/*
 * Builds a playback record string from a file id and persists it in the default SharedPreferences
 * under one fixed key. clearRecord overwrites that key with an empty string. A shared instance is
 * exposed, though the public constructor allows others.
 */
package com.cn21.ecloud.family.service.music;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cn21.ecloud.analysis.bean.File;

import java.util.ArrayList;

public class PlaybackRecord {
	private static PlaybackRecord instance = new PlaybackRecord();

	public static PlaybackRecord getInstance() {
		return instance;
	}

	private ArrayList<File> files = new ArrayList<File>();
	private String recordValue = "";

	public PlaybackRecord() {

	}

	public void setRecordFileId(long fileId) {
		// For example, fileId 42 gives "et_filemanager#42". Nothing is persisted until saveRecord
		// runs.
		recordValue = "et_filemanager" + "#" + fileId;
	}

	public void saveRecord(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = settings.edit();

		edit.putString("musicpqrecord", recordValue);
		// commit() writes synchronously, blocking the caller until the preference file is written.
		edit.commit();
	}

	public void clearRecord(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = settings.edit();

		edit.putString("musicpqrecord", "");
		edit.commit();
	}
}
