/*
 * Sends a broadband account and password check as a POST request, and returns null unless the XML
 * reply reports failure, in which case it throws ApiException with the reply's error code and
 * message. The constructor passes the account number and the optional area code to addParam as
 * request parameters. It keeps the password in a separate form list, which doRequest encodes as a
 * UTF-8 URL-encoded body before sending. execute only delegates to doRequest.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.BaseXmlHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class BroadbandAuthRequest extends BaseRequest<Void> { 
	
	// The password goes in the form body, out of the URL.
	private final ArrayList<NameValuePair> form = new ArrayList<NameValuePair>(1);
	
	@Override
	public Void execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return doRequest(session);
	}
	
	//宽带帐号密码验证接口
	//@param broadbandNumber
	//@param broadbandPwd
	//@param areaCode 可为null
	public BroadbandAuthRequest(String broadbandNumber, String broadbandPwd, String areaCode){
		super("POST");
		addParam("broadbandNumber", broadbandNumber);
		form.add(new BasicNameValuePair("broadbandPwd", broadbandPwd));
		
		// A null area code leaves the parameter out entirely rather than sending it empty.
		if (areaCode != null) {
			addParam("areaCode", areaCode);
		}
	}
	
	//同步请求
	public Void doRequest(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{	
		String url = "family/broadband/broadbandAuth.action";
		applyApiPath(session, url);
		// The entity has to be set before send so that the password body goes out with this
		// request.
		setEntity2(new UrlEncodedFormEntity(form, "UTF-8"));
		InputStream in = send("http://api.homedrive.example/family/broadband/broadbandAuth.action");

		// Cancellation is checked only after send returns, so a cancelled request still makes its
		// network round trip before this throws.
		if (mbCancelled)
			throw new CancellationException();

		// 解析stream中的内容，失败时抛出异常
		if (in != null) {
			BaseXmlHandler xmlHandler = new BaseXmlHandler();
			ResponseParser2.parse(xmlHandler, in);
			in.close();

			if (xmlHandler.succeeded()) {
				return null;
			} else {
				throw new ApiException(xmlHandler.error._code,
						xmlHandler.error._message);
			}
		} 
		
		// A null stream skips parsing and gives null, the same result as a successful reply.
		return null;
	}
	
	@Override
	protected void setXmlContentType() {
		// The form body sets its own content type.
	}
	
}
