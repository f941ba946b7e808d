/*
 * Callback that receives a request code, a result code and a result object.
 */
package com.cn21.ecloud.family.activity.fragment;

public interface ResultCallback {
    void onResult(int requestCode, int resultCode, Object result);
}
