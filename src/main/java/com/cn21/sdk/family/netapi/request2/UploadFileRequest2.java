/*
 * Sends a request to a given upload address, tagged with family and upload file ids, and returns
 * the File parsed from the reply. The constructor stores the ids and address, sets an optional
 * ResumePolicy header, and switches the response handler to a stream one. uploadFile then passes
 * the address's path to applyApiPath and adds FamilyId and UploadFileId headers to the request. It
 * sends to the full address and parses the XML reply with a FileHandler, throwing on cancellation,
 * an empty reply or a reported error.
 */
package com.cn21.sdk.family.netapi.request2;

import android.net.Uri;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.File;
import com.cn21.sdk.family.netapi.parser.FileHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;
import com.cn21.sdk.family.netapi.request.ClientConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class UploadFileRequest2 extends BaseRequest<File> {
	
	/**
	 * Kept until uploadFile runs, where it is written to the request as the FamilyId header.
	 */
	private long familyId;
	private long uploadFileId;
	/**
	 * Full address: its path part goes to applyApiPath, and the whole string is what send targets.
	 */
	private String fileUrl;
	
	@Override
	public File execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return uploadFile(session);
	}
	
	//上传文件
	//@param familyId
	//@param uploadFileId
	//@param fileUrl
	//@param resumePolicy 断点续传策略
	public UploadFileRequest2(long familyId, long uploadFileId, String fileUrl, Long resumePolicy) {
		super("GET");
		
		this.familyId     = familyId;
		this.uploadFileId = uploadFileId;
		this.fileUrl      = fileUrl;

		if (resumePolicy != null) {
			// Only set when a policy is given; null leaves the header off.
			setHeader("ResumePolicy", String.valueOf(resumePolicy));
		}
		
		init();
	}
	
	private void init(){
		//初始化请求处理器，此类的结果是InputStream输入流
		setResponseHandler(ClientConfig.createStreamResponseHandler());
	}
	
	//上传文件
	public File uploadFile(SessionInfo session)throws ApiException, ClientProtocolException, IOException, CancellationException, IllegalArgumentException
	{
		Uri uri = Uri.parse(fileUrl);
		
		if(uri == null){
			throw new IllegalArgumentException("url format error!");
		}
		
		String url = uri.getPath();
		
		applyApiPath(session, url);
        // Set after applyApiPath and before send, so these headers are part of the outgoing call.
        request.setHeader("FamilyId",     String.valueOf(familyId));
        request.setHeader("UploadFileId", String.valueOf(uploadFileId));
		
		InputStream in = send(fileUrl);
		
		if (mbCancelled)
			throw new CancellationException();
		if (in == null)
			throw new ApiException("No response content!");
		
		FileHandler fileHandler = new FileHandler();
		ResponseParser2.parse(fileHandler, in);
		in.close();
		
		if(!fileHandler.succeeded()){
			throw new ApiException(fileHandler.error._code, fileHandler.error._message);
		}
		
		// Returned only after succeeded() passed; this is the File the handler built while
		// parsing.
		return fileHandler.currentFile;
	}
}
