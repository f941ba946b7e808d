/*
 * Acts as the default ResponseHandler: a status from 200 to 299 passes and returns false, and any
 * other status always ends in an exception. With no body, the ApiException carries only the
 * status. An XML body is parsed with BaseXmlHandler, and its error code and message are used,
 * unless the parse reports success, which yields a generic parse-failure ApiException.
 */
package com.cn21.sdk.family.netapi.request;

import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.BaseXmlHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;

import java.io.InputStream;

public class ErrorResponseHandler implements ResponseHandler {

	@Override
	public boolean handleResponse(int statusCode, InputStream inputStream, boolean isJson) throws ApiException {
		if (statusCode < 200 || statusCode >= 300) {
			throwError(statusCode, inputStream, isJson);
		}

		return false;
	}
	
	private void throwError(int statusCode, InputStream inputStream, boolean isJson) throws ApiException {
		if (inputStream == null) {
			throw new ApiException("StatusCode:" + statusCode + " No response content!", statusCode);
		}
		
		if (isJson) {
			throw new RuntimeException("未实现json解析");
        } else {
        	BaseXmlHandler handler = new BaseXmlHandler();
            ResponseParser2.parse(handler, inputStream);
            
            if (handler.succeeded()) {
    			throw new ApiException("StatusCode:" + statusCode + " Failed to parse error message!", statusCode);
    		} else {
    			throw new ApiException(handler.error._code, handler.error._message, statusCode);
    		}
        }
	}
}
