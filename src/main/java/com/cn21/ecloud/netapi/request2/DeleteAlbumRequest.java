/*
 * Sends a GET to the album delete action for one albumId and returns null. The reply body is
 * closed unread, so a failure shows up only as an exception from opening the stream, or as
 * cancellation.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class DeleteAlbumRequest extends ApiRequest<Void> {

	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return deleteAlbum(session);
	}

	public DeleteAlbumRequest(long albumId) {
		super("GET");
		
		addParam("albumId", String.valueOf(albumId));
	}

	public Void deleteAlbum(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		InputStream ins;
		applyHeaderArg(session, "photo/delAlbum.action");
		ins = openResponseStream("https://api.cloud.example/photo/delAlbum.action");
		// The stream is closed before the cancellation check, so a cancelled request does not
		// leave it open.
		if(ins != null) {
			ins.close();
		}
		if(mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

}
