/*
 * Receives an integer response code together with a map of named response values.
 */
package com.cn21.sdk.family.netapi;

import java.util.Map;

public interface ResponseCallback{
	/**
	 * @param code 返回码
	 */
	public void onResponse(int code, Map<String, Object> paramsMap);
}
