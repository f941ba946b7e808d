/*
 * Base for API services that run one HTTP request at a time over a shared Apache HttpClient and
 * can be cancelled from another thread. execute binds the current client, listener and config to a
 * request, records it as currentRequest under the instance lock, runs it outside the lock and
 * keeps its response headers for getResponseHeaders. cancel sets aborted, cancels the running
 * request and hands the old client and socket factories to a release job; reset then builds new
 * ones. An IOException during a request forces such a rebuild, so the next request gets a fresh
 * client.
 */
package com.cn21.sdk.family.netapi.calls;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import org.apache.http.Header;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.cn21.sdk.family.listener.EventListener;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;
import com.cn21.sdk.family.netapi.attribute.ServiceConfig;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.service.BaseService;
import com.cn21.sdk.family.netapi.g.HttpHelper;
import com.cn21.sdk.family.netapi.g.ProxyConfig;
import com.cn21.sdk.family.netapi.request.BaseRequest;
import com.cn21.sdk.log.Logger2;

/**
 * ApiService基类
 */
public abstract class BaseApiService<ServParam extends IntAttributes> implements BaseService<ServParam> {
    /**
     * Set by cancel and by execute's IOException path; while true, execute refuses new requests
     * and reset rebuilds the clients.
     */
    protected volatile boolean aborted; // 是否已经cancel

    /**
     * Replaced by reset and nulled by releaseClients; volatile makes each swap visible to other
     * threads.
     */
    protected volatile HttpClient httpClient; // HttpClient

    /**
     * Supply the socket factories registered for the http and https schemes; reset leaves either
     * null if creating it throws, and that scheme is then not registered.
     */
    protected volatile SchemeSocketFactory httpSocketFactory; // http的SocketFactory
    protected volatile SchemeSocketFactory httpsSocketFactory; // https的SocketFactory

    /**
     * Handed to each request as its URL listener by execute.
     */
    private volatile ServiceConfig serviceConfig;
    /**
     * Handed to each request as its logger by execute.
     */
    private volatile EventListener familyConfig;

    protected volatile ServParam serviceParam;
    /**
     * Runs the client release job in cancel; when null, the release runs on the cancelling thread.
     */
    private Executor executor;

    /**
     * The single request allowed in flight; set and cleared under the instance lock so cancel can
     * reach it.
     */
    protected volatile BaseRequest<?> currentRequest;
    /**
     * Response headers of the last request that returned normally; getResponseHeaders filters them
     * by name.
     */
    protected volatile Header[] headers;

    /**
     * httpClient is still null here, so reset passes its early return and builds the first
     * clients.
     */
    BaseApiService() {
        reset();
    }

    @Override
    public void setServiceParam(ServiceConfig serviceParam)
    {
        // Only stores the config; unlike the ServParam overload it changes no client settings.
        this.serviceConfig = serviceParam;
    }
    
    /**
     * Takes the timeouts of the service (connect, read, write) and applies them to the client.
     */
    protected void setServiceParam(ServParam serviceParam)
    {
        this.serviceParam = serviceParam;
        // A client rebuilt by reset keeps these settings only if the old client is still in place
        // to copy params from; after cancel has nulled it, the new client starts from
        // createHttpParams defaults.
        applyRequestParams(serviceParam);
    }

    @Override
    public ServiceConfig getServiceParam()
    {
        return this.serviceConfig;
    }
    
    @Override
    public void setEventListener(EventListener familyConfig)
    {
        this.familyConfig = familyConfig;
    }
    
    @Override
    public EventListener getEventListener()
    {
        return this.familyConfig;
    }
    
