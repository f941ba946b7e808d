/*
 * Renames one folder by POSTing folderId and destFolderName to renameFolder.action and returns the
 * Folder parsed from the reply. renameFolder passes the action path to applyHeaderArg, opens the
 * stream, and rejects a cancelled call or an empty reply before parsing with FolderHandler. A
 * result the handler marks as failed becomes an ECloudResponseException with the handler's code
 * and message; otherwise the parsed folder is returned.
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

public final class RenameFolderRequest extends ApiRequest<Folder> {
	
	@Override
	public Folder executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return renameFolder(session);
	}
	
	public RenameFolderRequest(long folderId, String folderName) {
		super("POST");
		this.addParam("folderId", String.valueOf(folderId));
		this.addParam("destFolderName", folderName);
	}
	
	public Folder renameFolder(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "renameFolder.action");
		
		InputStream in = openResponseStream("http://gateway.example/renameFolder.action");
		// Cancellation takes precedence over an empty reply, because it is tested before the
		// stream is looked at.
		if (mbCancelled)
			throw new CancellationException();
		if (in == null) {
			throw new ECloudResponseException("No response content!");
		}
		FolderHandler folderHandler = new FolderHandler();
		ResponseParser2.parseXml(folderHandler, in);
		in.close();
		if (!folderHandler.succeeded()) {
			throw new ECloudResponseException(folderHandler.result.code, folderHandler.result.message);
		}
		return folderHandler.folder;
	}
}
