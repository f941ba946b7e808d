/*
 * Registers an upload with the server before any data is sent. The constructor turns the target
 * folder, optional base file, name, size, MD5, modification time, local path and optional
 * operation type and flag into POST parameters. It rejects an out-of-range operation type
 * immediately. send(Session) calls createUploadFile.action and parses the reply with
 * UploadFileAnalysis into an UploadFile. It throws ECloudResponseException for an empty or failed
 * reply.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UploadFileAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UploadFile;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * <p>
 * 功能：生成上传文件
 * </p>
 * <p>
 * 接口名称：createUploadFile.action
 * </p>
 * <p>
 * 请求类型：POST
 * </p>
 * @see RestfulRequest<UploadFile>
 */
public final class CreateUploadFileRequest extends
		RestfulRequest<UploadFile> {
	private static final String ACTION_NAME = "createUploadFile.action";
	private static final String REQUEST_URI = "http://api.cloud.189.cn/"
			+ ACTION_NAME;

	/**
	 * 创建 RestfulRequest<UploadFile> 的构造器
	 * 
	 * @param parentFolderId
	 *            目标目录ID[Long型，可为null]
	 * @param baseFileId
	 *            基准文件ID[Long型，可为null]
	 * @param fileName
	 *            文件名称[String型]
	 * @param size
	 *            文件大小[long型]
	 * @param md5
	 *            文件MD5值[String型]
	 * @param lastWrite
	 *            文件修改时间[long型]
	 * @param localPath
	 *            客户端文件路径[String型]
	 * @param opType
	 *            文件操作类型 <br>
	 *            1：新建 <br>
	 *            2：覆盖 <br>
	 *            3：保留两个版本 [int型，为0时不传值]
	 * @param flag
	 *            创建文件夹标识 [int型，为0时不传值]
	 * @throws IllegalArgumentException
	 *             如果opType不为0且不在1 - 3范围内
	 */
	public CreateUploadFileRequest(Long parentFolderId, Long baseFileId,
			String fileName, long size, String md5, long lastWrite,
			String localPath, int opType, int flag) {
		super("POST");

		// Both IDs are boxed so that null omits the parameter; a set baseFileId is sent next to,
		// not instead of, parentFolderId.
		if (parentFolderId != null) {
			setRequestParam("parentFolderId", String.valueOf(parentFolderId));
		}
		if (baseFileId != null) {
			setRequestParam("baseFileId", String.valueOf(baseFileId));
		}

		setRequestParam("fileName", fileName);
		setRequestParam("size", String.valueOf(size));
		// String.valueOf on a null md5 or localPath yields the four-character text "null", so
		// these two parameters are always present.
		setRequestParam("md5", String.valueOf(md5));
		// lastWrite is passed as a long and sent as the text produced by
		// HelperUtil.formatDateTime, not as a raw number.
		setRequestParam("lastWrite", HelperUtil.formatDateTime(lastWrite));
		setRequestParam("localPath", String.valueOf(localPath));
		// 1：新建， 2：覆盖， 3：保留两个版本
		if (opType != 0) {
			// Zero means "do not send". Otherwise only 1 to 3 pass: opType 2 sends opertype=2,
			// while 4 or -1 throws IllegalArgumentException from the constructor.
			if (opType < 1 || opType > 3) {
				throw new IllegalArgumentException(
						"The range of opType should be 1 - 3.");
			} else {
				// The server key is spelled "opertype", not "opType".
				setRequestParam("opertype", String.valueOf(opType));
			}
		}

		// 文件夹标识，为0时不传值
		if (flag != 0) {
			// Any nonzero flag is sent as-is; unlike opType it has no range check.
			setRequestParam("flag", String.valueOf(flag));
		}

	}

	@Override
	@SneakyThrows
	public UploadFile send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		final InputStream in = send(REQUEST_URI);
		if (mbCancelled) {
			throw new CancellationException();
		}

		if (null == in) {
			throw new ECloudResponseException("No response content!");
		}

		UploadFileAnalysis analysis = new UploadFileAnalysis();
		Analysis.parser(analysis, in);
		in.close();

		if (!analysis.succeeded()) {
			throw new ECloudResponseException(analysis._error._code,
					analysis._error._message);
		}

		// The returned UploadFile is whatever UploadFileAnalysis filled in from a successful
		// reply.
		return analysis._uploadFile;
	}
}
