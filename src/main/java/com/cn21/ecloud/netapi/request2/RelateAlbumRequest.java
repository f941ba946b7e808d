/*
 * Sends a GET that links one photo id to one album id and returns nothing. relateToAlbum passes
 * photo/relatedToAlbum.action to applyHeaderArg, opens the response and closes it unread, then
 * checks for cancellation. No reply body is parsed, so this method reports only cancellation or
 * the exceptions raised by the calls it makes.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class RelateAlbumRequest extends ApiRequest<Void> {
	
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return relateToAlbum(session);
	}
	
	/**
	 * @param phFileId 照片id
	 * @param albumId 相册id
	 */
	public RelateAlbumRequest(long phFileId, long albumId) {
		super("GET");
		addParam("phFileId", String.valueOf(phFileId));
		addParam("albumId", String.valueOf(albumId));
	}
	
	public Void relateToAlbum(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "photo/relatedToAlbum.action");
		
		InputStream in = openResponseStream("http://gateway.example/photo/relatedToAlbum.action");
		if (in != null) {
			in.close();
		}
		// This check comes after the close, so the stream is already released when a
		// CancellationException leaves the method.
		if (mbCancelled)
			throw new CancellationException();
		return null;
	}
}
