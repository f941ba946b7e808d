/*
 * Android service that drives photo auto-backup through AutoSyncManagerV2 and keeps a foreground
 * notification matching its state. A start command creates, once, a single-thread scheduler that
 * runs the notification task every second. It also registers a receiver for the stop-sync
 * broadcast, starts the manager unless the user paused it, and broadcasts the toggle as on. The
 * task polls the manager's state, enters or leaves the foreground according to the notify setting,
 * and reposts the notification when the state changed. onDestroy stops the manager, unregisters
 * the receiver, shuts the scheduler and removes the notification.
 */
package com.cn21.ecloud.cloudbackup.api.sync.auto;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.cn21.base.concurrent.ThreadPools;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.AutoBackupState;
import com.cn21.ecloud.cloudbackup.api.sync.autobackup.AutoSyncManagerV2;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

/**
 * @Description: 自动备份服务
 * 
 */
public class FamilyAutoSyncService extends Service {

	private static final Logger LOGGER = LoggerFactory.getLogger();

	/**
	 * Same message code AutoSyncFileObserver posts along with its observe type.
	 */
	public static final int MSG_FOUND_CHANGE = 1;// 存在变化文件
	public static boolean unConnectBefore = true;
	public static final String EXTRAS_KEY_BACKUP_IMMEDIATELY = "backupImmediately";

	private ScheduledExecutorService notifyTimer;
	private NotifyForgeTimerTask notifyTask;
	private ChangeSettingsReceiver changeSettingsReceiver;
	
	public static int backupImageInsecureCount = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LOGGER.debug("创建AutoSyncService");

		// One task instance lives for the service's lifetime, so its foreground flag and last
		// state carry over across repeated start commands.
		notifyTask = new NotifyForgeTimerTask();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LOGGER.debug("开始AutoSyncService");

		// The null check keeps repeated start commands from creating more schedulers; the task
		// first runs after 1 s and then every 1 s.
		if (notifyTimer == null) {
			notifyTimer = ThreadPools.newScheduledExecutor(1,"family_auto_sync_service");
			notifyTimer.scheduleAtFixedRate(notifyTask, 1000, 1000,
					TimeUnit.MILLISECONDS);
		}

		// Safe to call on every start, because the method registers only while no receiver is
		// held.
		registerChangeSettingsReceiver();
		
		if(AutoSyncManagerV2.getInstance().getStatus() != AutoBackupState.PAUSE_BY_USER) {
			AutoSyncManagerV2.getInstance().start();
		}

		// Sends switch value 1 on every start command.
		broadUserToggleAction(1);
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		LOGGER.debug("销毁AutoSyncService");
		
		// Checking isNull avoids creating a manager only to stop it.
		if(!AutoSyncManagerV2.isNull()){
			AutoSyncManagerV2.getInstance().stop();
		}
		
		unregisterChangeSettingsReceiver();
		
		if (notifyTimer != null) {
			notifyTimer.shutdown();
		}
		
		// Passing true also removes the notification posted under the foreground id.
		stopForeground(true);
		