    @Override
    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void cancel() {
        // Holds the instance lock throughout, so it cannot interleave with execute's setup or
        // clearing of currentRequest; the running request is reached because request.execute
        // itself runs outside the lock.
        synchronized (this) {
            aborted = true;
            try {
                if (this.currentRequest != null)
                {
                    Logger2.debug(getClass().getSimpleName(), "Need to cancel current request:" + this.currentRequest.toString());
                    this.currentRequest.cancel();
                    // Cleared at once rather than waiting for execute's finally block.
                    currentRequest = null;
                }
                final Runnable release = releaseClients();
                // With an executor the shutdown happens off the calling thread; without one it
                // blocks the caller, which is logged as a warning.
                if (this.executor != null) {
                    this.executor.execute(release);
                } else {
                    Logger2.warn(getClass().getName(), "AbortExecutor is NULL.");
                    release.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Drops the clients from the fields at once and returns the job that shuts them down, so a
     * release run later on the executor leaves the clients reset() has built since alone.
     */
    private Runnable releaseClients() {
        // The job is built from the current objects first, so nulling the fields afterwards does
        // not change what it shuts down.
        Runnable release = SchemeSocketFactory.closer(httpClient, httpSocketFactory, httpsSocketFactory);
        httpClient = null;
        httpSocketFactory = null;
        httpsSocketFactory = null;
        return release;
    }

    /**
     * Pushes the service parameters onto the current httpClient through HttpHelper; subclasses can
     * override this to apply more.
     */
    protected void applyRequestParams(ServParam serviceParam) {
        HttpHelper.applyParams(serviceParam, httpClient);
    }

    protected void reset() {
        // A live client that was not cancelled is kept, making reset a no-op in normal use.
        if (!aborted && httpClient != null)
            return;
        // 如果已经Cancel，则重新建立Clients
        // Prepare
        HttpParams params = null;
        // Params must be copied before cancel below, because cancel nulls httpClient and they
        // would be lost.
        if (httpClient != null)
            params = httpClient.getParams().copy();
        // Release
        cancel();

        // Create
        try {
            // A failure is only printed and leaves that factory null; if the http factory throws,
            // the https one is not attempted and both stay null.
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
        // A client given params does not consult createHttpParams, but the copy already carries
        // the settings of the old client.
        if (params != null) {
            httpClient = new PatchedHttpClient(params);
        } else {
            httpClient = new PatchedHttpClient();
        }
        // Registering into the manager's own registry replaces its default http and https entries
        // with this service's socket factories.
        SchemeRegistry registry = httpClient.getConnectionManager().getSchemeRegistry();
        if (httpSocketFactory != null) {
            registry.register(new Scheme("http", httpSocketFactory.getSocketFactory(), 80));
        }
        
        if (httpsSocketFactory != null) {
            registry.register(new Scheme("https", httpsSocketFactory.getSocketFactory(), 443));
        }
        httpClient.getConnectionManager();
        
        // The proxy is applied to every new client, so a rebuilt client also picks up the current
        // proxy settings.
        ProxyConfig.getInstance().applyProxy(httpClient);
        
        // Cleared last, after the cancel above set it, so execute accepts requests again only once
        // the new client exists.
        aborted = false;
    }

    @Override
    public Header[] getResponseHeaders(String name) {
        // Exact, case-sensitive name match; returns an empty array when nothing matches or no
        // request has yet returned, and a header sent twice comes back twice.
        List<Header> queryHeaders = new ArrayList<Header>();

        if (headers != null) {
            for (Header tmpHeader : headers) {
                if (name.equals(tmpHeader.getName())) {
                    queryHeaders.add(tmpHeader);
                }
            }
        }

        Header[] result = new Header[queryHeaders.size()];
        return queryHeaders.toArray(result);
    }

    protected <T> T execute(BaseRequest<T> request, SessionInfo sessionInfo) throws CancellationException,  ClientProtocolException, ApiException, IOException {

        // The rejection checks, binding and recording happen under the lock, while the network
        // call runs outside it so cancel can interrupt it.
        try {

            T result;
            
            synchronized (this) {
            	
                if (aborted) {
                    // Thrown until reset has rebuilt the clients after a cancel.
                    throw new CancellationException();
                }
                if (this.currentRequest != null) {
                    // A second concurrent caller fails at once rather than waiting.
                    throw new IllegalStateException("Another request is still executing!");
                }

                request.setHttpClient(this.httpClient);
                request.setLogger(this.familyConfig);
                request.setUrlListener(this.serviceConfig);
                this.currentRequest = request;
                
            }

            // Runs outside the lock, so cancel can take the lock and cancel this request while it
            // blocks.
            result = request.execute(sessionInfo);

            // Stored only when the request returns; a throwing request leaves the previous headers
            // in place.
            headers = request.getResponseHeaders();

            return result;

        } catch (CancellationException e) {
            throw e;
        } catch (ApiException e) {
            // An error that surfaces after a cancel is reported as a cancellation, so callers see
            // one outcome for a cancelled request.
            if (aborted) throw new CancellationException();
            throw e;
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so this clause must stay above the
            // IOException one; a timeout is rethrown without rebuilding the client.
            if (aborted) throw new CancellationException();
            throw e;
        } catch (IOException e) {
            // The old client is kept so it can be shut down after the swap. Setting aborted
            // forces reset() past its early return, so the client is rebuilt even when not
            // aborted, and its params are still copied.
            HttpClient oldClient = this.httpClient;
            // Records whether a cancel came before this failure, since aborted is forced true and
            // then cleared by reset.
            boolean cancelled;
            synchronized (this) {
                cancelled = aborted;
                this.aborted = true;
                reset();
                Logger2.warn(getClass().getSimpleName(), "Connection need reset!");
            }

            // cancelled covers a cancel before the failure; aborted, cleared by reset, is true
            // again only if cancel ran after the lock was released.
            if (cancelled || aborted) {
                throw new CancellationException();
            }

            // Closes the old client's connections before the original IOException is rethrown to
            // the caller.
            oldClient.getConnectionManager().shutdown();

            throw e;
        } finally {
            synchronized (this) {
                // Cleared on every exit so the next execute is not rejected as concurrent.
                this.currentRequest = null;
            }
        }
    }

    /**
     * 启用 Expect: 100-continue 和 TCP_NODELAY，并关闭陈旧连接检查的HttpClient
     */
    private class PatchedHttpClient extends DefaultHttpClient {

        public PatchedHttpClient(HttpParams params) {
            // A null connection manager lets DefaultHttpClient create its default one when first
            // asked.
            super(null, params);
        }

        public PatchedHttpClient() {
            super(null, null);
        }

        @Override
        protected HttpParams createHttpParams() {
            HttpParams params = super.createHttpParams();
            if (params == null)
                params = new BasicHttpParams();
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpConnectionParams.setTcpNoDelay(params, true);
            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            return params;
        }
    }

}
