/*
 * Looks up a download address for one file in a family and returns it as a plain string. The
 * constructor stores familyId and fileId. getFileDownloadUrl, also reached through execute, sends
 * them, parses the XML reply with FileDownloadUrlHandler and returns its fileDownloadUrl field
 * after a successful status.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.FileDownloadUrlHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class FileDownloadUrlRequest extends BaseRequest<String> {
	
	public FileDownloadUrlRequest(long familyId, long fileId) {
		super("GET");

		addParam("familyId", String.valueOf(familyId));
		addParam("fileId", String.valueOf(fileId));
	}
	
	public String getFileDownloadUrl(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/file/getFileDownloadUrl.action");
		
		InputStream in = send("http://backend.example/family/file/getFileDownloadUrl.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		// A null stream means there was no reply body, and this is treated as an error rather than
		// as an empty URL.
		if (in == null) {
			throw new ApiException("No response content!");
		}
		
		FileDownloadUrlHandler tHandler = new FileDownloadUrlHandler();
		ResponseParser2.parse(tHandler, in);
		in.close();
		// The status check comes after parsing because the status is read from the same XML reply.
		if (!tHandler.succeeded()) {
			throw new ApiException(tHandler.status._code, tHandler.status._message);
		}
		
		return tHandler.fileDownloadUrl;
	}

	@Override
	public String execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getFileDownloadUrl(sessionInfo);
	}

}
