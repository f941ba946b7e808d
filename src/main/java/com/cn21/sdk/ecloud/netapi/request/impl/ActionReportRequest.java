/*
 * Serializes an ActionReport to XML with ReportXmlBuilder and POSTs it as a UTF-8 string entity,
 * returning true once a response body arrives. Cancellation, an empty response or a serialization
 * error ends in an exception rather than a false result.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.report.bean.ActionReport;
import com.cn21.sdk.ecloud.netapi.report.util.ReportXmlBuilder;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.entity.StringEntity;

public class ActionReportRequest extends RestfulRequest<Boolean> {
	
	private static final String REQUEST_URI = "http://api.cloud.189.cn/sdkActionReport.action";
	private static final String ACTION_NAME = "sdkActionReport.action";

	private ActionReport mActionReport;
	
	public ActionReportRequest(ActionReport actionReport) {
		super("POST");
		
		this.mActionReport = actionReport;
	}

	@Override
	public Boolean send(Session session) {
		try {
			// 将ActionReport对象构造成XML
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ReportXmlBuilder builder = new ReportXmlBuilder();
			builder.build(mActionReport, bos, "utf-8");	
			String data = bos.toString("utf-8");
			bos.close();
			if(ECloudConfig.DEBUG) 
				DLog.d("ActionReportRequest", data);
			setHttpEntity(new StringEntity(data, "utf-8"));
			
			// The response body is not parsed; any non-null stream counts as success.
			InputStream in = send(REQUEST_URI);
			if(mbCancelled) throw new CancellationException();
	        if(in == null)
	        	throw new ECloudResponseException("No response content!");
		    return true;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
