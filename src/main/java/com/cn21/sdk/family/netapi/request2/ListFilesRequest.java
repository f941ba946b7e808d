/*
 * Lists the contents of a family folder, optionally filtered, sorted and paged, and returns the
 * listing with a revision value. The constructor turns each non-null argument into a query
 * parameter. listFiles applies the API path, sends the GET, parses the reply with FileListHandler2
 * and packs the handler's root listing and last revision into a new FolderSyncResult. execute
 * delegates to listFiles.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.FolderSyncResult;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.FileListHandler2;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class ListFilesRequest extends BaseRequest<FolderSyncResult> {
	
	/**
	 * Every argument after familyId is boxed so that null can mean "not set"; each null one is
	 * left out of the query, and only familyId is always sent.
	 */
	public ListFilesRequest(
					long familyId, 
					Long folderId, 
					Integer fileType, 
					Integer mediaType,
					Integer iconOption, 
					Integer orderBy, 
					Boolean descending,
					Integer pageNum, 
					Integer pageSize) {
		super("GET");
		
		addParam("familyId", String.valueOf(familyId));
		if (folderId != null)addParam("folderId", String.valueOf(folderId));
		if (fileType != null)addParam("fileType", String.valueOf(fileType));
		if (mediaType != null)addParam("mediaType", String.valueOf(mediaType));
		if (iconOption != null)addParam("iconOption", String.valueOf(iconOption));
		if (orderBy != null)addParam("orderBy", String.valueOf(orderBy));
		// The flag is written as the literal text "true" or "false"; Boolean.TRUE gives
		// descending=true and null gives no descending parameter.
		if (descending != null)addParam("descending", descending ? "true" : "false");
		if (pageNum != null)addParam("pageNum", String.valueOf(pageNum));
		if (pageSize != null)addParam("pageSize", String.valueOf(pageSize));
	}
	
	public FolderSyncResult listFiles(SessionInfo session) throws ApiException, 
				ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		final String path = "family/file/listFiles.action";
		final String url = "https://service.homestore.example/" + path;
		applyApiPath(session, path);
		
		InputStream inputStream = send(url);
		if (mbCancelled)throw new CancellationException();
		// A listing call needs a body, so unlike the heartbeat and join requests a missing body is
		// an error here.
		if (inputStream == null)throw new ApiException("No response content!");
		
		FileListHandler2 handler = new FileListHandler2();
		ResponseParser2.parse(handler, inputStream);

		inputStream.close();
		
		// Parsing fills the handler even on failure, so status must be checked before any listing
		// field is used.
		if (!handler.succeeded())throw new ApiException(handler.status._code, handler.status._message);
		
		// The two handler fields are copied into a fresh FolderSyncResult; the handler itself is
		// not returned.
		FolderSyncResult result = new FolderSyncResult();
		result.folderListing = handler.rootFileList;
		result.lastRev = handler.lastRev;
		return result;
	}
	
	@Override
	public FolderSyncResult execute(SessionInfo session) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return listFiles(session);
	}
}
