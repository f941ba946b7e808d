/*
 * Copies the four values of an AccountSession into a serializable holder, so the session can be
 * written to a file and later rebuilt as an AccountSession with the same four constructor
 * arguments.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import com.cn21.sdk.service.AccountSession;

import java.io.Serializable;

class SerializableSession implements Serializable {
	private static final long serialVersionUID = -4137601908035461017L;
	
          String name;
	 String accessToken;
	 String appSecret;
	 int keepAlive;

	public AccountSession toSession()
	{
		return new AccountSession(name, accessToken, appSecret, keepAlive);
	}
	
	public SerializableSession(AccountSession session)
	{
		// With a null session every field keeps its default, so toSession later builds a session
		// from three nulls and keepAlive 0.
		if(session!=null)
		{
			this.name = session.getName();
			this.accessToken = session.getSessionKey();
			this.appSecret = session.getSessionSecret();
			// The login type is stored here and passed back as the fourth constructor argument in
			// toSession.
			this.keepAlive = session.getLoginType();
		}
	}
}
