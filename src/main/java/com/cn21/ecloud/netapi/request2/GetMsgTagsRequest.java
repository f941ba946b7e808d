/*
 * Asks the server for the push tags of an account and returns the parsed MsgTagsResult. The
 * request sends the account, the push open id and the client version. The constructor builds the
 * query. executeRequest applies the session headers for getMsgTags.action, opens the reply and
 * rejects a cancelled or empty one. MsgTagsHandler then reads the XML.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.MsgTagsHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.MsgTagsResult;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * The user's push tag, telling the platform the push open id (GET getMsgTags.action, MsgTagsHandler).
 */
public class GetMsgTagsRequest extends ApiRequest<MsgTagsResult> {

	public GetMsgTagsRequest(String account, String openId, String version) {
		super("GET");
		// Each argument is optional: a null one is left out of the query rather than sent empty.
		// For example, new GetMsgTagsRequest("a", null, "2") sends only account and version.
		if (account != null) {
			addParam("account", account);
		}
		if (openId != null) {
			addParam("openId", openId);
		}
		if (version != null) {
			addParam("version", version);
		}
	}

	@Override
	public MsgTagsResult executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "getMsgTags.action");
		InputStream is = openResponseStream("https://api.cloud.example/getMsgTags.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		MsgTagsHandler handler = new MsgTagsHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		return handler.msgTags;
	}
}
