/*
 * Sets one shooting time on several photos with a GET to photo/setShootTime.action. The reply is
 * closed unread and only cancellation is reported back.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class SetShootTimeRequest extends ApiRequest<Void> {
	
	@Override
	public Void executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return setShootTime(session);
	}
	
	/**
	 * @param phFileIdList 照片id列表
	 * @param shootTime 拍摄时间
	 */
	public SetShootTimeRequest(List<String> phFileIdList, String shootTime) {
		super("GET");
		// A null list leaves phFileIdList out. Otherwise the list needs at least one entry,
		// because get(0) is read first. Ids are joined with semicolons, so ["3", "4"] is sent as
		// "3;4".
		if (phFileIdList != null) {
			String fileIdListStr = phFileIdList.get(0);
			for (int i = 1; i < phFileIdList.size(); i++) {
				fileIdListStr += ";" + phFileIdList.get(i);
			}
			addParam("phFileIdList", fileIdListStr);
		}
		// shootTime is added on every call and passed through as given, with no format check here.
		addParam("shootTime", shootTime);
	}
	
	public Void setShootTime(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "photo/setShootTime.action");
		
		InputStream in = openResponseStream("http://gateway.example/photo/setShootTime.action");
		if (in != null) {
			in.close();
		}
		if (mbCancelled)
			throw new CancellationException();
		return null;
	}
}
