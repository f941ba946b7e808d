/*
 * Reports whether the user has a microblog account bound. It returns true when the signed GET
 * completes and false when the server rejects the request with reason 22.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

/** 判断用户是否已绑定微博
 */
public final class CheckMicroblogBindRequest extends RestfulRequest<Boolean>{
	
	private static final String REQUEST_URI = "http://api.cloud.189.cn/checkMicroblogBind.action";
	private static final String ACTION_NAME = "checkMicroblogBind.action";  

	public CheckMicroblogBindRequest() {
		super("GET");
	}

	@Override
	public Boolean send(Session session) {
		try {
			addSessionHeaders(session, ACTION_NAME);
			InputStream in = null; 
			// Only the send call is wrapped, so reason 22 maps to false and any other reason, such
			// as 5, is rethrown. A null stream still yields true unless the request was cancelled.
			try{
				in = send(REQUEST_URI);	
			}catch(ECloudResponseException e){
				//22代表未绑定
				if (e.getReason() == 22){
					return false;
				}
				throw e;
			}
			if(null != in)
				in.close();
			if(mbCancelled) throw new CancellationException();
			return true;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
