/*
 * Public field holder for an access token string returned by the API.
 */
package com.cn21.sdk.model;

public class AuthToken {
	public String accessToken;
	
	public AuthToken() {
		super();
	}
}
