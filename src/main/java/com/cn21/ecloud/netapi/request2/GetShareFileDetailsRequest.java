/*
 * Looks up one share by its id and returns the ShareFileDetails read from the XML reply. The
 * shareId is fixed at construction. executeRequest applies the session headers for
 * getShareFileDetails.action and opens the reply. It checks for cancellation before checking for
 * an empty body, so a cancelled call is never reported as a missing reply. ShareDetailsParser then
 * reads the body, and a failure it records is thrown with the server's code and message.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.ShareDetailsParser;
import com.cn21.ecloud.analysis.bean.ShareFileDetails;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * Details of a share the user made (GET getShareFileDetails.action, ShareDetailsParser).
 */
public class GetShareFileDetailsRequest extends ApiRequest<ShareFileDetails> {

	public GetShareFileDetailsRequest(long shareId) {
		super("GET");
		addParam("shareId", String.valueOf(shareId));
	}

	@Override
	public ShareFileDetails executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "getShareFileDetails.action");
		InputStream is = openResponseStream("https://api.cloud.example/getShareFileDetails.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		ShareDetailsParser handler = new ShareDetailsParser();
		ResponseParser2.parseXml(handler, is);
		is.close();
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return handler.shareDetails;
	}
}
