/*
 * Process-wide singleton that forwards string reads and writes to a CacheStore, creating a
 * PreferenceCache2 on the first call and reusing it afterward; the Context of that first call
 * builds the store, and later Contexts are only passed through to it.
 */
package com.cn21.push.cache;

import android.content.Context;

/**
 * Preference持久化缓存
 */
public class PreferenceCache {
	private static PreferenceCache INSTANCE = new PreferenceCache();

	public static PreferenceCache getInstance() {
		if (INSTANCE == null)
			INSTANCE = new PreferenceCache();

		return INSTANCE;
	}

	/**
	 * Null until the first putString or getString call creates it.
	 */
	private CacheStore<String, String> store;

	private PreferenceCache() {
	}

	/**
	 * Store a string value into cache
	 */
	public boolean putString(Context context, String key, String value) {
		if (store != null) {
			return store.put(context, key, value);
		} else {
			// 成员变量为空时先创建存储对象，再写入
			store = new PreferenceCache2(context);
		}
		return store.put(context, key, value);
	}

	public String getString(Context context, String key, String defaultValue) {
		if (store != null) {
			return store.get(context, key, defaultValue);
		} else {
			// 成员变量为空时先创建存储对象，再读取
			store = new PreferenceCache2(context);
		}
		return store.get(context, key, defaultValue);
	}

}
