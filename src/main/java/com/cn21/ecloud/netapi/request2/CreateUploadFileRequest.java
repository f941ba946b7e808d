/*
 * Asks the family file service to create an upload record for a file and returns the UploadFile
 * parsed from the reply. The constructors turn the file's parent folder, name, size, md5, last
 * write time and local path, plus optional fields, into POST parameters. executeRequest forwards
 * to createUploadFile. createUploadFile opens family/file/createUploadFile.action and parses the
 * reply with an UploadFileHandler. It throws on cancellation, an empty response or a reported
 * error.
 */
package com.cn21.ecloud.netapi.request2;

import android.text.TextUtils;

import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.UploadFileHandler;
import com.cn21.ecloud.analysis.bean.UploadFile;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.http.RequestSigner;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class CreateUploadFileRequest extends ApiRequest<UploadFile> {

	@Override
	public UploadFile executeRequest(Session session) throws ECloudResponseException,
	ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return createUploadFile(session);
	}

	public CreateUploadFileRequest(long parentFolderId, Long baseFileId,
			String fileName, long size, String md5,  long lastWrite,
			String localPath, Long opertype, String flag, Long resumePolicy) {
		// The family id is read from the FamilySessionManager singleton when the request is built
		// and stored as text, so a later change to that id does not affect an already built
		// request.
		super("POST");
		//是否家庭操作
		addParam("familyId", String.valueOf(FamilySessionManager.getInstance().getFamilyId()));

		addParam("parentFolderId", String.valueOf(parentFolderId));
		if(baseFileId != null) {
			addParam("baseFileId", String.valueOf(baseFileId));
		}
		addParam("fileName", fileName);
		addParam("size", String.valueOf(size));
		// Unlike the optional fields below, md5 and localPath are always sent; String.valueOf
		// turns a null value into the text "null".
		addParam("md5", String.valueOf(md5));
		addParam("lastWrite", RequestSigner.formatTimestamp(lastWrite));
		addParam("localPath", String.valueOf(localPath));

		if(opertype != null) {
			addParam("opertype", String.valueOf(opertype));
		}
		// TextUtils.isEmpty is true for both null and "", so either one leaves flag out.
		if(!TextUtils.isEmpty(flag)) {
			addParam("flag", flag);
		}
		if(resumePolicy != null) {
			addParam("resumePolicy", String.valueOf(resumePolicy));
		}
	}

	/**
	 * 这个接口要求带上是否记录标志状态保存为日志
	 */
	public CreateUploadFileRequest(long parentFolderId, Long baseFileId,
			String fileName, long size, String md5,  long lastWrite,
			String localPath, Long opertype, String flag, Long resumePolicy, boolean isLog) {
		// Adds every shared parameter through the main constructor first, then adds isLog=1 only
		// when isLog is true; false sends no isLog parameter at all.
		this(parentFolderId, baseFileId, fileName, size, md5,
				lastWrite, localPath, opertype, flag, resumePolicy);
		if(isLog) {
			addParam("isLog", String.valueOf(1));
		}
	}

	public UploadFile createUploadFile(Session session) throws ECloudResponseException, ClientProtocolException, IOException,
	CancellationException, IllegalArgumentException {
		InputStream ins;
		applyHeaderArg(session, "family/file/createUploadFile.action");
		ins = openResponseStream("https://api.cloud.example/family/file/createUploadFile.action");
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(ins == null) {
			throw new ECloudResponseException("No response content!");
		}
		UploadFileHandler createUploadFileHandler = new UploadFileHandler();
		ResponseParser2.parseXml(createUploadFileHandler, ins);
		ins.close();

		if(!createUploadFileHandler.succeeded()) {
			throw new ECloudResponseException(createUploadFileHandler.error.code, createUploadFileHandler.error.message);
		}
		return createUploadFileHandler.uploadFile;
	}

}
