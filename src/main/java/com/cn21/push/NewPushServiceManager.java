/*
 * Wraps a push-messaging backend for an app: it stores app credentials, starts the push service or
 * a Huawei HMS connection, and subscribes, unsubscribes, binds accounts, reads public-account info
 * and marks messages read over the network. Callers first run initPushService, which persists the
 * credentials through register and then calls bindPushService; every later call reloads appId and
 * appSecret through checkParametersIsOk. The public async methods run their synchronous
 * counterparts on a background AsyncTask and hand the JSON string result to a ResponeListener on
 * the UI thread. Subscribe and unsubscribe share a per-pubId openId cache and an int flag that
 * rejects overlapping calls, and PushFlags.traceEnabled switches most methods to the HMS token
 * path instead.
 */
package com.cn21.push;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.cn21.push.account.BindAccountTask;
import com.cn21.push.account.FetchAccountInfoTask;
import com.cn21.push.account.FetchAndBindTask;
import com.cn21.push.account.UnbindAccountTask;
import com.cn21.push.handler.PushConfig;
import com.cn21.push.inter.PushListener;
import com.cn21.push.inter.ResponeListener;
import com.cn21.push.model.BaseInfo;
import com.cn21.push.model.SubscribeResponse;
import com.cn21.push.net.NetAccessor;
import com.cn21.push.service.NewPushMsgService;
import com.cn21.push.util.BindAccountCache;
import com.cn21.push.util.DeviceInfo2;
import com.cn21.push.util.OpenIdCache;
import com.cn21.push.util.PermissionUtil2;
import com.cn21.push.util.PreferenceHelper;
import com.cn21.push.util.ProcessUtil;
import com.cn21.push.util.PushFlags;
import com.cn21.push.util.PushLogger;
import com.cn21.push.util.ResultCodeMessages;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送服务提供的操作类
 * 提供了订阅与取消订阅，以及获取公众号信息的功能
 */
public final class NewPushServiceManager {

    private static final String TAG = NewPushServiceManager.class.getSimpleName()+"8";

    //普通推动消息类型
    public static final int PUSH_NORMAL_MESSAGE = 0x01;
    //华为推送消息类型
    public static final int PUSH_HUAWEI_MESSAGE = 0x02;
    //小米推送消息类型
    public static final int PUSH_XIAOMI_MESSAGE = 0x03;

    private final static int FIRST_IN_TYPE = 0x01;
    /**
     * 用以限制并发线程个数的线程池
     */
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(4);
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static NewPushServiceManager instance;
    /**
     * Static although it is written through this.pubId in bindPushService, so the last bound pubId
     * is visible to every caller of the class.
     */
    public static long pubId;
    private Context mContext;
    /**
     * Marker written into the subscribe cache after a successful unsubscribe; both subscribe and
     * unsubscribe treat a cache ending in this value as not subscribed.
     */
    private static final String EmptyOpenId="entity";
    /**
     * 定义订阅的信号量，禁止并发订阅
     */
    private int subscribeMutexSemaphore = 1;
    /**
     * Kept in memory after register; 0 means not loaded yet, and getAppId then reads it back from
     * DeviceInfo2.
     */
    private long appId;
    private String appSecret;
    /**
     * Static listener that receives pushed messages in setDataResponse; replaced by
     * bindPushService and registerPushListener.
     */
    private static PushListener mDefaultListener;

    /**
     * Synchronized so that two threads calling it first cannot each create their own instance.
     */
    public static synchronized  NewPushServiceManager getInstance() {
        if (instance == null) {
            instance = new NewPushServiceManager();
        }
        return instance;
    }

