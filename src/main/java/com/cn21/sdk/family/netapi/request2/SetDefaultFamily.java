/*
 * Sends a single familyId to the setDefaultFamily action in one GET request. execute forwards to
 * runSetDefaultFamily, which sets the API path, sends the request and parses the XML reply with a
 * generic handler only to check its header. Nothing is returned, and a failure reported by the
 * server becomes an ApiException.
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

public class SetDefaultFamily extends BaseRequest<Void> {

    @Override
    public Void execute(SessionInfo sessionInfo) throws ApiException,
            ClientProtocolException, IOException, CancellationException,
            IllegalArgumentException {
        return runSetDefaultFamily(sessionInfo);
    }

    public SetDefaultFamily(long familyId) {
        super("GET");

        // familyId is a primitive long, so it is always present, written as decimal text.
        this.addParam("familyId", String.valueOf(familyId));
    }
    
    public Void runSetDefaultFamily(SessionInfo sessionInfo)
            throws ApiException, ClientProtocolException, IOException,
            CancellationException, IllegalArgumentException {

        this.applyApiPath(sessionInfo, "family/manage/setDefaultFamily.action");

        InputStream is = this.send("http://gateway.example/family/manage/setDefaultFamily.action");

        // Cancellation takes precedence: it is checked before the stream is examined.
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        // An absent body returns normally, the same as success.
        if (is == null) {
            return null;
        }

        BaseXmlHandler handler = new BaseXmlHandler();
        ResponseParser2.parse(handler, is);
        is.close();

        // The header's _code and _message are copied into the exception, so the caller sees the
        // server's own failure details.
        if (!handler.succeeded()) {
            throw new ApiException(handler.header._code, handler.header._message);
        }

        return null;
    }
}
