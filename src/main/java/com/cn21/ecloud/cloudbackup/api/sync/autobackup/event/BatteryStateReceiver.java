/*
 * Receives battery broadcasts, keeps the latest charge percent and charging flag, and copies both
 * into PhoneStateHelper. Every battery change or battery-setting broadcast posts an EVENT_BATTERY
 * message to the handler. canBackupImage decides from the stored values. The fields stay at 0 and
 * false until the first ACTION_BATTERY_CHANGED arrives.
 */
package com.cn21.ecloud.cloudbackup.api.sync.autobackup.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;

import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;

public class BatteryStateReceiver extends BroadcastReceiver {

	// 自动备份最小电量[0~100]
	public static final int BACKUP_MINIMUM_BATTERY = 20;
	
	private Handler handler;
	// 电池电量百分比
	private int mBatteryPercent;

	// 电池是否正在充电
	private boolean mIsCharging;
	
	public static final String ACTION_BATTERY_SETTING_CHANGED = "actionBatterySettingChanged";

	public BatteryStateReceiver(Handler handler) {
		this.handler = handler;
		// Seeds the shared helper with values that pass this class's own check (minimum percent,
		// charging) until the first real broadcast.
		PhoneStateHelper.setBatteryPercent(BACKUP_MINIMUM_BATTERY);
		PhoneStateHelper.setIsCharging(true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			this.mBatteryPercent = getBatteryPercent(level, scale);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			// A full battery counts as charging, so a device left on the charger at 100% still
			// allows backup.
			this.mIsCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
			PhoneStateHelper.setBatteryPercent(mBatteryPercent);
			PhoneStateHelper.setIsCharging(mIsCharging);
			Message backupEventMessage = new Message();
			backupEventMessage.obj = new BackupEvent(BackupEvent.EVENT_BATTERY);
			handler.sendMessage(backupEventMessage);
		} else if (action.equals(ACTION_BATTERY_SETTING_CHANGED)) {
			Message backupEventMessage = new Message();
			backupEventMessage.obj = new BackupEvent(BackupEvent.EVENT_BATTERY);
			handler.sendMessage(backupEventMessage);			
		}
	}

	/**
	 * 返回电池状态是否可以执行自动上传
	 * 
	 * 电池状态需要满足：<br>
	 * 1、电池在充电时，一律允许;<br>
	 * 2、没有充电时，电量大于{@link BatteryStateReceiver#BACKUP_MINIMUM_BATTERY}时允许;<br>
	 * 3、电池当前已经在充电时，为了能在充电完成以后能继续备份，需要允许备份<br>
	 * 
	 * @param onlyWhenCharging
	 *            忽略充电条件，只要充电就可以备份
	 */
	public boolean canBackupImage(boolean onlyWhenCharging) {
		// When backup is limited to charging, the level is ignored; otherwise, for example, 19%
		// while not charging gives false and 20% gives true.
		if(onlyWhenCharging) return mIsCharging;
		return mBatteryPercent >= BACKUP_MINIMUM_BATTERY || mIsCharging;
	}

	/**
	 * 获取电池电量
	 */
	public int getBatteryPercent() {
		return mBatteryPercent;
	}

	/**
	 * 电池是否正在充电
	 */
	public boolean isCharging() {
		return mIsCharging;
	}

	/**
	 * 获取电池电量百分比
	 * 
	 * @param level
	 *            当前电量
	 * @param scale
	 *            电池最大容量
	 */
	private int getBatteryPercent(int level, int scale) {
		// A level above scale or a non-positive scale yields 0; otherwise integer division
		// truncates, so level 45 of scale 200 gives 22.
		if (level > scale || scale <= 0) {
			return 0;
		}
		return level * 100 / scale;
	}
}
