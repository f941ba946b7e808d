/*
 * Runs an account-binding request off the UI thread. doInBackground calls bindInBackground, which
 * calls bindAccount with the values given to the constructor, and onPostExecute passes the
 * returned JSON string to the optional callback on the UI thread. bindAccount first checks that
 * the SDK has an app id and secret. It then reads a per-account cache entry of four
 * comma-separated fields (flag, timestamp, token, pushId) to answer without a network call after a
 * recent failure or a matching earlier success. After a network call it rewrites that entry
 * according to the result code.
 */
package com.cn21.push.account;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cn21.push.net.NetAccessor;
import com.cn21.push.util.BindAccountCache;
import com.cn21.push.util.DeviceInfo2;
import com.cn21.push.util.PushLogger;
import com.cn21.push.util.ResultCodeMessages;

import org.json.JSONObject;

public class BindAccountTask extends AsyncTask<Void, Integer, String>{
    private final String TAG = BindAccountTask.class.getName();
    
    private Context context;
    
    private long appId;
    
    private String pushToken;
    
    private long pushId;
    
    private String accountName;
    
    private long timestamp;
    
    private String deviceToken;
    
    private BindCallback callback;
    
    @Override
    protected String doInBackground(Void... params) {
        return bindInBackground(params);
    }
    
    @Override
    protected void onPostExecute(String result) {
        onBindResult(result);
    }
    
    /**
     * Leaves every field unset, so a task built this way passes a null context, and bindAccount
     * returns the 51200001 not-ready error.
     */
    public BindAccountTask() {
    }
    
    public BindAccountTask(Context context, long appId, String pushToken, long pushId, String accountName, long timestamp, String deviceToken, BindCallback callback) {
        this.context = context;
        this.appId = appId;
        this.pushToken = pushToken;
        this.pushId = pushId;
        this.accountName = accountName;
        this.timestamp = timestamp;
        this.deviceToken = deviceToken;
        this.callback = callback;
    }
    
    protected String bindInBackground(Void... params){
        return bindAccount(context, appId, pushToken, pushId, accountName, timestamp, deviceToken);
    }
    
