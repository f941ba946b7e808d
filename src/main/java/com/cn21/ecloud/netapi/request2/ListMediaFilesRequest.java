/*
 * Lists media files under a folder through listMediaFiles.action. It returns a FileList parsed
 * with the same FileListHandler that the plain file listing uses. Every constructor argument
 * becomes a GET parameter, with no rule for leaving any out. fetchMediaFiles applies the session
 * headers, opens the response, checks for cancellation, rejects empty content, parses, and maps a
 * handler failure to ECloudResponseException.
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

public final class ListMediaFilesRequest extends ApiRequest<FileList> {

	@Override
	public FileList executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return fetchMediaFiles(session);
	}

	public ListMediaFilesRequest(long folderId, int recursive, int iconOption,
			int mediaType, int mediaAttr, int pageNum, int pageSize) {
		super("GET");
		// 参数
		addParam("folderId", String.valueOf(folderId));
		addParam("recursive", String.valueOf(recursive));
		addParam("mediaType", String.valueOf(mediaType));
		addParam("mediaAttr", String.valueOf(mediaAttr));
		addParam("iconOption", String.valueOf(iconOption));
		// Paging is always sent with no range check, even for values such as 0 or negatives. The
		// share listings, by contrast, drop paging values below 1.
		addParam("pageNum", String.valueOf(pageNum));
		addParam("pageSize", String.valueOf(pageSize));
	}

	public FileList fetchMediaFiles(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "listMediaFiles.action");
		final String url = "http://api.storage.example/listMediaFiles.action";
		InputStream is = openResponseStream(url);
		// Cancellation takes precedence over an empty response, because the flag is read before
		// the null check.
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		FileListHandler handler = new FileListHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();

		// A failure the handler detected in the parsed reply becomes ECloudResponseException with
		// the server's code and message.
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.errorInfo.code,
					handler.errorInfo.message);
		}
		return handler.fileList;
	}

}
