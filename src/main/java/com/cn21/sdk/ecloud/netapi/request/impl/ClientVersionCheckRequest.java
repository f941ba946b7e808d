/*
 * Sends the client type and version as GET parameters and parses the reply with
 * ClientVersionCheckAnalysis into a ClientVersionCheck. No session headers are added, and the
 * Session argument is not read.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.ClientVersionCheckAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.ClientVersionCheck;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

/**
 * 客户端版本检查
 */
public class ClientVersionCheckRequest extends RestfulRequest<ClientVersionCheck> {

	private static final String REQUEST_URI = "http://api.cloud.189.cn/clientVersionCheck.action";
	private static final String ACTION_NAME = "clientVersionCheck.action";
	
	public ClientVersionCheckRequest(String clientType, String version) {
		super("GET");
		// Both values are passed through as given; neither is checked for null or format.
		setRequestParam("clientType", clientType);
		setRequestParam("version", version);
	}

	@Override
	public ClientVersionCheck send(Session session) {
		try {
	        // The cancellation check comes before the null check, so a cancelled call reports
	        // CancellationException even when no body came back.
	        InputStream in = send(REQUEST_URI);
	        if(mbCancelled) throw new CancellationException();
	        if(null == in) throw new ECloudResponseException("No response content!");
	        
	        ClientVersionCheckAnalysis analysis = new ClientVersionCheckAnalysis();
	        Analysis.parser(analysis, in);
	        in.close();
	        // A reply the analysis marks as failed becomes an ECloudResponseException carrying the
	        // server's error code and message.
	        if(!analysis.succeeded())
	        	throw new ECloudResponseException(analysis._error._code, analysis._error._message);
	        
	        return analysis._clientVersionCheck;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
