/*
 * Caches the battery level and charging state from battery broadcasts, publishes them to
 * PhoneStateHelper, and sends a message to the sync service's handler so it re-checks whether a
 * backup may proceed. A battery-setting broadcast sends the same message without touching the
 * cached values. canBackupImage combines the cached values with a power-constraint flag.
 */
package com.cn21.ecloud.cloudbackup.api.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;

import com.cn21.ecloud.cloudbackup.api.environment.PhoneStateHelper;

public class BatteryStateReceiver extends BroadcastReceiver {
	
	/**
	 * Custom action that the sync service also registers for, so that a policy change triggers a
	 * re-check.
	 */
	public static final String ACTION_BATTERY_SETTING_CHANGED = "actionBatterySettingChanged";
	
	private Handler handler;
	private int mBatteryPercent;
	private boolean mIsCharging;

	/** 最低可备份电量 */
	public static final int BACKUP_MINIMUM_BATTERY = 20;

	public BatteryStateReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			// These keys match BatteryManager's level, scale and status extras; -1 is used when an
			// extra is missing.
			int level = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);
			mBatteryPercent = getBatteryPercent(level, scale);

			int status = intent.getIntExtra("status", -1);
			// A full battery counts as charging, so a full, plugged-in phone still passes the
			// charging-only rule.
			mIsCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
					|| status == BatteryManager.BATTERY_STATUS_FULL;
			
			PhoneStateHelper.setBatteryPercent(mBatteryPercent);
			PhoneStateHelper.setIsCharging(mIsCharging);
			
			handler.sendEmptyMessage(LocalSyncService.MSG_BATTER_STATE_CHANGED);
			
		} else if(action.equals(ACTION_BATTERY_SETTING_CHANGED)) {	// 电池策略改变
			handler.sendEmptyMessage(LocalSyncService.MSG_BATTER_STATE_CHANGED);
		}
	}

	/**
	 * 照片备份是否可用
	 */
	public boolean canBackupImage(boolean isPowerConstrainSetup) {
		// With the constraint set, only charging allows a backup. Otherwise a level of at least 20
		// percent or charging allows it: 15 percent on battery gives false, and 20 percent gives
		// true. Before the first battery broadcast, the cached values are 0 and false.
		if(isPowerConstrainSetup) {
			return mIsCharging;
		} else {
			return mBatteryPercent >= BACKUP_MINIMUM_BATTERY || mIsCharging;
		}
	}

	public int getBatteryPercent() {
		return mBatteryPercent;
	}

	public boolean isCharging() {
		return mIsCharging;
	}

	private int getBatteryPercent(int level, int scale) {
		// Missing extras (-1, -1) or a level above the scale give 0. Otherwise integer division
		// truncates: level 45 with scale 100 gives 45, and level 1 with scale 3 gives 33.
		if (level > scale || scale <= 0) {
			return 0;
		} else {
			return level * 100 / scale;
		}
	}

}
