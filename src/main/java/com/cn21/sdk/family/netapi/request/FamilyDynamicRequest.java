/*
 * Fetches one page of a family dynamic as a FileDynamic2 over GET. The constructor queues
 * familyId, dynamicId, pageNum and pageSize as query parameters. fetchDynamic then applies the
 * session headers for the call path, sends the request and parses the XML body with
 * DynamicHandler.
 */
package com.cn21.sdk.family.netapi.request;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.FileDynamic2;
import com.cn21.sdk.family.netapi.parser.DynamicHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class FamilyDynamicRequest extends BaseRequest<FileDynamic2> {
	
	public FamilyDynamicRequest(long familyId, long dynamicId, int pageNum, int pageSize) {
		super("GET");
		addParam("familyId", String.valueOf(familyId));
		addParam("dynamicId", String.valueOf(dynamicId));
		addParam("pageNum", String.valueOf(pageNum));
		addParam("pageSize", String.valueOf(pageSize));
	}

	public FileDynamic2 fetchDynamic(SessionInfo session) throws ApiException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(session, "family/file/getFamilyDynamicById.action");
		
		InputStream is = send("https://service.example/family/file/getFamilyDynamicById.action");
		// Cancellation is checked before the null test, so a cancel that raced a completed send
		// still surfaces as CancellationException rather than as a parsed result.
		if (mbCancelled) {
			throw new CancellationException();
		} else if (is == null) {
			throw new ApiException("No response content!");
		}
		
		DynamicHandler handler = new DynamicHandler();
		ResponseParser2.parse(handler, is);
        is.close();
        
		// Non-2xx replies were already rejected inside send. This check catches a body that the
		// parser does not mark as succeeded and reports its code and message without an HTTP
		// status.
		if (!handler.succeeded()) {
			throw new ApiException(handler.error._code, handler.error._message);
		}

        return handler.dynamic;
	}

	@Override
	public FileDynamic2 execute(SessionInfo session) throws ApiException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		return fetchDynamic(session);
	}

}
