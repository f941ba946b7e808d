/*
 * One shared AuthService that only checks and logs. login rejects a missing category or key and
 * writes the rest as one debug line, getHeaders has no headers to give, and shutdown has nothing
 * to stop.
 */
package com.cn21.sdk.request;

import android.content.Context;

import com.cn21.sdk.log.Logger2;
import com.cn21.sdk.report.counter.ReportCounters;
import com.cn21.sdk.service.AuthService;

import java.util.HashMap;

import org.apache.http.Header;

/**
 * The backup SDK's event recorder (AuthService.login records one event: its category, key and
 * values). Events go to the SDK log; the SDK's own report scheduler, which sent them in batches, is
 * not part of this build.
 */
public final class AuthServiceFactory implements AuthService {

	private static final AuthServiceFactory INSTANCE = new AuthServiceFactory();

	private AuthServiceFactory() {
	}

	public static AuthServiceFactory getInstance() {
		return INSTANCE;
	}

	@Override
	public void login(Context context, String category, String key, HashMap<String, String> values)
			throws IllegalArgumentException {
		if (category == null || key == null) {
			throw new IllegalArgumentException("category and key are needed");
		}
		// The values map is printed with its toString, and a null map prints as "null".
		Logger2.debug("sdk-report", category + " " + key + " " + values);
	}

	@Override
	public Header[] getHeaders(String key) {
		return new Header[0];
	}

	@Override
	public void shutdown() {
	}
}
