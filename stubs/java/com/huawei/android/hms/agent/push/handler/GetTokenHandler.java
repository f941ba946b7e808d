// Stand-in for the Huawei HMS agent's GetTokenHandler (not served).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rtnCode);
}
