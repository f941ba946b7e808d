/*
 * Builds an HTTP GET or POST, appends the collected name/value parameters to a URL as a query
 * string, runs it through an HttpClient and hands back the response body stream after a
 * status-code check. Subclasses add parameters in their constructor and headers in send(Session),
 * then call send(String). That call sets the content type, builds the URL, creates the client if
 * none was given, optionally logs, executes, records the response headers and server Date, and
 * passes the status code and wrapped body to the StatusCodeResolver. The cancel flag and the
 * client are shared with cancel() and abort(), which may run on another thread, so a cancel is
 * checked before execution and again when execution fails.
 */
package com.cn21.sdk.family.netapi.request;

import android.net.Uri;
import android.os.SystemClock;

import com.cloudapm.agent.android.instrumentation.HttpInstrumentation;
import com.cn21.sdk.family.netapi.FamilyConfig;
import com.cn21.sdk.family.netapi.Session;
import com.cn21.sdk.family.netapi.exception.FamilyResponseException;
import com.cn21.sdk.family.netapi.param.HttpContext;
import com.cn21.sdk.family.netapi.util.HelperUtil;
import com.cn21.sdk.family.netapi.util.PrintInputStream;
import com.cn21.sdk.util.Cancellable;
import com.cn21.sdk.util.DLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public abstract class RestfulRequest<R> implements Cancellable {
    private static final String REQUEST_SEND_TAG = ">>";
    private static final String REQUEST_RECEIVE_TAG = "<<";
    /**
     * Defaults to DefaultStatusCodeResolver; if this is set to null, send(String) skips the status
     * check entirely and returns the body for any code.
     */
    private StatusCodeResolver mStatusCodeResolver = new DefaultStatusCodeResolver();
    private HttpContext mHttpContext;
    protected static final String METHOD_GET = "GET";
    protected static final String METHOD_POST = "POST";
    /**
     * Values here are already URI-encoded by setRequestParam, and send(String) joins them into the
     * URL's query string for POST as well as GET.
     */
    protected ArrayList<NameValuePair> mRequestParams = new ArrayList<NameValuePair>(4);
    protected HttpRequestBase mHttpRequest;
    protected HttpClient mHttpClient;
    /**
     * Set by cancel() from any thread; send(String) reads it before executing and again when
     * execution throws, turning that failure into a CancellationException.
     */
    protected boolean mbCancelled;
    /**
     * Null until a response has been received, and stays null when execution throws.
     */
    private Header[] mResponseHeaders;

    /**
     * Any method other than GET, compared case-insensitively, yields a POST; for example "put"
     * becomes an HttpPost.
     */
    public RestfulRequest(String method) {
        if (method.equalsIgnoreCase(METHOD_GET)) mHttpRequest = new HttpGet();
        else mHttpRequest = new HttpPost();
    }

    public synchronized RestfulRequest<R> setHttpClient(HttpClient httpClient) {
        this.mHttpClient = httpClient;
        return this;
    }

    /**
     * The flag is set before the connection manager shuts down, so the IOException this causes in
     * an in-flight send(String) is reported as CancellationException.
     */
    public synchronized void cancel() {
        mbCancelled = true;
        if (mHttpClient != null) {
            mHttpClient.getConnectionManager().shutdown();
        }
    }

    public Header[] getResponseHeaders() {
        return mResponseHeaders;
    }

    public abstract R send(Session session);

    public boolean isCancelled() {
        return mbCancelled;
    }

    protected final void setHeader(String name, String value) {
        mHttpRequest.setHeader(name, value);
    }

    /**
     * Encodes the value with Uri.encode so send(String) can join it without further escaping;
     * duplicate names are kept, so a name added twice is sent twice.
     */
    protected final void setRequestParam(String name, String value) {
        mRequestParams.add(new BasicNameValuePair(name, Uri.encode(value)));
    }

    public void setStatusCodeResolver(StatusCodeResolver statusCodeResolver) {
        this.mStatusCodeResolver = statusCodeResolver;
    }

    /**
     * Only a POST takes an entity; on a GET the entity is dropped without notice.
     */
    protected final void setHttpEntity(HttpEntity entity) {
        if (mHttpRequest.getMethod().equals(METHOD_POST))
            ((HttpPost) mHttpRequest).setEntity(entity);
    }

    protected final void addSessionHeaders(Session session, String actionName) {
        HelperUtil.addSessionHeader(mHttpRequest, session, actionName);
    }

    protected final void addGatewayHeaders(int gatewayId) {
        HelperUtil.addGatewayHeader(mHttpRequest, gatewayId);
    }

    protected final void addAppHeaders(String hmac, String xUdate, String family) {
        HelperUtil.addAppHeaders(mHttpRequest, hmac, xUdate, family);
    }

    /**
     * Writes the request line, every header and every parameter both to the debug log and to file;
     * send(String) calls it only when FamilyConfig.DEBUG is set.
     */
    protected final void dumpRequest(HttpRequestBase httpRequest, ArrayList<NameValuePair> params) {
        if (httpRequest != null) {
            String path = httpRequest.getURI().getPath();
            // Authorization requests are never dumped
            if (path == null || !(path.contains("authorize.action") || path.contains("accessToken.action"))) {
                DLog.d(REQUEST_SEND_TAG, httpRequest.getRequestLine().toString());
                DLog.write2File(REQUEST_SEND_TAG, httpRequest.getRequestLine().toString());
                Header[] headers = httpRequest.getAllHeaders();
                for (Header header : headers) {
                    DLog.d(REQUEST_SEND_TAG, header.toString());
                    DLog.write2File(REQUEST_SEND_TAG, header.toString());
                }
                for (NameValuePair param : params) {
                    DLog.d(REQUEST_SEND_TAG, param.toString());
                    DLog.write2File(REQUEST_SEND_TAG, param.toString());
                }
            }
        }
    }

    /**
     * The status line is written to file together with the request line, so each logged response
     * can be matched to its request.
     */
    private void dumpResponse(HttpResponse httpResp) {
        if (httpResp != null) {
            DLog.d(REQUEST_RECEIVE_TAG, "status line is " + httpResp.getStatusLine());
            DLog.write2File("http status line", httpResp.getStatusLine().toString() + "   with "
                    + mHttpRequest.getRequestLine().toString());
            Header[] allHeaders = httpResp.getAllHeaders();
            for (Header h : allHeaders) {
                DLog.d(REQUEST_RECEIVE_TAG, h.toString());
                DLog.write2File("http response header", h.toString());
            }
        }
    }

    private void dumpException(Exception e) {
        DLog.write2File("error", e.getMessage() + "    with " + mHttpRequest.getRequestLine().toString());
    }

    /**
     * Unlike cancel(), this aborts only the current request and closes idle connections with a
     * zero timeout; it leaves the client running and does not set the cancel flag.
     */
    public void abort() {
        mHttpRequest.abort();
        if (mHttpClient != null) {
            mHttpClient.getConnectionManager().closeIdleConnections(0,
                    java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    protected void setContentType() {
        mHttpRequest.setHeader("Content-Type", "text/xml; charset=utf-8");
    }

    /**
     * Returns the body wrapped in a PrintInputStream, or null when there is no status line, entity
     * or content, and the caller must close it. Example: params familyId=5 and account=a on a URL
     * without '?' give url?familyId=5&account=a; if the URL already has a '?', they follow an '&'
     * instead.
     */
    protected InputStream send(String url) throws FamilyResponseException, IOException {
        // Called first so that a subclass overriding setContentType can set a different header
        // before the request runs.
        setContentType();

        if (!mRequestParams.isEmpty()) {
            StringBuffer content = new StringBuffer();
            // True only before the first parameter, so '&' goes between parameters and never in
            // front of the first.
            boolean bRequestLine = true;
            for (NameValuePair param : mRequestParams) {
                if (!bRequestLine) {
                    content.append('&');
                } else {
                    bRequestLine = false;
                }
                content.append(param.getName() + "=");
                content.append(param.getValue());
            }

            if (url.contains("?")) {
                url += "&" + content;
            } else {
                url += "?" + content;
            }
        }
        // The context receives the final URL with its query string.
        if (mHttpContext != null) mHttpContext.setUrl(url);

        HttpResponse httpResp;
        mHttpRequest.setURI(URI.create(url));
        // Synchronized like setHttpClient and cancel, so a client that is supplied or shut down
        // from another thread is seen consistently here.
        synchronized (this) {
            if (mHttpClient == null) {
                mHttpClient = new DefaultHttpClient();
            }
        }

        // A cancel that arrives before execution skips the network call altogether.
        if (mbCancelled) throw new CancellationException();
        if (FamilyConfig.DEBUG) {
            dumpRequest(mHttpRequest, mRequestParams);
        }

        try {
            httpResp = HttpInstrumentation.execute(mHttpClient, mHttpRequest);
        } catch (IOException e) {
            e.printStackTrace();
            if (FamilyConfig.DEBUG) {
                dumpException(e);
            }
            // When cancel() shut the client down mid-call, the I/O failure is reported as a
            // cancellation and not as an I/O error.
            if (mbCancelled) throw new CancellationException();
            throw e;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (mbCancelled) throw new CancellationException();
            throw e;
        }

        if (FamilyConfig.DEBUG) {
            dumpResponse(httpResp);
        }

        // Headers are stored and scanned for Date before the status check, so they are recorded
        // even when the resolver throws.
        mResponseHeaders = httpResp.getAllHeaders();
        setRespDateAndElapsedTime(mResponseHeaders);

        PrintInputStream respIs = null;
        StatusLine statusLine = httpResp.getStatusLine();
        if (statusLine != null) {
            HttpEntity entity = null;
            int statusCode = statusLine.getStatusCode();
            // A numeric Status-Code header overrides the HTTP status; for example, HTTP 200 with
            // "Status-Code: 601" is handled as 601.
            Header hdr = httpResp.getFirstHeader("Status-Code");
            if (null != hdr) {
                try {
                    statusCode = Integer.parseInt(hdr.getValue().trim());
                } catch (NumberFormatException e) {
                    // Keep the status line value when the header is not numeric
                }
            }
            InputStream body = null;
            if (((entity = httpResp.getEntity()) != null)
                    && ((body = entity.getContent()) != null)) {
                respIs = new PrintInputStream(body);
            }

            // If the resolver throws, the entity is consumed and the request aborted before the
            // exception is rethrown, so the connection is not left with unread content.
            try {
                if (mStatusCodeResolver != null) {
                    mStatusCodeResolver.handleStatusCode(statusCode, respIs, false);
                }
            } catch (Exception e) {
                if (entity != null) {
                    entity.consumeContent();
                }
                mHttpRequest.abort();
                throw e;
            }
        }
        return respIs;
    }

    /**
     * Copies the first Date header into FamilyConfig together with the
     * SystemClock.elapsedRealtime() reading taken when it is seen, pairing a server timestamp with
     * a monotonic clock. With no Date header, the previous values stay in place, and any exception
     * is only printed.
     */
    protected static void setRespDateAndElapsedTime(Header[] headers) {
        try {
            if (headers == null || headers.length <= 0) {
                return;
            }
            for (Header header : headers) {
                String name = header.getName();
                if ("Date".equals(name)) {
                    FamilyConfig.pre_http_resp_date = header.getValue();
                    FamilyConfig.pre_elapsed_time = SystemClock.elapsedRealtime();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream in 4096-byte chunks, converts the bytes with
     * ByteArrayOutputStream.toString() using the platform default charset, then URL-decodes the
     * text as UTF-8, so '+' becomes a space and %XX sequences are decoded. Both streams are closed
     * even when reading or decoding fails.
     */
    protected String inputStream2String(InputStream is) throws IOException {
        byte[] buff = new byte[4096];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int readCount = 0;

        try {
            readCount = is.read(buff);
            while (readCount != -1) {
                baos.write(buff, 0, readCount);
                readCount = is.read(buff);
            }
            return URLDecoder.decode(baos.toString(), "utf-8");
        } finally {
            baos.close();
            is.close();
        }
    }

    public RestfulRequest<R> setHttpContext(HttpContext httpContext) {
        this.mHttpContext = httpContext;
        return this;
    }

    public HttpContext getHttpContext() {
        return mHttpContext;
    }
}
