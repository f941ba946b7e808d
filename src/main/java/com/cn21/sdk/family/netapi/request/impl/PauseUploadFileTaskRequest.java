/*
 * Tells a gateway device to pause an upload task identified by its upload id. All inputs are sent
 * as headers of a POST to a caller-supplied URL, and addGatewayHeaders runs last with the command
 * number. send does not read the session. It checks the URL, posts, and reads the reply into a
 * string. It then decodes that string as a GatewayMessage and throws if the result maps to an
 * error message.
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

public class PauseUploadFileTaskRequest extends RestfulRequest<Void> {

    /**
     * Gateway endpoint from the caller; an empty value is rejected only when send runs.
     */
    private String mRequestUrl;

    /**
     * 暂停上传任务
     *
     * @param requestUrl     请求地址
     * @param command        命令
     * @param uploadFileId   文件的上传id
     * @param familyId 家庭云组id
     * @throws UnsupportedEncodingException 编码失败
     */
    public PauseUploadFileTaskRequest(String requestUrl, int command, String uploadFileId, long familyId) throws UnsupportedEncodingException {
        super("POST");

        mRequestUrl = requestUrl;
        setHeader("command", String.valueOf(command));
        if (!TextUtils.isEmpty(uploadFileId)) {
            // The upload id is sent under the header name up_load_fileid, UTF-8 form-encoded. An
            // empty or null id omits the header.
            setHeader("up_load_fileid", URLEncoder.encode(uploadFileId, "utf-8"));
        }
        setHeader("familyId", String.valueOf(familyId));

        addGatewayHeaders(command);
    }

    @Override
    @SneakyThrows
    public Void send(Session ssn) {
        if (TextUtils.isEmpty(mRequestUrl)) {
            throw new FamilyResponseException("request uri is null");
        }

        // The response stream is requested first, and cancellation is checked only after it
        // returns.
        InputStream is = super.send(mRequestUrl);

        if (mbCancelled) {
            throw new CancellationException();
        }

        if (is == null) {
            throw new FamilyResponseException("No response content!");
        }

        // The whole body is read into a string so Gson can decode it; no Analysis parser is
        // involved.
        String resultJson = inputStream2String(is);

        Gson gson = new Gson();

        GatewayMessage msg = gson.fromJson(resultJson, GatewayMessage.class);

        // A non-empty message from the result code means the gateway refused. It serves as both
        // the code and the text of the exception.
        String errorMessage = GatewayErrorAnalysis.getErrorMesage(msg
                .result);
        if (!TextUtils.isEmpty(errorMessage)) {
            throw new FamilyResponseException(errorMessage, errorMessage);
        }

        return null;
    }

}
