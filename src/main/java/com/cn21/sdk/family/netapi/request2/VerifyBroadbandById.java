/*
 * Sends broadbandNumber, idCard and areaCode to the verifyBroadbandById action in one GET request.
 * execute forwards to runVerifyBroadbandById, which sets the API path, sends the request and
 * parses the XML reply with a generic handler only to check its header. No match result is
 * returned: a normal return means success or no body, and a failing header becomes an
 * ApiException.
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

public class VerifyBroadbandById extends BaseRequest<Void> {

    @Override
    public Void execute(SessionInfo sessionInfo) throws ApiException,
            ClientProtocolException, IOException, CancellationException,
            IllegalArgumentException {

        return runVerifyBroadbandById(sessionInfo);
    }

    public VerifyBroadbandById(String broadbandNumber, String idCard,
            String areaCode) {
        super("GET");

        // All three strings are passed as given, with no null or format check here.
        this.addParam("broadbandNumber", broadbandNumber);
        this.addParam("idCard", idCard);
        this.addParam("areaCode", areaCode);
    }

    /**
     * 验证宽带号码与证件号是否匹配
     */
    public Void runVerifyBroadbandById(SessionInfo sessionInfo)
            throws ApiException, ClientProtocolException, IOException,
            CancellationException, IllegalArgumentException {

        this.applyApiPath(sessionInfo, "family/broadband/verifyBroadbandById.action");
        InputStream is = this.send("http://gateway.example/family/broadband/verifyBroadbandById.action");

        // Cancellation is checked first, so it takes precedence over any body that arrived.
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        // A missing body returns normally, so the caller cannot tell it apart from a successful
        // check.
        if (is == null) {
            return null;
        }

        BaseXmlHandler handler = new BaseXmlHandler();
        ResponseParser2.parse(handler, is);
        is.close();

        // The header's _code and _message go into the exception, which is the only way a failed
        // check reaches the caller.
        if (!handler.succeeded()) {
            throw new ApiException(handler.header._code, handler.header._message);
        }

        return null;
    }

}
