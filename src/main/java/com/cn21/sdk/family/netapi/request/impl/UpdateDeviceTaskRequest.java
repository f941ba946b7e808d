/*
 * Sends a device task's status to the device task update action, with familyId, deviceId, taskId
 * and status as GET parameters. The numeric values are written with String.valueOf, so taskId 42
 * and status 1 go out as "42" and "1". send() adds session headers for the action before the call
 * and checks the body with ErrorAnalysis.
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

/**
 * Reports a device task status. A missing stream or an error in the response body counts as
 * failure.
 */
public class UpdateDeviceTaskRequest extends RestfulRequest<Void> {

    private static final String ACTION_NAME = "family/device/updateDeviceTask.action";
    private static final String REQUEST_URI = "https://api.cloud.189.cn/" + ACTION_NAME;

    public UpdateDeviceTaskRequest(long familyId, String deviceId, long taskId, long status) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));

        setRequestParam("deviceId", deviceId);

        setRequestParam("taskId", String.valueOf(taskId));

        setRequestParam("status", String.valueOf(status));

    }

    @Override
    @SneakyThrows
    public Void send(Session session) {

        addSessionHeaders(session, ACTION_NAME);

        InputStream is = send(REQUEST_URI);

        // The cancel flag is checked before the null-stream test, so a cancelled call reports
        // cancellation even when there is no body.
        if (mbCancelled) {
            throw new CancellationException();
        }

        if (is == null) {
            throw new FamilyResponseException("No response content!");
        }
        ErrorAnalysis analysis = new ErrorAnalysis();
        Analysis.parser(analysis, is);
        is.close();
        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }
        return null;
    }
}
