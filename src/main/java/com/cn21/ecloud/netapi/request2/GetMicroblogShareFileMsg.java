/*
 * Fetches the share text the server suggests for one file and returns it as a String. The
 * constructor fixes the fileId query parameter. executeRequest applies the session headers for the
 * action and opens the reply. ShareFileMsgHandler then reads the XML, and a failure it reports
 * becomes an ECloudResponseException.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.ShareFileMsgHandler;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * The text to publish with a shared file (GET getMicroblogShareFileMsg.action, ShareFileMsgHandler).
 */
public class GetMicroblogShareFileMsg extends ApiRequest<String> {

	public GetMicroblogShareFileMsg(long fileId) {
		super("GET");
		// Always sent, as decimal text: fileId 1024 goes out as "1024".
		addParam("fileId", String.valueOf(fileId));
	}

	@Override
	public String executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "getMicroblogShareFileMsg.action");
		InputStream is = openResponseStream("https://api.cloud.example/getMicroblogShareFileMsg.action");
		// If mbCancelled is set by the time the open returns, any stream that arrived is ignored
		// and CancellationException is thrown instead.
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		ShareFileMsgHandler handler = new ShareFileMsgHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return handler.shareFileMsg;
	}
}
