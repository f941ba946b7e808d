/*
 * Sends a GET request with no parameters and only reports whether the service accepted it. It
 * returns nothing on success and throws a FamilyResponseException with the server's code and
 * message when the parsed reply is not a success. The steps run in the same order as the other
 * requests: session headers, request, cancellation check, ErrorAnalysis parsing, close, verdict.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.ErrorAnalysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class IsTelcomMobileRequest extends RestfulRequest<Void>
{
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/broadband/isTelcomMobile.action";
    
    private static final String ACTION_NAME = "family/broadband/isTelcomMobile.action";
    
    public IsTelcomMobileRequest()
    {
        super("GET");
    }
    
    @Override
    @SneakyThrows
    public Void send(Session session)
    {
        addSessionHeaders(session, IsTelcomMobileRequest.ACTION_NAME);
        
        InputStream inputStream = send(IsTelcomMobileRequest.REQUEST_URI);
        
        if (mbCancelled)
        {
            throw new CancellationException();
        }
        
        // An empty reply counts as success: null is returned without parsing, so a missing body
        // never raises an error.
        if (inputStream == null)
        {
            return null;
        }
        
        ErrorAnalysis analysis = new ErrorAnalysis();
        Analysis.parser(analysis, inputStream);
        
        inputStream.close();
        
        if (!analysis.succeeded())
        {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }
        
        // The result is always null, so callers learn the outcome only from whether an exception
        // was thrown.
        return null;
    }

}
