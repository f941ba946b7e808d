/*
 * Deletes a file on a gateway by posting to a caller-supplied URL, with the command, the encoded
 * full file path and the family ID sent as headers. Gateway headers for the same command are added
 * last in the constructor. send() decodes the reply as a JSON GatewayMessage and asks
 * GatewayErrorAnalysis for an error text from its result field. Any non-empty text is thrown as a
 * FamilyResponseException; success returns null.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.GatewayErrorAnalysis;
import com.cn21.sdk.family.netapi.bean.GatewayMessage;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class DeleteGatewayFileRequest extends RestfulRequest<Void> {
	
	/**
	 * This is checked at the start of send(); a null or empty value throws before anything is
	 * sent.
	 */
	private String mRequestUrl;
	/**
	 * 
	 * @param requestUrl 请求URL
	 * @param command 命令
	 * @param fileFullPath 文件全路径 unicode + URLEncode
	 * @param familyID 亲友圈id
	 * @throws java.io.UnsupportedEncodingException
	 */
    public DeleteGatewayFileRequest(String requestUrl, int command, String fileFullPath, long familyID) throws UnsupportedEncodingException {
        super("POST");
        mRequestUrl = requestUrl;
        setHeader("command",String.valueOf(command));
        // A null or empty path omits the header. Otherwise it is URL-encoded as UTF-8, so "a b/c"
        // is sent as "a+b%2Fc".
        if(!TextUtils.isEmpty(fileFullPath)) {
        	setHeader("filefullpath", URLEncoder.encode(fileFullPath, "utf-8"));
        }
        setHeader("familyId",String.valueOf(familyID));
        addGatewayHeaders(command);
    }
    
    @Override
    @SneakyThrows
    public Void send(Session session) {
    	if(TextUtils.isEmpty(mRequestUrl)) {
    		throw new FamilyResponseException("request uri is null");
    	}

        InputStream is = send(mRequestUrl);
        // Cancellation takes priority over a missing body. A null stream that was not cancelled is
        // an error here, not a silent success.
        if(mbCancelled) {
           throw new CancellationException();
        } else if(null == is) {
           throw new FamilyResponseException("No response content!");
        }
        
        GatewayMessage msg = new Gson().fromJson(inputStream2String(is), GatewayMessage.class);
        String errorMsg = GatewayErrorAnalysis.getErrorMesage(msg.result);
        // The same text is passed as both exception arguments, because the gateway reply gives no
        // separate code.
        if(!TextUtils.isEmpty(errorMsg)) {
        	throw new FamilyResponseException(errorMsg, errorMsg);
        }
        return null;
    }

}
