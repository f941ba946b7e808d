/*
 * Fetches message label data as a TagInfo for a given version string. It uses POST rather than
 * GET. getMessageLabel, also reached through execute, sends the version, parses the XML reply with
 * TagHandler and returns its tagInfo field after a successful status.
 */
package com.cn21.sdk.family.netapi.request2;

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

public class MessageLabelRequest extends BaseRequest<TagInfo> {

	public MessageLabelRequest(String version) {
		super("POST");
		
		// The version string is passed through unchanged as the only request parameter.
		addParam("version", version);
	}
	
	public TagInfo getMessageLabel(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		applyApiPath(sessionInfo, "family/manage/getMessageLabel.action");
		
		InputStream in = send("http://backend.example/family/manage/getMessageLabel.action");
		if (mbCancelled) {
			throw new CancellationException();
		}
		
		if (in == null) {
			throw new ApiException("No response content!");
		}
		
		TagHandler tHandler = new TagHandler();
		ResponseParser2.parse(tHandler, in);
		in.close();
		// The status is checked after the stream is closed, and a failure raises an ApiException
		// with the server's code and message.
		if (!tHandler.succeeded()) {
			throw new ApiException(tHandler.status._code, tHandler.status._message);
		}
		
		return tHandler.tagInfo;
	}

	@Override
	public TagInfo execute(SessionInfo sessionInfo) throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		return getMessageLabel(sessionInfo);
	}

}
