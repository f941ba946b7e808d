/*
 * Moves photo files from one album to another through photo/moveAlbumFile.action, ignoring the
 * reply body. The constructor joins the file ids and always sends both album ids. moveAlbumFiles
 * applies the session headers, opens the response, closes it unread, and throws
 * CancellationException afterwards if the request was cancelled.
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

public class MoveAlbumFileRequest extends ApiRequest<Void> {

	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return moveAlbumFiles(session);
	}

	public MoveAlbumFileRequest(List<String> phFileIdList, long sourceAlbumId,
			long targetAlbumId) {
		super("GET");
		// 参数
		if (phFileIdList != null) {
			// A non-null list must not be empty, because element 0 is read unconditionally. The
			// ids are joined with semicolons, so ["7","9"] becomes "7;9", and a null list sends no
			// phFileIdList at all.
			String phFileIds = phFileIdList.get(0);
			for (int i = 1; i < phFileIdList.size(); i++) {
				phFileIds += ";" + phFileIdList.get(i);
			}
			addParam("phFileIdList", phFileIds);
		}
		// Both album ids are sent as decimal strings, and nothing here checks that they differ.
		addParam("sourceAlbumId", String.valueOf(sourceAlbumId));
		addParam("targetAlbumId", String.valueOf(targetAlbumId));
	}

	public Void moveAlbumFiles(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "photo/moveAlbumFile.action");
		final String url = "http://api.storage.example/photo/moveAlbumFile.action";
		InputStream is = openResponseStream(url);
		if (is != null)
			is.close();
		if (mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

}
