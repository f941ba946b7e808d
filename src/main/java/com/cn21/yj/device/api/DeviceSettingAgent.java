/*
 * Sends the device settings requests: push toggle, unbind, rename, SD card format and factory
 * reset. Each method builds a fresh parameter map, passes it to RequestSigner.sign and posts the
 * signed map with NetClient.post, and the reply is read as a BaseEntity for the caller's callback.
 * The first three read the access token from DeviceUtils.getUserToken, while formatSdCard and
 * resetDevice take the token as an argument from the caller. No state is kept between calls.
 */
package com.cn21.yj.device.api;

import android.text.TextUtils;
import android.util.Log;

import com.cn21.yj.app.base.BaseEntity;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;
import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.app.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备设置
 */
public class DeviceSettingAgent {

	private static final String changeNameUrl = AppConstants.baseUrl + "/device/changeDeviceName";

	private static final String unbindUrl = AppConstants.baseUrl + "/device/unbindDevice";
	private static final String toggleMsgUrl = AppConstants.baseUrl + "/push/toggleMsg";
	private static final String formatSdUrl = AppConstants.baseUrl + "/v2/common/formatSD";
	private static final String resetDeviceUrl = AppConstants.baseUrl + "/v2/common/resetDevice";

	/**
	 * 消息推送开关
	 * 
	 * @param deviceCode
	 * @param status
	 * @param beginTime 与endTime同时非空时才上传
	 * @param endTime 与beginTime同时非空时才上传
	 * @param callback
	 */
	public void toggleMessagePush(String deviceCode, int status, String beginTime, String endTime,
			Callback<BaseEntity> callback) {
		Map<String, String> params = new HashMap<String, String>();
		// The token is read on each call rather than stored, so whatever DeviceUtils holds at that
		// moment is what gets sent.
		params.put("accessToken", DeviceUtils.getUserToken());
		params.put("deviceCode", deviceCode);
		// status is sent as its decimal text, so 1 becomes "1".
		params.put("status", String.valueOf(status));
		// The time window is all or nothing: a non-empty beginTime with a null endTime sends
		// neither key, so the server never gets half a window.
		if(!TextUtils.isEmpty(beginTime) && !TextUtils.isEmpty(endTime)){
			params.put("beginTime", beginTime);
			params.put("endTime", endTime);
		}
		Map<String, String> res = RequestSigner.sign(params);
		NetClient.post(toggleMsgUrl, res, BaseEntity.class, callback);
	}

	/**
	 * 解绑设备
	 * 
	 * @param deviceCode
	 * @param callback
	 */
	public void unbindDevice(String deviceCode, Callback<BaseEntity> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", DeviceUtils.getUserToken());
		params.put("deviceCode", deviceCode);
		Map<String, String> res = RequestSigner.sign(params);
		NetClient.post(unbindUrl, res, BaseEntity.class, callback);
	}

	/**
	 * 更改设备名称
	 * 
	 * @param deviceCode
	 * @param newName
	 * @param callback
	 */
	public void changeDeviceName(String deviceCode, String newName,
			Callback<BaseEntity> callback) {
		Log.i("DeviceSettingAgent", "newName: "+newName);
		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", DeviceUtils.getUserToken());
		// String.valueOf turns a null deviceCode into the text "null" instead of putting a null
		// value in the map.
		params.put("deviceCode", String.valueOf(deviceCode));
		// The new name is URL-encoded before signing, so the encoded form, not the raw text, goes
		// into the signed map; callers pass the plain name.
		params.put("newDeviceName", RequestSigner.urlEncode(newName));
		Map<String, String> res = RequestSigner.sign(params);
		NetClient.post(changeNameUrl, res, BaseEntity.class, callback);
	}
	
	/**
	 * 格式化sd
	 * 
	 * @param deviceCode
	 * @param accessToken
	 * @param callback
	 */
	public void formatSdCard(String deviceCode, String accessToken,
			Callback<BaseEntity> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceCode", deviceCode);
		params.put("accessToken", accessToken);
		Map<String, String> res = RequestSigner.sign(params);
		NetClient.post(formatSdUrl, res, BaseEntity.class, callback);
	}
	
	/**
	 * 恢复出厂设置
	 * 
	 * @param deviceCode
	 * @param accessToken
	 * @param callback
	 */
	public void resetDevice(String deviceCode, String accessToken,
			Callback<BaseEntity> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceCode", deviceCode);
		params.put("accessToken", accessToken);
		Map<String, String> res = RequestSigner.sign(params);
		NetClient.post(resetDeviceUrl, res, BaseEntity.class, callback);
	}
}
