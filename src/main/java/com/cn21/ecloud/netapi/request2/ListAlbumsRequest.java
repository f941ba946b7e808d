/*
 * Fetches one page of the user's albums and returns the AlbumList that AlbumListHandler reads from
 * the XML reply. Both paging values are required and are sent as decimal text, with no check on
 * their range. executeRequest applies the session headers for photo/listAlbums.action before
 * opening the reply. It throws CancellationException if the request was cancelled meanwhile and
 * treats an absent body as an ECloudResponseException.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.AlbumListHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.AlbumList;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * The user's albums (GET photo/listAlbums.action, AlbumListHandler).
 */
public class ListAlbumsRequest extends ApiRequest<AlbumList> {

	public ListAlbumsRequest(long pageNum, long pageSize) {
		super("GET");
		addParam("pageNum", String.valueOf(pageNum));
		addParam("pageSize", String.valueOf(pageSize));
	}

	@Override
	public AlbumList executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "photo/listAlbums.action");
		InputStream is = openResponseStream("https://api.cloud.example/photo/listAlbums.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		AlbumListHandler handler = new AlbumListHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return handler.albumList;
	}
}
