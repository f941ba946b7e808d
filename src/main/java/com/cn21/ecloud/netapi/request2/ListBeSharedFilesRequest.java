/*
 * Calls listBeSharedFiles.action and returns the parsed BeSharedFileList. The constructor turns
 * its int arguments into GET parameters. fetchBeSharedFiles applies the session header arguments
 * for the action and opens the response. It then checks for cancellation and null content, parses
 * the XML with BeSharedFileListHandler, and raises ECloudResponseException when the handler
 * reports failure.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.BeSharedFileListHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.BeSharedFileList;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class ListBeSharedFilesRequest extends ApiRequest<BeSharedFileList> {

	@Override
	public BeSharedFileList executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return fetchBeSharedFiles(session);
	}

	public ListBeSharedFilesRequest(int includeFolder, int pageNum, int pageSize, int iconOption) {
		super("GET");
		// 参数
		addParam("includeFolder", String.valueOf(includeFolder));
		// Paging is sent only as a pair, and both values must be at least 1. For example, pageNum
		// 2 with pageSize 0 sends neither, which leaves paging out of the request entirely.
		if (pageNum >= 1 && pageSize >= 1) {
			addParam("pageNum", String.valueOf(pageNum));
			addParam("pageSize", String.valueOf(pageSize));
		}
		addParam("iconOption", String.valueOf(iconOption));
	}

	public BeSharedFileList fetchBeSharedFiles(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "listBeSharedFiles.action");
		final String url = "http://api.storage.example/listBeSharedFiles.action";
		InputStream is = openResponseStream(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		BeSharedFileListHandler handler = new BeSharedFileListHandler();
		// The handler consumes the whole stream during this call, and the stream is closed only
		// after parsing returns.
		ResponseParser2.parseXml(handler, is);
		is.close();

		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.errorInfo.code,
					handler.errorInfo.message);
		}
		return handler.sharedFileList;
	}

}
