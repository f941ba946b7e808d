/*
 * Builds a login request that carries the user's credentials and device details as GET parameters,
 * optionally signs it with an app key, then sends it and parses the reply into a Session. Both
 * constructors set the same ten parameters and differ only in where the key and secret come from:
 * the global config or the caller. send never uses its session argument, because this request
 * creates the session. It turns cancellation, an empty body or a failed status into exceptions.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserLoginAnalysis;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;

import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 登录请求类
 */
public class UserLoginRequest extends RestfulRequest<Session> {
	/**
	 * ACTION_NAME only forms REQUEST_URI here; unlike the other requests, login never passes it to
	 * addSessionHeaders.
	 */
	private static final String ACTION_NAME = "userLogin.action";

	// 实现向服务器请求的URI
	private static final String REQUEST_URI = "https://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 构造请求对象，使用全局配置的AppKey和AppSecret
	 * 
	 * @param loginName        用户登录名
	 * @param password         用户登录密码
	 * @param clientType       客户端类型
	 * @param version          客户端版本号
	 * @param clientSn         设备识别ID
	 * @param model            设备型号
	 * @param osFamily         操作系统
	 * @param osVersion        操作系统版本
	 * @param networkAccessMode 客户端网络接入方式
	 * @param telecomsOperator 运营商接入方式
	 */
	public UserLoginRequest(String loginName, String password,
			String clientType, String version, String clientSn, String model,
			String osFamily, String osVersion, String networkAccessMode, String telecomsOperator)
	{
		// No argument is checked for null or emptiness before it is set, unlike UserSignRequest,
		// which skips empty values.
		super("GET");
		setRequestParam("loginName", loginName);
		setRequestParam("password", password);
		setRequestParam("clientType", clientType);
		// The key is spelled with a capital V, the same spelling UserSignRequest uses.
		setRequestParam("Version", version);
		setRequestParam("clientSn", clientSn);
		setRequestParam("model", model);
		setRequestParam("osFamily", osFamily);
		setRequestParam("osVersion", osVersion);
		setRequestParam("networkAccessMode", networkAccessMode);
		setRequestParam("telecomsOperator", telecomsOperator);

		//设置appkey鉴权
		String appKey = ECloudConfig.msAppKey;
		// The key and secret are read from the global ECloudConfig fields when the request is
		// built, so changing those fields later does not alter a request that already exists.
		String appSecret = ECloudConfig.msAppSecret;
		// One timestamp is taken and used both in the signature and in the Date header, so the two
		// always match; computing them separately could let them differ across a second boundary.
		String date = new Date().toGMTString();
		// If either the key or the secret is null, signing is skipped and the request carries no
		// AppKey or AppSignature, only Date.
		if (appKey != null && appSecret != null) {
			setHeader("AppKey", appKey);
			// The signature covers the key, secret, login name, password and this same date
			// string, so changing any of them needs a new request object.
			setHeader("AppSignature", HelperUtil.getAppSignature(appKey, appSecret, loginName, password, date));
		}
		// Date is set whether or not the request was signed.
		setHeader("Date", date);
	}

	/**
	 * 构造请求对象，使用指定的AppKey和AppSecret
	 *
	 * @param loginName        用户登录名
	 * @param password         用户登录密码
	 * @param clientType       客户端类型
	 * @param version          客户端版本号
	 * @param clientSn         设备识别ID
	 * @param model            设备型号
	 * @param osFamily         操作系统
	 * @param osVersion        操作系统版本
	 * @param networkAccessMode 客户端网络接入方式
	 * @param telecomsOperator 运营商接入方式
	 * @param appKey           应用AppKey
	 * @param appSecret        应用AppSecret
	 */
	public UserLoginRequest(String loginName, String password,
							String clientType, String version, String clientSn, String model,
							String osFamily, String osVersion, String networkAccessMode, String telecomsOperator,
							String appKey, String appSecret)
	{
		// Same parameter setup as the first constructor, with the same null rule applied to the
		// key and secret passed in.
		super("GET");
		setRequestParam("loginName", loginName);
		setRequestParam("password", password);
		setRequestParam("clientType", clientType);
		setRequestParam("Version", version);
		setRequestParam("clientSn", clientSn);
		setRequestParam("model", model);
		setRequestParam("osFamily", osFamily);
		setRequestParam("osVersion", osVersion);
		setRequestParam("networkAccessMode", networkAccessMode);
		setRequestParam("telecomsOperator", telecomsOperator);

		//设置appkey鉴权
		String date = new Date().toGMTString();
		if (appKey != null && appSecret != null) {
			setHeader("AppKey", appKey);
			setHeader("AppSignature", HelperUtil.getAppSignature(appKey, appSecret, loginName, password, date));
		}
		setHeader("Date", date);
	}
	
	/**
	 * Sends to REQUEST_URI without session headers, because the session argument is unused; the
	 * Session returned comes entirely from the parsed response.
	 */
	@Override
	@SneakyThrows
	public Session send(Session session) {
		// 发送请求获取登录会话
		InputStream inputStream = send(REQUEST_URI);
		// 检查是否取消
		if (mbCancelled)
			throw new CancellationException();

		// Cancellation is checked before this, so a cancelled call raises CancellationException
		// even when no content arrived.
		if (inputStream == null)
			throw new ECloudResponseException("No response content!");

		// 解析登录请求响应的数据
		UserLoginAnalysis loginAnalysis = new UserLoginAnalysis();
		Analysis.parser(loginAnalysis, inputStream);
		// Parsing finishes before the stream is closed and the status is read, so both the session
		// and any error details come from the same body.
		inputStream.close();

		// 判断返回状态
		if (!loginAnalysis.succeeded())
			throw new ECloudResponseException(
					loginAnalysis._error._code,
					loginAnalysis._error._message);

		// The session built by the parser is returned only after succeeded() passes; on failure
		// the parsed error code and message are thrown as ECloudResponseException instead.
		return loginAnalysis._seesion;
	}

}
