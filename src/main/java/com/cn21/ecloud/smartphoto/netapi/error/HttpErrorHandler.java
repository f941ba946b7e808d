/*
 * Turns a non-2xx HTTP status into an ApiException that carries the server's error code and
 * message. The isJsonRstl flag picks the body parser: JsonResponse for JSON, ResponseParser2
 * otherwise. A 2xx status passes through unchecked.
 */
package com.cn21.ecloud.smartphoto.netapi.error;

import com.cn21.ecloud.smartphoto.netapi.exception.ApiException;
import com.cn21.ecloud.smartphoto.netapi.parse.JsonResponse;
import com.cn21.ecloud.smartphoto.netapi.parse.ParseResult;
import com.cn21.ecloud.smartphoto.netapi.parse.ResponseParser2;

import java.io.InputStream;

public class HttpErrorHandler implements ResponseHandler {
    @Override
    public boolean handleResponse(int httpCode, InputStream content, boolean isJsonRstl)
            throws ApiException {
        //handle http error code
        if (httpCode < 200 || httpCode >= 300) {
            parseError(httpCode, content, isJsonRstl);
        }

        // Only 2xx statuses reach this return, because parseError throws on every path it takes.
        return false;
    }

    private void parseError(int httpCode, InputStream content, boolean isJsonRstl)
            throws ApiException {
        if (content == null) {
            throw new ApiException("StatusCode:" + httpCode + " No response content!", httpCode);
        }

        if (isJsonRstl) {
            JsonResponse resp = new JsonResponse();
            try {
                String strContent = resp.readStream(content);
                resp.parseBody(strContent);
            } catch (Exception e) {
                // A read or parse failure is only printed, so the exception chosen below depends
                // on what succeeded() reports afterwards.
                e.printStackTrace();
            }

            // An error status whose body still reads as success gets a generic message instead of
            // a server code.
            if (resp.succeeded()) {
                throw new ApiException("StatusCode:" + httpCode + " Failed to parse error message!",
                        httpCode);
            } else {
                throw new ApiException(resp.result._code, resp.result._message, httpCode);
            }

        } else {
            ParseResult result = new ParseResult();
            ResponseParser2.parseStream(result, content);
            if (result.succeeded()) {
                throw new ApiException("StatusCode:" + httpCode + " Failed to parse error message!",
                        httpCode);
            } else {
                throw new ApiException(result.result._code, result.result._message, httpCode);
            }
        }

    }
}
