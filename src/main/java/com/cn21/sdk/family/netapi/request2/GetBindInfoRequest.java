/*
 * Fetches the broadband binding info for the current session with a parameterless GET, parses the
 * reply with BroadbandInfoHandler and returns the BroadbandInfo it builds. A missing reply, or a
 * handler that reports failure, ends in an ApiException.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.BroadbandInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.BroadbandInfoHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class GetBindInfoRequest extends BaseRequest<BroadbandInfo> {

	public GetBindInfoRequest() {
		super("GET");
	}

	@Override
	public BroadbandInfo execute(SessionInfo sessionInfo)
			throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return getBindInfo(sessionInfo);
	}
	
	public BroadbandInfo getBindInfo(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/broadband/getBindInfo.action");
		String url = "https://service.example/family/broadband/getBindInfo.action";
		InputStream resultStream = send(url);
		// Checked first, so a cancelled request throws CancellationException instead of parsing
		// whatever came back.
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(resultStream == null) {
			throw new ApiException("No response content!");
		}
		BroadbandInfoHandler handler = new BroadbandInfoHandler();
		ResponseParser2.parse(handler, resultStream);
		// Closed right after parsing and before the success check, so an error reply still
		// releases the stream.
		resultStream.close();
		// The server's error code and message, as parsed from the reply, are passed on unchanged
		// in the exception.
		if(!handler.succeeded()) {
			throw new ApiException(handler.errorInfo._code, handler.errorInfo._message);
		}
		return handler.broadbandInfo;
	}

}
