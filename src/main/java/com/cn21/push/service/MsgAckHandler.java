/*
 * Acknowledges MQTT push messages according to their dispatch field and keeps a local record of
 * sent ACKs. handleDispatch2 parses the message and picks a result code by dispatch value: 202
 * when the SDK handles it, 201 or 500 after handing it to the app, and 502 otherwise. It then
 * calls publishAckMsg2, which publishes "msgId,resultCode" on /PubAck/V1. After publishing,
 * publishAckMsg2 updates a JSON array string stored in preferences under cn21_push_prefernce_ACK.
 * It either appends a new entry or, through setCache2, rewrites the array to update that entry and
 * drop expired ones.
 */
package com.cn21.push.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cn21.push.handler.HandMsgUtil;
import com.cn21.push.model.CachedMessage;
import com.cn21.push.util.DeviceInfo2;
import com.cn21.push.util.Md5Util;
import com.cn21.push.util.MessageSender;
import com.cn21.push.util.PreferenceHelper;
import com.cn21.push.util.PushLogger;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息下发确认类
 */
@SuppressLint("NewApi")
public class MsgAckHandler {

    private static final String TAG = "a";

    public static void handleDispatch2(Context context, long pubId, String messageStr, MqttAsyncClient client, PreferenceHelper preferenceHelper) {

        try {
            JSONObject message = new JSONObject(messageStr);
            // A missing msgId becomes the string "0", which is not empty, so an ACK is still
            // published for it.
            String msgId = message.optLong("msgId") + "";
            // -999 marks an absent dispatch field and falls through to the 502 branch.
            int dispatch = message.optInt("dispatch", -999);
            // setCache2's expiry check treats ttl as seconds; when absent it defaults to 1000
            // seconds.
            long overdueTime = message.optLong("ttl", 1000);
            Bundle bundle = new Bundle();
            bundle.putLong("TOPIC", pubId);
            bundle.putString("EXTRA_DATA", messageStr);

            // Example: {"msgId":5,"dispatch":1,"ttl":60} goes to handleDispatchToApp. It is
            // acknowledged as "5,201" if the hand-off succeeds and "5,500" if it fails.
            if (dispatch == -1) {
                //sdk自己处理
                PushLogger.logDebug(TAG, "handleDispatch() dispatch = -1, SDK自己处理");
                String msgType = message.optString("msgType");
                String appAction = message.optString("appAction");
                handleDispatchNeg12(context, client, pubId, msgId, msgType, appAction, overdueTime, preferenceHelper);

            } else if (dispatch == 1) {
                PushLogger.logDebug(TAG, "handleDispatch() dispatch = 1, 分发给app和消息中心");

                handleDispatchToApp(context, client, msgId, pubId, messageStr, bundle, overdueTime, preferenceHelper);

            } else if (dispatch == 3) {
                PushLogger.logDebug(TAG, "handleDispatch() dispatch = 3, 分发给消息中心");
                handleDispatchToMsgCenter(context, client, msgId, pubId, messageStr, bundle, overdueTime, preferenceHelper);

            } else if (dispatch == 9) {
                publishAckMsg2(client, msgId, 502, overdueTime, preferenceHelper);
                PushLogger.logDebug(TAG,
                        "handleDispatch() dispatch = 9, may be used later on.");
            } else if (dispatch == 0) {
                publishAckMsg2(client, msgId, 502, overdueTime, preferenceHelper);
                PushLogger.logDebug(TAG,
                        "handleDispatch() dispatch = 0, may be used later on.");
            } else {
                //不认识的类型
                publishAckMsg2(client, msgId, 502, overdueTime, preferenceHelper);
            }

        } catch (Exception e) {
            // Malformed JSON fails here before any branch runs, so it is logged without an ACK
            // being published.
            PushLogger.logException(TAG, "handleDispatch", e);
            PushLogger.logDebug(TAG, "handleDispatch() exception: " + e.getMessage() + ", msg: " + messageStr);
        }
    }

