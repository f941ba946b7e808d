/*
 * Queries how far an upload has progressed and returns it as an UploadFileStatus bean. Both
 * constructors send familyId and uploadFileId, and resumePolicy is added only when one is given.
 * Each construction then installs the transfer status-code resolver through init. send adds
 * session headers, requests REQUEST_URI, checks for cancellation and an empty body, parses with
 * UploadFileStatusAnalysis, and throws the parsed error on failure.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.UploadFileStatusAnalysis;
import com.cn21.sdk.family.netapi.bean.UploadFileStatus;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;
import com.cn21.sdk.family.netapi.request.StatusCodeResolverHelper;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class GetUploadFileStatusRequest extends RestfulRequest<UploadFileStatus> {
    private static final String ACTION_NAME = "family/file/getFamilyFileStatus.action";

    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/getFamilyFileStatus.action";
    
    public GetUploadFileStatusRequest(long familyId, long uploadFileId) {
    	// This delegates with a null resumePolicy, so the resumePolicy parameter is omitted from
    	// the query.
    	this(familyId, uploadFileId, null);
    }

    public GetUploadFileStatusRequest(long familyId, long uploadFileId, Long resumePolicy) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
        setRequestParam("uploadFileId", String.valueOf(uploadFileId));
        if(resumePolicy != null) {
        	// The boxed Long lets null mean not sent, while any given value, including 0, is sent
        	// as its decimal string.
        	setRequestParam("resumePolicy", String.valueOf(resumePolicy));
        }

        // Running init in the main constructor means both construction paths install the resolver
        // before send can run.
        init();
    }

    private void init() {
        // This replaces the status-code resolver used by the base request with the one built by
        // createTransferResolver, which changes how HTTP statuses of this call are interpreted.
        setStatusCodeResolver(StatusCodeResolverHelper.createTransferResolver());
    }

    @Override
    @SneakyThrows
    public UploadFileStatus send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        InputStream iStream = send(REQUEST_URI);

        if (mbCancelled) {
            throw new CancellationException();
        }
        if (iStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        UploadFileStatusAnalysis analy = new UploadFileStatusAnalysis();
        Analysis.parser(analy, iStream);

        iStream.close();

        if (!analy.succeeded()) {
            throw new FamilyResponseException(analy._error._code, analy._error._message);
        }

        return analy._uploadFileStatus;
    }
}
