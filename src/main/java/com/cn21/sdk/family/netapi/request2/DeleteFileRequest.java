/*
 * Deletes a file from a family by GET, optionally forcing the deletion. doRequest sends the
 * request, closes any reply unread and then checks for cancellation. The reply body is never
 * inspected, so success means only that no exception was thrown.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class DeleteFileRequest extends BaseRequest<Void> {
	
	@Override
	public Void execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return doRequest(session);
	}
	
	//删除文件
	//@param familyId
	//@param fileId
	//@param forcedDelete
	public DeleteFileRequest(long familyId, long fileId, boolean forcedDelete){
		super("GET");
		
		addParam("familyId", String.valueOf(familyId));
		addParam("fileId", String.valueOf(fileId));
		// The flag is encoded as a digit: true sends "1" and false sends "0".
		addParam("forcedDelete", forcedDelete ? "1" : "0");
	}
	
	//删除文件
	public Void doRequest(SessionInfo session)throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException
	{
		String url = "family/file/deleteFile.action";
		applyApiPath(session, url);
		InputStream in = send("http://api.homedrive.example/family/file/deleteFile.action");
		if (in != null) in.close();
		
		// Comes after the close, so a cancelled call has already released the stream when it
		// throws.
		if (mbCancelled)
			throw new CancellationException();
		
		return null;
	}
}
