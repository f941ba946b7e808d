/*
 * Builds a GET request that asks the service for a video's play address and returns the parsed
 * PlayUrlResult. The constructor fixes all four query parameters. send then adds session headers
 * for the action path and sends to the full address. It checks for cancellation and an empty
 * reply, parses the stream with PlayUrlResultAnalysis, and either returns its result or throws the
 * reported error code and message.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.PlayUrlResultAnalysis;
import com.cn21.sdk.family.netapi.bean.PlayUrlResult;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetVideoPlayUrlRequest extends RestfulRequest<PlayUrlResult>
{
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/videoPlay.action";
    
    private static final String ACTION_NAME = "family/file/videoPlay.action";

    /**
     * All four arguments are always sent as decimal text through String.valueOf, so a zero id goes
     * out as "0" rather than being left out. The keys definiton and procotolType are the literal
     * query names, so respelling them changes the request.
     */
    public GetVideoPlayUrlRequest(long familyId, long fileId, long definiton, long procotolType)
    {
        super("GET");
        
        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("fileId", String.valueOf(fileId));
        setRequestParam("definiton", String.valueOf(definiton));
        setRequestParam("procotolType", String.valueOf(procotolType));
    }

    @Override
    @SneakyThrows
    public PlayUrlResult send(Session session)
    {
        addSessionHeaders(session, GetVideoPlayUrlRequest.ACTION_NAME);
        
        InputStream inputStream = send(GetVideoPlayUrlRequest.REQUEST_URI);
        
        // Cancellation is checked after the call returns, so a cancelled request throws
        // CancellationException before any parsing, even if a body arrived.
        if (mbCancelled)
        {
            throw new CancellationException();
        }
        
        // A missing body is a failure here, unlike the Void requests, which return null in that
        // case.
        if (inputStream == null)
        {
            throw new FamilyResponseException("No response content!");
        }
        
        PlayUrlResultAnalysis analysis = new PlayUrlResultAnalysis();
        Analysis.parser(analysis, inputStream);
        
        inputStream.close();
        
        // The stream is already closed by this point, so the error path only reads the analysis
        // fields.
        if (!analysis.succeeded())
        {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }
        
        return analysis.playUrlResult;
    }
}
