/*
 * Reads two values from the app's default SharedPreferences: the stored user name, an empty string
 * if unset, and whether gesture lock is on, false when unset or when the context or preferences
 * are null.
 */
package com.cn21.base.ecloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {
  public static String getUserName(Context context) {
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    return sp.getString("UserName", "");
  }


  public static boolean isGestureEnabled(Context context) {
    if (context == null)
      return false;

    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
    if (sp == null)
      return false;

    return sp.getBoolean("IsEnableGesture", false);
  }
}
