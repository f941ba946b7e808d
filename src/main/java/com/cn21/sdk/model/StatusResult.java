package com.cn21.sdk.model;

public class StatusResult {
	
	/**
	 * Stays false until a caller sets it explicitly.
	 */
	public boolean success = false;
	public String resultText;
	
	public StatusResult() {
		//return false by default
		success = false;
	}
}
