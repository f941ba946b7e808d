/*
 * Asks a gateway at a caller-supplied URL to create a folder with a POST whose inputs are all
 * headers: the command number, the URL-encoded path and folder name when non-empty, and the family
 * id, then the gateway headers for the command. send checks that the URL is non-empty and performs
 * the call without session headers. It reads the reply as text into a GatewayMessage and looks up
 * an error text for its result. A non-empty error text is thrown as FamilyResponseException, used
 * as both code and message; otherwise null is returned.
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

public class CreateGatewayFolderRequest extends RestfulRequest<Void> {
    private String mRequestUrl;

    public CreateGatewayFolderRequest(String requestUrl, int command, String filePath, String fileName, long familyId) throws UnsupportedEncodingException {
        super("POST");
        this.mRequestUrl = requestUrl;
        setHeader("command", String.valueOf(command));
        if (!TextUtils.isEmpty(filePath)) {
            setHeader("filefullpath", URLEncoder.encode(filePath, "utf-8"));
        }
        if (!TextUtils.isEmpty(fileName)) {
            setHeader("filename", URLEncoder.encode(fileName, "utf-8"));
        }
        setHeader("familyId", String.valueOf(familyId));
        addGatewayHeaders(command);
    }

    @SneakyThrows
    @Override
    public Void send(Session session) {
        // An empty or null URL fails here, before any network call is made.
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