    /**
     * super.onPostExecute is AsyncTask's default and does nothing. The callback is optional and
     * may receive null when bindAccount caught an exception.
     */
    protected void onBindResult(String result){
        super.onPostExecute(result);
        if(callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * originDeviceToken is both compared with the cached token and sent to the server, while
     * deviceToken is only sent. Returns a JSON string, or null if anything in the try block
     * throws.
     */
    public String bindAccount(Context context, long appId, String originDeviceToken, long pushId, String accountName, long timestamp, String deviceToken) {
        if(!isSdkReady(context)) {
            String detailJson = null;
            String errorMsg = ResultCodeMessages.getMessage(51200001);
            // Here the error code is a quoted JSON string, while the cache-hit paths below store
            // it as a number.
            detailJson = "{\"errorCode\":\"51200001\",\"errorMsg\":\"" + errorMsg + "\"}";
            PushLogger.logError(TAG, "subscribePub() " + errorMsg);
            return detailJson;
        } else {
            try{
                // Placeholder response whose code and message are overwritten by each cache-hit
                // branch before it is returned.
                JSONObject retJsonObj = new JSONObject("{\"errorCode\":79700000,\"errorMsg\":\"SDK默认\"}");
                PushLogger.logDebug(TAG, "bindAccountInfo() proceeding...正在绑定账号订阅关系");
                String cached = BindAccountCache.getBindAccountInfo(context, accountName);
                PushLogger.logDebug(TAG, "bindAccountInfo() 检查缓存: " + cached);
                if(cached != null){
                    String[] arr = cached.split(",");
                    // An entry without exactly four fields skips every cache check and goes
                    // straight to the network request.
                    if(arr.length==4){
                        String flagInCache = arr[0];
                        String timestampInCache = arr[1];
                        // Timestamps are compared in milliseconds, and 1800000 ms is 30 minutes.
                        // Example: a "fail" entry at 1000000 and a call at 2000000 differ by
                        // 1000000, so the call returns 79700001 without a request. "dirty" also
                        // counts as not success, so the else-if is reached only for "success"
                        // entries or for "dirty" entries 30 minutes old or older. A non-numeric
                        // cached timestamp throws, and the method returns null.
                        if(!"success".equals(flagInCache) && timestamp - Long.parseLong(timestampInCache) < 1800000L){ //缓存中flag不是success，且两次时间差距小于30分钟
                            String msg = ResultCodeMessages.getMessage(79700001);
                            PushLogger.logDebug(TAG, "bindAccountInfo() " + msg);
                            retJsonObj.put("errorCode", 79700001);
                            retJsonObj.put("errorMsg", msg);
                            return retJsonObj.toString();
                        } else if (!"fail".equals(flagInCache)) { //缓存中的flag是success或dirty，直接比较缓存中pushId与该次操作上传的pushId是否相同
                            String pushTokenInCache = arr[2];
                            String pushIdInCache = arr[3];
                            // A request with pushId -1 against an entry holding a real pushId is
                            // refused locally with 79700004.
                            if(pushId == -1 && !pushIdInCache.equals("-1")) {
                                String errMsg = ResultCodeMessages.getMessage(79700004);
                                PushLogger.logDebug(TAG, "bindAccountInfo() " + errMsg);
                                retJsonObj.put("errorCode", 79700004);
                                retJsonObj.put("errorMsg", errMsg);
                                return retJsonObj.toString();
                            }
                            // With pushId -1, a cached "-1" and the same token, code 0 is returned
                            // without a request. A different token falls through to the network.
                            if (pushId == -1 && pushTokenInCache.equals(originDeviceToken)) {
                                String msg = ResultCodeMessages.getMessage(0);
                                PushLogger.logDebug(TAG, "bindAccountInfo() " + msg);
                                retJsonObj.put("errorCode", 0);
                                retJsonObj.put("errorMsg", msg);
                                return retJsonObj.toString();
                            } else if (pushId != -1 && pushIdInCache.equals(String.valueOf(pushId)) && pushTokenInCache.equals(originDeviceToken)) {
                                String msg = ResultCodeMessages.getMessage(0);
                                PushLogger.logDebug(TAG, "bindAccountInfo() " + msg);
                                retJsonObj.put("errorCode", 0);
                                retJsonObj.put("errorMsg", msg);
                                return retJsonObj.toString();
                            }
                        }
                    }    
                }
                
                PushLogger.logDebug(TAG, "bindAccountInfo() 开始网络请求");
                String resultJson = NetAccessor.bindAccountInfo2(context, appId, originDeviceToken, pushId, accountName, timestamp, deviceToken);
                // Parsed before the emptiness check, so an empty response throws here and the
                // method returns null.
                JSONObject json = new JSONObject(resultJson);
                if(!TextUtils.isEmpty(resultJson)) {
                    int retCode = json.optInt("errorCode");
                    // optInt yields 0 when errorCode is absent, so a response without that field
                    // counts as success.
                    boolean isSuccess = retCode == 0 ? true : false;
                    PushLogger.logDebug(TAG, "bindAccountInfo() 绑定" + (isSuccess ? "成功" : "失败") + ": " + json.toString());
                    if(cached!=null){ //之前订阅过
                        String[] arr = cached.split(",");
                        if(arr.length==4) {
                            String flagInCache = arr[0];
                            // 错误码15013按成功处理
                            if(isSuccess || retCode == 15013) {
                                PushLogger.logDebug(TAG, "bindAccountInfo() 请求成功，更新各项缓存");
                                // On success the whole entry is replaced with this call's token,
                                // timestamp and pushId.
                                BindAccountCache.saveBindAccountInfo(context, accountName, originDeviceToken, String.valueOf(timestamp), "success", String.valueOf(pushId));
                            } else {
                                PushLogger.logDebug(TAG, "bindAccountInfo() 请求失败");
                                // On failure the old token and pushId are kept. A "success" flag
                                // becomes "dirty", and a "fail" or "dirty" flag stays as it is.
                                // Refreshing the timestamp restarts the 30-minute window, so a
                                // retry within that window is refused with 79700001.
                                if("success".equals(flagInCache)){
                                    PushLogger.logDebug(TAG, "bindAccountInfo() 前一次请求成功过，此次失败，将flag置为dirty，更新timestamp，其他项不变");
                                    arr[0] = "dirty";
                                } else {
                                    PushLogger.logDebug(TAG, "bindAccountInfo() 连续请求失败，更新timestamp，其他项不变");
                                }
                                arr[1] = String.valueOf(timestamp);
                                BindAccountCache.saveBindAccountInfo(context, accountName, arr[2], arr[1], arr[0], arr[3]);
                            }
                        } else {
                            PushLogger.logDebug(TAG, "bindAccountInfo() 缓存格式错误，直接替换");
                            // In this branch code 0 and code 15013 both count as success.
                            BindAccountCache.saveBindAccountInfo(context, accountName, originDeviceToken, String.valueOf(timestamp), (isSuccess || retCode == 15013) ? "success" : "fail", String.valueOf(pushId));
                        }
                    } else { //第一次订阅
                        PushLogger.logDebug(TAG, "bindAccountInfo() 不存在缓存，直接保存");
                        // A failed first bind is saved as "fail", so retries within 30 minutes are
                        // also refused locally.
                        BindAccountCache.saveBindAccountInfo(context, accountName, originDeviceToken, String.valueOf(timestamp), (isSuccess || retCode == 15013) ? "success" : "fail", String.valueOf(pushId));
                    }
                }
                // Returns the server's JSON, not retJsonObj.
                return json.toString();
            } catch (Exception e) {
                PushLogger.logDebug(TAG, "bindAccountInfo() 处理异常" + e);
                e.printStackTrace();
                return null;
            }
        }
    }
    
    /**
     * Ready only with a non-null context, a nonzero app id and a non-null app secret.
     */
    private boolean isSdkReady(Context context) {
        if (null != context
                && 0 != DeviceInfo2.getAppId(context)
                && null != DeviceInfo2.getAppSecret(context)) {
            return true;
        }
        return false;
    }
    
    /**
     * Called on the UI thread with the JSON result, or with null.
     */
    public interface BindCallback{
        void onResult(String result);
    }
}
