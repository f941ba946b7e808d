/*
 * GET request that binds a device to a family, sending its id, bind code and name as parameters.
 * send(Session) only checks that a body came back: null raises FamilyResponseException. The body
 * itself is never parsed, so server errors reach the caller only through the status-code resolver
 * in the base send(String).
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class BindDeviceRequest extends RestfulRequest<Void> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/family/device/bindDevice.action";
    private static final String ACTION_NAME = "family/device/bindDevice.action";

    public BindDeviceRequest(long familyId, String deviceId, String deviceBindCode, String deviceName) {
        super(METHOD_GET);
        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("deviceId", deviceId);
        setRequestParam("deviceBindCode", deviceBindCode);
        setRequestParam("deviceName", deviceName);
    }

    @Override
    @SneakyThrows
    public Void send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        InputStream is = send(REQUEST_URI);
        if (mbCancelled) throw new CancellationException();
        // Unlike the requests that parse ErrorAnalysis, a missing body here counts as failure and
        // any body counts as success.
        if (is == null) throw new FamilyResponseException("No response content!");
        return null;
    }

}
