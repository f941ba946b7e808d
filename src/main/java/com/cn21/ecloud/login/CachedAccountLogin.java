/*
 * Type 4 login step that reuses the access token of the session SessionManager already holds to
 * ask FrontendService for a new session, sending client, network and carrier details with it. It
 * overrides obtainSession without calling the base version, so LoginTask's cancel check and token
 * storing do not run here.
 */
package com.cn21.ecloud.login;

import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.bean.ClientBean;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.FrontendService;
import com.cn21.ecloud.netapi.ServicePool;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.NetworkUtils;

public class CachedAccountLogin extends LoginTask {

    public CachedAccountLogin() {
        // Type 4 matches case 4 in LoginStepFactory and gives the tag login->4.
        super(4);
    }

    @Override
    public boolean prepare() throws Exception {
        return true;
    }

    @Override
    public Session obtainSession() throws Exception {
        String token = readCachedToken();
        // TextUtils.isEmpty treats null and empty alike, so this covers both a missing session and
        // a session without a token.
        if (!TextUtils.isEmpty(token)) {
            Logger2.info(TAG, "模拟登录，优先使用缓存的账号的token");
            return loginWithAccount(token);
        }
        // Returning null without an exception still makes LoginManager call onSuccess, even though
        // no session was made.
        return null;
    }

    private String readCachedToken() {
        Session session = SessionManager.getInstance().getSession();
        String token = "";
        if (session != null) {
            token = session.geteAccessToken();
        }
        return token;
    }

    private Session loginWithAccount(String token) throws Exception {
        FrontendService frontendService = ServicePool.getInstance().obtainFrontendService();
        ClientBean client = DeviceInfoUtils.getClientInfo(ApplicationEx.app);
        String networkType = NetworkUtils.getNetworkType(ApplicationEx.app);
        String mobileOperator = DeviceInfoUtils.getSimOperatorName(ApplicationEx.app);

        return frontendService.createSession(token,
                "FAMILY_ANDROID",
                AppState.CLIENT_VERSION,
                client.imei,
                client.model,
                client.osFamily,
                client.osVersion,
                networkType,
                mobileOperator,
                AppState.channelId);
    }
}
