/*
 * Static system helpers that give the Unix time in whole seconds, check whether a given service
 * class is running, and compare the Android API level against 14 and 23.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class SystemUtils {

	private SystemUtils() {
		throw new UnsupportedOperationException();
	}

	public static int currentUnixTimestamp() {
		// Integer division drops the milliseconds, so 1500 ms becomes 1 second, and the cast to
		// int keeps the 32-bit seconds count.
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static String currentUnixTimestampString() {
		return String.valueOf(currentUnixTimestamp());
	}

	public static boolean isServiceRunning(Context context, Class<? extends Service> service) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; matching on the fully qualified class
		// name keeps classes with the same simple name in different packages apart.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : serviceList) {
			if (service.getName().equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public static void setNotifyLatestEventInfo(Notification notification, Context context, CharSequence contentTitle,
			CharSequence contentText, PendingIntent contentIntent) {
	}

	public static boolean isBelowThanAndroid4() {
		// API level 14 is Android 4.0; this check and isCalendarEnable always give opposite
		// answers.
		return Build.VERSION.SDK_INT < 14;
	}

	/**
	 * 判断系统版本是否支持通讯录、日历备份日志
	 * 
	 * @return 系统版本大于或等于Android4.0
	 */
	public static boolean isCalendarEnable() {
		return Build.VERSION.SDK_INT >= 14;
	}

	/**
	 * @return 系统版本大于或等于Android6.0
	 */
	public static boolean isGreaterThanAndrnd6() {
		return Build.VERSION.SDK_INT >= 23;
	}
}
