/*
 * Gson fills both fields from the reply's "code" and "message" keys. A key the reply lacks leaves
 * its field null.
 */
package com.cn21.ecloud.smartphoto.netapi.parse;

import com.google.gson.annotations.SerializedName;

/**
 * The code and message every smart-photo JSON reply carries; code "success" means success.
 */
public class BaseResult {

	@SerializedName("code")
	public String _code;

	@SerializedName("message")
	public String _message;

	public String getCode() {
		return _code;
	}

	public String getMessage() {
		return _message;
	}
}
