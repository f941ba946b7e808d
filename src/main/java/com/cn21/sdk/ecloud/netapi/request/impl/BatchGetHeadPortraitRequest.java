/*
 * Fetches profile pictures for a batch of login names with a POST. It adds no session headers; the
 * constructor authenticates the request with a digest instead. The names are joined with '|' and a
 * timestamp is added. An HMAC-SHA1 keyed by SECRET over the text "loginNames=...&timestamp=..." is
 * then Base64-encoded and URL-encoded into the digest parameter. send parses the reply with
 * BatchUserPortraitAnalysis into a UserExtList.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import android.text.TextUtils;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.BatchUserPortraitAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UserExtList;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;
import com.cn21.sdk.ecloud.utils.CodecUtil;

import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.CancellationException;

/** 批量获取用户头像
 */
public final class BatchGetHeadPortraitRequest extends RestfulRequest<UserExtList>{
	private static final String SECRET = "YOUR_DIGEST_SECRET";	
	private static final String REQUEST_URI = "http://api.cloud.189.cn/batchGetHeadPortrait.action";
	private static final String ACTION_NAME = "batchGetHeadPortrait.action"; 
	
	public BatchGetHeadPortraitRequest(String[] loginNames){
		super("POST");       
		StringBuilder sb = new StringBuilder();
		String param = "";
		// Null or empty names are skipped and the trailing '|' is cut off; for example, {"a", "",
		// "b"} becomes "a|b|" and then "a|b". If no names remain, loginNames is not sent, but the
		// digest still signs "loginNames=" with an empty value.
		if(loginNames != null){

			for(String loginName : loginNames) {
				if(!TextUtils.isEmpty(loginName)){
					sb.append(loginName).append("|");
				}
			}
			param = sb.toString();
			if(!TextUtils.isEmpty(param)){
				param = param.substring(0, param.length() - 1);
				setRequestParam("loginNames", param);						
			}
		}
		// One Date instance feeds both the timestamp parameter and the signed text, so the two
		// always hold the same millisecond value.
		Date date = new Date();
		setRequestParam("timestamp", String.valueOf(date.getTime()));  
		
		StringBuilder sb2 = new StringBuilder();
		sb2.append("loginNames=").append(param).append("&timestamp=").append(date.getTime());
		// getBytes() with no argument encodes with the platform default charset, which must match
		// what the server hashes for names outside ASCII.
		byte[] digest = sb2.toString().getBytes();		
		byte[] hmac_sha1_byte = CodecUtil.hmacsha1(digest, SECRET.getBytes());
		String encode64 = CodecUtil.base64Encode(hmac_sha1_byte);
		
		// The Base64 text can contain '+', '/' and '=', so it is URL-encoded before it becomes a
		// parameter value.
		encode64 = CodecUtil.urlEncode(encode64, "UTF-8");							
		setRequestParam("digest", encode64); 
	}
	
	@Override
	public UserExtList send(Session session) {
		try {
			InputStream in = send(REQUEST_URI);
	        if(mbCancelled) throw new CancellationException();
	        if(null == in) throw new ECloudResponseException("No response content!");
	        
	        BatchUserPortraitAnalysis analysis = new BatchUserPortraitAnalysis();
	        Analysis.parser(analysis, in);
	        in.close();
	        if(!analysis.succeeded())
	        	throw new ECloudResponseException(analysis._error._code, analysis._error._message);
			return analysis.mUserExtList;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
