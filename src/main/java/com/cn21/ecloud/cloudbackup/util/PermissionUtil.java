/*
 * Helpers for runtime permission checks: checkAllLackPermission collects the missing ones from a
 * fixed set, and requestLackPermissions asks the system for exactly the list it is given. A
 * separate check reports whether the app may change system settings.
 */
package com.cn21.ecloud.cloudbackup.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.cn21.ecloud.cloudbackup.api.util.SystemUtils;
import com.cn21.ecloud.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    /**
     * 检查是否拥有修改系统设置开关的权限
     */
    public static boolean canWriteSystemConfig(Context context) {
        // When SystemUtils.isGreaterThanAndrnd6 is false, the write-settings permission is
        // reported as held without any check.
        if (SystemUtils.isGreaterThanAndrnd6()) {
            return Settings.System.canWrite(context);
        } else {
            return true;
        }
    }

    /**
     * 统计当前没有的权限，包括通信录、短信、电话、日历、读写存储卡
     */
    public static List<String> checkAllLackPermission(Context context) {
        // The list keeps a fixed order: contacts, SMS, phone state, calendar, external storage.
        // Each entry is added only if it is missing, so an empty list means none are lacking.
        List<String> allLackPermission = new ArrayList<>();
        if (!checkHasPermission(context, "android.permission.READ_CONTACTS")) {
            allLackPermission.add("android.permission.READ_CONTACTS");
        }
        if (!checkHasPermission(context, "android.permission.READ_SMS")) {
            allLackPermission.add("android.permission.READ_SMS");
        }
        //读取手机状态权限，只在4.1以上版本申请
        if (Build.VERSION.SDK_INT >= 16 && !checkHasPermission(context, "android.permission.READ_PHONE_STATE")) {
            allLackPermission.add("android.permission.READ_PHONE_STATE");
        }
        if (!checkHasPermission(context, "android.permission.READ_CALENDAR")) {
            allLackPermission.add("android.permission.READ_CALENDAR");
        }
        if (Build.VERSION.SDK_INT >= 16 && !checkHasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            allLackPermission.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return allLackPermission;
    }

    /**
     * 申请缺少的权限
     */
    public static void requestLackPermissions(Activity activity, List<String> allLackPermission, int requestCode) {
        //请求对应权限
        ActivityCompat.requestPermissions(activity, allLackPermission.toArray(new String[allLackPermission.size()]), requestCode);
    }

    /**
     * 取得某个权限下授权与否情况
     */
    public static boolean checkHasPermission(Context context, String permission) {
        // Delegates to PermissionUtils.hasPermissionLegacy, so every check in this class follows
        // that method's rules.
        return PermissionUtils.hasPermissionLegacy(context, permission);
    }

}
