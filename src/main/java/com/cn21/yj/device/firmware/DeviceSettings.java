/*
 * Keeps per-device and app-wide preferences through PrefsUtils: the reversed and standard-clarity
 * flags, the latest message time used to spot new messages, the last snapshot file path, the
 * SD-card format time and a saved Wi-Fi list. Boolean flags are stored as the ints 1 and 0 in the
 * device code's namespace. The other values are strings or longs under keys made of a prefix plus
 * the device code. DeviceManager.deleteDevice calls clearDeviceSettings after an unbind. Most
 * methods use YjApplication.app rather than a passed Context.
 */
package com.cn21.yj.device.firmware;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.yj.app.base.YjApplication;
import com.cn21.yj.app.util.AppStorage;
import com.cn21.yj.app.util.PrefsUtils;
import com.cn21.yj.device.model.WIFIBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceSettings {

    public static void setReversed(Context context, String deviceCode, boolean rev){
        int ojRev = rev ? 1 : 0;
        PrefsUtils.putIntInNamespace(context, deviceCode, "reversed", ojRev);
    }

    /**
     * Any stored value other than 1 reads as false.
     */
    public static boolean isReversed(Context context, String deviceCode) {
        int iRev = PrefsUtils.getIntInNamespace(context, deviceCode, "reversed");
        return (iRev == 1);
    }

    public static void setReversedStub(Context context, String deviceCode, boolean rev) {}

    public static boolean isSupported(Context context, String deviceCode) {
        return false;
    }

    public static void clearDeviceSettings(String deviceCode) {
        // The flags are overwritten with 0 rather than removed, which isReversed and isClaritySd
        // read as false.
        PrefsUtils.putIntInNamespace(YjApplication.app, deviceCode, "reversed", 0);
        PrefsUtils.putIntInNamespace(YjApplication.app, deviceCode, "clarity_sd", 0);
        
        // Only the file at the recorded path is deleted; nothing is deleted when no path is
        // stored.
        String snapPath = PrefsUtils.getString(YjApplication.app, "snap_" + deviceCode);
        if(!TextUtils.isEmpty(snapPath)) {
            AppStorage.deleteFile(snapPath);
        }

        // Storing null makes the next checkNewMsg call find the value empty and reseed it from the
        // current clock.
        PrefsUtils.putString(YjApplication.app, "latestMsgTime_" + deviceCode, null);
    }

    public static List<WIFIBean> getWifiList(Context context){
        List<WIFIBean> list = new ArrayList<WIFIBean>();
        // The count lives in the yjWifiList namespace, while entries use plain keys yjWifi_0,
        // yjWifi_1 and so on; passwords are never stored, so each bean gets "".
        int size = PrefsUtils.getIntInNamespace(context, "yjWifiList", "yjWifiListSize");
        for (int i = 0; i < size; i++) {
            WIFIBean bean = new WIFIBean();
            // Index 1 is a reserved slot: saveWifiList writes a fixed label there instead of an
            // SSID, and it is read back with type 1. For example, a saved list of three returns
            // real SSIDs at 0 and 2 and the label entry at 1.
            if(i == 1){
                bean.SSID = PrefsUtils.getString(context, "yjWifi_" + String.valueOf(i));
                bean.Password = "";
                bean.type = 1;//特殊标示
            } else {
                bean.SSID = PrefsUtils.getString(context, "yjWifi_" + String.valueOf(i));
                bean.Password = "";
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * Entries left from an earlier, longer save are not removed, but getWifiList ignores them
     * because it reads only the stored count.
     */
    public static void saveWifiList(Context context, List<WIFIBean> list){
        PrefsUtils.putIntInNamespace(context, "yjWifiList", "yjWifiListSize", list.size());
        for(int i=0; i< list.size(); i++){
            if(i == 1){ //保留位置
                PrefsUtils.putString(context, "yjWifi_" + String.valueOf(i), "更换其他Wi-Fi");
            } else {
                PrefsUtils.putString(context, "yjWifi_" + String.valueOf(i), list.get(i).SSID);
            }
        }
    }

    public static void saveLatestMsgTime(String deviceCode, String msgTime) {
        String key = "latestMsgTime_" + deviceCode;
        String tmp = PrefsUtils.getString(YjApplication.app, key);
        // Both values are parsed with Long.valueOf, which throws NumberFormatException for
        // non-numeric text. For example, with "1700" stored, "1650" leaves it unchanged and "1800"
        // replaces it.
        if(TextUtils.isEmpty(tmp)) {
            PrefsUtils.putString(YjApplication.app, key, msgTime);
        } else if(Long.valueOf(msgTime) > Long.valueOf(tmp)) {
            // only a newer time replaces the stored one
            PrefsUtils.putString(YjApplication.app, key, msgTime);
        }
    }

    /**
     * Only compares and never records msgTime; saveLatestMsgTime does that. For example, with 1000
     * stored, "1200" gives true and "900" gives false.
     */
    public static boolean checkNewMsg(String deviceCode, String msgTime) {
        String key = "latestMsgTime_" + deviceCode;
        String tmp = PrefsUtils.getString(YjApplication.app, key);
        // With nothing stored, the current time in milliseconds is saved first, so only messages
        // later than this first check count as new.
        if(TextUtils.isEmpty(tmp)) {
            tmp = "" + new Date().getTime();
            PrefsUtils.putString(YjApplication.app, key, tmp);
        }
        
        if(TextUtils.isEmpty(msgTime)) {
            return false;
        }

        return (Long.valueOf(msgTime) > Long.valueOf(tmp));
    }

    public static void saveSnapPath(String deviceCode, String path) {
        String key = "snap_" + deviceCode;
        String tmp = PrefsUtils.getString(YjApplication.app, key);
        // The file at the previously stored path is deleted before the new path replaces it.
        if(!TextUtils.isEmpty(tmp)) {
            AppStorage.deleteFile(tmp);
        }
        
        PrefsUtils.putString(YjApplication.app, key, path);
    }

    public static String getSnapPath(String deviceCode) {
        String key = "snap_" + deviceCode;
        return PrefsUtils.getString(YjApplication.app, key);
    }

    public static void saveSdcardFormatTime(String deviceCode, long time) {
        PrefsUtils.putLong(YjApplication.app, "sdcard_format_" + deviceCode, time);
    }

    public static long getSdcardFormatTime(String deviceCode) {
        return PrefsUtils.getLong(YjApplication.app, "sdcard_format_" + deviceCode);
    }

    public static void setClaritySd(String deviceCode, boolean val){
        int ojRev = val ? 1 : 0;
        PrefsUtils.putIntInNamespace(YjApplication.app, deviceCode, "clarity_sd", ojRev);
    }

    public static boolean isClaritySd(String deviceCode) {
        int iRev = PrefsUtils.getIntInNamespace(YjApplication.app, deviceCode, "clarity_sd");
        return (iRev == 1);
    }
}
