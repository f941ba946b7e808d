/*
 * The first three methods each return a CloudContactSession by a different route. notifyUserLogin
 * takes an account name and such a session.
 */
package com.cn21.ecloud.cloudbackup.api.cloudcontact;

/**
 * 天翼云通讯录授权接口: getting an access token (by password, by authorization code or from a
 * cloud access token) and telling the contact server that the user has logged in.
 */
public interface CloudContactAuthService {

	CloudContactSession getAccessTokenByPassword(String accountName, String password);

	CloudContactSession getAccessTokenByAuthorizationCode(String authorizationCode);

	CloudContactSession getCloudContactSessionByCloudAccessToken(String accountName, String cloudAccessToken);

	void notifyUserLogin(String accountName, CloudContactSession cloudContactSession);
}
