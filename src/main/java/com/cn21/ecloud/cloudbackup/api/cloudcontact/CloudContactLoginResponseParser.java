/*
 * Turns a JSON login reply into a CloudContactSession when accessToken, expiresIn, refreshToken
 * and userId are all present. It returns a CloudContactError for an explicit non-success result,
 * and null for anything else, including non-JSON text.
 */
package com.cn21.ecloud.cloudbackup.api.cloudcontact;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.http.ResponseParser;

import org.json.JSONObject;

/**
 * 解析天翼云通讯录登录返回的结果
 * 
 */
public class CloudContactLoginResponseParser extends ResponseParser {
	
	/**
	 * Returns an error when both keys are present and result is not SUCCESS_RESULT. A missing key
	 * throws inside getInt or getString and gives null.
	 */
	private CloudContactError tryParseContactError(String text) {
		try {
			JSONObject json = new JSONObject(text);
			Integer result = json.getInt("result");
			String errorMsg = json.getString("errorMsg");
			if (result != null && result != CloudContactError.SUCCESS_RESULT && errorMsg != null) {
				CloudContactError err = new CloudContactError(result, errorMsg);
				return err;
			}
		} catch (Exception e) {
			// do nothing
		}
		return null;
	}

    @Override
    protected Object parseResponse(String text) {
        // Trimming first lets replies with surrounding whitespace or newlines pass the brace
        // checks.
        text = text.trim();
        if (!TextUtils.isEmpty(text) && text.startsWith("{")
                && text.endsWith("}")) {
        	// The error check runs first; a success reply, or one without result or errorMsg,
        	// falls through to reading the tokens.
        	CloudContactError cloudContactError = tryParseContactError(text);
        	if (cloudContactError != null) {
        		return cloudContactError;
        	}
        	
            try {
                JSONObject o = new JSONObject(text);
                // getString and getLong throw on a missing key, so all four fields are required;
                // if any one is absent, the catch below leaves the method to return null.
                String accessToken = o.getString("accessToken");
                Long expiresIn = o.getLong("expiresIn");
                String refreshToken = o.getString("refreshToken");
                String userId = o.getString("userId");
                if (accessToken != null && expiresIn != null
                        && refreshToken != null && userId != null) {
                	// The constructor takes userId before refreshToken, which is not the order in
                	// which the fields are read above.
                	CloudContactSession cloudContactSession = new CloudContactSession(accessToken, expiresIn, userId, refreshToken);
                	return cloudContactSession;
                }
            } catch (Exception e) {
            	// 返回空
            }
        } 
        return null;
    }
}
