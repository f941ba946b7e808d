/*
 * Holds the URL of a service's latest request so its host can be read back. url is volatile, so a
 * value set on one thread is seen by others.
 */
package com.cn21.sdk.family.netapi.attribute;

import android.net.Uri;

/**
 * Told the full URL of each request a service sends; subclasses override setUrl to follow it.
 */
public class ServiceConfig {

	private volatile String url;

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Host of the last URL, or null before the first request.
	 */
	public String getHost() {
		return url == null ? null : Uri.parse(url).getHost();
	}
}
