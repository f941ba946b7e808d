/*
 * Lists a folder's files through listFiles.action and returns the parsed FileList. The constructor
 * maps the required ints to parameters and adds the optional sort and paging parameters only when
 * their boxed values are non-null. It always adds a client type. fetchFiles applies the session
 * header arguments and opens the response. It then checks for cancellation and empty content,
 * parses with FileListHandler, and throws ECloudResponseException when the handler reports
 * failure.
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

public final class ListFilesRequest extends ApiRequest<FileList> {

	@Override
	public FileList executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return fetchFiles(session);
	}

	public ListFilesRequest(long folderId, int recursive, int fileType,
			int iconOption, int mediaType, int mediaAttr, String orderBy,
			Boolean descending, Integer pageNum, Integer pageSize) {
		super("GET");
		// 参数
		addParam("folderId", String.valueOf(folderId));
		addParam("recursive", String.valueOf(recursive));
		addParam("fileType", String.valueOf(fileType));
		addParam("mediaType", String.valueOf(mediaType));
		addParam("mediaAttr", String.valueOf(mediaAttr));
		addParam("iconOption", String.valueOf(iconOption));
		// A null orderBy, descending, pageNum or pageSize leaves that parameter out. Passing all
		// four as null produces a request with only the six required parameters plus clientType.
		if (orderBy != null) {
			addParam("orderBy", orderBy);
		}
		if (descending != null) {
			// The Boolean is unboxed only after the null check above, and it is written as the
			// literal string true or false.
			addParam("descending", descending ? "true" : "false");
		}
		if (pageNum != null) {
			addParam("pageNum", String.valueOf(pageNum));
		}
		if (pageSize != null) {
			addParam("pageSize", String.valueOf(pageSize));
		}
		// clientType is fixed to TELEANDROID for every listing, whatever the arguments are.
		addParam("clientType", "TELEANDROID");
	}

	public FileList fetchFiles(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "listFiles.action");
		final String url = "http://api.storage.example/listFiles.action";
		InputStream is = openResponseStream(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		FileListHandler handler = new FileListHandler();
		// FileListHandler reads the entire response here; its fileList and success state are valid
		// only after this call returns.
		ResponseParser2.parseXml(handler, is);
		is.close();

		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.errorInfo.code,
					handler.errorInfo.message);
		}
		return handler.fileList;
	}

}
