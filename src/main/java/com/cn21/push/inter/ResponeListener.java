/*
 * A single-method callback; implementations must accept a null result as well as JSON text.
 */
package com.cn21.push.inter;

/**
 * Receives the JSON reply of a push request (subscribe, unsubscribe, account info, mark read), or
 * null when the request could not be made.
 */
public interface ResponeListener {

    void onCallBack(String result);
}
