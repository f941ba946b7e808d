/*
 * Posts a batch move of files into a destination folder and returns nothing. The constructor
 * builds the parameters. send applies the session headers, opens and closes the response unread,
 * then throws if the request was cancelled.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

public class BatchMoveFile extends ApiRequest<Void> {
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return send(session);
	}
	
	/**
	 * fileIdList, when given, must be non-empty and is sent semicolon-joined, so ["7","9"] goes
	 * out as "7;9". destFolderName is left out when null. destParentFolderId is a primitive, so it
	 * is always sent as a decimal string; 0 goes out as "0".
	 */
	public BatchMoveFile(List<String> fileIdList, String destFolderName, long destParentFolderId) {
		super(HttpPost.METHOD_NAME);

		if (fileIdList != null) {
			String tmp = fileIdList.get(0);
			for (int i = 1; i < fileIdList.size(); i++) {
				tmp += ";" + fileIdList.get(i);
			}
			super.addParam("fileIdList", tmp);
		}
		if (destFolderName != null)
			super.addParam("destFolderName", destFolderName);
		super.addParam("destParentFolderId", String.valueOf(destParentFolderId));
	}
	
	public Void send(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {

		String url = "https://backend.example/batchMoveFile.action";
		applyHeaderArg(session, "batchMoveFile.action");
		
		InputStream is = openResponseStream(url);
		if (is != null) is.close();
		if(mbCancelled) {
    		throw new CancellationException();
    	}
		
		return null;
	}

}
