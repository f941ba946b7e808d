/*
 * Turns a register or server reply into a PushInfo, reading each field with opt* so missing fields
 * never throw. Absent numbers become 0 and absent strings become "", so a missing errorCode reads
 * as 0, the value callers treat as success. Returns null for invalid JSON or any other exception.
 */
package com.cn21.push.net;

import com.cn21.push.model.PushInfo;
import com.cn21.push.util.PushLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterJsonParser {

	public static PushInfo parseRegister(String jsonStr) {

		try {
			JSONObject object = new JSONObject(jsonStr);
			PushInfo info = new PushInfo();
			info.errorCode = object.optInt("errorCode");
			info.errorMsg = object.optString("errorMsg");
			info.deviceId = object.optString("deviceId");
			info.keepalive = object.optInt("keepalive");
			JSONObject server = object.optJSONObject("server");
			// server stays unset unless the reply holds a server object, and port is kept as text.
			if (null != server) {
				info.server = new PushInfo.Detail();
				info.server.ip = server.optString("ip");
				info.server.port = server.optString("port");
				info.server.user = server.optString("user");
				info.server.passwd = server.optString("passwd");
			}
			return info;
		} catch (JSONException e) {
			PushLogger.logException("JsonParser", "parseRegisterJson", e);
		} catch (Exception e) {
			PushLogger.logException("JsonParser", "parseRegisterJson", e);
		}

		return null;
	}
}
