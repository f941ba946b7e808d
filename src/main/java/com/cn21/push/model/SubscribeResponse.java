/*
 * Turns a JSON subscribe reply into a response object, returning null for empty input or for text
 * that does not parse as a JSON object.
 */
package com.cn21.push.model;

import android.text.TextUtils;

import com.cn21.push.util.PushLogger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeResponse implements Serializable {
	public int errorCode;
	public String errorMsg;
	public String openId;

	public static SubscribeResponse parseResponse(String data) {
		if (TextUtils.isEmpty(data)) {
			return null;
		}

		SubscribeResponse response = null;
		try {
			JSONObject obj = new JSONObject(data);
			response = new SubscribeResponse();
			response.errorCode = obj.optInt("errorCode");
			response.errorMsg = obj.optString("errorMsg");
			// optInt returns 0 when errorCode is absent, so such a reply counts as success and
			// openId is read, becoming an empty string if it is also missing.
			if (response.errorCode == 0) {
				response.openId = obj.optString("openId");
			}
		} catch (JSONException ex) {
			response = null;
			PushLogger.logDebug("SubcribePubInfoRes", ex.toString());
			PushLogger.logException("SubcribePubInfoRes", "parseJson", ex);
		} catch (NullPointerException e) {
			response = null;
			PushLogger.logException("SubcribePubInfoRes", "parseJson", e);
		}
		return response;
	}
}
