/*
 * Parses the JSON reply to a batch add, update or delete. It returns a CloudContactError for a
 * non-success result, otherwise a map from each vcard's clientId to the uuid the server gave it,
 * or null when parsing fails.
 */
package com.cn21.ecloud.cloudbackup.api.cloudcontact;

import android.text.TextUtils;

import com.cn21.ecloud.cloudbackup.api.http.ResponseParser;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析天翼云通讯录批量增加、更新、删除电话簿的返回结果
 * 
 */
public class CloudContactUpdateResponseParser extends ResponseParser {

    @Override
    protected Object parseResponse(String text) {
        text = text.trim();
        if (!TextUtils.isEmpty(text) && text.startsWith("{") && text.endsWith("}")) {
            try {
                JSONObject o = new JSONObject(text);
                // Both keys are required: if either is missing, getInt or getString throws to the
                // outer catch, which logs the exception, so even a success reply needs an errorMsg
                // field.
                Integer result = o.getInt("result");
                String errorMsg = o.getString("errorMsg");
                if (result != null && result != CloudContactError.SUCCESS_RESULT && errorMsg != null) {
                	CloudContactError cloudContactError = new CloudContactError(result, errorMsg);
                	return cloudContactError;
                }
                
                // A repeated clientId keeps the uuid of its last entry; an empty vcards array
                // gives an empty map.
                Map<Long, String> map = new HashMap<Long, String>();
                try {
                	JSONArray vcardsArray = o.getJSONArray("vcards");
                	int length = vcardsArray.length();
                	for (int i = 0; i < length; i++) {
                		JSONObject uuidObject = vcardsArray.getJSONObject(i);
                		// For example [{"clientId":5,"uuid":"u"}] gives {5=u}; an entry missing
                		// either key, or a missing vcards array, discards the whole map and the
                		// method returns null.
                		map.put(uuidObject.getLong("clientId"), uuidObject.getString("uuid"));
                	}
                	return map; 
                } catch (Exception e1) {
                	CommonUtils.logException(e1);
                }
            } catch (Exception e) {
				CommonUtils.logException(e);
            }
        } 
        return null;
    }
}
