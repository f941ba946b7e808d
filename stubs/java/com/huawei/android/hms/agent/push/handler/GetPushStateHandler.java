// Stand-in for the Huawei HMS agent's GetPushStateHandler (not served).
package com.huawei.android.hms.agent.push.handler;

public interface GetPushStateHandler {
    void onResult(int rtnCode);
}
