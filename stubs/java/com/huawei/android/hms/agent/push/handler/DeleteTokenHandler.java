// Stand-in for the Huawei HMS agent's DeleteTokenHandler (not served).
package com.huawei.android.hms.agent.push.handler;

public interface DeleteTokenHandler {
    void onResult(int rtnCode);
}
