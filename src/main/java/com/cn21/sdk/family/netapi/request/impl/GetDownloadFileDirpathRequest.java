/*
 * Asks a gateway for the directory where downloads are saved, and returns that path as text. The
 * caller supplies the gateway URL. The command and family id travel as headers, and
 * addGatewayHeaders adds more headers for that command. No session headers are added here. send
 * posts to the stored URL, reads the whole reply as text and turns it into a GatewayMessage. It
 * passes the message's result code through GatewayErrorAnalysis, and on success reads saveDirPath
 * from the message content.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.GatewayErrorAnalysis;
import com.cn21.sdk.family.netapi.bean.GatewayMessage;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;
import com.google.gson.k;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetDownloadFileDirpathRequest extends RestfulRequest<String> {

    /**
     * The target URL is supplied per instance, so send checks it before any network call.
     */
    private String mRequestUrl;

    public GetDownloadFileDirpathRequest(String url, int command, long familyId) {
        super("POST");

        this.mRequestUrl = url;
        setHeader("command", String.valueOf(command));
        setHeader("familyId", String.valueOf(familyId));
        addGatewayHeaders(command);
    }

    @Override
    @SneakyThrows
    public String send(Session session) {
        // The check covers both null and "" and fails early with a message rather than attempting
        // a request.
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
        // A non-empty message means the gateway reported an error. The same text fills both
        // arguments of the exception.
        if (!TextUtils.isEmpty(errorMsg))
            throw new FamilyResponseException(errorMsg, errorMsg);

        // 将返回的 JSON 转换为 Map
        Type type = new TypeToken<Map<String, String>>(){}.getType();
        Map<String, String> map = gson.fromJson(response.content, type);
        // If the content has no saveDirPath key, the result is null.
        return map.get("saveDirPath");
    }
}
