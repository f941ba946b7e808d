/*
 * Wraps one SharedPreferences file with typed getters and setters. The one-argument constructor
 * opens the private default file. The two-argument constructor opens a named file in
 * MODE_MULTI_PROCESS, which rechecks the file on disk each time it is opened.
 */
package com.cn21.push.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	private SharedPreferences preferences;
	private Context context = null;
	
	public PreferenceHelper(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("cn21_push_prefernce", Context.MODE_PRIVATE);
		
	}
	
	public PreferenceHelper(Context context, String prefname) {
		this.context = context;
		preferences = context.getSharedPreferences(prefname, Context.MODE_MULTI_PROCESS);
	}

	/**
	 * Each getter throws ClassCastException if the key holds a value of another type.
	 */
	public boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously and its success flag is discarded; each setter is its own
		// commit.
		editor.commit();
	}

	public void setInt(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public void setLong(String key, long value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public void setString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
