/*
 * Receives callbacks from the Huawei HMS push SDK and passes them into this push library. A new
 * token is stored and marked as push type 1. A background thread then uses it to fetch a device
 * key and subscribe to NewPushServiceManager.pubId, caching the returned openId. Pass-through
 * messages and notification events are reduced to a payload string and handed to
 * NewPushServiceManager.setDataResponse with action 2. Because onPushMsg returns false, the same
 * message can be delivered by both onPushMsg and onEvent.
 */
package com.cn21.push.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cn21.push.NewPushServiceManager;
import com.cn21.push.model.SubscribeResponse;
import com.cn21.push.net.NetAccessor;
import com.cn21.push.util.DeviceInfo2;
import com.cn21.push.util.OpenIdCache;
import com.cn21.push.util.PreferenceHelper;
import com.cn21.push.util.PushFlags;
import com.cn21.push.util.PushLogger;
import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushRevicer extends PushReceiver {

    public static final String TAG = "HuaweiPushRevicer";

    /**
     * 调用 PUSH SDK 【接收动态】(onToken) 回调通道,获得Push Token。
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        PushLogger.logDebug(TAG, "token:" + token + " --belongId: " + belongId);

        // 保存设备token和推送类型
        DeviceInfo2.saveToken(context, token);
        // The token and type 1 are also copied into static PushFlags fields, where they can be
        // read without going to storage.
        DeviceInfo2.savePushType(context, 1);
        PushFlags.currentTag = token;
        PushFlags.currentCode = 1;
        // Network requests run on a separate thread because Android rejects network access on the
        // main thread. The callback returns at once, and the subscription result is stored later.
        new Thread() {
            public void run() {

                long appId = DeviceInfo2.getAppId(context);
                String appSecret = DeviceInfo2.getAppSecret(context);
                String deviceKey2 = NetAccessor.getDeviceIdFromNetwork2(context, appId, appSecret);
                // Without a device key there is nothing to subscribe with, so the token stays
                // saved but no openId is fetched.
                if (TextUtils.isEmpty(deviceKey2)) {
                    return;
                }
                Log.d(TAG, "huawei token subscribePub");
                String subscribePub2 = NetAccessor.subscribePub2(context, appId, deviceKey2, NewPushServiceManager.pubId, null, appSecret);

                if (subscribePub2 != null) {
                    SubscribeResponse subscribeResponse = SubscribeResponse.parseResponse(subscribePub2);
                    // Only errorCode 0 counts as success; any other outcome writes nothing.
                    if (subscribeResponse != null && subscribeResponse.errorCode == 0) {
                        // 把数据存到SP中
                        OpenIdCache.putSubscribeCache(context, NewPushServiceManager.pubId, subscribeResponse.openId);
                        // The openId is written to three places: OpenIdCache keyed by pubId, a
                        // preference file whose name and key are the same string, and
                        // PushFlags.currentLabel.
                        PreferenceHelper preferenceHelper = new PreferenceHelper(context, "cn21_push_prefernce_openId");
                        preferenceHelper.setString("cn21_push_prefernce_openId", subscribeResponse.openId);

                        PushFlags.currentLabel = subscribeResponse.openId;
                    }
                }
            }
        }.start();

        Log.i(TAG, "belongId为:" + belongId);
        Log.i(TAG, "Token为:" + token);
    }

    /**
     * 调用 PUSH SDK 【接收来自服务器发送push消息】(onPushMsg)回调通道,获得透传消息内容。
     * 能力说明：
     * (1)Push SDK收到透传消息的时候，客户端回调这个接口，获得透传消息内容；
     * (2)开发者若实现此接口，必须返回true或false，true标识收到此消息后不再走onEvent接口回调；false标识收到此消息后，再走onEvent接口回调；
     * <p>
     * 注意
     * (1)若返回true，onEvent(Context context, Event event, Bundle extras)方法不会再收到消息；
     * (2)若返回false，onEvent(Context context, Event event, Bundle extras)还是会收到相应事件回调；建议返回false。
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        String content = "content";
        try {
            // If decoding throws, the initial placeholder value of content is what gets delivered.
            // If only the JSON parse fails, the whole decoded text is delivered instead.
            content = new String(msg, "UTF-8");
            Log.i(TAG, "收到PUSH透传消息,消息内容为:" + content);
            Log.d(TAG, "content:" + content);
            JSONObject jsonObject = new JSONObject(content);
            jsonObject.optString("title");
            // optString yields an empty string when the payload has no content field, so an empty
            // message is still delivered.
            String msgContent = jsonObject.optString("content");
            NewPushServiceManager.getInstance().setDataResponse(NewPushServiceManager.pubId, msgContent, 2);
        } catch (Exception e) {
            e.printStackTrace();
            NewPushServiceManager.getInstance().setDataResponse(NewPushServiceManager.pubId, content, 2);
        }
        return false;
    }

    /**
     * 能力说明：
     * 1.	连接状态回调，显示PUSH是否连接状态，true标识已连接，false表示未连接，客户可根据这个状态，判断接收消息的可靠性。
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        // 获取当前push的连接状态，true已连接，false未连接
        Log.i("TAG", "Push连接状态为:" + pushState);
        PushLogger.logDebug(TAG, "Push连接状态为:" + pushState);
    }

    /**
     * 调用 PUSH SDK 【接收来自服务器发送push通知事件】(onEvent)回调通道,获得透传消息内容。
     * <p>
     * extras中可以读到(String)"pushMsg"字段，即标识push接收到的消息，为JSON字符串。
     * <p>
     * 能力说明：
     * (1)Push SDK收到服务器发的事件，客户端回调这个接口，获得事件的Event和extras
     * <p>
     * 注意
     * (1)若onPushMsg接口返回true，该接口回调方法不会接收到消息；
     * (2)若onPushMsg接口返回false，该接口回调方法还是会收到相应事件回调；建议返回false。
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 点击通知后取消该通知
            int notifyId = extras.getInt("pushNotifyId", 0);
            Log.i(TAG, "收到通知栏消息点击事件,notifyId:" + notifyId);
            Log.d(TAG, "息点击事件notifyId:" + notifyId);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        // From here on every event is forwarded, not only notification clicks.
        String message = extras.getString("pushMsg");
        try {
            // pushMsg is expected to be a JSON array whose first object carries the payload in
            // extra. If it is absent or malformed, the raw pushMsg string, possibly null, is
            // delivered unchanged.
            JSONArray jsonArray = new JSONArray(message);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            message = jsonObject.getString("extra");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "到达的----------------message数组 : " + extras.getString("pushMsg"));
        Log.d(TAG, "到达的----------------message数组解析回调 : " + message);
        NewPushServiceManager.getInstance().setDataResponse(NewPushServiceManager.pubId, message, 2);

        super.onEvent(context, event, extras);
    }
}
