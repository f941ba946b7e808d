/*
 * Reports a device token and/or open id together with a version to the service and returns the
 * TagInfo it answers with. This is the only request here sent as POST. The constructor adds the
 * token and open id only when they are non-empty, while version is always added. reportToken
 * applies the API path, sends, parses with TagHandler and returns the handler's tag info after a
 * success status. execute delegates to it.
 */
package com.cn21.sdk.family.netapi.request2;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.bean.TagInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.parser.TagHandler;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class ReportTokenRequest extends BaseRequest<TagInfo> {

	public ReportTokenRequest(String deviceToken, String openId, String version) {
		super("POST");
		// TextUtils.isEmpty is true for both null and "", so either of these values leaves the
		// parameter out; a blank such as " " is still sent.
		if (!TextUtils.isEmpty(deviceToken))addParam("deviceToken", deviceToken);
		if (!TextUtils.isEmpty(openId))addParam("openId", openId);
		// version has no check and is added as given, even when it is null.
		addParam("version", version);
	}
	
	public TagInfo reportToken(SessionInfo session) throws ApiException, 
				ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		final String path = "family/manage/reportToken.action";
		final String url = "https://service.homestore.example/" + path;
		applyApiPath(session, path);
		
		InputStream inputStream = send(url);
		if (mbCancelled)throw new CancellationException();
		// A missing body is an error because a TagInfo is expected; cancellation is reported
		// first.
		if (inputStream == null)throw new ApiException("No response content!");
		
		TagHandler handler = new TagHandler();
		ResponseParser2.parse(handler, inputStream);

		inputStream.close();
		
		if (!handler.succeeded())throw new ApiException(handler.status._code, handler.status._message);
		return handler.tagInfo;
	}

	@Override
	public TagInfo execute(SessionInfo session) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return reportToken(session);
	}
}
