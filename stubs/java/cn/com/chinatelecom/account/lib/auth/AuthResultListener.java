// Stand-in for the telecom account sign-in SDK (cn.com.chinatelecom.account.lib), written from the app's calls.
package cn.com.chinatelecom.account.lib.auth;

import cn.com.chinatelecom.account.lib.model.AuthResultModel;

public interface AuthResultListener {
    void onSuccess(AuthResultModel result);

    void onFail(AuthResultModel result);

    void onCustomDeal(int code, String msg);
}
