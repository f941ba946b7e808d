/*
 * Sends a contractId and a version to the tryAndStartQos action and returns the TryQosInfo parsed
 * from the reply. execute forwards to runTryAndStartQos, which sets the API path, sends the
 * request, parses the XML with TryQosInfoHandler and returns that handler's tryQosInfo field.
 * Cancellation, a missing body and a failing header each raise an exception before any result is
 * read.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.TryQosInfo;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.parser.TryQosInfoHandler;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class TryAndStartQos extends BaseRequest<TryQosInfo> {
    
    @Override
    public TryQosInfo execute(SessionInfo sessionInfo) throws ApiException,
            ClientProtocolException, IOException, CancellationException,
            IllegalArgumentException {
        return runTryAndStartQos(sessionInfo);
    }

    public TryAndStartQos(long contractId, String version) {
        super("GET");

        // contractId is a primitive long, so it is always sent, as decimal text. version is passed
        // as given.
        this.addParam("contractId", String.valueOf(contractId));
        this.addParam("version", version);
    }
    
    /**
     * 尝试开启qos服务
     */
    public TryQosInfo runTryAndStartQos(SessionInfo sessionInfo)
            throws ApiException, ClientProtocolException, IOException,
            CancellationException, IllegalArgumentException {

        this.applyApiPath(sessionInfo, "family/qos/tryAndStartQos.action");

        InputStream is = this.send("http://gateway.example/family/qos/tryAndStartQos.action");

        // Cancellation is checked first, so it takes precedence over any body that arrived.
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        // A body is required, because the returned value comes only from parsing it.
        if (is == null) {
            throw new ApiException("No response content!");
        }

        TryQosInfoHandler handler = new TryQosInfoHandler();
        ResponseParser2.parse(handler, is);
        is.close();

        if (!handler.succeeded()) {
            throw new ApiException(handler.header._code, handler.header._message);
        }

        // Returns the tryQosInfo field that the handler filled while parsing. It is read only
        // after the header check has passed.
        return handler.tryQosInfo;
    }
}
