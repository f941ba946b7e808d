/*
 * Glide data fetcher that loads an image as an InputStream from a GlideUrl, first rewriting
 * placeholder URLs into sized preview URLs. fetchStream calls rewriteUrl, then
 * connectFollowingRedirects, which opens HttpURLConnection hops with the model's headers and hands
 * a 2xx response to resolveStream to wrap in ContentLengthInputStream. The last connection and
 * stream stay in fields so cleanup can close them. cancel only sets a volatile flag, checked after
 * connecting and before logging. Unless cancelled, any exception is written to a dated log file,
 * then rethrown.
 */
package com.cn21.ecloud.glide;

import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.smartphoto.netapi.UrlBuilder;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.sdk.family.netapi.service.PreviewUrlBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

public class ImageUrlFetcher implements DataFetcher<InputStream> {
    private final GlideUrl model;
    private final int width;
    private final int height;

    private HttpURLConnection connection;
    private InputStream stream;
    private volatile boolean isCancelled;

    @Override
    public InputStream loadData(Priority priority) throws Exception {

        return fetchStream(priority);
    }

    public ImageUrlFetcher(GlideUrl model, int width, int height) {
        this.model = model;
        // Non-positive sizes become 100, so a rewritten preview URL then asks for 100_100.
        this.width = width <= 0 ? 100 : width;
        this.height = height <= 0 ? 100 : height;
    }

    public InputStream fetchStream(Priority priority) throws Exception {
        URL realUrl = null;
        try {

            realUrl = rewriteUrl(model.toURL());
            return connectFollowingRedirects(realUrl, 0, null, model.getHeaders());

        } catch (Exception e) {
            if (!isCancelled) {
                String logMsg = String.format("\nload data from %s\n" +
                        "image width-->%s, height-->%s\n" +
                        "real url is %s\n" +
                        "%s\n", model.toStringUrl(), width, height, realUrl, e.getMessage());

                Logger2.writeToFile("ImageFetcher", logMsg, DateUtil.getCurrentDate() + "_image_fetcher_exceptions");
            }
            throw e;
        }
    }

    /**
     * 全路径 URL改写规则 为 各产品空间建立的自身产品URL规则.
     * 指定宽高的 图片URL
     */
    private URL rewriteUrl(URL originalUrl) throws Exception {

        if (null == originalUrl) {
            return null;
        }

        String urlRaw = originalUrl.toString();

        if (urlRaw.length() > "http://xxoo_cloud?".length() && urlRaw.startsWith("http://xxoo_cloud?")) {
            //按照fileId处理
            String[] params = urlRaw.substring("http://xxoo_cloud?".length()).split("&");
            // Long.valueOf throws NumberFormatException when fileId is missing, because
            // getQueryParam then returns an empty string. If the id is not positive or no preview
            // URL is built, this branch falls through and the original URL is returned.
            long id = Long.valueOf(getQueryParam(urlRaw, "fileId"));

            if (id > 0) {
                String fetchUrl = CommonUtils.buildPreviewUrlWithSize(id, width, height);
                if (null != fetchUrl) {
                    return new GlideUrl(fetchUrl).toURL();
                }
            }


        } else if (urlRaw.length() > "http://xxoo_home/".length() && urlRaw.startsWith("http://xxoo_home/")) {
            // Values are read by position, not by name: the first &-separated pair is the folder
            // id and the second the file id. For the suffix folderId=5&fileId=9 at 100x100 this
            // asks for folder 5, file 9, size 100_100. Fewer than two pairs throw
            // ArrayIndexOutOfBoundsException.
            String[] params = urlRaw.substring("http://xxoo_home/".length()).split("&");
            long folderId = Long.parseLong(params[0].split("=")[1]);
            long fileId = Long.parseLong(params[1].split("=")[1]);

            if (fileId > 0 && folderId > 0) {
                String fetchUrl = PreviewUrlBuilder.buildPreviewUrl(folderId, fileId, width + "_" + height, FamilySessionManager.getInstance().getSession());
                if (null != fetchUrl) {
                    return new GlideUrl(fetchUrl).toURL();
                }
            }

            // Unlike the fileId branch, a non-positive id or a missing preview URL here is an
            // error, not a fallback.
            throw new IllegalArgumentException("the args are illegal with : " + urlRaw);

        } else if (urlRaw.length() > "http://xxoo_yuntu/".length() && urlRaw.startsWith("http://xxoo_yuntu/")) {
            // Parsed by position the same way as the previous branch, but the cover URL builder
            // takes fileId, size, then folderId.
            String[] params = urlRaw.substring("http://xxoo_yuntu/".length()).split("&");
            long folderId = Long.parseLong(params[0].split("=")[1]);
            long fileId = Long.parseLong(params[1].split("=")[1]);

            if (fileId > 0 && folderId > 0) {
                String fetchUrl = UrlBuilder.buildCoverFileUrl(fileId, width + "_" + height, folderId);
                if (null != fetchUrl) {
                    return new GlideUrl(fetchUrl).toURL();
                }
            }

            throw new IllegalArgumentException("the args are illegal with : " + urlRaw);
        }

        return originalUrl;

    }


