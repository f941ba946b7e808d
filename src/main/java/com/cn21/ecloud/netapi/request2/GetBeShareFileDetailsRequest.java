/*
 * Fetches the details of a file shared with the user, identified by shareId, over GET, and returns
 * the BeSharedFile parsed by a BeSharedFileHandler. executeRequest forwards to
 * getBeShareFileDetails. That method applies the session headers for getBeShareFileDetails.action
 * and opens the stream. It throws on cancellation or a missing body, and raises the handler's
 * error code and message when the parsed reply reports failure.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.BeSharedFileHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.BeSharedFile;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class GetBeShareFileDetailsRequest extends ApiRequest<BeSharedFile> {

	@Override
	public BeSharedFile executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return getBeShareFileDetails(session);
	}

	public GetBeShareFileDetailsRequest(long shareId) {
		super("GET");
		// shareId is the only parameter; the file is reached through the share, not through a file
		// id.
		addParam("shareId", String.valueOf(shareId));
	}
	
	public BeSharedFile getBeShareFileDetails(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		InputStream ins;
		applyHeaderArg(session, "getBeShareFileDetails.action");
		ins = openResponseStream("https://api.cloud.example/getBeShareFileDetails.action");
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(ins == null) {
			throw new ECloudResponseException("No response content!");
		}
		BeSharedFileHandler beSharedFileHandler = new BeSharedFileHandler();
		ResponseParser2.parseXml(beSharedFileHandler, ins);
		// Closing happens once parsing finishes, before the success flag is read.
		ins.close();

		if(!beSharedFileHandler.succeeded()) {
			throw new ECloudResponseException(beSharedFileHandler.error.code, beSharedFileHandler.error.message);
		}
		return beSharedFileHandler.sharedFile;
	}

}
