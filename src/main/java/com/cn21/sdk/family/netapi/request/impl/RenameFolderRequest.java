/*
 * Renames a folder in a family space through a GET call and returns the updated Folder. The family
 * id, folder id and new name become query parameters. send adds session headers for the action
 * path, sends, and rejects a cancelled call or an empty body. FolderAnalysis parses the reply, and
 * its error element, if present, becomes FamilyResponseException with the server's code and
 * message.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FolderAnalysis;
import com.cn21.sdk.family.netapi.bean.Folder;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class RenameFolderRequest extends RestfulRequest<Folder> {
	private static final String REQUEST_URI = "http://api.cloud.189.cn/family/file/renameFolder.action";
	private static final String ACTION_NAME = "family/file/renameFolder.action";
	
	public RenameFolderRequest(long familyId, long folderId, String destFolderName) {
		super("GET");
		
		this.setRequestParam("familyId", String.valueOf(familyId));
		this.setRequestParam("folderId", String.valueOf(folderId));
		// Unlike the move request, the name here has no emptiness test and is always set.
		this.setRequestParam("destFolderName", destFolderName);
	}

	@Override
	@SneakyThrows
	public Folder send(Session ssn) {
		addSessionHeaders(ssn, ACTION_NAME);
		
		InputStream is = super.send(REQUEST_URI);
		
		// Cancellation is checked before the null-body test.
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if (is == null) {
			throw new FamilyResponseException("No response content!");
		}
		
		FolderAnalysis analysis = new FolderAnalysis();
		Analysis.parser(analysis, is);
		is.close();
		
		if (!analysis.succeeded()) {
			throw new FamilyResponseException(analysis._error._code,
					analysis._error._message);
		}

		// The folder is returned only after succeeded() confirms no error.
		return analysis._folder;
	}
	
}
