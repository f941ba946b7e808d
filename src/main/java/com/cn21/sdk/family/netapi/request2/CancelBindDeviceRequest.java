/*
 * Asks the server to unbind a device from a family with a GET request that carries familyId and
 * deviceId as parameters. execute delegates to doRequest, which sends the request, checks the
 * cancellation flag, parses the XML reply and returns null on success. A missing response body and
 * an unsuccessful reply both raise ApiException.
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

public class CancelBindDeviceRequest extends BaseRequest<Void> {
	
	@Override
	public Void execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return doRequest(session);
	}
	
	//撤消绑定设备
	//@param familyId
	//@param deviceId
	public CancelBindDeviceRequest(long familyId, String deviceId){
		super("GET");

		// The long is sent as its decimal text, so a familyId of 42 goes out as "42".
		addParam("familyId", String.valueOf(familyId));
		addParam("deviceId", deviceId);
	}
	
	//同步请求
	public Void doRequest(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{	
		String url = "family/device/cancelBindDevice.action";
		applyApiPath(session, url);
		InputStream in = send("http://api.homedrive.example/family/device/cancelBindDevice.action");
		
		// This runs after send, so a cancelled call has already reached the server.
		if (mbCancelled)
			throw new CancellationException();
		
		//如果失败直接抛出异常
		if(in == null){
			// Here a null stream is a failure, and parsing is never attempted.
			throw new ApiException("No response content!");
		}
		BaseXmlHandler handler = new BaseXmlHandler();
		ResponseParser2.parse(handler, in);
		in.close();
		if (!handler.succeeded()) {
			// The error code and message come from the parsed response header.
			throw new ApiException(handler.header._code, handler.header._message);
		}
		
		return null;
	}
}
