/*
 * Runs a numbered command against a URI the caller gives, sends every argument as an HTTP header,
 * and decodes a JSON reply that has two layers. fetchResult, also reached through execute, sends
 * the headers that the constructor built and reads the body into a ContentResult. It checks the
 * result code there, then parses the embedded content string into a LocalFileList.
 */
package com.cn21.sdk.family.netapi.request2;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.ContentResult;
import com.cn21.sdk.family.netapi.bean.LocalFileList;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.ErrorNames;
import com.cn21.sdk.family.netapi.request.BaseRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class CommandRequest extends BaseRequest<LocalFileList> {
	private String requestUri;
	
	public CommandRequest(String requestUri, int command, String fileFullPath, Integer startIndex, Integer endIndex, long familyId) throws IOException {
		super("POST");
		
		this.requestUri = requestUri;
		
		setHeader("command", String.valueOf(command));
		// The path is URL-encoded as UTF-8 before it goes into a header, so "a b/c" is sent as
		// "a+b%2Fc". An empty or null path sends no header.
		if (!TextUtils.isEmpty(fileFullPath)) {
			setHeader("filefullpath", URLEncoder.encode(fileFullPath, "utf-8"));
		}
		// A null index leaves its header out, so start and end can each be given or left out on
		// their own.
		if (startIndex != null) {
			setHeader("startindex", String.valueOf(startIndex));
		}
		if (endIndex != null) {
			setHeader("endindex", String.valueOf(endIndex));
		}
		setHeader("familyId", String.valueOf(familyId));
		
		applyOption(command);
	}
	
	
	public LocalFileList fetchResult(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		// Checked before sending, so an empty or null URI fails without any network call.
		if (TextUtils.isEmpty(requestUri)) {
			throw new ApiException("request uri is null");
		}
		
		InputStream in = send(requestUri);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (in == null) {
			throw new ApiException("No response content!");
		}
		
		Gson gson = new Gson();
		// 第一步解析Content
		ContentResult tMsg = gson.fromJson(readStream(in), ContentResult.class);
		// A non-empty name from ErrorNames marks the result code as an error, and the name is used
		// as both arguments of the ApiException.
		String errorMsg = ErrorNames.getErrorName(tMsg.result);
		if (! TextUtils.isEmpty(errorMsg)) {
			throw new ApiException(errorMsg, errorMsg);
		}
		
		LocalFileList filelist = gson.fromJson(tMsg.content, LocalFileList.class);
		return filelist;
	}


	@Override
	public LocalFileList execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return fetchResult(sessionInfo);
	}

}
