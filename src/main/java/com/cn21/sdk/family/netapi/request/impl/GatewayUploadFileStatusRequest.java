/*
 * Queries a gateway for the status of an upload. It posts to a caller-supplied URL, with the
 * command, optional encoded directory, name and full path, the md5 and the family ID as headers.
 * Gateway headers for the command are added last. The reply is decoded twice with Gson: first as a
 * GatewayMessage whose result is checked through GatewayErrorAnalysis, then its content field as a
 * GatewayUploadFileStatus, which is returned.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.GatewayErrorAnalysis;
import com.cn21.sdk.family.netapi.bean.GatewayMessage;
import com.cn21.sdk.family.netapi.bean.GatewayUploadFileStatus;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 上传文件状态
 */
public class GatewayUploadFileStatusRequest extends RestfulRequest<GatewayUploadFileStatus> {
	
	/**
	 * send() throws before contacting anything if this is null or empty.
	 */
	private String mRequestUrl;
	
	/**
	 * 
	 * @param requestUrl 请求URL
	 * @param command 命令
	 * @param dirPath 路径 unicode + URLEncode
	 * @param fileName 文件名称 unicode + URLEncode
	 * @param fileFullPath 文件全路径 unicode + URLEncode
	 * @param md5 文件md5
	 * @param familyID 亲友圈id
	 * @throws java.io.UnsupportedEncodingException
	 */
    public GatewayUploadFileStatusRequest(String requestUrl, 
    		int command, 
    		String dirPath, 
    		String fileName, 
    		String fileFullPath, 
    		String md5, long familyID) throws UnsupportedEncodingException {
        super("POST");
        mRequestUrl = requestUrl;
        setHeader("command",String.valueOf(command));
        // Each of the three path headers is independent and is omitted when its value is null or
        // empty. Each present value is UTF-8 URL-encoded, so "dir 1" becomes "dir+1".
        if(!TextUtils.isEmpty(dirPath)) {
        	setHeader("dirpath", URLEncoder.encode(dirPath, "utf-8"));
        }
        if(!TextUtils.isEmpty(fileName)) {
        	setHeader("filename", URLEncoder.encode(fileName, "utf-8"));
        }
        if(!TextUtils.isEmpty(fileFullPath)) {
        	setHeader("filefullpath", URLEncoder.encode(fileFullPath, "utf-8"));
        }
        // Unlike the path values, md5 is set as given, without an emptiness check or encoding.
        setHeader("md5", md5);
        setHeader("familyId",String.valueOf(familyID));
        addGatewayHeaders(command);
    }
    
    @Override
    @SneakyThrows
    public GatewayUploadFileStatus send(Session session) {
    	if(TextUtils.isEmpty(mRequestUrl)) {
    		throw new FamilyResponseException("request uri is null");
    	}

        InputStream is = send(mRequestUrl);
        if(mbCancelled) {
           throw new CancellationException();
        } else if(null == is) {
           throw new FamilyResponseException("No response content!");
        }
        
        // One Gson instance serves both the outer message decode and the inner content decode.
        Gson gson = new Gson();
        GatewayMessage msg = gson.fromJson(inputStream2String(is), GatewayMessage.class);
        String errorMsg = GatewayErrorAnalysis.getErrorMesage(msg.result);
        // A non-empty error text throws, with the text as both arguments; the content is only
        // parsed after this check passes.
        if(!TextUtils.isEmpty(errorMsg)) {
        	throw new FamilyResponseException(errorMsg, errorMsg);
        }
		// The content field is decoded on its own, so a successful reply must carry the status as
		// JSON inside it.
		return gson.fromJson(msg.content, GatewayUploadFileStatus.class);
    }

}
