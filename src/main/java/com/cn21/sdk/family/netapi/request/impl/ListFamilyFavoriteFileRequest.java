/*
 * Fetches one page of a family's favourite-file list and wraps it in a ListFiles holding the
 * parsed list and a revision value. The constructor always sends familyId. Each optional filter,
 * ordering or paging argument is added only when it is non-null, so a null leaves that key out of
 * the query. send follows the shared sequence, then copies two fields out of FileListAnalysis into
 * a new result object.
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

public class ListFamilyFavoriteFileRequest extends RestfulRequest<ListFiles>
{
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/getFamilyFavoriteFileList.action";

    private static final String ACTION_NAME = "family/file/getFamilyFavoriteFileList.action";

    /**
     * Each boxed argument is tested on its own. For example, pageNum 2 with pageSize null sends
     * pageNum=2 and no pageSize key at all.
     */
    public ListFamilyFavoriteFileRequest(long familyId, Integer mediaType,
            Integer iconOption, Integer orderBy, Boolean descending,
            Integer pageNum, Integer pageSize)
    {
        super("GET");
        setRequestParam("familyId", String.valueOf(familyId));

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
            // The Boolean is written as the literal text "true" or "false"; a null sends nothing
            // rather than false.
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
        addSessionHeaders(session, ListFamilyFavoriteFileRequest.ACTION_NAME);

        InputStream inputStream = send(ListFamilyFavoriteFileRequest.REQUEST_URI);

        if (mbCancelled)
        {
            throw new CancellationException();
        }

        // Unlike the Void requests, an empty reply is an error here, since there is no list to
        // return.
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
        // fileList and lastRev are assigned by reference from the analysis, which is not used
        // again after this.
        ListFiles files = new ListFiles();
        files.fileList = analysis._fileList;
        files.lastRev = analysis.lastRev;
        
        return files;
    }

}
