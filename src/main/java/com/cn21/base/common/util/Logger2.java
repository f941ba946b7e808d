/*
 * Wraps android.util.Log so each method writes only when the static level is at or below that
 * method's threshold; a skipped call returns 0.
 */
package com.cn21.base.common.util;

import android.util.Log;

public final class Logger2 {
	
	/**
	 * Log.ERROR is 6, above every threshold below (2 to 5), so with this setting nothing reaches
	 * logcat.
	 */
	private static int level = Log.ERROR;
	
	public static int d(String tag, String msg) {
		if (level <= 2) {
			return Log.d(tag, msg);
		}
		
		return 0;
	}
	
	public static int i(String tag, String msg) {
		if (level <= 3) {
			return Log.i(tag, msg);
		}
		
		return 0;
	}
	
	public static int w(String tag, String msg) {
		if (level <= 4) {
			return Log.w(tag, msg);
		}
		
		return 0;
	}
	
	public static int e(String tag, String msg) {
		if (level <= 5) {
			return Log.e(tag, msg);
		}
		
		return 0;
	}
}
