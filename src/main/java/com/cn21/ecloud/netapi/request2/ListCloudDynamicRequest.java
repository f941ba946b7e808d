/*
 * Loads a page of cloud dynamic entries through listCloudDynamic.action and returns the parsed
 * CloudDynamicList. The constructor builds the GET parameters. fetchCloudDynamic applies the
 * session headers, opens the response, and checks for cancellation and then for null content. It
 * parses with CloudDynamicHandler and turns a reported failure into ECloudResponseException
 * carrying the server's code and message.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.CloudDynamicHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.CloudDynamicList;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class ListCloudDynamicRequest extends ApiRequest<CloudDynamicList> {

	@Override
	public CloudDynamicList executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return fetchCloudDynamic(session);
	}

	public ListCloudDynamicRequest(long timeStamp, int loadType, int pageSize) {
		super("GET");
		// 参数
		if (timeStamp != -1) {
			addParam("timeStamp", String.valueOf(timeStamp));
		}
		addParam("loadType", String.valueOf(loadType));
		// loadType and pageSize are always sent, with no range check.
		addParam("pageSize", String.valueOf(pageSize));
	}

	public CloudDynamicList fetchCloudDynamic(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "listCloudDynamic.action");
		final String url = "http://api.storage.example/listCloudDynamic.action";
		InputStream is = openResponseStream(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		CloudDynamicHandler handler = new CloudDynamicHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();

		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.errorInfo.code,
					handler.errorInfo.message);
		}
		return handler.cloudDynamicList;
	}

}
