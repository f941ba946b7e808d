/*
 * Creates a file entry in a family and returns the server's answer as a FileUploadResult. The
 * constructor builds the GET parameters and leaves out parentId and resumePolicy when they are
 * null. createFamilyFile sends them and rejects cancellation and empty replies. It parses the XML
 * with an UploadInitHandler, then returns its uploadInit or throws the handler's error code and
 * message.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.FileUploadResult;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.parser.UploadInitHandler;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public final class CreateFamilyFileRequest  extends BaseRequest<FileUploadResult> {
	
	@Override
	public FileUploadResult execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return createFamilyFile(session);
	}
	
	//创建亲情之家文件
	//@param familyId
	//@param parentId
	//@param fileName
	//@param fileSize
	//@param md5
	//@param resumePolicy 断点续传策略
	public CreateFamilyFileRequest(long familyId, Long parentId, String fileName, long fileSize,
			String md5, Long resumePolicy) {
		super("GET");
		
		addParam("familyId", String.valueOf(familyId));
		
		// A null parentId omits the parameter rather than sending any text for it.
		if (parentId != null) {
			addParam("parentId", String.valueOf(parentId));
		}
		
		addParam("fileName", fileName);
		// fileSize goes as decimal text, e.g. 2048 becomes "2048".
		addParam("fileSize", String.valueOf(fileSize));
		addParam("fileMd5",  String.valueOf(md5));
		
		// Same rule as parentId: only a non-null policy is sent, as its decimal text.
		if (resumePolicy != null) {
			addParam("resumePolicy", String.valueOf(resumePolicy));
		}
	}
	
	//创建亲情之家文件
	public FileUploadResult createFamilyFile(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		String url = "family/file/createFamilyFile.action";
		applyApiPath(session, url);
		InputStream in = send("http://api.homedrive.example/family/file/createFamilyFile.action");
		
		if (mbCancelled)
			throw new CancellationException();

		//如果失败直接抛出异常
		if(in == null){
			throw new ApiException("No response content!");
		}
		
		UploadInitHandler uploadInitHandler = new UploadInitHandler();
		ResponseParser2.parse(uploadInitHandler, in);
		// Closed before the success check, so both the return path and the throw path release the
		// stream.
		in.close();

        if(!uploadInitHandler.succeeded()){
        	throw new ApiException(uploadInitHandler.error._code, uploadInitHandler.error._message);
        }
        
        return uploadInitHandler.uploadInit;
	}
}
