/*
 * Lists the entries of a family folder one page at a time and returns them, with a revision value,
 * in a ListFiles. Only familyId is required; folderId, the type filters, ordering and paging are
 * optional, and each is added to the query only when supplied. send signs the request with session
 * headers and sends it. It rejects cancellation and empty replies, parses with FileListAnalysis,
 * and either throws the server error or packs the list and lastRev.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FileListAnalysis;
import com.cn21.sdk.family.netapi.bean.ListFiles;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class ListFilesRequest extends RestfulRequest<ListFiles>
{
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/listFiles.action";

    private static final String ACTION_NAME = "family/file/listFiles.action";

    /**
     * The boxed types make every filter optional. For example, folderId null, pageNum 1, pageSize
     * 50 and all other optionals null sends just familyId, pageNum=1 and pageSize=50.
     */
    public ListFilesRequest(long familyId, Long folderId, Integer fileType,
            Integer mediaType, Integer iconOption, Integer orderBy,
            Boolean descending, Integer pageNum, Integer pageSize)
    {
        super("GET");

        // familyId is a primitive long, so it is always present; 0 is sent as "0".
        setRequestParam("familyId", String.valueOf(familyId));

        if (null != folderId)
        {
            setRequestParam("folderId", String.valueOf(folderId));
        }

        if (null != fileType)
        {
            setRequestParam("fileType", String.valueOf(fileType));
        }

        if (null != mediaType)
        {
            setRequestParam("mediaType", String.valueOf(mediaType));
        }

        if (null != iconOption)
        {
            setRequestParam("iconOption", String.valueOf(iconOption));
        }

        if (null != orderBy)
        {
            setRequestParam("orderBy", String.valueOf(orderBy));
        }

        if (null != descending)
        {
            // descending is spelled out as "true" or "false"; a null leaves the key off instead of
            // meaning false.
            setRequestParam("descending", descending ? "true" : "false");
        }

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
    public ListFiles send(Session session)
    {
        addSessionHeaders(session, ListFilesRequest.ACTION_NAME);

        InputStream inputStream = send(ListFilesRequest.REQUEST_URI);

        // Checking mbCancelled right after the network call turns a cancelled request into
        // CancellationException before any parsing starts.
        if (mbCancelled)
        {
            throw new CancellationException();
        }

        if (inputStream == null)
        {
            throw new FamilyResponseException("No response content!");
        }

        FileListAnalysis analysis = new FileListAnalysis();
        Analysis.parser(analysis, inputStream);

        inputStream.close();

        // The stream has been closed before this check, so the error path only reads fields the
        // analysis already holds.
        if (!analysis.succeeded())
        {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }
        
        // The list and lastRev come straight from the analysis; this is the only place the two are
        // combined into the returned object.
        ListFiles files = new ListFiles();
        files.fileList = analysis._fileList;
        files.lastRev = analysis.lastRev;
        
        return files;
    }
}
