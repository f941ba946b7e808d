/*
 * Fetches the config list with a GetConfigListRequest sent without a session. The constructor
 * fills its own RequestContextValues and applies it through applyRequestParams before any request
 * can run.
 */
package com.cn21.ecloud.netapi.impl;

import com.cn21.ecloud.analysis.bean.ConfigList;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request2.GetConfigListRequest;

import java.io.IOException;
import java.util.concurrent.CancellationException;

/**
 * Reads the client's configs (a static configs.xml), which need no session.
 */
public final class ConfigService extends BaseApiClient<RequestContextValues> {

	public ConfigService() {
		super();
		this.serviceParam = new RequestContextValues();
		// The values match FamilyApiClient's except the third, 20000 here against 30000 there.
		this.serviceParam.setFirstInt(15000);
		this.serviceParam.setSecondInt(20000);
		this.serviceParam.setThirdInt(20000);
		applyRequestParams(this.serviceParam);
	}

	public ConfigList getConfigList() throws ECloudResponseException, IOException, CancellationException {
		return execute(new GetConfigListRequest(), null);
	}
}
