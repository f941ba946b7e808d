/*
 * Deletes an upload task on a gateway by posting to a caller-supplied URL, with the command, the
 * encoded file ID and the family ID as headers. The constructor adds gateway headers for the same
 * command after these. send() reads the reply as a JSON GatewayMessage and maps its result through
 * GatewayErrorAnalysis. A non-empty error text is thrown as a FamilyResponseException; otherwise
 * null is returned.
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

/**
 * 删除上传文件任务
 */
public class DeleteUploadFileTaskRequest extends RestfulRequest<Void> {

    /**
     * No default endpoint exists, so send() throws at once when this is null or empty.
     */
    private String mRequestUrl;

    /**
     *
     * @param requestUrl 请求URL
     * @param command 命令
     * @param fileID 文件ID unicode + URLEncode
     * @param familyID 亲友圈id
     */
    public DeleteUploadFileTaskRequest(String requestUrl, int command, String fileID, long familyID) throws UnsupportedEncodingException {
        super("POST");
        mRequestUrl = requestUrl;
        setHeader("command",String.valueOf(command));
        // Only a non-empty ID is sent. It is URL-encoded as UTF-8, so a space becomes "+" and
        // non-ASCII characters become %XX bytes.
        if(!TextUtils.isEmpty(fileID)) {
            setHeader("up_load_fileid", URLEncoder.encode(fileID, "utf-8"));
        }
        setHeader("familyId",String.valueOf(familyID));
        addGatewayHeaders(command);
    }

    @Override
    @SneakyThrows
    public Void send(Session session) {
        if(TextUtils.isEmpty(mRequestUrl)) {
            throw new FamilyResponseException("request uri is null");
        }

        InputStream is = send(mRequestUrl);
        // A cancelled call throws CancellationException first. A null body without cancellation is
        // reported as an error, not as success.
        if(mbCancelled) {
            throw new CancellationException();
        } else if(null == is) {
            throw new FamilyResponseException("No response content!");
        }

        GatewayMessage msg = new Gson().fromJson(inputStream2String(is), GatewayMessage.class);
        String errorMsg = GatewayErrorAnalysis.getErrorMesage(msg.result);
        if(!TextUtils.isEmpty(errorMsg)) {
            // Both exception arguments are the error text, since the gateway result gives no
            // separate code.
            throw new FamilyResponseException(errorMsg, errorMsg);
        }
        return null;
    }

}
