/*
 * Moves a family's file to another parent folder, optionally under a new name, with a GET. It
 * parses the reply with FileHandler and returns the file it describes. A missing reply, or a
 * failure reported by the handler, becomes an ApiException carrying the server's code and message.
 */
package com.cn21.sdk.family.netapi.request2;

import android.text.TextUtils;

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

public final class MoveFileRequest extends BaseRequest<File> {
	
	public MoveFileRequest(long familyId, long fileId, String destFileName,
			Long destParentId) {
		super("GET");
		addParam("familyId", String.valueOf(familyId));
		addParam("fileId", String.valueOf(fileId));
		// TextUtils.isEmpty is true for both null and "", so either leaves destFileName out and
		// the file keeps its name.
		if (!TextUtils.isEmpty(destFileName))
			addParam("destFileName", destFileName);
		addParam("destParentId", String.valueOf(destParentId));
	}

	@Override
	public File execute(SessionInfo sessionInfo) throws ApiException,
			ClientProtocolException, IOException, CancellationException,
			IllegalArgumentException {
		return moveFile(sessionInfo);
	}
	
	public File moveFile(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/file/moveFile.action");
		String url = "https://service.example/family/file/moveFile.action";
		InputStream resultStream = send(url);
		// Cancellation is checked before the reply is looked at, so a cancelled move throws
		// CancellationException even if the server answered.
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
