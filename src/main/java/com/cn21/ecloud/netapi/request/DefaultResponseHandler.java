/*
 * Turns any non-2xx HTTP status into an ECloudResponseException. The error body is parsed as JSON
 * or XML depending on the legacy flag, and a generic message is used when no error can be read
 * from it.
 */
package com.cn21.ecloud.netapi.request;

import com.cn21.ecloud.analysis.BaseXmlHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.response.ApiResponse;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;

import java.io.InputStream;

public class DefaultResponseHandler implements ResponseHandler {

    /**
     * Returns false for a 2xx status; for any other status throwResponseError always throws, so
     * the final return is never reached. For example, 204 returns false and 404 throws.
     */
    @Override
    public boolean handleResponse(int statusCode, InputStream entity, boolean legacyErrorFormat)
            throws ECloudResponseException {
        // any 2xx status is treated as success
        if (200 <= statusCode && statusCode < 300) {
            return false;
        } else {
            throwResponseError(statusCode, entity, legacyErrorFormat);
            return false;
        }
    }

    private void throwResponseError(int statusCode, InputStream entity, boolean legacyErrorFormat)
            throws ECloudResponseException {
        // ApiRequest passes a null stream when the response had no entity or no content.
        if (entity == null) {
            throw new ECloudResponseException("StatusCode:" + statusCode + " No response content!",
                    statusCode);
        }

        // Parse failures are swallowed in both branches, so the error fields hold whatever was
        // read before the failure.
        if (legacyErrorFormat) {

            ApiResponse apiResponse = new ApiResponse();
            try {
                ResponseParser2.parseJson(apiResponse, entity);
            } catch (Exception e) {
                // The error body is read as far as it parses.
                e.printStackTrace();
            }

            // succeeded() here means no error was read from the body, so only the status code is
            // reported.
            if (apiResponse.succeeded()) {
                throw new ECloudResponseException("StatusCode:" + statusCode
                        + " Failed to parse error message!", statusCode);

            } else {
                throw new ECloudResponseException(apiResponse.error.code, apiResponse.error.message,
                        statusCode);
            }

        } else {

            BaseXmlHandler baseXmlHandler = new BaseXmlHandler();
            try {
                ResponseParser2.parseXml(baseXmlHandler, entity);
            } catch (Exception e) {
                // The error body is read as far as it parses.
                e.printStackTrace();
            }

            if (baseXmlHandler.succeeded()) {
                throw new ECloudResponseException("StatusCode:" + statusCode
                        + " Failed to parse error message!", statusCode);
            } else {
                throw new ECloudResponseException(baseXmlHandler.error.code,
                        baseXmlHandler.error.message, statusCode);
            }
        }
    }

}
