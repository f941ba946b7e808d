/*
 * Searches a family's files and returns one page of matches as a FileList. The constructor always
 * adds familyId, and adds each filter, sort or paging argument only when it is given, so a null
 * argument sends no parameter at all. send() adds session headers for the search action and issues
 * the call. It then parses the body with SearchFileListAnalysis and returns the parsed list, or
 * throws FamilyResponseException carrying the parsed error.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.SearchFileListAnalysis;
import com.cn21.sdk.family.netapi.bean.FileList;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class SearchFilesRequest extends RestfulRequest<FileList> {

    private static final String ACTION_NAME = "family/file/searchFiles.action";
    private static final String REQUEST_URI = "https://api.cloud.189.cn/" + ACTION_NAME;

    public SearchFilesRequest(long familyId, Long folderId, String fileName,
                              Integer recursive, Integer fileType, Integer mediaType,
                              Integer iconOption, Integer orderBy, Boolean descending,
                              Integer pageNum, Integer pageSize) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
        if (folderId != null) {
            setRequestParam("folderId", String.valueOf(folderId));
        }

        // TextUtils.isEmpty is true for both null and "", so an empty name is left out rather than
        // sent as a blank parameter.
        if (!TextUtils.isEmpty(fileName)) {
            setRequestParam("fileName", fileName);
        }

        if (recursive != null) {
            setRequestParam("recursive", String.valueOf(recursive));
        }

        if (fileType != null) {
            setRequestParam("fileType", String.valueOf(fileType));
        }

        if (mediaType != null) {
            setRequestParam("mediaType", String.valueOf(mediaType));
        }

        if (iconOption != null) {
            setRequestParam("iconOption", String.valueOf(iconOption));
        }

        if (orderBy != null) {
            setRequestParam("orderBy", String.valueOf(orderBy));
        }

        if (descending != null) {
            // The Boolean is sent as literal text: Boolean.TRUE yields descending="true" and
            // Boolean.FALSE yields "false".
            setRequestParam("descending", descending.booleanValue() ? "true" : "false");
        }

        // Paging values pass through with no range check; for example pageNum=2 and pageSize=50
        // become "2" and "50".
        if (pageNum != null) {
            setRequestParam("pageNum", String.valueOf(pageNum));
        }

        if (pageSize != null) {
            setRequestParam("pageSize", String.valueOf(pageSize));
        }

    }

    @Override
    @SneakyThrows
    public FileList send(Session session) {

        addSessionHeaders(session, ACTION_NAME);

        InputStream is = send(REQUEST_URI);

        // A set cancel flag takes precedence over any response, which is then left unparsed.
        if (mbCancelled) {
            throw new CancellationException();
        }

        if (is != null) {
            SearchFileListAnalysis sfa = new SearchFileListAnalysis();
            Analysis.parser(sfa, is);
            is.close();
            // On success the list parsed from the body is returned; on failure the parsed error
            // code and message go into the exception.
            if (sfa.succeeded()) {
                return sfa._fileList;
            } else {
                throw new FamilyResponseException(sfa._error._code,
                        sfa._error._message);
            }
        } else {
            // A search result needs a body, so a null stream is an error here rather than a silent
            // empty result.
            throw new FamilyResponseException("No response content!");
        }
    }
}
