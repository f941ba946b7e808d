/*
 * Obtains access tokens for a front-end app. Each method builds a fresh AccessTokenRequest from
 * the stored app key and secret, sets one grant type from the caller's credential, and sends it
 * with no session. It returns the resulting AccessTokenBean. The constructor installs default
 * timeouts on a BasicServiceParams and applies them before the key and secret are kept.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.FrontendService;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.request.impl.AccessTokenRequest;

/**
 * 该服务为APP前段服务
 * 
 *
 */
public final class FrontendServiceAgent extends AbstractECloudService<BasicServiceParams> implements FrontendService {
	
	/**
	 * Connection, send and receive timeout defaults are taken from ECloudConfig and written into
	 * the params in the constructor.
	 */
	private static final int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT;
	private static final int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
	private static final int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT;
	
	/**
	 * The key and secret are given to every AccessTokenRequest. They are set only in the
	 * constructor, and the no-argument constructor leaves both null.
	 */
	private String mAppKey;
	private String mAppSecret;
	
	/**
	 * Delegates with a null key and secret, so each AccessTokenRequest is built without app
	 * credentials.
	 */
	public FrontendServiceAgent(){
		this(null, null);
	}
	
	public FrontendServiceAgent(String appKey,String appSecret){
		mParams = new BasicServiceParams();
        mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
        mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
        mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
        // The params are applied once all three timeouts are set on them.
        applyServiceParams(mParams);	
        
        mAppKey = appKey;
        mAppSecret = appSecret;
	}


	@Override
	public AccessTokenBean getAccessTokenByPassword(String userName, String password) {
		// A new request is built per call, so no grant state carries over between calls. Null is
		// passed in place of a session.
		AccessTokenRequest request = new AccessTokenRequest(mAppKey,mAppSecret);
		request.setGrantByPassword(userName, password);
		return send(request,null);
	}

	@Override
	public AccessTokenBean getAccessTokenByAuthCode(String authCode) {
		AccessTokenRequest request = new AccessTokenRequest(mAppKey,mAppSecret);
		request.setGrantByAuthCode(authCode);
		return send(request,null);
	}

    @Override
    public AccessTokenBean getAccessTokenBy189IMSI(String phone) {
        AccessTokenRequest request = new AccessTokenRequest(mAppKey, mAppSecret);
        // The phone argument is the value handed to setGrantByIMSI.
        request.setGrantByIMSI(phone);
        return send(request, null);
    }

    @Override
    public AccessTokenBean getAccessTokenBy189Passport(String ssoToken) {
        AccessTokenRequest request = new AccessTokenRequest(mAppKey, mAppSecret);
        request.setGrantBy189Passport(ssoToken);
        return send(request, null);
    }

	@Override
	public AccessTokenBean getAccessTokenByRefreshToken(String refreshToken) {
		AccessTokenRequest request = new AccessTokenRequest(mAppKey,mAppSecret);
		// Same flow as the other grants; only the grant setter and its single credential differ.
		request.setGrantByRefreshToken(refreshToken);
		return send(request,null);
	}

	@Override
	public AccessTokenBean getAccessTokenBye189AccessToken(String e189AccessToken) {
		AccessTokenRequest request = new AccessTokenRequest(mAppKey,mAppSecret);
		request.setGrantBye189AccessToken(e189AccessToken);
		return send(request,null);
	}


	@Override
	public AccessTokenBean getAccessTokenByDeviceToken(String deviceToken) {
		AccessTokenRequest request = new AccessTokenRequest(mAppKey,mAppSecret);
		request.setGrantByDeviceToken(deviceToken);
		return send(request,null);
	}
}
