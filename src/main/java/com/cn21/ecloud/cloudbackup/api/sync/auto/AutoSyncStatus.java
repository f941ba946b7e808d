/*
 * Defines integer codes for auto-backup states and derives the current one from the user pause
 * setting, the sync service's current mission, the backup environment check, charging and battery
 * level. getAutoServiceStatus checks these in that order and hands pause cases to getPauseType.
 * getPauseType ends by asking getLeftPhotoTasks whether uploads remain. That count comes from the
 * mission's current job, or from AutoSyncManager when the user paused or the job reports none.
 */
package com.cn21.ecloud.cloudbackup.api.sync.auto;

import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.SyncService;
import com.cn21.ecloud.cloudbackup.api.sync.mission.MissionStatus;

/**
 * @Description: 自动备份状态
 * 
 */
public class AutoSyncStatus {
	//被用户暂停
    public static final int PAUSED_BY_USER = 0;
    //正在执行
    public static final int RUNNING = 1;
    //完成
    public static final int COMPLETED = 2;
    //暂停（缺少网络）
    public static final int PAUSE_NO_NETWORK = 3;
    //暂停（等待WIFI）
    public static final int PAUSE_WAIT_WIFI = 4;
    //暂停（等待电源）
    public static final int PAUSE_WAIT_CHARGE = 5;
    //暂停（电量低，使用节电模式）
    public static final int PAUSE_LOW_BATEERY = 6;

    public static int getAutoServiceStatus(SyncService mSyncService, boolean isCovered)
    {
    	//用户暂停
        if(Settings.getBackupImageIsPaused())
        {
            return AutoSyncStatus.PAUSED_BY_USER;
        }
        
        // A live mission means backup is either running or auto-paused, and only the auto-paused
        // case needs the pause reason.
        String missionId = null;
        if(mSyncService != null)
        	missionId = mSyncService.getCurrentMissionId();
        //任务存在
        if(missionId != null && mSyncService != null)
        {
        	//是否自动暂停
            if(mSyncService.isAutoPause())
            	return getPauseType(mSyncService);
            return AutoSyncStatus.RUNNING;
        }

        // Without a mission, environment codes 2 and 4 are resolved by getPauseType. Any other
        // code reports RUNNING if isCovered is set or the local mission flag is not yet completed;
        // otherwise it reports COMPLETED.
        int netStatus = PhoneStateHelper.checkBackupEnvironment(false);
        //备份环境为2或4时按暂停类型返回
        if(netStatus == 2 || netStatus == 4)
        {
            int pauseType = getPauseType(mSyncService);
            return pauseType;
        }
        else if(isCovered || !LocalSyncService.sTagMissionCompleted)
        {
            return AutoSyncStatus.RUNNING;
        }

        return AutoSyncStatus.COMPLETED;
    }
    
    public static int getLeftPhotoTasks(SyncService mSyncService){
    	// While the user pause setting is on, the saved manager count wins over any mission data,
    	// provided a manager instance exists.
    	if(Settings.getBackupImageIsPaused() && !AutoSyncManager.isNull()) {
            return AutoSyncManager.getInstance().getLeftCount();
        }
    	
    	int leftTasks = 0;
    	String missionId = null;
        if(mSyncService != null)
        	missionId = mSyncService.getCurrentMissionId();
        if(missionId != null){
        	MissionStatus status = mSyncService.getMissionStatus(missionId);
        	if(status != null){
        		// Remaining equals need-upload minus succeeded: 10 needed and 7 done gives 3. A
        		// zero or negative result falls back to the manager's count when an instance
        		// exists.
        		leftTasks = status.getCurrentJobStatus().getNeedUploadCount()- status.getCurrentJobStatus().getUploadSuccessCount();
        	}
        }
        if(leftTasks <= 0 && !AutoSyncManager.isNull()) {
            return AutoSyncManager.getInstance().getLeftCount();
        } else {
        	return leftTasks;
        }
    }

    private static int getPauseType(SyncService mSyncService)
    {
        int netStatus = PhoneStateHelper.checkBackupEnvironment(false);

        //4：无网络
        if(netStatus == 4)
        {
            return AutoSyncStatus.PAUSE_NO_NETWORK;
        }

        //0、1以外的环境需等待wifi
        else if(netStatus != 0 && netStatus != 1)
        {
            return AutoSyncStatus.PAUSE_WAIT_WIFI;
        }
        
        //如果设置仅充电状态下备份
        if(Settings.getPowerConstrainSetting() && !PhoneStateHelper.getIsCharging())
        {
            return AutoSyncStatus.PAUSE_WAIT_CHARGE;
        }
        else if(PhoneStateHelper.getBatteryPercent() < 20)
        {
            return AutoSyncStatus.PAUSE_LOW_BATEERY;
        }
        
        int leftPhotoTasks = AutoSyncStatus.getLeftPhotoTasks(mSyncService);
        // Only exactly 0 counts as completed; a negative count reports RUNNING.
        if(leftPhotoTasks == 0)
        {
            return AutoSyncStatus.COMPLETED;
        }
        else
        {
            return AutoSyncStatus.RUNNING;
        }
    }
}
