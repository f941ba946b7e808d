/*
 * Wraps one Apache DefaultHttpClient for GET and POST calls and hands each response to a
 * ResponseParser. The constructor sets the system default proxy if one is reported, one-minute
 * connect and read timeouts, HTTP/1.1 and UTF-8. It then registers http on port 80 and https on
 * 443, with a TLS socket factory built on the platform's default trust. get and post both go
 * through execute, which rewrites the URI with ApiConfig.resolveUrl, builds the request, and
 * returns either the parser's result or the exception raised while sending. After parsing, the
 * response entity is consumed so the connection is released.
 */
package com.cn21.ecloud.cloudbackup.api.http;

import android.net.Proxy;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.cloudbackup.api.util.Assert;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.family.netapi.ApiConfig;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import me.allenz.androidapplog.Logger;
import me.allenz.androidapplog.LoggerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 简单的Http请求客户端
 */
public class SimpleHttpClient {

	/**
	 * 1 * 60 * 1000 = 60000 ms, used for both the connect timeout and the socket read timeout.
	 */
	private static final int DEFAULT_TIMEOUT_MILLIS = 1 * 60 * 1000;

	private static final Logger LOGGER = LoggerFactory.getLogger();

	private HttpClient httpClient;
	
	/**
	 * Created on the first singleInstance call; the constructor is public, so other independent
	 * instances can also exist.
	 */
	private static SimpleHttpClient simpleHttpClient;

