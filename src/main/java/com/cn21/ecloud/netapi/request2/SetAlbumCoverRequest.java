/*
 * Sends a GET naming an album and the photo to use as its cover. setAlbumCover passes
 * photo/setAlbumCover.action to applyHeaderArg, closes the reply unread, and throws
 * CancellationException if the request was cancelled, otherwise returning null.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class SetAlbumCoverRequest extends ApiRequest<Void> {
	
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return setAlbumCover(session);
	}
	
	public SetAlbumCoverRequest(long albumId, long phFileId) {
		super("GET");
		// Both ids are always sent as decimal text. The constructor takes albumId first, the
		// reverse of RelateAlbumRequest, which takes the photo id first.
		addParam("albumId", String.valueOf(albumId));
		addParam("phFileId", String.valueOf(phFileId));
	}
	
	public Void setAlbumCover(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "photo/setAlbumCover.action");
		
		InputStream in = openResponseStream("http://gateway.example/photo/setAlbumCover.action");
		if (in != null) {
			in.close();
		}
		if (mbCancelled)
			throw new CancellationException();
		return null;
	}
}
