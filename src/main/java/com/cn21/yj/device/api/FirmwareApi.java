/*
 * Covers the firmware upgrade flow for one device through three /v2/device endpoints: checking for
 * newer firmware, asking for an upgrade and checking the schedule. Every call sends the same two
 * signed fields, deviceCode and accessToken. The methods differ only in the endpoint and in the
 * class the reply is parsed into. The calls are independent, and no order is enforced here.
 */
package com.cn21.yj.device.api;

import com.cn21.yj.app.base.BaseEntity;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;
import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.device.model.CheckNewFirmwareRes;
import com.cn21.yj.device.model.CheckScheduleRes;

import java.util.HashMap;
import java.util.Map;

public class FirmwareApi {

	/**
	 * These URLs are built once, when the class is initialised, from AppConstants.baseUrl, so a
	 * later change to that value would not reach them.
	 */
	public static final String checkNewFirmwareUrl = AppConstants.baseUrl + "/v2/device/checkNewFirmware";
	public static final String reqForUpgradeUrl = AppConstants.baseUrl + "/v2/device/reqForUpgrade";
	public static final String checkScheduleUrl = AppConstants.baseUrl + "/v2/device/checkSchedule";

	/**
	 * 检查升级
	 * 
	 * @param deviceCode
	 * @param accessToken
	 * @param callback
	 */
	public void checkNewFirmware(String deviceCode, String accessToken,
			Callback<CheckNewFirmwareRes> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceCode", deviceCode);
		params.put("accessToken", accessToken);
		Map<String, String> res = RequestSigner.sign(params);
		NetClient.post(checkNewFirmwareUrl, res, CheckNewFirmwareRes.class, callback);
	}

	/**
	 * 请求升级
	 * 
	 * @param deviceCode
	 * @param accessToken
	 * @param callback
	 */
	public void requestUpgrade(String deviceCode, String accessToken,
			Callback<BaseEntity> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceCode", deviceCode);
		params.put("accessToken", accessToken);
		Map<String, String> res = RequestSigner.sign(params);
		// Only success or failure is read here, so the reply is parsed as a bare BaseEntity,
		// unlike the two check calls.
		NetClient.post(reqForUpgradeUrl, res, BaseEntity.class, callback);
	}
	
	/**
	 * 检查日程
	 * 
	 * @param deviceCode
	 * @param accessToken
	 * @param callback
	 */
	public void checkSchedule(String deviceCode, String accessToken,
			Callback<CheckScheduleRes> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceCode", deviceCode);
		params.put("accessToken", accessToken);
		Map<String, String> res = RequestSigner.sign(params);
		NetClient.post(checkScheduleUrl, res, CheckScheduleRes.class, callback);
	}
}
