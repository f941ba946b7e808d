/*
 * Lists upload records from a local gateway by POSTing to a caller-supplied address. The command
 * and familyId travel as headers, and addGatewayHeaders adds the gateway's own headers for that
 * command. send reads the full reply as text and maps it to a GatewayMessage. It converts the
 * result code into an error text, which is thrown if present, and otherwise maps the nested
 * content string into GatewayUploadFileList.
 */
package com.cn21.sdk.family.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.analysis.GatewayErrorAnalysis;
import com.cn21.sdk.family.netapi.bean.GatewayMessage;
import com.cn21.sdk.family.netapi.bean.GatewayUploadFileList;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.request.RestfulRequest;
import com.google.gson.k;

import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

public class GetUploadFileListRequest extends RestfulRequest<GatewayUploadFileList> {
	
	private String mRequestUrl;
	
	
	
	public GetUploadFileListRequest(String requestUrl, int command, long familyId) {
		super("POST");
		mRequestUrl = requestUrl;
		setHeader("command", String.valueOf(command));
        setHeader("familyId", String.valueOf(familyId));
        
        // Gateway headers are added after the command header, using the same command value.
        addGatewayHeaders(command);
	}
	
	@Override
	@SneakyThrows
	public GatewayUploadFileList send(Session session) {
		// A missing address is rejected before any request is sent.
		if (TextUtils.isEmpty(mRequestUrl)) {
			throw new FamilyResponseException("request uri is null");
		}
		InputStream iStream = send(mRequestUrl);

		if (mbCancelled) {
			throw new CancellationException();
		}
		if (iStream == null) {
			throw new FamilyResponseException("No response content!");
		}
        k gson = new k();
        String response = inputStream2String(iStream);
        GatewayMessage msg = gson.fromJson(response, GatewayMessage.class);
        String errorMsg = GatewayErrorAnalysis.getErrorMesage(msg.result);

        // Any non-empty error text counts as failure; an empty one means the content can be
        // parsed.
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new FamilyResponseException(errorMsg, errorMsg);
        }

		return gson.fromJson(msg.content, GatewayUploadFileList.class);
	}

}
