/*
 * Requests an access token for one of seven grant kinds and parses the JSON reply into an
 * AccessTokenBean with Gson. A caller first picks a grant through one of the setGrantBy methods,
 * which records the grant type and identity and empties any earlier parameters. send then checks
 * those fields, adds the app signature, the grant's own parameter and the timestamp, and issues
 * the GET. The timestamp is fixed when the object is built, so the signature and the timestamp
 * parameter always carry the same value. Error statuses go through onError, which turns a JSON
 * failure body into an ECloudResponseException.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.bean.AccessTokenFailBean;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;

/**
 * 获取AccessToken(用户名密码、授权码、天翼账户、IMSI、RefreshToken、E189AccessToken、设备Token)
 *
 */
public class AccessTokenRequest extends RestfulRequest<AccessTokenBean> {
	private static final String REQUEST_URI = "http://cloud.189.cn/open/oauth2/accessToken.action";
	private static final String ACTION_NAME = "open/oauth2/accessToken.action";
    
	/**
	 * Values sent as the grantType parameter; send compares mGrantType against these to choose
	 * which parameter name carries mIdentityObject.
	 */
	private static final String GRANTTYPE_PASSWORD = "password";
	private static final String GRANTTYPE_AUTH_CODE = "authorization_code";
	private static final String GRANTTYPE_189_PASSPORT = "189_passport";
	private static final String GRANTTYPE_189_IMSI = "189_imsi";
    private static final String GRANTTYPE_REFRESHTOKEN = "refresh_token";
    private static final String GRANTTYPE_E189_ACCESS_TOKEN = "e189_accessToken";
	private static final String GRANTTYPE_DEVICE_TOKEN = "device_Token";

    /**
     * Filled by a setGrantBy call; mIdentityObject holds the login name, code, account, IMSI or
     * token depending on the grant, and mPassword is set only by the password grant.
     */
    private String mGrantType;
    private String mIdentityObject;
    private String mPassword;
    /**
     * Per-request app credentials; when either is null, setupSignature uses the ECloudConfig key
     * and secret instead.
     */
    private String mAppKey;
    private String mAppSecret;
    /**
     * Milliseconds value used both inside the app signature and as the timestamp parameter.
     */
    private long mTimeStamp;
    
    /**
     * Uses the current time; the app credentials are read from ECloudConfig when the request is
     * sent.
     */
    public AccessTokenRequest() {
    	super("GET");
    	mTimeStamp = System.currentTimeMillis();
    }
    
    public AccessTokenRequest(String appKey, String appSecret) {
    	super("GET");
    	mTimeStamp = System.currentTimeMillis();
    	mAppKey = appKey;
    	mAppSecret = appSecret;
    }
    
    /**
     * Uses the caller's timestamp instead of the current time; the app credentials still come from
     * ECloudConfig.
     */
    public AccessTokenRequest(long timeStamp) {
    	super("GET");
    	mTimeStamp = timeStamp;
    }
    
    /**
     * Adds appKey and appSignature, using the instance pair only when both are non-null; for
     * example, new AccessTokenRequest("k", null) falls through to ECloudConfig. If neither source
     * has both a key and a secret, no signature parameters are added.
     */
    private void setupSignature() {
    	if(mAppKey != null && mAppSecret != null) {
    		setRequestParam("appKey", mAppKey);
    		setRequestParam("appSignature", HelperUtil.getAppSignature(mAppKey, mAppSecret, mTimeStamp));
    		return;
    	}
    	String key = ECloudConfig.msAppKey;
    	String secret = ECloudConfig.msAppSecret;
    	
    	if(key != null && secret != null) {
    		setRequestParam("appKey", key);
    		setRequestParam("appSignature", HelperUtil.getAppSignature(key, secret, mTimeStamp));
    	}
    }
    
    /**
     * Each grant setter clears the collected parameters, because send builds them only when the
     * map is empty; without the clear, a later send would resend the earlier grant.
     */
    public void setGrantByPassword(String loginName, String password) {
    	mRequestParams.clear();
    	mGrantType = GRANTTYPE_PASSWORD;
    	mIdentityObject = loginName;
    	mPassword = password;
    }
    
    public void setGrantByAuthCode(String code) {
    	mRequestParams.clear();
    	mGrantType = GRANTTYPE_AUTH_CODE;
    	mIdentityObject = code;
    }
    
    public void setGrantBy189Passport(String account) {
    	mRequestParams.clear();
    	mGrantType = GRANTTYPE_189_PASSPORT;
    	mIdentityObject = account;
    }

