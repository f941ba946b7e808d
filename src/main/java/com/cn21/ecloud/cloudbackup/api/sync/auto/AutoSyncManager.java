/*
 * Keeps the process-wide count of photos still to back up and whether the user paused auto backup,
 * restoring both from settings and shared preferences when the single lazily created instance is
 * built. Callers feed status and remaining count through updateState. pause and resume persist the
 * pause flag and broadcast intents for the backup side, while getStatus reports a user pause over
 * any stored status. shutdown drops the instance, so the next getInstance reloads from storage.
 */
package com.cn21.ecloud.cloudbackup.api.sync.auto;

import android.content.Intent;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;

/**
 * @Description: 自动备份管理
 * 
 */
public class AutoSyncManager {
	private static final String AUTO_SYNC_LEFT_COUNT = "AutoSyncLeftCount";
    //是否暂停
    private boolean mIsPaused = false;
    //当前状态
    private int mStatus = AutoSyncStatus.PAUSED_BY_USER;
    //剩余备份数
    private int mLeftCount = 0;
    
    private static AutoSyncManager sInstance = null;

    private AutoSyncManager()
    {
        init();
    }

    public static AutoSyncManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new AutoSyncManager();
        }
        return sInstance;
    }

    public static boolean isNull()
    {
        return (sInstance == null);
    }

    public void shutdown()
    {
        sInstance = null;
    }

    public void updateState(int status, int leftCount)
    {
        mStatus = status;
        mLeftCount = leftCount;

        // With nothing left there is nothing to stay paused over, so a user pause clears itself in
        // memory; the persisted pause setting is not rewritten here.
        if (mLeftCount <= 0)
        {
            mIsPaused = false;
        }
    }

    public int getStatus()
    {
        if (mIsPaused)
        {
            return AutoSyncStatus.PAUSED_BY_USER;
        }
        return mStatus;
    }

    public int getLeftCount()
    {
        return mLeftCount;
    }

    public void pause()
    {
        // Pausing with no remaining photos does nothing; otherwise the count is saved so init can
        // restore it after a restart.
        if (mLeftCount > 0)
        {
            mIsPaused = true;
            Settings.setBackupImageIsPaused(mIsPaused);
            saveProgress();
            ApiEnvironment.getAppContext().sendBroadcast(new Intent("com.cn21.ecloud.cloudbackup.api.PauseAutoSync"));
        }
    }

    public void resume()
    {
        mIsPaused = false;
        Settings.setBackupImageIsPaused(mIsPaused);
        
        //自动备份开关是否开启
    	if(Settings.getAutoBackupSetting()){
    		ApiEnvironment.getAppContext().sendBroadcast(new Intent("com.cn21.ecloud.cloudbackup.api.ResumeAutoSync"));
    		mStatus = AutoSyncStatus.RUNNING;
    	}
    }

    public void reset()
    {
        mIsPaused = false;
        Settings.setBackupImageIsPaused(mIsPaused);

        mStatus = AutoSyncStatus.RUNNING;
        mLeftCount = 0;
        saveProgress();

    }

    private void init()
    {
        mIsPaused = Settings.getBackupImageIsPaused();

        if (mIsPaused)
        {
            mStatus = AutoSyncStatus.PAUSED_BY_USER;
            mLeftCount = ApiEnvironment.getSharedPreferences().getInt(AUTO_SYNC_LEFT_COUNT, 0);
            // A stored pause whose saved count is 0 or less is dropped, but mStatus stays
            // PAUSED_BY_USER. For example, a pause saved with 0 left starts unpaused with count 0,
            // yet getStatus still returns PAUSED_BY_USER.
            if (mLeftCount <= 0)
            {
                mIsPaused = false;
            }
        }
        else {
            mStatus = AutoSyncStatus.RUNNING;
            mLeftCount = 0;
        }
    }

    private void saveProgress()
    {
        ApiEnvironment.getSharedPreferences().edit().putInt(AUTO_SYNC_LEFT_COUNT, mLeftCount).commit();
    }
}
