package com.cn21.sdk.ecloud.netapi;

import com.cn21.sdk.ecloud.netapi.bean.AccessTokenBean;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;

/**
 * 平台AccessToken接口类
 *
 *<p>
 *此接口定义了平台授权需要用到的接口<p>
 *此接口非公共API直接使用对象，是执行具体用户操作的util工具类的底层依赖接口
 */
public interface FrontendService extends ECloudService<BasicServiceParams> {
	/**
	 * 通过authCode换取平台AccessToken
	 * @param authCode
	 * @return
	 */
	AccessTokenBean getAccessTokenByAuthCode(String authCode);
	
	/**
	 * 通过password换取平台AccessToken
	 * @param userName 用户名
	 * @param password 密码
	 * @return
	 */
	AccessTokenBean getAccessTokenByPassword(String userName, String password);

	/**
	 * 通过refreshToken换取平台AccessToken
	 * @param refreshToken
	 * @return
	 */
	AccessTokenBean getAccessTokenByRefreshToken(String refreshToken);

	/**
	 * 通过天翼189邮箱的accessToken获取用户天翼云的用户ClientToken
	 * @param token
	 * @return
	 */
	AccessTokenBean getAccessTokenBye189AccessToken(String token);

	/**
	 * 通过189用户的IMSI在天翼云上自动创建鉴权码和用户
	 * <br />该接口不需要OAuth2.0 Authorization字段以及ClientToken验证
	 * 
	 * @param IMSI   手机的IMSI号码
	 * @return
	 */
	AccessTokenBean getAccessTokenBy189IMSI(String IMSI);

	/**
	 * 通过189用户的passport在天翼云上自动创建鉴权码和用户
	 * <br />该接口不需要OAuth2.0 Authorization字段以及ClientToken验证
	 * 
	 * @param passport   天翼账号的passport号码
	 * @return
	 */
	AccessTokenBean getAccessTokenBy189Passport(String passport);
	
	/**
	 * 通过手机厂商设备ID获取AccessToken <br>
	 * 注意：<li>
	 * 该接口不需要OAuth2.0 Authorization字段验证， <br/>
	 * 但是必须提供手机厂商的设备ID。该token会绑定到设备ID下，更换设备ID后会重新申请一个Token <br/>
	 *
	 * @param deviceToken
	 * @return
	 */
	AccessTokenBean getAccessTokenByDeviceToken(String deviceToken);
	
	
}
