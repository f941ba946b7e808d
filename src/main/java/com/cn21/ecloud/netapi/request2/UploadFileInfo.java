/*
 * Posts to a caller-supplied full URL to fetch information about an upload by its id, and returns
 * the File parsed from the reply. Each of the three constructors builds a different parameter set
 * and ends by calling init, which installs the upload response configuration. fetch parses the
 * stored URL and passes its path to both the header and body argument helpers. It then opens the
 * response and parses the XML with FileInfoHandler, failing on cancellation, on an empty body or
 * on a failed status.
 */
package com.cn21.ecloud.netapi.request2;

import android.net.Uri;

import com.cn21.ecloud.analysis.FileInfoHandler;
import com.cn21.ecloud.analysis.ResponseParser2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.request.ApiRequest;
import com.cn21.ecloud.netapi.request.RequestConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CancellationException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

public final class UploadFileInfo extends ApiRequest<File> {
	/**
	 * This is the full URL given at construction. fetch both sends the request to it and takes the
	 * path used for the header and body arguments from it.
	 */
	private String url;
	
	@Override
	public File executeRequest(Session session)
			throws ECloudResponseException, ClientProtocolException,
			IOException, CancellationException, IllegalArgumentException {
		return fetch(session);
	}
	
	/**
	 * An opertype of -1 leaves that parameter out. opertype must not be null, since the comparison
	 * unboxes it. resumePolicy is omitted when null.
	 */
	public UploadFileInfo(long uploadFileId, String fullPathUrl,Integer opertype,Long resumePolicy) {
		super(HttpPost.METHOD_NAME);
		this.url = fullPathUrl;
		super.addParam("uploadFileId", String.valueOf(uploadFileId));
		if (resumePolicy != null) {
			super.addParam("resumePolicy", String.valueOf(resumePolicy));
		}
		if(opertype != -1){
			super.addParam("opertype",String.valueOf(opertype));
		}
		init();
	}
	
	/**
	 * In this form opertype and isLog are primitives and are always sent. Only resumePolicy is
	 * optional.
	 */
	public UploadFileInfo(long uploadFileId,long opertype,String fullPathUrl,long isLog,Long resumePolicy) {
		super(HttpPost.METHOD_NAME);
		this.url = fullPathUrl;
		super.addParam("uploadFileId", String.valueOf(uploadFileId));
		super.addParam("opertype", String.valueOf(opertype));
		super.addParam("isLog", String.valueOf(isLog));
		if (resumePolicy != null) {
			super.addParam("resumePolicy", String.valueOf(resumePolicy));
		}
		init();
	}
	
	/**
	 * albumId is always sent. opertype and resumePolicy follow the same rules as the first
	 * constructor, with -1 or null meaning the parameter is left out.
	 */
	public UploadFileInfo(long uploadFileId, String fullPathUrl,
			long albumId,Integer opertype,Long resumePolicy) {
		super(HttpPost.METHOD_NAME);
		this.url = fullPathUrl;
		super.addParam("uploadFileId", String.valueOf(uploadFileId));
		super.addParam("albumId", String.valueOf(albumId));
		if(opertype != -1){
			super.addParam("opertype",String.valueOf(opertype));
		}
		if (resumePolicy != null) {
			super.addParam("resumePolicy", String.valueOf(resumePolicy));
		}
		init(); 
	}
	
	/**
	 * init runs last in every constructor, so each instance reads its responses with
	 * RequestConfig.getUploadConfig().
	 */
	private void init() {
		setResponseHandler(RequestConfig.getUploadConfig());
	}
	public File fetch(Session session) throws ECloudResponseException, ClientProtocolException, IOException, CancellationException,
	IllegalArgumentException {
Uri uri = Uri.parse(url);
if(null == uri)
	throw new IllegalArgumentException("url format error!");

// Only the path of the URL is handed to both helpers, header first and then body, so the host and
// query take no part in those arguments.
applyHeaderArg(session, uri.getPath());
applyBodyArg(session, uri.getPath());

InputStream is = openResponseStream(url);
if(mbCancelled) {
	throw new CancellationException();
}
if(null == is) {
	throw new ECloudResponseException("No response content!");
}

FileInfoHandler fh = new FileInfoHandler();
ResponseParser2.parseXml(fh, is);
is.close();

if (!fh.succeeded()) {
	throw new ECloudResponseException(fh.status.code, fh.status.message);
}
return fh.file;
}
}
