/*
 * Lists media files in a family, optionally within one folder, and returns the parsed FileList
 * directly rather than wrapping it with a revision value. The constructor matches the general file
 * listing without fileType; each nullable argument adds its query key only when present. send runs
 * the shared sequence: session headers, request, cancellation and empty-body checks,
 * FileListAnalysis parsing, and error translation.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FileListAnalysis;
import com.cn21.sdk.family.netapi.bean.FileList;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class ListMediaFilesRequest extends RestfulRequest<FileList>
{
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/listMediaFiles.action";

    private static final String ACTION_NAME = "family/file/listMediaFiles.action";

    public ListMediaFilesRequest(long familyId, Long folderId,
            Integer mediaType, Integer iconOption, Integer orderBy,
            Boolean descending, Integer pageNum, Integer pageSize)
    {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));

        if (null != folderId)
        {
            setRequestParam("folderId", String.valueOf(folderId));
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
            setRequestParam("descending", descending ? "true" : "false");
        }

        // pageNum and pageSize use toString here, which gives the same text as String.valueOf for
        // a non-null Integer; the null check before it keeps toString from throwing.
        if (null != pageNum)
        {
            setRequestParam("pageNum", pageNum.toString());
        }

        if (null != pageSize)
        {
            setRequestParam("pageSize", pageSize.toString());
        }
    }

    @Override
    @SneakyThrows
    public FileList send(Session session)
    {
        addSessionHeaders(session, ListMediaFilesRequest.ACTION_NAME);

        InputStream inputStream = send(ListMediaFilesRequest.REQUEST_URI);

        if (mbCancelled)
        {
            throw new CancellationException();
        }

        // An absent body is an error, since a FileList must be returned.
        if (inputStream == null)
        {
            throw new FamilyResponseException("No response content!");
        }

        FileListAnalysis analysis = new FileListAnalysis();
        Analysis.parser(analysis, inputStream);

        inputStream.close();

        if (!analysis.succeeded())
        {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }

        // Only the list is returned; any lastRev the analysis parsed is dropped, unlike in
        // ListFilesRequest.
        return analysis._fileList;
    }
}
