package com.cn21.ecloud.base;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.netapi.NetApiConfig;
import com.cn21.ecloud.utils.LogManager;
import com.cn21.sdk.family.netapi.ApiConfig;

/**
 * Holds app-wide feature switches as static fields, and a debug flag that setDebug pushes into
 * several logging and network-API libraries at once. isDebug returns the last value given to
 * setDebug.
 */
public class DebugConfig {
	public static boolean enabledSwitch = true;
	public static boolean disabledSwitch = false;
	public static boolean spareDisabledSwitch = false;
	public static boolean spareEnabledSwitch = true;
	public static boolean reservedSwitch = false;

	/** Feature switches the screens read. */
	public static boolean enableLiveKeeper = false;
	public static boolean showAdTag = true;
	/**
	 * Copies showAdTag once when the class loads. A later change to showAdTag does not update this
	 * field.
	 */
	public static boolean adTagVisible = showAdTag;
	public static boolean gatewayEnabled = true;
	public static boolean gatewayDownloadEnabled = true;
	public static boolean homeTransferEnabled = true;
	public static boolean familyShareEnabled = true;
	public static boolean sinaWeiboEnabled = false;

	private static boolean debugEnabled = false;
	
	public static void setDebug(boolean isDebug) {
		Logger2.setDebugMode(isDebug);
		Logger2.setEnabled(isDebug);
		NetApiConfig.DEBUG = isDebug;
		ApiConfig.setDebugMode(isDebug);

		// LOG_PATH is reset from PathManager on every call, whatever isDebug is.
		ApiConfig.LOG_PATH = PathManager.getInstance().getLogPath();
		LogManager.getInstance().setDebug(isDebug);
		DebugConfig.debugEnabled = isDebug;
	}

	public static boolean isDebug() {
		return debugEnabled;
	}
	
	/**
	 * 使能调试级别日志
	 */
	public static void setTraceEnabled(boolean isTraceMode) {
		Logger2.setEnabled(isTraceMode);
		// ApiConfig.DEBUG is set to true for any argument, while the Logger2 and file-log switches
		// follow isTraceMode.
		ApiConfig.DEBUG = true;
		com.cn21.sdk.log.Logger2.setFileLogEnabled(isTraceMode);
	}
}
