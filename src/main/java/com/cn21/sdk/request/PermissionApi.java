/*
 * Sends an ActionReportRequest built from a ReportBatch and returns the server's result as a
 * boolean, with ReportCounters seeded from the AppConfig timeouts as in the other APIs.
 */
package com.cn21.sdk.request;

import com.cn21.sdk.cloud.request.ActionReportRequest;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.report.counter.ReportCounters;
import com.cn21.sdk.report.scheduler.model.ReportBatch;
import com.cn21.sdk.service.AppConfig;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public final class PermissionApi extends BaseApi<ReportCounters> {
	private static final int connectTimeout;
	private static final int readTimeout;
	private static final int writeTimeout;

	static {
		connectTimeout = AppConfig.connectTimeout;
		readTimeout = AppConfig.readTimeout;
		writeTimeout = AppConfig.writeTimeout;
	}

	public PermissionApi() {
		reportCounters = new ReportCounters();
		reportCounters.setFirstValue(connectTimeout);
		reportCounters.setSecondValue(readTimeout);
		reportCounters.setThirdValue(writeTimeout);
		setReportCounters(reportCounters);
	}

	public boolean isEnabled(ReportBatch action) throws CancellationException,
			ApiException, IOException {

		// No session is passed; the result is unboxed from Boolean, so a null result would throw
		// NullPointerException.
		return (Boolean) execute(new ActionReportRequest(action), null);
	}
}
