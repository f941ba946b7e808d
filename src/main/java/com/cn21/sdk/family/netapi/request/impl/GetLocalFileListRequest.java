/*
 * Lists files on a local gateway device by POSTing to a caller-supplied address, with every
 * argument carried in request headers rather than query parameters. The constructor builds those
 * headers and then calls addGatewayHeaders with the same command. send reads the whole reply as
 * text and maps it into a GatewayMessage. It turns the message's result code into an error text
 * via GatewayErrorAnalysis, then maps the message's content string a second time into
 * LocalFileList.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.GatewayErrorAnalysis;
import com.cn21.sdk.family.netapi.bean.GatewayMessage;
import com.cn21.sdk.family.netapi.bean.LocalFileList;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;
import com.google.gson.k;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetLocalFileListRequest extends RestfulRequest<LocalFileList> {
	
	/**
	 * This is the target address, kept until send, because gateway endpoints vary per device.
	 */
	private String mRequestUrl;

	public GetLocalFileListRequest(String requestUrl ,int command, String fileName, Integer startIndex,Integer endIndex, long familyId)
			throws UnsupportedEncodingException {
		super("POST");
		mRequestUrl = requestUrl;
		setHeader("command", String.valueOf(command));

		/**
		 * 路径为空（浏览根目录）时不传
		 */
		if (!TextUtils.isEmpty(fileName)) {
			// The path is URL-encoded as UTF-8 so that non-ASCII names survive as a header value;
			// for example, "a b" becomes "a+b".
			setHeader("filefullpath", URLEncoder.encode(fileName, "utf-8"));
		}

		// startIndex and endIndex are boxed, so passing null leaves that paging bound out
		// entirely.
		if (startIndex != null) {
			setHeader("startindex", String.valueOf(startIndex));
		}
		if (endIndex != null) {
			setHeader("endindex", String.valueOf(endIndex));
		}
		setHeader("familyId", String.valueOf(familyId));

		addGatewayHeaders(command);
	}

	@Override
	@SneakyThrows
	public LocalFileList send(Session session) {
		// An empty or null address fails before any network work is done.
		if (TextUtils.isEmpty(mRequestUrl)) {
			throw new FamilyResponseException("request uri is null");
		}
        InputStream iStream = send(mRequestUrl);

        if (mbCancelled) {
            throw new CancellationException();
        }
        if (iStream == null) {
            throw new FamilyResponseException("No response content!");
        }
        k gson = new k();
        String response = inputStream2String(iStream);
        GatewayMessage msg = gson.fromJson(response, GatewayMessage.class);
        // A non-empty text from getErrorMesage means failure, and the same text is used as both
        // the code and the message of the exception.
        String errorMsg = GatewayErrorAnalysis.getErrorMesage(msg.result);

        if(!TextUtils.isEmpty(errorMsg)){
        	throw new FamilyResponseException(errorMsg, errorMsg);
        }
        // The payload is nested JSON held as a string in msg.content, so it is parsed in a second
        // pass.
        LocalFileList localFileList = gson.fromJson(msg.content, LocalFileList.class);
        return localFileList;
	}

}
