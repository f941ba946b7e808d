/*
 * Queries a gateway about its external storage, optionally for one disk path, and returns the
 * parsed storage description. The caller gives the gateway URL. The command, the optional
 * URL-encoded disk path and the family id are sent as headers, and addGatewayHeaders adds the
 * command's own headers. send posts, reads the reply as text into a GatewayMessage and checks its
 * result code through GatewayErrorAnalysis. It then parses the message content into a
 * GatewayExternalStorage.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.GatewayErrorAnalysis;
import com.cn21.sdk.family.netapi.bean.GatewayExternalStorage;
import com.cn21.sdk.family.netapi.bean.GatewayMessage;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;
import com.google.gson.k;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetExternalStorageRequest extends RestfulRequest<GatewayExternalStorage> {

    private String mRequestUrl;

    /**
     * The constructor declares UnsupportedEncodingException because URLEncoder.encode with a named
     * charset declares it.
     */
    public GetExternalStorageRequest(String url, int command, String diskpath, long familyId) throws UnsupportedEncodingException {
        super("POST");

        this.mRequestUrl = url;
        setHeader("command", String.valueOf(command));

        // A null or empty path leaves the header out. Otherwise the path is encoded, so "/mnt/usb
        // 1" is sent as "%2Fmnt%2Fusb+1".
        if (!TextUtils.isEmpty(diskpath))
            setHeader("diskpath", URLEncoder.encode(diskpath, "utf-8"));

        setHeader("familyId", String.valueOf(familyId));
        addGatewayHeaders(command);
    }

    @Override
    @SneakyThrows
    public GatewayExternalStorage send(Session session) {
        if (TextUtils.isEmpty(mRequestUrl))
            throw new FamilyResponseException("request uri is null");

        InputStream inputStream = send(mRequestUrl);
        if (this.mbCancelled) {
            throw new CancellationException();
        }

        if (inputStream == null)
            throw new FamilyResponseException("No response content!");

        k gson = new k();
        String jsonStr = inputStream2String(inputStream);
        GatewayMessage response = gson.fromJson(jsonStr, GatewayMessage.class);
        String errorMsg = GatewayErrorAnalysis.getErrorMesage(response.result);
        // A non-empty message is a gateway error and stops before the content is read.
        if (!TextUtils.isEmpty(errorMsg))
            throw new FamilyResponseException(errorMsg, errorMsg);

        // The content field is parsed as a second step, apart from the outer message.
        return gson.fromJson(response.content, GatewayExternalStorage.class);
    }
}
