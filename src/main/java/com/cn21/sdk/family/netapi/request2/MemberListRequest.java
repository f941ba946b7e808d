/*
 * Lists the members of one family as a FamilyMemberList, with familyId as the only parameter.
 * getMemberList, also reached through execute, sends the call, parses the XML reply with
 * MemberListHandler and returns its memberList field.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.FamilyMemberList;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.MemberListHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class MemberListRequest extends BaseRequest<FamilyMemberList> {

	public MemberListRequest(long familyId) {
		super("GET");

		addParam("familyId", String.valueOf(familyId));
	}
	
	public FamilyMemberList getMemberList(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/manage/getMemberList.action");
		
		InputStream in = send("http://backend.example/family/manage/getMemberList.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		// Without a body there is no list to return, so an empty reply raises an ApiException
		// rather than giving an empty list.
		if (in == null) {
			throw new ApiException("No response content!");
		}
		
		MemberListHandler tHandler = new MemberListHandler();
		ResponseParser2.parse(tHandler, in);
		in.close();
		// A failed status is rethrown with the server's code and message, and nothing the handler
		// collected is returned.
		if (!tHandler.succeeded()) {
			throw new ApiException(tHandler.status._code, tHandler.status._message);
		}
		
		return tHandler.memberList;
	}

	@Override
	public FamilyMemberList execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getMemberList(sessionInfo);
	}

}