    /**
     * @param url  url with query parameters
     * @param name parameter name, e.g. fileId
     * @return value
     */
    public static String getQueryParam(String url, String name) {
        // Strips everything up to the first ?, or nothing when there is none. It then returns the
        // first &-separated segment that contains name anywhere, with every name= removed. With
        // ?fileId=42&x=1 and fileId it returns 42; with no matching segment it returns an empty
        // string.
        String value = "";

        url = url.substring(url.indexOf("?") + 1);
        String[] params = url.split("&");
        for (String temp : params) {
            if (temp.contains(name)) {
                temp = temp.replace(name + "=", "");
                value = temp;
                break;
            }
        }

        return value;
    }


    private InputStream connectFollowingRedirects(URL url, int redirectCount, URL lastUrl, Map<String, String> headers)
            throws IOException {
        // The first request uses count 0, so up to four redirects are followed and a fifth throws.
        if (redirectCount >= 5) {
            throw new IOException("Too many (> 5) redirects!");
        }

        try {
            // Only the immediately previous URL is compared, so a longer cycle is stopped by the
            // count limit.
            if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                throw new IOException("In re-direct loop");
            }
        } catch (URISyntaxException e) {
            // Do nothing, this is best effort.
        }

        String realUrlRaw = url.toString();
        Logger2.debugFormat("CusHttpUrlFetcher", "final image url: %s", realUrlRaw);

        connection = (HttpURLConnection) url.openConnection();

        // The model's headers are re-sent on every hop, including redirects to other hosts.
        for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
            connection.addRequestProperty(headerEntry.getKey(), headerEntry.getValue());
        }
        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        connection.connect();

        if (isCancelled) {
            return null;
        }

        final int statusCode = connection.getResponseCode();
        Logger2.debugFormat("CusHttpUrlFetcher", "resp code : %s, \nresp for : %s", statusCode, realUrlRaw);
        // Dividing by 100 groups statuses by class: 302 gives 3 and is followed using Location,
        // resolved against the current URL so relative targets work.
        switch (statusCode / 100) {
            case 2:
                return resolveStream(connection);
            case 3:
                String redirectUrlString = connection.getHeaderField("Location");
                if (TextUtils.isEmpty(redirectUrlString)) {
                    throw new IOException("Received empty or null redirect url");
                }
                URL redirectUrl = new URL(url, redirectUrlString);
                Logger2.debugFormat("CusHttpUrlFetcher", "request : %s, \nget redirect url : %s, \nnew url is %s, \nredirect count: %s",
                        url, redirectUrlString, redirectUrl, redirectCount);
                return connectFollowingRedirects(redirectUrl, redirectCount + 1, url, headers);
            default:
                if (statusCode == -1) {
                    throw new IOException("Unable to retrieve response code from HttpUrlConnection.");
                }
                throw new IOException("Request failed " + statusCode + ": " + connection.getResponseMessage());
        }
    }

    private InputStream resolveStream(HttpURLConnection urlConnection) throws IOException {
        if (TextUtils.isEmpty(urlConnection.getContentEncoding())) {
            // getContentLength yields -1 when the header is absent, which turns off the short-read
            // check.
            int contentLength = urlConnection.getContentLength();
            stream = ContentLengthInputStream.wrap(urlConnection.getInputStream(), contentLength);
        } else {
            if (Log.isLoggable("CusHttpUrlFetcher", Log.DEBUG)) {
                Log.d("CusHttpUrlFetcher", "Got non empty content encoding: " + urlConnection.getContentEncoding());
            }
            // With a content encoding the length is passed as -1, so the end-of-stream check never
            // throws.
            stream = ContentLengthInputStream.wrap(urlConnection.getInputStream(), /*contentLength=*/ -1);
        }
        return stream;
    }

    @Override
    public void cleanup() {
        // Close errors are ignored so that disconnect still runs; only the last hop's connection
        // is held.
        if (null != stream) {
            try {
                stream.close();
            } catch (IOException ioe) {
                // Do nothing.
            }
        }
        if (null != connection) {
            connection.disconnect();
        }
    }

    @Override
    public String getId() {
        // The id comes from the model's cache key, not from the rewritten URL.
        return model.getCacheKey();
    }

    @Override
    public void cancel() {
        // Only raises the flag; a connection already in progress is not interrupted.
        isCancelled = true;
    }
}
