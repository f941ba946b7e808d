/*
 * Static helpers for signing API requests. A canonical string of the session key, HTTP method,
 * request URI and date, or of the file id, range and timestamp, is HMAC'd with the session secret
 * through HmacUtil. setSignedHeaders stamps the device's current time.
 * setSignedHeadersWithServerDate estimates server time from a stored server date plus elapsed
 * realtime. In both, the Date header and the signature come from the same date string, so the two
 * stay consistent. It also applies HttpClient timeouts from a RequestContextValues and formats
 * timestamps.
 */
package com.cn21.ecloud.netapi.http;

import android.os.SystemClock;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.netapi.NetApiConfig;
import com.cn21.ecloud.netapi.Session;
import com.cn21.ecloud.netapi.client.RequestContextValues;
import com.cn21.ecloud.utils.HmacUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

/**
 * 签名相关工具类
 */
public final class RequestSigner {

	/**
	 * Example: key K, secret S, method GET, URI "files/list" and date D sign
	 * "<sessionKeyName>=K&Operate=GET&RequestURI=/files/list&Date=D" with S.
	 */
	public static String computeSignature(String requestUri, String sessionKey, String sessionSecret, String operate, String dateStr) {
		StringBuilder tmp = new StringBuilder();
		tmp.append(NetApiConfig.sessionKeyName+"=");
		tmp.append(sessionKey);
		tmp.append("&Operate=");
		tmp.append(operate);
		// URIs with or without a leading slash produce the same signed string.
		if (requestUri.startsWith("/")) {
			tmp.append("&RequestURI=");
		} else {
			tmp.append("&RequestURI=/");
		}
		tmp.append(requestUri);
		tmp.append("&Date=");
		tmp.append(dateStr);
		Logger2.verbose("httpSignature", tmp.toString());

		return HmacUtil.hmac(tmp.toString(), sessionSecret);
	}

	/**
	 * Signs SessionKey, the fixed method GET, FileId, Size (the range string) and TimeStamp in
	 * that order. It returns null when the current session lacks a key or a secret.
	 */
	public static String signFileParams(long fileId, String range, long timeStamp) {
		String sessionKey = SessionManager.getInstance().getSession().getSessionKey();
		String sessionSecret = SessionManager.getInstance().getSession().getSessionSecret();
		String operate = "GET";
		if (sessionKey == null || sessionSecret == null)
			return null;

		StringBuilder tmp = new StringBuilder();
		tmp.append("SessionKey=");
		tmp.append(sessionKey);
		tmp.append("&Operate=");
		tmp.append(operate);
		tmp.append("&FileId=");
		tmp.append(fileId);
		tmp.append("&Size=");
		tmp.append(range);
		tmp.append("&TimeStamp=");
		tmp.append(timeStamp);

		return HmacUtil.hmac(tmp.toString(), sessionSecret);
	}

	public static void setSignedHeaders(HttpRequestBase req, Session session, String requestUri) {
		// With no session, nothing is added to the request.
		if (session == null) return;
		Date now = new Date();
		// Locale.US keeps day and month names in English, and the GMT zone keeps the value
		// independent of the device's zone.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'",	Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		String dateStr = dateFormat.format(now);

		String sessionKey = session.getSessionKey();
		req.setHeader(NetApiConfig.sessionKeyName, sessionKey);
		req.setHeader("Signature",
				computeSignature(requestUri, sessionKey, session.getSessionSecret(), req.getMethod(), dateStr));
		req.setHeader("Date", dateStr);
	}

	public static void setSignedHeadersWithServerDate(HttpRequestBase req, Session session, String requestUri) {
		String serverDateString = AppState.sessionToken;
		long lastSyncTime = AppState.lastSyncTime;
		// elapsedRealtime counts time since boot and ignores wall-clock changes. Example: sync at
		// 10000 ms and now 12500 ms add 2500 ms to the stored server date.
		long elapsedTime = SystemClock.elapsedRealtime() - lastSyncTime;
		Date accurateDate = null;
		if (!TextUtils.isEmpty(serverDateString)) {
			try {
				// The deprecated Date(String) parser is used; an empty or unparseable value leaves
				// accurateDate null.
				Date serverDate = new Date(serverDateString);
				accurateDate = new Date(serverDate.getTime() + elapsedTime);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
		// Without a usable server date the request is left as it was. This method never sets the
		// session key header.
		if(accurateDate != null){
			try {
				Date now = accurateDate;
				SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'",	Locale.US);
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				String dateStr = dateFormat.format(now);
				// Date is set even when session is null; the signature is only added when a
				// session exists.
				req.setHeader("Date", dateStr);
				
				if (session != null) {
					String sessionKey = session.getSessionKey();
					req.setHeader("Signature",
							computeSignature(requestUri, sessionKey, session.getSessionSecret(), req.getMethod(), dateStr));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Connection timeout comes from the first value, and the socket timeout from the larger of the
	 * second and third. Example: 30000 and 60000 give 60000.
	 */
	public static void applyTimeouts(RequestContextValues rc,
			HttpClient httpClient) {
		int connTimeout = rc.getFirstInt();
		int readTimeout = rc.getSecondInt();
		int writeTimeout = rc.getThirdInt();
		HttpParams httpParams = httpClient.getParams();
		httpParams.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, connTimeout);

		httpParams.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, readTimeout > writeTimeout ? readTimeout : writeTimeout);
	}

	public static String formatTimestamp(long ts) {
		// Formats epoch milliseconds with Android's DateFormat using the device's default time
		// zone.
		return (String) android.text.format.DateFormat.format("yyyy-MM-dd kk:mm:ss", ts);
	}

}
