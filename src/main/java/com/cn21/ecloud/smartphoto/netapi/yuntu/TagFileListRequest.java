/*
 * Lists the photo files under one tag class of a family, with optional beginDate and endDate and
 * paging, through a signed GET. The constructor always adds bigClassId and classId. It adds
 * beginDate, endDate, pageSize and lastItemId only when each is non-null, so any of them can be
 * left out of the query. getTagFileListByTime signs the sub-path, sends the request, and decodes
 * the body with Gson into PicFileList. It returns the list when its code is "success" and
 * otherwise throws ApiResponseException. execute delegates to it.
 */
package com.cn21.ecloud.smartphoto.netapi.yuntu;

import com.cn21.ecloud.smartphoto.netapi.bean.PicFileList;
import com.cn21.ecloud.smartphoto.netapi.exception.ApiResponseException;
import com.cn21.ecloud.smartphoto.netapi.error.ApiRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class TagFileListRequest extends ApiRequest{
	private  long familyId; 
	
	public TagFileListRequest(long familyId,String bigClassId,String classId,String beginDate,String endDate, Long pageSize, String lastItemId) {
		super(HttpGet.METHOD_NAME);
		this.familyId = familyId;
		addParam("bigClassId", bigClassId);
		addParam("classId", classId);
		if(beginDate!=null)addParam("beginDate", beginDate);
		if(endDate!=null)addParam("endDate", endDate);
		// pageSize is a boxed Long here so it can be left out; a value of 50 is sent as "50".
		if(pageSize!=null)addParam("pageSize", String.valueOf(pageSize));
		if(lastItemId!=null)addParam("lastItemId",String.valueOf(lastItemId));
	}
	
	public PicFileList getTagFileListByTime() throws ApiResponseException, IOException, CancellationException, IllegalArgumentException {
    	setSignParams("/yuntu/album/getTagFileListByTime", familyId);
    	InputStream in = send("http://cloudphoto.example/yuntu/album/getTagFileListByTime");
    	if (mbCancelled) {
            throw new CancellationException();
        } else if (in != null) {
        	Gson gson = new Gson();
        	PicFileList result = gson.fromJson(readString(in), PicFileList.class);
        	in.close();
        	// The null test runs before equals, so a body without a code becomes an
        	// ApiResponseException rather than a NullPointerException.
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
		PicFileList result = getTagFileListByTime();
		return result;
	}
}
