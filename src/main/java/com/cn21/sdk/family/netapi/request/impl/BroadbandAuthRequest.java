/*
 * Authenticates a broadband account with a POST request. The account number is set as a request
 * parameter, and the password is held in a one-entry form list. send(Session) adds the session
 * headers for the action name, wraps the form as a UTF-8 URL-encoded body and posts it to the
 * fixed URI. Any response is parsed with ErrorAnalysis, and a reported failure becomes a
 * FamilyResponseException. The method returns null on success.
 */
package com.cn21.sdk.family.netapi.request.impl;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.Analysis;
import com.cn21.sdk.family.netapi.analysis.ErrorAnalysis;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class BroadbandAuthRequest extends RestfulRequest<Void> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/family/broadband/broadbandAuth.action";
    private static final String ACTION_NAME = "family/broadband/broadbandAuth.action";
    // The password goes in the form body, out of the URL.
    private final ArrayList<NameValuePair> form = new ArrayList<NameValuePair>(1);

    public BroadbandAuthRequest(String broadbandNumber, String broadbandPwd) {
        super(METHOD_POST);
        setRequestParam("broadbandNumber", broadbandNumber);
        form.add(new BasicNameValuePair("broadbandPwd", broadbandPwd));
    }

    @Override
    @SneakyThrows
    public Void send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        // The body entity is built on each send call from the form list that the constructor
        // filled.
        setHttpEntity(new UrlEncodedFormEntity(form, "UTF-8"));
        InputStream is = send(REQUEST_URI);
        // Cancellation is checked before the response is read, so a cancelled call throws even if
        // data came back.
        if (mbCancelled) throw new CancellationException();
        // A null stream skips parsing, and the call returns as a success.
        if(is != null) {
            ErrorAnalysis analysis = new ErrorAnalysis();
            Analysis.parser(analysis, is);
            is.close();
            if (!analysis.succeeded()) {
                // The error code and message come from the parsed response body.
                throw new FamilyResponseException(analysis._error._code, analysis._error._message);
            }
        }
        return null;
    }

    @Override
    protected void setContentType() {
        // The form body sets its own content type.
    }

}
