/*
 * Fetches one page of a family's anime file list as a FileSyncResult. The constructor stores the
 * family, the fileType value, the sort direction and the paging values as request parameters.
 * getFamilyAnimeList, also reached through execute, sends them and fails on cancellation or an
 * empty reply. It then parses the XML with AnimeFileListHandler and returns its listResult once
 * the status reports success.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.FileSyncResult;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.AnimeFileListHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class FamilyAnimeListRequest extends BaseRequest<FileSyncResult> {
	
	public FamilyAnimeListRequest(long familyId, long fileType, boolean descending, long pageNum, long pageSize) {
		super("GET");

		addParam("familyId", String.valueOf(familyId));
		// The fileType argument is sent under the parameter name orderBy, not fileType.
		addParam("orderBy", String.valueOf(fileType));
		// String.valueOf renders the flag as "true" or "false".
		addParam("descending", String.valueOf(descending));
		addParam("pageNum", String.valueOf(pageNum));
		addParam("pageSize", String.valueOf(pageSize));		
	}
	
	public FileSyncResult getFamilyAnimeList(SessionInfo sessionInfo) throws ApiException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/file/getFamilyAnimeList.action");
		
		InputStream in = send("http://backend.example/family/file/getFamilyAnimeList.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if (in == null) {
			throw new ApiException("No response content!");
		}
		
		AnimeFileListHandler tHandler = new AnimeFileListHandler();
		ResponseParser2.parse(tHandler, in);
		// The stream is closed before the status check, so it is released whether the status
		// reports success or failure.
		in.close();
		if (!tHandler.succeeded()) {
			throw new ApiException(tHandler.status._code, tHandler.status._message);
		}
		
		return tHandler.listResult;
	}

	@Override
	public FileSyncResult execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getFamilyAnimeList(sessionInfo);
	}

}
