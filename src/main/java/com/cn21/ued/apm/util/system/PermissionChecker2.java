/*
 * Holds permission groups as string arrays and checks whether the host app has been granted a
 * given permission. The static block fills the groups once at class load: below API 23 each is an
 * empty array, so code looping over a group does nothing there, while from API 23 on each lists
 * the Manifest permissions of that group. hasPermission uses the runtime check on API 23+ and the
 * PackageManager check on older versions.
 */
package com.cn21.ued.apm.util.system;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cn21.ued.apm.util.CommonUtil;
import com.cn21.ued.apm.util.log.Logger2;

/**
 * Lint's NewApi warning is suppressed because calls such as checkSelfPermission exist only from
 * API 23; the SDK_INT checks keep them from running on older devices.
 */
@SuppressLint("NewApi")
public class PermissionChecker2 {
	/**
	 * These arrays are public and non-final, so any caller can replace or edit them, and the
	 * change is seen by every other user.
	 */
	public static String[] calendarPermissions; //日历
	public static String[] cameraPermissions;//相机
	public static String[] contactsPermissions;//通讯录
	public static String[] locationPermissions;//定位、地理位置
	public static String[] microphonePermissions;//麦克风
	public static String[] phonePermissions;//电话
	public static String[] sensorPermissions;//身体传感器
	public static String[] smsPermissions;//短信信息
	public static String[] storagePermissions;//读写卡危险权限组信息

	static {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			calendarPermissions = new String[0];
			cameraPermissions = new String[0];
			contactsPermissions = new String[0];
			locationPermissions = new String[0];
			microphonePermissions = new String[0];
			phonePermissions = new String[0];
			sensorPermissions = new String[0];
			smsPermissions = new String[0];
			storagePermissions = new String[0];
		} else {
			calendarPermissions = new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
			cameraPermissions = new String[]{Manifest.permission.CAMERA};
			contactsPermissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
			locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
			microphonePermissions = new String[]{Manifest.permission.RECORD_AUDIO};
			phonePermissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
					Manifest.permission.WRITE_CALL_LOG, Manifest.permission.USE_SIP, Manifest.permission.PROCESS_OUTGOING_CALLS
			};
			sensorPermissions = new String[]{Manifest.permission.BODY_SENSORS};
			smsPermissions = new String[]{Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
					Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS
			};
			storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		}
	}

	/**
	 * -判断应用程序是否拥有某个权限
	 *
	 * @param context      上下文
	 * @param permissionId 权限ID
	 * @return true：已经有该权限，false：没有该权限
	 */
	public static boolean hasPermission(Context context, String permissionId) {
		// A null context, a missing PackageManager or any exception all report the permission as
		// not granted.
		if (context == null) {
			return false;
		}
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// checkSelfPermission reflects runtime grants, so a permission declared in the
				// manifest can still return false here until the user allows it.
				int ret = context.checkSelfPermission(permissionId);
				return (ret == PackageManager.PERMISSION_GRANTED);
			} else {
				PackageManager manager = null;
				try {
					manager = context.getPackageManager();
				} catch (Exception e) {
					Logger2.error("uxSDK",CommonUtil.stackTraceToString(e));
				}
				if (manager != null) {
					// Before API 23 permissions are granted at install, so this checks the app's
					// own package against the grants it received then.
					int res = manager.checkPermission(permissionId, context.getPackageName());
					return (res == PackageManager.PERMISSION_GRANTED);
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			Logger2.error("uxSDK",CommonUtil.stackTraceToString(e));
			return false;
		}
	}
}
