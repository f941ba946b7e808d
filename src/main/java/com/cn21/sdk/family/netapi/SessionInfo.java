/*
 * Serializable holder for a login session's name, key, secret and optional time to live, plus an
 * access token and connection details that are set afterwards through setters. A session is
 * available while neither the invalid nor the closed flag is set. Within this class only
 * markClosed changes availability.
 */
package com.cn21.sdk.family.netapi;

import java.io.Serializable;

public final class SessionInfo implements Serializable {
	
	public SessionInfo(String loginName, String sessionKey,
			String sessionSecret) {
		super();
		this.loginName = loginName;
		this.sessionKey = sessionKey;
		this.sessionSecret = sessionSecret;
	}

	/**
	 * The three-argument constructor leaves ttl at 0.
	 */
	public SessionInfo(String loginName, String sessionKey,
			String sessionSecret, int ttl) {
		this(loginName, sessionKey, sessionSecret);
		this.ttl = ttl;
	}
	
	private String eAccessToken;
	
	public void seteAccessToken(String eAccessToken) {
		this.eAccessToken = eAccessToken;
	}
	
	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}
	
	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}
	
	//--------------------getters---------------------
	public final String getLoginName() {
		return loginName;
	}

	public final String getSessionKey() {
		return sessionKey;
	}

	public final String getSessionSecret() {
		return sessionSecret;
	}

	public final int getTtl() {
		return ttl;
	}
	
	/**
	 * True for a new session, since both flags start false.
	 */
	public final boolean isAvailable(){
		return !invalid && !closed;
	}


	
	/**
	 * session无效化接口，关闭session。
	 */
	public final void markClosed(){
		// Closing is one-way: nothing in this class clears the flag again.
		this.closed = true;
	}
	
	private String loginName;
	
	private String sessionKey;
	private String sessionSecret;
	
	private int ttl; 
	
	private boolean invalid;
	
	private int connectType;
	
	private int networkType;
	
	private boolean closed;
}
