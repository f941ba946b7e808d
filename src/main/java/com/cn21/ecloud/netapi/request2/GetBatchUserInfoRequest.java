/*
 * Looks up user information for the given account string over POST and returns a list of
 * UserInfoExt built by a UserListHandler. The constructor passes the account string unchanged as
 * its only parameter. executeRequest forwards to getBatchUserInfo. getBatchUserInfo opens
 * getBatchUserInfo.action, rejects a cancelled call or an empty stream, parses the XML, and turns
 * a failure reported by the handler into an ECloudResponseException.
 */
package com.cn21.ecloud.netapi.request2;

import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.UserListHandler;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class GetBatchUserInfoRequest extends ApiRequest<List<UserInfoExt>> {

	@Override
	public List<UserInfoExt> executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return getBatchUserInfo(session);
	}

	public GetBatchUserInfoRequest(String account) {
		super("POST");
		
		addParam("account", account);
	}

	public List<UserInfoExt> getBatchUserInfo(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		InputStream ins;
		applyHeaderArg(session, "getBatchUserInfo.action");
		ins = openResponseStream("https://api.cloud.example/getBatchUserInfo.action");
		if(mbCancelled) {
			throw new CancellationException();
		}
		// A missing body is reported as an ECloudResponseException rather than as an empty list.
		if(ins == null) {
			throw new ECloudResponseException("No response content!");
		}
		UserListHandler userListHandler = new UserListHandler();
		ResponseParser2.parseXml(userListHandler, ins);
		ins.close();

		if(!userListHandler.succeeded()) {
			throw new ECloudResponseException(userListHandler.error.code, userListHandler.error.message);
		}
		// Returns the handler's userList field as is, without copying or null-checking it.
		return userListHandler.userList;
	}

}
