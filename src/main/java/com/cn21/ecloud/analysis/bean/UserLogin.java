/*
 * Session credentials for one login: name, session key and secret, an access token and a
 * keep-alive value, each behind a getter and setter.
 */
package com.cn21.ecloud.analysis.bean;

public class UserLogin {
	private String loginName = "";
	private String sessionKey = "";
	private String sessionSecret = "";
	/**
	 * Starts null, while the three string fields above start empty, and its accessors are not
	 * synchronized.
	 */
	private String eAccessToken;
	/**
	 * Holds 180 until setKeepAlive changes it.
	 */
	private long keepAlive = 180;

	public String geteAccessToken() {
		return eAccessToken;
	}

	public void seteAccessToken(String eAccessToken) {
		this.eAccessToken = eAccessToken;
	}

	/**
	 * The synchronized accessors all lock on this instance, so each single read or write is
	 * atomic, but the key and secret can still change between two separate calls.
	 */
	public synchronized String getLoginName() {
		return this.loginName;
	}

	public synchronized void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public synchronized String getSessionKey() {
		return this.sessionKey;
	}

	public synchronized void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public synchronized String getSessionSecret() {
		return this.sessionSecret;
	}

	public synchronized void setSessionSecret(String sessionSecret) {
		this.sessionSecret = sessionSecret;
	}

	public synchronized long getKeepAlive() {
		return this.keepAlive;
	}

	public synchronized void setKeepAlive(long keepAlive) {
		this.keepAlive = keepAlive;
	}
}
