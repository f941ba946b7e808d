/*
 * Sends familyId, deviceId, taskId and status to the updateDeviceTask action in one GET request
 * and reports the outcome only through exceptions. execute forwards to runUpdateDeviceTask, which
 * sets the API path, sends the request and parses the XML reply with a generic handler only to
 * check its header. Nothing is returned on success.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.BaseXmlHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class UpdateDeviceTask extends BaseRequest<Void> {

    @Override
    public Void execute(SessionInfo sessionInfo) throws ApiException,
            ClientProtocolException, IOException, CancellationException,
            IllegalArgumentException {
        return runUpdateDeviceTask(sessionInfo);
    }

    public UpdateDeviceTask(long familyId, String deviceId,
            long taskId, long status) {
        super("GET");

        // All four parameters are always sent. The three longs are written as decimal text, so a
        // status of 2 becomes "2". deviceId is passed as given.
        this.addParam("familyId", String.valueOf(familyId));
        this.addParam("deviceId", deviceId);
        this.addParam("taskId", String.valueOf(taskId));
        this.addParam("status", String.valueOf(status));
    }

    /**
     * 更新任务状态
     */
    public Void runUpdateDeviceTask(SessionInfo sessionInfo)
            throws ApiException, ClientProtocolException, IOException,
            CancellationException, IllegalArgumentException {

        // The path is applied before send, and send is given the full action URL.
        this.applyApiPath(sessionInfo, "family/device/updateDeviceTask.action");

        InputStream is = this.send("http://gateway.example/family/device/updateDeviceTask.action");

        // Cancellation is checked before the body, so it takes precedence over any response.
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        // A body must arrive, and a failure it reports surfaces as ApiException with the
        // server's code and message.
        if (is == null) {
            throw new ApiException("No response content!");
        }
        BaseXmlHandler handler = new BaseXmlHandler();
        ResponseParser2.parse(handler, is);
        is.close();
        if (!handler.succeeded()) {
            throw new ApiException(handler.header._code, handler.header._message);
        }
        // No value is returned; reaching this line means the header reported success.
        return null;
    }
}
