/*
 * Registers an upload task with a gateway by sending a POST to a caller-supplied URL, with every
 * argument carried as an HTTP header rather than in a body. The constructor sets the task headers
 * and then calls addGatewayHeaders with the same command. send() posts to the stored URL and reads
 * the reply as a JSON GatewayMessage. A non-empty error text from GatewayErrorAnalysis becomes a
 * FamilyResponseException; otherwise the result is null.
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

/**
 * 创建上传文件任务
 */
public class CreateUploadFileTaskRequest extends RestfulRequest<Void> {
	
	/**
	 * There is no fixed endpoint, so send() throws before any network call if this is null or
	 * empty.
	 */
	private String mRequestUrl;
	
	/**
	 * 
	 * @param requestUrl 请求URL
	 * @param command 命令
	 * @param fileID 文件ID unicode + URLEncode
	 * @param parentID 父目录ID
	 * @param fileName URLEncode
	 * @param familyID 亲友圈id
	 */
    public CreateUploadFileTaskRequest(String requestUrl, int command, String fileID, long parentID, String fileName, long familyID) throws UnsupportedEncodingException {
        super("POST");
        mRequestUrl = requestUrl;
        setHeader("command",String.valueOf(command));
        setHeader("up_load_parentid",String.valueOf(parentID));
        // A null or empty ID leaves the header out entirely. Otherwise the ID is URL-encoded as
        // UTF-8 so that non-ASCII characters never appear raw in a header; for example, a space
        // becomes "+".
        if(!TextUtils.isEmpty(fileID)) {
        	setHeader("up_load_fileid", URLEncoder.encode(fileID, "utf-8"));
        }
        if(!TextUtils.isEmpty(fileName)) {
        	setHeader("up_load_filename", URLEncoder.encode(fileName, "utf-8"));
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
        // Cancellation is checked before the null stream, so a cancelled call throws
        // CancellationException even when a body arrived.
        if(mbCancelled) {
           throw new CancellationException();
        } else if(null == is) {
           throw new FamilyResponseException("No response content!");
        }
        
        GatewayMessage msg = new Gson().fromJson(inputStream2String(is), GatewayMessage.class);
        String errorMsg = GatewayErrorAnalysis.getErrorMesage(msg.result);
        if(!TextUtils.isEmpty(errorMsg)) {
        	throw new FamilyResponseException(errorMsg, errorMsg);
        }
        return null;
    }
    
}
