/*
 * Posts a download-directory command to a gateway URL supplied by the caller. The command,
 * directory path and family id travel as headers, not as parameters. send() calls that URL and
 * maps the JSON reply to a GatewayMessage. GatewayErrorAnalysis then turns the message's result
 * into an error text, and a non-empty text becomes a FamilyResponseException.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.GatewayErrorAnalysis;
import com.cn21.sdk.family.netapi.bean.GatewayMessage;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class SetDownloadFileDirpathRequest extends RestfulRequest<Void> {

    private String mRequestUrl;

    public SetDownloadFileDirpathRequest(String requestUrl, int command,
                                         String dirpath, long familyId) throws UnsupportedEncodingException {
        super("POST");

        mRequestUrl = requestUrl;
        setHeader("command", String.valueOf(command));
        if (!TextUtils.isEmpty(dirpath))
            setHeader("dirpath", URLEncoder.encode(dirpath, "utf-8"));
        setHeader("familyId", String.valueOf(familyId));

        addGatewayHeaders(command);

    }

    @Override
    @SneakyThrows
    public Void send(Session session) {

        // Fails before any network call when no URL was given.
        if (TextUtils.isEmpty(mRequestUrl)) {
            throw new FamilyResponseException("request uri is null");
        }

        InputStream is = send(mRequestUrl);
        if (mbCancelled) {
            throw new CancellationException();
        }

        if (is != null) {
            // parse the JSON response into a GatewayMessage
            Gson gson = new Gson();
            GatewayMessage gatewayMessage = gson.fromJson(
                    inputStream2String(is), GatewayMessage.class);
            // A non-empty message means the gateway reported failure; that message is used as both
            // the code and the text of the exception.
            String errorMesage = GatewayErrorAnalysis
                    .getErrorMesage(gatewayMessage.result);
            if (!TextUtils.isEmpty(errorMesage)) {
                throw new FamilyResponseException(errorMesage, errorMesage);
            }
        } else {
            // A missing response stream counts as failure.
            throw new FamilyResponseException("No response content!");
        }
        return null;

    }
}
