/*
 * Asks the server to create a family and returns the parsed Family. The request adds no parameters
 * of its own; its only input is the session passed to applyApiPath. createFamily sends the GET and
 * throws on cancellation or a null stream. It then parses the XML with a FamilyInfoHandler and
 * closes the stream, and returns the handler's family or throws its error code and message.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.parser.FamilyInfoHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class CreateFamilyRequest extends BaseRequest<Family> {
	
	@Override
	public Family execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return createFamily(session);
	}
	
	//创建亲情之家
	public CreateFamilyRequest(){
		super("GET");
	}
	
	//同步请求
	public Family createFamily(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{	
		String url = "family/manage/createFamily.action";
		applyApiPath(session, url);
		InputStream in = send("http://api.homedrive.example/family/manage/createFamily.action");
		
		if (mbCancelled)
			throw new CancellationException();
		
		//如果失败直接抛出异常
		if(in == null){
			throw new ApiException("No response content!");
		}
		
		FamilyInfoHandler familyInfoHandler = new FamilyInfoHandler();
		ResponseParser2.parse(familyInfoHandler, in);
        in.close();
        
        if(!familyInfoHandler.succeeded()){
        	throw new ApiException(familyInfoHandler.error._code, familyInfoHandler.error._message);
        }
		
        // CreateFormalFamilyRequest uses the same FamilyInfoHandler parsing, so both requests
        // return Family objects built the same way.
        return familyInfoHandler.family;
	}
}
