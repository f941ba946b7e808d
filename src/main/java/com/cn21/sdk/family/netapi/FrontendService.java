/*
 * Declares app login for the family service, returning a Session and declaring no checked
 * exception.
 */
package com.cn21.sdk.family.netapi;

import com.cn21.sdk.family.netapi.param.BasicServiceParams;

public interface FrontendService extends BaseService<BasicServiceParams> {

    // 登录接口
    Session loginFamilyByApp(String loginName, String password, String clientType,String version,String clientSn, String model, String osInfo) ;

}
