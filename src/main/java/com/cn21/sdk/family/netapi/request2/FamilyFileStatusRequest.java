/*
 * Asks the service for the status of an upload in a family space and turns the XML reply into a
 * FileUploadInfo. The constructor stores the query parameters and installs the response handler
 * from ClientConfig. getFamilyFileStatus then applies the API path for the session, sends the GET,
 * checks for cancellation and an empty body, and parses the reply with UploadFileInfoHandler
 * before closing the stream. execute delegates to it so the request can be run through the
 * BaseRequest contract.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.FileUploadInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.parser.UploadFileInfoHandler;
import com.cn21.sdk.family.netapi.request.BaseRequest;
import com.cn21.sdk.family.netapi.request.ClientConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class FamilyFileStatusRequest extends BaseRequest<FileUploadInfo> {

	public FamilyFileStatusRequest(long familyId, long uploadFileId, Long resumePolicy) {
		super("GET");
		
		addParam("familyId", String.valueOf(familyId));
		addParam("uploadFileId", String.valueOf(uploadFileId));
		// resumePolicy is optional: when it is null the parameter is left out of the query
		// altogether rather than sent as the text "null".
		if (resumePolicy != null)addParam("resumePolicy", String.valueOf(resumePolicy));
		
		init();
	}
	
	private void init() {
		setResponseHandler(ClientConfig.getResponseHandler());
	}
	
	public FileUploadInfo getFamilyFileStatus(SessionInfo session) throws ApiException, 
				ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		final String path = "family/file/getFamilyFileStatus.action";
		final String url = "https://service.homestore.example/" + path;
		applyApiPath(session, path);
		
		InputStream inputStream = send(url);
		// The cancel flag is checked before the body, so a cancelled call is reported as a
		// CancellationException even when send returned nothing.
		if (mbCancelled)throw new CancellationException();
		if (inputStream == null)throw new ApiException("No response content!");
		
		UploadFileInfoHandler handler = new UploadFileInfoHandler();
		ResponseParser2.parse(handler, inputStream);

		inputStream.close();
		
		// Status is checked only after the stream is closed, so a failure reported in the body
		// still closes the stream before the ApiException carries the server's code and message.
		if (!handler.succeeded())throw new ApiException(handler.status._code, handler.status._message);
		return handler.uploadFileInfo;
	}
	
	@Override
	public FileUploadInfo execute(SessionInfo session) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getFamilyFileStatus(session);
	}
}