    /**
     * 主要是依据appAction字段的不同，做不同处理
     */
    private static void handleDispatchNeg12(Context context, MqttAsyncClient client, long pubId, String msgId, String msgType, String appAction, long overdueTime, PreferenceHelper preferenceHelper) {
        //默认先回调ACK
        publishAckMsg2(client, msgId, 202, overdueTime, preferenceHelper);
        // The 202 ACK has already gone out before the command is examined, so it is sent even for
        // commands not recognised below.
        PushLogger.logDebug(TAG, "handleDispatchNeg1() pubId: " + pubId);
        //判断是否是取消订阅操作
        if (null != msgType && msgType.equals("COMMAND")) {
            // Only a COMMAND with appAction "01" clears stored subscription data; all other
            // SDK-handled messages stop after the ACK.
            if (null != appAction && appAction.equals("01")) {
                PushLogger.logDebug(TAG, "handleDispatchNeg1() clear pub info");

                //消息中心订阅中，取消操作。
                PreferenceHelper msgCenterPubIdPreferenceHelper =
                        new PreferenceHelper(
                                context,
                                "cn21_push_prefernce_pubid_package"
                        );
                // Both entries are cleared by writing null: the message-center package name, and
                // the entry keyed by the MD5 of the pubId's decimal string.
                msgCenterPubIdPreferenceHelper.setString("KEY_MSGCENTER_PKGNAME", null);
                msgCenterPubIdPreferenceHelper.setString(Md5Util.md5(pubId + ""), null);

            }
        }
    }

    /**
     * Static synchronized methods lock on the MsgAckHandler class. This method and
     * handleDispatchToMsgCenter therefore never run their hand-off and ACK update at the same
     * time.
     */
    private synchronized static void handleDispatchToApp(Context context, MqttAsyncClient client, String msgId, long pubId, String messageStr, Bundle bundle, long overdueTime, PreferenceHelper preferenceHelper) {
        // The result of handing the message to this app's own package decides the code: 201 on
        // success, 500 on failure.
        boolean sendToApp = MessageSender.sendToApp2(context, DeviceInfo2.getPackageName(context), pubId, messageStr, true);
        publishAckMsg2(client, msgId, (sendToApp ? 201 : 500), overdueTime, preferenceHelper);
    }

    private synchronized static void handleDispatchToMsgCenter(Context context, MqttAsyncClient client, String msgId, long pubId, String messageStr, Bundle bundle, long overdueTime, PreferenceHelper preferenceHelper) {
        // Same hand-off and codes as handleDispatchToApp; dispatch 3 is not routed anywhere
        // different in this code.
        boolean sendToApp = MessageSender.sendToApp2(context, DeviceInfo2.getPackageName(context), pubId, messageStr, true);
        publishAckMsg2(client, msgId, (sendToApp ? 201 : 500), overdueTime, preferenceHelper);
    }


    public static void publishAckMsg2(MqttAsyncClient client, String msgId, int resultCode, long overdueTime, PreferenceHelper preferenceHelper) {
        // An empty msgId skips both the publish and the cache update.
        if (!TextUtils.isEmpty(msgId)) {
            try {
                String payload = new StringBuilder(msgId).append(",").append(resultCode).toString();
                MqttMessage ackMessage = new MqttMessage(payload.getBytes());
                // QoS 0 means at most once with no broker confirmation, so the ACK is recorded
                // locally whether or not it arrives.
                ackMessage.setQos(0);
                client.publish("/PubAck/V1", ackMessage);

                PushLogger.logDebug(TAG, "publishAckMsg() msgId: " + msgId + ", resultCode: ACK_" + resultCode);
                StringBuilder sb = new StringBuilder();
                StringBuilder ACKsb = new StringBuilder(preferenceHelper.getString("cn21_push_prefernce_ACK", "[]"));
                // ACK缓存队列中是否存在这个消息
                CachedMessage msgInfo = HandMsgUtil.findCachedMessage(msgId, preferenceHelper);
                PushLogger.logDebug(TAG, "publishAckMsg() -->msgInfo: " + msgInfo);
                // The lookup decides between appending a new entry and rewriting an existing one
                // through setCache2.
                if (msgInfo == null) {
                    boolean isCacheEmpty = "[]".equals(ACKsb.toString());
                    // 队列中不存在，则保存起来
                    sb.append("{");
                    // msgId is inserted unquoted, so the stored array stays valid JSON only while
                    // msgId is a number. handleDispatch2 builds it from optLong, so it is a
                    // decimal number there.
                    sb.append("\"msgId\":" + msgId);
                    sb.append(",\"overdueTime\":" + overdueTime);
                    sb.append(",\"resultCode\":" + resultCode);
                    sb.append(",\"arriveTime\":" + System.currentTimeMillis());
                    sb.append("}");
                    // Appending works on the raw text: the trailing ] is removed and ",{new}]" is
                    // added, so [{a}] becomes [{a},{b}]. The stored value must end in ] for this
                    // to stay well formed.
                    if (isCacheEmpty) {
                        preferenceHelper.setString("cn21_push_prefernce_ACK", "[" + sb.toString() + "]");
                    } else {
                        // 先取出原有的，再追加现在新的进去
                        preferenceHelper.setString(
                                "cn21_push_prefernce_ACK",
                                ACKsb.deleteCharAt(ACKsb.length() - 1).toString() + "," + sb.toString() + "]"
                        );
                    }
                    PushLogger.logDebug(TAG, "重新设置后本地消息缓存: " + preferenceHelper.getString("cn21_push_prefernce_ACK", "[]"));
                } else if (msgInfo != null) {
                    setCache2(preferenceHelper, msgInfo, resultCode);
                }
            } catch (Exception e) {
                // Failures in publishing or caching are only logged, so the caller cannot tell
                // whether the ACK went out.
                PushLogger.logDebug(TAG, "publishAckMsg() exception: " + PushLogger.getStackTrace(e));
                PushLogger.logException(TAG, "publishAckMsg", e);
            }
        }
    }

