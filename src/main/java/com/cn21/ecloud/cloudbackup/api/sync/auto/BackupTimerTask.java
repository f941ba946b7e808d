/*
 * Runs on the backup Timer's thread every 15 seconds, and once directly from backupImmediately, to
 * decide whether to launch LocalSyncService. It does nothing while paused, and acts only when
 * options are pending and the environment check returns 0 or 1; the mission itself starts later
 * through SyncServiceConnection.
 */
package com.cn21.ecloud.cloudbackup.api.sync.auto;

import com.cn21.ecloud.cloudbackup.api.data.AppHelper;
import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService;
import com.cn21.ecloud.cloudbackup.api.sync.SyncOptionsHelper;

import java.util.TimerTask;

class BackupTimerTask extends TimerTask {
	final AutoSyncService service;

	BackupTimerTask(AutoSyncService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (Settings.getBackupImageIsPaused()) {
			AutoSyncService.LOGGER.debug("定时检查,已经被用户暂停不启动任务");
			return;
		}

		AutoSyncService.LOGGER.debug("定时检查是否需要备份");

		if (SyncOptionsHelper.getSelectedOptionNames(service.syncOptions).size() > 0) {
			int checkBackupEnvironment = PhoneStateHelper.checkBackupEnvironment(false);
			if (checkBackupEnvironment == 0
					|| checkBackupEnvironment == 1) {
				AutoSyncService.LOGGER.debug("监视到修改操作，开始备份");
				
				// A stopped LocalSyncService is started and bound with a mission requested, and
				// the pending options and resume flag are cleared. A running one is only bound, so
				// no mission is started.
				if (!AppHelper.isServiceRunning(service.getApplicationContext(), LocalSyncService.class)) {
					service.startSyncService();

					service.startMissionAfterConnected = true;
					service.connectToSyncService();

					//初始化syncOptions
					service.syncOptions.clear();
					service.isResumingNeedSoonScan = false;
				} else {
					AutoSyncService.LOGGER.debug("备份服务正在运行，放弃");
					if (service.syncService == null) {
						service.connectToSyncService();
					}
				}
			}
		}
		// Reached only when not paused; it keeps checking every second until a run starts
		// LocalSyncService.
		if (service.isResumingNeedSoonScan) {
			service.restartBackupTimer(1000);
		}
	}

}
