/*
 * An immutable holder for two key and secret pairs, one for each server, set once in the
 * constructor and read through getters. Being Serializable with a fixed serialVersionUID keeps a
 * stored copy readable as long as the fields stay the same.
 */
package com.cn21.ecloud.cloudbackup.api.security;

import java.io.Serializable;

/**
 * The app's key and secret for the cloud file API and for the contact server. Cached to a file by
 * SessionHelper so that a restarted service can rebuild its environment.
 */
public class CloudSecret implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cloudAppKey;
	private String cloudAppSecret;
	private String cloudContactAppKey;
	private String cloudContactAppSecret;

	/**
	 * Arguments are in the order file key, file secret, contact key, contact secret; all four are
	 * Strings, so a call with two of them swapped still compiles.
	 */
	public CloudSecret(String cloudAppKey, String cloudAppSecret, String cloudContactAppKey,
			String cloudContactAppSecret) {
		this.cloudAppKey = cloudAppKey;
		this.cloudAppSecret = cloudAppSecret;
		this.cloudContactAppKey = cloudContactAppKey;
		this.cloudContactAppSecret = cloudContactAppSecret;
	}

	public String getCloudAppKey() {
		return cloudAppKey;
	}

	public String getCloudAppSecret() {
		return cloudAppSecret;
	}

	public String getCloudContactAppKey() {
		return cloudContactAppKey;
	}

	public String getCloudContactAppSecret() {
		return cloudContactAppSecret;
	}
}
