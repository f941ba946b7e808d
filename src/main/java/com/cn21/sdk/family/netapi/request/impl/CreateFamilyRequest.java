/*
 * Creates a family cloud with a GET to a fixed action and returns the Family parsed from the
 * reply. One constructor sends no parameters. The other adds busiAccount only when the given text
 * is non-empty, so an empty string behaves like the no-argument form. send adds session headers
 * for ACTION_NAME, performs the call, and raises CancellationException or FamilyResponseException
 * for a cancel, an empty reply or an unsuccessful parse.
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

/**
 * 创建家庭云的请求。<br/>
 * 该请求的结果由客户端定义数据模型。<br/>
 */
public class CreateFamilyRequest extends RestfulRequest<Family> {

    /**
     * 接口URI
     */
    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/createFamily.action";

    /**
     * 接口的URI path
     */
    private static final String ACTION_NAME = "family/manage/createFamily.action";

    /**
     * 创建家庭云，不提供参数
     */
    public CreateFamilyRequest() {
        super("GET");
    }

    /**
     * @param userPhone 业务账号（busiAccount），为空时不传
     */
    public CreateFamilyRequest(String userPhone) {
        super("GET");
        if (!TextUtils.isEmpty(userPhone)) {
            setRequestParam("busiAccount", userPhone);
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

        FamilyAnalysis analysis = new FamilyAnalysis();
        Analysis.parser(analysis, inputStream);
        inputStream.close();

        // A failed result passes the server's error code and message from the parser into the
        // exception; on success analysis.family is returned.
        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }

        return analysis.family;
    }
}