	/**
	 * 这个方法仅仅方便调用,但不要在云备份对外的接口中使用
	 * @return 共享的SimpleHttpClient实例
	 */
	public static SimpleHttpClient singleInstance(){
		if(null == simpleHttpClient){
			simpleHttpClient = new SimpleHttpClient();
		}
		return simpleHttpClient;
	}
	
	
	public SimpleHttpClient() {
		HttpParams httpParams = new BasicHttpParams();

		// set proxy host
		String proxyHost = android.net.Proxy.getDefaultHost();
		int proxyPort = android.net.Proxy.getDefaultPort();
		// The proxy is applied only when both a host and a port other than -1 are reported.
		if (proxyHost != null && proxyPort != -1) {
			LOGGER.info("hybrid", "host: "+proxyHost +",port: "+proxyPort);
			httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost,proxyPort));
		}
				
		HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_TIMEOUT_MILLIS);
		HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_TIMEOUT_MILLIS);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
		httpClient = new DefaultHttpClient(httpParams);
	

		// If scheme registration fails, the error is logged and the client keeps its default
		// scheme registry.
		try {
			registerHttpClientScheme(httpClient);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	private void registerHttpClientScheme(HttpClient httpClient) throws KeyStoreException, KeyManagementException,
			UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException, IOException {
		if (httpClient == null) {
			return;
		}
		SchemeRegistry registry = httpClient.getConnectionManager().getSchemeRegistry();
		registry.register(new Scheme("http", new PlainSocketFactory(), 80));
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// load(null, null) yields an empty key store. It is only handed to the superclass
		// constructor, while the sockets come from MySSLSocketFactory's own sslContext.
		trustStore.load(null, null);

		SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
		// Host names are checked against the certificate with the browser-compatible rules that
		// createSocket applies.
		sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		registry.register(new Scheme("https", sf, 443));

	}

	/**
	 * Invoke a GET HTTP Request
	 * 
	 * @param uri
	 *            用于请求的URI
	 * @param headers
	 *            Http头
	 * @param params
	 *            Http QueryString参数，Key为queryName, Value为queryValue
	 * @param responseParser
	 *            用于解析响应报文，不能为null
	 * @return 返回响应值解析的结果
	 */
	public Object get(URI uri, Header[] headers, List<NameValuePair> params, ResponseParser responseParser) {
		return execute(true, uri, headers, params, null, responseParser);
	}

	/**
	 * Invoke a POST HTTP Request
	 * 
	 * @param uri
	 *            用于请求的URI
	 * @param headers
	 *            Http头
	 * @param params
	 *            Http参数，有请求实体时作为QueryString，否则作为表单实体
	 * @param requestEntity
	 *            请求实体，用于构造回发报文
	 * @param responseParser
	 *            用于解析响应报文，不能为null
	 * @return 返回响应值解析的结果
	 */
	public Object post(URI uri, Header[] headers, List<NameValuePair> params, String requestEntity,
			ResponseParser responseParser) {
		return execute(false, uri, headers, params, requestEntity, responseParser);
	}

	private Object execute(boolean isGet, URI uri, Header[] headers, List<NameValuePair> params, String requestEntity,
			ResponseParser responseParser) {
		Assert.notNull(uri, "URI不能为Null");
		Assert.notNull(responseParser, "响应解释器不能为Null");
		// Resolved before any query parameters are appended, so resolveUrl sees the URI as the
		// caller passed it.
		uri = URI.create(ApiConfig.resolveUrl(uri.toString()));

		HttpRequestBase httpRequest = isGet ? createGetRequest(uri, headers, params) : createPostRequest(uri, headers,
				params, requestEntity);

		HttpResponse response = null;
		try {
			// Send failures are returned as the result rather than thrown, matching
			// ResponseParser, so callers must check the returned type.
			response = httpClient.execute(httpRequest);
		} catch (Exception e) {
			Logger2.writeToFile(getClass().getName(), "Exception: " + e.getMessage(), Logger2.backupLogPath);
			CommonUtils.logException(e);
			return e;
		}

		// The finally block releases the connection even when handleResponse throws. response is
		// non-null here because the failure path above has already returned.
		try {
			return responseParser.handleResponse(response);
		} finally {
			releaseConnection(response);
		}
	}

	private void releaseConnection(HttpResponse response) {
		try {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				// Consuming the remaining content lets the connection manager reuse the
				// connection.
				entity.consumeContent();
			}
			LOGGER.debug("释放Http链接");
		} catch (IOException e) {
			LOGGER.debug("Http链接未能释放");
		}
	}

	private HttpGet createGetRequest(URI uri, Header[] headers, List<NameValuePair> params) {
		// update uri with query strings
		uri = updateURIWithParams(uri, params);

		HttpGet httpGet = new HttpGet(uri);
		if (headers != null) {
			httpGet.setHeaders(headers);
		}

		LOGGER.debug("GET >> " + uri.toString());
		return httpGet;
	}

	private HttpPost createPostRequest(URI uri, Header[] headers, List<NameValuePair> params, String entityContent) {
		HttpPost httpPost;

		// use a String entity
		if (entityContent != null) {
			uri = updateURIWithParams(uri, params);
			httpPost = new HttpPost(uri);

			try {
				// If the charset is rejected, the request is sent with no entity.
				httpPost.setEntity(new StringEntity(entityContent, "UTF-8"));
			} catch (java.nio.charset.UnsupportedCharsetException e) {
			}
		}
		// use a URLEncodedFormEntity
		else {
			httpPost = new HttpPost(uri);

			if (params != null && !params.isEmpty()) {
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
				}
			}
		}

		if (headers != null) {
			httpPost.setHeaders(headers);
		}

		LOGGER.debug("POST >> " + uri.toString());
		// entityContent is null for form posts, so form parameters are not logged here.
		LOGGER.debug("Body:\n" + entityContent);

		return httpPost;
	}

	private URI updateURIWithParams(URI uri, List<NameValuePair> params) {
		if (params != null && !params.isEmpty()) {
			// Example: path /api/list with a=1 and b="x y" becomes "/api/list?a=1&b=x+y". Any
			// query already on the URI is replaced, and the fragment is dropped.
			String uriQuery = uri.getPath() + "?" + URLEncodedUtils.format(params, "UTF-8");
			try {
				uri = URIUtils.createURI(uri.getScheme(), uri.getHost(), uri.getPort(), uriQuery, null, null);
			} catch (URISyntaxException e) {
			}
		}

		return uri;
	}

	class MySSLSocketFactory extends SSLSocketFactory {

		/**
		 * Each factory has its own TLS context, initialized in the constructor before any socket
		 * is made.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		/**
		 * Null key managers mean no client certificate is offered, and the superclass's own SSL
		 * context is not used by the overrides below.
		 */
		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// 使用系统默认的信任管理器校验服务器证书
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
				UnknownHostException {
			// Layers TLS over an already-connected socket, then runs the hostname verifier; verify
			// throws IOException on a mismatch, so no socket is returned in that case.
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
					autoClose);
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket from the same TLS context; the caller connects it
			// afterwards.
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
