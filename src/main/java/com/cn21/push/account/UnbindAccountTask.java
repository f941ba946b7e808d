/*
 * Unbinds an account in the background. unbindInBackground calls unbindAccount, and the result
 * goes to the optional callback on the UI thread. unbindAccount reads a PreferenceCache entry
 * keyed by the push token and calls the server only when that entry has four fields and its flag
 * is not "fail". It clears the entry when the server answers 0 or 15014. When there is nothing to
 * unbind, it answers success locally. Exceptions become JSON with errorCode "-1".
 */
package com.cn21.push.account;

import android.content.Context;
import android.os.AsyncTask;

import com.cn21.push.net.NetAccessor;
import com.cn21.push.util.DeviceInfo2;
import com.cn21.push.util.PushLogger;
import com.cn21.push.util.ResultCodeMessages;
import com.cn21.push.cache.PreferenceCache;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindAccountTask extends AsyncTask<Void, Integer, String> {

    /**
     * Built from BindAccountTask's class name, so unbind logs appear under the bind task's tag.
     */
    private final String TAG = BindAccountTask.class.getName();

    private Context context;

    private long appId;

    private String token;

    private long pushId;

    private String accountName;

    private ResultCallback callback;


    @Override
    protected String doInBackground(Void... params) {
        return unbindInBackground(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onUnbindResult(result);
    }

    public UnbindAccountTask(Context context, long appId, String token, long pushId, String accountName, ResultCallback callback){
        this.context = context;
        this.appId = appId;
        this.token = token;
        this.pushId = pushId;
        this.accountName = accountName;
        this.callback = callback;
    }

    protected String unbindInBackground(Void... params){
        return unbindAccount(context, appId, token, pushId, accountName);
    }

    protected void onUnbindResult(String result){
        super.onPostExecute(result);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public String unbindAccount(Context context, long appId, String token, long pushId, String accountName){
        if(!isSdkReady(context)) {
            String detailJson = null;
            String errorMsg = ResultCodeMessages.getMessage(51200001);
            detailJson = "{\"errorCode\":\"51200001\",\"errorMsg\":\"" + errorMsg + "\"}";
            PushLogger.logError(TAG, "subscribePub() " + errorMsg);
            return detailJson;
        }
        String unbindResult = null;
        try{
            String bindCache = getBindCache(context, token);
            // Stays false when there is no entry, the entry is malformed or its flag is "fail".
            // The canned success below is then returned without a request.
            boolean isSubed = false;
            if(bindCache != null){ //订阅过
                String[] arr = bindCache.split(",");
                if(arr.length==4) {
                    String flagInCache = arr[0];
                    isSubed = !"fail".equals(flagInCache);
                }
            }
            JSONObject jsonObj;
            if(isSubed){
                unbindResult = NetAccessor.unbindAccountInfo2(context, appId, null, -1, token, pushId, accountName);
                PushLogger.logDebug(TAG, "unbindAccountInfo() result: " + unbindResult);
                jsonObj = new JSONObject(unbindResult);
                int errorCode = jsonObj.optInt("errorCode");
                // 错误码15014同样清除绑定缓存
                if(errorCode == 0 || errorCode == 15014) {
                    clearBindCache(context, token);
                }
            } else {
                // Local response with code 0, reporting that nothing was bound.
                jsonObj = new JSONObject("{\"errorCode\":0,\"errorMsg\":\"取消订阅成功。尚未绑定，不需要解绑。\"}");
            }
            return jsonObj.toString();
        }catch (JSONException e) {
            PushLogger.logError(TAG, "unbindAccountInfo() 处理json时发生错误，源字符串: " + unbindResult);
            PushLogger.logException(TAG, "unbindAccountInfo", e);
            return "{\"errorCode\":\"-1\",\"errorMsg\":\"解析json错误\"}";
        }catch (Exception e){
            PushLogger.logError(TAG, "unbindAccountInfo() 解绑时发生错误，源字符串: " + unbindResult);
            PushLogger.logException(TAG, "unbindAccountInfo", e);
            return "{\"errorCode\":\"-1\",\"errorMsg\":\"解绑错误\"}";
        }
    }

    /**
     * Example: token "abc" gives the key "bindAccountInfoKey:abc". Returns null when nothing is
     * stored.
     */
    public String getBindCache(Context context, String pushToken){
        String key = "bindAccountInfoKey:" + pushToken;
        String ret = PreferenceCache.getInstance().getString(context, key, null);
        PushLogger.logDebug(TAG, "getBindAccountInfoCache() key: " + key + ", value: " + ret);
        return ret;
    }

    /**
     * Writes null under the key built the same way as in getBindCache, so both methods must keep
     * the same prefix.
     */
    public void clearBindCache(Context context, String pushToken){
        String key = "bindAccountInfoKey:" + pushToken;
        PreferenceCache.getInstance().putString(context, key, null);
        PushLogger.logDebug(TAG, "clearBindAccountInfoCache() key: " + key);
    }

    /**
     * Applies the same readiness rule as BindAccountTask: a context, a nonzero app id and an app
     * secret.
     */
    private boolean isSdkReady(Context context){
        if (null != context
                && 0 !=DeviceInfo2.getAppId(context)
                && null != DeviceInfo2.getAppSecret(context)) {
            return true;
        }
        return false;
    }


    public interface ResultCallback {
        void onResult(String result);
    }
}
