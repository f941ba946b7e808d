/*
 * Logs in with a username and password. The password is exchanged for a cloud access token, and
 * the account session and contact session are built from it. The login notice is best effort. The
 * global environment is then rebuilt from both sessions, the current short user name is stored,
 * and the auto sync manager is created. Both sessions go into the step result under the data keys.
 */
package com.cn21.ecloud.cloudbackup.api.sync.mission.step;

import com.cn21.ecloud.cloudbackup.api.cloudcontact.CloudContactAuthService;
import com.cn21.ecloud.cloudbackup.api.cloudcontact.CloudContactAuthServiceImpl;
import com.cn21.ecloud.cloudbackup.api.cloudcontact.CloudContactSession;
import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.ecloud.cloudbackup.api.security.SecurityHelper;
import com.cn21.ecloud.cloudbackup.api.sync.auto.AutoSyncManager;
import com.cn21.ecloud.cloudbackup.api.sync.mission.Step;
import com.cn21.ecloud.cloudbackup.api.sync.mission.StepResult;
import com.cn21.sdk.service.AccountSession;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

public class LoginStep extends Step {
	
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger();

	public static String DATA_SESSION = "data_session";
	public static String DATA_CONTACT_SESSION = "data_contact_session";

	private String username;
	private String password;

	public LoginStep(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	@Override
	protected StepResult doStep() throws Exception {
		String accessToken = ApiEnvironment.getCloudAuthService().getAccessTokenByPassword(username, password).accessToken;
		// The token itself is masked in the log, so only the username is written.
		LOGGER.debug("天翼云用户名 '" + username + "' 对应AccessToken：***");
		AccountSession session = new AccountSession(username, accessToken, ApiEnvironment.getCloudSecret().getCloudAppSecret(), 1000000);
		CloudContactAuthService service = CloudContactAuthServiceImpl.singleInstance();
		CloudContactSession contactSession = service.getCloudContactSessionByCloudAccessToken(username,
				accessToken);
		// A failed login notice is logged and ignored, so the login still succeeds and the
		// environment is still rebuilt.
		try {
			service.notifyUserLogin(username, contactSession);
		} catch (Exception e) {
			LOGGER.error(e);
		}
		ApiEnvironment.rebuildEnvironment(session, contactSession);
		// This runs after rebuildEnvironment and stores the short name from SecurityHelper, not
		// the username field.
		ApiEnvironment.setCurrentUserName(ApiEnvironment.getAppContext(), SecurityHelper.getCurrentShortUsername());
		// make sure the auto sync manager is initialized after login
		AutoSyncManager.getInstance();
		StepResult result = new StepResult(true, "登陆成功");
		result.putData(DATA_SESSION, session);
		result.putData(DATA_CONTACT_SESSION, contactSession);
		return result;
	}

	@Override
	public String messageBeforeExecute() {
		return "正在登录";
	}

}
