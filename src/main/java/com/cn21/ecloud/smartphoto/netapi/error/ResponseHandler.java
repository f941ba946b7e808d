/*
 * Contract for checking an HTTP response and raising ApiException when it signals an error.
 */
package com.cn21.ecloud.smartphoto.netapi.error;

import com.cn21.ecloud.smartphoto.netapi.exception.ApiException;

import java.io.InputStream;

/**
 * 用于处理Http Response的错误信息
 */
public interface ResponseHandler {
	boolean handleResponse(int httpCode, InputStream content, boolean isJsonRstl)
			throws ApiException;
}
