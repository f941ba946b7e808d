/*
 * Keeps per-openId subscription results in PreferenceCache with a write timestamp, and builds and
 * parses the JSON strings stored there. putSubscribeCache writes the value and the current time
 * under a companion key; getSubscribeCache returns the value only while that time is within the
 * caller's window.
 */
package com.cn21.push.util;

import android.content.Context;

import com.cn21.push.cache.PreferenceCache;
import com.cn21.push.model.BaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenIdCache {
	
	public static String getSubscribeCache(Context context, long openId, long time) {
		
		// For openId 42 the keys are KEY_SUBSCRIBE_STATE42 and
		// LAST_MODIFIED-KEY_SUBSCRIBE_STATE42.
		String key = OpenIdCache.CACHE_SUBSCRIBE_KEY + openId;
		String rePaydateKey = lastModifiedKey(key);
		long millsTime = -1;
		try {
			// A missing or unparseable timestamp leaves -1, which is treated as no cache.
			millsTime = Long.valueOf(PreferenceCache.getInstance().getString(context, rePaydateKey, "-1"));
		} catch(Exception e) {
			PushLogger.logException("SubscribeCacheUtil", "getSubscribeCache", e);
		}
		
		long nowMillsTime = System.currentTimeMillis();
		// time is a window in milliseconds: with time 60000, an entry written 61 seconds ago
		// returns null.
		if(millsTime == -1 ||  nowMillsTime - millsTime > time) {
			return null;
		} else {
			 return PreferenceCache.getInstance().getString(context, key, null);
		}
	}
	
	public static void putSubscribeCache(Context context, long openId, String object) {
		
		String key = OpenIdCache.CACHE_SUBSCRIBE_KEY + openId;
		String rePaydateKey = lastModifiedKey(key);
		
		PreferenceCache.getInstance().putString(context, key, object);
		PreferenceCache.getInstance().putString(context, rePaydateKey, "" + System.currentTimeMillis());
	}
	
	private static String lastModifiedKey(String key) {
		return LAST_MODIFIED + "-" + key;
	}
	

	public static final String CACHE_SUBSCRIBE_KEY = "KEY_SUBSCRIBE_STATE";

	private static final String LAST_MODIFIED = "LAST_MODIFIED";
	
	/**
	 * Fixed success payload with errorCode 0 that echoes the given openId.
	 */
	public static String successJson(String openId) {
		JSONObject subscribeJson = new JSONObject();
		try {
			subscribeJson.put("errorCode", 0);
			subscribeJson.put("errorMsg", "操作成功");
			subscribeJson.put("openId", openId);
		} catch (JSONException e) {
			PushLogger.logException("SubscribeCacheUtil", "getSubscribeJsonString", e);
		}
		return subscribeJson.toString();
	}
	
	public static String unsubscribeJson() {
		JSONObject unSubscribeJson = new JSONObject();
		try {
			String message = ResultCodeMessages.getMessage(79800001);
			unSubscribeJson.put("errorCode", 79800001);
			unSubscribeJson.put("errorMsg", message);	
		} catch (JSONException e) {
			PushLogger.logException("SubscribeCacheUtil", "getUnSubscribeJsonString", e);
		}
		return unSubscribeJson.toString();
	}
	
	/**
	 * Returns null when the string does not parse as a JSON object; missing fields become 0 and an
	 * empty string.
	 */
	public static BaseInfo parseUnsubscribeJson(String cacheStr) {
		BaseInfo baseInfo = null;
		try {
			JSONObject json = new JSONObject(cacheStr);
			baseInfo = new BaseInfo();
			baseInfo.errorCode = json.optInt("errorCode");
			baseInfo.errorMsg = json.optString("errorMsg");
		} catch (Exception e) {
			PushLogger.logException("SubscribeCacheUtil", "parseUnSubscribeJson", e);
		}
		return baseInfo;
	}
}
