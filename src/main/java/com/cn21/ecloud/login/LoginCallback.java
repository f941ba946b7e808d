/*
 * Receives a login result: onError when the step threw, otherwise onSuccess.
 */
package com.cn21.ecloud.login;

public interface LoginCallback {
    void onSuccess();
    void onError(Throwable error);
}
