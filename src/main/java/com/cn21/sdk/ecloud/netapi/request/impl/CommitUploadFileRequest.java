/*
 * Finishes an upload by POSTing the upload ID to a commit address supplied by the caller, then
 * parses the reply with FileAnalysis into a File. The signed path comes from that address rather
 * than a fixed action name. A caller-supplied date string, when present, replaces the Date header
 * and the request is signed again with it.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import android.net.Uri;
import android.text.TextUtils;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.FileAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.File;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

/**
 * CommitUploadFileRequest
 *
 */
public final class CommitUploadFileRequest extends RestfulRequest<File> {

	private String mCommitUri;
	private String mDateStr;

	/**
	 * @param uploadFileId 文件上传ID
	 * @param commitUri 提交上传的地址
	 * @param opType 冲突处理方式，取值1 - 3；为0时不传该参数
	 */
	public CommitUploadFileRequest(long uploadFileId, String commitUri, String dateStr, int opType) {
		super("POST");

		mCommitUri = commitUri;
		mDateStr = dateStr;
		setRequestParam("uploadFileId", String.valueOf(uploadFileId));
		// An opType of 0 leaves opertype out; 1 to 3 is sent as given, and any other value, such
		// as 4 or -1, throws IllegalArgumentException at construction.
		if(opType != 0) {
			if( opType < 1|| opType > 3){
				throw new IllegalArgumentException("The range of opType should be 1 - 3.");
			}
			setRequestParam("opertype", String.valueOf(opType));
		}
	}


	@Override
	public File send(Session session) {
		try {
			// Only the path part of the commit address is signed, so the host and any query string
			// play no part in the signature.
			Uri uri = Uri.parse(mCommitUri);
			if(uri == null) {
				throw new IllegalArgumentException("url format error!");
			}
			String path = uri.getPath();
			
			addSessionHeaders(session, path);
			// This must run after addSessionHeaders because it overwrites the Date and Signature
			// headers set there. The new signature uses the same path, session key and secret, and
			// HTTP method, with the supplied date, so the header and the signature agree.
			if(!TextUtils.isEmpty(mDateStr)) {
				//如果Date不为空，使用该Date重新签名
				mHttpRequest.setHeader("Date", mDateStr);
				mHttpRequest.setHeader("Signature", 
						HelperUtil.getSignatrue(path, session.getSessionKey(), session.getSessionSecret(), mHttpRequest.getMethod(), mDateStr));
			}

			InputStream in = send(mCommitUri);
			if(mbCancelled) throw new CancellationException();
			if(null == in) throw new ECloudResponseException("No response content!");

			FileAnalysis analysis = new FileAnalysis();
			Analysis.parser(analysis, in);

			// The stream is closed only after parsing; a failed analysis then becomes an
			// ECloudResponseException with the server's code and message.
			in.close();
			if(!analysis.succeeded())
				throw new ECloudResponseException(analysis._error._code, analysis._error._message);

			return analysis._file;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
