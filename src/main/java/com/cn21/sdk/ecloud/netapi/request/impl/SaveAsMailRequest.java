/*
 * Saves a mail attachment, identified by mailId, into cloud storage through a POST and returns
 * nothing. send adds the session headers, sends, closes any reply unread, and then throws
 * CancellationException if the request was cancelled.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

/**
 * 保存附件到云盘接口
 */
public class SaveAsMailRequest extends RestfulRequest<Void> {
    private static final String REQUEST_URI = "http://api.cloud.189.cn/saveAsMail.action";
    private static final String ACTION_NAME = "saveAsMail.action";

    /**
     * @param mailId 邮件附件的id,必填
     */
    public SaveAsMailRequest(String mailId) {
        super("POST");
        setRequestParam("mailId", String.valueOf(mailId));
    }

    @Override
    @SneakyThrows
    public Void send(Session session) {
        addSessionHeaders(session, ACTION_NAME);
        // The reply stream is closed before the cancel check, so it is released in both outcomes.
        InputStream in = send(REQUEST_URI);
        if (in != null) in.close();
        if (mbCancelled) throw new CancellationException();
        return null;
    }
}
