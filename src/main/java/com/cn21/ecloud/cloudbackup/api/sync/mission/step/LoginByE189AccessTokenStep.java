/*
 * Logs in with a username and an E189 access token. The token is exchanged through the cloud auth
 * service for a cloud access token, which is used to build an account session and then a contact
 * session. The login is announced, the global API environment is rebuilt from both sessions, and
 * both sessions are returned in the step result under the data keys.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.cloudcontact.CloudContactAuthService;
import com.cn21.ecloud.cloudbackup.api.cloudcontact.CloudContactAuthServiceImpl;
import com.cn21.ecloud.cloudbackup.api.cloudcontact.CloudContactSession;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.service.AccountSession;

public class LoginByE189AccessTokenStep extends Step {
	
	/**
	 * These key strings are the same as in LoginStep, so a result from either login step is read
	 * with the same keys.
	 */
	public static String DATA_CONTACT_SESSION = "data_contact_session";
	public static String DATA_SESSION = "data_session";
	private static final long serialVersionUID = 1L;

	private String username;
	private String e189AccessToken;

	public LoginByE189AccessTokenStep(String username, String e189AccessToken) {
		this.username = username;
		this.e189AccessToken = e189AccessToken;
	}

	@Override
	protected StepResult doStep() throws Exception {
		String accessToken = ApiEnvironment.getCloudAuthService().getAccessTokenByUser(e189AccessToken).accessToken;
		AccountSession session = new AccountSession(username, accessToken, ApiEnvironment.getCloudSecret().getCloudAppSecret(), 1000000);
		CloudContactAuthService service = CloudContactAuthServiceImpl.singleInstance();
		CloudContactSession contactSession = service.getCloudContactSessionByCloudAccessToken(username,
				accessToken);
		// Unlike LoginStep, a failure here is not caught, so the step fails and the environment is
		// never rebuilt.
		service.notifyUserLogin(username, contactSession);
		ApiEnvironment.rebuildEnvironment(session, contactSession);
		StepResult result = new StepResult(true, "登陆成功");
		result.putData(DATA_SESSION, session);
		result.putData(DATA_CONTACT_SESSION, contactSession);
		return result;
	}

}
