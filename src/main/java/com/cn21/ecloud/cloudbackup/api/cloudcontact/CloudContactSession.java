/*
 * Holds the contact server's login result as four values set once in the constructor, with getters
 * and no setters. Being Serializable with a fixed serialVersionUID lets a stored copy be read back
 * as long as the field layout stays the same.
 */
package com.cn21.ecloud.cloudbackup.api.cloudcontact;

import java.io.Serializable;

/**
 * The contact server's session: the access token every contact call carries, its lifetime in
 * seconds, the user id and the refresh token. Cached to a file by SessionHelper.
 */
public class CloudContactSession implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accessToken;
	private Long expiresIn;
	private String userId;
	private String refreshToken;

	public CloudContactSession(String accessToken, Long expiresIn, String userId, String refreshToken) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
		this.userId = userId;
		this.refreshToken = refreshToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Long getExpiresIn() {
		return expiresIn;
	}

	public String getUserId() {
		return userId;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	/**
	 * Only the user id and lifetime are printed; both tokens are left out of the string.
	 */
	@Override
	public String toString() {
		return "CloudContactSession [userId=" + userId + ", expiresIn=" + expiresIn + "]";
	}
}
