/*
 * Holds a signed-in account's user name, session key, session secret and login type. All four are
 * set only by the constructor and read through final getters. ServiceManager passes it to the
 * service implementations and copies its name into SessionHolder.
 */
package com.cn21.sdk.service;

import java.io.Serializable;

public final class AccountSession implements Serializable {    
	/** 用户名 */
	private String mName;
	/** 会话Key，访问令牌 */
	private String sessionKey;
	/** 会话密钥 */
    private String sessionSecret;
    /** 登陆方式*/
    private int loginType;

    public AccountSession( String name, 
                           String sessionKey, 
                           String sessionSecret, int type)
    {
    	this.mName = name;
        this.sessionKey = sessionKey;
        this.sessionSecret = sessionSecret;
        this.loginType = type;
    }

	/** 用户名 */
    public final String getName()
	{
		return mName;
	}

	public final String getSessionKey()
    {
		return sessionKey;
    }

	public final String getSessionSecret()
	{
		return sessionSecret;
	}

    /** 登陆方式 */
    public final int getLoginType() {
        return loginType;
    }

}
