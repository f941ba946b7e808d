/*
 * Downloads all or part of a URL's body with HTTP GET into a caller's OutputStream for the current
 * session. The public download method delegates to fetchRange, which adds the common headers and
 * an optional signed Date header, sets a Range header, logs or reports the request, and runs it on
 * the inherited httpClient. The response handler vets the status, then the body is copied in 1 KB
 * chunks while throttled progress goes to the listener. The session is shared state, and the
 * inherited aborted flag stops the copy loop and turns the result into a CancellationException.
 */
package com.cn21.sdk.family.netapi.calls;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CancellationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

import com.cn21.sdk.family.listener.EventListener;
import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.request.ClientConfig;
import com.cn21.sdk.family.netapi.request.ProgressListener;
import com.cn21.sdk.family.netapi.request.ResponseHandler;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;
import com.cn21.sdk.family.netapi.attribute.ServiceConfig;
import com.cn21.sdk.family.netapi.service.DownloadService;
import com.cn21.sdk.family.netapi.g.HttpHelper;
import com.cn21.sdk.log.Logger2;

public class RangeDownloader extends BaseApiService<IntAttributes> implements DownloadService {

	private SessionInfo session;
	
	/**
	 * Taken from ClientConfig when the object is built; if it is null, fetchRange skips the status
	 * check and reads any body.
	 */
	private ResponseHandler responseHandler = ClientConfig.getResponseHandler();
    private ProgressListener progressListener = null;
	
	///////////////////////////////////////////////////////////////////////////
    //
    //      Service configuration
    //
    ///////////////////////////////////////////////////////////////////////////

    private static final int PRIORITY_LEVEL = ApiConfig.connectTimeout;

    /**
     * The three values come from ApiConfig's connectTimeout, readTimeout and longTimeout fields
     * and are stored as the service parameter's first, second and third values.
     */
    private static final int CACHE_MODE = ApiConfig.readTimeout;

    private static final int RETRY_LIMIT = ApiConfig.longTimeout;
    
    /**
     * 构造函数.
     * 
     * @param session
     */
    public RangeDownloader(SessionInfo session) {
    	this.session = session;
        serviceParam = new IntAttributes();
        serviceParam.setFirst(PRIORITY_LEVEL);
        serviceParam.setSecond(CACHE_MODE);
        serviceParam.setThird(RETRY_LIMIT);
        setServiceParam(serviceParam);
    }
    
    public void setSession (SessionInfo session) {
    	
    	//reset current
    	reset();
    	
    	// reset() runs before the swap, so it acts while the old session is still in place.
    	this.session = session;
    }
    
    /**
     * Writes the request line, then every header, then every parameter to both the debug log and
     * the file log, each tagged ">>".
     */
    protected final void logRequest (HttpRequestBase req, ArrayList<NameValuePair> params) {
		Logger2.debug(">>", req.getRequestLine().toString());
		Logger2.fileLog(">>", req.getRequestLine().toString());
		Header[] headers = req.getAllHeaders();
		if (headers != null) {
			for (Header hdr : headers) {
				Logger2.debug(">>", hdr.toString());
				Logger2.fileLog(">>", hdr.toString());
			}
		}
		if (params != null) {
			for (NameValuePair pair : params) {
				Logger2.debug(">>", pair.toString());
				Logger2.fileLog(">>", pair.toString());
			}
		}
		
	}
    
