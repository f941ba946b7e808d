/*
 * Renames a face album in the yuntu service with a signed GET that carries bigClassId, classId and
 * the new name as parameters. renameFaceAlbum signs the album sub-path, sends the request, and
 * decodes the body with Gson straight into BaseResult, since only the code and message are read. A
 * code of "success" returns the result. Any other code, or none, raises ApiResponseException with
 * the server's code and message. execute delegates to renameFaceAlbum.
 */
package com.cn21.ecloud.smartphoto.netapi.yuntu;

import com.cn21.ecloud.smartphoto.netapi.exception.ApiResponseException;
import com.cn21.ecloud.smartphoto.netapi.error.ApiRequest;
import com.cn21.ecloud.smartphoto.netapi.parse.BaseResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class RenameFaceAlbumRequest extends ApiRequest {
	private  long familyId; 
	
	public RenameFaceAlbumRequest(long familyId,String bigClassId,String classId,String destFaceAlbumName) {
		super(HttpGet.METHOD_NAME);
		this.familyId = familyId;
		// Unlike the optional parameters in the paging requests, all three values are added
		// without a null check.
		addParam("bigClassId", bigClassId);
		addParam("classId", classId);
		addParam("destFaceAlbumName", destFaceAlbumName);
	}
	
	public BaseResult renameFaceAlbum() throws ApiResponseException, IOException, CancellationException, IllegalArgumentException {
    	setSignParams("/yuntu/album/renameFaceAlbum", familyId);
    	InputStream in = send("http://cloudphoto.example/yuntu/album/renameFaceAlbum");
    	if (mbCancelled) {
            throw new CancellationException();
        } else if (in != null) {
        	Gson gson = new Gson();
        	BaseResult result = gson.fromJson(readString(in), BaseResult.class);
        	in.close();
        	// A missing code fails this check just like a non-success code, and both end in the
        	// exception below.
        	if (result._code!=null&&result._code.equals("success")) {
                return result;
            } else {
            	throw new ApiResponseException(result._code,result._message);
            }
    	}
    	else {
    		throw new ApiResponseException("No response content!");
    	}
	}

	@Override
	public Object execute() throws ApiResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		BaseResult result = renameFaceAlbum();
		return result;
	}
}
