/*
 * Runs one sync mission at a time on a HandlerThread worker and reacts to mission, network and
 * battery events, which arrive as messages on a handler bound to the main thread. Clients use
 * LocalSyncServiceBinder to start a new mission, resume a persisted unfinished one, pause, resume
 * or cancel, and query status. The pausing, paused and cancelled flags are guarded by a
 * ReentrantLock. A pause request sets pausing, the mission's paused message turns that into
 * paused, and a cancel either completes at once or waits for that message. Completion persists the
 * status, broadcasts, unregisters the receivers, quits the worker and stops the service.
 */
package com.cn21.ecloud.cloudbackup.api.sync;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.auto.AutoSyncNotification;
import com.cn21.ecloud.cloudbackup.api.sync.job.AbstractJob;
import com.cn21.ecloud.cloudbackup.api.sync.job.JobStatus;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Mission;
import com.cn21.ecloud.cloudbackup.api.sync.mission.MissionStatus;
import com.cn21.ecloud.cloudbackup.api.sync.mission.RunnableMission;

import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.locks.ReentrantLock;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class LocalSyncService extends Service implements Handler.Callback {

	private static final Logger LOGGER = LoggerFactory.getLogger();

	public static final String MISSION_START = "com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService.missionStart";
	public static final String MISSION_FINISHED = "com.cn21.ecloud.cloudbackup.api.sync.LocalSyncService.missionFinished";

	public static final String IS_AUTO = "isAuto";

	/**
	 * Codes read by handleMessage; for MSG_MISSION_PAUSED, msg.obj carries the id of the paused
	 * mission.
	 */
	public static final int MSG_MISSION_PAUSED = 0;
	public static final int MSG_MISSION_COMPLETED = 1;
	public static final int MSG_NETWORK_STATE_CHANGED = 2;
	public static final int MSG_BATTER_STATE_CHANGED = 3;
	
	/** 当前任务是否完成，true为完成 */
	public static boolean sTagMissionCompleted = false;

	private HandlerThread worker;
	private Handler workerHandler;
	private Handler serviceHandler;

	private NetworkStateReceiver networkStateReceiver;
	private BatteryStateReceiver batteryStateReceiver;

	private LocalSyncServiceBinder binder;

	/** 当前任务对应线程 */
	private RunnableMission currentMission;
	/**
	 * Holds the status of the last finished mission, so getMissionStatus can still answer after
	 * currentMission is cleared.
	 */
	private MissionStatus lastMissionStatus;

	/** 表示当前任务是否已暂停 */
	private boolean currentMissionPaused;
	/** 表示当前任务是否正在暂停 */
	private boolean currentMissionPausing;
	/** 当前任务是否已取消 */
	private boolean currentMissionCancelled;

	/** 为了安全组织多线程操作的锁 */
	private ReentrantLock lock;

	private ScheduledExecutorService updateNotificationTimer;
	
	private Notification notification;
	private NotificationCompat.Builder builder;
	private NotificationManager notificationManager;
	
	/** 标识是否是自动同步 */
	private boolean isAuto;
	/** 标识是免流量备份还是手动备份，true为手动备份，false为自动备份 */
	private boolean isManual;
	
	/** 记录是否要自动暂停任务 */
	private boolean autoPause;
	
	private class UpdateNotificationTimerTask extends TimerTask {

		@Override
		public void run() {
			MissionStatus status = currentMission.getMissionStatus();
			JobStatus jobStatus = status.getJobStatus(status.getCurrentJobName());
			String targetName = null;
			// Mission types 0 to 3 map to backup, restore, export and import.
			switch(status.getMissionType()) {
			case 0:
				targetName = "备份";
				break;
			case 1:
				targetName = "还原";
				break;
			case 2:
				targetName = "导出";
				break;
			case 3:
				targetName = "导入";
				break;
			}
			builder.setContentText("正在" + targetName + status.getCurrentJobName());
			// Uses a 0 to 100 scale for the current job, so a job progress of 40 shows 40 percent.
			builder.setProgress(100, jobStatus.getProgress(), false);
			notification = builder.build();
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LOGGER.debug("开始LocalSyncService");
		// Read here so the notification can choose its target activity.
		isAuto = intent.getBooleanExtra(IS_AUTO, false);
		
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		LOGGER.debug("创建LocalSyncService");
		binder = new LocalSyncServiceBinder();
		worker = new HandlerThread("SyncServiceWorker");
		worker.start();
		workerHandler = new Handler(worker.getLooper());
		// Created on the main thread, so messages from receivers and missions reach handleMessage
		// there.
		serviceHandler = new Handler(this);
		lock = new ReentrantLock();
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state at once.
		registerNetworkStateReceiver();
		registerBatteryStateReceiver();
	}

	@Override
	public IBinder onBind(Intent intent) {
		LOGGER.debug("LocalSyncService被Bind");
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		LOGGER.debug("LocalSyncService被Unbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		LOGGER.debug("销毁LocalSyncService");
		cancelUpdateNotificationTimer();
		unregisterNetworkStateReceiver();
		unregisterBatteryStateReceiver();
		worker.quit();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_MISSION_PAUSED:
			onMissionPaused((String) msg.obj);
			break;
		case MSG_MISSION_COMPLETED:
			onMissionCompleted();
			break;
		case MSG_NETWORK_STATE_CHANGED:
			onNetworkStateChanged();
			break;
		case MSG_BATTER_STATE_CHANGED:
			onBatteryStateChanged();
			break;
		}
		// Returning false lets Handler's own handleMessage run as well.
		return false;
	}

	private void registerNetworkStateReceiver() {
		LOGGER.debug("注册网络状态监听器");
		networkStateReceiver = new NetworkStateReceiver(serviceHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkStateReceiver, filter);
	}

	private void unregisterNetworkStateReceiver() {
		LOGGER.debug("卸载网络状态监听器");
		// The null check lets both doMissionCompleted and onDestroy call this without
		// unregistering the same receiver twice.
		if (networkStateReceiver != null) {
			unregisterReceiver(networkStateReceiver);
			networkStateReceiver = null;
		}
	}

	private void registerBatteryStateReceiver() {
		LOGGER.debug("注册电池状态监听器");
		batteryStateReceiver = new BatteryStateReceiver(serviceHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(BatteryStateReceiver.ACTION_BATTERY_SETTING_CHANGED);
		registerReceiver(batteryStateReceiver, filter);
	}

	private void unregisterBatteryStateReceiver() {
		LOGGER.debug("卸载电池状态监听器");
		if (batteryStateReceiver != null) {
			unregisterReceiver(batteryStateReceiver);
			batteryStateReceiver = null;
		}
	}
	
	private void showNotificationAndStartForeground(Intent intent) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(this);
		
		AutoSyncNotification syncNotification = ApiEnvironment.getAutoSyncNotification();
		int smallIcon = syncNotification.getIconResourceId();
		// The icon is set only for a positive resource id.
		if(smallIcon > 0) {
			builder.setSmallIcon(smallIcon);
		}
		builder.setContentTitle(syncNotification.getContentTitle());
		builder.setContentText("正在准备执行任务...");
		builder.setAutoCancel(false);
		builder.setOngoing(true);
		
		Intent targetIntent = null;
		// Auto missions open the index activity with IS_AUTO set; manual missions open the backup
		// activity.
		if (isAuto) {
			targetIntent = new Intent(this, syncNotification.getIndexActivityClass());
			targetIntent.putExtra(IS_AUTO, true);
		} else {
			targetIntent = new Intent(this, syncNotification.getBackupActivityClass());
		}
		
		PendingIntent pendingIntent = PendingIntent.getActivity(
				LocalSyncService.this, 0, targetIntent, 0);
		builder.setContentIntent(pendingIntent);

		notification = builder.build();
		startForeground(95799, notification);
	}

	private void onMissionPaused(String missionId) {
		LOGGER.debug("SyncService收到任务暂停");
		lock.lock();
		try {
			if (currentMission != null) {
				// A matching id completes the pause transition, and a cancel that was waiting on
				// the pause now finishes the mission. A non-matching message instead writes the
				// current mission's status to storage.
				if (currentMission.getMissionId() == missionId) {
					currentMissionPausing = false;
					currentMissionPaused = true;
					if (currentMissionCancelled) {
						LOGGER.debug("任务取消，关闭服务");
						doMissionCompleted();
					}
				} else {
					SyncPersistenceHelper.writeMissionStatusToRom(currentMission.getMissionId(),
							currentMission.getMissionStatus());
				}
			}
		} finally {
			// Placed in finally, so MISSION_FINISHED is broadcast for every paused message, even
			// when no mission is current.
			sendMissionStatusBroadcast(LocalSyncService.MISSION_FINISHED);
			lock.unlock();
		}
	}

	private void onMissionCompleted() {
		LOGGER.debug("SyncService收到任务完成，关闭服务");
		// A local copy, because doMissionCompleted sets the field to null.
		RunnableMission mission = currentMission;
		if (mission != null) {
			lastMissionStatus = mission.getMissionStatus();
			SyncPersistenceHelper.writeMissionStatusToRom(mission.getMissionId(), lastMissionStatus);
		}
		sTagMissionCompleted = true;
		sendMissionStatusBroadcast(MISSION_FINISHED);
		doMissionCompleted();
	}

	private void doMissionCompleted() {
		LOGGER.debug("删除任务文件并停止服务");
		// Deleting the file stops startLastMission from resuming this mission later.
		SyncPersistenceHelper.deleteLastMissionFile();
		currentMission = null;
		cancelUpdateNotificationTimer();
		unregisterNetworkStateReceiver();
		unregisterBatteryStateReceiver();
		worker.quit();
		// If clients are still bound, the service stays alive; startManualMission then
		// re-registers the receivers and builds a new worker.
		stopSelf();
	}

	private void onNetworkStateChanged() {
		// For example, losing the network during a non-manual mission requests a pause and sets
		// autoPause; when isBackupAvailable turns true again, the mission is resumed. Manual
		// missions are never paused here.
		if (!isBackupAvailable()) {
			if (!isCurrentMissionPausing() && !isCurrentMissionPaused()) {
				// 手动备份时，即使网络状态和电池电量状态改变，也不暂停任务
				if (!isManual) {
					LOGGER.debug("手机网络或电量状态改变，自动暂停任务");
					autoPause = true;
					pauseCurrentMission();
				}
			}
		} else {
			if (autoPause) {
				LOGGER.debug("手机网络或电量状态改变，自动恢复任务");
				resumeCurrentMission();
			}
		}
	}

	private void onBatteryStateChanged() {
		// isBackupAvailable checks both the network and the battery, so one handler serves both
		// events.
		onNetworkStateChanged();
	}

	private synchronized String startLastMission() {
		// Acts only when no mission is current. A saved mission that is already completed is
		// deleted and null is returned. An unfinished one is posted to the existing worker and its
		// id is returned.
		if (currentMission == null) {
			currentMissionCancelled = false;
			if (SyncPersistenceHelper.lastMissionFileExists()) {
				Mission mission = SyncPersistenceHelper.readLastMissionFromRom();
				if (mission.getMissionStatus().isCompleted()) {
					SyncPersistenceHelper.deleteLastMissionFile();
				} else {
					LOGGER.debug("LocalSyncService加载未完成的任务");
					currentMission = new RunnableMission(mission, serviceHandler);
					workerHandler.post(currentMission);
					sendMissionStatusBroadcast(MISSION_START);
					restartBackupTimer();
					return mission.getMissionId();
				}
			}
		}
		return null;
	}
	
	private synchronized String startAutoMission(AbstractJob... jobs) {
		return null;
	}

	@SuppressWarnings("deprecation")
	private synchronized String startManualMission(int type, boolean isManual, AbstractJob... jobs) {
		// The random id also names the new worker thread.
		String missionId = UUID.randomUUID().toString();
		if (currentMission != null) {
			// quit does not stop a runnable that is already executing; pause() is what asks the
			// old mission to stop, while quit drops its queued work.
			currentMission.pause();
		}
		worker.quit();
		worker = new HandlerThread(missionId);
		worker.start();
		workerHandler = new Handler(worker.getLooper());
		currentMissionPausing = false;
		currentMissionPaused = false;
		currentMissionCancelled = false;
		// Both receivers are registered and unregistered together, so a null network receiver
		// means both are gone after an earlier completion.
		if (networkStateReceiver == null) {
			registerNetworkStateReceiver();
			registerBatteryStateReceiver();
		}
		// Cleared so getMissionStatus cannot return a previous mission's final status.
		lastMissionStatus = null;
		RunnableMission mission = new RunnableMission(type, missionId, isManual, serviceHandler, jobs);
		workerHandler.post(mission);
		restartBackupTimer();
		currentMission = mission;
		this.isManual = isManual;
		sTagMissionCompleted = false;
		sendMissionStatusBroadcast(MISSION_START);
		return missionId;
	}
	
	private void cancelUpdateNotificationTimer() {
	}

	private void restartBackupTimer() {
	}

	private synchronized String getCurrentMissionId() {
		if (currentMission != null) {
			return currentMission.getMissionId();
		}
		return null;
	}

	private boolean isCurrentMissionPausing() {
		lock.lock();
		try {
			// True only between a pause request and the mission's paused message.
			return currentMission != null && currentMissionPausing && !currentMissionPaused;
		} finally {
			lock.unlock();
		}
	}

	private boolean isCurrentMissionPaused() {
		lock.lock();
		try {
			return currentMission != null && currentMissionPaused;
		} finally {
			lock.unlock();
		}
	}
	
	private boolean isAutoPause() {
		lock.lock();
		try {
			return autoPause;
		} finally {
			lock.unlock();
		}
	}

	private void pauseCurrentMission() {
		lock.lock();
		try {
			// The guards keep repeated requests from sending more than one pause to the mission.
			if (currentMission != null && !currentMissionPaused && !currentMissionPausing) {
				LOGGER.debug("SyncService暂停当前任务");
				currentMission.pause();
				currentMissionPausing = true;
			}
		} finally {
			lock.unlock();
		}
	}

	private void resumeCurrentMission() {
		lock.lock();
		try {
			if (currentMission != null && !currentMissionCancelled) {
				// A paused mission's runnable is posted to the worker again. A pause that has not
				// yet taken effect is withdrawn through cancelPause, so the mission keeps running.
				if (currentMissionPaused) {
					LOGGER.debug("SyncService恢复当前任务");
					workerHandler.post(currentMission);
					sendMissionStatusBroadcast(MISSION_START);
					currentMissionPaused = false;
					autoPause = false;
				} else if (currentMissionPausing) {
					currentMissionPausing = false;
					currentMission.cancelPause();
				}
			}
		} finally {
			lock.unlock();
		}
	}

	private void cancelCurrentMission() {
		lock.lock();
		try {
			if (currentMission != null && !currentMissionCancelled) {
				LOGGER.debug("SyncService取消当前任务");
				currentMissionCancelled = true;
				// If a pause is already pending or done, the mission completes at once. Otherwise
				// a pause is requested, and onMissionPaused completes the mission when the paused
				// message arrives.
				if (currentMissionPausing || currentMissionPaused) {
					doMissionCompleted();
				} else {
					currentMission.pause();
					currentMissionPausing = true;
				}
			}
		} finally {
			lock.unlock();
		}
	}

	private MissionStatus getMissionStatus(String missionId) {
		// Looks up, in order, the live mission, a persisted status file, and then the last
		// finished status, which is returned for any id not matched earlier.
		if (currentMission != null && currentMission.getMissionId().equals(missionId)) {
			return currentMission.getMissionStatus();
		} else if (SyncPersistenceHelper.missionStatusFileExists(missionId)) {
			return SyncPersistenceHelper.readMissionStatusFromRom(missionId);
		} else if (lastMissionStatus != null) {
			return lastMissionStatus;
		} else {
			return null;
		}
	}

	private boolean isBackupAvailable() {
		int netConditionCode = PhoneStateHelper.checkBackupEnvironment(isManual);
		// Only codes 0 and 1 pass. Non-manual missions must also pass the battery rule, and a null
		// battery receiver counts as passing.
		if (netConditionCode == 0
				|| netConditionCode == 1) {
			// 非手动方式手机是否充电电量的设置
			if(!isManual) {
				boolean powerConstrainSetting = Settings.getPowerConstrainSetting();
				if (batteryStateReceiver == null || batteryStateReceiver.canBackupImage(powerConstrainSetting)) {
					return true;
				}
			} else {
				return true;
			}
		}
		return false;
	}

	private void sendMissionStatusBroadcast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		// The extra is the inverse of isManual, not the isAuto field.
		intent.putExtra(IS_AUTO, !isManual);
		sendBroadcast(intent);
	}
	

	
	/**
	 * Client entry points. startAutoMission runs a type-0 mission with isManual false, so that
	 * mission can be paused and resumed automatically.
	 */
	public class LocalSyncServiceBinder extends Binder implements SyncService {
		@Override
		public String startLastMission() {
			return LocalSyncService.this.startLastMission();
		}

		@Override
		public String startAutoMission(AbstractJob... jobs) {
			return LocalSyncService.this.startManualMission(0, false, jobs);
		}

		@Override
		public String startManualMission(int type, AbstractJob... jobs) {
			return LocalSyncService.this.startManualMission(type, true, jobs);
		}

		@Override
		public String getCurrentMissionId() {
			return LocalSyncService.this.getCurrentMissionId();
		}

		@Override
		public boolean isCurrentMissionPausing() {
			return LocalSyncService.this.isCurrentMissionPausing();
		}

		@Override
		public boolean isCurrentMissionPaused() {
			return LocalSyncService.this.isCurrentMissionPaused();
		}

		@Override
		public boolean isAutoPause() {
			return LocalSyncService.this.isAutoPause();
		}

		@Override
		public void pauseCurrentMission() {
			LocalSyncService.this.pauseCurrentMission();
		}

		@Override
		public void resumeCurrentMission() {
			LocalSyncService.this.resumeCurrentMission();
		}

		@Override
		public void cancelCurrentMission() {
			LocalSyncService.this.cancelCurrentMission();
		}

		@Override
		public MissionStatus getMissionStatus(String missionId) {
			return LocalSyncService.this.getMissionStatus(missionId);
		}

		@Override
		public String getCurrentJobName() {
			// Reads currentMission without the lock and returns null when no mission is current.
			return LocalSyncService.this.currentMission!=null?LocalSyncService.this.currentMission.getMissionStatus().getCurrentJobName():null;
		}
		
	}
}
