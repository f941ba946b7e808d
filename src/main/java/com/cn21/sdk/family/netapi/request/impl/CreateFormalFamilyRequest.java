/*
 * Creates a family cloud through the formal creation action with a GET and returns the Family
 * parsed from the reply. The only query parameter is broadbandNumber, added when non-empty, so a
 * null or empty number sends the request with no parameters. send adds session headers for
 * ACTION_NAME and performs the call. It then checks cancellation, an empty reply and the parsed
 * result, in that order, before returning the family.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.FamilyAnalysis;
import com.cn21.sdk.family.netapi.bean.Family;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

//节点 /family/manage/createFormalFamily.action
public class CreateFormalFamilyRequest extends RestfulRequest<Family> {
    /**
     * 接口URI
     */
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/createFormalFamily.action";

    /**
     * 接口的URI path
     */
    private static final String ACTION_NAME = "family/manage/createFormalFamily.action";
    /**
     * 创建家庭云的正式接口
     *
     * @param broadbandNumber 宽带号码，为空时不传
     */
    public CreateFormalFamilyRequest(String broadbandNumber) {
        super("GET");
        if (!TextUtils.isEmpty(broadbandNumber)) {
            setRequestParam("broadbandNumber", broadbandNumber);
        }
    }

    @SneakyThrows
    @Override
    public Family send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        InputStream inputStream = send(REQUEST_URI);

        if (mbCancelled)
            throw new CancellationException();

        if (inputStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        // Parsing uses the same FamilyAnalysis as the plain create-family request, so both return
        // the Family from its family field.
        FamilyAnalysis analysis = new FamilyAnalysis();
        Analysis.parser(analysis, inputStream);
        inputStream.close();

        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }

        return analysis.family;
    }
}
