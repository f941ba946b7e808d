/*
 * Base holder for a response code and message, both defaulting to the empty string.
 */
package com.cn21.sdk.model;

public class ResponseBase {
	/**响应码*/
	public String _code = "";
	
	/**响应提示，如果出错*/
	public String _message = "";
}
