/*
 * Queries flow pack status as a FlowPackStatusInfo, with no parameters beyond the session.
 * getFlowPackStatus, also reached through execute, sends the call and rejects cancellation or an
 * empty body. It then parses the XML reply with FlowPackStatusHandler and returns its
 * flowPackStatus field after a successful status check.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.FlowPackStatusInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.FlowPackStatusHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class FlowPackStatusRequest extends BaseRequest<FlowPackStatusInfo> {

	public FlowPackStatusRequest() {
		super("GET");		
	}
	
	public FlowPackStatusInfo getFlowPackStatus(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		// This action path sits under family/broadband, while the other requests use family/manage
		// or family/file.
		applyApiPath(sessionInfo, "family/broadband/getFlowPackStatus.action");
		
		InputStream in = send("http://backend.example/family/broadband/getFlowPackStatus.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if (in == null) {
			throw new ApiException("No response content!");
		}
		
		FlowPackStatusHandler tHandler = new FlowPackStatusHandler();
		ResponseParser2.parse(tHandler, in);
		in.close();
		// A failed status becomes an ApiException with the server's code and message, so nothing
		// is returned in that case.
		if (!tHandler.succeeded()) {
			throw new ApiException(tHandler.status._code, tHandler.status._message);
		}
		
		return tHandler.flowPackStatus;
	}

	@Override
	public FlowPackStatusInfo execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getFlowPackStatus(sessionInfo);
	}

}
