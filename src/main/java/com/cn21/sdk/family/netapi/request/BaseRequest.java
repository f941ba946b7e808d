/*
 * Builds and sends one Apache HttpClient GET or POST for a concrete request subclass. The subclass
 * adds query parameters and headers, calls send with a URL, and then parses the returned stream in
 * execute. send builds the query string, resolves the URL, creates a client if none was given,
 * logs, and executes the request. It then records the server Date header and runs the
 * ResponseHandler on the effective status code before returning the body. cancel may run from
 * another thread: it sets mbCancelled and shuts down the client's connection manager, and send
 * turns the resulting failures into CancellationException. The caller owns the returned stream and
 * must close it.
 */
package com.cn21.sdk.family.netapi.request;

import android.net.Uri;
import android.os.SystemClock;

import com.cn21.sdk.family.listener.EventListener;
import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.attribute.ServiceConfig;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.g.HttpHelper;
import com.cn21.sdk.family.netapi.g.LoggingInputStream;
import com.cn21.sdk.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public abstract class BaseRequest<R> {
	protected HttpRequestBase request;

	protected HttpClient httpClient;
	private ServiceConfig urlListener;
	private EventListener logger;

	/**
	 * Set by cancel and read by send and by subclasses without locking. Nothing in this class
	 * resets it, so once an instance is cancelled every later send fails.
	 */
	protected boolean mbCancelled;
	
	/**
	 * The default handler throws ApiException for any status outside 2xx. setResponseHandler can
	 * replace it, and setting it to null makes send skip status checks entirely.
	 */
	private ResponseHandler responseHandler = new ErrorResponseHandler();

	protected ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);

	/**
	 * Any method string other than GET, in any letter case, yields a POST, so "PUT" becomes a
	 * POST. A null method throws NullPointerException.
	 */
	public BaseRequest(String method) {
		if (method.equalsIgnoreCase("GET")) {
			request = new HttpGet();
		} else {
			request = new HttpPost();
		}
	}

	public synchronized BaseRequest<R> setHttpClient(HttpClient client) {
		httpClient = client;
		return this;
	}

	/**
	 * Locks the same monitor as setHttpClient and as client creation in send. A cancel that comes
	 * before the client exists only sets the flag, and send then throws at its own check. A later
	 * cancel shuts down the connection manager and breaks an execute that is already running.
	 */
	public void cancel() {
		synchronized (this) {
			mbCancelled = true;
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/** 返回头信息 */
	private Header[] responseHeaders;

	public Header[] getResponseHeaders() {
		return responseHeaders;
	}

	protected final void setHeader(String name, String value) {
		request.setHeader(name, value);
	}

	/**
	 * Only the value is encoded with Uri.encode, and the name goes into the query unchanged, so
	 * ("q", "a b") is sent as q=a%20b.
	 */
	protected final void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, Uri.encode(value)));
	}
	
	public void setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	public abstract R execute(SessionInfo session) throws ApiException,
			ClientProtocolException, IOException, CancellationException, IllegalArgumentException;

	/**
	 * Has no effect on a GET request, so a body given to a GET is silently dropped.
	 */
	protected final void setEntity2(HttpEntity httpEntity) {
		if (request.getMethod().equals("POST")) {
			((HttpPost)request).setEntity(httpEntity);
		}
	}

	protected final void applyApiPath(SessionInfo session, String call) {
		HttpHelper.applySessionHeaders(request, session, call);
	}
	
	protected final void applyOption(int options) {
		HttpHelper.applyOption(request, options);
	}
	
	protected final void applyHeaderValues(String appSignatrue, String appKey, String token) {
		HttpHelper.applyHeaderValues(request, appSignatrue, appKey, token);
	}

	protected final void logRequest(HttpRequestBase request, ArrayList<NameValuePair> reqParams) {
		if (request == null){
			return ;
		}
		String path = request.getURI().getPath();
		if(path != null){
			// These two paths are left out of the debug log only; logRequestToLogger still reports
			// them to an attached EventListener.
			if(path.contains("authorize.action") || path.contains("accessToken.action")){
				return ;
			}
		}
		Logger2.debug(">>", request.getRequestLine().toString());
		Logger2.fileLog(">>", request.getRequestLine().toString());
		for (Header header : request.getAllHeaders()) {
			Logger2.debug(">>", header.toString());
			Logger2.fileLog("request header", header.toString());
		}
		for (NameValuePair par : reqParams) {
			Logger2.debug(">>", par.toString());
			Logger2.fileLog(">>", par.toString());
		}
	}

	private void logResponse(HttpResponse resp) {
		if (resp == null){
			return ;
		}
		Logger2.debug("<<", "status line is " + resp.getStatusLine());
		Logger2.fileLog("http status line", resp.getStatusLine().toString() + "   with " + this.request.getRequestLine().toString());
		for (Header header : resp.getAllHeaders()) {
			Logger2.debug("<<", header.toString());
			Logger2.fileLog("response header", header.toString());
		}
	}

	private void logError(Exception e){
		Logger2.fileLog("error", e.getMessage() + "    with " + this.request.getRequestLine().toString());
	}

	// request and response are XML
	protected void setXmlContentType() {
		request.setHeader("Content-Type", "text/xml; charset=utf-8");
	}

	/**
	 * Returns the body wrapped in LoggingInputStream, or null when there is no status line, no
	 * entity or no content. A non-2xx outcome normally surfaces as an exception from the response
	 * handler before any stream is returned.
	 */
	protected InputStream send(String url) throws ClientProtocolException, IOException, ApiException {
		setXmlContentType();
		// Parameters are joined as name=value with '&' and then passed to
		// HttpHelper.appendCommonParams, but only when at least one was added. The query is
		// attached with '&' if the URL already holds '?', otherwise with '?'. For example, a URL
		// ending in x.action with params a=1 and b=2 gives x.action?a=1&b=2, plus whatever the
		// common params add.
		if (!this.params.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			boolean bFirst = true;
			for (NameValuePair par : this.params) {
				if (!bFirst) {
					sb.append('&');
				} else {
					bFirst = false;
				}
				sb.append(par.getName() + "=");
				sb.append(par.getValue());
			}
			HttpHelper.appendCommonParams(sb);
			if (url.contains("?")){
				url = url + "&" + sb;
			} else {
				url = url + "?" + sb;
			}
		}
		url = ApiConfig.resolveUrl(url);
		if (urlListener != null){
			urlListener.setUrl(url);
		}
		this.request.setURI(URI.create(url));
		synchronized (this) {
			if (httpClient == null) {
				httpClient = new DefaultHttpClient();
			}
		}
		// Checked after the client exists and before execute, so a cancel that arrived earlier
		// never opens a connection.
		if (mbCancelled) {
			throw new CancellationException();
		}
		if (ApiConfig.DEBUG) {
			logRequest(request, params);
		}
		logRequestToLogger(request, params);
		HttpResponse httpResp = null;
		try {
			httpResp = httpClient.execute(request);
		} catch (IOException e) {
			e.printStackTrace();
			if (ApiConfig.DEBUG) {
				logError(e);
			}
			// After cancel shuts down the connection manager, execute fails with IOException or
			// IllegalStateException. The flag separates that case from a real network failure,
			// which is rethrown unchanged.
			if (this.mbCancelled) {
				throw new CancellationException();
			}
			throw e;
		} catch (IllegalStateException e) { // httpClient is shutdown with quit
			e.printStackTrace();
			if (this.mbCancelled) {
				throw new CancellationException();
			}
			throw e;
		}
		if (ApiConfig.DEBUG) {
			logResponse(httpResp);
		}
		logResponseToLogger(httpResp);
		
		// Headers are stored before the status check, so getResponseHeaders works even when the
		// handler throws.
		responseHeaders = httpResp.getAllHeaders();
		recordServerDate(responseHeaders);
		
		StatusLine status = httpResp.getStatusLine();
		LoggingInputStream is = null;
		if (status != null) {
			int statusCode = status.getStatusCode();
			// A numeric Status-Code header overrides the HTTP status, so HTTP 200 with
			// Status-Code: 601 is handled as 601. A non-numeric value is printed and the HTTP
			// status is kept.
			Header header = httpResp.getFirstHeader("Status-Code");
			if (header != null) {
				try {
					statusCode = Integer.parseInt(header.getValue());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			HttpEntity httpEntity = httpResp.getEntity();
			if (httpEntity != null) {
				InputStream content = httpEntity.getContent();
				if (content != null) {
					is = new LoggingInputStream(content);
				}
			}
			
			try {
				if (responseHandler != null) {
					responseHandler.handleResponse(statusCode, is, false);
				}
			} catch (Exception e) {
				// When the handler fails, the remaining entity is consumed and the request
				// aborted, so the connection is released before the exception propagates.
				if (httpEntity != null) {
					httpEntity.consumeContent();
				}
				request.abort();
				
				throw e;
			}
		}
		
		return is;
	}
	
	/**
	 * Stores the value of the first Date header in ApiConfig.userAgent and the current
	 * SystemClock.elapsedRealtime in ApiConfig.lastUpdateTime, then stops. The name match is
	 * case-sensitive, and any exception is printed rather than thrown.
	 */
	protected static void recordServerDate(Header[] responseHeaders) {
		try {
			if (responseHeaders != null && responseHeaders.length > 0) {
				for (Header header : responseHeaders) {
					if (HTTP.DATE_HEADER.equals(header.getName())) {
						ApiConfig.userAgent = header.getValue();
						ApiConfig.lastUpdateTime = SystemClock.elapsedRealtime();
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole stream into memory, turns the bytes into text with the platform default
	 * charset, and then URL-decodes it as UTF-8. As a result, '+' in the body becomes a space and
	 * a malformed % sequence throws IllegalArgumentException. Both streams are closed even on
	 * failure.
	 */
	protected String readStream(InputStream inputStream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] bytes = new byte[4096];
			int bytesRead;
			while ((bytesRead = inputStream.read(bytes)) != -1) {
				out.write(bytes, 0, bytesRead);
			}
			return URLDecoder.decode(out.toString(),"utf-8");
		} finally {
			out.close();
			inputStream.close();
		}
	}

	/**
	 * 记录网络请求日志
	 * @param request 请求头
	 * @param reqParams 请求参数
	 */
	private void logRequestToLogger(HttpRequestBase request,
			ArrayList<NameValuePair> reqParams) {
		// Builds one message from the request line, the non-null headers and the parameters, each
		// followed by "\n\r", and sends it as a single event tagged ">>".
		if(logger == null){
			return ;
		}
		StringBuffer logString = new StringBuffer();
		if(request != null){
			logString.append("request line " + request.getRequestLine().toString());
			logString.append("\n\r");
			for (Header header : request.getAllHeaders()) {
				if(header == null){
					continue;
				}
				logString.append(header.toString());
				logString.append("\n\r");
			}
		}
		if(reqParams != null){
			for (NameValuePair par : reqParams) {
				if(par == null){
					continue;
				}
				logString.append(par.toString());
				logString.append("\n\r");
			}
		}
		if(logString != null && logString.length() > 0 && logger != null){
			logger.onEvent(">>", logString.toString());
		}
	}

	/**
	 * 记录网络响应
	 */
	private void logResponseToLogger(HttpResponse resp) {
		// Reports only the status line and headers under the tag "<<"; the body is not included
		// because it has not been read yet.
		if(resp == null || logger == null){
			return ;
		}
		StringBuffer logString = new StringBuffer();
		logString.append(resp.getStatusLine() == null ? "" : resp.getStatusLine().toString());
		logString.append("\n\r");
		
		Header[] headers = resp.getAllHeaders();
		if(headers != null){
			for (Header header : headers) {
				if(header == null){
					continue;
				}
				logString.append(header.toString());
				logString.append("\n\r");
			}
		}
		if(logString != null && logString.length() > 0 && logger != null){
			logger.onEvent("<<", logString.toString());
		}
		
	}
	
	public BaseRequest<R> setUrlListener(ServiceConfig urlListener) {
		this.urlListener = urlListener;
		return this;
	}
	
	public BaseRequest<R> setLogger(EventListener logger) {
		this.logger = logger;
		return this;
	}
}
