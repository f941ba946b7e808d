/*
 * Exchanges an access token and device details for a Session, authenticating with app key and
 * secret headers instead of an existing session. The nine-argument constructor stores the
 * credentials and maps its other arguments to query parameters. send adds the app headers and
 * issues the request. It then parses the reply with UserSessionAnalysis and returns the Session
 * built from it.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.UserSessionAnalysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class LoginFamilyByAppRequest extends RestfulRequest<Session> {

    private static final String REQUEST_URI = "https://api.cloud.189.cn/family/manage/loginFamilyByApp.action";

    private static final String ACTION_NAME = "family/manage/loginFamilyByApp.action";

    /**
     * Read only by send, which passes it to addAppHeaders; it stays null unless the nine-argument
     * constructor sets it.
     */
    private String mAppKey;
    private String mAppSecret;

    /**
     * Sets no request parameters and no app credentials.
     */
    public LoginFamilyByAppRequest(String sessionkey,
            String clientType, String model, String osFamily, String osVersion,
            String networkAccessMode, String telecomsOperator) {
        super("GET");
    }

    public LoginFamilyByAppRequest(final String appKey, final String appSecret,
            final String sessionKey, final String clientType,
            final String model, final String osFamily, final String osVersion,
            final String networkAccessMode, final String telecomsOperator) {
        super("GET");

        mAppKey = appKey;
        mAppSecret = appSecret;

        // The sessionKey argument is sent under the key e189AccessToken; the six device fields use
        // their own names. No null checks are made before setting them.
        setRequestParam("e189AccessToken", sessionKey);
        setRequestParam("clientType", clientType);
        setRequestParam("model", model);
        setRequestParam("osFamily", osFamily);
        setRequestParam("osVersion", osVersion);
        setRequestParam("networkAccessMode", networkAccessMode);
        setRequestParam("telecomsOperator", telecomsOperator);
    }

    @Override
    @SneakyThrows
    public Session send(final Session session) {
        // Authenticated with app headers; the session argument is not used.
        addAppHeaders(mAppKey, mAppSecret, ACTION_NAME);

        final InputStream inputStream = send(REQUEST_URI);

        if (mbCancelled) {
            throw new CancellationException();
        }

        // An empty reply is an error, since a Session must be returned.
        if (inputStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        final UserSessionAnalysis analysis = new UserSessionAnalysis();
        Analysis.parser(analysis, inputStream);

        inputStream.close();

        if (!analysis.succeeded()) {
            throw new FamilyResponseException(analysis._error._code,
                    analysis._error._message);
        }

        // The returned Session is the one the analysis built from the reply, separate from the
        // session argument.
        return analysis.session;
    }

}
