/*
 * Fetches photo cover entries for a date range through photo/listPhotoCover.action and returns the
 * parsed PhotoCoverList. The constructor passes the begin and end dates through exactly as given
 * and converts timeType to a string. fetchPhotoCovers applies the session headers, opens the
 * response, checks for cancellation and empty content, parses with PhotoCoverListHandler, and maps
 * a handler failure to ECloudResponseException.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.PhotoCoverListHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.PhotoCoverList;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class ListPhotoCoverRequest extends ApiRequest<PhotoCoverList> {

	@Override
	public PhotoCoverList executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return fetchPhotoCovers(session);
	}

	public ListPhotoCoverRequest(String beginDate, String endDate, long timeType) {
		super("GET");
		// 参数
		addParam("beginDate", beginDate);
		addParam("endDate", endDate);
		addParam("timeType", String.valueOf(timeType));
	}

	public PhotoCoverList fetchPhotoCovers(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "photo/listPhotoCover.action");
		final String url = "http://api.storage.example/photo/listPhotoCover.action";
		InputStream is = openResponseStream(url);
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (is == null) {
			throw new ECloudResponseException("No response content!");
		}
		PhotoCoverListHandler handler = new PhotoCoverListHandler();
		ResponseParser2.parseXml(handler, is);
		is.close();

		if (!handler.succeeded()) {
			throw new ECloudResponseException(handler.errorInfo.code,
					handler.errorInfo.message);
		}
		// photoCoverList is returned only after succeeded() has confirmed the parsed reply.
		return handler.photoCoverList;
	}

}
