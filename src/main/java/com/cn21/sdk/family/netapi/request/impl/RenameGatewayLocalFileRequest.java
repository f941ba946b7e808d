/*
 * Renames a file or folder on a gateway's local storage and returns the resulting LocalFile. The
 * constructor sends the command, the full path, the new name and the family id as POST headers,
 * then calls addGatewayHeaders with the command. send ignores the session. It posts to the stored
 * URL and decodes the reply as a GatewayMessage. If the result maps to an error it throws;
 * otherwise the message content is decoded again into a LocalFile and returned.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.GatewayErrorAnalysis;
import com.cn21.sdk.family.netapi.bean.GatewayMessage;
import com.cn21.sdk.family.netapi.bean.LocalFile;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class RenameGatewayLocalFileRequest extends RestfulRequest<LocalFile> {

    /**
     * Gateway URL from the caller; an empty value fails only when send runs.
     */
    private String mRequestUrl;

    /**
     * 网关重命名文件文件夹
     *
     * @param requestUrl   请求地址
     * @param command      命令
     * @param fileFullPath 文件完整路径
     * @param fileName     新文件名
     * @param familyId     家庭云组id
     * @throws UnsupportedEncodingException 编码失败
     */
    public RenameGatewayLocalFileRequest(String requestUrl, int command, String fileFullPath, String fileName, long familyId) throws UnsupportedEncodingException {
        super("POST");

        mRequestUrl = requestUrl;
        setHeader("command", String.valueOf(command));
        if (!TextUtils.isEmpty(fileFullPath)) {
            // The path and the new name are UTF-8 form-encoded for the header, so "a b.txt" is
            // sent as "a+b.txt". Empty or null values omit the header.
            setHeader("filefullpath", URLEncoder.encode(fileFullPath, "utf-8"));
        }
        if (!TextUtils.isEmpty(fileName)) {
            setHeader("filename", URLEncoder.encode(fileName, "utf-8"));
        }
        setHeader("familyId", String.valueOf(familyId));

        addGatewayHeaders(command);
    }

    @Override
    @SneakyThrows
    public LocalFile send(Session ssn) {

        if (TextUtils.isEmpty(mRequestUrl)) {
            throw new FamilyResponseException("request uri is null");
        }

        InputStream is = super.send(mRequestUrl);

        // Cancellation takes precedence over every later check.
        if (mbCancelled) {
            throw new CancellationException();
        }

        if (is == null) {
            throw new FamilyResponseException("No response content!");
        }

        // The body is read whole into a string for Gson.
        String resultJson = inputStream2String(is);

        Gson gson = new Gson();

        GatewayMessage msg = gson.fromJson(resultJson, GatewayMessage.class);

        // Non-empty error text means the rename failed. It becomes both the code and the message
        // of the exception.
        String errorMessage = GatewayErrorAnalysis.getErrorMesage(msg
                .result);
        if (!TextUtils.isEmpty(errorMessage)) {
            throw new FamilyResponseException(errorMessage, errorMessage);
        }

        // The same Gson instance decodes the content field of the envelope a second time, this
        // time into LocalFile. Unlike the other gateway requests, this one returns a value.
        LocalFile file = gson.fromJson(msg.content, LocalFile.class);

        return file;
    }
}
