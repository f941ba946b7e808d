/*
 * Sends a file copy command to a gateway at a caller-supplied URL with a POST. Every input travels
 * as a header: the numeric command, the URL-encoded source and destination paths when non-empty,
 * and the family id, followed by the gateway headers for the command. send performs the call
 * without adding session headers and reads the whole reply as text. It maps that text to a
 * GatewayMessage and looks up an error text for its result; a non-empty text is thrown, otherwise
 * null is returned.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.GatewayErrorAnalysis;
import com.cn21.sdk.family.netapi.bean.GatewayMessage;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;
import com.google.gson.k;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class CopyGatewayFileRequest extends RestfulRequest<Void> {
    private String mRequestUrl;

    public CopyGatewayFileRequest(String requestUrl, int command, String filePath, String destFilePath, long familyId) throws UnsupportedEncodingException {
        super("POST");
        this.mRequestUrl = requestUrl;
        setHeader("command", String.valueOf(command));
        // Paths are URL-encoded as UTF-8 before going into headers; for example, a space becomes a
        // plus sign.
        if (!TextUtils.isEmpty(filePath)) {
            setHeader("filefullpath", URLEncoder.encode(filePath, "utf-8"));
        }
        if (!TextUtils.isEmpty(destFilePath)) {
            setHeader("dirpath", URLEncoder.encode(destFilePath, "utf-8"));
        }
        setHeader("familyId", String.valueOf(familyId));
        addGatewayHeaders(command);
    }


    @SneakyThrows
    @Override
    public Void send(Session session) {
        if (TextUtils.isEmpty(mRequestUrl)) {
            throw new FamilyResponseException("request uri is null");
        }
        InputStream inputStream = send(mRequestUrl);

        if (mbCancelled)
            throw new CancellationException();

        if (inputStream == null) {
            throw new FamilyResponseException("No response content!");
        }

        k gson = new k();
        String data = inputStream2String(inputStream);
        GatewayMessage message = gson.fromJson(data, GatewayMessage.class);
        String errorMessage = GatewayErrorAnalysis.getErrorMesage(message.result);

        if (!TextUtils.isEmpty(errorMessage)) {
            throw new FamilyResponseException(errorMessage, errorMessage);
        }
        return null;
    }
}
