/*
 * Polls the state of a family's classification job through a signed GET to the applyClassifyStatus
 * sub-path. getClassifyStatus sets the signing parameters and sends the request. If the request
 * was cancelled, it throws CancellationException. Otherwise ResponseParser2 fills a
 * ClassifyStatusResponse from the body. Only the nested classifyStatus is handed back; the
 * wrapper's result serves for the success check and for the error code and message. execute
 * delegates to getClassifyStatus.
 */
package com.cn21.ecloud.smartphoto.netapi.yuntu;

import com.cn21.ecloud.smartphoto.netapi.bean.ClassifyStatusInfo;
import com.cn21.ecloud.smartphoto.netapi.exception.ApiResponseException;
import com.cn21.ecloud.smartphoto.netapi.error.ApiRequest;
import com.cn21.ecloud.smartphoto.netapi.parse.ClassifyStatusResponse;
import com.cn21.ecloud.smartphoto.netapi.parse.ResponseParser2;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class ClassifyStatusRequest extends ApiRequest{
	private  long familyId; 
	
	public ClassifyStatusRequest(long familyId) {
		super(HttpGet.METHOD_NAME);
		this.familyId = familyId;
	}
	
	public ClassifyStatusInfo getClassifyStatus() throws ApiResponseException, IOException, CancellationException, IllegalArgumentException {
    	// The signed path and the URL path must stay the same; both use applyClassifyStatus.
    	setSignParams("/yuntu/applyClassifyStatus", familyId);
    	InputStream in = send("http://cloudphoto.example/yuntu/applyClassifyStatus");
    	if (mbCancelled) {
            throw new CancellationException();
        } else if (in != null) {
        	ClassifyStatusResponse result = new ClassifyStatusResponse();
        	ResponseParser2.parse(result, in);
        	in.close();
        	if (result.succeeded()) {
                // On success only the status object is returned, so callers never see the
                // wrapper's code or message.
                return result.classifyStatus;
            } else {
            	// Error details come from result.result, the parsed base result, not from
            	// classifyStatus.
            	throw new ApiResponseException(result.result._code,result.result._message);
            }
    	}
    	else {
    		throw new ApiResponseException("No response content!");
    	}
	}

	@Override
	public Object execute() throws ApiResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		ClassifyStatusInfo result = getClassifyStatus();
		return result;
	}
}
