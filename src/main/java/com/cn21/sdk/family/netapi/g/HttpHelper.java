/*
 * Static helpers that every family request uses to sign itself, stamp a Date, add the client's
 * version and channel to its query, and set its client's timeouts. The session, login and preview
 * signatures all feed a text into HmacSha1Util.sign. requestUri reduces a path or full URL to the
 * signed path, and currentDate supplies the Date, which must be the same string in the header and
 * in the signed text.
 */
package com.cn21.sdk.family.netapi.g;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cn21.sdk.family.crypto.HmacSha1Util;
import com.cn21.sdk.family.netapi.ApiConfig;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * Headers, signatures, common query params and timeouts of the family requests.
 * <p>
 * A session call carries SessionKey, Date and Signature, the hex HMAC-SHA1 with the session secret
 * of {@code SessionKey=KEY&Operate=METHOD&RequestURI=/PATH&Date=DATE}. A login call carries AppKey,
 * Date and AppSignature, the same string signed with the app secret and AppKey in place of
 * SessionKey. Date is the server's clock as last seen in a reply (BaseRequest keeps it), or the
 * local clock before the first reply.
 */
public final class HttpHelper {

	private HttpHelper() {
	}

	public static void applySessionHeaders(HttpRequestBase request, SessionInfo session, String path) {
		// With no session the request gets no headers at all, so it goes out unsigned.
		if (session == null) {
			return;
		}
		// The date is read once and used both in the header and in the signature; two reads could
		// fall in different seconds and break the match.
		String date = currentDate();
		request.setHeader(ApiConfig.sessionKeyName, session.getSessionKey());
		request.setHeader("Date", date);
		request.setHeader("Signature",
				calcSignature(path, session.getSessionKey(), session.getSessionSecret(), request.getMethod(), date));
	}

	/**
	 * Login headers. A null key or secret takes the app's own from ApiConfig (ServicePool.init).
	 */
	public static void applyHeaderValues(HttpRequestBase request, String appKey, String appSecret, String path) {
		String key = appKey != null ? appKey : ApiConfig.token;
		String secret = appSecret != null ? appSecret : ApiConfig.sessionSecret;
		String date = currentDate();
		request.setHeader("Date", date);
		// Without a key or secret only Date is set, and the request carries no app signature.
		if (key != null && secret != null) {
			request.setHeader("AppKey", key);
			request.setHeader("AppSignature", HmacSha1Util.sign(
					"AppKey=" + key + "&Operate=" + request.getMethod() + "&RequestURI=" + requestUri(path)
							+ "&Date=" + date, secret));
		}
	}

	/**
	 * Gateway calls: the box reads the command header the request set; only the date is added.
	 */
	public static void applyOption(HttpRequestBase request, int command) {
		request.setHeader("Date", currentDate());
	}

	/**
	 * Session headers for a request sent to a full URL (downloads).
	 */
	public static void setCommonHeaders(HttpRequestBase request, SessionInfo session, String url) {
		// A full URL is accepted because calcSignature's requestUri cuts it down to its path.
		applySessionHeaders(request, session, url);
	}

	/**
	 * Adds the client's version and channel to a query that does not carry them yet.
	 */
	public static void appendCommonParams(StringBuffer query) {
		// Each param is added only when ApiConfig has a value and the query lacks it, so a second
		// call adds nothing twice.
		if (!TextUtils.isEmpty(ApiConfig.VERSION) && !hasParam(query, "version")) {
			query.append("&version=").append(Uri.encode(ApiConfig.VERSION));
		}
		if (!TextUtils.isEmpty(ApiConfig.channelId) && !hasParam(query, "channelId")) {
			query.append("&channelId=").append(Uri.encode(ApiConfig.channelId));
		}
	}

	/**
	 * Connect timeout from first; the socket timeout is the larger of read (second) and write
	 * (third).
	 */
	public static void applyParams(IntAttributes attributes, HttpClient httpClient) {
		if (attributes == null || httpClient == null) {
			return;
		}
		HttpParams params = httpClient.getParams();
		params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, attributes.getFirst());
		// With second 30000 and third 60000, the socket timeout becomes 60000, so a slow write is
		// not cut off by the shorter read limit.
		params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, Math.max(attributes.getSecond(), attributes.getThird()));
	}

	/**
	 * @param url a path ("family/file/x.action") or a full URL, of which the path is signed
	 */
	public static String calcSignature(String url, String sessionKey, String sessionSecret, String method, String date) {
		// ApiConfig.sessionKeyName leads the signed text, the same name applySessionHeaders gives
		// the header.
		return HmacSha1Util.sign(ApiConfig.sessionKeyName + "=" + sessionKey + "&Operate=" + method
				+ "&RequestURI=" + requestUri(url) + "&Date=" + date, sessionSecret);
	}

	/**
	 * Signature of a preview link: {@code FamilyId=..&FileId=..&Size=..&TimeStamp=..} signed with
	 * the session secret.
	 */
	public static String getSignature(long familyId, long fileId, String size, String sessionSecret, long timeStamp) {
		return HmacSha1Util.sign("FamilyId=" + familyId + "&FileId=" + fileId + "&Size=" + size
				+ "&TimeStamp=" + timeStamp, sessionSecret);
	}

	private static String requestUri(String url) {
		String path = url;
		if (url.contains("://")) {
			path = Uri.parse(url).getPath();
			if (path == null) {
				path = "";
			}
		}
		return path.startsWith("/") ? path : "/" + path;
	}

	private static boolean hasParam(StringBuffer query, String name) {
		// The leading "&" lets the first param match and stops a longer name from matching:
		// "version=2" counts for version, "appversion=2" does not.
		String q = "&" + query;
		return q.contains("&" + name + "=");
	}

	/**
	 * RFC 1123 date in GMT: the server's last Date plus the time passed since, or now.
	 */
	static String currentDate() {
		Date date = new Date();
		if (!TextUtils.isEmpty(ApiConfig.userAgent)) {
			try {
				SimpleDateFormat parser = dateFormat();
				// ApiConfig.userAgent is parsed in this same format; any failure falls back to the
				// local clock.
				Date server = parser.parse(ApiConfig.userAgent);
				// The parsed time is moved forward by the time elapsed since
				// ApiConfig.lastUpdateTime, e.g. 5000 ms later gives the parsed time plus five
				// seconds. elapsedRealtime is not moved when the device clock is changed.
				date = new Date(server.getTime() + SystemClock.elapsedRealtime() - ApiConfig.lastUpdateTime);
			} catch (Exception e) {
				date = new Date();
			}
		}
		return dateFormat().format(date);
	}

	private static SimpleDateFormat dateFormat() {
		// A new format per call, since SimpleDateFormat is not thread-safe; the GMT zone makes the
		// output agree with the literal 'GMT' suffix.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}
}
