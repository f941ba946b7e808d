/*
 * Fetches the user's information within a family as a UserInfo bean through a GET request whose
 * only query parameter is familyId. send adds session headers for ACTION_NAME and requests
 * REQUEST_URI. It throws CancellationException if the request was cancelled and
 * FamilyResponseException if no body arrived. It parses the body with UserInfoAnalysis, then
 * throws the parsed error code and message or returns the parsed bean.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.UserInfoAnalysis;
import com.cn21.sdk.family.netapi.bean.UserInfo;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public final class GetUserInfoRequest extends RestfulRequest<UserInfo> {
    private static final String ACTION_NAME = "family/file/getUserInfo.action";

    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/file/getUserInfo.action";

    /**
     * 获取用户信息
     * 
     * @param familyId   家庭云ID
     * 
     */
    public GetUserInfoRequest(long familyId) {
        super("GET");

        setRequestParam("familyId", String.valueOf(familyId));
    }

    @Override
    @SneakyThrows
    public UserInfo send(Session session) {
        addSessionHeaders(session, ACTION_NAME);

        InputStream iStream = send(REQUEST_URI);

        if (mbCancelled) {
            throw new CancellationException();
        }
        if (iStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        UserInfoAnalysis analy = new UserInfoAnalysis();
        Analysis.parser(analy, iStream);

        // The stream is closed after parsing, because UserInfoAnalysis consumes it directly.
        iStream.close();

        if (!analy.succeeded()) {
            throw new FamilyResponseException(analy._error._code, analy._error._message);
        }

        return analy._userInfo;
    }
    
}
