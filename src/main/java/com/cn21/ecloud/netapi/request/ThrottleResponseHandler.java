/*
 * Extends the default response handling with status 601, whose XML body is parsed for an upload
 * status. The exception thrown for 601 carries the waiting time in its bundle under
 * "waiting_time". Every other status goes to DefaultResponseHandler.
 */
package com.cn21.ecloud.netapi.request;

import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.UploadFileStatusHandler;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;

import java.io.InputStream;

public class ThrottleResponseHandler extends DefaultResponseHandler {

    @Override
    public boolean handleResponse(int statusCode, InputStream entity, boolean legacyErrorFormat) throws ECloudResponseException {

        // 601 : response carries a waiting time
        if (statusCode == 601) {

            UploadFileStatusHandler handler = new UploadFileStatusHandler();
            try {
                ResponseParser2.parseXml(handler, entity);
            } catch (Exception e) {
                // The error body is read as far as it parses.
                e.printStackTrace();
            }

            // When parsing reports success, the waiting time comes from uploadFileStatus, or is -1
            // if no status was parsed.
            if (handler.succeeded()) {
                long waitingTime;

                if (handler.uploadFileStatus != null) {
                    waitingTime = handler.uploadFileStatus.waitingTime;
                } else {
                    waitingTime = -1;
                }

                ECloudResponseException ps =
                        new ECloudResponseException("", statusCode);
                ps.getBundle().putLong("waiting_time", waitingTime);
                throw ps;

            } else {

                // Unlike the default handler, this exception is built without the HTTP status
                // code.
                throw new ECloudResponseException(handler.error.code, handler.error.message);
            }

        } else {
            return super.handleResponse(statusCode, entity, legacyErrorFormat);
        }
    }

}
