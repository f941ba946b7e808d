package com.cn21.sdk.service;

import java.io.IOException;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.AuthToken;
import com.cn21.sdk.report.counter.ReportCounters;

/**
 * 
 * 登录相关服务
 *	方式一：以账号和密码获取访问令牌
 *	方式二：以登录名获取访问令牌
 *
 */
public interface FrontendService extends BaseService<ReportCounters>
{
	/** 方式一 */
	AuthToken getAccessTokenByPassword(String userName, String password)
			throws ApiException, ClientProtocolException, IOException, CancellationException;
	
	/** 方式二 */
	AuthToken getAccessTokenByUser(String loginName)
		throws ApiException, ClientProtocolException, IOException, CancellationException;
}
