/*
 * Fetches the push messages of one device for a given date. The access token, device code and date
 * go into a map, which RequestSigner.sign processes before it is posted to getMsgList. The reply
 * arrives as a MessageListRes holding MessageInfo entries.
 */
package com.cn21.yj.device.api;

import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;
import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.device.model.MessageListRes;

import java.util.HashMap;
import java.util.Map;

public class MessageListApi {
	public static final String messageListUrl = AppConstants.baseUrl + "/push/getMsgList";
	
	/**
	 * 消息列表
	 * 
	 * @param accessToken
	 * @param deviceCode
	 * @param date
	 * @param callback
	 */
	public void getMessageList(String accessToken, String deviceCode, String date,
			Callback<MessageListRes> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);
		params.put("deviceCode", deviceCode);
		params.put("date", date);
		Map<String, String> res = RequestSigner.sign(params);
		NetClient.post(messageListUrl, res, MessageListRes.class, callback);
	}
}
