/*
 * Fetches the details of one family folder as a FolderInfo, found by numeric id or by path. Each
 * constructor adds familyId and one value that locates the folder. getFolderInfo, also reached
 * through execute, sends them, parses the XML reply with FolderHandler and returns its folder
 * field when the status reports success.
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

public final class FolderInfoRequest extends BaseRequest<FolderInfo> {

	public FolderInfoRequest(long familyId, long folderId) {
		super("GET");

		addParam("familyId", String.valueOf(familyId));
		addParam("folderId", String.valueOf(folderId));
	}
	
	/**
	 * Looks the folder up by path. A null folderPath adds no parameter at all, so only familyId is
	 * sent.
	 */
	public FolderInfoRequest(long familyId, String folderPath) {
		super("GET");

		addParam("familyId", String.valueOf(familyId));
		if (folderPath != null) {
			addParam("folderPath", folderPath);
		}
	}
	
	public FolderInfo getFolderInfo(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/file/getFolderInfo.action");
		
		InputStream in = send("http://backend.example/family/file/getFolderInfo.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		// Cancellation is tested first, then a missing body, before the handler is created.
		if (in == null) {
			throw new ApiException("No response content!");
		}
		
		FolderHandler tHandler = new FolderHandler();
		ResponseParser2.parse(tHandler, in);
		in.close();
		// The handler's status comes from the parsed reply, and a failure is rethrown with its
		// code and message.
		if (!tHandler.succeeded()) {
			throw new ApiException(tHandler.status._code, tHandler.status._message);
		}
		
		return tHandler.folder;
	}

	@Override
	public FolderInfo execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getFolderInfo(sessionInfo);
	}

}
