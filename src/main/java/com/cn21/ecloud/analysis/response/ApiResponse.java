package com.cn21.ecloud.analysis.response;

import com.cn21.ecloud.analysis.bean.ErrorMessage;
import com.google.gson.g;
import com.google.gson.t;

public class ApiResponse extends BaseResponse {
	public ErrorMessage error = new ErrorMessage();
	/**
	 * True when no error code is present: a null error, a null code or an empty code all count as
	 * success.
	 */
	public final boolean succeeded() {
		return error == null || error.code == null || "".equals(error.code);
	}
	@Override
	public void parseBody(String bodyContent) throws t {
		super.parseBody(bodyContent);
		
		error = new g().TU().TV().TW().b(bodyContent, ErrorMessage.class);
	}
}
