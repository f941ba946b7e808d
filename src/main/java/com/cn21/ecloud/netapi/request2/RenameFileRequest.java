/*
 * Renames one file by POSTing fileId and destFileName to renameFile.action and returns the File
 * parsed from the reply. renameFile passes the action path to applyHeaderArg, opens the stream,
 * and rejects a cancelled call or an empty reply before parsing with FileInfoHandler. A result the
 * handler marks as failed becomes an ECloudResponseException with the handler's code and message;
 * otherwise the parsed file is returned.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.FileInfoHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class RenameFileRequest extends ApiRequest<File> {
	
	@Override
	public File executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return renameFile(session);
	}
	
	public RenameFileRequest(long fileId, String fileName) {
		super("POST");
		this.addParam("fileId", String.valueOf(fileId));
		this.addParam("destFileName", fileName);
	}
	
	public File renameFile(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "renameFile.action");
		
		InputStream in = openResponseStream("http://gateway.example/renameFile.action");
		// Cancellation takes precedence over an empty reply, because it is tested before the
		// stream is looked at.
		if (mbCancelled)
			throw new CancellationException();
		if (in == null) {
			throw new ECloudResponseException("No response content!");
		}
		FileInfoHandler fileInfoHandler = new FileInfoHandler();
		ResponseParser2.parseXml(fileInfoHandler, in);
		in.close();
		if (!fileInfoHandler.succeeded()) {
			throw new ECloudResponseException(fileInfoHandler.result.code, fileInfoHandler.result.message);
		}
		return fileInfoHandler.file;
	}
}
