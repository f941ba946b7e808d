/*
 * Asks the yuntu service to start classifying a family's photos for a user account, using a signed
 * GET. The constructor keeps the family id for signing and adds userAccount as a request
 * parameter. applyClassify signs the sub-path, sends the request, and lets ResponseParser2 fill a
 * JsonResponse from the body. The parsed BaseResult is returned when the response reports success.
 * Otherwise its code and message become an ApiResponseException. execute delegates to
 * applyClassify.
 */
package com.cn21.ecloud.smartphoto.netapi.yuntu;

import com.cn21.ecloud.smartphoto.netapi.exception.ApiResponseException;
import com.cn21.ecloud.smartphoto.netapi.error.ApiRequest;
import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;
import com.cn21.ecloud.smartphoto.netapi.parse.JsonResponse;
import com.cn21.ecloud.smartphoto.netapi.parse.ResponseParser2;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class ApplyClassifyRequest extends ApiRequest {
	private  long familyId; 
	
	public ApplyClassifyRequest(long familyId, String userAccount) {
		super(HttpGet.METHOD_NAME);
		this.familyId = familyId;
		// familyId is not added as a query parameter; in this class it is used only when signing.
		addParam("userAccount", userAccount);
	}
	
	public BaseResult applyClassify() throws ApiResponseException, IOException, CancellationException, IllegalArgumentException {
    	setSignParams("/yuntu/applyClassify", familyId);
    	InputStream in = send("http://cloudphoto.example/yuntu/applyClassify");
    	if (mbCancelled) {
            throw new CancellationException();
        } else if (in != null) {
        	JsonResponse result = new JsonResponse();
        	ResponseParser2.parse(result, in);
        	in.close();
        	// Success is decided by JsonResponse itself rather than by comparing the code string
        	// here, unlike the Gson-based requests.
        	if (result.succeeded()) {
                return result.result;
            } else {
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
		BaseResult result = applyClassify();
		return result;
	}

}
