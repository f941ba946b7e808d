/*
 * Holds process-wide settings as mutable statics; baseUrl and apiUrl stay null until some caller
 * assigns them.
 */
package com.cn21.ecloud.netapi;

import com.cn21.ecloud.netapi.request.ThrottleResponseHandler;

public final class NetApiConfig {
	public static String baseUrl = null;
	public static String apiUrl = null;
	public static String sessionKeyName = "SessionKey";
	public static final String serviceClassName = ThrottleResponseHandler.class.getName();
	public static boolean DEBUG = true;
}
