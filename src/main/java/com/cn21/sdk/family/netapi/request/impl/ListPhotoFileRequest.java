/*
 * Fetches a page of a family's photo files between two dates and returns the PhotoFileList that
 * PhotoFileListAnalysis extracts. familyId, both dates and phType are always sent, while paging
 * keys are added only when given. send adds session headers and sends the request. It throws on
 * cancellation or an empty reply, parses and closes the stream, and turns a reported failure into
 * a FamilyResponseException.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.PhotoFileListAnalysis;
import com.cn21.sdk.family.netapi.bean.PhotoFileList;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class ListPhotoFileRequest extends RestfulRequest<PhotoFileList>
{
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/listPhotoFile.action";
    
    private static final String ACTION_NAME = "family/file/listPhotoFile.action";

    /**
     * phType is a primitive int and is always sent, whereas pageNum and pageSize are boxed. For
     * example, pageNum 3 with pageSize null sends pageNum=3 and no pageSize key. The date strings
     * are passed through unchecked.
     */
    public ListPhotoFileRequest(long familyId, String beginDate, String endDate,
            int phType, Integer pageNum, Integer pageSize)
    {
        super("GET");
        
        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("beginDate", beginDate);
        setRequestParam("endDate", endDate);
        setRequestParam("phType", String.valueOf(phType));
        
        if (null != pageNum)
        {
            setRequestParam("pageNum", String.valueOf(pageNum));
        }
        
        if (null != pageSize)
        {
            setRequestParam("pageSize", String.valueOf(pageSize));
        }
    }
    
    @Override
    @SneakyThrows
    public PhotoFileList send(Session session)
    {
        addSessionHeaders(session, ListPhotoFileRequest.ACTION_NAME);
        
        InputStream inputStream = send(ListPhotoFileRequest.REQUEST_URI);
        
        if (mbCancelled)
        {
            throw new CancellationException();
        }
        
        // An empty reply is an error here, since a PhotoFileList must be returned.
        if (inputStream == null)
        {
            throw new FamilyResponseException("No response content!");
        }
        
        PhotoFileListAnalysis analysis = new PhotoFileListAnalysis();
        Analysis.parser(analysis, inputStream);
        
        inputStream.close();
        
        if (!analysis.succeeded())
        {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }
        
        // The list is handed back exactly as the analysis holds it after a successful parse.
        return analysis.photoFileList;
    }

}
