/*
 * Sends a GET that removes a set of photos from one album. removeAlbumFiles closes the reply
 * unread and reports only cancellation, returning null otherwise.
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

public class RemoveAlbumFilesRequest extends ApiRequest<Void> {
	
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return removeAlbumFiles(session);
	}
	
	/**
	 * @param phFileIds 照片id列表
	 * @param albumId 相册id
	 */
	public RemoveAlbumFilesRequest(List<String> phFileIds, long albumId) {
		super("GET");
		// A null list leaves phFileIdList out altogether. A non-null list must hold at least one
		// id, because get(0) is read before the loop. Ids are joined with semicolons, so ["7",
		// "8", "9"] is sent as "7;8;9", and a single id is sent unchanged.
		if (phFileIds != null) {
			String fileIdListStr = phFileIds.get(0);
			for (int i = 1; i < phFileIds.size(); i++) {
				fileIdListStr += ";" + phFileIds.get(i);
			}
			addParam("phFileIdList", fileIdListStr);
		}
		addParam("albumId", String.valueOf(albumId));
	}
	
	public Void removeAlbumFiles(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "photo/removeAlbumFile.action");
		
		InputStream in = openResponseStream("http://gateway.example/photo/removeAlbumFile.action");
		if (in != null) {
			in.close();
		}
		// The stream is closed before this check, so cancelling never leaves it open.
		if (mbCancelled)
			throw new CancellationException();
		return null;
	}
}
