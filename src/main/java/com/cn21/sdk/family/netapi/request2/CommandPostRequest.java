/*
 * Posts a numbered command to a caller-supplied address and checks the JSON reply for an error.
 * The constructor carries the command number, an optional URL-encoded file path and the family id
 * as headers, and passes the command to applyOption. doRequest then sends to the stored uri and
 * reads the whole reply as text. It maps that text onto a ContentResult with Gson and throws when
 * ErrorNames returns a name for its result.
 */
package com.cn21.sdk.family.netapi.request2;

import android.text.TextUtils;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.ContentResult;
import com.cn21.sdk.family.netapi.parser.ErrorNames;
import com.cn21.sdk.family.netapi.request.BaseRequest;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class CommandPostRequest extends BaseRequest<Void> {

	/**
	 * Full target address; no applyApiPath call is made for this request, so send receives it
	 * exactly as given.
	 */
	private String uri;
	
	@Override
	public Void execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return doRequest(session);
	}
	
	public CommandPostRequest(String uri,int command, String fileFullPath, long familyId) throws IOException {
		super("POST");
		
		this.uri = uri;

		setHeader("command", String.valueOf(command));
		
		if(!TextUtils.isEmpty(fileFullPath)){
				// Encoded as UTF-8 form text, so "a b/c.txt" goes out as "a+b%2Fc.txt"; a null or
				// empty path omits the header altogether.
				setHeader("filefullpath", URLEncoder.encode(fileFullPath, "utf-8"));
		}
		
		setHeader("familyId", String.valueOf(familyId));
		applyOption(command);
	}
	
	//发送命令，返回结果中带有错误时抛出异常
	public Void doRequest(SessionInfo session)throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException
	{
		// Checked before sending, so a null or empty address fails with ApiException without any
		// network call.
		if(TextUtils.isEmpty(this.uri)){
			throw new ApiException("request uri is null");
		}

		InputStream in = send(this.uri);
		
		if (mbCancelled)
			throw new CancellationException();
		
		//如果失败直接抛出异常
		if(in == null){
			throw new ApiException("No response content!");
		}
		
		Gson gson = new Gson();
		String str = readStream(in);
		ContentResult cr = gson.fromJson(str, ContentResult.class);
		String error = ErrorNames.getErrorName(cr.result);
		if (!TextUtils.isEmpty(error))
		{
			// The error name serves as both code and message; a null or empty name from ErrorNames
			// means the command succeeded.
			throw new ApiException(error, error);
		}
		
		return null;
	}
}
