/*
 * Turns a JSON notify reply into a CloudContactError only when result is non-success and errorMsg
 * is present. A success reply, missing keys, malformed JSON or text without braces all give null,
 * which notifyUserLogin treats as success.
 */
package com.cn21.ecloud.cloudbackup.api.cloudcontact;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.http.ResponseParser;

import org.json.JSONObject;

/**
 * 解析天翼云通讯录通知用户登录的结果
 * 
 */
public class CloudContactNotifyResponseParser extends ResponseParser {

    @Override
    protected Object parseResponse(String text) {
        text = text.trim();
        if (!TextUtils.isEmpty(text) && text.startsWith("{") && text.endsWith("}")) {
        	CloudContactError cloudContactError = null;
            try {
                JSONObject o = new JSONObject(text);
                Integer result = o.getInt("result");
                String errorMsg = o.getString("errorMsg");
                if (result != null && result != CloudContactError.SUCCESS_RESULT && errorMsg != null) {
                	cloudContactError = new CloudContactError(result, errorMsg);
                }
            } catch (Exception e) {
            	// 返回空
            }
            return cloudContactError;
        } 
        return null;
    }
}
