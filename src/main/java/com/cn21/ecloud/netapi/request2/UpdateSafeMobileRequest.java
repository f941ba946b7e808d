/*
 * Replaces the number stored as safeMobile, together with its verification code, through a POST to
 * updateUserInfoExt.action, and returns the UserInfoExt parsed from the reply. The flow matches
 * UpdateNicknameRequest. It passes the action path to applyHeaderArg, opens the reply and fails on
 * cancellation or an empty body. It then parses with UserInfoExtHandler and throws
 * ECloudResponseException with the handler's code and message when the result is unsuccessful.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.UserInfoExtHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class UpdateSafeMobileRequest extends ApiRequest<UserInfoExt> {

	@Override
	public UserInfoExt executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return updateUserInfoExt(session);
	}
	
	/**
	 * @param safeMobile 安全手机号码
	 * @param safeMobileVerifyCode 安全手机验证码
	 */
	public UpdateSafeMobileRequest(String safeMobile, String safeMobileVerifyCode) {
		super("POST");
		// The number and the code travel together in one call, and neither is checked for null or
		// format here. Unlike UpdateNicknameRequest, this request adds no clientType parameter.
		this.addParam("safeMobile", safeMobile);
		this.addParam("safeMobileVerifyCode", safeMobileVerifyCode);
	}
	
	public UserInfoExt updateUserInfoExt(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "updateUserInfoExt.action");
		
		InputStream in = openResponseStream("http://gateway.example/updateUserInfoExt.action");
		if (mbCancelled)
			throw new CancellationException();
		if (in == null) {
			throw new ECloudResponseException("No response content!");
		}
		UserInfoExtHandler xmlHander = new UserInfoExtHandler();
		ResponseParser2.parseXml(xmlHander, in);
		in.close();
		if (!xmlHander.succeeded()) {
			throw new ECloudResponseException(xmlHander.result.code, xmlHander.result.message);
		}
		return xmlHander.userInfoExt;
	}
}
