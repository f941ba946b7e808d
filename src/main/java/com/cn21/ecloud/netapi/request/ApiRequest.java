/*
 * Base for one HTTP API call that yields a result of type R. The constructor picks GET or POST and
 * seeds headers and query parameters, and subclasses then add their own. openResponseStream builds
 * the final URL, runs the request and passes the status and body to a ResponseHandler that throws
 * on failure. cancel may run on another thread: it shares the httpClient field and the cancelled
 * flag with openResponseStream under the object's lock. Shutting the client down makes an
 * in-flight execute fail, and that failure is reported as a CancellationException. An optional
 * LogSink and HttpContext, set through the fluent setters, receive copies of the request and
 * response details.
 */
package com.cn21.ecloud.netapi.request;

import android.net.Uri;
import android.text.TextUtils;

import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.logging.LogCollectors;
import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.NetApiConfig;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.client.HttpContext;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.netapi.http.NetworkStateHelper;
import com.cn21.ecloud.netapi.http.RequestSigner;
import com.cn21.ecloud.netapi.http.ResponseLoggingInputStream;
import com.cn21.ecloud.utils.DeviceInfoUtils;
import com.cn21.ecloud.utils.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.zip.GZIPInputStream;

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

public abstract class ApiRequest<R> implements Cancelable {

    protected HttpRequestBase request;
    protected HttpClient httpClient;
    /**
     * Set by cancel and checked both before and after execute; it is never cleared, so a cancelled
     * instance stays cancelled.
     */
    protected boolean mbCancelled;
    /**
     * Query parameters kept in insertion order; addParam keeps at most one entry per name, and
     * values are stored already URI-encoded.
     */
    protected ArrayList<NameValuePair> params = new ArrayList<NameValuePair>(4);
    /**
     * Headers of the latest response, null until openResponseStream has received one; they are
     * saved even when the handler then throws.
     */
    private Header[] responseHeaders;
    /**
     * Passed to the response handler to choose how error bodies are read; DefaultResponseHandler
     * parses JSON when this is true and XML when false.
     */
    private boolean legacyErrorFormat = false;
    /**
     * The default throws on any non-2xx status; setting the handler to null skips status checking
     * altogether.
     */
    private ResponseHandler responseHandler = new DefaultResponseHandler();

    // for log
    private HttpContext mHttpContext;
    private LogSink logConfig;

    /**
     * Any method string other than GET (in any letter case) yields a POST, and a null method
     * throws NullPointerException; the request object must exist before setHeader writes into it.
     */
    public ApiRequest(String method) {
        if (method.equalsIgnoreCase("GET"))
            request = new HttpGet();
        else
            request = new HttpPost();

        setHeader("Cache-Control", "no-cache");
        // A millisecond timestamp makes each request URL distinct, e.g. rand=123456789.
        addParam("rand", System.currentTimeMillis() + "");

        addDefaultParams();
        logCallSite();
    }

    // logs the first caller outside the constructor chain
    private static void logCallSite() {

        // instrumentation logging
        StackTraceElement[] stackTrace;
        // Frames run from the innermost call outward, so the walk passes ApiRequest's constructor
        // and any subclass constructors and logs the first frame after an "<init>" that is not
        // itself "<init>". For example, with frames [getStackTrace, logCallSite,
        // ApiRequest.<init>, subclass.<init>, caller], the code logs caller.
        stackTrace = Thread.currentThread().getStackTrace();

        boolean logged = false;
        if (stackTrace != null && stackTrace.length > 0) {
            for (int i = 0; i < stackTrace.length; i++) {
                boolean isConstructor = "<init>".equals(stackTrace[i].getMethodName());
                if (isConstructor) {
                    if (i + 1 < stackTrace.length
                            && !"<init>".equals(stackTrace[i + 1].getMethodName())) {
                        logged = true;
                        Logger2.verbose("call_request", stackTrace[i + 1].toString());
                        break;
                    }
                }
            }
        }

        // When no such frame is found, a fresh Exception is logged so that its full stack trace
        // shows the path.
        if (!logged) {
            Logger2.verbose("call_request", "print full stack", new Exception());
        }
    }

    /**
     * Must be set before openResponseStream runs, since that is where the value reaches the
     * handler.
     */
    protected void setLegacyErrorFormat(boolean enabled) {
        this.legacyErrorFormat = enabled;
    }

    private void addDefaultParams() {
        addParam("clientType", "FAMILY_ANDROID");
        addParam("version", AppState.CLIENT_VERSION);
        addParam("model", DeviceInfoUtils.getDeviceModel());
    }

    /**
     * Synchronized with cancel and with the lazy client creation in openResponseStream, so a
     * reader inside that lock sees the latest client.
     */
    public synchronized ApiRequest<R> setHttpClient(HttpClient client) {
        httpClient = client;
        return this;
    }