    /**
     * 连接华为推送
     */
    private void initConnet(final Activity activity,final ResponeListener listener){
        // Only runs on the HMS path; when traceEnabled is false the listener is never called.
        if (!PushFlags.traceEnabled) {
            return;
        }
        HMSAgent.connect(activity, new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                PushLogger.logDebug("HuaweiApiClient", "HuaweiApiClient 连接回调 code : "+rst);
                // Only a result code of 0 notifies the listener, on the activity's UI thread, and
                // then requests a push token; any other code is just logged.
                if(rst == 0){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(listener!=null){
                                listener.onCallBack("连接成功，获取token");
                            }
                        }
                    });
                    getToken();
                }
            }
        });
    }

    /**
     * 删除token
     */
    private void deleteToken(String appId){
        // The only caller here, unSubscribePub, passes the stored push token as this argument; the
        // result code is only logged.
        HMSAgent.Push.deleteToken(appId, new DeleteTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                PushLogger.logDebug("HuaweiApiClient", "deleteToken:end code=" + rtnCode);
            }
        });
    }

    /**
     * 获取token
     */
    private void getToken(){
        // The handler only logs whether the request succeeded; the token itself is not returned
        // through this callback.
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                if (rtnCode== 0) {
                    PushLogger.logDebug("HuaweiApiClient", "获取push token 成功，等待广播");
                    return;
                }
                PushLogger.logDebug("HuaweiApiClient", "获取push token 失败");
            }
        });
    }

    /**
     * 获取推送状态
     */
    private void getPushStatus(){
        // Queries HMS push state and only logs the returned code.
        HMSAgent.Push.getPushState(new GetPushStateHandler() {
            @Override
            public void onResult(int rtnCode) {
                PushLogger.logDebug("HuaweiApiClient", "getPushState:end code=" + rtnCode);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.O)
    protected void startMainService(String action){
        // mContext is set only by register, so nothing starts before a successful register.
        if(mContext == null){
            return;
        }
        //不会运行在子进程
        if(!ProcessUtil.isMainProcess(mContext)){
            PushLogger.logDebug(TAG, "非主进程，not start package");
            return;
        }
        // The package name is read only for the log line below.
        String pn = DeviceInfo2.getPackageName(mContext);
        PushLogger.logDebug(TAG, "主进程 start package:" + pn);
        try {
            Intent intent = new Intent();
            intent.setClass(mContext, NewPushMsgService.class);
            intent.setAction(action);
            // From Android O on, a background start must use startForegroundService; older
            // versions use the plain startService.
            if (DeviceInfo2.isOreoOrLater()) {
                mContext.startForegroundService(intent);
            } else mContext.startService(intent);
        } catch (Exception e) {
        }
    }


    /**
     * 设置调试模式
     *
     * @param context 应用全局的Context
     * @param debug   调试模式，使用推送SDK提供的Debug日志输出
     */
    public void setDebugMode(Context context, boolean debug) {
        // Debug logging follows the flag directly, but file logging also needs the
        // external-storage write permission, so debug=true without it gives log output only.
        PushFlags.loggingEnabled = debug;
        PushFlags.fileLogEnabled = debug && PermissionUtil2.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Every argument check logs and returns without side effects; an empty but non-null appSecret
     * still passes. The order matters: register must store mContext and the credentials before
     * bindPushService checks them and starts the service.
     */
    public void initPushService(Context context, long pubId, long appId, String appSecret, String projectName, boolean debug, final PushListener listener) {
        PushLogger.logDebug(TAG, "initPushService()");
        if (context == null) {
            PushLogger.logDebug(TAG, "Error! The context cannot be null");
            return;
        }
        if (pubId == 0) {
            PushLogger.logDebug(TAG, "Error! The pubId cannot be null");
            return;
        }
        if (appId== 0 || appSecret == null) {
            PushLogger.logDebug(TAG, "Error! The appId and appSecret cannot be null");
            return;
        }
        if (TextUtils.isEmpty(projectName)) {
            PushLogger.logDebug(TAG, "Error! The packageName cannot be null");
            return;
        }
        setDebugMode(context,debug);
        // traceEnabled is only reassigned on Lollipop or later, where it becomes true on EMUI
        // devices; on older versions it keeps its previous value.
        if(DeviceInfo2.isLollipopOrLater())
            PushFlags.traceEnabled = DeviceInfo2.isEmui();
        register(context, appId, appSecret, projectName);
        bindPushService(pubId,listener);
    }

     /**
     * 绑定推送的服务
     * 同时，注册华为混推出去的推送通道
     * @param pubId 公众号Id
     * @param mDefaultListener 推送回调
     */
    private void bindPushService(long pubId,PushListener mDefaultListener) {
        // Relies on mContext set by register; checkParametersIsOk also reloads appId and
        // appSecret.
        if (!checkParametersIsOk(mContext)) {
            PushLogger.logDebug(TAG, "bindPushService() ------> 无法绑定，未注册成功或缓存有误。");
            return;
        }
        if(pubId==0){
            PushLogger.logDebug(TAG, "bindPushService() ------> 无法绑定，pubId=0。");
            return;
        }
        this.pubId=pubId;
        this.mDefaultListener = mDefaultListener;
        // Exactly one channel starts: HMS initialisation on the traced path, otherwise the push
        // service with the START action.
        if (PushFlags.traceEnabled) {
            PushLogger.logDebug(TAG, "bindPushService() ------> HMSAgent.init");
            HMSAgent.init(((Application) mContext.getApplicationContext()));
        } else
            //禁止在其他进程启动该服务
            startMainService("cn21Push.START");
    }

    /**
     * Reloads from storage each time the field is 0, so a stored 0 is read again on every call.
     */
    private long getAppId(Context context) {
        if (appId == 0) {
            appId = DeviceInfo2.getAppId(context);
        }
        return appId;

    }

    /**
     * Same lazy load as getAppId, keyed on null rather than 0.
     */
    private String getAppSecret(Context context) {
        if (appSecret == null) {
            appSecret = DeviceInfo2.getAppSecret(context);
        }
        return appSecret;
    }

    /**
     * 注册应用
     *
     * @param context         应用全局的Context
     * @param appId           申请应用的时候获取到的的appId
     * @param appSecret       申请应用的时候获取到的secret
     * @param packageName     注册Sdk提供的项目名一致
     */
        protected void register(Context context, long appId, String appSecret, String packageName) {
        // A null context, or a null application context, logs and stores nothing, so later
        // checkParametersIsOk calls fail unless credentials were saved earlier.
        if (context != null) {
            // PushConfig values are seeded only while unset (heartbeat 0, client id empty), so a
            // second register does not overwrite them.
            if (PushConfig.getInstance().getLastHeartbeat() == 0)
                PushConfig.getInstance().setLastHeartbeat(appId);
            if(TextUtils.isEmpty(PushConfig.getInstance().getClientId()))
                PushConfig.getInstance().setClientId(appSecret);
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                DeviceInfo2.savePackageName(context, packageName);
                PushLogger.logDebug(TAG, "register ----> context: " + applicationContext +
                        ", appId: " + appId + ", registerType: 0, appSecret: " + "保密");

                // Credentials are persisted as well as kept in fields, so getAppId and
                // getAppSecret can recover them after the fields are cleared.
                DeviceInfo2.saveAppId(applicationContext, appId);
                DeviceInfo2.saveAppSecret(applicationContext, appSecret);
                //标识已经注册成功
                DeviceInfo2.setRegistered(applicationContext, true);
                this.mContext = applicationContext;
                this.appId = appId;
                this.appSecret = appSecret;
            } else {
                PushLogger.logDebug(TAG, "register() applicationContext is null.");
            }
        } else {
            PushLogger.logDebug(TAG, "register() context is null.");
        }
    }


    /**
     * 订阅公众号,带回调
     */
    public void subscribePub(Context context, long pubId, String label, ResponeListener mDefaultListener) {
       // Delegates with klt = -1.
       subscribePub(context,pubId,label,-1,mDefaultListener);
    }

    /**
     * 订阅公众号,带回调
     * @param context Context
     * @param pubId PubId
     * @param label String
     * @param klt long
     * @param mDefaultListener ResponeListener
     */

    public void subscribePub(Context context, long pubId, String label, long klt, ResponeListener mDefaultListener) {
        // On the HMS path an empty label means connecting and fetching a token instead of
        // subscribing, and context must then be an Activity because of the cast.
        if(PushFlags.traceEnabled && TextUtils.isEmpty(label)){
            this.initConnet((android.app.Activity) context,mDefaultListener);
            return;
        }
        startSubscribeTask(context,pubId,label,klt,mDefaultListener);
    }

    /**
     * Runs the synchronous subscribe off the main thread and delivers its string, which may be
     * null, to the listener in onPostExecute.
     */
    private void startSubscribeTask(final Context context, final long pubId,final String label,final long accountId,final ResponeListener listener){
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Labels are always passed as null here, so the label-prefixed cache forms are
                // only matched against labels that other code wrote.
                return subscribePub(context,pubId,null,label,accountId);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (listener != null) {
                    listener.onCallBack(result);
                }
                // currentLabel is set to the openId by a successful network subscribe, so a
                // non-empty value asks the running service to bind with the BIND action.
                if(!PushFlags.traceEnabled && !TextUtils.isEmpty(PushFlags.currentLabel)) {
                    startMainService("cn21Push.BIND");
                }
            }


        };
        // Below API 11 execute() is used; from API 11 on, tasks share the fixed pool of 4 threads.
        if (Build.VERSION.SDK_INT < 11) {
            task.execute();
        } else {
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR);
        }
    }

    /**
     * 订阅公众号,支持同步
     *
     * @param context 应用全局的Context
     * @param pubId   公众号Id
     */
    private String subscribePub(Context context, long pubId, List<String> labels,String label,long klt) {
        // The HMS path skips the flag and the cache: an empty label returns an empty string,
        // otherwise the account is bound using the stored push token.
        if(PushFlags.traceEnabled){
            if(TextUtils.isEmpty(label))
                return "";
            BindAccountTask task = new BindAccountTask();
            return task.bindAccount(context, appId, label, klt, DeviceInfo2.getToken(context), System.currentTimeMillis(), appSecret);
        }

        //判断标识符
        if(subscribeMutexSemaphore == 0){
            String tip = ResultCodeMessages.getMessage(51200002);
            return "{\"errorCode\":\""+String.valueOf(51200002)+"\",\"errorMsg\":\""+ tip +"\"}";
        }

        //更新信号量
        subscribeMutexSemaphore = 0;

        if (!checkParametersIsOk(context)) {
            String tip  = ResultCodeMessages.getMessage(51200001);
            String errorResponse = "{\"errorCode\":\"51200001\",\"errorMsg\":\""+ tip +"\"}";
            PushLogger.logError(TAG, "subscribePub() "+tip);
            subscribeMutexSemaphore = 1;
            return errorResponse;
        }

            // Cache formats: a bare openId, the marker "entity" after unsubscribing, or labels
            // joined by commas with the openId last, such as "a,b,X".
            String cacheOpenId = OpenIdCache.getSubscribeCache(context, pubId, 86400000L);
            boolean isGet= false;

            //判断本地是否有订阅缓存,有的话则不走网络
            if (!TextUtils.isEmpty(cacheOpenId)) {
                String[] openids = cacheOpenId.split(",");
                // A single entry that is not the marker counts as a hit only when no labels were
                // requested.
                if(openids.length<2 && !EmptyOpenId.equals(cacheOpenId) && (labels==null||labels.size()==0)){
                    isGet = true;
                }else if((labels!=null&&labels.size()>0)&&openids.length-1 ==labels.size()&&!EmptyOpenId.equals(openids[openids.length-1])){
                    boolean ff = true;
                    for(int i=0;i<openids.length-1;i++){
                        if(!labels.contains(openids[i])){
                            ff =false;
                            break;
                        }
                    }
                    if(ff){
                        cacheOpenId = openids[openids.length-1];
                        isGet = true;
                    }
                }
            }
            String bindString = null;



            if (isGet&&cacheOpenId!=null) {
                PushLogger.logDebug(TAG, "subscribePub()  -----> 取得本地数据不为空  :" + cacheOpenId);
                // With a label, a cache hit goes straight to account binding using the cached
                // openId, and the openId is added to the bind result.
                if(label!=null){
                    BindAccountTask task = new BindAccountTask();
                    String seedId = System.currentTimeMillis()+"";
                    bindString = task.bindAccount(context, appId, label, klt, cacheOpenId, Long.parseLong(seedId), appSecret);
                    if(bindString!=null){
                        try {
                            JSONObject jsonObject = new JSONObject(bindString);
                            jsonObject.put("openId",cacheOpenId);
                            bindString = jsonObject.toString();
                        } catch (JSONException e) {
                            PushLogger.logException(TAG, "subscribePub", e);
                            PushLogger.logDebug(TAG, "subscribePub() 存在订阅缓存，解析绑定返回的json串出现异常，json: "+bindString);
                        }
                    }
                    //更新信号量
                    subscribeMutexSemaphore = 1;
                    return bindString;
                }
                // Without a label, the bind cache picks the code: a cached entry with exactly four
                // comma fields whose first field is not "fail" gives 79700003; any other cached
                // entry gives 79700002.
                String cacheResult2 = BindAccountCache.getBindAccountInfo(context,cacheOpenId);
                if(cacheResult2!=null){
                    int errorCode = 79700002;
                    String[] args = cacheResult2.split(",");
                    if(args.length ==4 && !"fail".equals(args[0])){
                        errorCode = 79700003;
                    }
                    //更新信号量
                    subscribeMutexSemaphore = 1;
                    return "{\"errorCode\":\""+errorCode+"\",\"errorMsg\":\""+ResultCodeMessages.getMessage(errorCode)+"\",\"openId\":\""+cacheOpenId+"\"}";
                }
                // With no bind cache entry, the success JSON for the cached openId is returned,
                // marked with 79700002.
                String emptyCache =  OpenIdCache.successJson(cacheOpenId);
                try {
                    JSONObject jsonObject = new JSONObject(emptyCache);
                    jsonObject.put("errorCode",79700002);
                    jsonObject.put("errorMsg",ResultCodeMessages.getMessage(79700002));
                    //更新信号量
                    subscribeMutexSemaphore = 1;
                    return jsonObject.toString();
                } catch (JSONException e) {
                    PushLogger.logError(TAG, "subscribePub() json解析错误: "+emptyCache);
                    PushLogger.logException(TAG, "subscribePub", e);
                    subscribeMutexSemaphore = 1;
                    return null;
                }
            }



        //获取设备号
        String deviceId = NetAccessor.getDeviceIdFromNetwork2(context, appId, appSecret);
        String json = null;
        if (!TextUtils.isEmpty(deviceId)) {
            json = NetAccessor.subscribePub2(context, appId, deviceId, pubId, labels,appSecret);
        }
        if (json != null) {
            SubscribeResponse response = SubscribeResponse.parseResponse(json);
            // Error codes 0 and 15002 are both handled as success; any other response, or one that
            // cannot be parsed, is returned unchanged below.
            if (response != null && (response.errorCode == 0 || response.errorCode == 15002)) {
                PushLogger.logDebug(TAG, "subscribePub  -----> 保存订阅成功返回的openId : "+response.openId);
                // With labels the cache holds "label1,label2,openId"; without labels it holds only
                // the openId. Both branches also store the openId in preferences for getOpenId and
                // set currentLabel.
                if(labels!=null&&labels.size()!=0){
                    StringBuilder sb = new StringBuilder();
                    for(int i=0;i<labels.size();i++){
                        sb.append(labels.get(i))
                                .append(",");
                    }
                     cacheOpenId = sb.append(response.openId).toString();

                    PreferenceHelper cn21Helper = new PreferenceHelper(context, "cn21_push_prefernce_openId");
                    cn21Helper.setString("cn21_push_prefernce_openId", response.openId);
                    PushFlags.currentLabel = response.openId;
                    OpenIdCache.putSubscribeCache(context, pubId, cacheOpenId);
                }else {
                    OpenIdCache.putSubscribeCache(context, pubId, response.openId);
                    PreferenceHelper cn21Helper = new PreferenceHelper(context, "cn21_push_prefernce_openId");
                    cn21Helper.setString("cn21_push_prefernce_openId", response.openId);
                    PushFlags.currentLabel = response.openId;
                }
                // Same bind step as on a cache hit, but using the openId the server just returned.
                if(label!=null){
                    BindAccountTask task = new BindAccountTask();
                    String seedId = System.currentTimeMillis()+"";
                    bindString = task.bindAccount(context, appId, label, klt, response.openId, Long.parseLong(seedId), appSecret);
                    if(bindString!=null){
                        try {
                            JSONObject jsonObject = new JSONObject(bindString);
                            jsonObject.put("openId",response.openId);
                            bindString = jsonObject.toString();
                        } catch (JSONException e) {
                            PushLogger.logException(TAG, "subscribePub", e);
                            PushLogger.logDebug(TAG, "subscribePub() 存在订阅缓存，解析绑定返回的json串出现异常，json: "+bindString);
                            //更新信号量
                            subscribeMutexSemaphore = 1;
                            // Unlike the cache-hit path, a bind result that cannot be parsed is
                            // replaced with a -1 error.
                            return "{\"errorCode\":\"-1\",\"errorMsg\":\"解析json错误\"}";
                        }
                    }
                    //更新信号量
                    subscribeMutexSemaphore = 1;
                    return bindString;
                }else{
                    // Same 79700003/79700002 rule as on a cache hit, merged into the server's
                    // subscribe response together with the openId.
                    String cacheResult2 = BindAccountCache.getBindAccountInfo(context,response.openId);
                    int errorCode = 79700002;
                    if(cacheResult2!=null){
                        String[] args = cacheResult2.split(",");
                        if(args.length ==4 && !"fail".equals(args[0])){
                            errorCode = 79700003;
                        }
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        jsonObject.put("errorCode",errorCode);
                        jsonObject.put("errorMsg",ResultCodeMessages.getMessage(errorCode));
                        jsonObject.put("openId",response.openId);
                        //更新信号量
                        subscribeMutexSemaphore = 1;
                        return jsonObject.toString();
                    } catch (JSONException e) {
                        PushLogger.logException(TAG, "subscribePub", e);
                        //更新信号量
                        subscribeMutexSemaphore = 1;
                        return "{\"errorCode\":\"-1\",\"errorMsg\":\"解析json错误\"}";
                    }
                }
            } else {
                //更新信号量
                subscribeMutexSemaphore = 1;
                return json;
            }
        }
        PushLogger.logError(TAG, "subscribePub()[同步] 获取deviceId失败");
        //更新信号量
        subscribeMutexSemaphore = 1;
        return null;
    }


    /**
     * 取消订阅公众号
     *
     * @param context         应用全局的Context
     * @param pubId           公众号Id
     * @param type            推送消息类型
     * @param mDefaultListener 取消订阅回调
     */
    public void unSubscribePub(Context context, long pubId,int type,List<String> labels,ResponeListener mDefaultListener) {
        // Runs the synchronous unSubscribePub on the shared pool and passes its result, possibly
        // null, to the listener.
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                return unSubscribePub(context, pubId,type,labels);
            }

            @Override
            protected void onPostExecute(String response) {
                super.onPostExecute(response);
                if (mDefaultListener != null) {
                    mDefaultListener.onCallBack(response);
                }
            }

        };
        if (Build.VERSION.SDK_INT < 11) {
            task.execute();
        } else {
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR);
        }
    }

    /**
     * 取消订阅公众号
     *
     * @param context 应用全局的Context
     * @param pubId   公众号Id
     * @param type 推送消息类型
     */
    public String unSubscribePub(Context context, long pubId, int type,List<String> labels) {
        // The HMS path skips the flag: it deletes the push token and unbinds the account keyed by
        // that token, returning the server's answer.
        if(PushFlags.traceEnabled){
            PushLogger.logDebug(TAG, "取消订阅华为推送 token : "+DeviceInfo2.getToken(context));
            deleteToken(DeviceInfo2.getToken(context));
            String result = NetAccessor.unbindAccountInfo2(context,appId,null,-1,DeviceInfo2.getToken(context),System.currentTimeMillis(),appSecret);
            return result;
        }

        //判断标识符
        if(subscribeMutexSemaphore == 0){
            String tip = ResultCodeMessages.getMessage(51200002);
            return "{\"errorCode\":\""+String.valueOf(51200002)+"\",\"errorMsg\":\""+ tip +"\"}";
        }

        //更新信号量
        subscribeMutexSemaphore = 0;

        if (!checkParametersIsOk(context)) {
            String tip  = ResultCodeMessages.getMessage(51200001);
            String errorResponse = "{\"errorCode\":\"51200001\",\"errorMsg\":\""+ tip +"\"}";
            PushLogger.logError(TAG, "subscribePub() "+tip);
            subscribeMutexSemaphore = 1;
            return errorResponse;
        }
        //获取设备号
        String deviceId = NetAccessor.getDeviceIdFromNetwork2(context, appId, appSecret);
        if (!TextUtils.isEmpty(deviceId)) {
            String cacheOpenId = OpenIdCache.getSubscribeCache(context, pubId, 86400000L);
            PushLogger.logDebug(TAG, "cacheOpenId  -----> "+cacheOpenId);
            if (!TextUtils.isEmpty(cacheOpenId)) {
                String[] openids = cacheOpenId.split(",");
                // A cache holding only the marker, with no labels requested, means nothing is
                // subscribed, so the unsubscribe JSON is returned without a network call.
                if((openids.length == 1 && EmptyOpenId.equals(cacheOpenId) && (labels == null || labels.size() == 0))){
                    PushLogger.logDebug(TAG, "unSubscribePub  -----> 取得本地数据为空 ，没有订阅过，不能取消订阅");
                    subscribeMutexSemaphore = 1;
                    return OpenIdCache.unsubscribeJson();
                }else if((labels!=null&&labels.size()>0)&&openids.length-1 ==labels.size()&&EmptyOpenId.equals(openids[openids.length-1])){
                    boolean ff = true;
                    for(int i=0;i<openids.length-1;i++){
                        if(!labels.contains(openids[i])){
                            ff =false;
                            break;
                        }
                    }
                    if(ff){
                        PushLogger.logDebug(TAG, "unSubscribePub  -----> 取得本地数据为空 ，没有订阅过，不能取消订阅");
                        subscribeMutexSemaphore = 1;
                        return OpenIdCache.unsubscribeJson();
                    }
                }
            }
            PushLogger.logDebug(TAG, "unSubscribePub  -----> 取得本地数据不为空，可以取消订阅");
            String response = NetAccessor.unSubscribePub2(context, appId, deviceId, pubId, type, labels,appSecret);
            BaseInfo baseInfo = OpenIdCache.parseUnsubscribeJson(response);
            // Codes 0 and 15003 count as success. The cache is then overwritten with the marker,
            // prefixed by the labels if any, so a later subscribe goes to the network.
            if (baseInfo != null && (baseInfo.errorCode == 0 || baseInfo.errorCode == 15003)) {
                PushLogger.logDebug(TAG, "unSubscribePub  -----> 将本地保存的openId清除");
                if(labels!=null&&labels.size()!=0){
                    StringBuilder openIds = new StringBuilder();
                    for(int i=0;i<labels.size();i++){
                        openIds.append(labels.get(i))
                                .append(",");
                    }
                    openIds.append(EmptyOpenId);
                    OpenIdCache.putSubscribeCache(context, pubId, openIds.toString());
                }else{
                    OpenIdCache.putSubscribeCache(context, pubId, EmptyOpenId);
                }
                PushLogger.logDebug(TAG, "unSubscribePub  -----> 解除账号绑定ing..");
                // The openId to unbind is the last comma field of the cache read earlier ("a,b,X"
                // gives "X"), or the preference value when that cache was empty.
                String unbindOpenId = TextUtils.isEmpty(cacheOpenId) ? getOpenId(context) : cacheOpenId.substring(cacheOpenId.lastIndexOf(',') + 1);
                UnbindAccountTask task = new UnbindAccountTask(context,appId,unbindOpenId,System.currentTimeMillis(),appSecret,null);
                // The unbind runs synchronously on the current thread; the task object only
                // supplies the method.
                String unbindAppbind = task.unbindAccount(context,appId,unbindOpenId,System.currentTimeMillis(),appSecret);
                JSONObject json;
                try {
                    json = new JSONObject(unbindAppbind);
                    // optInt yields 0 when errorCode is missing or not a number, so such a reply
                    // also counts as success and the unsubscribe response is returned instead.
                    int errorCode = json.optInt("errorCode");
                    //更新信号量
                    subscribeMutexSemaphore = 1;
                    if (errorCode==0) {
                        return response;
                    }
                    return json.toString();
                } catch (JSONException e) {
                    PushLogger.logException(TAG, "unSubscribePub", e);
                    //更新信号量
                    subscribeMutexSemaphore = 1;
                    return "{\"errorCode\":\"-1\",\"errorMsg\":\"取消订阅成功，解绑账号失败。解析json错误。\"}";
                }catch (Exception e){
                    PushLogger.logException(TAG, "unSubscribePub", e);
                    //更新信号量
                    subscribeMutexSemaphore = 1;
                    return "{\"errorCode\":\"-1\",\"errorMsg\":\"取消订阅成功，解绑账号失败。\"}";
                }
           }
            //更新信号量
            subscribeMutexSemaphore = 1;
            return response;
        }
        //更新信号量
        subscribeMutexSemaphore = 1;
        return null;
    }


    /**
     * 获取公众号信息,带回调
     * @param context   应用全局的Context
     * @param pubId   公众号Id
     */
    public void getPubAccountInfo(Context context, long pubId,ResponeListener mDefaultListener) {
        PushLogger.logDebug(TAG, "getPubAccountInfo  ----->listener: "+mDefaultListener+" pubId:"+pubId);
        // Returns early only when the check fails and a listener exists; with a null listener the
        // task still starts using whatever appId and appSecret the check left.
        if (!checkParametersIsOk(context) && mDefaultListener!=null) {
            mDefaultListener.onCallBack(null);
            return;
        }
        // The task's result callback forwards the raw response, possibly null, to the listener.
        FetchAccountInfoTask task = new FetchAccountInfoTask(context, appId, pubId, appSecret,  new FetchAccountInfoTask.ResultCallback() {
            @Override
            public void onResult(String response) {
                if (mDefaultListener != null) {
                    mDefaultListener.onCallBack(response);
                }
            }
        });
        if (Build.VERSION.SDK_INT < 11) {
            task.execute();
        } else {
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR);
        }
    }

    /**
     * 获取公众号信息
     *
     * @param context   应用全局的Context
     * @param pubId   公众号Id
     */
    public String getPubAccountInfo(Context context, long pubId) {
        // Returns null before any network call when credentials cannot be loaded.
        if (!checkParametersIsOk(context)) {
            return null;
        }
        return NetAccessor.getPubAccount2(context,appId,pubId,appSecret);
    }


    /**
     * 标记消息已读，带回调
     */
    public void markReadMsg(Context context,String id,ResponeListener mDefaultListener) {
        PushLogger.logDebug(TAG, "markReadMsg  -----> ");
        // Same early-return rule as getPubAccountInfo: both a failed check and a non-null listener
        // are needed.
        if (!checkParametersIsOk(context) && mDefaultListener!=null) {
            mDefaultListener.onCallBack(null);
            return;
        }
        FetchAndBindTask task = new FetchAndBindTask(context, appId, id,appSecret, new FetchAndBindTask.ResultCallback() {
            @Override
            public void onResult(String response) {
                if (mDefaultListener != null) {
                    mDefaultListener.onCallBack(response);
                }
            }
        });
        if (Build.VERSION.SDK_INT < 11) {
            task.execute();
        } else {
            task.executeOnExecutor(LIMITED_TASK_EXECUTOR);
        }
    }

    /**
     * 标记消息已读，不带回调
     */
    public String markReadMsg(Context context,String id) {
        PushLogger.logDebug(TAG, "markReadMsg  -----> ");
        if (!checkParametersIsOk(context)) {
            return null;
        }
        // Marking a message read needs a device id first; an empty one returns null without
        // calling markReadMsg2.
        String deviceId = NetAccessor.getDeviceIdFromNetwork2(context, appId, appSecret);
        if (!TextUtils.isEmpty(deviceId)) {
            return NetAccessor.markReadMsg2(context,appId,id,deviceId,appSecret);
        }
        return null;
    }
    /**
     * 检测appId，appSecret是否为空，顺便刷新下缓存
     *
     * @return true 通过检测        false检测失败
     */
    private boolean checkParametersIsOk(Context context) {
        // Reloads the credentials through the lazy getters, which read storage only when the field
        // is still 0 or null, so values already in memory win over stored ones.
        if (context == null) {
            return false;
        }
        appId = getAppId(context);
        appSecret = getAppSecret(context);
        if (appId == 0 || appSecret == null) {
            PushLogger.logError(TAG, "the appId or appSecret is null , please call register method");
            return false;
        }
        return true;
    }


    public void registerPushListener(PushListener pushListener){
        // Replaces the static listener for every instance, including the one set by
        // bindPushService.
        this.mDefaultListener = pushListener;
    }


    public void setDataResponse(long messageId,String data ,int type) {
        // Messages are dropped unless a listener is set, register has stored mContext, and the
        // stored registered flag is true.
        if (mDefaultListener != null && mContext != null && DeviceInfo2.isRegistered(mContext) ){
            //默认调用回调
            PushLogger.logDebug(TAG, "pushListener.onPushResponse  -----> data : "+data);
            mDefaultListener.onPushResponse(messageId,data,type);
        }
    }


    public String getOpenId(Context context){
        // Preferences file and key share one name; the value is written by a successful network
        // subscribe, and "" is returned when nothing was saved.
        PreferenceHelper preferenceHepler = new PreferenceHelper(context,"cn21_push_prefernce_openId");
        return  preferenceHepler.getString("cn21_push_prefernce_openId","");
    }
}
