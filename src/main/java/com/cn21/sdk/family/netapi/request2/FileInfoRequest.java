/*
 * Fetches the metadata of one family file as a File, found either by numeric id or by path. Each
 * constructor adds familyId and iconOption plus one value that locates the file. getFileInfo, also
 * reached through execute, sends them, parses the XML reply with FileHandler and returns its
 * currentFile field once the status reports success.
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

public final class FileInfoRequest extends BaseRequest<File> {
	
	/**
	 * Identifies the file by its numeric id, and no filePath parameter is sent.
	 */
	public FileInfoRequest(long familyId, long fileId, int iconOption) {
		super("GET");

		addParam("familyId", String.valueOf(familyId));
		addParam("fileId", String.valueOf(fileId));
		addParam("iconOption", String.valueOf(iconOption));
	}

	/**
	 * Identifies the file by path instead of id, and the path is added as given.
	 */
	public FileInfoRequest(long familyId, String filePath, int iconOption) {
		super("GET");

		addParam("familyId", String.valueOf(familyId));
		addParam("filePath", filePath);
		addParam("iconOption", String.valueOf(iconOption));
	}
	
	public File getFileInfo(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/file/getFileInfo.action");
		
		InputStream in = send("http://backend.example/family/file/getFileInfo.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		// Cancellation and an empty body are both rejected before any parsing starts.
		if (in == null) {
			throw new ApiException("No response content!");
		}
		
		FileHandler tHandler = new FileHandler();
		ResponseParser2.parse(tHandler, in);
		in.close();
		if (!tHandler.succeeded()) {
			throw new ApiException(tHandler.status._code, tHandler.status._message);
		}
		
		return tHandler.currentFile;
	}

	@Override
	public File execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getFileInfo(sessionInfo);
	}

}
