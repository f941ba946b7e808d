/*
 * Queries the microblog binding list through listMicroblogBind.action and returns it as a List of
 * WeiboBind. The request carries no parameters of its own. fetchMicroblogBinds applies the session
 * headers and opens the response. It throws CancellationException if the request was cancelled and
 * ECloudResponseException if there is no content. It then parses with WeiboBindHandler, throwing
 * again with the server's code and message when the handler reports failure.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.WeiboBindHandler;
import com.cn21.ecloud.analysis.bean.WeiboBind;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * 查询绑定类型
 * */
public final class ListMicroblogBindRequest extends ApiRequest<List<WeiboBind>> {

	@Override
	public List<WeiboBind> executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return fetchMicroblogBinds(session);
	}

	public ListMicroblogBindRequest() {
		super("GET");
	}

	public List<WeiboBind> fetchMicroblogBinds(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "listMicroblogBind.action");
		final String url = "http://api.storage.example/listMicroblogBind.action";
		InputStream is = openResponseStream(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		WeiboBindHandler handler = new WeiboBindHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();

		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.errorInfo.code,
					handler.errorInfo.message);
		}
		// The handler's own weiboBindList field is handed straight to the caller.
		return handler.weiboBindList;
	}

}
