/*
 * Handles an incoming MQTT message by decoding the payload as UTF-8 JSON and looking up its msgId
 * in a JSON-array ack cache kept in preferences. A message not in the cache has expired entries
 * pruned and then goes to MsgAckHandler.handleDispatch2. A cached one only has its stored result
 * code and overdue time resent as an ack through publishAckMsg2.
 */
package com.cn21.push.handler;

import android.content.Context;

import com.cn21.push.model.CachedMessage;
import com.cn21.push.service.MsgAckHandler;
import com.cn21.push.util.PreferenceHelper;
import com.cn21.push.util.PushLogger;

import java.io.UnsupportedEncodingException;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandMsgUtil {
	static String tag = "HandMsgUtil";

	public static void handleMessage(String topic, MqttMessage message,
			Context context, MqttAsyncClient client) {

		String msg;

		try {
			msg = new String(message.getPayload(), "utf-8");
			PushLogger.logDebug(tag, "---->消息内容msg:" + msg);

			JSONObject json;
			try {
				// 解析消息内容
				json = new JSONObject(msg);

				// optLong yields 0 when msgId is absent or not numeric, so such a message is
				// looked up as "0".
				String msgId = "" + json.optLong("msgId");

				PreferenceHelper pref = new PreferenceHelper(context,
						"cn21_push_prefernce_ACK");

				String localCache = pref.getString(
						"cn21_push_prefernce_ACK", "[]");

				// The topic must be a decimal long; a NumberFormatException here is caught by
				// neither handler below.
				long pubId = Long.parseLong(topic);

				CachedMessage cacheMsg = HandMsgUtil.findCachedMessage(msgId,
						pref);

				PushLogger.logDebug(tag, "---->本地消息缓存msgCache:" + localCache);

				if (null == cacheMsg) {

					PushLogger.logDebug(
							tag,
							"本地没有缓存该条消息，走正常分发流程");

					// Pruning runs before dispatch and writes back the pruned form of the
					// localCache snapshot read above.
					clearExpiredCache(pref, localCache);
					PushLogger.logDebug(tag, "handMessage() -->" + "新消息pubId--"
							+ pubId + "\n msg-->" + msg);
					MsgAckHandler.handleDispatch2(context, pubId, msg, client,
							pref);

				} else {

					PushLogger.logDebug(tag, "本地缓存了该条消息，只发送ack");

					HandMsgUtil.resendAck(cacheMsg, pref, localCache, client);
				}

			} catch (JSONException e) {
				PushLogger.logException(tag, "handMessage", e);
			}
		} catch (UnsupportedEncodingException e1) {
			PushLogger.logException(tag, "handMessage", e1);
		}

	}

	/**
	 * Scans the cache in order and returns the first entry whose msgId, as a string, equals the
	 * given one; entries lacking msgId read as -1. Returns null on no match or when the stored
	 * string does not parse as an array of objects, so handleMessage then treats the message as
	 * new.
	 */
	public static CachedMessage findCachedMessage(String msgId,
			PreferenceHelper pref) {

		CachedMessage cacheMsg = null;

		JSONObject json;
		try {
			// 本地消息缓存
			String localCache = pref.getString(
					"cn21_push_prefernce_ACK", "[]");
			JSONArray jsonArr = new JSONArray(localCache);

			PushLogger.logDebug(tag, "isMsgAtLocal() 本地消息缓存-->localCache:"
					+ localCache);

			int len = jsonArr.length();

			for (int i = 0; i < len; ++i) {

				json = jsonArr.getJSONObject(i);

				long mMsgid = json.optLong("msgId", -1L);

				if (msgId.equals("" + mMsgid)) {

					cacheMsg = new CachedMessage();
					cacheMsg.resultCode = json.optInt("resultCode", -1);
					cacheMsg.msgId = mMsgid;
					cacheMsg.overdueTime = json.optLong("overdueTime", -1L);

					PushLogger.logDebug(tag, "isMsgAtLocal() 本地已经缓存该条消息-->"
							+ "mMsgid:" + mMsgid);

					break;
				}
			}

		} catch (JSONException e) {
			PushLogger.logDebug(tag, "isMsgAtLocal() not right format for json -->"
					+ e.toString());
			PushLogger.logException(tag, "isMsgAtLocal", e);
		}

		return cacheMsg;
	}

	/**
	 * The entry was found before pruning, so its ack is still published even when
	 * clearExpiredCache drops it as expired.
	 */
	protected static void resendAck(CachedMessage cacheMsg,
			PreferenceHelper pref, String localCache, MqttAsyncClient client) {
		PushLogger.logDebug(tag, "本地已缓存该条消息");

		clearExpiredCache(pref, localCache);

		MsgAckHandler.publishAckMsg2(client, "" + cacheMsg.msgId,
				cacheMsg.resultCode, cacheMsg.overdueTime, pref);
	}

	/**
	 * Rebuilds the cache from the unexpired entries only, keeping just msgId, overdueTime,
	 * resultCode and arriveTime, and writes "[]" when none remain; on a parse error the stored
	 * value is left as it was.
	 */
	private static void clearExpiredCache(PreferenceHelper pref,
			String localCache) {
		try {
			JSONArray jsonArr = new JSONArray(localCache);
			int len = jsonArr.length();
			StringBuilder builder = new StringBuilder();
			PushLogger.logDebug(tag, "there is --> " + len + " 条消息 local");
			JSONObject json;
			for (int i = 0; i < len; ++i) {
				json = jsonArr.getJSONObject(i);

				/** local cache **/
				long resultCode = json.optLong("resultCode", -1L);
				long msgId = json.optLong("msgId", -1L);
				long arriveTime = json.optLong("arriveTime", -1L);
				long overdueTime = json.optLong("overdueTime", -1L);

				PushLogger.logDebug(tag, "arriveTime:" + arriveTime
						+ " overTime:" + overdueTime
						+ "  System.currentTimeMillis():"
						+ System.currentTimeMillis());

				// overdueTime is in seconds and arriveTime in milliseconds: an arrival 90000 ms
				// ago gives 90 s, so overdueTime 60 expires and 120 is kept. A missing overdueTime
				// (-1) expires the entry once its arrival time has passed.
				if (overdueTime < ((System.currentTimeMillis() - arriveTime) / 1000)) {
					PushLogger.logDebug(tag, "clearCache() --> " + "这条消息过期 -->"
							+ "msgId:" + msgId);
				} else {

					PushLogger.logDebug(tag, "clearCache() --> " + "这条消息没有过期  -->"
							+ "msgId:" + msgId);

					builder.append("{\"msgId\":" + msgId + ",\"overdueTime\":"
							+ overdueTime + ",\"resultCode\":" + resultCode
							+ ",\"arriveTime\":" + arriveTime + "}");

					builder.append(",");
				}

			}

			if (builder.length() == 0) {
				PushLogger.logDebug(tag, "clearCache() --> " + "there is no message local");
				pref.setString("cn21_push_prefernce_ACK",
						"[]");
			} else {

				// Drops the comma appended after the last kept entry.
				builder.deleteCharAt(builder.length() - 1);

				pref.setString("cn21_push_prefernce_ACK",
						"[" + builder.toString() + "]");

				PushLogger.logDebug(tag,
						"clearCache() --> " + "清除过期消息后本地缓存:" + builder.toString());
			}

		} catch (JSONException e) {
			PushLogger.logDebug(tag, "anay-json-clearCache() --> " + e.toString());
			PushLogger.logException(tag, "clearCache", e);
		}
	}

}