		super.onDestroy();
	}


	/**
	 * Builds an ongoing notification that opens the backup activity and makes the service
	 * foreground under id 95801. updateNotification reposts under the same id, so later updates
	 * replace this notification.
	 */
	private void showNotificationAndStartForeground(Intent intent, String strInfo) {
		AutoSyncNotification autoSyncNotifyInfo = ApiEnvironment.getAutoBackupImageNotification();
		
		Intent notificationIntent = new Intent(ApiEnvironment.getAppContext(), autoSyncNotifyInfo.getBackupActivityClass());
		PendingIntent pendingIntent = PendingIntent
                .getActivity(getApplicationContext(), 0, notificationIntent,0);
        
		Notification notification = null;
		// API levels above 16 use build() with the configured icon; older ones use
		// getNotification() with a fixed drawable.
		if(Build.VERSION.SDK_INT  > 16 )
			notification = new Notification.Builder(ApiEnvironment.getAppContext())
			.setAutoCancel(true)
			.setContentTitle(autoSyncNotifyInfo.getContentTitle())
			.setContentText(strInfo)
			.setTicker(strInfo)
			.setContentIntent(pendingIntent)
			.setSmallIcon(autoSyncNotifyInfo.getIconResourceId())
			.setOngoing(true)
			.build();
		else
			notification = new Notification.Builder(ApiEnvironment.getAppContext())
			.setAutoCancel(true)
			.setContentTitle(autoSyncNotifyInfo.getContentTitle())
			.setContentText(strInfo)
			.setTicker(strInfo)
			.setContentIntent(pendingIntent)
			.setSmallIcon(R.drawable.icon_notification)
			.setOngoing(true)
			.getNotification();

		// Sound and vibration are added only while the screen is locked.
		if(PhoneStateHelper.isScreenLocked()) {
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }
		startForeground(95801, notification);
	}
	
	private void broadUserToggleAction(int on){
		Intent intent = new Intent();
		intent.setAction("com.cn21.ecloud.cloudbackup.ui.toggleImageAutoBackup");
		intent.putExtra("switch", on);
		Context context = ApiEnvironment.getAppContext();
		if(context != null)
			context.sendBroadcast(intent);
	}

	// ==================== 前台显示通知消息 ====================
	private class NotifyForgeTimerTask extends TimerTask {

		/**
		 * isForeground records whether this task made the service foreground. lastNotifyState
		 * starts at PREPAREING and is not set by the first show, so on the next tick a state such
		 * as RUNNING differs from it and triggers an update.
		 */
		boolean isForeground = false;
		AutoBackupState lastNotifyState = AutoBackupState.PREPAREING;

		@Override
		public void run() {
			AutoBackupState syncServiceStatus = AutoSyncManagerV2.getInstance().getStatus();

			if (isForeground) {
				// Turning notifications off leaves the foreground but keeps lastNotifyState.
				// Re-enabling therefore shows the notification again on the following tick.
				if (!Settings.getBackupImageNotifyEnabled()) {
					stopForeground(true);
					isForeground = false;
				} else {
					// Unchanged state returns early, so once execution reaches the check below,
					// withSound is always true.
					if (syncServiceStatus == lastNotifyState) {
						// 状态不变的情况下不需要每1s更新通知提示
						return;
					}

					boolean withSound = false;
					//当之前为RUNNING，之后为PAUSED_BY_USER,此时应发出暂停的声音
					if(syncServiceStatus != lastNotifyState || syncServiceStatus == AutoBackupState.PAUSE_BY_USER){
						withSound = true;
					}

					updateNotification(withSound, syncServiceStatus);
					lastNotifyState = syncServiceStatus;
				}
			} else {
				if (Settings.getBackupImageNotifyEnabled()) {
					showNotificationAndStartForeground(null, getNotifyText(syncServiceStatus));
					isForeground = true;
				}
			}
		}

		private void updateNotification(boolean withSound, AutoBackupState status) {
			AutoSyncNotification autoSyncNotifyInfo = ApiEnvironment.getAutoBackupImageNotification();
			
			NotificationManager notificationMngr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Intent notifyIntent = new Intent(ApiEnvironment.getAppContext(), autoSyncNotifyInfo.getBackupActivityClass());
			
			// Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent and refreshes
			// it instead of creating a new one.
			PendingIntent pendingIntent = PendingIntent
					.getActivity(FamilyAutoSyncService.this.getApplicationContext(), 0, notifyIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			String notifyText = getNotifyText(status);
			
			Notification notification = null;
			if(Build.VERSION.SDK_INT > 16)
				notification = new Notification.Builder(ApiEnvironment.getAppContext())
				.setAutoCancel(true)
				.setContentTitle(autoSyncNotifyInfo.getContentTitle())
				.setContentText(notifyText)
				.setContentIntent(pendingIntent)
				.setSmallIcon(autoSyncNotifyInfo.getIconResourceId())
				.setOngoing(true)
				.build();
			else
				notification = new Notification.Builder(ApiEnvironment.getAppContext())
				.setAutoCancel(true)
				.setContentTitle(autoSyncNotifyInfo.getContentTitle())
				.setContentText(notifyText)
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.drawable.icon_notification)
				.setOngoing(true)
				.getNotification();

			//锁屏且需要提示时发出震动和声音
			if(PhoneStateHelper.isScreenLocked() && withSound) {
                notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            }

			// Posting errors are logged and swallowed; an exception escaping a periodic task would
			// suppress its later runs.
			try {
				notificationMngr.notify(95801, notification);
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}

		/**
		 * Maps the state to the Chinese status text, defaulting to the running text. For
		 * PAUSE_BY_USER with 5 photos left it reads 已暂停，剩5张; with 0 left it is just 已暂停.
		 */
		private String getNotifyText(AutoBackupState status) {
			String strText = "正在为您备份照片";
			switch (status) {
				case COMPLETED:
					strText = "您的照片已备份完毕";
					break;
				case RUNNING:
					strText = "正在为您备份照片";
					break;
				case PAUSE_NO_NETWORK:
				case PAUSE_WAIT_WIFI:
					strText = "您有未备份的照片，连接wifi后为您备份";
					break;
				case PAUSE_WAIT_CHARGE:
					strText = "您有未备份的照片，充电时为您备份";
					break;
				case PAUSE_LOW_BATTERY:
					strText = "您有未备份的照片，电量充足时为您备份";
					break;
				case PAUSE_BY_USER:
					strText = "已暂停";
					int leftCount = AutoSyncManagerV2.getInstance().getLeftCount();
					if(leftCount > 0) {
						strText += String.format("，剩%d张", leftCount);
					}
					break;
				default:
					break;
			}
			return strText;
		}
	}
	
	/**
	 * @Description 收听配置文件修改的广播，并执行相关操作
	 * 
	 */
	private class ChangeSettingsReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the stop-sync action is handled: the service stops itself, which leads to
			// onDestroy.
			if(intent.getAction().equals("com.cn21.ecloud.family.cloudbackup.api.StopAutoSync")){
				LOGGER.debug("接收到关闭服务");
				stopAutoSync();
			}
		}
	}
	
	private void registerChangeSettingsReceiver(){
		LOGGER.debug("监听设置更变");
		if(changeSettingsReceiver == null){
			changeSettingsReceiver = new ChangeSettingsReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.cn21.ecloud.family.cloudbackup.api.StopAutoSync");
			registerReceiver(changeSettingsReceiver, intentFilter);
		}
	}
	
	private void unregisterChangeSettingsReceiver(){
		LOGGER.debug("卸载监听设置更变");
		if(changeSettingsReceiver != null){
			// Unregister errors are ignored and the field is cleared anyway, so a later start
			// registers a fresh receiver.
			try{
				unregisterReceiver(changeSettingsReceiver);
			} catch (Exception e) {
			}
			changeSettingsReceiver = null;
		}
	}
	
	private void stopAutoSync(){
		LOGGER.debug("关闭AutoSyncService");
		stopSelf();
	}
}
