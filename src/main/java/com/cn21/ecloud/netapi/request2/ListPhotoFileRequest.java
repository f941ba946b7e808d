/*
 * Fetches a page of photo files within a date range through photo/listPhotoFile.action and returns
 * the parsed PhotoFileList. All five constructor arguments are always sent. fetchPhotoFiles
 * applies the session headers and opens the response. It throws on cancellation or empty content,
 * parses with PhotoFileListHandler, and turns a handler failure into ECloudResponseException.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.PhotoFileListHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.PhotoFileList;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class ListPhotoFileRequest extends ApiRequest<PhotoFileList> {

	@Override
	public PhotoFileList executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return fetchPhotoFiles(session);
	}

	public ListPhotoFileRequest(String beginDate, String endDate,
			long phType, long pageNum, long pageSize) {
		super("GET");
		// 参数
		addParam("beginDate", beginDate);
		addParam("endDate", endDate);
		// phType, pageNum and pageSize are longs written as decimal strings with no range check.
		// For example, pageNum 0 is sent as "0".
		addParam("phType", String.valueOf(phType));
		addParam("pageNum", String.valueOf(pageNum));
		addParam("pageSize", String.valueOf(pageSize));
	}

	public PhotoFileList fetchPhotoFiles(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "photo/listPhotoFile.action");
		final String url = "http://api.storage.example/photo/listPhotoFile.action";
		InputStream is = openResponseStream(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		PhotoFileListHandler handler = new PhotoFileListHandler();
		// The handler reads the full stream before it is closed. Its photoFileList and error info
		// are valid only after parsing has finished.
		ResponseParser2.parseXml(handler, is);
		is.close();

		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.errorInfo.code,
					handler.errorInfo.message);
		}
		return handler.photoFileList;
	}

}
