/*
 * Wraps a lazily created AutoAlbumBackupManager in a process-wide singleton and adds a user pause
 * that survives restarts. start builds and initialises the inner manager on first use. The status
 * and count getters read through to that manager when it exists and otherwise fall back to cached
 * fields. The pause flag is persisted through Settings, and the remaining count and a has-opened
 * marker through SharedPreferences; init restores them when the singleton is built.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.event.BackupEvent;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.upload.UploadTaskContext;

public class AutoSyncManagerV2 {
	
	/**
	 * Set by pause only while work remains, and while true it overrides whatever state the inner
	 * manager reports.
	 */
	private boolean mIsPaused = false;
	private AutoBackupState mStatus = AutoBackupState.STOPPED;
	private AutoAlbumBackupManager mAlbumBackupManager;
	private int mLeftCount = 0;
	private static AutoSyncManagerV2 sInstance = null;
	
	private static final String AUTO_SYNC_HAS_OPENED = "AutoSyncHasOpened";
	private static final String AUTO_SYNC_LEFT_COUNT = "AutoSyncLeftCount";
	
	private AutoSyncManagerV2() {
		init();
	}
	
	public static AutoSyncManagerV2 getInstance() {
		if (sInstance == null)
			sInstance = new AutoSyncManagerV2();
		return sInstance;
	}
	
	public static boolean isNull() {
		return sInstance == null ? true:false;
	}
	
	/**
	 * 释放资源
	 */
	public void release() {
		if (sInstance != null) {
			if (sInstance.mAlbumBackupManager != null) {
				sInstance.mAlbumBackupManager.pause();
			}
			sInstance = null;
		}
	}
	
	public AutoBackupState getStatus() {
		if (mAlbumBackupManager != null) {
			mStatus = mAlbumBackupManager.getState();
		}
		if (mIsPaused) {
			return AutoBackupState.PAUSE_BY_USER;
		}
		return mStatus;
	}
	
	public int getLeftCount() {
		if (mAlbumBackupManager != null) {
			mLeftCount = mAlbumBackupManager.getBackupCount();
		}
		return mLeftCount;
	}
	
	public int getUnsecureCount() {
		if (mAlbumBackupManager != null) {
			return mAlbumBackupManager.getUnsecureCount();
		}
		return 0;
	}
	
	public Throwable getLastException() {
		if (mAlbumBackupManager != null) {
			return mAlbumBackupManager.getLastException();
		}
		return null;
	}
	
	public void start() {
		if (mAlbumBackupManager == null) {
			mAlbumBackupManager = new AutoAlbumBackupManager();
			mAlbumBackupManager.init(ApiEnvironment.getAppContext());
		}
		
		mAlbumBackupManager.start();
		
		saveHasOpened();
	}
	
	/**
	 * A pause is recorded and persisted only when the inner manager still reports work left; with
	 * a count of 0 nothing is saved and mIsPaused keeps its earlier value.
	 */
	public void pause() {
		if (mAlbumBackupManager != null) {
			mAlbumBackupManager.pause();
			mLeftCount = mAlbumBackupManager.getBackupCount();
		}
		
		if (mLeftCount > 0) {
			mIsPaused = true;
			Settings.setBackupImageIsPaused(mIsPaused);
			saveProgress();
		}
	}

	/**
	 * With no inner manager, a pause restored by init calls start so the backup is rebuilt; in
	 * every case the pause flag is then cleared and persisted.
	 */
	public void resume() {
		if (mAlbumBackupManager != null) {
			mAlbumBackupManager.resume();
		} else {
			if (mIsPaused)
				start();
		}
		mIsPaused = false;
		Settings.setBackupImageIsPaused(mIsPaused);
	}
	
	public UploadTaskContext getCurrBackupContext() {
		UploadTaskContext context = null;
		if (mAlbumBackupManager != null) {
			context = mAlbumBackupManager.getCurrBackupContext();
		}
		return context;
	}
	
	/**
	 * Drops the inner manager so the next start creates and initialises a new one, then reset
	 * clears the persisted pause flag and count.
	 */
	public void stop() {
		if (mAlbumBackupManager != null) {
			mAlbumBackupManager.stop();
			mAlbumBackupManager = null;
		}
		mStatus = AutoBackupState.STOPPED;
		reset();
	}
	
	public void scanImmediately() {
		if (mAlbumBackupManager != null) {
			mAlbumBackupManager.addBackupEvent(new BackupEvent(BackupEvent.EVENT_SCAN_CONTENT));
		}
	}
	
	/**
	 * Returns true until saveHasOpened has stored 1, which start does on every call.
	 */
	public boolean hasNewMsg() {
		SharedPreferences prefs = ApiEnvironment.getSharedPreferences();
		int opened = prefs.getInt(AUTO_SYNC_HAS_OPENED, 0);
		return opened == 0;
	}
	
	public void saveHasOpened() {
		SharedPreferences prefs = ApiEnvironment.getSharedPreferences();
		Editor editor = prefs.edit();
        editor.putInt(AUTO_SYNC_HAS_OPENED, 1).commit();
	}
	
	private void reset() {
		mIsPaused = false;
		Settings.setBackupImageIsPaused(mIsPaused);
		mLeftCount = 0;
		saveProgress();
	}
	
	private void init() {
		mIsPaused = Settings.getBackupImageIsPaused();
		if (mIsPaused) {
			mStatus = AutoBackupState.PAUSE_BY_USER;
			SharedPreferences prefs = ApiEnvironment.getSharedPreferences();
			// A restored pause is kept only if a positive count was saved; for example, a saved
			// count of 0 clears mIsPaused again.
			mLeftCount = prefs.getInt(AUTO_SYNC_LEFT_COUNT, 0);
			if (mLeftCount <= 0) {
				mIsPaused = false;
			}
		} else {
			mLeftCount = 0;
		}
	}
	
	private void saveProgress() {
		SharedPreferences prefs = ApiEnvironment.getSharedPreferences();
		Editor editor = prefs.edit();
        editor.putInt(AUTO_SYNC_LEFT_COUNT, mLeftCount).commit();
	}
}
