/*
 * Sends familyId, deviceId and deviceName to the renameDevice action in one GET request. execute
 * forwards to runRenameDevice, which sets the API path, sends the request and closes the reply
 * without reading it. Only transport errors, cancellation and a missing body reach the caller.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class RenameDevice extends BaseRequest<Void> {

    @Override
    public Void execute(SessionInfo sessionInfo) throws ApiException,
            ClientProtocolException, IOException, CancellationException,
            IllegalArgumentException {
        return runRenameDevice(sessionInfo);
    }

    public RenameDevice(long familyId, String deviceId, String deviceName) {
        super("GET");

        // familyId is a primitive long, so it is always sent, as decimal text. deviceId and
        // deviceName are passed as given.
        this.addParam("familyId", String.valueOf(familyId));
        this.addParam("deviceId", deviceId);
        this.addParam("deviceName", deviceName);
    }


    public Void runRenameDevice(SessionInfo sessionInfo)
            throws ApiException, ClientProtocolException, IOException,
            CancellationException, IllegalArgumentException {

        this.applyApiPath(sessionInfo, "family/device/renameDevice.action");

        InputStream is = this.send("http://gateway.example/family/device/renameDevice.action");

        if (this.mbCancelled) {
            throw new CancellationException();
        }

        // The body's contents are never inspected. Its presence alone counts as success, and its
        // absence is an ApiException.
        if (is == null) {
            throw new ApiException("No response content!");
        }
        is.close();

        return null;
    }
}
