/*
 * Process-wide static settings for the network API: debug and log options, timeouts, session
 * credentials, channel id and URL rewriting. The settings are plain mutable statics with no
 * locking. setDebugMode keeps DEBUG and the Logger2 level in step. The resolveUrl pair sends
 * placeholder hosts to hostOverride, and the list variant first appends parameters as a query
 * string.
 */
package com.cn21.sdk.family.netapi;

import com.cn21.sdk.family.netapi.request.WaitingResponseHandler;
import com.cn21.sdk.log.Logger2;

public class ApiConfig {

	public static final String logTag = WaitingResponseHandler.class.getName();
	
	//---------------------config-------------------
	
	public static boolean DEBUG = false;
	public static String LOG_PATH = "";
	public static String VERSION = "";	//版本
	
	public static ResponseCallback callback = null;

	// 超时时间配置
	public static int connectTimeout = 10000;
	public static int readTimeout = 15000;
	public static int longTimeout = 30000;
	
	public static long lastUpdateTime = 0;
	
    public  static String token;
	public static boolean sessionValid;

	public static String sessionKeyName = "SessionKey";
	public static String sessionSecret;

	public static String userAgent;

	public static String channelId = "";

	/**
	 * Base address (scheme://host:port) that every placeholder host of the app is sent to; null keeps URLs as they are.
	 */
	public static String hostOverride;

	public static String resolveUrl(String url) {
		if (hostOverride == null || url == null) {
			return url;
		}
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("^https?://[^/?#]+\\.example(?::\\d+)?(.*)$").matcher(url);
		return m.matches() ? hostOverride + m.group(1) : url;
	}

	/**
	 * resolveUrl of the url with the params appended as its query (name=value, as given).
	 */
	public static String resolveUrl(String url, java.util.List<? extends org.apache.http.NameValuePair> params) {
		StringBuilder query = new StringBuilder();
		for (org.apache.http.NameValuePair p : params) {
			// Names and values are appended without URL encoding; only the first pair has no
			// leading ampersand.
			query.append(query.length() == 0 ? "" : "&").append(p.getName()).append('=').append(p.getValue());
		}
		if (query.length() > 0) {
			// Uses & when the url already has a query, so /a?x=1 plus y=2 gives /a?x=1&y=2; an
			// empty list leaves the url as it was.
			url = url + (url.contains("?") ? "&" : "?") + query;
		}
		return resolveUrl(url);
	}
	
	public static void setDebugMode(boolean DEBUG){
		ApiConfig.DEBUG = DEBUG;
		// Also switches Logger2 between all levels and silence and turns its file logging on or
		// off.
		Logger2.setDebug(DEBUG);
	}
	
	public static void setChannelId(String channelId) {
		ApiConfig.channelId = channelId;
	}
	
	public static void setVersion(String version){
		VERSION = version;
	}
	
	
}
