/*
 * Sends one upload command as a POST to a URI the caller supplies. The constructor puts the
 * command, URL-encoded path and name, and family id into headers. requestResult posts to that URI,
 * reads the reply as JSON text and maps its result code through ErrorNames. A code with an error
 * name throws ApiException; otherwise the embedded content becomes a LocalFile.
 */
package com.cn21.sdk.family.netapi.request2;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.ContentResult;
import com.cn21.sdk.family.netapi.bean.LocalFile;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.ErrorNames;
import com.cn21.sdk.family.netapi.request.BaseRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class UploadFileRequest extends BaseRequest<LocalFile> {
	
	private String requestUri;
	
	public UploadFileRequest(String requestUri, int command, String filefullpath,String filename, long familyId) throws IOException {
		super("POST");
		this.requestUri = requestUri;
		setHeader("command", String.valueOf(command));
		if (!TextUtils.isEmpty(filefullpath))
			setHeader("filefullpath", URLEncoder.encode(filefullpath,"utf-8"));
		if(!TextUtils.isEmpty(filename)){
			setHeader("filename",URLEncoder.encode(filename,"utf-8"));
		}
		setHeader("familyId", String.valueOf(familyId));
		// Runs after every header is set, with the same command value.
		applyOption(command);
	}

	@Override
	public LocalFile execute(SessionInfo sessionInfo)
			throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return requestResult(sessionInfo);
	}
	
	public LocalFile requestResult(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		if(TextUtils.isEmpty(requestUri)) {
			throw new ApiException("request uri is null");
		}
		InputStream resultStream = send(requestUri);
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(resultStream == null) {
			throw new ApiException("No response content!");
		}
		Gson gson = new Gson();
		String content = readStream(resultStream);
		ContentResult contentResult = gson.fromJson(content, ContentResult.class);
		// An empty or null name means success; a non-empty name is used as both code and message
		// of the exception.
		String errorName = ErrorNames.getErrorName(contentResult.result);
		if(!TextUtils.isEmpty(errorName)) {
			throw new ApiException(errorName, errorName);
		}
		// The inner content is parsed a second time, now into a LocalFile.
		LocalFile localFile = gson.fromJson(contentResult.content, LocalFile.class);
		return localFile;
	}
}
