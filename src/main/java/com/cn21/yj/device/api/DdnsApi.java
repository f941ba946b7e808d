/*
 * Fetches DDNS details for one device. It passes the device code and the caller's access token
 * through RequestSigner.sign and posts the result to the getDDNS endpoint, and the reply reaches
 * the callback typed as DDNSInfo. DdnsQuery wraps this call with a progress dialog and a success
 * check.
 */
package com.cn21.yj.device.api;

import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.net.NetClient;
import com.cn21.yj.app.net.RequestSigner;
import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.device.model.DDNSInfo;

import java.util.HashMap;
import java.util.Map;

public class DdnsApi {
	public static final String getDdnsUrl = AppConstants.baseUrl + "/device/getDDNS";
	
	/**
	 * 获取ddns信息
	 * 
	 * @param deviceCode
	 * @param accessToken
	 * @param callback
	 */
	public void getDdns(String deviceCode, String accessToken, Callback<DDNSInfo> callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("deviceCode", deviceCode);
		params.put("accessToken", accessToken);
		Map<String, String> res = RequestSigner.sign(params);
		NetClient.post(getDdnsUrl, res, DDNSInfo.class, callback);
	}
}
