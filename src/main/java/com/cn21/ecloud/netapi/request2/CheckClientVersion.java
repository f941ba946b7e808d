/*
 * Asks the backend whether this client build is current, sending client identity and version
 * details, and returns the parsed ClientVersionCheck. check opens the response and throws on
 * cancellation or on an empty body. It then parses the XML with ClientVersionHandler, and a failed
 * status becomes an ECloudResponseException.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.ClientVersionHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.ClientVersionCheck;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class CheckClientVersion extends ApiRequest<ClientVersionCheck> {
	@Override
	public ClientVersionCheck executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return check(session);
	}
	
	/**
	 * Every argument is added as a request parameter in the order given. md5Flag and initiative
	 * are longs and are sent as decimal strings.
	 */
	public CheckClientVersion(String loginName, String clientType, String version, String clientSn, String model, String channelId,
            String clientParam, long md5Flag, long initiative) {
		super(HttpGet.METHOD_NAME);
		super.addParam("loginName",loginName);
		super.addParam("clientType",clientType);
		super.addParam("version",version);
		super.addParam("clientSn",clientSn);
		super.addParam("model",model);
		super.addParam("channelId",channelId);
		super.addParam("clientParam",clientParam);
		super.addParam("md5Flag",String.valueOf(md5Flag));
		super.addParam("initiative",String.valueOf(initiative));
	}
	
	public ClientVersionCheck check(Session session) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException,
	IllegalArgumentException {
		// No applyHeaderArg call precedes the request, so the session argument does not shape this
		// call.
		String url = "https://backend.example/clientVersionCheck.action";
		
		InputStream is = openResponseStream(url);
		// Cancellation is checked before the null test, so a cancelled call reports
		// CancellationException even when no body arrived.
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(null == is) {
			throw new ECloudResponseException("No response content!");
		}
		
		ClientVersionHandler csh = new ClientVersionHandler();
		// The handler must be filled by parsing before succeeded() or clientVersionCheck is read,
		// since both come from its state.
		ResponseParser2.parseXml(csh, is);
		is.close();
		
		if (!csh.succeeded()) {
			throw new ECloudResponseException(csh.status.code, csh.status.message);
		}
		return csh.clientVersionCheck;
	}
}
