/*
 * Builds signed POST requests to the push server for device registration, server lookup,
 * subscription, account binding, public-account lookup and read receipts, and keeps the
 * registration response in shared preferences. Every request follows one path: a parameter map is
 * logged, turned into a payload by RequestSigner.signParams with the app secret, and sent through
 * ApiClient.post as appId, the URL-encoded payload and an md5Sign signature of the raw payload.
 * register3 and getMqttInfo2 parse the reply with RegisterJsonParser and, on errorCode 0, store it
 * through saveRegisterInfo. getRegisterInfo and getAppSecretOfRegisterInfo read those stored
 * values back, and getDeviceIdFromNetwork2 falls back to register3 when no device id is cached.
 */
package com.cn21.push.net;

import android.content.Context;
import android.text.TextUtils;

import com.cn21.push.model.PushInfo;
import com.cn21.push.util.CipherUtil;
import com.cn21.push.util.DeviceInfo2;
import com.cn21.push.util.PreferenceHelper;
import com.cn21.push.util.PushFlags;
import com.cn21.push.util.PushLogger;
import com.cn21.push.util.RequestSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetAccessor {

    /**
     * Tag passed to every PushLogger call in this class.
     */
    private static final String logTag = "d";

    /**
     * Writes the parameters to the debug log as key=value& pairs, leaving out appSecret and
     * deviceId. The order follows HashMap iteration, and the text ends with a trailing "&".
     */
    private static void logParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            if ("appSecret".equals(key) || "deviceId".equals(key)) {
                continue;
            }
            sb.append(key + "=" + params.get(key));
            sb.append("&");
        }
        PushLogger.logDebug(logTag, sb.toString());
    }

    /**
     * Static synchronized, so it holds the class lock and two registrations cannot run at once;
     * getDeviceIdFromNetwork2 takes the same lock and can call it again without blocking. Returns
     * null when the request throws or the reply is empty, and otherwise the parsed info even when
     * its errorCode is non-zero, so callers must check errorCode.
     */
    public synchronized static PushInfo register3(Context context, long appId, String appSecret) {
        PushLogger.logInfo(logTag, "NetAccessor register(), appId: " + appId);

        PushInfo appInfo = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("appId", appId + "");
            // imsi and imei are always sent as empty strings.
            params.put("imsi", "");
            params.put("imei", "");
            params.put("model", DeviceInfo2.getDeviceModel());
            params.put("sn", DeviceInfo2.getSn(context));
            params.put("os", DeviceInfo2.getOsVersion());
            params.put("appVersion", DeviceInfo2.getAppVersionName(context));
            params.put("net", DeviceInfo2.getNetworkType(context));
            params.put("timestamp", System.currentTimeMillis() + "");
            // An empty stored token is replaced by PushFlags.currentTag, and a push type of 0 by
            // PushFlags.currentCode. The same fallback is used by every request that sends token
            // and type.
            params.put("token", TextUtils.isEmpty(DeviceInfo2.getToken(context)) ? PushFlags.currentTag : DeviceInfo2.getToken(context));
            params.put("type", DeviceInfo2.getPushType(context) == 0 ? PushFlags.currentCode + "" : DeviceInfo2.getPushType(context) + "");

            logParams(params);

            Map<String, String> query = new HashMap<String, String>();
            query.put("appId", appId + "");
            // The signature is computed over the raw payload p, while p itself travels
            // URL-encoded; both query values come from the same p, so it must not change between
            // these lines.
            String p = RequestSigner.signParams(params, appSecret);
            query.put("p", URLEncoder.encode(p, "UTF-8"));
            query.put("sign", RequestSigner.md5Sign(p, appSecret));

            String url = ApiClient.getBaseUrl() + "register.do";
            String jsonString = ApiClient.post(url, query);
            PushLogger.logInfo(logTag, "NetAccessor register(), jsonString: " + jsonString);
            if (!TextUtils.isEmpty(jsonString)) {
                appInfo = RegisterJsonParser.parseRegister(jsonString);
                // Nothing is persisted unless the reply parses and errorCode is 0; a failed
                // registration leaves the earlier stored state untouched.
                if (null != appInfo && appInfo.errorCode == 0) {
                    // keep the device id handed out by the server
                    if (!TextUtils.isEmpty(appInfo.deviceId)) {
                        DeviceInfo2.saveDeviceId2(context, "", appInfo.deviceId);
                    }
                    saveRegisterInfo(context, jsonString, appSecret);
                }
            }
        } catch (Exception e) {
            PushLogger.logException(logTag, "register", e);
        }

        return appInfo;
    }

    /**
     * Fetches the server info for an already registered device. Unlike register3, a reply that
     * fails to parse or has a non-zero errorCode makes the stored registration time older, while
     * an empty reply or an exception changes nothing.
     */
    public static PushInfo getMqttInfo2(Context context, long appId, String deviceId, String appSecret, Set<String> pubs) {
        String pubIds = "";
        if (null != pubs && pubs.size() > 0) {
            StringBuilder pubIdsBuilder = new StringBuilder();
            for (String pubId : pubs) {
                pubIdsBuilder.append(pubId);
                pubIdsBuilder.append(",");
            }
            pubIds = pubIdsBuilder.toString();
            // Drops the trailing comma, so {"7","9"} becomes "7,9" in the set's iteration order;
            // null or empty pubs leave pubId as "".
            pubIds = pubIds.substring(0, pubIds.length() - 1);
        }
        PushLogger.logInfo(logTag, "NetAccessor getMqttInfo(), appId : " + appId + ",  pubIdStr : " + pubIds);

        PushInfo appInfo = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("sdkVersion", String.valueOf(DeviceInfo2.getSdkVersion(context)));
            params.put("appId", appId + "");
            params.put("pubId", pubIds);
            params.put("deviceId", deviceId);
            params.put("net", DeviceInfo2.getNetworkType(context));

            logParams(params);

            Map<String, String> query = new HashMap<String, String>();
            query.put("appId", appId + "");
            String p = RequestSigner.signParams(params, appSecret);
            query.put("p", URLEncoder.encode(p, "UTF-8"));
            query.put("sign", RequestSigner.md5Sign(p, appSecret));

            String url = ApiClient.getBaseUrl() + "getServer.do";
            String jsonString = ApiClient.post(url, query);

            if (!TextUtils.isEmpty(jsonString)) {
                appInfo = RegisterJsonParser.parseRegister(jsonString);
                if (null != appInfo && appInfo.errorCode == 0) {
                    saveRegisterInfo(context, jsonString, appSecret);
                } else {
                    // Failure handling: the cached JSON is kept, but its timestamp is moved back
                    // through expireRegisterInfo.
                    expireRegisterInfo(context);
                }
            }
        } catch (Exception e) {
            PushLogger.logException(logTag, "getMqttInfo", e);
        }
        return appInfo;
    }

    /**
     * Returns the raw server reply, or "" when building or sending the request throws.
     */
    public static String subscribePub2(Context context, long appId, String deviceId, long pubId, List<String> subTags, String appSecret) {
        PushLogger.logInfo(logTag, "NetAccessor subscribePub(), appId : " + appId + " , pubId : " + pubId);

        String result = "";
        String tagsStr = "";
        if (null != subTags && subTags.size() > 0) {
            for (String tag : subTags) {
                tagsStr += tag + ",";
            }
            // Joins the tags with commas, for example ["a","b"] gives "a,b,", cut to "a,b".
            tagsStr = tagsStr.substring(0, tagsStr.length() - 1);
        }

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("sdkVersion", String.valueOf(DeviceInfo2.getSdkVersion(context)));
            params.put("appId", appId + "");
            params.put("deviceId", deviceId);
            params.put("pubId", pubId + "");
            // The tags parameter is omitted entirely when there are no tags.
            if (tagsStr.length() > 0) {
                params.put("tags", tagsStr);
            }
            params.put("timestamp", System.currentTimeMillis() + "");
            params.put("token", TextUtils.isEmpty(DeviceInfo2.getToken(context)) ? PushFlags.currentTag : DeviceInfo2.getToken(context));
            params.put("type", DeviceInfo2.getPushType(context) == 0 ? PushFlags.currentCode + "" : DeviceInfo2.getPushType(context) + "");

            logParams(params);

            Map<String, String> query = new HashMap<String, String>();
            query.put("appId", appId + "");
            String p = RequestSigner.signParams(params, appSecret);
            query.put("p", URLEncoder.encode(p, "UTF-8"));
            query.put("sign", RequestSigner.md5Sign(p, appSecret));

            String url = ApiClient.getBaseUrl() + "subscribe.do";
            result = ApiClient.post(url, query);

        } catch (Exception e) {
            PushLogger.logException(logTag, "subscribePub", e);
        }

        return result;

    }

    /**
     * Returns the raw reply, or null on any exception. option is sent unchanged as the event
     * parameter.
     */
    public static String unSubscribePub2(Context context, long appId, String deviceId, long pubId, int option, List<String> cancelTags, String appSecret) {
        PushLogger.logInfo(logTag, "NetAccessor unSubscribePub()  , appId : " + appId + " , pubId : " + pubId);

        String result = null;
        String tagsStr = "";
        if (null != cancelTags && cancelTags.size() > 0) {
            for (String tag : cancelTags) {
                tagsStr += tag + ",";
            }
            tagsStr = tagsStr.substring(0, tagsStr.length() - 1);
        }

        try {

            Map<String, String> params = new HashMap<String, String>();
            params.put("appId", appId + "");
            params.put("deviceId", deviceId);
            params.put("pubId", pubId + "");
            params.put("event", option + "");
            // Unlike subscribePub2, tags is always sent here, as "" when cancelTags is null or
            // empty.
            params.put("tags", tagsStr);
            params.put("timestamp", System.currentTimeMillis() + "");
            params.put("token", TextUtils.isEmpty(DeviceInfo2.getToken(context)) ? PushFlags.currentTag : DeviceInfo2.getToken(context));
            params.put("type", DeviceInfo2.getPushType(context) == 0 ? PushFlags.currentCode + "" : DeviceInfo2.getPushType(context) + "");

            logParams(params);

            Map<String, String> query = new HashMap<String, String>();
            query.put("appId", appId + "");
            String p = RequestSigner.signParams(params, appSecret);
            query.put("p", URLEncoder.encode(p, "UTF-8"));
            query.put("sign", RequestSigner.md5Sign(p, appSecret));

            String url = ApiClient.getBaseUrl() + "unSubscribe.do";
            result = ApiClient.post(url, query);

        } catch (Exception e) {
            PushLogger.logException(logTag, "unSubscribePub", e);
        }

        return result;
    }

    /**
     * Returns null at once when context, mobile, openId or appSecret is null. This method neither
     * calls logParams nor adds a deviceId, and the timestamp comes from the caller rather than the
     * clock.
     */
    public static String bindAccountInfo2(Context context, long appId, String mobile, long userId, String openId, long timestamp, String appSecret) {
        PushLogger.logDebug(logTag, "NetAccessor bindAccountInfo(), appId: " + appId + ", mobile: " + mobile + ", userId: " + userId + ", openId: " + openId
                + ", timestamp: " + timestamp);

        boolean isParamsOk = (context != null && mobile != null && openId != null && appSecret != null);
        if (!isParamsOk) {
            PushLogger.logDebug(logTag, "NetAccessor bindAccountInfo() illegal params !!");
            return null;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // -1 marks a missing userId, and the parameter is then left out.
        if (userId != -1) {
            params.put("userId", String.valueOf(userId));
        }
        params.put("openId", openId);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("appId", String.valueOf(appId));
        params.put("token", TextUtils.isEmpty(DeviceInfo2.getToken(context)) ? PushFlags.currentTag : DeviceInfo2.getToken(context));
        params.put("type", DeviceInfo2.getPushType(context) == 0 ? PushFlags.currentCode + "" : DeviceInfo2.getPushType(context) + "");
        // Signing happens outside the try block, and only UnsupportedEncodingException is caught
        // below, so unchecked exceptions from the signer or ApiClient.post reach the caller.
        String jsonEncrypt = RequestSigner.signParams(params, appSecret);
        String sign = RequestSigner.md5Sign(jsonEncrypt, appSecret);

        Map<String, String> query = new HashMap<String, String>();
        query.put("appId", String.valueOf(appId));
        String result = null;
        try {
            query.put("p", URLEncoder.encode(jsonEncrypt, "UTF-8"));
            query.put("sign", sign);
            PushLogger.logDebug(logTag, "NetAccessor bindAccountInfo(), appId: " + appId + ", mobile: " + mobile + ", userId: " + userId + ", openId: "
                    + openId + ", timestamp: " + timestamp + ", sign:" + sign + " ,token:"
                    + DeviceInfo2.getToken(context) + ",type:" + DeviceInfo2.getPushType(context) + "" + ", p:" + URLEncoder.encode(jsonEncrypt, "UTF-8"));
            String url = ApiClient.getBaseUrl() + "bind/accountInfo.do";
            result = ApiClient.post(url, query);
        } catch (UnsupportedEncodingException e) {
            PushLogger.logException(logTag, "bindAccountInfo", e);
        }

        return result;
    }

    /**
     * Same request shape as bindAccountInfo2, but only context, openId and appSecret are required.
     * A null mobile is left out instead of rejecting the call.
     */
    public static String unbindAccountInfo2(Context context, long appId, String mobile, long userId, String openId, long timestamp, String appSecret) {
        PushLogger.logDebug(logTag, "NetAccessor unbindAccountInfo(), appId: " + appId + ", mobile: " + mobile + ", userId: " + userId + ", openId: " + openId
                + ", timestamp: " + timestamp);

        boolean isParamsOk = (context != null && openId != null && appSecret != null);
        if (!isParamsOk) {
            PushLogger.logDebug(logTag, "NetAccessor unbindAccountInfo() illegal params !!");
            return null;
        }

        Map<String, String> params = new HashMap<String, String>();
        if (mobile != null) {
            params.put("mobile", mobile);
        }
        if (userId != -1) {
            params.put("userId", String.valueOf(userId));
        }
        params.put("openId", openId);
        params.put("timestamp", String.valueOf(timestamp));
        params.put("appId", String.valueOf(appId));
        params.put("token", TextUtils.isEmpty(DeviceInfo2.getToken(context)) ? PushFlags.currentTag : DeviceInfo2.getToken(context));
        params.put("type", DeviceInfo2.getPushType(context) == 0 ? PushFlags.currentCode + "" : DeviceInfo2.getPushType(context) + "");
        PushLogger.logDebug(logTag, "ClientUtil.getToken(context):" + DeviceInfo2.getToken(context));

        // Signed only after the optional mobile and userId entries are decided, so the signature
        // covers exactly the parameters sent.
        String jsonEncrypt = RequestSigner.signParams(params, appSecret);
        String sign = RequestSigner.md5Sign(jsonEncrypt, appSecret);

        Map<String, String> query = new HashMap<String, String>();
        query.put("appId", String.valueOf(appId));
        String result = null;
        try {
            query.put("p", URLEncoder.encode(jsonEncrypt, "UTF-8"));
            query.put("sign", sign);
            String url = ApiClient.getBaseUrl() + "unbind/accountInfo.do";
            result = ApiClient.post(url, query);
        } catch (UnsupportedEncodingException e) {
            PushLogger.logException(logTag, "unbindAccountInfo", e);
        }

        return result;
    }

    /**
     * Returns the raw JSON reply without parsing it, or null when the request throws.
     */
    public static String getPubAccount2(Context context, long appId, long pubId, String appSecret) {
        PushLogger.logInfo(logTag, "NetAccessor getPubAccount(), appId: " + appId + ", pubId: " + pubId);
        String jsonString = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("appId", appId + "");
            params.put("pubId", pubId + "");
            params.put("timestamp", System.currentTimeMillis() + "");

            logParams(params);

            Map<String, String> query = new HashMap<String, String>();
            query.put("appId", appId + "");
            String p = RequestSigner.signParams(params, appSecret);
            query.put("p", URLEncoder.encode(p, "UTF-8"));
            query.put("sign", RequestSigner.md5Sign(p, appSecret));

            String url = ApiClient.getBaseUrl() + "getPubAccount.do";
            jsonString = ApiClient.post(url, query);
            PushLogger.logInfo(logTag, "NetAccessor getPubAccount(), jsonString: " + jsonString);
        } catch (Exception e) {
            PushLogger.logException(logTag, "getPubAccount", e);
        }
        return jsonString;
    }

    /**
     * Sends msgId and deviceId with the current time and returns the raw reply, or null on an
     * exception.
     */
    public static String markReadMsg2(Context context, long appId, String msgId, String deviceId, String appSecret) {
        PushLogger.logInfo(logTag, "NetAccessor markReadMsg()  , appId: " + appId + " , msgId : " + msgId);
        String result = null;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("appId", appId + "");
            params.put("deviceId", deviceId);
            params.put("msgId", msgId);
            params.put("timestamp", System.currentTimeMillis() + "");

            logParams(params);

            Map<String, String> query = new HashMap<String, String>();
            query.put("appId", appId + "");
            String p = RequestSigner.signParams(params, appSecret);
            query.put("p", URLEncoder.encode(p, "UTF-8"));
            query.put("sign", RequestSigner.md5Sign(p, appSecret));

            String url = ApiClient.getBaseUrl() + "markReadMsg.do";
            result = ApiClient.post(url, query);

        } catch (Exception e) {
            PushLogger.logException(logTag, "markReadMsg", e);
        }

        return result;

    }

    // back-dates the stored register time so the cached info is treated as older
    private static void expireRegisterInfo(Context context) {
        PreferenceHelper preference = new PreferenceHelper(context, "cn21_push_prefernce_multi_process");
        // Stores now minus 2 hours plus 30 minutes, i.e. now minus 5,400,000 ms, so the saved time
        // reads 90 minutes old while the cached JSON stays.
        preference.setLong("KEY_REGISTER_INFO_TIME", (System.currentTimeMillis() - 2 * 60 * 60 * 1000 + 30 * 60 * 1000));
    }

    /**
     * Zeroes only the stored time; the JSON and app secret entries stay in place.
     */
    public static void clearRegisterInfo(Context context) {
        new PreferenceHelper(context, "cn21_push_prefernce_multi_process").setLong("KEY_REGISTER_INFO_TIME", 0);
    }

    /**
     * Writes the JSON, the current time and the app secret, the JSON and secret each passed
     * through CipherUtil.encrypt under its own key name. An empty or null jsonString writes "", 0
     * and "" instead, which clears all three entries. An exception during encryption is logged,
     * and nothing is written because the three setters come afterwards.
     */
    public static void saveRegisterInfo(Context context, String jsonString, String appSecret) {
        try {
            PreferenceHelper preference = new PreferenceHelper(context, "cn21_push_prefernce_multi_process");
            String encryptedJson = "";
            long time = 0;
            String encryptedAppSecret = "";
            if (!TextUtils.isEmpty(jsonString)) {
                // The key name here must match the one in getRegisterInfo, or the stored JSON
                // cannot be read back.
                encryptedJson = CipherUtil.encrypt(jsonString, "DECRYPT_KEY_REGISTER_INFO_JSON");
                time = System.currentTimeMillis();
                encryptedAppSecret = CipherUtil.encrypt(appSecret, "DECRYPT_KEY_REGISTER_PWD");
            }
            preference.setString("KEY_MQTT_INFO_JSON", encryptedJson);
            preference.setLong("KEY_REGISTER_INFO_TIME", time);
            preference.setString("KEY_REGISTER_PWD_APP_SCRECT", encryptedAppSecret);
        } catch (Exception e) {
            PushLogger.logException(logTag, "saveRegisterInfo", e);
        }
    }

    /**
     * Returns null when nothing is stored, the stored value is empty, or decryption throws.
     */
    public static String getRegisterInfo(Context context) {
        String result = null;
        try {
            PreferenceHelper preference = new PreferenceHelper(context, "cn21_push_prefernce_multi_process");
            String temp = preference.getString("KEY_MQTT_INFO_JSON", "");
            if (!TextUtils.isEmpty(temp)) {
                result = CipherUtil.decrypt(temp, "DECRYPT_KEY_REGISTER_INFO_JSON");
            }
        } catch (Exception e) {
            PushLogger.logException(logTag, "getRegisterInfo", e);
        }
        return result;
    }

    /**
     * The default null is returned when no secret was ever stored. A stored empty string skips
     * decryption and comes back as "".
     */
    public static String getAppSecretOfRegisterInfo(Context context) {
        String result = null;
        try {
            PreferenceHelper preference = new PreferenceHelper(context, "cn21_push_prefernce_multi_process");
            result = preference.getString("KEY_REGISTER_PWD_APP_SCRECT", null);
            if (!TextUtils.isEmpty(result)) {
                result = CipherUtil.decrypt(result, "DECRYPT_KEY_REGISTER_PWD");
            }
        } catch (Exception e) {
            PushLogger.logException(logTag, "getAppSecretOfRegisterInfo", e);
        }
        return result;
    }

    /**
     * Uses the cached device id when there is one and otherwise registers. register3 saves the new
     * id itself, so this method only passes it back. If registration fails, the empty or null
     * cached value is returned.
     */
    public synchronized static String getDeviceIdFromNetwork2(Context context, long appId, String appSecret) {
        String deviceId = DeviceInfo2.getDeviceId2(context, "");
        PushLogger.logInfo(logTag, "NetAccessor getDeviceIdFromNetwork(), appId: " + appId);

        if (TextUtils.isEmpty(deviceId)) {
            PushInfo appInfo = register3(context, appId, appSecret);
            // Registration counts only with errorCode 0 and a non-empty deviceId; any other reply
            // keeps the cached value.
            if (null != appInfo && appInfo.errorCode == 0 && !TextUtils.isEmpty(appInfo.deviceId)) {
                deviceId = appInfo.deviceId;
            }
        }

        return deviceId;
    }
}
