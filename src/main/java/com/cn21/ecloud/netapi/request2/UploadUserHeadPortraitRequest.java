/*
 * Uploads a new profile picture and returns the UserInfoExt parsed from the reply. The constructor
 * only stores the bitmap and the fixed clientType. All encoding happens in uploadUserHeadPortrait,
 * after applyHeaderArg and before openResponseStream: the bitmap is encoded to JPEG and attached
 * as a multipart body. The empty setXmlContentType override goes with that multipart body, and the
 * reply is then checked and parsed like the other UserInfoExt requests.
 */
package com.cn21.ecloud.netapi.request2;

import android.graphics.Bitmap;

import com.cn21.ecloud.analysis.UserInfoExtHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

public class UploadUserHeadPortraitRequest extends ApiRequest<UserInfoExt> {
	
	/**
	 * This must be non-null by the time uploadUserHeadPortrait runs, since compress is called on
	 * it directly.
	 */
	private Bitmap mBitmap = null;
	
	@Override
	public UserInfoExt executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		return uploadUserHeadPortrait(session);
	}
	
	/**
	 * @param bitmap 头像图片
	 */
	public UploadUserHeadPortraitRequest(Bitmap bitmap) {
		super("POST");
		mBitmap = bitmap;
		addParam("clientType", "TELEANDROID");
	}
	
	public UserInfoExt uploadUserHeadPortrait(Session session)
			throws ECloudResponseException, ClientProtocolException, IOException,
			CancellationException, IllegalArgumentException {
		applyHeaderArg(session, "uploadUserHeadPortrait.action");
		
		// The multipart body uses BROWSER_COMPATIBLE mode. The image goes in a part named portrait
		// with the file name portrait.jpg.
		MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The image is encoded as JPEG at quality 80 out of 100, and the whole encoded image is
		// buffered in memory before it is attached.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		byte[] mImageByte = bos.toByteArray();
		multipartEntity.addPart("portrait", new ByteArrayBody(mImageByte, "portrait.jpg"));
		((HttpPost)request).setEntity(multipartEntity);
		
		InputStream in = openResponseStream("http://gateway.example/uploadUserHeadPortrait.action");
		if (mbCancelled)
			throw new CancellationException();
		if (in == null) {
			throw new ECloudResponseException("No response content!");
		}
		UserInfoExtHandler xmlHander = new UserInfoExtHandler();
		ResponseParser2.parseXml(xmlHander, in);
		in.close();
		if (!xmlHander.succeeded()) {
			throw new ECloudResponseException(xmlHander.result.code, xmlHander.result.message);
		}
		return xmlHander.userInfoExt;
	}

	@Override
	protected void setXmlContentType() {
		// 请求体为 multipart 实体，不设置 XML 内容类型
	}
}
