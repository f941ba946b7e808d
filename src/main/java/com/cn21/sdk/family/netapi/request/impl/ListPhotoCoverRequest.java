/*
 * Requests photo cover data for a family over a date range and returns the PhotoCoverList that
 * PhotoCoverListAnalysis extracts. All four parameters are always set, and the dates are passed
 * through as the strings given. send follows the shared path: session headers, request,
 * cancellation check, parsing, and error translation.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.PhotoCoverListAnalysis;
import com.cn21.sdk.family.netapi.bean.PhotoCoverList;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class ListPhotoCoverRequest extends RestfulRequest<PhotoCoverList>
{
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/listPhotoCover.action";
    
    private static final String ACTION_NAME = "family/file/listPhotoCover.action";

    /**
     * beginDate and endDate go into the query unchanged, so their format is whatever the caller
     * supplies; nothing here checks or converts them. timeType is sent as decimal text.
     */
    public ListPhotoCoverRequest(long familyId, String beginDate, String endDate,
            long timeType)
    {
        super("GET");
        
        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("beginDate", beginDate);
        setRequestParam("endDate", endDate);
        setRequestParam("timeType", String.valueOf(timeType));
    }

    @Override
    @SneakyThrows
    public PhotoCoverList send(Session session)
    {
        addSessionHeaders(session, ListPhotoCoverRequest.ACTION_NAME);
        
        InputStream inputStream = send(ListPhotoCoverRequest.REQUEST_URI);
        
        if (mbCancelled)
        {
            throw new CancellationException();
        }
        
        // No body means no cover list to build, so this is raised as a response error rather than
        // returning null.
        if (inputStream == null)
        {
            throw new FamilyResponseException("No response content!");
        }
        
        PhotoCoverListAnalysis analysis = new PhotoCoverListAnalysis();
        Analysis.parser(analysis, inputStream);
        
        inputStream.close();
        
        if (!analysis.succeeded())
        {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }
        
        // The returned list is the one the analysis built; the server's code and message are used
        // only on failure.
        return analysis.photoCoverList;
    }

}
