// Stand-in for the telecom account sign-in SDK (cn.com.chinatelecom.account.lib), written from the app's calls:
// the answer of the account pages (JSON with "result": -7001 logged out, -7004 account info changed).
package cn.com.chinatelecom.account.lib.auth;

import org.json.JSONObject;

public interface CtListener {
    void onCallBack(JSONObject result);
}