    /**
     * 设置本次的这条ack消息结果码 和 把过期消息结果码清除掉
     *
     * @param msgInfo
     * @param resultCode
     */
    private static void setCache2(PreferenceHelper preferenceHelper, CachedMessage msgInfo, int resultCode) {
        // Rebuilds the whole cached array as text rather than editing it in place; each entry is
        // kept, dropped, or has its resultCode replaced.
        String oldStr = new String(preferenceHelper.getString("cn21_push_prefernce_ACK", "[]"));
        try {
            JSONArray jsonArray = new JSONArray(oldStr);
            int len = jsonArray.length();
            StringBuilder sb = new StringBuilder();
            JSONObject obj;
            for (int i = 0; i < len; i++) {
                obj = jsonArray.getJSONObject(i);
                int _resultCode = obj.optInt("resultCode", -1);
                long _msgId = obj.optLong("msgId", -1);
                long _arriveTime = obj.optLong("arriveTime", -1);
                long _overdueTime = obj.optLong("overdueTime", -1);
                // Expiry compares ttl seconds with whole seconds elapsed since arrival. Example:
                // arriveTime 90,000 ms ago and overdueTime 60 gives 60 < 90, so the entry is
                // dropped. An entry without arriveTime (-1) yields a huge elapsed value and is
                // dropped too.
                if (_overdueTime < (System.currentTimeMillis() - _arriveTime) / 1000) {
                    //过期消息直接跳过，即清除
                    PushLogger.logDebug(TAG, "clearCache() --> 这条消息过期 -->msgId:" + _msgId);
                } else {
                    PushLogger.logDebug(TAG, "clearCache() --> 这条消息没有过期  -->msgId:" + _msgId);
                    //这条相同的msgId代表当前ack过的消息,更新resultCode
                    if (msgInfo.msgId == _msgId) {
                        PushLogger.logDebug(TAG, "setCache() --> the message is not overTime -->msgId:" + _msgId);
                        sb.append("{\"msgId\":" + _msgId + ",\"overdueTime\":" + _overdueTime + ",\"resultCode\":" + resultCode + ",\"arriveTime\":" + _arriveTime + "}");//更新本次的ack结果
                        sb.append(",");
                    } else {
                        String s = "{\"msgId\":" + _msgId + ",\"overdueTime\":" + _overdueTime + ",\"resultCode\":" + _resultCode + ",\"arriveTime\":" + _arriveTime + "}";
                        PushLogger.logDebug(TAG, "setCache() 替换上次ack结果码--> 上次结果码：" + resultCode + "本次结果码：" + _resultCode);
                        sb.append(s);  //保留原有 ack结果
                        sb.append(",");
                    }
                }
            }
            // If every entry expired, the key is reset to [], so the next append in publishAckMsg2
            // starts a fresh array.
            if (sb.length() == 0) {
                //遍历完之后没有消息了
                PushLogger.logDebug(TAG, "setCache() --> there is no message local");
                preferenceHelper.setString("cn21_push_prefernce_ACK", "[]");
            } else {
                // Removes the trailing comma left by the loop before the brackets are added.
                sb.deleteCharAt(sb.length() - 1);
                preferenceHelper.setString("cn21_push_prefernce_ACK", "[" + sb.toString() + "]"); // 重新保存
                PushLogger.logDebug(TAG, "setCache() --> 重新设置后本地消息缓存:" + sb.toString());
            }
        } catch (JSONException e) {
            PushLogger.logDebug(TAG, "anay-json-setCache() --> " + e.toString());
            PushLogger.logException(TAG, "setCache", e);
        }
    }
}
