/*
 * Fetches metadata for one file over GET and returns the File parsed by a FileInfoHandler. The
 * constructor lets the file be named by id, by path, or by parent folder plus name. It sends only
 * the identifiers given, and always sends the three int options. executeRequest forwards to
 * getFileInfo. getFileInfo opens getFileInfo.action, stops on cancellation or an empty response,
 * and throws the handler's error when the reply reports failure.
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

public final class GetFileInfoRequest extends ApiRequest<File> {

	@Override
	public File executeRequest(Session session) throws ECloudResponseException,
	ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getFileInfo(session);
	}

	public GetFileInfoRequest(Long fileId, String filePath, int mediaAttr, int iconOption,
			int pathList, Long parentFolderId, String fileName) {
		super("GET");
		if(fileId != null) {
			addParam("fileId", fileId.toString());
		}
		// fileName is sent only together with a non-null parentFolderId. Example: (null, null, 1,
		// 0, 0, 7L, "a.txt") sends parentFolderId=7, fileName=a.txt, mediaAttr=1, iconOption=0 and
		// pathList=0.
		if(parentFolderId != null) {
			addParam("parentFolderId", parentFolderId.toString());
			addParam("fileName", fileName);
		}
		if(filePath != null) {
			addParam("filePath", filePath);
		}
		addParam("mediaAttr", String.valueOf(mediaAttr));
		addParam("iconOption", String.valueOf(iconOption));
		addParam("pathList", String.valueOf(pathList));
	}

	public File getFileInfo(Session session) throws ECloudResponseException, ClientProtocolException, IOException,
	CancellationException, IllegalArgumentException {
		InputStream ins;
		applyHeaderArg(session, "getFileInfo.action");	
		ins = openResponseStream("https://api.cloud.example/getFileInfo.action");
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(ins == null) {
			throw new ECloudResponseException("No response content!");
		}
		FileInfoHandler fileInfoHandler = new FileInfoHandler();
		ResponseParser2.parseXml(fileInfoHandler, ins);
		ins.close();

		// The handler's success flag decides the outcome; a failing reply throws with its own code
		// and message instead of returning a File.
		if(!fileInfoHandler.succeeded()) {
			throw new ECloudResponseException(fileInfoHandler.error.code, fileInfoHandler.error.message);
		}
		return fileInfoHandler.file;
	}

}
