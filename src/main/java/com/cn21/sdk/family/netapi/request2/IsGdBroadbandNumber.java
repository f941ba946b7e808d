/*
 * Sends one broadband number to the isGdBroadbandNumber action and reports the outcome only
 * through exceptions. The constructor stores the number as the single GET parameter. execute
 * forwards to runIsGdBroadbandNumber, which sets the API path, sends the request and parses the
 * XML reply with a generic handler. No value comes back. A normal return means either that no body
 * arrived or that the parsed header reported success.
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

public class IsGdBroadbandNumber extends BaseRequest<Void> {

    @Override
    public Void execute(SessionInfo sessionInfo) throws ApiException,
            ClientProtocolException, IOException, CancellationException,
            IllegalArgumentException {

        return runIsGdBroadbandNumber(sessionInfo);
    }

    public IsGdBroadbandNumber(String broadbandNumber) {
        super("GET");

        // The number is handed to addParam as given, with no null or format check here.
        this.addParam("broadbandNumber", broadbandNumber);
    }
    
    public Void runIsGdBroadbandNumber(SessionInfo sessionInfo)
            throws ApiException, ClientProtocolException, IOException,
            CancellationException, IllegalArgumentException {
        
        this.applyApiPath(sessionInfo, "family/broadband/isGdBroadbandNumber.action");
        
        InputStream is = this.send("http://gateway.example/family/broadband/isGdBroadbandNumber.action");

        // Cancellation is checked after send returns, so a cancelled request throws even when a
        // response stream was obtained.
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        // A missing body counts as success here: the call returns normally and nothing is parsed.
        if (is == null) {
            return null;
        }

        BaseXmlHandler handler = new BaseXmlHandler();
        ResponseParser2.parse(handler, is);
        is.close();

        if (!handler.succeeded()) {
            throw new ApiException(handler.header._code, handler.header._message);
        }

        return null;
    }

}
