/*
 * Unbinds a device from a family with a GET request whose parameters are familyId and deviceId.
 * send(Session) adds the session headers and sends the request. It then checks for cancellation, a
 * missing response and an error in the parsed response, in that order, and throws on the first one
 * it finds. It returns null when all checks pass.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.ErrorAnalysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class CancelBindDeviceRequest extends RestfulRequest<Void> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/family/device/cancelBindDevice.action";
    private static final String ACTION_NAME = "family/device/cancelBindDevice.action";

    public CancelBindDeviceRequest(long familyId, String deviceListId) {
        super(METHOD_GET);
        // The long is sent in decimal form, so 42 becomes "42".
        setRequestParam("familyId", String.valueOf(familyId));
        // The deviceListId argument is sent under the parameter name deviceId.
        setRequestParam("deviceId", deviceListId);
    }

    @Override
    @SneakyThrows
    public Void send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        InputStream is = send(REQUEST_URI);
        if (mbCancelled) throw new CancellationException();
        // A null stream counts as a failure here.
        if (is == null) throw new FamilyResponseException("No response content!");
        ErrorAnalysis analysis = new ErrorAnalysis();
        Analysis.parser(analysis, is);
        is.close();
        if (!analysis.succeeded()) throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        return null;
    }

}
