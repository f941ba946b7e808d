/*
 * Sends a ReportBatch as a UTF-8 XML body in a POST. The batch is written by ActionReportXmlWriter
 * into memory, logged when AppConfig.DEBUG is on, wrapped in a StringEntity and executed. The
 * result is true once execute returns a non-null stream, while cancellation and an empty response
 * raise exceptions.
 */
package com.cn21.sdk.cloud.request;

import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.service.AppConfig;
import com.cn21.sdk.exception.ApiException;
import com.cn21.sdk.report.scheduler.model.ReportBatch;
import com.cn21.sdk.report.xml.ActionReportXmlWriter;
import com.cn21.sdk.cloud.core.request.BaseRequest;
import com.cn21.sdk.common.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.StringEntity;

public class ActionReportRequest extends BaseRequest {
	private ReportBatch report;
	
	public ActionReportRequest(ReportBatch report) {
		super("POST");
		this.report = report;
	}
	
	public Boolean sendActionReport(AccountSession session)
			throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException {
		// The XML is built fully in memory so the same text can be logged and then wrapped as the
		// entity; one charset is used for writing, decoding and the entity, so the bytes pass
		// through unchanged.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ActionReportXmlWriter writer = new ActionReportXmlWriter();
		writer.write(report, byteOut, "utf-8");
		String content = byteOut.toString("utf-8");
		byteOut.close();
		
		if (AppConfig.DEBUG) {
			Logger2.d("ActionReportRequest", content);
		}
		
		HttpEntity entity = new StringEntity(content, "utf-8");
		setEntity(entity);
		
		String url = "http://api.cloud.189.cn/sdkActionReport.action";
		InputStream inStream = execute(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (inStream == null) {
			throw new ApiException("No response content!");
		}
		
		// True means only that a response stream came back; its content is not parsed.
		return true;
	}

	@Override
	public Object run(AccountSession session) throws ApiException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return sendActionReport(session);
	}

}
