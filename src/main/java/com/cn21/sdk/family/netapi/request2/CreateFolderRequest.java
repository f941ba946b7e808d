/*
 * Creates a folder in a family and returns the server's FolderInfo. Two constructors build the GET
 * parameters: one accepts a relative path, added only when non-empty, and the other never sends
 * one. Both omit parentId when it is null. createFolder then sends the request, throws on
 * cancellation or a missing reply, and parses the XML through a FolderHandler. It returns the
 * handler's folder or throws the handler's error.
 */
package com.cn21.sdk.family.netapi.request2;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.FolderInfo;
import com.cn21.sdk.family.netapi.parser.FolderHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class CreateFolderRequest extends BaseRequest<FolderInfo> {
	
	@Override
	public FolderInfo execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return createFolder(session);
	}
	
	//创建文件夹
	//@param familyId
	//@param parentId
	//@param relativePath
	//@param folderName
	public CreateFolderRequest(long familyId, Long parentId, String relativePath, String folderName) {
		super("GET");
		
		addParam("familyId", String.valueOf(familyId));
		
		if (parentId != null) {
			addParam("parentId", String.valueOf(parentId));
		}
		
		// TextUtils.isEmpty treats both null and "" as empty, so neither value produces a
		// relativePath parameter.
		if (!TextUtils.isEmpty(relativePath)) {
			addParam("relativePath", relativePath);
		}
		
		addParam("folderName", folderName);
	}

	//创建文件夹
	//@param familyId
	//@param parentId
	//@param folderName
	public CreateFolderRequest(long familyId, Long parentId, String folderName) {
		// Produces the same parameters as the four-argument form called with a null or empty
		// relativePath.
		super("GET");
		
		addParam("familyId", String.valueOf(familyId));
	
		if (parentId != null) {
			addParam("parentId", String.valueOf(parentId));
		}

		addParam("folderName", folderName);
	}
	
	//同步请求
	public FolderInfo createFolder(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		String url = "family/file/createFolder.action";
		applyApiPath(session, url);
		InputStream in = send("http://api.homedrive.example/family/file/createFolder.action");
		
		if (mbCancelled)
			throw new CancellationException();
		
		//如果失败直接抛出异常
		if(in == null){
			throw new ApiException("No response content!");
		}
		
		FolderHandler folderHandler = new FolderHandler();
		ResponseParser2.parse(folderHandler, in);
        // Closed before the success check, so the stream is released on both outcomes.
        in.close();
        
        if(!folderHandler.succeeded()){
        	throw new ApiException(folderHandler.error._code, folderHandler.error._message);
        }
		
        return folderHandler.folder;
	}
}
