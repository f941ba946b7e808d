/*
 * Wraps request parameters in a signed envelope. sign first adds device and timestamp fields to
 * the caller's map. It then joins every entry as key=value with '&', in the map's iteration order.
 * That string is encrypted with the session id as key. The ciphertext, plus the account name and a
 * version suffix, is signed with the same key. The result holds only the envelope fields, and any
 * exception makes sign return null.
 */
package com.cn21.yj.app.net;

import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.AppConstants;
import com.cn21.yj.app.util.crypto.HmacSigner;
import com.cn21.yj.app.util.crypto.TeaCipher;
import com.cn21.yj.app.util.DebugLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class RequestSigner {
    private static final String tag = "b";

    /**
     * 对参数进行UTF-8 URL编码，参数为空或编码出错时返回空字符串
     */
    public static String urlEncode(String param){
        // Null and empty input both give an empty string without encoding.
        if(param == null || "".equals(param))
            return "";
        try{
        	return URLEncoder.encode(new String(param.getBytes(), "UTF-8"), "UTF-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 签名
     */
    public static Map<String, String> sign(Map<String, String> params){
        Map<String, String> requestParams = new HashMap<String, String>();
        StringBuilder sb = new StringBuilder();
        try{
        	// Writes into the caller's map, so the common fields remain there afterwards. A null
        	// or unmodifiable map throws, and sign returns null.
        	addCommonParams(params);
        	for(Map.Entry<String, String> entry : params.entrySet()){
                // Separator only between entries: two entries give, for example, a=1&b=2.
                if(!sb.toString().isEmpty())
                    sb.append("&");
                sb.append(entry.getKey()).append("=").append( entry.getValue());
            }
        	DebugLog.debug(tag, "requestParamMap=" + sb.toString());
        	String sessionId = AppConstants.sessionId;
        	String encryptedData = TeaCipher.encryptToHex(sb.toString(), sessionId);
        	String signature = HmacSigner.sign(encryptedData + AppConstants.accountName + "v1.31", sessionId);      // 签名
            requestParams.put("signature", signature);
            requestParams.put("params", encryptedData);
            requestParams.put("appId", AppConstants.accountName);
            requestParams.put("version", "v1.3");
            requestParams.put("clientType", "1");
        }catch (Exception e){
        	e.printStackTrace();
        	return null;
        }
        return requestParams;
    }
    
    /**
     * 添加通用参数
     */
    public static void addCommonParams(Map<String, String> params){
    	// Overwrites any entries with the same keys. timestamp is the milliseconds since the epoch
    	// as a decimal string.
    	params.put("appVersion", DeviceUtils.getAppVersionName());
    	params.put("osVersion", DeviceUtils.getSdkVersion());
    	params.put("mobileBrand", DeviceUtils.getBrand());
    	params.put("mobileModel", DeviceUtils.getModel());
    	params.put("timestamp", System.currentTimeMillis() + "");
    }
}
