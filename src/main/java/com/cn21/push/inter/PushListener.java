/*
 * Callback that receives a push payload with its publication id and an action code.
 */
package com.cn21.push.inter;

public interface PushListener {

    public void onPushResponse(long pubId, String dataResponse, int action);

}
