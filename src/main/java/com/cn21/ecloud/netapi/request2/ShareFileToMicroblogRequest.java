/*
 * Shares a file to a microblog through microblogShareFile.action with a POST, ignoring the reply.
 * The constructor always sends fileId and the message, and sends the microblog code only when it
 * is non-empty. shareToMicroblog applies the session headers, opens the response and closes it
 * unread, then reports cancellation.
 */
package com.cn21.ecloud.netapi.request2;

import android.text.TextUtils;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * 通过微博客户端分享文件
 * 
 * */
public final class ShareFileToMicroblogRequest extends ApiRequest<Void> {

	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return shareToMicroblog(session);
	}

	public ShareFileToMicroblogRequest(long fileId, String shareFileMsg,
			String microblogCode) {
		// This is the only request among these that uses POST. Every other request here uses GET.
		super("POST");
		// TextUtils.isEmpty is true for both null and "", so either value leaves microblogCode out
		// of the request.
		if (!TextUtils.isEmpty(microblogCode)) {
			addParam("microblogCode", microblogCode);
		}
		addParam("fileId", String.valueOf(fileId));
		addParam("shareFileMsg", shareFileMsg);
	}

	public Void shareToMicroblog(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "microblogShareFile.action");
		final String url = "http://api.storage.example/microblogShareFile.action";
		InputStream is = openResponseStream(url);
		if (is != null)
			is.close();
		if (mbCancelled) {
			throw new CancellationException();
		}
		return null;
	}

}
