/*
 * Fetches one page of tag album covers for a category of a family's photos through a signed GET.
 * The constructor builds the query from bigClassId, the page size as text, and lastItemId only
 * when it is non-null. getTagCoverList signs the sub-path, sends the request, and decodes the body
 * with Gson into TagCoverList. It returns the list when its code is "success" and otherwise throws
 * ApiResponseException. execute delegates to getTagCoverList.
 */
package com.cn21.ecloud.smartphoto.netapi.yuntu;

import com.cn21.ecloud.smartphoto.netapi.bean.TagCoverList;
import com.cn21.ecloud.smartphoto.netapi.exception.ApiResponseException;
import com.cn21.ecloud.smartphoto.netapi.error.ApiRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class TagCoverListRequest extends ApiRequest{
	private  long familyId; 
	
	public TagCoverListRequest(long familyId,String bigClassId,int pageSize,String lastItemId) {
		super(HttpGet.METHOD_NAME);
		this.familyId = familyId;
		addParam("bigClassId", bigClassId);
		// pageSize is a primitive int, so it is always sent; for example, 20 becomes "20".
		addParam("pageSize",String.valueOf(pageSize));
		// The null check is what keeps lastItemId optional; String.valueOf on a non-null String
		// yields the same text.
		if(lastItemId!=null)addParam("lastItemId",String.valueOf(lastItemId));
	}
	
	public TagCoverList getTagCoverList() throws ApiResponseException, IOException, CancellationException, IllegalArgumentException {
    	setSignParams("/yuntu/album/getTagCoverList", familyId);
    	InputStream in = send("http://cloudphoto.example/yuntu/album/getTagCoverList");
    	if (mbCancelled) {
            throw new CancellationException();
        } else if (in != null) {
        	Gson gson = new Gson();
        	TagCoverList result = gson.fromJson(readString(in), TagCoverList.class);
        	in.close();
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
		TagCoverList result = getTagCoverList();
		return result;
	}
}
