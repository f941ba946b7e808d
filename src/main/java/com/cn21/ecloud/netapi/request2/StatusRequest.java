/*
 * Base for GET calls on the personal API whose reply is only a status, such as the keep-alive and
 * safe-access-key requests. A subclass passes just an action name. executeRequest applies the
 * headers under that name, appends the name to the base address, and reads the XML with a plain
 * BaseXmlHandler.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.BaseXmlHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

/**
 * A GET on the personal API whose reply carries only a status: the error code and message
 * BaseXmlHandler reads come back as an ECloudResponseException.
 */
public class StatusRequest extends ApiRequest<Void> {

	/**
	 * Used twice: as the header argument and as the path after the base address, e.g.
	 * "keepUserSession.action".
	 */
	private final String action;

	public StatusRequest(String action) {
		super("GET");
		this.action = action;
	}

	@Override
	public Void executeRequest(Session session) throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, action);
		InputStream is = openResponseStream("https://api.cloud.example/" + action);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		BaseXmlHandler handler = new BaseXmlHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();
		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.error.code, handler.error.message);
		}
		// The result type is Void, so null on success is the only outcome that does not throw.
		return null;
	}
}
