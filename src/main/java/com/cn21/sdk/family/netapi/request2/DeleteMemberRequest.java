/*
 * Removes a user from a family by GET. doRequest sends the family id and user id, throws if
 * cancelled, and parses any reply that arrives with a BaseXmlHandler. A failure reported in the
 * reply becomes an ApiException carrying the handler's code and message. Reply handling matches
 * BroadbandAuthRequest.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.BaseXmlHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class DeleteMemberRequest extends BaseRequest<Void> {
	
	@Override
	public Void execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return doRequest(session);
	}
	
	//删除亲情之家成员
	//@param familyId
	//@param userId
	public DeleteMemberRequest(long familyId, long userId) {
		super("GET");

		addParam("familyId", String.valueOf(familyId));
		addParam("userId",   String.valueOf(userId));
	}
	
	//同步请求
	public Void doRequest(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{	
		String url = "family/manage/deleteMember.action";
		applyApiPath(session, url);
		InputStream in = send("http://api.homedrive.example/family/manage/deleteMember.action");
		
		if (mbCancelled)
			throw new CancellationException();
		
		// A null stream skips parsing and falls through to return null, so an empty reply counts
		// as success.
		if (in != null) {
			BaseXmlHandler xmlHandler = new BaseXmlHandler();
			ResponseParser2.parse(xmlHandler, in);
			// Closed before the success branch, so the return and the throw both leave the stream
			// released.
			in.close();
			
			if (xmlHandler.succeeded()) {
				return null;
			} else {
				throw new ApiException(xmlHandler.error._code, xmlHandler.error._message);
			}
		}
		
		return null;
	}
}
