/*
 * Starts an upload session with a signed POST. The constructor collects the target folder or base
 * file, name, size, md5, last-write time, local path, and the optional opType and flag.
 * sendCreateUploadFile signs, executes and parses the body with UploadInitParser into an
 * UploadInitInfo. A parser failure becomes an ApiException with the server's code and message.
 */
package com.cn21.sdk.cloud.request;

import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.model.UploadInitInfo;
import com.cn21.sdk.cloud.core.parser.ResponseParser;
import com.cn21.sdk.parser.UploadInitParser;
import com.cn21.sdk.cloud.core.request.BaseRequest;
import com.cn21.sdk.cloud.core.util.SignatureUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class CreateUploadFileRequest extends BaseRequest<UploadInitInfo> {

	/**
	 * Builds the upload parameters; an opType outside 0 to 3 throws IllegalArgumentException
	 * before any request is made.
	 */
	public CreateUploadFileRequest(Long parentFolderId, Long baseFileId, String fileName, long size, String md5,
			long lastWrite, String localPath, int opType, int flag) {
		super("POST");
		if (parentFolderId != null) {
			addParam("parentFolderId", String.valueOf(parentFolderId));
		}
		// parentFolderId and baseFileId are each left out when null.
		if (baseFileId != null) {
			addParam("baseFileId", String.valueOf(baseFileId));
		}
		addParam("fileName", fileName);
		addParam("size", String.valueOf(size));
		// String.valueOf turns a null md5 or localPath into the text "null" instead of leaving the
		// parameter out.
		addParam("md5", String.valueOf(md5));
		// lastWrite is sent as text from SignatureUtils.formatTimestamp, not as raw milliseconds.
		addParam("lastWrite", SignatureUtils.formatTimestamp(lastWrite));
		addParam("localPath", String.valueOf(localPath));
		// opType 0 leaves opertype out; 1 to 3 is sent; e.g. 5 throws IllegalArgumentException.
		if (opType != 0) {
			if (opType >= 1 && opType <= 3) {
				addParam("opertype", String.valueOf(opType));
			} else {
				throw new IllegalArgumentException("The range of opType should be 1 - 3.");
			}
		}
		// flag 0 leaves the parameter out; any other value, negatives included, is sent unchecked.
		if (flag != 0) {
			addParam("flag", String.valueOf(flag));
		}
	}

	/**
	 * Send createUpload request to server
	 * 
	 * @return a {@link UploadInitInfo} object
	 * @throws ApiException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws CancellationException
	 */
	public UploadInitInfo sendCreateUploadFile(AccountSession session) throws ApiException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		signRequest(session, "createUploadFile.action");
		String url = "http://api.cloud.example/createUploadFile.action";
		InputStream inStream = execute(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (inStream == null) {
			throw new ApiException("No response content!");
		}
		ResponseParser parser = new UploadInitParser();
		ResponseParser.parse(parser, inStream);
		inStream.close();
		if (!parser.succeeded()) {
			throw new ApiException(parser.status._code, parser.status._message);
		}
		UploadInitInfo result = ((UploadInitParser) parser).uploadInit;
		return result;
	}

	@Override
	public UploadInitInfo run(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return sendCreateUploadFile(session);
	}

}
