/*
 * Sends a form-encoded POST and returns the response body as one string. post opens the
 * connection, writes the key=value body built by buildQuery, and reads the reply only on HTTP 200.
 * It always disconnects in finally. Callers must tell apart an empty string, which means any
 * non-200 status, from null, which means an I/O or runtime failure.
 */
package com.cn21.push.net;

import com.cn21.push.util.PushLogger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpPoster {
    private static String logTag = "a";

    public static String post(String url, Map<String, String> map) {
        HttpURLConnection conn = null;
        String result = "";
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Ten-second limits on both connecting and reading stop a stalled server from blocking
            // the caller, who in ApiClient also holds a class-wide lock.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.connect();

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // Values are written exactly as given, because buildQuery does no URL-encoding, so
            // callers must encode anything that needs it before passing the map.
            String content = buildQuery(map, "UTF-8").toString();
            dos.write(content.getBytes());
            dos.flush();
            dos.close();

            PushLogger.logDebug(logTag, "conn.getResponseCode() : " + conn.getResponseCode());
            // The status is read once for the log and again here. A non-200 reply skips the body
            // and still returns the empty string.
            if (200 == conn.getResponseCode()) {
                InputStream in = conn.getInputStream();
                InputStreamReader isr = new InputStreamReader(in, "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                String inputLine = null;
                // readLine strips line breaks, so a multi-line body comes back joined with no
                // separators.
                while ((inputLine = br.readLine()) != null) {
                    result += inputLine;
                }
                br.close();
                isr.close();
                in.close();
            }

            PushLogger.logDebug(logTag, "http result : " + result);
            return result;
        } catch (IOException e) {
            PushLogger.logError(logTag, "IOException：" + PushLogger.getStackTrace(e));
            PushLogger.logException(logTag, "doPost", e);
        } catch (RuntimeException e) {
            PushLogger.logError(logTag, "Exception：" + PushLogger.getStackTrace(e));
            PushLogger.logException(logTag, "doPost", e);
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (RuntimeException e) {
                    PushLogger.logException(logTag, "doPost", e);
                }
            }
        }
        // Reached only after a caught and logged exception.
        return null;
    }

    /**
     * Joins entries into key=value pairs separated by '&', in the map's iteration order; for
     * example {appId=5, sign=x} gives appId=5&sign=x, in whatever order the map yields. The
     * trailing '&' is then removed. With an empty map that removal throws, the exception is
     * caught, and an empty builder is returned.
     */
    public static StringBuilder buildQuery(Map<String, String> params, String encoding) {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(param.getKey());
                query.append("=");
                query.append(param.getValue());
                query.append("&");
            }
            query.deleteCharAt(query.length() - 1);
        } catch (RuntimeException e) {
            PushLogger.logException(logTag, "getRequestData", e);
        }
        return query;
    }

}