    public void setGrantByIMSI(String IMSI) {
    	mRequestParams.clear();
    	mGrantType = GRANTTYPE_189_IMSI;
    	mIdentityObject = IMSI;
    }

    public void setGrantByRefreshToken(String refreshToken) {
    	mRequestParams.clear();
        mGrantType = GRANTTYPE_REFRESHTOKEN;
        mIdentityObject = refreshToken;
    }
    
    public void setGrantBye189AccessToken(String e189AccessToken) {
    	mRequestParams.clear();
	    mGrantType = GRANTTYPE_E189_ACCESS_TOKEN;
	    mIdentityObject = e189AccessToken;
    }
    
    public void setGrantByDeviceToken(String deviceToken) {
    	mRequestParams.clear();
    	mGrantType = GRANTTYPE_DEVICE_TOKEN;
    	mIdentityObject = deviceToken;
    }

    /**
     * Called for an error HTTP status. An empty body raises an exception carrying the status code.
     * A body that parses as a failure (success false) raises its errormsg. A body that parses to
     * null or reports success returns without throwing. Parse errors are rethrown unchanged.
     */
    @Override
    protected void onError(InputStream in, int httpStatusCode, HttpEntity entity) {
        try {
        	if(in == null) {
        		throw new ECloudResponseException("StatusCode:" + httpStatusCode + " No response content!");
        	}
			
			AccessTokenFailBean error = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), AccessTokenFailBean.class);
			if(error != null && !error.success)
				throw new ECloudResponseException(error.errormsg, error.errormsg);
		} catch (Throwable t) {
			throw rethrow(t);
        }		
	}

    @Override
    public AccessTokenBean send(Session session) {
        try {
	    	// The parameters are built once. An empty map means this is the first send or a grant
	    	// setter ran since the last one; a repeat send reuses the existing map, including the
	    	// same signature and timestamp.
	    	if(mRequestParams.isEmpty()) {
	    		if(mGrantType == null || mGrantType.length() == 0)
	    			throw new IllegalArgumentException("Grant type is empty!");
	    		if(mIdentityObject == null || mIdentityObject.length() == 0)
	    			throw new IllegalArgumentException("Identity is empty!");

	            setupSignature();

	    		setRequestParam("grantType", mGrantType);
	    		// Each grant puts the identity under its own parameter name; for example,
	    		// setGrantByIMSI("x") yields grantType=189_imsi and imsi=x. The password grant
	    		// also needs a non-empty password or it throws IllegalArgumentException. An
	    		// unmatched grant type sends only grantType, the signature and the timestamp.
	    		if(mGrantType.equals(GRANTTYPE_PASSWORD)) {
	    			setRequestParam("loginName", mIdentityObject);
	    			if(mPassword == null || mPassword.length() == 0)
	        			throw new IllegalArgumentException("password is empty!");
	    			setRequestParam("password", mPassword);
	    		} else if(mGrantType.equals(GRANTTYPE_AUTH_CODE)) {
	        		setRequestParam("code", mIdentityObject);
	        	} else if(mGrantType.equals(GRANTTYPE_189_PASSPORT)) {
	        		setRequestParam("account", mIdentityObject);
	        	} else if(mGrantType.equals(GRANTTYPE_189_IMSI)) {
	        		setRequestParam("imsi", mIdentityObject);
	        	} else if (mGrantType.equals(GRANTTYPE_REFRESHTOKEN)) {
	                setRequestParam("refreshToken", mIdentityObject);
	            } else if (mGrantType.equals(GRANTTYPE_E189_ACCESS_TOKEN)) {
	                setRequestParam("e189AccessToken", mIdentityObject);
	            } else if (mGrantType.equals(GRANTTYPE_DEVICE_TOKEN)) {
					setRequestParam("deviceAccount", mIdentityObject);
				}

	    		setRequestParam("timestamp", String.valueOf(mTimeStamp));
	    	}

	        // Cancellation is checked after the call returns, so a cancelled request throws
	        // CancellationException instead of parsing a partial body; a null stream means there
	        // was no response body.
	        InputStream in = send(REQUEST_URI);
	        if(mbCancelled) throw new CancellationException();
	        if(in == null)
	        	throw new ECloudResponseException("No response content!");

        	// Decodes the successful body as UTF-8 and maps the JSON onto AccessTokenBean.
        	return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), AccessTokenBean.class);
		} catch (Throwable t) {
			throw rethrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable, checked or not, propagates
        // unchanged; the method never returns, and its RuntimeException type only lets callers
        // write throw rethrow(t).
        throw (T) thrown;
    }
}
