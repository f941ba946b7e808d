/*
 * Checks whether this app or the calling process holds a permission; a null context counts as not
 * granted.
 */
package com.cn21.push.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil2 {

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
