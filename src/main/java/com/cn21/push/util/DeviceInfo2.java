/*
 * Collects device facts and persists push-client settings. The OS checks read Build fields or, for
 * EMUI, a system property through reflection. The settings methods are get/save pairs over
 * PreferenceHelper, split between two files: the default preference file holds the app id, secret,
 * package name, token and push type, and the multi-process file holds the registered flag, device
 * ids and fallback UUID. The app secret and device ids pass through CipherUtil before storage and
 * after reading, each with a fixed key. Any cipher failure is logged and becomes null on read or a
 * skipped write.
 */
package com.cn21.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceInfo2{
    
    private static final String TAG = "c";
    
    /**
     * Calls the static SystemProperties.get(String) by reflection. Any non-empty value counts as
     * EMUI, and every failure, including the class being absent, yields false.
     */
    public static boolean isEmui() {
        
        String mClassName = "android.os.SystemProperties";
        String mParamValue = "ro.build.version.emui";
        
        
        
        String result = "";
        try {
            Class<?> cls = Class.forName(mClassName);
            Class<?>[] mParamTypes = new Class[1];
            mParamTypes[0] = String.class;
            Method mMethod = cls.getDeclaredMethod("get", mParamTypes);
            // Passing the Class object as the receiver works because invoke ignores the receiver
            // for a static method.
            Object mReceiver = cls;
            Object[] mParams = new Object[1];
            mParams[0] = mParamValue;
            
            result = (String) mMethod.invoke(mReceiver, mParams);
            
            PushLogger.logDebug(TAG, "get EMUI version is:" + result);
            
            if (!TextUtils.isEmpty(result)) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            PushLogger.logError(TAG, " getEmuiVersion wrong, ClassNotFoundException");
        } catch (LinkageError e) {
            PushLogger.logError(TAG, " getEmuiVersion wrong, LinkageError");
        } catch (NoSuchMethodException e) {
            PushLogger.logError(TAG, " getEmuiVersion wrong, NoSuchMethodException");
        } catch (NullPointerException e) {
            PushLogger.logError(TAG, " getEmuiVersion wrong, NullPointerException");
        } catch (Exception e) {
            PushLogger.logError(TAG, " getEmuiVersion wrong");
        }
        
        
        return false;
    }
    
    
    /**
     * True only for API level 26 and above; a null release string also gives false.
     */
    public static boolean isOreoOrLater() {
        if (Build.VERSION.RELEASE == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }
        return true;
    }
    
    /**
     * Same check, with API level 21 as the floor.
     */
    public static boolean isLollipopOrLater() {
        if (Build.VERSION.RELEASE == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        return true;
    }
    
    
    
    /**
     * Stored in the multi-process file, unlike the app id and token below.
     */
    public static void setRegistered(Context context, boolean state) {
        PreferenceHelper ph = new PreferenceHelper(context, "cn21_push_prefernce_multi_process");
        ph.setBoolean("21cn_is_Registed", state);
    }
    
    public static boolean isRegistered(Context context) {
        PreferenceHelper ph = new PreferenceHelper(context, "cn21_push_prefernce_multi_process");
        // Defaults to true when the flag was never written.
        return ph.getBoolean("21cn_is_Registed", true);
    }
    
    public static long getAppId(Context context) {
        PreferenceHelper ph = new PreferenceHelper(context);
        // Returns 0 when nothing was saved.
        return ph.getLong("21cn_appId", 0);
    }
    
    public static void saveAppId(final Context context, final long appId) {
        PushLogger.logDebug("test", "saveAppId ----->");
        PreferenceHelper ph = new PreferenceHelper(context);
        ph.setLong("21cn_appId", appId);
    }
    
    public static String getAppSecret(final Context context) {
        PreferenceHelper ph = new PreferenceHelper(context);
        String appSecretCode = ph.getString("21cn_appSecret", null);
        // Returns null when nothing is stored, when the stored text is empty, or when decryption
        // throws.
        if (!TextUtils.isEmpty(appSecretCode)) {
            // 解密处理应用密钥
            String key = "<APP_SECRET_KEY>";
            try {
                // Uses the same fixed key that saveAppSecret encrypts with, so changing one
                // requires changing both.
                return CipherUtil.decrypt(appSecretCode, key);
            } catch (Exception e) {
                PushLogger.logException(TAG, "getAppSecret", e);
            }
        }
        return null;
    }
    
    public static void saveAppSecret(final Context context, final String appSecret) {
        PreferenceHelper ph = new PreferenceHelper(context);
        // A null secret clears the entry without going through CipherUtil.
        if (appSecret == null) {
            ph.setString("21cn_appSecret", null);
            return;
        }
        try {
            // 加密处理应用密钥
            String key = "<APP_SECRET_KEY>";
            // If encryption throws, the previously stored value is kept unchanged.
            String encrypt = CipherUtil.encrypt(appSecret, key);
            
            ph.setString("21cn_appSecret", encrypt);
        } catch (Exception e) {
            PushLogger.logException(TAG, "saveAppSecret", e);
        }
    }
    
    public static void savePackageName(final Context context, final String packageName) {
        PushLogger.logDebug("test", "savePackageName ----->");
        PreferenceHelper ph = new PreferenceHelper(context);
        // Stored as given. A null package name removes the key, because SharedPreferences treats
        // putting a null string as a removal.
        ph.setString("21cn_push_packagename", packageName);
    }
    
    public static String getPackageName(final Context context) {
        PreferenceHelper ph = new PreferenceHelper(context);
        // Returns an empty string, not null, when unset; getToken does the same.
        return ph.getString("21cn_push_packagename", "");
    }
    
    public static void saveToken(final Context context, final String token) {
        PushLogger.logDebug("test", "saveToken ----->");
        PreferenceHelper ph = new PreferenceHelper(context);
        ph.setString("21cn_push_token", token);
    }
    
    public static String getToken(final Context context) {
        PreferenceHelper ph = new PreferenceHelper(context);
        PushLogger.logDebug("ClientUtil", "getToken:" + ph.getString("21cn_push_token", ""));
        return ph.getString("21cn_push_token", "");
    }
    
    public static void savePushType(final Context context, final int pushType) {
        PushLogger.logDebug("test", "saveToken ----->");
        PreferenceHelper ph = new PreferenceHelper(context);
        ph.setInt("21cn_push_pushType", pushType);
    }
    
    public static int getPushType(final Context context) {
        PreferenceHelper ph = new PreferenceHelper(context);
        // Push type defaults to 0 when it was never saved.
        return ph.getInt("21cn_push_pushType", 0);
    }
    
    
    
    /**
     * Device ids are stored per app key under this prefix plus the key, so each app key keeps its
     * own entry.
     */
    private static final String DEVICE_ID_PREFIX = "push_deviceid_";
    // 获取设备标识
    public static String getDeviceId2(Context context, String appKey) {
        // Reads the key saveDeviceId2 writes for this app key. Returns null when nothing is stored
        // or decryption throws.
        String key = DEVICE_ID_PREFIX + appKey;
        PushLogger.logDebug(TAG, "getDeviceId > shared_key ----->"+key);
        
        String token = null;
        
        String tokenCode = new PreferenceHelper(context, "cn21_push_prefernce_multi_process").getString(key, null);
        
        if(!TextUtils.isEmpty(tokenCode))
        {
            try {
                // 解密处理设备编号
                token = CipherUtil.decrypt(tokenCode, "<DEVICE_ID_KEY>");
                PushLogger.logDebug("test", "getDeviceId() ----->shared_key : " + key + " , deviceId : 保密");
            } catch (Exception e) {
                PushLogger.logException(TAG, "getDeviceId", e);
            }
        }
        
        return token;
    }
    
    // 保存设备标识
    public synchronized static void saveDeviceId2(final Context context, final String appKey, final String deviceId) {
            
        // The static synchronized lock serialises saves within this process only.
        String key = DEVICE_ID_PREFIX + appKey ;
        PushLogger.logDebug(TAG, "saveDeviceId() ----> shared_key :" + key + " , deviceId : 保密");
        PreferenceHelper ph = new PreferenceHelper(context, "cn21_push_prefernce_multi_process");
        
        String value = null;
        
        // A null id clears the key; an encryption failure below leaves the old value in place.
        if(deviceId == null)
        {
            ph.setString(key, null);
            return;
        }
        try {
            // 加密处理设备编号
            value = CipherUtil.encrypt(deviceId, "<DEVICE_ID_KEY>");
            PushLogger.logDebug(TAG, "encryptDeviceId ----->"+value);
            ph.setString(key, value);
        } catch (Exception e) {
            PushLogger.logException(TAG, "saveDeviceId", e);
        }
    }
    
    public static String getNetworkType(Context context) {
        // 通过网络状态获取网络类型
        String networkType = "UNKNOWN";
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // If there is no active network, or it is neither connected nor connecting, the result
        // stays UNKNOWN.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    // Mobile subtypes are matched as raw integers; any value not listed here, such
                    // as 16 or 20, falls to UNKNOWN.
                    switch (networkInfo.getSubtype()) {
                        case 13:
                            // Subtype 13 is the only value mapped to 4G.
                            networkType = "4G";
                            break;
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            networkType = "2G";
                            break;
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            networkType = "3G";
                            break;
                        default:
                            networkType = "UNKNOWN";
                            break;
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    // Wi-Fi is reported in lower case, unlike the mobile labels.
                    networkType = "wifi";
                    break;
                default:
                    networkType = "UNKNOWN";
                    break;
            }
        }
        return networkType;
    }
    
    public static String getDeviceModel(){
        return android.os.Build.MODEL;
    }
    
    public static String getOsVersion(){
        // Prefixes the release string with no separator, so "8.1.0" becomes "android8.1.0".
        return "android" + android.os.Build.VERSION.RELEASE;
    }
    
    /**
     * Returns a fixed SDK version; the context argument is not read.
     */
    public static float getSdkVersion(Context context){
        
        return 3.82F;
    }
    public static String getAppVersionName(final Context context){
        PackageManager packageManager = context.getPackageManager();   
        String versionName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // versionName may itself be null if the manifest sets none; a lookup failure leaves
            // the empty string.
            versionName = packageInfo.versionName;  
        } catch (PackageManager.NameNotFoundException e) {
            PushLogger.logException(TAG, "getVersionName", e);
        } 
        return versionName;
    }

    /**
     * Derives a per-device id. A usable ANDROID_ID is hashed into a name-based UUID, so the same
     * ID always maps to the same UUID.
     */
    public static String getSn(Context context)
    {
        String sn = null;
        try
        {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ID or this one specific value is not used; such devices fall back to a random
            // UUID.
            if((androidId != null) && !("9774d56d682e549c".equals(androidId)))
            {
                // The ID text is encoded as UTF-8 before hashing, so the result does not depend on
                // the platform charset.
                sn = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
            }
            else
            {
                PreferenceHelper ph = new PreferenceHelper(context, "cn21_push_prefernce_multi_process");
                sn = ph.getString("randomUUID", null);
                // The random UUID is generated once and saved, so later calls return the same
                // value until the preference is cleared.
                if(sn == null){
                    sn = UUID.randomUUID().toString();  
                    ph.setString("randomUUID", sn);
                }
            }
        }
        catch(Exception e)
        {
            // Any exception, including an unsupported charset name, gives null.
            PushLogger.logException(TAG, "getSN", e);
            sn = null;
        }
        return sn;

    }

    
}
