/*
 * Reads device and SIM identity through Android system services and Build fields, and assembles
 * them into a ClientBean and a user-agent string. getImsi, getIMEI and getClientInfo check
 * READ_PHONE_STATE through PermissionUtils.hasPermission before using TelephonyManager. When the
 * permission is denied they fall back to an empty string or to null. getUserAgent calls
 * getClientInfo and getImsi, so its clientId and imsi fields carry those same fallbacks. A final
 * helper checks whether a string is an eleven-digit number starting with 1.
 */
package com.cn21.ecloud.utils;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.bean.ClientBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 获取设备基础信息
 */
public class DeviceInfoUtils {

  /**
   * 获取运营商名字
   */
  public static String getSimOperatorName(Context context) {
    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    if (null == manager) {
      return "unknow";
    }
    
    // The operator code is read a second time for the return; an empty code gives the same
    // "unknow" marker as a missing telephony service.
    if ("".equals(manager.getSimOperator())) {
      return "unknow";
    } else {
      return manager.getSimOperator();
    }
  }

	/**
	 * 获取设备imsi
	 */
	public static String getImsi(Context context) {
		TelephonyManager manager = null;
		manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != manager) {
		  // Without READ_PHONE_STATE the method returns "" rather than null, so callers can append
		  // the result directly.
		  if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
        return manager.getSubscriberId();
      }
		}
		return "";
	}

	/**
	 * 获取设备IMEI
	 */
	public static String getIMEI(Context context) {
		TelephonyManager manager = null;
		manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (null != manager) {
	    if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			  return manager.getDeviceId();
	    }
		}
		return "";
	}

	public static String getDeviceModel() {
		String tmp = Build.MODEL;
		// A null or empty model falls back to a fixed one-character placeholder, so the result is
		// never empty.
		if (TextUtils.isEmpty(tmp)) {
			tmp = "我";
		}
		return tmp;
	}

	/**
	 * 获取客户端设备信息
	 */
	public static ClientBean getClientInfo(Context context) {
	  TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		ClientBean bean = new ClientBean();
		bean.model = Build.MODEL;
		bean.osFamily = "Android";
		// Build.VERSION.SDK is the API level as a string, e.g. "23", while getSdkVersion returns
		// the same level as an int.
		bean.osVersion = Build.VERSION.SDK; 
		// imei stays null when the permission is denied, and also when getDeviceId throws, because
		// the exception is only printed.
		if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
      try {
        bean.imei = telephonyManager.getDeviceId();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      bean.imei = null;
    }
		bean.sn = Build.SERIAL;
		return bean;
	}

	/** 得到Mac地址 **/
	public static String getMacAddress(Context context) {
		String macAddress = null;
		WifiManager wifiManager = (WifiManager) context
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		try {
			// Any exception from the Wi-Fi service is printed and leaves the result null; null is
			// also returned when there is no connection info.
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			if (null != wifiinfo)
				macAddress = wifiinfo.getMacAddress();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}
	
	public static int getSdkVersion() {
    return Build.VERSION.SDK_INT;
  }

	/**
	 * Builds space-separated name/value pairs; with the permission denied the string contains
	 * "clientId/null" (string concatenation of null) and an empty "imsi/".
	 */
	public static String getUserAgent(Context context) {
	  ClientBean clientBean = getClientInfo(context);
	  StringBuffer userAgent = new StringBuffer();
    userAgent.append("FamilyCloud/");
    userAgent.append(AppState.CLIENT_VERSION);
	  userAgent.append(" Android/" + getSdkVersion());
	  userAgent.append(" clientId/" + clientBean.imei);
	  userAgent.append(" clientModel/" + clientBean.model);
	  userAgent.append(" imsi/" + getImsi(context));
	  userAgent.append(" clientChannelId/" + AppState.channelId);
    userAgent.append(" proVersion/1.0.0");
    return userAgent.toString();
	}
	
	public static boolean isValidPhoneNumber(String phoneNumber){
        // The pattern is compiled on every call; matches() must cover the whole string, so
        // "13800000000" passes, while a twelve-digit string or one with a leading "+" fails.
        Pattern p = Pattern.compile("(1\\d{10})");
        Matcher m = p.matcher(phoneNumber);
        return m.matches();
    }
}
