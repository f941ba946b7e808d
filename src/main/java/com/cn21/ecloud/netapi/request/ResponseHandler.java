/*
 * Contract for checking an HTTP status and body stream, throwing ECloudResponseException to reject
 * the response.
 */
package com.cn21.ecloud.netapi.request;

import com.cn21.ecloud.netapi.exception.ECloudResponseException;

import java.io.InputStream;

public interface ResponseHandler {
    
    public boolean handleResponse(int statusCode, InputStream entity, boolean legacyErrorFormat) throws ECloudResponseException;
}