    private long fetchRange(long fileId, String date,
    		String url, long start, long length,
    		OutputStream out,
    		DownloadListener2 listener) throws ApiException, IOException, CancellationException {
    	
    	// Each call builds a fresh request; the finally block at the end aborts it whether the
    	// call returns or throws.
    	HttpGet req = new HttpGet(ApiConfig.resolveUrl(url));
    	
    	HttpHelper.setCommonHeaders(req, session, url);
    	
        //need to set signature
        if (!TextUtils.isEmpty(date)) {
            req.setHeader("Date", date);
            req.setHeader("Signature",
                    HttpHelper.calcSignature(url, session.getSessionKey(), session.getSessionSecret(), req.getMethod(), date));
        }
        
		ServiceConfig curConfig = getServiceParam();
		if (curConfig != null) {
			curConfig.setUrl(url);
		}
		
		// For start=100 and length=50 this gives "bytes=100-149"; for start=100 and length=0 it
		// gives the open-ended "bytes=100-"; when both are 0 no Range header is sent and the whole
		// body is asked for.
		if (start > 0 || length > 0) {
			StringBuilder range = new StringBuilder();
			range.append("bytes=").append(start).append("-").append(length > 0 ? start + length - 1 : "");
			req.setHeader("Range", range.toString());
		}
    	
    	InputStream in = null;
		if (ApiConfig.DEBUG) {
			logRequest(req, null);
		}

		EventListener eventListener = getEventListener();

		if (eventListener != null) {
			reportRequest(req, null);
		}

    	try {
    		HttpResponse resp = httpClient.execute(req);

    		int statusCode = resp.getStatusLine().getStatusCode();

    		if (ApiConfig.DEBUG) {
    			String info = resp.getStatusLine() + " with " + req.getRequestLine();
    			Logger2.debug("<<", info);
    			Logger2.fileLog("<<", info);
    		}
    		
    		if (eventListener != null) {
    			eventListener.onEvent("<<", "status line = " + resp.getStatusLine());
    		}
    		
    		HttpEntity entity = resp.getEntity();
    		if (entity != null) {
    			in = entity.getContent();
    		}

    		try {
    			if (this.responseHandler != null ) {
    				// The handler may throw ApiException for a bad status; that case sends code 1
    				// and a map of url, fileId, status and error code to ApiConfig.callback before
    				// it is rethrown.
    				this.responseHandler.handleResponse(statusCode, in, false);
    			}
    		} catch (ApiException e) {
    			//report fail
    			if (ApiConfig.callback != null) {
    				HashMap<String, Object> info = new HashMap<String, Object>();
    				info.put("url", url);
    				info.put("fileId", fileId);
    				info.put("statusCode", e.getStatusCode());
    				info.put("errorCode", e.getReason());

    				ApiConfig.callback.onResponse(1, info);
    			}
    			throw e;
    		}
    		
    		if (listener != null) {
    			// This fires once the handler accepts the response and before any body bytes are
    			// read.
    			listener.onDownloadFinished(this);
    		}
    		
    		if (null == in) {
    			// With no entity the result is 0, not start.
    			return 0;
    		}
    		
    		// Counting starts at start, so results and progress are absolute offsets: with
    		// start=100 and 50 bytes read, 150 is returned.
    		long downloaded = start;
    		// Because prevReport starts at 0, a start of 16384 or more makes the first chunk
    		// trigger a report at once.
    		long prevReport = 0;

    		try {
    			final int BUFSIZE = 1024;
    			
    			byte[] buf = new byte[BUFSIZE];

    			long currentReport = System.currentTimeMillis();

    			// aborted is checked before each read, so a cancel takes effect within one 1 KB
    			// chunk.
    			while (!aborted) {
    				int r = in.read(buf);
    				if (r <= 0) {
    					// A final report is sent at end of stream unless the last throttled report
    					// already covered this offset.
    					if (listener != null && downloaded != prevReport) {
    						listener.onDownloadProgress(this, downloaded, 0);
    					}
    					break;
    				}
    				out.write(buf, 0, r);
    				
    				downloaded += r;

    				if (progressListener != null) {
    					progressListener.onProgress(r);
    				}

    				if (listener != null) {
    					long newReport = System.currentTimeMillis();
    					//throttle progress reports
    					if (((downloaded - prevReport) >= 1024 * 16)
    							|| ((newReport - currentReport) >= 1500)) {
    						listener.onDownloadProgress(this, downloaded, 0);
    						prevReport = downloaded;
    						currentReport = newReport;
    					}
    				}
    			}
    		} finally {
    			in.close();
    		}

    		if (aborted) {
    			throw new CancellationException();
    		}
    		
    		return downloaded;
    	} finally {
    		req.abort();
    	}
    	
    }

	@Override
	public long download(String url, long start, long length, OutputStream out,
			DownloadListener2 listener) throws ApiException, IOException,
			CancellationException {
				
		return fetchRange(-1, null, url, start, length, out, listener);
    }
	
	private void reportRequest (HttpRequestBase req, ArrayList<NameValuePair> nvps) {
		EventListener sessionInfo = getEventListener();
		
		if (sessionInfo == null) {
			return;
		}
		
		// Lines are joined with "\n\r", and the event is only sent if something was written.
		StringBuffer buff = new StringBuffer();

		if (req != null) {
			buff.append("request line " + req.getRequestLine().toString());
			buff.append("\n\r");
			Header headers[] = req.getAllHeaders();
			for (Header header : headers) {
				if (header != null) {
					buff.append(header.toString());
					buff.append("\n\r");
				}
			}
		}
		
		if (nvps != null) {
			for (NameValuePair nvp : nvps) {
				if (nvp == null) {
					continue;
				}
				buff.append(nvp.toString());
				buff.append("\n\r");
			}
		}

		if (buff.length() > 0) {
			sessionInfo.onEvent(">>", buff.toString());
		}
	}
	
}
