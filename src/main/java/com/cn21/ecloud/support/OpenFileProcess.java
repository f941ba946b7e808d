/*
 * Starts the screens that open a single file or play music. openFile and openFileWithMenu pass the
 * file as a Parcelable extra to OpeningDownloadActivity, and the latter adds an optional
 * OpenMenuParam. playMusic may first show a non-Wi-Fi confirmation, depending on a shared AppState
 * flag. It then hands the whole file list to the application object under the music activity's
 * class name and starts that activity with that key and the selected index.
 */
package com.cn21.ecloud.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.activity.MusicPlayActivity2;
import com.cn21.ecloud.family.activity.NetChangeDialogActivity;
import com.cn21.ecloud.family.activity.OpeningDownloadActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 处理单文件打开流程
 */
public final class OpenFileProcess {

	/**
	 * Serializable so it can travel as an intent extra; by default only the share entry is shown.
	 */
	public static class OpenMenuParam implements Serializable {
		public boolean showOpenWith = false;
		public boolean showShare = true;
		public boolean showDelete = false;
		public boolean showDetail = false;
		public boolean showMove = false;

		public boolean isHomeSpace = false;
	}

	/**
	 * Created eagerly; the class keeps no state of its own.
	 */
	private static OpenFileProcess instance = new OpenFileProcess();

	public static OpenFileProcess getInstance() {
		return instance;
	}

	public void openFile(Activity context, File file) {
		if (file == null) {
			throw new IllegalArgumentException(
					"OpenFileProcess.openFile: file can not be null");
		}

		// A missing id, size or md5 is only logged; the activity is still started.
		if (file.id == 0 || file.size == 0 || file.md5 == null) {
			Logger2
					.e("OpenFileProcess",
							"openFile id, size, md5 must be supplied.");
		}
		Intent toActivity = new Intent(context, OpeningDownloadActivity.class);
		// The cast requires File to implement Parcelable, otherwise a ClassCastException is thrown
		// here.
		toActivity.putExtra("openFile", (Parcelable) file);
		context.startActivity(toActivity);
	}

	public void openFileWithMenu(Activity context, File file,
			OpenMenuParam menuParam) {
		if (file == null) {
			throw new IllegalArgumentException(
					"OpenFileProcess.openFile: file can not be null");
		}

		if (file.id == 0 || file.size == 0 || file.md5 == null) {
			Logger2
					.e("OpenFileProcess",
							"openFile id, size, md5 must be supplied.");
		}
		Intent toActivity = new Intent(context, OpeningDownloadActivity.class);
		toActivity.putExtra("openFile", (Parcelable) file);
		// Without a menu parameter the extra is left out, so the receiving activity sees no
		// openMenuParam key.
		if (menuParam != null) {
			toActivity.putExtra("openMenuParam", menuParam);
		}
		context.startActivity(toActivity);
	}

	public void playMusic(final Context context,
			final ApplicationEx application, final List<File> fileList,
			final File selectedFile) {
		// When the flag is set, music starts only after the user confirms, and confirming clears
		// the flag so later calls skip the dialog; no action is passed for the other choice.
		if (AppState.showNetChangeDialog) {
			NetChangeDialogActivity.showNonWifiConfirm(context,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AppState.showNetChangeDialog = false;
							startMusicActivity(context, application, fileList,
									selectedFile);
						}
					}, null);
		} else {
			startMusicActivity(context, application, fileList, selectedFile);
		}
	}

	private void startMusicActivity(Context context,
			ApplicationEx application, List<File> fileList, File selectedFile) {
		// The list goes through the application object rather than the intent, keyed by the class
		// name that is also sent as musicListKey.
		application.putExtra(MusicPlayActivity2.class.getName(), fileList);
		Intent intent = new Intent();
		// indexOf relies on File.equals; a file that is not in the list gives -1.
		intent.putExtra("activeMusicIndex", fileList.indexOf(selectedFile));
		intent.putExtra("musicListKey", MusicPlayActivity2.class.getName());
		intent.setClass(context, MusicPlayActivity2.class);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// If the activity cannot be started, the stored list is removed so that it does not
			// stay in the application.
			application.removeExtra(MusicPlayActivity2.class.getName());
		}
	}

}
