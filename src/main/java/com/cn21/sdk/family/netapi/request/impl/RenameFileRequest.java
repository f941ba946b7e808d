/*
 * Renames a file in a family space through a GET call and returns the updated File parsed from the
 * reply. The constructor sets the family id, file id and new name as query parameters. send adds
 * session headers for the action path, then sends and checks for cancellation and an empty body.
 * FileAnalysis parses the body, and any error element becomes FamilyResponseException.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FileAnalysis;
import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class RenameFileRequest extends RestfulRequest<File> {
	private static final String REQUEST_URI = "http://api.cloud.189.cn/family/file/renameFile.action";
	private static final String ACTION_NAME = "family/file/renameFile.action";
	
	public RenameFileRequest(long familyId, long fileId, String destFileName) {
		super("GET");
		
		this.setRequestParam("familyId", String.valueOf(familyId));
		this.setRequestParam("fileId", String.valueOf(fileId));
		// The new name is set without an emptiness test, so an empty name is still sent.
		this.setRequestParam("destFileName", destFileName);
	}

	@Override
	@SneakyThrows
	public File send(Session ssn) {
		// The session headers must be in place before the base send issues the call.
		addSessionHeaders(ssn, ACTION_NAME);
		
		InputStream is = super.send(REQUEST_URI);
		
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if (is == null) {
			throw new FamilyResponseException("No response content!");
		}
		
		FileAnalysis analysis = new FileAnalysis();
		Analysis.parser(analysis, is);
		is.close();
		
		if (!analysis.succeeded()) {
			throw new FamilyResponseException(analysis._error._code,
					analysis._error._message);
		}

		// The file is returned only after succeeded() reported no error element.
		return analysis.file;
	}
	
}
