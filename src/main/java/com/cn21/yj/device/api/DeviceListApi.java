/*
 * Requests the account's device list. Only the access token goes into the map, which
 * RequestSigner.sign processes before it is posted to getDeviceList, and the reply reaches the
 * callback as a DeviceListRes.
 */
package com.cn21.yj.device.api;

import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;
import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.device.model.DeviceListRes;

import java.util.HashMap;
import java.util.Map;

public class DeviceListApi {
	public static final String deviceListUrl = AppConstants.baseUrl + "/device/getDeviceList";
	
	/**
	 * 设备列表
	 * 
	 * @param accessToken
	 * @param callback
	 */
	public void getDeviceList(String accessToken, Callback<DeviceListRes> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", accessToken);
		Map<String, String> res = RequestSigner.sign(params);
		NetClient.post(deviceListUrl, res, DeviceListRes.class, callback);
	}
}
