/*
 * Queries the QoS capability of a family for a given version and returns it as a QosAbility. The
 * constructor stores familyId and version as GET parameters. execute calls fetchQosAbility, which
 * sends the request and aborts on cancellation or an empty reply. It then feeds the stream to a
 * QosAbilityHandler through ResponseParser2, and either returns the handler's parsed qosAbility or
 * throws the handler's error code and message.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.QosAbility;
import com.cn21.sdk.family.netapi.parser.QosAbilityHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class CheckQosAbilityRequest extends BaseRequest<QosAbility> {
	
	@Override
	public QosAbility execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return fetchQosAbility(session);
	}
	
	//查询QoS能力
	//@param familyId
	//@param version 版本号
	public CheckQosAbilityRequest(long familyId, String version){
		super("GET");


		addParam("familyId", String.valueOf(familyId));
		addParam("version", version);
	}
	
	//同步请求
	public QosAbility fetchQosAbility(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		String url = "family/qos/checkQosAbility.action";
		applyApiPath(session, url);
		InputStream in = send("http://api.homedrive.example/family/qos/checkQosAbility.action");
		
		if (mbCancelled)
			throw new CancellationException();
		
		//如果失败直接抛出异常
		if(in == null){
			throw new ApiException("No response content!");
		}
		
		QosAbilityHandler qosAbilityHandler = new QosAbilityHandler();
		ResponseParser2.parse(qosAbilityHandler, in);
        // The stream is closed before the success check, so it is released whether the method
        // returns or throws.
        in.close();
        
        if(!qosAbilityHandler.succeeded()){
        	throw new ApiException(qosAbilityHandler.error._code, qosAbilityHandler.error._message);
        }
        
        // The result is whatever the handler filled in while parsing; this method builds nothing
        // itself.
        return qosAbilityHandler.qosAbility;
	}
}
