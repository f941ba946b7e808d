/*
 * Lists the families visible to the session as a FamilyList. The request carries no parameters of
 * its own. getFamilyList, also reached through execute, sends it, parses the XML reply with
 * FamilyListHandler and returns its familyList field.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.FamilyList;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.FamilyListHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class FamilyListRequest extends BaseRequest<FamilyList> {

	public FamilyListRequest() {
		super("GET");
	}
	
	public FamilyList getFamilyList(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/manage/getFamilyList.action");
		
		InputStream in = send("http://backend.example/family/manage/getFamilyList.action");
		// A cancellation during send is reported as CancellationException before the body is
		// looked at.
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if (in == null) {
			throw new ApiException("No response content!");
		}
		
		FamilyListHandler tHandler = new FamilyListHandler();
		ResponseParser2.parse(tHandler, in);
		in.close();
		// On a failed status the handler's code and message are rethrown as an ApiException, so
		// callers never get a half-filled list.
		if (!tHandler.succeeded()) {
			throw new ApiException(tHandler.status._code, tHandler.status._message);
		}
		
		return tHandler.familyList;
	}

	@Override
	public FamilyList execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getFamilyList(sessionInfo);
	}

}
