/*
 * Sends a familyId and fileId pair to the setFamilyAnime action in one GET request. execute
 * forwards to runSetFamilyAnime, which sets the API path, sends the request and closes whatever
 * body comes back without reading it. The outcome depends only on transport errors and
 * cancellation.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class SetFamilyAnime extends BaseRequest<Void> {

    @Override
    public Void execute(SessionInfo sessionInfo) throws ApiException,
            ClientProtocolException, IOException, CancellationException,
            IllegalArgumentException {
        return runSetFamilyAnime(sessionInfo);
    }

    public SetFamilyAnime(long familyId, long fileId) {
        super("GET");

        this.addParam("familyId", String.valueOf(familyId));
        this.addParam("fileId", String.valueOf(fileId));
    }
    
    public Void runSetFamilyAnime(SessionInfo sessionInfo)
            throws ApiException, IOException, CancellationException,
            IllegalArgumentException {
        
        this.applyApiPath(sessionInfo, "family/file/setFamilyAnime.action");

        InputStream is = this.send("http://gateway.example/family/file/setFamilyAnime.action");

        // Here the stream is closed before the cancellation check, and a null stream is accepted
        // without error. No XML header is checked, so a failure code in the body does not raise
        // ApiException.
        if (is != null) {
            is.close();
        }
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        return null;
    }
}
