/*
 * Loads the device list of one family through an authenticated GET. The family id is the only
 * query parameter. send adds session headers for ACTION_NAME, reads the reply from REQUEST_URI and
 * parses it with a DeviceListlAnalysis. It throws on cancellation, on a missing body or when the
 * analysis reports failure, and otherwise returns the parsed list.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.DeviceListlAnalysis;
import com.cn21.sdk.family.netapi.bean.DeviceList;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetDeviceListRequest extends RestfulRequest<DeviceList> {
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/device/getDeviceList.action";
    private static final String ACTION_NAME = "family/device/getDeviceList.action";

    public GetDeviceListRequest(long familyId) {
        super("GET");
        setRequestParam("familyId", String.valueOf(familyId));
    }
    @Override
    @SneakyThrows
    public DeviceList send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        InputStream inputStream = send(REQUEST_URI);
        // Cancellation wins over any body that arrived, so a cancelled call never returns data.
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        if (inputStream == null)
            throw new FamilyResponseException("No response content!");

        DeviceListlAnalysis analysis = new DeviceListlAnalysis();
        Analysis.parser(analysis, inputStream);
        // The stream is closed only after parsing has consumed it.
        inputStream.close();

        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code, analysis._error._message);
        }

        return analysis.deviceList;
    }
}
