/*
 * Orders a pack for a broadband number with a GET carrying the number, pack number, province code
 * and area code. It parses the reply with FamilyInfoHandler and returns the Family the handler
 * builds. No family id is sent; the broadband number and the region codes identify the target. A
 * null reply, or a reply the handler marks as failed, ends in ApiException.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.FamilyInfoHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class OrderEnjoyPackRequest extends BaseRequest<Family> {

	public OrderEnjoyPackRequest(String broadBandNumber, int enjoyNo, String provinceCode, String areaCode) {
		super("GET");
		addParam("broadbandNumber", broadBandNumber);
		addParam("provinceCode", provinceCode);
		// enjoyNo is sent as decimal text, so 3 goes out as "3".
		addParam("enjoyNo", String.valueOf(enjoyNo));
		addParam("areaCode", areaCode);
	}

	@Override
	public Family execute(SessionInfo sessionInfo)
			throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return orderEnjoyPack(sessionInfo);
	}
	
	public Family orderEnjoyPack(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/broadband/orderEnjoyPack.action");
		String url = "https://service.example/family/broadband/orderEnjoyPack.action";
		InputStream resultStream = send(url);
		// Checked first, so a cancelled order never reaches parsing.
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(resultStream == null) {
			throw new ApiException("No response content!");
		}
		FamilyInfoHandler handler = new FamilyInfoHandler();
		ResponseParser2.parse(handler, resultStream);
		// Closed once parsed and before the success check, so a failed order still releases the
		// stream.
		resultStream.close();
		if(!handler.succeeded()) {
			throw new ApiException(handler.errorInfo._code, handler.errorInfo._message);
		}
		return handler.family;
	}
}
