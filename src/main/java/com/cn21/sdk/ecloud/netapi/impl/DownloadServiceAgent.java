/*
 * Streams a cloud file over HTTP GET into a caller's OutputStream, optionally limited to a byte
 * range, and reports connection and throttled progress to an observer. The fileId entry asks a
 * PlatformService for the download URL and reuses that response's Date header to sign the request
 * with the session key and secret. The deprecated URL entry sends the request unsigned. Both
 * entries funnel into one private download that builds headers, copies the body in 1 KB reads
 * until end of stream or the inherited abort flag, and aborts the request afterwards.
 */
package com.cn21.sdk.ecloud.netapi.impl;

import android.text.TextUtils;

import com.cloudapm.agent.android.instrumentation.HttpInstrumentation;
import com.cn21.sdk.android.util.DLog;
import com.cn21.sdk.ecloud.netapi.DownloadService;
import com.cn21.sdk.ecloud.netapi.DownloadService.DownloadObserver;
import com.cn21.sdk.ecloud.netapi.ECloudConfig;
import com.cn21.sdk.ecloud.netapi.ECloudServiceFactory;
import com.cn21.sdk.ecloud.netapi.PlatformService;
import com.cn21.sdk.ecloud.netapi.Session;
import com.cn21.sdk.ecloud.netapi.param.BasicServiceParams;
import com.cn21.sdk.ecloud.netapi.util.HelperUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public final class DownloadServiceAgent extends AbstractECloudService <BasicServiceParams> implements DownloadService{
	
	private static final int DEFAULT_CONN_TIME_OUT = ECloudConfig.DEFAULT_CONNECTION_TIMEOUT;
	private static final int DEFAULT_SEND_TIME_OUT = ECloudConfig.DEFAULT_SEND_TIMEOUT;
	private static final int DEFAULT_RECV_TIME_OUT = ECloudConfig.DEFAULT_RECEIVE_TIMEOUT;
	
	/**
	 * Progress is published once this many bytes have arrived since the last report, or once
	 * DOWNLOAD_PUBLISH_INTERVAL milliseconds have passed, whichever comes first.
	 */
	private static final long		DOWNLOAD_BYTES_TO_PUBLISH = 16384;
	private static final long		DOWNLOAD_PUBLISH_INTERVAL = 1500;
	
	private Session  mSession;
	
	public DownloadServiceAgent(Session session){
		this.mSession = session;
		
		mParams = new BasicServiceParams();
		mParams.setDefaultConnTimeout(DEFAULT_CONN_TIME_OUT);
		mParams.setDefaultSendTimeout(DEFAULT_SEND_TIME_OUT);
		mParams.setDefaultRecvTimeout(DEFAULT_RECV_TIME_OUT);
		applyServiceParams(mParams);
	}
	
	public void resetSession(Session session) {
	    reset();
	    mSession = session;
	}
	
	private final static String REQUEST_SEND_TAG = "http-request-sdk";
	protected final void dumpRequest(HttpRequestBase request, ArrayList<NameValuePair> params)
    {
        DLog.d(REQUEST_SEND_TAG, request.getRequestLine().toString());
        Header[] headers = request.getAllHeaders();
        if (headers != null){
        	for (Header header : headers){
        		DLog.d(REQUEST_SEND_TAG, header.toString());
        	}
        }
        if (params != null){
        	for (NameValuePair pair : params){
        		DLog.d(REQUEST_SEND_TAG, pair.toString());
        	}
        }
    }
    
    private final static String REQUEST_RECEIVE_TAG = "http-response-sdk";
    
	/**
	 * Returns the absolute end position rather than the count read: offset 1000 plus 500 received
	 * bytes returns 1500.
	 */
	private long download(String date, String url, long offset, long size, OutputStream dest, DownloadObserver observer) throws IOException
	{
		long nRetval = 0;
		HttpGet httpGet = new HttpGet(url);
		HelperUtil.addSessionHeader(httpGet, mSession, url);
		//session的加密 头
		if(!TextUtils.isEmpty(date)) {
			httpGet.setHeader("Date", date);
			httpGet.setHeader("Signature", HelperUtil.getSignatrue(url, mSession.getSessionKey(),
					mSession.getSessionSecret(), httpGet.getMethod(), date));
		}
		// Offset 100 and size 50 give bytes=100-149; offset 100 and size 0 give the open-ended
		// bytes=100-; both zero send no Range and fetch the whole file.
		if (offset > 0 || size > 0) {
		    StringBuilder sb = new StringBuilder("bytes=").append(offset).append("-").append(size > 0 ? (offset + size - 1) : "");
		    httpGet.setHeader("Range", sb.toString());
		}
		
		if (ECloudConfig.DEBUG){
			dumpRequest(httpGet, null);
		}

		try{
		    HttpResponse httpResponse;
		    // An HttpClient is routed through the APM instrumentation wrapper; any other client
		    // type is executed directly.
		    if (!(mHttpClient instanceof HttpClient)) {
		        httpResponse = mHttpClient.execute(httpGet);
		    } else {
		        httpResponse = HttpInstrumentation.execute((HttpClient) mHttpClient, httpGet);
		    }
	        
		    int nStatus = httpResponse.getStatusLine().getStatusCode();
		    if (ECloudConfig.DEBUG) {
		        DLog.d(REQUEST_RECEIVE_TAG, "status line = " + httpResponse.getStatusLine());
		    }
            // Any non-2xx status throws HttpResponseException before onConnected fires; the outer
            // finally still aborts the request.
            if (nStatus >= 200 && nStatus < 300){
                if (observer != null) {
                    observer.onConnected(this);
                }
            }else{
                throw new HttpResponseException(nStatus,
                        httpResponse.getStatusLine().getReasonPhrase());
            }
            
            InputStream input = httpResponse.getEntity().getContent();
            if (input == null) {
                return 0;
            }
            
            try {
                // read response
                byte[] buf = new byte[1024];
                int recievied = 0;
                nRetval = offset;
                long lastWhen = System.currentTimeMillis();
                // Starts at 0 rather than offset, so with offset 20000 the first chunk already
                // clears the 16384-byte threshold and publishes at once.
                long lastRecievied = 0;
                while (!mbAborted) {
                    recievied = input.read(buf);
                    if (recievied <= 0) {
                        if (observer != null && lastRecievied != nRetval) {
                            observer.onProgress(this, nRetval, 0);
                        }
                        break;
                    }
                    dest.write(buf, 0, recievied);
                    nRetval += recievied;
                    if (observer != null) {
                        long now = System.currentTimeMillis();
                        if (nRetval - lastRecievied >= DOWNLOAD_BYTES_TO_PUBLISH ||
                                now - lastWhen >= DOWNLOAD_PUBLISH_INTERVAL) {
                            observer.onProgress(this, nRetval, 0);
                            lastWhen = now;
                            lastRecievied = nRetval;
                        }
                    }
                }
            } finally{
                input.close();
            }
		}finally{
			// Aborting in finally releases the connection on success, HTTP error and IOException
			// alike.
			httpGet.abort();
		}
		
		// An abort surfaces only after the stream is closed; bytes already written to dest remain
		// there.
		if(mbAborted){
			throw new CancellationException();
		}
		return nRetval;
	}

	@Override
	public long download(long fileId, long offset, long size, OutputStream dest,
			DownloadObserver Observer) throws IOException {
		PlatformService platformService = ECloudServiceFactory.get().createPlatformService(mSession);
		String url = platformService.getFileDownloadUrl(fileId);
		Header[] dateHeader = platformService.getLastResponseHeaders("Date");
		String date = null;
		// A missing Date header yields an empty string, which makes the private download skip
		// signing.
		if(dateHeader != null && dateHeader.length > 0) {
			date = dateHeader[0].getValue();
		}else {
			date = "";
		}
		return download(date, url, offset, size, dest, Observer);
	}

	@Override
	@Deprecated
	public long download(String url, long offset, long size, OutputStream dest,
			DownloadObserver Observer) throws IOException {
		return download(null, url, offset, size, dest, Observer);
	}

}
