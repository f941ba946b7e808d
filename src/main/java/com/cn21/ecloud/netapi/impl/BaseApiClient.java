/*
 * Runs one ApiRequest at a time over a shared Apache HttpClient and supports cancelling it and
 * rebuilding the connection. reset() builds the client and registers the http and https scheme
 * socket factories. execute() claims the client under the object lock, hands it the client, log
 * sink and context, and clears currentRequest in finally. recycle() marks the client cancelled,
 * cancels any running request and closes the old connections on the executor or inline. An
 * IOException in execute() makes it rebuild the client and shut down the old connection manager.
 */
package com.cn21.ecloud.netapi.impl;

import com.cn21.sdk.family.netapi.calls.SchemeSocketFactory;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.BaseService;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.client.HttpContext;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.http.RequestSigner;
import com.cn21.ecloud.netapi.request.ApiRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public abstract class BaseApiClient<ServParam extends RequestContextValues> implements
		BaseService<ServParam> {

	/**
	 * True from recycle() until the next reset() finishes; while set, execute() refuses requests
	 * and reports failures as CancellationException.
	 */
	protected boolean cancelled;
	protected HttpClient httpClient;
	/**
	 * Non-null only while execute() runs, so a second concurrent execute() gets
	 * IllegalStateException.
	 */
	protected ApiRequest<?> currentRequest;
	protected SchemeSocketFactory httpSocketFactory;
	protected SchemeSocketFactory httpsSocketFactory;
	protected ServParam serviceParam;
	/**
	 * Holds the headers of the last request that returned normally; it is written outside the
	 * lock.
	 */
	protected Header[] responseHeaders;
	
	private HttpContext httpContext;
	private LogSink logConfig;
	private Executor executor;
	
	/**
	 * At construction cancelled is false and httpClient is null, so reset() passes its guard and
	 * builds the first client.
	 */
	BaseApiClient() {
		reset();
	}
	
	/**
	 * 设置用于关闭连接资源的执行器，为空时在当前线程关闭。
	 * @param executor
	 */
	@Override
	public void setExecutor(Executor executor) {
		this.executor = executor;
	}
	
	@Override
	public void recycle() {
		
		// Uses the same lock as execute(), so cancelling and claiming currentRequest cannot
		// interleave.
		synchronized (this) {
			
			cancelled = true;
			
			try {
		
				if (this.currentRequest != null) {
					
					Logger2.debug(getClass().getSimpleName(), "Need to cancel current request:" + this.currentRequest.toString());
					
					currentRequest.cancel();
					currentRequest = null;
				}
				
				// The fields are already nulled when this returns, so a later reset() can build
				// new ones while the close job still runs.
				final Runnable close = closeConnections();
				if(executor != null) {
					executor.execute(close);
				} else {
					Logger2.warn(getClass().getName(), "AbortExecutor is NULL.");
					close.run();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * Each field is nulled at once and the returned job closes what they held, so a close run
	 * later on the executor leaves the client reset() has built since alone.
	 */
	private Runnable closeConnections() {
		Runnable close = SchemeSocketFactory.closer(httpClient, httpSocketFactory, httpsSocketFactory);
		httpClient = null;
		httpSocketFactory = null;
		httpsSocketFactory = null;
		return close;
	}
	
	@Override
	public void attachService(HttpContext httpContext) {
		this.httpContext = httpContext;
	}

	@Override
	public com.cn21.ecloud.netapi.client.HttpContext getDownloadService() {
		return httpContext;
	}
	
	public LogSink getLogListener() {
		return logConfig;
	}
	
	@Override
	public void setListener(LogSink logConfig) {
		this.logConfig = logConfig;
	}

	/**
	 * Applies the timeouts to whichever client reset() built last.
	 */
	protected void applyRequestParams(ServParam serviceParam) {
		RequestSigner.applyTimeouts(serviceParam, httpClient);
	}

	protected void reset() {
		
		// A live client is kept; rebuilding happens only when none exists or after a cancel, e.g.
		// cancelled=true after recycle().
		if ((!cancelled) && (httpClient != null)) {
			return;
		}
		
		HttpParams params = null;
		
		// The params are copied before recycle() nulls the client, so the rebuilt client keeps the
		// old settings.
		if (this.httpClient != null)
			params = this.httpClient.getParams().copy();
		
		recycle();
		// If a constructor throws, that factory stays null after recycle() and no scheme is
		// registered for it below; a failure in the http factory also skips the https one.
		try {
			httpSocketFactory = new SchemeSocketFactory(false);
			httpsSocketFactory = new SchemeSocketFactory(true);
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		if(params != null) {
			this.httpClient = new DefaultHttpClient(params);
		} else {
			this.httpClient = new DefaultHttpClient();
		}
			
		SchemeRegistry localSchemeRegistry = this.httpClient.getConnectionManager().getSchemeRegistry();
		
		if(httpSocketFactory != null) {
			localSchemeRegistry.register(new Scheme("http", this.httpSocketFactory.getSocketFactory(), 80));
		}
		if(this.httpsSocketFactory != null) {
			localSchemeRegistry.register(new Scheme("https", this.httpsSocketFactory.getSocketFactory(), 443));
		}
		
		// Cleared last, so execute() accepts requests again only once the new client is fully set
		// up.
		this.cancelled = false;
	}

	protected <T> T execute(ApiRequest<T> request, Session session)
			throws CancellationException, ClientProtocolException,
			ECloudResponseException, IOException {
		
		HttpClient client = null;
		
		try {
			
			T result = null;
			
			synchronized (this) {
				
				if (this.cancelled)
					throw new CancellationException();
				if (this.currentRequest != null)
					throw new IllegalStateException(
							"Another request is still executing!");
				
				request.setHttpClient(this.httpClient);
				request.setLogConfig(this.logConfig);
				request.setHttpContext(this.httpContext);
				this.currentRequest = request;
			}

			// Runs outside the lock so recycle() can cancel it from another thread.
			result = request.executeRequest(session);

			// 记录接口响应数据头信息
			this.responseHeaders = request.getResponseHeaders();

			return result;
			
		} catch (CancellationException e) {
            throw e;
        } catch (ECloudResponseException e) {
            // A failure caused by a concurrent cancel is reported as a cancellation instead.
            if(cancelled) {
                throw new CancellationException();
            }

            throw e;
        }catch (SocketTimeoutException e) {
			if(cancelled) {
				throw new CancellationException();
			}
				
			throw e;
		} catch (IOException e) {
			
			// 出现IO异常后需要重置连接资源
			synchronized (this) {
				// If recycle() already ran, the connection is already being closed, so no rebuild
				// is done.
				if(cancelled) {
					throw new CancellationException();
				}
				// Keeps the old client for shutdown after the lock; setting cancelled lets reset()
				// pass its guard and rebuild.
				client = httpClient;
				cancelled = true;
				reset();
				Logger2.warn(getClass().getSimpleName(), "Connection need reset!");
			}

			// reset() leaves cancelled false, so this fires only if another thread recycled after
			// the lock was released.
			if(cancelled) {
				throw new CancellationException();
			}
			
			client.getConnectionManager().shutdown();
			
			throw e;
		} finally {
			
			// Runs on every path, so a failed request does not block the next execute().
			synchronized (this) {
				request.setHttpContext(null);
				this.currentRequest = null;
			}
		}
	}
	
}
