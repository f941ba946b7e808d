/*
 * Updates the account's safe mobile binding using a verification code, and returns the UserInfoExt
 * parsed from the reply. send adds the session headers, sends, and throws on cancellation or a
 * null reply. It then parses the stream with UserInfoExtAnalysis and closes it. A failed parse
 * becomes ECloudResponseException with the parsed code and message.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserInfoExtAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 修改用户设置的安全手机绑定
 */
public class UpdateUserInfoExtRequest extends RestfulRequest<UserInfoExt> {
	private static final String REQUEST_URI = "http://api.cloud.189.cn/updateUserInfoExt.action";
	private static final String ACTION_NAME = "updateUserInfoExt.action";
	
	/**
	 * Both values are stored as POST parameters exactly as given, with no checks.
	 */
	public UpdateUserInfoExtRequest(String safeMobile, String safeMobileVerifyCode) {
		super("POST");
		setRequestParam("safeMobile", safeMobile);
		setRequestParam("safeMobileVerifyCode", safeMobileVerifyCode);
	}
	
	@Override
	@SneakyThrows
	public UserInfoExt send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
    	
    	InputStream response = send(REQUEST_URI);    	
        // Cancellation is tested before the empty-reply check.
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");
        
        UserInfoExtAnalysis analysis = new UserInfoExtAnalysis();
        Analysis.parser(analysis, response);        
        // The stream is closed after parsing, and before success is judged.
        response.close();
        if (!analysis.succeeded()) {
        	throw new ECloudResponseException(analysis._error._code, analysis._error._message);
    	}
        return analysis._userinfoext; 
	}

}
