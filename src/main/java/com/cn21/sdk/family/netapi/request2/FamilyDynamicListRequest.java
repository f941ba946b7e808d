/*
 * Fetches one page of a family's dynamic entries as a DynamicPage. The constructor stores
 * familyId, dynamicType, pageNum and pageSize as request parameters. getFamilyDynamicList, also
 * reached through execute, sends them, parses the XML reply with FamilyDynamicHandler and returns
 * its familyDynamic field.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.DynamicPage;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.FamilyDynamicHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class FamilyDynamicListRequest extends BaseRequest<DynamicPage> {
	
	public FamilyDynamicListRequest(long familyId, long dynamicType, int pageNum, int pageSize) {
		super("GET");

		addParam("familyId", String.valueOf(familyId));
		addParam("dynamicType", String.valueOf(dynamicType));
		addParam("pageNum", String.valueOf(pageNum));
		addParam("pageSize", String.valueOf(pageSize));
	}
	
	public DynamicPage getFamilyDynamicList(SessionInfo sessionInfo) throws ApiException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/file/getFamilyDynamicList.action");
		
		InputStream in = send("http://backend.example/family/file/getFamilyDynamicList.action");
		// Cancellation is checked before the null test, so a cancelled request throws
		// CancellationException even when no body came back.
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if (in == null) {
			throw new ApiException("No response content!");
		}
		
		FamilyDynamicHandler tHandler = new FamilyDynamicHandler();
		ResponseParser2.parse(tHandler, in);
		in.close();
		// A failed status is reported with the server's own code and message, and no page is
		// returned.
		if (!tHandler.succeeded()) {
			throw new ApiException(tHandler.status._code, tHandler.status._message);
		}
		
		return tHandler.familyDynamic;
	}

	@Override
	public DynamicPage execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getFamilyDynamicList(sessionInfo);
	}

}
