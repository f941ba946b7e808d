/*
 * Builds the backup SDK's HMAC-SHA1 signatures and auth headers from a session or from app
 * credentials, and formats request times. Every method is static and keeps no state.
 */
package com.cn21.sdk.cloud.core.util;

import com.cn21.sdk.family.crypto.HmacSha1Util;
import com.cn21.sdk.service.AccountSession;
import com.cn21.sdk.service.AppConfig;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Signatures of the backup SDK (hex HMAC-SHA1):
 * <ul>
 * <li>a session call carries AccessToken (the session key), Timestamp and Signature, signed with
 * the session secret over {@code AccessToken=..&Operate=METHOD&RequestURI=/path&Timestamp=..};</li>
 * <li>a call signed with the server's Date carries Signature over
 * {@code SessionKey=..&Operate=METHOD&RequestURI=/path&Date=..};</li>
 * <li>the app's credentials: appSignature over {@code AppKey=..&Timestamp=..} with the app secret.</li>
 * </ul>
 * It also formats the times the requests send.
 */
public final class SignatureUtils {

	private SignatureUtils() {
	}

	public static void addAuthHeaders(HttpRequestBase request, AccountSession session, String path) {
		// Without a session nothing is added, so the request goes out unsigned.
		if (session == null) {
			return;
		}
		// Milliseconds since the epoch. The same string goes into the header and into the signed
		// text, so both must come from this one read.
		String timestamp = String.valueOf(System.currentTimeMillis());
		request.setHeader(AppConfig.accessTokenKey, session.getSessionKey());
		request.setHeader("Timestamp", timestamp);
		// With no secret, the token and timestamp are still sent; only the Signature header is
		// left out.
		if (session.getSessionSecret() != null) {
			request.setHeader("Signature", HmacSha1Util.sign(AppConfig.accessTokenKey + "=" + session.getSessionKey()
					+ "&Operate=" + request.getMethod() + "&RequestURI=" + requestUri(path) + "&Timestamp=" + timestamp,
					session.getSessionSecret()));
		}
	}

	public static String createRequestSignature(String path, String sessionKey, String sessionSecret, String method,
			String date) {
		return HmacSha1Util.sign("SessionKey=" + sessionKey + "&Operate=" + method + "&RequestURI=" + requestUri(path)
				+ "&Date=" + date, sessionSecret);
	}

	public static String createAppSignature(String appKey, String appSecret, long timestamp) {
		return HmacSha1Util.sign("AppKey=" + appKey + "&Timestamp=" + timestamp, appSecret);
	}

	/**
	 * A time in milliseconds as "yyyy-MM-dd HH:mm:ss", local time.
	 */
	public static String formatTimestamp(long time) {
		// A new SimpleDateFormat is built per call because that class is not thread-safe, so no
		// instance is shared.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).format(new java.util.Date(time));
	}

	private static String requestUri(String path) {
		// This only adds a leading slash: "a/b" becomes "/a/b" and "/a/b" stays. A full URL is not
		// cut down to its path here, unlike in HttpHelper.
		return path.startsWith("/") ? path : "/" + path;
	}
}
