/*
 * Builds a POST request that asks the service to create a folder under a parent folder, and
 * returns the new folder parsed from the XML reply. The constructors only record parameters.
 * executeRequest hands off to createFolder. createFolder applies the session headers, opens the
 * response stream, checks for cancellation, parses the body with a FolderHandler, and turns an
 * error reported by the handler into an ECloudResponseException.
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

public final class CreateFolderRequest extends ApiRequest<Folder> {

	@Override
	public Folder executeRequest(Session session) throws ECloudResponseException,
	ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return createFolder(session);
	}

	public CreateFolderRequest(long parentFolderId, String folderName) {
		super("POST");
		addParam("parentFolderId", String.valueOf(parentFolderId));
		addParam("folderName", folderName);
	}

	/**
	 * Same as the two-argument form, but also sends relativePath, added between the parent id and
	 * the folder name.
	 */
	public CreateFolderRequest(long parentFolderId, String relativePath,
			String folderName) {
		super("POST");
		addParam("parentFolderId", String.valueOf(parentFolderId));
		addParam("relativePath", relativePath);
		addParam("folderName", folderName);
	}

	public Folder createFolder(Session session) throws ECloudResponseException, ClientProtocolException, IOException,
	CancellationException, IllegalArgumentException {
		InputStream ins;
		applyHeaderArg(session, "createFolder.action");
		ins = openResponseStream("https://api.cloud.example/createFolder.action");
		// Cancellation is checked before the null check, so a cancelled call throws
		// CancellationException even when no stream came back.
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(ins == null) {
			throw new ECloudResponseException("No response content!");
		}
		FolderHandler createFolderHandler = new FolderHandler();
		ResponseParser2.parseXml(createFolderHandler, ins);
		ins.close();

		if(!createFolderHandler.succeeded()) {
			throw new ECloudResponseException(createFolderHandler.error.code, createFolderHandler.error.message);
		}
		return createFolderHandler.folder;
	}

}
