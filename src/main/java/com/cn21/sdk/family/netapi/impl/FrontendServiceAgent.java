/*
 * Performs the app-level login, which needs no existing session. The constructor sets the default
 * timeouts from FamilyConfig and keeps the app key and secret, and loginFamilyByApp sends them
 * with the user and device details to obtain a Session.
 */
package com.cn21.sdk.family.netapi.impl;

import com.cn21.sdk.family.netapi.FamilyConfig;
import com.cn21.sdk.family.netapi.FrontendService;
import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.param.BasicServiceParams;
import com.cn21.sdk.family.netapi.request.impl.LoginFamilyByAppRequest;

public class FrontendServiceAgent extends AbstractService<BasicServiceParams> implements FrontendService {
  private static final int DEFAULT_CONN_TIME_OUT = FamilyConfig.DEFAULT_CONNECTION_TIMEOUT;
  private static final int DEFAULT_SEND_TIME_OUT = FamilyConfig.DEFAULT_SEND_TIMEOUT;
  private static final int DEFAULT_RECV_TIME_OUT = FamilyConfig.DEFAULT_RECEIVE_TIMEOUT;
  private String mAppKey;
  private String mAppSecret;
  
  public FrontendServiceAgent() {
    // Stores null for both key and secret, and those nulls reach every login request unchanged.
    this(null, null);
  }

  public FrontendServiceAgent(String appKey, String appSecret) {
    mParams = new BasicServiceParams();
    mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
    mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
    mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
    applyServiceParams(mParams);
    
    mAppKey = appKey;
    mAppSecret = appSecret;
  }

  @Override
  public Session loginFamilyByApp(String userAccount, String reserved, String deviceID,
                                  String deviceName, String deviceType, String osInfo, String appId) {
    LoginFamilyByAppRequest req = new LoginFamilyByAppRequest(mAppKey, mAppSecret,
        userAccount, reserved, deviceID, deviceName, deviceType, osInfo, appId);
    // null is passed as the session because this call is what produces a Session; the returned
    // value is the type that FamilyServiceAgent's constructor and resetSession accept.
    return send(req, null);
  }
}
