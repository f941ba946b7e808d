/*
 * Requests a share link for one file over GET and returns the ShareLink parsed from the XML reply.
 * executeRequest forwards to createShareLink. createShareLink opens the stream and stops on
 * cancellation or an empty response. It then parses the reply with a ShareLinkHandler and throws
 * the server's error code and message when the handler reports failure.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.ShareLinkHandler;
import com.cn21.ecloud.analysis.bean.ShareLink;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class CreateShareLinkRequest extends ApiRequest<ShareLink> {

	@Override
	public ShareLink executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return createShareLink(session);
	}
	
	public CreateShareLinkRequest(long fileId, Short shareType) {
		super("GET");
		
		addParam("fileId", String.valueOf(fileId));
		// shareType is optional: new CreateShareLinkRequest(42, null) sends only fileId=42, while
		// passing (short) 3 also sends shareType=3.
		if(shareType != null) {
			addParam("shareType", String.valueOf(shareType));
		}
	}

	public ShareLink createShareLink(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		InputStream ins;
		applyHeaderArg(session, "createShareLink.action");
		ins = openResponseStream("https://api.cloud.example/createShareLink.action");
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(ins == null) {
			throw new ECloudResponseException("No response content!");
		}
		ShareLinkHandler createShareLinkHandler = new ShareLinkHandler();
		ResponseParser2.parseXml(createShareLinkHandler, ins);
		ins.close();

		// A reply that parses can still be a failure; the handler's error code and message are
		// carried into the exception.
		if(!createShareLinkHandler.succeeded()) {
			throw new ECloudResponseException(createShareLinkHandler.error.code, createShareLinkHandler.error.message);
		}
		return createShareLinkHandler.shareLink;
	}

}
