/*
 * Adds error parsing to BaseResponse. parseBody also reads the body as JSON into ErrorMessage, and
 * succeeded reports success when error or its code is null or the code is empty.
 */
package com.cn21.ecloud.analysis.response;

import com.cn21.ecloud.analysis.bean.ErrorMessage;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class ApiResponse extends BaseResponse {
	public ErrorMessage error = new ErrorMessage();
	public final boolean succeeded() {
		// A default or absent res_code leaves code as an empty string, which counts as success.
		return error == null || error.code == null || "".equals(error.code);
	}
	@Override
	public void parseBody(String bodyContent) throws JsonSyntaxException {
		super.parseBody(bodyContent);
		
		// Replaces the default ErrorMessage; if Gson yields null, succeeded still returns true,
		// and malformed JSON throws JsonSyntaxException.
		error = new GsonBuilder().create().fromJson(bodyContent, ErrorMessage.class);
	}
}
