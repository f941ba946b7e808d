/*
 * Retrieves the task list of one device in a family, optionally filtered by task status, through
 * an authenticated GET. The constructor builds the query from the family id, the device id and the
 * optional status. send adds session headers for ACTION_NAME, calls REQUEST_URI and parses the
 * body with a DeviceTaskListlAnalysis. It throws on cancellation, on an empty body or on a failure
 * that the analysis reports.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.DeviceTaskListlAnalysis;
import com.cn21.sdk.family.netapi.bean.DeviceTaskList;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetDeviceTaskListRequest extends RestfulRequest<DeviceTaskList> {
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/device/getDeviceTaskList.action";
    private static final String ACTION_NAME = "family/device/getDeviceTaskList.action";

    public GetDeviceTaskListRequest(long familyId, String deviceId, Long status) {
        super("GET");
        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("deviceId", deviceId);
        // A null status leaves the parameter out of the query altogether. A value of 2 is sent as
        // status=2.
        if (status != null) {
            setRequestParam("status", String.valueOf(status));
        }
    }
    @Override
    @SneakyThrows
    public DeviceTaskList send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        InputStream inputStream = send(REQUEST_URI);
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        if (inputStream == null)
            throw new FamilyResponseException("No response content!");

        DeviceTaskListlAnalysis analysis = new DeviceTaskListlAnalysis();
        Analysis.parser(analysis, inputStream);
        inputStream.close();

        if (!analysis.succeeded()) {
            // The error fields come from the parsed body, so the caller sees the server's own code
            // and message.
            throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis.deviceTaskList;
    }
}
