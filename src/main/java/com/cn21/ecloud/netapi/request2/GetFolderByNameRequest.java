/*
 * Fetches one folder's details by folderId, folderPath or both, leaving each null argument out of
 * the query. executeRequest adds the session headers for getFolderInfo.action and opens the
 * response. It checks for a cancel first and an empty body second, then parses the XML with
 * FolderHandler. An error becomes an ECloudResponseException with the handler's code and message;
 * otherwise the parsed Folder is returned.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.FolderHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * A folder by id or by path (GET getFolderInfo.action with folderId and/or folderPath, FolderHandler).
 */
public class GetFolderByNameRequest extends ApiRequest<Folder> {

	/**
	 * With both arguments null, the query carries neither parameter.
	 */
	public GetFolderByNameRequest(Long folderId, String folderPath) {
		super("GET");
		if (folderId != null) {
			addParam("folderId", String.valueOf(folderId));
		}
		if (folderPath != null) {
			addParam("folderPath", folderPath);
		}
	}

	@Override
	public Folder executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "getFolderInfo.action");
		InputStream is = openResponseStream("https://api.cloud.example/getFolderInfo.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		FolderHandler handler = new FolderHandler();
		ResponseParser2.parseXml(handler, is);
		// The stream is closed only after the parse returns.
		is.close();
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return handler.folder;
	}
}
