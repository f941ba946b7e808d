/*
 * Sends a prodCode to the startQos action and returns the StartQos object parsed from the reply.
 * The constructor stores prodCode as the only GET parameter. execute forwards to runStartQos,
 * which sets the API path, sends the request, parses the XML with StartQosHandler and returns that
 * handler's startQos field. Cancellation, a missing body and a failing header each end in an
 * exception before the handler's result is read.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.StartQos;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.parser.StartQosHandler;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class StartQosRequest extends BaseRequest<StartQos> {

    @Override
    public StartQos execute(SessionInfo sessionInfo) throws ApiException,
            ClientProtocolException, IOException, CancellationException,
            IllegalArgumentException {

        return runStartQos(sessionInfo);
    }

    public StartQosRequest(String prodCode) {
        super("GET");

        // prodCode is passed as given, with no null check here.
        this.addParam("prodCode", prodCode);
    }
    
    public StartQos runStartQos(SessionInfo sessionInfo)
            throws ApiException, ClientProtocolException, IOException,
            CancellationException, IllegalArgumentException {

        this.applyApiPath(sessionInfo, "family/qos/startQos.action");

        InputStream is = this.send("http://gateway.example/family/qos/startQos.action");

        // Cancellation is checked first, so it takes precedence over any body that arrived.
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        // A body is required here, because the result comes only from parsing it.
        if (is == null) {
            throw new ApiException("No response content!");
        }

        StartQosHandler handler = new StartQosHandler();
        ResponseParser2.parse(handler, is);
        is.close();

        if (!handler.succeeded()) {
            throw new ApiException(handler.header._code, handler.header._message);
        }

        // Returns whatever StartQosHandler stored in startQos while parsing. It is reached only
        // after the header reported success.
        return handler.startQos;

    }
}
