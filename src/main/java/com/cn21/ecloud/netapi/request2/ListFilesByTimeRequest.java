/*
 * Lists one page of files ordered by time and returns the FileList parsed by FileListHandler. The
 * list can optionally be limited to a folder and a media type. Sorting and paging values are ints
 * sent as decimal text. executeRequest then applies the session headers, opens the reply and
 * parses it as XML.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.FileListHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.FileList;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * Files of a folder ordered by time (GET listFilesByTime.action, FileListHandler).
 */
public class ListFilesByTimeRequest extends ApiRequest<FileList> {

	public ListFilesByTimeRequest(int orderBy, int descending, int pageNum, int pageSize, Long folderId, String mediaType) {
		super("GET");
		addParam("orderBy", String.valueOf(orderBy));
		// descending is an int, not a boolean, and is sent as it stands: 1 becomes "1".
		addParam("descending", String.valueOf(descending));
		addParam("pageNum", String.valueOf(pageNum));
		addParam("pageSize", String.valueOf(pageSize));
		// folderId is a boxed Long, so null is possible: it is then left out, while 88 is sent as
		// "88".
		if (folderId != null) {
			addParam("folderId", String.valueOf(folderId));
		}
		if (mediaType != null) {
			addParam("mediaType", mediaType);
		}
	}

	@Override
	public FileList executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "listFilesByTime.action");
		InputStream is = openResponseStream("https://api.cloud.example/listFilesByTime.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		FileListHandler handler = new FileListHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return handler.fileList;
	}
}
