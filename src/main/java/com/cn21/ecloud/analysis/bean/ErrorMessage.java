/*
 * Maps the res_code and res_message JSON keys; both start empty, which ApiResponse treats as
 * success.
 */
package com.cn21.ecloud.analysis.bean;

import com.google.gson.annotations.SerializedName;

public class ErrorMessage {
	@SerializedName("res_code")
	public String code = "";

	@SerializedName("res_message")
	public String message ="";
}
