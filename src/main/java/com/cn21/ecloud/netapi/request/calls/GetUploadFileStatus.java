/*
 * Asks how much of an upload the server holds, sending uploadFileId and, when given, resumePolicy.
 * The constructor gives the request its own ThrottleResponseHandler. executeRequest signs the
 * request and opens the response, then checks in order: a cancel throws CancellationException, and
 * a missing body throws ECloudResponseException. Otherwise the XML is parsed with
 * UploadFileStatusHandler, an error element becomes an ECloudResponseException with its code and
 * message, and the parsed status is returned.
 */
package com.cn21.ecloud.netapi.request.calls;

import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.UploadFileStatusHandler;
import com.cn21.ecloud.analysis.bean.UploadFileStatus;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;
import com.cn21.ecloud.netapi.request.RequestConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * How much of an upload the server holds (GET getUploadFileStatus.action, UploadFileStatusHandler);
 * status 601 asks the client to wait.
 */
public class GetUploadFileStatus extends ApiRequest<UploadFileStatus> {

	public GetUploadFileStatus(long uploadFileId, Long resumePolicy) {
		super("GET");
		addParam("uploadFileId", String.valueOf(uploadFileId));
		if (resumePolicy != null) {
			addParam("resumePolicy", String.valueOf(resumePolicy));
		}
		// Set here so that the handler applies when executeRequest opens the stream.
		setResponseHandler(RequestConfig.getUploadConfig());
	}

	@Override
	public UploadFileStatus executeRequest(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "getUploadFileStatus.action");
		InputStream is = openResponseStream("https://api.cloud.example/getUploadFileStatus.action");
		// The cancel is checked before the empty body, so a cancelled call always ends with
		// CancellationException.
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		UploadFileStatusHandler handler = new UploadFileStatusHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return handler.uploadFileStatus;
	}
}
