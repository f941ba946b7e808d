/*
 * Lists one page of an album's photos, optionally bounded by a begin and an end date, and returns
 * the AlbumFileList read from the XML reply. The constructor turns every numeric argument into
 * decimal text. executeRequest applies the headers for photo/listAlbumFiles.action, opens the
 * reply and hands it to AlbumFileListHandler.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.AlbumFileListHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.AlbumFileList;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * Photos of an album taken between two dates (GET photo/listAlbumFiles.action, AlbumFileListHandler).
 */
public class ListAlbumFilesRequest extends ApiRequest<AlbumFileList> {

	public ListAlbumFilesRequest(long albumId, String beginDate, String endDate, long phType, long pageNum, long pageSize) {
		super("GET");
		addParam("albumId", String.valueOf(albumId));
		// Only the two dates are optional: a null one is dropped from the query, so with both null
		// only albumId, phType, pageNum and pageSize are sent.
		if (beginDate != null) {
			addParam("beginDate", beginDate);
		}
		if (endDate != null) {
			addParam("endDate", endDate);
		}
		// phType, pageNum and pageSize are always sent. For example, pageNum 2 and pageSize 50 go
		// out as "2" and "50", and no range check happens here.
		addParam("phType", String.valueOf(phType));
		addParam("pageNum", String.valueOf(pageNum));
		addParam("pageSize", String.valueOf(pageSize));
	}

	@Override
	public AlbumFileList executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "photo/listAlbumFiles.action");
		InputStream is = openResponseStream("https://api.cloud.example/photo/listAlbumFiles.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		AlbumFileListHandler handler = new AlbumFileListHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return handler.albumFileList;
	}
}
