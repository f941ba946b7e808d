/*
 * Sends one POST asking the backend to cancel the star mark on several files at once, and gives
 * back nothing on success. The constructor packs the ids into a single parameter. executeRequest
 * hands off to send, which applies the session headers, opens the response, closes it unread and
 * then reports cancellation.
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

public class BatchCancelStarFile extends ApiRequest<Void> {
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return send(session);
	}
	
	/**
	 * A non-null list must hold at least one id, because get(0) is read before the loop. Ids are
	 * joined with semicolons, so ["11","22","33"] goes out as "11;22;33" and a one-item list sends
	 * only that id.
	 */
	public BatchCancelStarFile(List<String> fileIdList) {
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

		String url = "https://backend.example/batchCancelStarFile.action";
		applyHeaderArg(session, "batchCancelStarFile.action");
		
		InputStream is = openResponseStream(url);
		if (is != null) is.close();
		if(mbCancelled) {
    		throw new CancellationException();
    	}
		
		return null;
	}
}