    @Override
    public void cancel() {
        // If no client exists yet, only the flag is set, and openResponseStream then throws before
        // touching the network.
        synchronized (this) {
            mbCancelled = true;

            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    public Header[] getResponseHeaders() {
        return responseHeaders;
    }

    protected final void setHeader(String header, String value) {
        request.setHeader(header, value);
    }

    /**
     * On a GET request the entity is silently dropped.
     */
    protected final void setEntity(HttpEntity entity) {
        if (request.getMethod().equals("POST")) {
            ((HttpPost) request).setEntity(entity);
        }
    }

    /**
     * A re-added name is removed and then appended, so it moves to the end of the list. Only the
     * value is URI-encoded; the name is used as given.
     */
    protected final void addParam(String key, String value) {
        NameValuePair existParam = findParam(key);
        if (existParam != null) {
            params.remove(existParam);
        }

        params.add(new BasicNameValuePair(key, Uri.encode(value)));
    }

    /**
     * Matches names exactly and case-sensitively, returning the first hit, or null for an empty
     * name or no match.
     */
    private NameValuePair findParam(String name) {
        if (params == null || TextUtils.isEmpty(name)) {
            return null;
        }

        NameValuePair ret = null;
        for (NameValuePair param : params) {
            if (name.equals(param.getName())) {
                ret = param;
                break;
            }
        }
        return ret;
    }

    protected final void applyHeaderArg(Session session, String sessionKey) {
        RequestSigner.setSignedHeaders(request, session, sessionKey);
    }

    protected final void applyBodyArg(Session session, String sessionKey) {
        RequestSigner.setSignedHeadersWithServerDate(request, session, sessionKey);
    }

    /**
     * Called only when NetApiConfig.DEBUG is on; params are printed in their encoded form.
     */
    protected final void logRequest(HttpRequestBase request, ArrayList<NameValuePair> params) {
        Logger2.debug("http-request", request.getRequestLine().toString());

        Header[] headers = request.getAllHeaders();
        for (Header header : headers) {
            Logger2.debug("http-request", "header : " + header.toString());
        }

        for (NameValuePair param : params) {
            Logger2.debug("http-request", "param : " + param.toString());
        }
    }

    protected void setXmlContentType() {
        request.setHeader("Content-Type", "text/xml; charset=utf-8");
    }

    protected void requestGzip() {
        request.setHeader("Accept-Encoding", "gzip");
    }

    public void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    /**
     * Call only after every parameter and header is set, since this reads them all. Returns the
     * body stream, gunzipped where needed, or null when the response had no status line, entity or
     * content; the caller reads and closes it.
     */
    protected InputStream openResponseStream(String url) throws ClientProtocolException,
            IOException, ECloudResponseException {

        url = com.cn21.sdk.family.netapi.ApiConfig.resolveUrl(url);
        // GZIP
        requestGzip();
        setXmlContentType();

        // Values are already encoded by addParam and are joined as they stand. For example, params
        // rand=5 and clientType=FAMILY_ANDROID on a URL ending in "?x=1" give
        // "?x=1&rand=5&clientType=FAMILY_ANDROID"; a URL without '?' gets
        // "?rand=5&clientType=FAMILY_ANDROID".
        if (!params.isEmpty()) {
            StringBuffer query = new StringBuffer();
            boolean first = true;
            for (NameValuePair pair : params) {
                if (first) {
                    first = false;
                } else {
                    query.append('&');
                }

                query.append(pair.getName() + "=");
                query.append(pair.getValue());
            }

            if (url.contains("?")) {
                url = url + "&" + query;
            } else {
                url = url + "?" + query;
            }
        }
        if (mHttpContext != null) {
            mHttpContext.setUrl(url);
        }
        // URI.create throws IllegalArgumentException for a string that is not a valid URI, one of
        // the exceptions executeRequest declares.
        request.setURI(URI.create(url));

        // Created lazily under the same lock cancel uses, so a concurrent cancel sees the new
        // client and can shut it down.
        synchronized (this) {
            if (httpClient == null) {
                httpClient = new DefaultHttpClient();
            }
        }

        // A cancel that arrives before this point stops the call without any network traffic.
        if (mbCancelled) {
            throw new CancellationException();
        }

        if (NetApiConfig.DEBUG) {
            logRequest(request, params);
        }
        logRequestToSession(request, params);

        NetworkUtils.checkNetworkPortal();

        HttpResponse response = null;
        try {
            response = httpClient.execute(request);
        } catch (Exception e) {
            if (NetApiConfig.DEBUG && e instanceof IOException) {
                logException(e);
            }

            // UnknownHostException marks the network as not connected
            if (e instanceof UnknownHostException) {
                NetworkStateHelper.getInstance().setNetworkConnected(false);
            }

            // When cancel has shut the connection manager down, execute fails with an I/O error;
            // the flag turns that into CancellationException, while other errors propagate
            // unchanged.
            if (mbCancelled) {
                throw new CancellationException();
            }

            throw e;
        }
        
        if (NetApiConfig.DEBUG) {
            logResponse(response);
        }
        logResponseToSession(response);
        
        // 标记网络连接正常状态
        NetworkStateHelper.getInstance().setNetworkConnected(true);

        ResponseLoggingInputStream resInputStream = null;
        if (response != null) {

            // Saved before the handler runs, so getResponseHeaders still works after an error
            // status has thrown.
            responseHeaders = response.getAllHeaders();
            StatusLine statusLine = response.getStatusLine();

            if (statusLine != null) {
                int responseCode = statusLine.getStatusCode();

                HttpEntity entity = response.getEntity();
                if (entity != null) {
                    InputStream in = entity.getContent();

                    if (in != null) {
                        Header contentEncoding = response
                                .getFirstHeader("Content-Encoding");
                        if (contentEncoding != null) {
                            String encoding = contentEncoding.getValue();
                            // A case-insensitive substring test, so "GZIP" or "x-gzip" also
                            // trigger decompression; GZIPInputStream reads the gzip header at
                            // construction, so a malformed body throws IOException here.
                            if (encoding != null && encoding.toLowerCase().contains("gzip")) {
                                in = new GZIPInputStream(in);
                            }
                        }

                        // The handler receives this wrapped stream, which stays null when the
                        // entity had no content.
                        resInputStream = new ResponseLoggingInputStream(in);
                    }
                }

                try {
                    // throws {@code ECloudResponseException} on an HTTP error status
                    if (responseHandler != null) {
                        responseHandler.handleResponse(responseCode, resInputStream,
                                legacyErrorFormat);
                    }
                } catch (Exception e) {
                    // On any handler failure, the rest of the entity is consumed and the request
                    // aborted before the exception propagates.
                    if (entity != null) {
                        entity.consumeContent();
                    }
                    request.abort();
                    throw e;
                }

            }
        }

        // For a 2xx status the stream is returned unread; on other statuses the default handler
        // has already read it before throwing.
        return resInputStream;
    }

    private void logResponse(HttpResponse response) {
        if (response == null) {
            return;
        }

        Logger2.debug("http-response", response.getStatusLine().toString() + "   with "
                + request.getRequestLine().toString());

        Header[] logheaders = response.getAllHeaders();
        for (Header header : logheaders) {
            Logger2.debug("http-response", header.toString());
        }
    }

    private void logException(Exception e) {
        Logger2.writeLog("error", e.getMessage() + "    with "
                + request.getRequestLine().toString());
    }

    /**
     * Runs on every call but returns at once unless a LogSink was set; the request line, each
     * header and each parameter become one line ending in "\n\r".
     */
    private void logRequestToSession(HttpRequestBase request, ArrayList<NameValuePair> params) {
        if (logConfig == null) {
            return;
        }

        StringBuffer requestSb = new StringBuffer();
        if (request != null) {
            requestSb.append("request line " + request.getRequestLine().toString());
            requestSb.append("\n\r");

            Header[] headers = request.getAllHeaders();

            for (Header header : headers) {
                if (header == null)
                    continue;
                requestSb.append(header.toString());
                requestSb.append("\n\r");
            }

        }

        if (params != null) {
            for (NameValuePair param : params) {
                if (param == null)
                    continue;
                requestSb.append(param.toString());
                requestSb.append("\n\r");
            }
        }

        if (requestSb.length() > 0) {
            LogCollectors.log("http-request", requestSb.toString(), logConfig);
        }
    }

    /**
     * A missing status line gives an empty first line; otherwise the format matches the request
     * log.
     */
    private void logResponseToSession(HttpResponse response) {
        if (response == null) {
            return;
        }
        if (logConfig == null) {
            return;
        }

        StringBuffer responseSb = new StringBuffer();

        responseSb.append(response.getStatusLine() == null ? "" : response.getStatusLine()
                .toString());
        responseSb.append("\n\r");

        Header[] logheaders = response.getAllHeaders();
        if (logheaders != null) {
            for (Header header : logheaders) {
                if (header == null)
                    continue;
                responseSb.append(header.toString());
                responseSb.append("\n\r");
            }
        }

        if (responseSb.length() > 0) {
            LogCollectors.log("http-response", responseSb.toString(), logConfig);
        }

    }

    /**
     * Must be set before openResponseStream runs for the request and response to be written to the
     * sink.
     */
    public ApiRequest<R> setLogConfig(LogSink config) {
        this.logConfig = config;
        return this;
    }

    public ApiRequest<R> setHttpContext(HttpContext context) {
        mHttpContext = context;
        return this;
    }

    /**
     * Implemented by each concrete request to produce its R for the given session;
     * CancellationException is among the declared exceptions because openResponseStream throws it
     * after cancel.
     */
    public abstract R executeRequest(Session session) throws ECloudResponseException,
            ClientProtocolException, IOException, CancellationException, IllegalArgumentException;
}
