/*
 * Asks the album service to add photo files to an album and ignores the reply body. The
 * constructor packs the file ids and the album id into GET parameters. executeRequest hands off to
 * addToAlbum, which sets the session header arguments for the action, opens the response, closes
 * it unread and only then reports cancellation.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class AddFileToAlbumRequest extends ApiRequest<Void> {

	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return addToAlbum(session);
	}

	public AddFileToAlbumRequest(List<String> phFileIdList, long albumId) {
		super("GET");
		// 参数
		if (phFileIdList != null) {
			// A non-null list must hold at least one id, because the first element is read before
			// the loop runs. The ids are joined with semicolons, so ["a","b","c"] becomes "a;b;c".
			String phFileIds = phFileIdList.get(0);
			for (int i = 1; i < phFileIdList.size(); i++) {
					phFileIds += ";" + phFileIdList.get(i);
			}
			addParam("phFileIdList", phFileIds);
		}
		addParam("albumId", String.valueOf(albumId));
	}

	public Void addToAlbum(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "photo/addFileToAlbum.action");
		final String url = "http://api.storage.example/photo/addFileToAlbum.action";
		InputStream is = openResponseStream(url);
		// Only whether the call completes matters, so the body is never read. A null stream is
		// accepted here rather than treated as an error.
		if (is != null)
			is.close();
		if (mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

}
