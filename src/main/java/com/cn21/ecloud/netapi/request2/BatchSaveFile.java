/*
 * Posts a request that saves a batch of files into a parent folder and returns nothing. The
 * constructor collects the parameters. send applies the session headers, opens the response,
 * closes it unread and then checks for cancellation.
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

public class BatchSaveFile extends ApiRequest<Void> {
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return send(session);
	}
	
	/**
	 * A non-null fileIdList needs at least one entry and is joined with semicolons, so ["3","4"]
	 * becomes "3;4". Here destParentFolderId is already a String and is simply dropped when null.
	 */
	public BatchSaveFile(List<String> fileIdList, String destParentFolderId) {
		super(HttpPost.METHOD_NAME);
		if (fileIdList != null) {
			String tmp = fileIdList.get(0);
			for (int i = 1; i < fileIdList.size(); i++) {
				tmp += ";" + fileIdList.get(i);
			}
			super.addParam("fileIdList", tmp);
		}
		if (destParentFolderId != null)
			super.addParam("destParentFolderId", destParentFolderId);
	}
	
	public Void send(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {

		String url = "https://backend.example/batchSaveFile.action";
		applyHeaderArg(session, "batchSaveFile.action");
		
		InputStream is = openResponseStream(url);
		if (is != null) is.close();
		if(mbCancelled) {
    		throw new CancellationException();
    	}
		
		return null;
	}

}
