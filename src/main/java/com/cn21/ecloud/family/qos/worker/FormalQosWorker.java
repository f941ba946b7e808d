/*
 * Default worker: all base behaviour, with an empty onStarted hook.
 */
package com.cn21.ecloud.family.qos.worker;

import com.cn21.sdk.family.netapi.bean.StartQos;

public class FormalQosWorker extends BaseQosWorker {
    @Override
    protected void onStarted(StartQos qos) {
    }
}
