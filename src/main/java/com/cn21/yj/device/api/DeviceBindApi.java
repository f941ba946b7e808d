/*
 * Binds a device to the account by posting a signed map to the bindDevice endpoint. The map holds
 * the device code and access token, plus the optional ctei and passwd values, and the reply is
 * read as a plain BaseEntity.
 */
package com.cn21.yj.device.api;

import android.text.TextUtils;

import com.cn21.yj.app.base.BaseEntity;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;
import com.cn21.yj.app.util.AppConstants;

import java.util.HashMap;
import java.util.Map;

public class DeviceBindApi {
	public static final String bindUrl = AppConstants.baseUrl + "/device/bindDevice";
	
	/**
	 * 绑定设备
	 * 
	 * @param accessToken
	 * @param deviceCode
	 * @param ctei
	 * @param passwd
	 * @param callback
	 */
	public void bindDevice(String accessToken, String deviceCode, String ctei, String passwd,
			Callback<BaseEntity> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceCode", deviceCode);
		params.put("accessToken", accessToken);
		// TextUtils.isEmpty is true for null and for "", so either optional field left blank is
		// kept out of the map and out of signing rather than sent as an empty value.
		if(!TextUtils.isEmpty(ctei)){
			params.put("ctei", ctei);
		}
		if(!TextUtils.isEmpty(passwd)){
			params.put("passwd", passwd);
		}
		Map<String, String> res = RequestSigner.sign(params);
		NetClient.post(bindUrl, res, BaseEntity.class, callback);
	}
}
