/*
 * Static helpers that read device state for backup decisions: the storage root, a device
 * identifier, network and Wi-Fi status, and screen state. The battery level and charging flag are
 * only cached values, and other code must push them in through the setters. Every query except the
 * battery getters and phoneModel fetches the application Context from ApiEnvironment, so that
 * Context must be available first. checkBackupEnvironment combines isNetworkAvailable, the
 * Wi-Fi-only setting from Settings and isWifi into one of the ENV_CHK_ codes.
 */
package com.cn21.ecloud.cloudbackup.api.environment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.utils.PermissionUtils;

import java.io.File;

/**
 * 系统状态辅助类
 */
public class PhoneStateHelper {

	/**
	 * Changes only through setBatteryPercent and reads 0 until then; sIsCharging likewise stays
	 * false until setIsCharging is called.
	 */
	private static int sBatteryPercent = 0;

	private static boolean sIsCharging = false;

	/**
	 * Result codes of checkBackupEnvironment.
	 */
	public final static int ENV_CHK_GOOD = 0;

	public final static int ENV_CHK_NON_WIFI = 1;

	public final static int ENV_CHK_VIOLATE_WIFI = 2;

	public final static int ENV_CHK_VIOLATE_POWR = 3;
	
	public final static int ENV_CHK_NO_NETWRK = 4;

	/**
	 * 备份路径：
	 * <ul>
	 * <li>1) 外部存储器已挂载</li>
	 * <li>2) 外部存储剩余空间大于0</li>
	 * </ul>
	 * 只要两个条件中有一项不满足的情况下会返回应用数据目录。
	 * 
	 * @return 返回外部存储目录，或应用数据目录
	 */
	public static File storageRoot() {
		File storageRoot = null;

		// 外部存储不可用
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				|| Environment.getExternalStorageDirectory().getFreeSpace() <= 0) {
			Context context = ApiEnvironment.getAppContext();

			storageRoot = context.getFilesDir();
		} else {
			storageRoot = Environment.getExternalStorageDirectory();
		}

		return storageRoot;
	}

	/**
	 * 手机序列号： 在具有读取手机信息权限的情况下，手机序列号为MODEL-DEVICE_ID，无权限则为 MODEL
	 * 
	 * @return 手机序列号
	 */
	public static String phoneSerialNumber() {
		Context context = ApiEnvironment.getAppContext();
		String phoneNumber = Build.MODEL; //Default as Model
		// Without READ_PHONE_STATE the result is only Build.MODEL. With it, the result is MODEL, a
		// hyphen, then getDeviceId(), so "M" and id "123" give "M-123".
		if (!PermissionUtils.hasPermissionLegacy(context, android.Manifest.permission.READ_PHONE_STATE)) {
			return phoneNumber;
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		phoneNumber += "-" + tm.getDeviceId();
		return phoneNumber;
	}

	/**
	 * 手机型号
	 * 
	 * @return 手机型号
	 */
	public static String phoneModel() {
		return Build.MODEL;
	}

	/**
	 * 是否联网：判断是否已经连接上互联网
	 * 
	 * @return 是：已联网；否：未联网
	 */
	public static boolean isNetworkAvailable() {
		Context context = ApiEnvironment.getAppContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network yields null here, which counts as offline.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null)
			return ni.isAvailable();
		return false;
	}

	/**
	 * 是否为wifi环境
	 * 
	 * @return 是：wifi已连接；否：wifi未连接
	 */
	public static boolean isWifi() {
		Context context = ApiEnvironment.getAppContext();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Asks for the Wi-Fi network specifically rather than the active network.
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (ni != null)
			return ni.isConnected();
		return false;
	}

	/**
	 * 检查备份环境：无网络返回ENV_CHK_NO_NETWRK；开启仅限wifi设置、非wifi环境且未跳过wifi检查时返回ENV_CHK_VIOLATE_WIFI；
	 * 否则wifi环境返回ENV_CHK_GOOD，非wifi环境返回ENV_CHK_NON_WIFI。
	 * 
	 * @param bypassWifiCheck
	 *            是否跳过仅限wifi的检查
	 * @return 检查结果
	 */
	public static int checkBackupEnvironment(boolean bypassWifiCheck) {
		// Checked first, so with no network the result is ENV_CHK_NO_NETWRK whatever the Wi-Fi
		// setting is.
		if (!isNetworkAvailable()) {
			return ENV_CHK_NO_NETWRK;
		}
		boolean wifiConstrain = Settings.getWifiConstrainSetting();
		boolean wifiEnvironment = isWifi();
		// Example: the Wi-Fi-only setting is on and the device is on mobile data. With bypass
		// false this is true, giving ENV_CHK_VIOLATE_WIFI; with bypass true it is false, giving
		// ENV_CHK_NON_WIFI.
		boolean wifiViolate = wifiConstrain && !wifiEnvironment && !bypassWifiCheck;

		if (!wifiViolate) {
			return (wifiEnvironment ? ENV_CHK_GOOD : ENV_CHK_NON_WIFI);
		} else if (wifiViolate) {
			return ENV_CHK_VIOLATE_WIFI;
		}

		return ENV_CHK_VIOLATE_POWR;
	}

	public static int getBatteryPercent() {
		return sBatteryPercent;
	}

	/**
	 * The parameter shadows the field, so the field is assigned through the class name.
	 */
	public static void setBatteryPercent(int sBatteryPercent) {
		PhoneStateHelper.sBatteryPercent = sBatteryPercent;
	}

	public static boolean getIsCharging() {
		return sIsCharging;
	}

	public static void setIsCharging(boolean sIsCharging) {
		PhoneStateHelper.sIsCharging = sIsCharging;
	}

	/**
	 * 屏幕是否已锁定（屏幕未点亮）
	 * 
	 * @return 是：屏幕已关闭；否：屏幕点亮
	 */
	public static boolean isScreenLocked() {
		Context context = ApiEnvironment.getAppContext();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// Reports locked whenever the screen is off, regardless of any keyguard.
		return !pm.isScreenOn();
	}

}
