/*
 * Asks the server whether a device is bound. The device code and access token go into a map, and
 * RequestSigner.sign turns it into the map that is posted. NetClient.post then hands the reply to
 * the callback as a DeviceBindInfo.
 */
package com.cn21.yj.device.api;

import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;
import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.device.model.DeviceBindInfo;

import java.util.HashMap;
import java.util.Map;

public class CheckBindStatusApi {
	public static final String checkBindStatusUrl = AppConstants.baseUrl + "/device/checkBindStatus";
	
	/**
	 * 验证绑定状态
	 * 
	 * @param deviceCode
	 * @param accessToken
	 * @param callback
	 */
	public void checkBindStatus(String deviceCode, String accessToken,
			Callback<DeviceBindInfo> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceCode", deviceCode);
		params.put("accessToken", accessToken);
		Map<String, String> res = RequestSigner.sign(params);
		NetClient.post(checkBindStatusUrl, res, DeviceBindInfo.class, callback);
	}
}
