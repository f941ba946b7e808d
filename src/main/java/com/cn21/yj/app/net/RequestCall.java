/*
 * Sends one HttpURLConnection request on a shared cached thread pool and posts the outcome through
 * a main-looper Handler. The URL, method and parameters come from the constructor, and the
 * chainable timeout setters must be called before execute. The connection field is shared between
 * the worker thread and cancel, so cancel can cut off a request in flight. The canceled flag is
 * read again on the main thread, so a body that arrives late is reported as a cancellation. The
 * blocking execute skips the status check and returns error bodies too.
 */
package com.cn21.yj.app.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP request of NetClient (a form POST or a GET with a query), run on a background thread
 * with its answer delivered on the main thread. The handle can be cancelled: a running request is
 * then cut off and its callback gets an IOException "Canceled".
 */
public class RequestCall {

    /** Answer of an asynchronous request, called on the main thread. */
    public abstract static class StringCallback {
        public abstract void onError(RequestCall call, Exception e, int id);

        public abstract void onResponse(String response, int id);
    }

    /**
     * Shared by all calls; a cached pool starts a new thread when none is idle, so concurrent
     * requests do not wait for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Every callback is posted here, so StringCallback code can touch views directly.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final boolean post;
    private final Map<String, String> params;
    /**
     * Both timeouts are in milliseconds (default 10 s) and are narrowed to int when applied to the
     * connection.
     */
    private long connTimeOut = 10000L;
    private long readTimeOut = 10000L;
    /**
     * Written by cancel from any thread and read by the worker, hence volatile; connection is
     * non-null only while request is running.
     */
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public RequestCall(String url, boolean post, Map<String, String> params) {
        this.url = url;
        this.post = post;
        this.params = params;
    }

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * The flag is set before disconnecting, so the IOException the worker then hits is reported as
     * "Canceled" rather than as a socket error. Cancelling before execute makes request throw at
     * once without connecting.
     */
    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    /** Runs in the background; a non-2xx status counts as an error. */
    public void execute(final StringCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // request(true) throws on a non-2xx status, so that case lands in the catch
                    // below with the code in the message.
                    final String body = request(true);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread: a cancel that comes between the
                            // reply arriving and this post still suppresses the body.
                            if (canceled) {
                                callback.onError(RequestCall.this, new IOException("Canceled"), 0);
                            } else {
                                callback.onResponse(body, 0);
                            }
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any failure caused by cancel's disconnect is replaced by the same
                            // uniform Canceled exception.
                            callback.onError(RequestCall.this, canceled ? new IOException("Canceled") : e, 0);
                        }
                    });
                }
            }
        });
    }

    /** Runs on the calling thread and returns the body whatever the status. */
    public String execute() throws IOException {
        return request(false);
    }

    /**
     * With failOnStatus the body is read first and then discarded by the exception when the status
     * is outside 200 to 299; without it any status returns its body.
     */
    private String request(boolean failOnStatus) throws IOException {
        if (canceled) {
            throw new IOException("Canceled");
        }
        String query = encode(params);
        String target = url;
        // Only GET puts the parameters in the URL; a URL that already has a query gets them after
        // '&', e.g. "x?a=1" with b=2 gives "x?a=1&b=2".
        if (!post && query.length() > 0) {
            target = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
        // Published before any network step, so cancel can reach the connection while it connects
        // or reads.
        connection = c;
        try {
            c.setConnectTimeout((int) connTimeOut);
            c.setReadTimeout((int) readTimeOut);
            if (post) {
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = c.getOutputStream();
                // POST sends the same encoded string as its body, in UTF-8 to match the declared
                // charset.
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            int code = c.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which can be null;
            // read turns null into an empty string.
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            String body = read(in);
            if (failOnStatus && (code < 200 || code >= 300)) {
                throw new IOException("request failed , reponse's code is : " + code);
            }
            return body;
        } finally {
            // Runs on success and on failure; clearing the field keeps a later cancel from
            // touching a finished connection.
            c.disconnect();
            connection = null;
        }
    }

    /**
     * Keys and values are UTF-8 form-encoded (a space becomes '+'), a null value gives "key=", a
     * null map gives "", and pairs follow the map's iteration order.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        // Decodes as UTF-8 whatever charset the server declared.
        return bos.toString("UTF-8");
    }
}
