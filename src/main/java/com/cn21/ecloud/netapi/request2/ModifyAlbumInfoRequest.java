/*
 * Updates an album's name and memo through photo/modifyAlbumInfo.action, ignoring the reply body.
 * modifyAlbum applies the session headers, opens the response, closes it unread if it is present,
 * and then reports cancellation. No response content is inspected, so any failure surfaces only as
 * an exception from the calls it makes.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class ModifyAlbumInfoRequest extends ApiRequest<Void> {

	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return modifyAlbum(session);
	}

	public ModifyAlbumInfoRequest(long albumId, String name, String memo) {
		super("GET");
		// 参数
		addParam("albumId", String.valueOf(albumId));
		// A null name or memo leaves that field out. Passing both as null sends only albumId.
		if (name != null) {
			addParam("name", name);
		}

		if (memo != null) {
			addParam("memo", memo);
		}
	}

	public Void modifyAlbum(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "photo/modifyAlbumInfo.action");
		final String url = "http://api.storage.example/photo/modifyAlbumInfo.action";
		InputStream is = openResponseStream(url);
		if (is != null)
			is.close();
		if (mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

}
