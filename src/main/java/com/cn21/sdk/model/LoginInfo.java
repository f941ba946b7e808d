/*
 * Public field holder for a login name.
 */
package com.cn21.sdk.model;

public class LoginInfo {
	
	public String loginName;
	
	public LoginInfo() {
		super();
	}

}
