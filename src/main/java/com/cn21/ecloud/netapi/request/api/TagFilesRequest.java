/*
 * Tags several files with one POST, joining the ids with semicolons into fileIdList and sending
 * tag with them. executeRequest delegates to tagFiles, which adds the session headers, opens the
 * response and closes it without reading. A cancel is checked only afterwards.
 */
package com.cn21.ecloud.netapi.request.api;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class TagFilesRequest extends ApiRequest<Void> {
	
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return tagFiles(session);
	}
	
	public TagFilesRequest(List<String> fileIdList, String tag) {
		super("POST");
		if (fileIdList != null) {
			// The list must hold at least one id because get(0) is read first, and a null list
			// leaves fileIdList out. For example, ["11","12","13"] becomes "11;12;13".
			String fileIdListStr = fileIdList.get(0);
			for (int i = 1; i < fileIdList.size(); i++) {
				fileIdListStr += ";" + fileIdList.get(i);
			}
			addParam("fileIdList", fileIdListStr);
		}
		addParam("tag", tag);
	}
	
	public Void tagFiles(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "tagFiles.action");
		
		InputStream in = openResponseStream("http://gateway.example/tagFiles.action");
		if (in != null) {
			in.close();
		}
		if (mbCancelled)
			throw new CancellationException();
		return null;
	}
}
