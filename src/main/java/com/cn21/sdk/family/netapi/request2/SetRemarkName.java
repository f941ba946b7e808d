/*
 * Takes the same familyId and remarkName parameters as SetFamilyRemarkName but sends them to the
 * setRemarkName action. execute forwards to runSetRemarkName, which sets the API path, sends the
 * request and parses the XML reply with a generic handler to check its header. Unlike
 * SetFamilyRemarkName, a missing body here is an ApiException rather than a silent return. No
 * value is returned on success.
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

public class SetRemarkName extends BaseRequest<Void> {

    @Override
    public Void execute(SessionInfo sessionInfo) throws ApiException,
            ClientProtocolException, IOException, CancellationException,
            IllegalArgumentException {
        return runSetRemarkName(sessionInfo);
    }

    /**
     * @param familyId 家庭云id
     * @param remarkName 修改的名称
     */
    public SetRemarkName(long familyId, String remarkName) {
        super("GET");

        // familyId is always sent, as decimal text. remarkName is passed unchanged.
        this.addParam("familyId", String.valueOf(familyId));
        this.addParam("remarkName", remarkName);
    }
    
    public Void runSetRemarkName(SessionInfo sessionInfo)
            throws ApiException, ClientProtocolException, IOException,
            CancellationException, IllegalArgumentException {

        this.applyApiPath(sessionInfo, "family/manage/setRemarkName.action");

        InputStream is = this.send("http://gateway.example/family/manage/setRemarkName.action");

        // Cancellation is checked before the body, so it wins over any response.
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        // Here an absent body is an error, not a silent success.
        if (is == null) {
            throw new ApiException("No response content!");
        }

        BaseXmlHandler handler = new BaseXmlHandler();
        ResponseParser2.parse(handler, is);
        is.close();

        // The exception carries the header's _code and _message, so callers can tell server
        // failures apart from a missing body.
        if (!handler.succeeded()) {
            throw new ApiException(handler.header._code, handler.header._message);
        }

        return null;
    }
}
