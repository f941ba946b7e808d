/*
 * Extends the default error handling with status 601, which always throws. A parsed waiting time
 * goes into the exception bundle under "waiting_time", or -1 if absent. A body the parser does not
 * mark as succeeded gives an ApiException with its code and message. All other statuses follow the
 * base rules.
 */
package com.cn21.sdk.family.netapi.request;

import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.WaitingTimeHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;

import java.io.InputStream;

public class WaitingResponseHandler extends ErrorResponseHandler {

	@Override
	public boolean handleResponse(int statusCode, InputStream inputStream, boolean isJson) throws ApiException {
		
		if (statusCode == 601) {
			WaitingTimeHandler handler = new WaitingTimeHandler();
			ResponseParser2.parse(handler, inputStream);
			if (handler.succeeded()) {
				long waitingTime = -1;
				if(handler.waitingTime != null){
					waitingTime = handler.waitingTime.waitingTime;
				}
				ApiException e = new ApiException("need waiting", statusCode);
				e.getBundle().putLong("waiting_time", waitingTime);
				throw e;
			} else {
				throw new ApiException(handler.error._code, handler.error._message);
    		}
		} else {
			return super.handleResponse(statusCode, inputStream, isJson);
		}
		
	}
	
}
