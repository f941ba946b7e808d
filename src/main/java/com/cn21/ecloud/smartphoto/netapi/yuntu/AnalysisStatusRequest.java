/*
 * Fetches the analysis status of a family's photos from the yuntu service with a signed GET.
 * getAnalysisStatus sets the signing parameters for the sub-path, then sends the request. Unless
 * the request was cancelled, it decodes the body with Gson into AnalysisStatus and returns it only
 * when its code equals "success"; otherwise it throws ApiResponseException. execute just
 * delegates, so callers using the generic ApiRequest type get the same result or exception.
 */
package com.cn21.ecloud.smartphoto.netapi.yuntu;

import com.cn21.ecloud.smartphoto.netapi.bean.AnalysisStatus;
import com.cn21.ecloud.smartphoto.netapi.exception.ApiResponseException;
import com.cn21.ecloud.smartphoto.netapi.error.ApiRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class AnalysisStatusRequest extends ApiRequest{
	private  long familyId; 
	
	public AnalysisStatusRequest(long familyId) {
		super(HttpGet.METHOD_NAME);
		this.familyId = familyId;
	}
	
	public AnalysisStatus getAnalysisStatus() throws ApiResponseException, IOException, CancellationException, IllegalArgumentException {
    	// The signed sub-path must stay identical to the path in the URL sent next.
    	setSignParams("/yuntu/getAnalysisStatus", familyId);
    	InputStream in = send("http://cloudphoto.example/yuntu/getAnalysisStatus");
    	// When mbCancelled is set, the call throws CancellationException without reading the
    	// stream, even if a body arrived.
    	if (mbCancelled) {
            throw new CancellationException();
        } else if (in != null) {
        	Gson gson = new Gson();
        	AnalysisStatus result = gson.fromJson(readString(in), AnalysisStatus.class);
        	in.close();
        	// A null code counts as failure, and the server's code and message are passed on in
        	// the exception.
        	if (result.getCode()!=null&&result.getCode().equals("success")) {
                return result;
            } else {
            	throw new ApiResponseException(result.getCode(),result.getMessage());
            }
    	}
    	else {
    		throw new ApiResponseException("No response content!");
    	}
	}

	@Override
	public Object execute() throws ApiResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		AnalysisStatus result = getAnalysisStatus();
		return result;
	}
}
