/*
 * Shares one file with phone and email recipients through a POST to shareFile.action. shareFile
 * closes the reply unread and reports only cancellation, returning null otherwise.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class ShareFileRequest extends ApiRequest<Void> {
	
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return shareFile(session);
	}
	
	/**
	 * @param fileId 文件id
	 * @param shareMobiles 接收方手机号
	 * @param shareEmails 接收方邮箱
	 */
	public ShareFileRequest(long fileId, String shareMobiles, String shareEmails) {
		super("POST");
		// The two recipient arguments go out under the singular names shareMobile and shareEmail.
		// Both are added on every call, and each is sent as one string with no splitting or
		// joining here.
		this.addParam("fileId", String.valueOf(fileId));
		this.addParam("shareMobile", shareMobiles);
		this.addParam("shareEmail", shareEmails);
	}
	
	public Void shareFile(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "shareFile.action");
		
		InputStream in = openResponseStream("http://gateway.example/shareFile.action");
		if (in != null) {
			in.close();
		}
		if (mbCancelled)
			throw new CancellationException();
		return null;
	}
}
