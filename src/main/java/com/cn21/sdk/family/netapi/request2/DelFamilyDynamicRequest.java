/*
 * Deletes one family dynamic entry, chosen by family id and dynamic id, with a GET request.
 * doRequest sends it and discards the reply without parsing, so any error the server writes into
 * the body is not raised. Only exceptions from the call itself and cancellation reach the caller.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class DelFamilyDynamicRequest extends BaseRequest<Void> {
	
	@Override
	public Void execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return doRequest(session);
	}
	
	//删除家庭动态
	//@param familyId
	//@param dynamicId
	public DelFamilyDynamicRequest(long familyId, long dynamicId){
		super("GET");
		
		addParam("familyId", String.valueOf(familyId));
		addParam("dynamicId", String.valueOf(dynamicId));
	}
	
	//同步请求
	public Void doRequest(SessionInfo session)throws ApiException, IOException,
			CancellationException, IllegalArgumentException
	{	
		String url = "family/file/delFamilyDynamic.action";
		applyApiPath(session, url);
		InputStream in = send("http://api.homedrive.example/family/file/delFamilyDynamic.action");
		// The stream is closed before the cancellation check, so it is released even when the call
		// ends in CancellationException.
		if (in != null) in.close();
		
		if (mbCancelled)
			throw new CancellationException();
		
		return null;
	}
}
