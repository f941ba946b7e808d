/*
 * Runs Android runtime permission requests from an Activity and reports the outcome to one
 * PermissionCallback. requestPermissions stores the callback, asks only for permissions not yet
 * granted and records the request code. The Activity must then forward its
 * onRequestPermissionsResult here, which calls onGranted or onDenied when the code matches. The
 * callback and code are static, so a new request replaces any one still pending.
 */
package com.cn21.yj.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    private static final String TAG = "";
    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
    private static PermissionCallback callback;
    /**
     * -1 means no request has been sent; the code is set only when a system request is made.
     */
    private static int pendingRequestCode = -1;

    private static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        // Android 6.0 才需要动态申请权限
        int targetSdkVersion = 23;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Below API 23 the list stays empty, so every permission counts as granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (targetSdkVersion >= 23) {
                // targetSdkVersion >= 23时，使用ContextCompat.checkSelfPermission()检查权限
                for (String per : permissions) {
                    if (ContextCompat.checkSelfPermission(context, per) == PackageManager.PERMISSION_DENIED) {
                        deniedPermissions.add(per);
                    }
                }
            } else {
                // targetSdkVersion < 23时，使用PermissionChecker.checkSelfPermission()检查权限
                for (String per : permissions) {
                    // PermissionChecker can also return a denial from app ops, so anything other
                    // than granted is counted as denied.
                    if (PermissionChecker.checkSelfPermission(context, per) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(per);
                    }
                }
            }

        }
        return deniedPermissions;
    }

    private static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 在调用 PermissionUtils.requestPermissions()的 Activity.onRequestPermissionsResult()中调用，
     * 根据权限请求结果，调用callback回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (pendingRequestCode != -1 && requestCode == pendingRequestCode && callback != null) {
            // An empty result array, which Android gives when the request is interrupted, counts
            // as a denial.
            if (grantResults.length > 0 && allGranted(grantResults)) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    /**
     * 申请指定的权限，如果没有权限请申请；如果有权限则直接调用 callback.onGranted()
     *
     * @param context
     * @param requestCode
     * @param permissions
     * @param callback
     */
    public static void requestPermissions(Context context, int requestCode,
                                          String[] permissions, PermissionCallback callback) {
        // This check runs before the callback is stored, so a wrong context changes no state.
        if (!(context instanceof Activity)) {
            throw new RuntimeException("Context must b an Activity");
        }
        PermissionUtils.callback = callback;
        List<String> deniedPermissions = getDeniedPermissions(context, permissions);
        if (deniedPermissions.size() > 0) {
            pendingRequestCode = requestCode;
            String[] deniedPermissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            ActivityCompat.requestPermissions((Activity) context, deniedPermissionArray, requestCode);
        } else if (PermissionUtils.callback != null) {
            PermissionUtils.callback.onGranted();
        }
    }

}
