/*
 * Creates a task for a device on a family's file and returns the server's description of it as
 * DeviceTaskInfo. The constructor turns familyId, deviceId and fileId into GET parameters. execute
 * goes to createDeviceTask, which sends the request and throws on cancellation or a null stream.
 * Otherwise it parses the XML through a DeviceTaskInfoHandler and closes the stream, then returns
 * the handler's taskInfo or throws its error.
 */
package com.cn21.sdk.family.netapi.request2;

import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.DeviceTaskInfo;
import com.cn21.sdk.family.netapi.parser.DeviceTaskInfoHandler;
import com.cn21.sdk.family.netapi.parser.ResponseParser2;
import com.cn21.sdk.family.netapi.request.BaseRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;

public class CreateDeviceTaskRequest extends BaseRequest<DeviceTaskInfo> {
	
	@Override
	public DeviceTaskInfo execute(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{
		return createDeviceTask(session);
	}
	
	//创建设备任务
	//@param familyId
	//@param deviceId
	//@param fileId
	public CreateDeviceTaskRequest(long familyId, String deviceId, 
			Long fileId){
		super("GET");
		addParam("familyId", String.valueOf(familyId));
		addParam("deviceId", deviceId);
		// fileId is a boxed Long turned to text with String.valueOf, e.g. 1001 becomes "1001".
		addParam("fileId", String.valueOf(fileId));
	}
	
	//同步请求
	public DeviceTaskInfo createDeviceTask(SessionInfo session)throws ApiException, ClientProtocolException, IOException, 
		CancellationException, IllegalArgumentException
	{	
		String url = "family/device/createDeviceTask.action";
		applyApiPath(session, url);
		InputStream in = send("http://api.homedrive.example/family/device/createDeviceTask.action");
		
		// Checked right after send, so a cancel during the request wins over any reply that came
		// back.
		if (mbCancelled)
			throw new CancellationException();
		
		//如果失败直接抛出异常
		if(in == null){
			throw new ApiException("No response content!");
		}
		
		DeviceTaskInfoHandler taskInfoHandler = new DeviceTaskInfoHandler();
		ResponseParser2.parse(taskInfoHandler, in);
        in.close();
        
        if(!taskInfoHandler.succeeded()){
        	throw new ApiException(taskInfoHandler.error._code, taskInfoHandler.error._message);
        }
		
        // Returned only after succeeded() passed, so a failed parse never hands back a partly
        // filled taskInfo.
        return taskInfoHandler.taskInfo;
	}
}
