package com.cn21.sdk.family.netapi.request;

import com.cn21.sdk.family.netapi.exception.ApiException;

import java.io.InputStream;

/**
 * send() calls this before returning the body stream. Throwing here aborts the request.
 */
public interface ResponseHandler {
	/**
	 * 处理Http请求返回的包体，返回true表示成功处理，false则表示不处理
	 * @param statusCode 返回码
	 * @param inputStream 包体输入流
	 * @param isJson 是否为json对象，否则为xml
	 */
	public boolean handleResponse(int statusCode, InputStream inputStream, boolean isJson) throws ApiException;
}
