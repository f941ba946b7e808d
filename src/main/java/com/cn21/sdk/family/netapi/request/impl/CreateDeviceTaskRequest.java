/*
 * Creates a task for a device against a folder in a family cloud with a GET to a fixed action,
 * returning the DeviceTaskInfo parsed from the reply. The constructor always places familyId,
 * deviceId and fileId in the query. send adds session headers for ACTION_NAME and performs the
 * call. It throws CancellationException if the request was cancelled meanwhile, and
 * FamilyResponseException for an empty reply or a failed result. Otherwise it returns the parsed
 * info.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.CreateDeviceTaskAnalysis;
import com.cn21.sdk.family.netapi.bean.DeviceTaskInfo;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 创建设备转存任务的请求。<br/>
 * 该请求的结果由客户端定义数据模型。<br/>
 */

public class CreateDeviceTaskRequest extends RestfulRequest<DeviceTaskInfo> {


    /**
     * 接口URI
     */
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/device/createDeviceTask.action";

    /**
     * 接口的URI path
     */
    private static final String ACTION_NAME = "family/device/createDeviceTask.action";

    /**
     * @param familyId 家庭云ID
     * @param deviceId 设备ID
     * @param fileId   文件夹ID
     */
    public CreateDeviceTaskRequest(long familyId, String deviceId, Long fileId) {
        super("GET");
        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("deviceId", deviceId);
        setRequestParam("fileId", String.valueOf(fileId));
    }


    @SneakyThrows
    @Override
    public DeviceTaskInfo send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        InputStream inputStream = send(REQUEST_URI);

        if (mbCancelled)
            throw new CancellationException();

        if (inputStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        CreateDeviceTaskAnalysis analysis = new CreateDeviceTaskAnalysis();
        Analysis.parser(analysis, inputStream);
        // The stream is closed after parsing has consumed it and before the result check, so a
        // failed result does not leave it open.
        inputStream.close();

        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }

        return analysis.deviceTaskInfo;
    }
}
