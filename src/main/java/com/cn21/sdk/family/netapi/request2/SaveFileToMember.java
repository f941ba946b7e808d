/*
 * Sends a family id, a set of file ids and an optional destination folder to the saveFileToMember
 * action in one GET request. The constructor turns these into parameters. execute forwards to
 * runSaveFileToMember, which sets the API path, sends the request and checks the XML reply header
 * with a generic handler. Nothing is returned: success is a normal return, and a failure in the
 * header becomes an ApiException.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.parser.BaseXmlHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class SaveFileToMember extends BaseRequest<Void> {

    @Override
    public Void execute(SessionInfo sessionInfo) throws ApiException,
            ClientProtocolException, IOException, CancellationException,
            IllegalArgumentException {
        return runSaveFileToMember(sessionInfo);
    }

    public SaveFileToMember(long familyId, List<Long> fileIdList,
            Long destParentId) {
        super("GET");
        
        this.addParam("familyId", String.valueOf(familyId));

        // A null list adds no fileIdList parameter. Otherwise addParam is called once per element
        // under the same name, so [5, 9] makes two calls, with "5" and "9". A null element throws
        // NullPointerException from longValue().
        if (fileIdList != null) {
            for (int i = 0; i < fileIdList.size(); i++) {
                this.addParam("fileIdList", String.valueOf(fileIdList.get(i).longValue()));
            }
        }

        // destParentId is optional and is left out entirely when null.
        if (destParentId != null) {
            this.addParam("destParentId", String.valueOf(destParentId));
        }
    }
    
    public Void runSaveFileToMember(SessionInfo sessionInfo)
            throws ApiException, ClientProtocolException, IOException,
            CancellationException, IllegalArgumentException {
        
        this.applyApiPath(sessionInfo, "family/file/saveFileToMember.action");

        InputStream is = this.send("http://gateway.example/family/file/saveFileToMember.action");

        if (this.mbCancelled) {
            throw new CancellationException();
        }

        // No body is taken as success, with nothing parsed.
        if (is == null) {
            return null;
        }
        BaseXmlHandler handler = new BaseXmlHandler();
        ResponseParser2.parse(handler, is);
        is.close();
        // The header's _code and _message are carried into the exception, so the caller sees the
        // server's failure details.
        if (!handler.succeeded()) {
            throw new ApiException(handler.header._code, handler.header._message);
        }

        return null;
    }

}
