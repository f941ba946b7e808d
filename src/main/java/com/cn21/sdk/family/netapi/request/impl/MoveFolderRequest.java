/*
 * Moves a folder within a family space through a GET call and returns the resulting Folder. The
 * constructor puts the identifiers and the optional destination name and parent into query
 * parameters. send then adds session headers for the action path, sends the request and parses the
 * body with FolderAnalysis. Every failure path throws rather than returning null.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FolderAnalysis;
import com.cn21.sdk.family.netapi.bean.Folder;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class MoveFolderRequest extends RestfulRequest<Folder>{
	private static final String REQUEST_URI = "http://api.cloud.189.cn/family/file/moveFolder.action";
	private static final String ACTION_NAME = "family/file/moveFolder.action";
	
	
	public MoveFolderRequest(long familyId, long folderId, String destFolderName, Long destParentId) {
		super("GET");
		
		this.setRequestParam("familyId", String.valueOf(familyId));
		this.setRequestParam("folderId", String.valueOf(folderId));
		// Both destination inputs are optional. An empty or null name and a null parent id are
		// left out of the query, so a name-only change sends just familyId, folderId and
		// destFolderName.
		if(!TextUtils.isEmpty(destFolderName))
			this.setRequestParam("destFolderName", destFolderName);
		// A parent id of 0L is still sent as "0"; only null omits it.
		if(destParentId != null)
			this.setRequestParam("destParentId", String.valueOf(destParentId));
	}

	@Override
	@SneakyThrows
	public Folder send(Session ssn) {
		// Session headers must be set before the base send runs, because the request goes out
		// inside that call.
		addSessionHeaders(ssn, ACTION_NAME);
		
		InputStream is = super.send(REQUEST_URI);
		
		// Cancellation is tested before the null-stream check, so a cancelled call always ends in
		// CancellationException, even if a body arrived.
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if (is == null) {
			throw new FamilyResponseException("No response content!");
		}
		
		FolderAnalysis analysis = new FolderAnalysis();
		Analysis.parser(analysis, is);
		is.close();
		
		// The server's own error code and message are carried into the exception.
		if (!analysis.succeeded()) {
			throw new FamilyResponseException(analysis._error._code,
					analysis._error._message);
		}

		return analysis._folder;
	}

}
