package com.cn21.sdk.family.netapi.service;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.TagInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * ServicePool hands these out as AccountApiClient. The SessionInfo returned by the login calls is
 * what acquireFamilyService and acquireDownloadService expect.
 */
public interface FrontService extends BaseService<IntAttributes> {
	/**
	 * 登录平台
	 * @param phone 平台账号
	 * @param clientType 客户端类型
	 * @param deviceId 设备id
	 * @return 家庭云SESSION
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 */
	
	SessionInfo createSession(String phone,String pwd, String clientType,String deviceModel,String deviceId,String osVersion,String channelInfo) throws ApiException, ClientProtocolException,IOException, CancellationException ;
	
	
	/**
	 * Takes only the phone, and unlike the login calls it returns a TagInfo, not a SessionInfo.
	 */
	TagInfo getTagInfo(String phone)
			throws ApiException, ClientProtocolException, IOException,
			CancellationException ;
	
	/**
	 * 登录平台并将设备信息记录
	 * @param phone 平台账号
	 * @param clientType 客户端类型
	 * @param deviceId 设备id
	 * @param deviceModel 设备型号
	 * @param osVersion  系统版本
	 * @param channelInfo  渠道信息
	 * @return 家庭云SESSION
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 */
	SessionInfo login(String phone,String pwd, String clientType,String deviceModel,String deviceId,String osVersion,String channelInfo,String useTime,String useLength,String versionName,String sysVersion,String channelId) throws ApiException,            ClientProtocolException, IOException,
			CancellationException;
	
	/**
	 * Ten String parameters in a row, so the compiler cannot catch a misordered call. Follow the
	 * declared order, which starts the same way as loginAccount's.
	 */
	SessionInfo loginByAccessToken(String phone,String pwd, String clientType,String deviceModel,String deviceId,String osVersion,String channelId,String result,String uid,String mobile) throws ApiException,            ClientProtocolException, IOException,
		CancellationException;
	
	/**
	 * The same sign-in as login, under the name some callers use.
	 */
	default SessionInfo loginAccount(String phone,String pwd, String clientType,String deviceModel,String deviceId,String osVersion,String channelInfo,String useTime,String useLength,String versionName,String sysVersion,String channelId) throws ApiException, ClientProtocolException, IOException, CancellationException {
		return login(phone, pwd, clientType, deviceModel, deviceId, osVersion, channelInfo, useTime, useLength, versionName, sysVersion, channelId);
	}
}
