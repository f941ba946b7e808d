/*
 * Lists media files in a family folder, with optional media type, icon option, ordering and
 * paging, and returns the folder listing. The constructor adds each non-null argument as a query
 * parameter. listMediaFiles applies the API path, sends the GET, parses the reply with
 * FileListHandler2 and returns its root listing. execute delegates to it.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.FolderListing;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.FileListHandler2;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class ListMediaFilesRequest extends BaseRequest<FolderListing> {
	
	/**
	 * Takes the same arguments as ListFilesRequest minus fileType; every null argument is left out
	 * of the query.
	 */
	public ListMediaFilesRequest(
					long familyId, 
					Long folderId, 
					Integer mediaType,
					Integer iconOption, 
					Integer orderBy, 
					Boolean descending,
					Integer pageNum, 
					Integer pageSize) {
		super("GET");
		
		addParam("familyId", String.valueOf(familyId));
		if (folderId != null)addParam("folderId", String.valueOf(folderId));
		if (mediaType != null)addParam("mediaType", String.valueOf(mediaType));
		if (iconOption != null)addParam("iconOption", String.valueOf(iconOption));
		if (orderBy != null)addParam("orderBy", String.valueOf(orderBy));
		if (descending != null)addParam("descending", descending ? "true" : "false");
		// Inside the null check, toString on the boxed value gives the same text as
		// String.valueOf; pageNum 2 yields pageNum=2.
		if (pageNum != null)addParam("pageNum", pageNum.toString());
		if (pageSize != null)addParam("pageSize", pageSize.toString());
	}
	
	public FolderListing listMediaFiles(SessionInfo session) throws ApiException, 
				ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		final String path = "family/file/listMediaFiles.action";
		final String url = "https://service.homestore.example/" + path;
		applyApiPath(session, path);
		
		InputStream inputStream = send(url);
		if (mbCancelled)throw new CancellationException();
		// A missing body is treated as an error because a listing is required.
		if (inputStream == null)throw new ApiException("No response content!");
		
		FileListHandler2 handler = new FileListHandler2();
		ResponseParser2.parse(handler, inputStream);

		inputStream.close();
		
		if (!handler.succeeded())throw new ApiException(handler.status._code, handler.status._message);
		
		// Only the folder listing is returned; the revision value the same handler type holds is
		// not passed on, unlike in listFiles.
		return handler.rootFileList;
	}
	
	@Override
	public FolderListing execute(SessionInfo session) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return listMediaFiles(session);
	}
}
