/*
 * Downloads a fixed configuration XML file and returns the ConfigList parsed from it. Unlike the
 * other requests here, getConfigList opens a full URL on a different host, makes no applyHeaderArg
 * call and sends no parameters. It still checks cancellation, rejects an empty stream and throws
 * when the ConfigListHandler reports failure.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.ConfigListHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.ConfigList;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class GetConfigListRequest extends ApiRequest<ConfigList> {

	@Override
	public ConfigList executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return getConfigList(session);
	}

	public GetConfigListRequest() {
		super("GET");
	}
	
	public ConfigList getConfigList(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		InputStream ins = openResponseStream("https://home.cloud.example/include/client/configs/configs.xml");
		if(mbCancelled) {
			throw new CancellationException();
		}
		if(ins == null) {
			throw new ECloudResponseException("No response content!");
		}

		ConfigListHandler configListHandler = new ConfigListHandler();
		ResponseParser2.parseXml(configListHandler, ins);
		ins.close();

		// Even this static file is judged by the handler's success flag, and its error code and
		// message become the exception.
		if(!configListHandler.succeeded()) {
			throw new ECloudResponseException(configListHandler.error.code, configListHandler.error.message);
		}
		return configListHandler.configList;
	}
}
