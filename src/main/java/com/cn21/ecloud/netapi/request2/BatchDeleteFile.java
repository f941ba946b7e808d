/*
 * Posts a batch delete for several files by id and returns nothing. The constructor turns the id
 * list into one semicolon-joined parameter. send applies the session headers, opens the response
 * and closes it without reading it, then throws CancellationException if the request was cancelled
 * meanwhile.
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

public class BatchDeleteFile extends ApiRequest<Void> {
	
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return send(session);
	}
	
	/**
	 * When the list is given it must be non-empty, since get(0) is taken unconditionally.
	 * ["5","8"] becomes "5;8". A null list adds no fileIdList parameter at all.
	 */
	public BatchDeleteFile(List<String> fileIdList) {
		super(HttpPost.METHOD_NAME);
		
		if (fileIdList != null) {
			String tmp = fileIdList.get(0);
			for (int i = 1; i < fileIdList.size(); i++) {
				tmp += ";" + fileIdList.get(i);
			}
			super.addParam("fileIdList", tmp);
		}

	}
	
	public Void send(Session session) throws ECloudResponseException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {

		String url = "https://backend.example/batchDeleteFile.action";
		applyHeaderArg(session, "batchDeleteFile.action");
		
		InputStream is = openResponseStream(url);
		if (is != null) is.close();
		if(mbCancelled) {
    		throw new CancellationException();
    	}
		
		return null;
	}

}
