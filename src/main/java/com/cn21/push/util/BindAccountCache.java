/*
 * Caches one bind-account record per user id in PreferenceCache with a 24-hour lifetime.
 * saveBindAccountInfo writes a save-time stamp under its own key and then the record.
 * getBindAccountInfo reads the stamp first and returns the record only while the stamp is no older
 * than a day, so an expired entry is hidden rather than removed.
 */
package com.cn21.push.util;

import android.content.Context;

import com.cn21.push.cache.PreferenceCache;

public class BindAccountCache {

    private static final String PREFIX_LAST_MODIFIED = "LAST_MODIFIED-";
    private static final String KEY_PREFIX = "bindAccountInfoKey:";
    private static final String TAG = "BindAccountInfoCacheUtil";

    private static final String LAST_MODIFIED_FLAG = "KEY_BINDACCOUNT_STATE";
    public static void saveBindAccountInfo(final Context context, final String userId, final String mobile,
        final String accountCountry, final String updateTime, final String limitTime){
        String key = KEY_PREFIX + userId;
        String value = "";
        // Fields are joined as updateTime,accountCountry,mobile,limitTime with no escaping, so a
        // comma inside a field cannot be told from a separator. A null field becomes the text
        // "null".
        StringBuilder sb = new StringBuilder();
        sb.append(updateTime).append(",");
        sb.append(accountCountry).append(",");
        sb.append(mobile).append(",");
        sb.append(limitTime);
        value = sb.toString();

        String lastModifiedKey = buildLastModifiedKey(LAST_MODIFIED_FLAG + userId);
        
         PreferenceCache.getInstance().putString(context, lastModifiedKey, String.valueOf(System.currentTimeMillis()));
        
        PreferenceCache.getInstance().putString(context, key, value);

        PushLogger.logDebug(TAG, "cacheBindAccountInfo() key: " + key + ", value: " + value);
    }
    
    public static String getBindAccountInfo(Context context, final String userId){
    
        String lastModifiedKey = buildLastModifiedKey(LAST_MODIFIED_FLAG + userId);
        
        long lastModifiedTime = -1;
        
        try{
            // A missing or unparsable stamp leaves -1, which makes the method return null.
            lastModifiedTime = Long.valueOf( PreferenceCache.getInstance().getString(context, lastModifiedKey, "-1"));
        }catch(Exception ex){
            PushLogger.logException(TAG, "getBindAccountInfoCache", ex);
        }
        
        long nowTime = System.currentTimeMillis();
        
        // The window is 86,400,000 ms. A stamp from the future gives a negative difference and
        // also passes.
        if(lastModifiedTime != -1 && nowTime - lastModifiedTime <= 1000 * 60 * 60 * 24){
    
            String key = KEY_PREFIX + userId;
            
            String value = PreferenceCache.getInstance().getString(context, key, null);
            PushLogger.logDebug(TAG, "getBindAccountInfoCache() key: " + key + ", value: " + value);
            return value;
        
        }else{
            return null;
        }
    }
    
    private static String buildLastModifiedKey(String key){
        return PREFIX_LAST_MODIFIED + key;
    }
}
