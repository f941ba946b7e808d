/*
 * Returns the current cloud session's login name, or null when there is no session; without the
 * domain, "abc@def" becomes "abc", and a name with no @ is returned whole.
 */
package com.cn21.ecloud.cloudbackup.api.security;

import com.cn21.ecloud.cloudbackup.api.environment.ApiEnvironment;
import com.cn21.sdk.service.AccountSession;

public class SecurityHelper {
	public static String getCurrentShortUsername() {
		return getCurrentUsername(false);
	}

	public static String getCurrentUsername(boolean withDomain) {
		AccountSession accountSession = ApiEnvironment.getCloudSession();
		if(accountSession == null) {
			return null;
		}
		String loginName = accountSession.getName();
		if(withDomain) {
			return loginName;
		}
		return loginName.split("@")[0];
	}
}
