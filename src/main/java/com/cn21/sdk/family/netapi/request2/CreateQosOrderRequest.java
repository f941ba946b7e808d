/*
 * Creates a payment order for a QoS contract and returns it as a UserOrder. The constructor turns
 * the contract, amount, pay type and pay mode into decimal text and adds the bank id and remarks
 * as given. Every parameter is always added; none is optional. createQosOrder sends the GET and
 * throws on cancellation or a null reply. It parses the reply with a UserOrderHandler, closes the
 * stream, and returns the handler's userOrder or throws its error.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.UserOrder;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.parser.UserOrderHandler;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class CreateQosOrderRequest extends BaseRequest<UserOrder> {
	
	@Override
	public UserOrder execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return createQosOrder(session);
	}
	
	//创建充值订单
	//@param contractId
	//@param realPayMoney       支付金额
	//@param payType            支付方式
	//@param payModeId
	//@param bankId
	//@param remarks            备注
	public CreateQosOrderRequest(long contractId, long realPayMoney,
			long payType, long payModeId, String bankId, String remarks){
		super("GET");

		addParam("contractId",   String.valueOf(contractId));
		// realPayMoney is sent as plain integer text, e.g. 500 becomes "500"; no unit conversion
		// or formatting happens here.
		addParam("realPayMoney", String.valueOf(realPayMoney));
		addParam("payType",      String.valueOf(payType));
		addParam("payModeId",    String.valueOf(payModeId));
		addParam("bankId",       bankId);
		addParam("remarks",      remarks);
	}
	
	//同步请求
	public UserOrder createQosOrder(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		String url = "family/qos/createQosOrder.action";
		applyApiPath(session, url);
		InputStream in = send("http://api.homedrive.example/family/qos/createQosOrder.action");
		
		if (mbCancelled)
			throw new CancellationException();
		
		//如果失败直接抛出异常
		if(in == null){
			throw new ApiException("No response content!");
		}
		
		UserOrderHandler userOrderHandler = new UserOrderHandler();
		ResponseParser2.parse(userOrderHandler, in);
        in.close();
        
        if(!userOrderHandler.succeeded()){
        	throw new ApiException(userOrderHandler.error._code, userOrderHandler.error._message);
        }
        
        // Returned only after succeeded() confirmed the reply, so callers never see an order from
        // a failed response.
        return userOrderHandler.userOrder;
	}
}
