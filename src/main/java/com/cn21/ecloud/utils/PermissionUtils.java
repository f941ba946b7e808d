/*
 * Reports whether a runtime permission is granted. On API 23 (M) and above both methods ask
 * ContextCompat.checkSelfPermission. Below that they return true, since permissions there are
 * granted at install time. The two methods differ only in spelling the level as the M constant or
 * the literal 23.
 */
package com.cn21.ecloud.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

  public static boolean hasPermission(Context context, String permission) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED ? false : true;
    } else {
      return true;
    }
  }
  
  public static boolean hasPermissionLegacy(Context context, String permission) {
    if (Build.VERSION.SDK_INT >= 23) {
      return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED ? false : true;
    } else {
      return true;
    }
  }

}
