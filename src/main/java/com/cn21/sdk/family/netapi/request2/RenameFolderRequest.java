/*
 * Renames a family's folder with a GET carrying the family id, folder id and new name. It parses
 * the reply with FolderHandler and returns the FolderInfo the handler builds.
 * CancellationException is thrown when the request was cancelled. ApiException is thrown when no
 * reply came back or the handler reports an error.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.FolderInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.FolderHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class RenameFolderRequest  extends BaseRequest<FolderInfo> {
	
	public RenameFolderRequest(long familyId, long folderId,
			String destFolderName) {
		super("GET");
		addParam("familyId", String.valueOf(familyId));
		addParam("folderId", String.valueOf(folderId));
		// destFolderName is added as given, with no empty check.
		addParam("destFolderName", destFolderName);
	}

	@Override
	public FolderInfo execute(SessionInfo sessionInfo) throws ApiException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		return renameFolder(sessionInfo);
	}

	public FolderInfo renameFolder(SessionInfo sessionInfo)
			throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/file/renameFolder.action");
		String url = "https://service.example/family/file/renameFolder.action";
		InputStream resultStream = send(url);
		// Checked before the reply, so cancellation is reported even when a reply arrived.
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(resultStream == null) {
			throw new ApiException("No response content!");
		}
		FolderHandler handler = new FolderHandler();
		ResponseParser2.parse(handler, resultStream);
		// Closed after parsing and before the success test, so a failed rename still releases the
		// stream.
		resultStream.close();		
		if(!handler.succeeded()) {
			throw new ApiException(handler.errorInfo._code, handler.errorInfo._message);
		}
		return handler.folder;
	}
}
