/*
 * Renames a family's file with a GET carrying the family id, file id and new name. It parses the
 * reply with FileHandler and returns the renamed file it describes. A missing reply throws
 * ApiException("No response content!"). A reply the handler marks as failed throws ApiException
 * with the server's code and message.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.FileHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class RenameFileRequest extends BaseRequest<File> {
	
	public RenameFileRequest(long familyId, long fileId, String destFileName) {
		super("GET");
		addParam("familyId", String.valueOf(familyId));
		addParam("fileId", String.valueOf(fileId));
		// Unlike the move request, the new name is always added, with no empty check here.
		addParam("destFileName", destFileName);
	}

	@Override
	public File execute(SessionInfo sessionInfo) throws ApiException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		return renameFile(sessionInfo);
	}
	
	public File renameFile(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/file/renameFile.action");
		String url = "https://service.example/family/file/renameFile.action";
		InputStream resultStream = send(url);
		// Cancellation wins over the reply, so a cancelled rename throws before any parsing.
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(resultStream == null) {
			throw new ApiException("No response content!");
		}
		FileHandler handler = new FileHandler();
		ResponseParser2.parse(handler, resultStream);
		resultStream.close();		
		if(!handler.succeeded()) {
			throw new ApiException(handler.errorInfo._code, handler.errorInfo._message);
		}
		return handler.currentFile;
	}
}
