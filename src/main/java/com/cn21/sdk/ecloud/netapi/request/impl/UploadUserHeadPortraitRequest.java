/*
 * Uploads a Bitmap as the user's head portrait and returns the UserInfoExt parsed from the reply.
 * The constructor only keeps the bitmap. send compresses it to JPEG bytes, wraps them in a
 * multipart entity and attaches that entity to the POST before sending. The reply then goes
 * through the same path as the other requests: cancel check, null check, UserInfoExtAnalysis
 * parse, close, and ECloudResponseException on failure.
 */
package com.cn21.sdk.ecloud.netapi.request.impl;

import android.graphics.Bitmap;

import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.analysis.Analysis;
import com.cn21.sdk.ecloud.netapi.analysis.UserInfoExtAnalysis;
import com.cn21.sdk.ecloud.netapi.bean.UserInfoExt;
import com.cn21.sdk.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.sdk.ecloud.netapi.request.RestfulRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import lombok.SneakyThrows;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * 上传用户头像并返回用户信息扩展对象 
 */
public class UploadUserHeadPortraitRequest extends RestfulRequest<UserInfoExt> {
	private static final String REQUEST_URI = "http://api.cloud.189.cn/uploadUserHeadPortrait.action";
	private static final String ACTION_NAME = "uploadUserHeadPortrait.action";
	
    /**
     * The image is held until send runs and is compressed only then. It must be non-null, because
     * send calls compress on it.
     */
    private Bitmap mBitmap = null; 
    
    /**
     * @param bitmap 要上传的头像图片
     */
	public UploadUserHeadPortraitRequest(Bitmap bitmap) {
		super("POST");
		mBitmap = bitmap;
	}

	// 由multipart实体自行设置Content-Type
	@Override
	protected void setContentType() {
    }
	
	@Override
	@SneakyThrows
	public UserInfoExt send(Session session) {
		addSessionHeaders(session, ACTION_NAME);
		
		// BROWSER_COMPATIBLE mode is used for the multipart body. The entity supplies its own
		// Content-Type, which is why setContentType is overridden empty.
		MultipartEntity multiPartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // 将 bitmap 转换成 ByteArray,
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 80 is on Android's 0–100 JPEG scale. The whole image is compressed into memory
        // before upload.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        byte[] data = bos.toByteArray(); 

        // The bytes go in a form part named portrait, with the file name portrait.jpg.
        multiPartEntity.addPart("portrait", new ByteArrayBody(data, "portrait.jpg"));
        ((HttpPost)mHttpRequest).setEntity(multiPartEntity);
    	
    	// The entity must already be attached to mHttpRequest at this point, or the upload would
    	// go out without the image.
    	InputStream response = send(REQUEST_URI);    	
        if (mbCancelled) throw new CancellationException();
        if (response == null) throw new ECloudResponseException("No response content!");
        
        UserInfoExtAnalysis analysis = new UserInfoExtAnalysis();
        Analysis.parser(analysis, response);        
        response.close();
        if (!analysis.succeeded()) {
        	throw new ECloudResponseException(analysis._error._code, analysis._error._message);
    	}
        return analysis._userinfoext; 
	}

}
