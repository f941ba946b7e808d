/*
 * CacheStore over a PreferenceHelper bound to the preference file named in the constructor; the
 * untyped get and put cast keys and values to String and delegate to getValue and putValue.
 */
package com.cn21.push.cache;

import android.content.Context;

import com.cn21.push.util.PreferenceHelper;

public class PreferenceCache2 implements CacheStore {
	private final String TAG = this.getClass().getSimpleName();	
	
	private PreferenceHelper preferences;
	
	/**
	 * A key or default that is not a String makes the cast throw ClassCastException.
	 */
	@Override
	public Object get(Context context, Object key, Object defaultValue) {
		return getValue(context, (String) key, (String) defaultValue);
	}

	@Override
	public boolean put(Context context, Object key, Object value) {
		return putValue(context, (String) key, (String) value);
	}

	/**
	 * 初始化preferences操作对象
	 * */
	public PreferenceCache2(Context context) {
		preferences = new PreferenceHelper(context, "cn21_push_prefernce_multi_process");
	}

	/**
	 * 存入一个string值到缓存
	 * */
	public boolean putValue(Context context, String key, String value) {

		if (preferences == null) {	// 当preferences对象为空时，不操作
			return false;
		}

		// True here only means a helper existed; nothing from setString is checked.
		preferences.setString(key, value);
		return true;
	}

	/**
	 * 从缓存中获取一个string值
	 * */
	public String getValue(Context context, String key, String defaultValue) {
		
		if (preferences == null) {	// 当preferences为空时，不操作
			return null;
		}

		return preferences.getString(key, defaultValue);
	}
}
