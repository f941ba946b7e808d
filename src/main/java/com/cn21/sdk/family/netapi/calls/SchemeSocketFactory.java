/*
 * Wraps the socket factory of one HttpClient scheme, chosen once by the constructor flag. A
 * service holds one for http and one for https, and closer bundles both with the client so all
 * three are freed together.
 */
package com.cn21.sdk.family.netapi.calls;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Socket factory of one scheme of a service's HttpClient: plain sockets for http, TLS with the
 * system's trusted certificates for https.
 */
public class SchemeSocketFactory {

	private SocketFactory socketFactory;

	public SchemeSocketFactory(boolean https) throws KeyStoreException, NoSuchAlgorithmException,
			CertificateException, IOException, KeyManagementException, UnrecoverableKeyException {
		if (https) {
			// The library's default instance, so every caller gets the same object.
			socketFactory = SSLSocketFactory.getSocketFactory();
		} else {
			socketFactory = PlainSocketFactory.getSocketFactory();
		}
	}

	public SocketFactory getSocketFactory() {
		return socketFactory;
	}

	/**
	 * The factories are shared, so there is nothing to free; the reference is dropped.
	 */
	public void close() {
		socketFactory = null;
	}

	/**
	 * The job that shuts down a service's client and closes its two factories. The services take
	 * it while they drop the fields, so a release run later on their executor touches only these.
	 */
	public static Runnable closer(final HttpClient client, final SchemeSocketFactory http, final SchemeSocketFactory https) {
		return new Runnable() {
			@Override
			public void run() {
				// Each argument may be null, so a service with only one scheme or with no client
				// can still use the job.
				if (client != null) {
					// Shutting down the connection manager closes every pooled connection; the
					// client cannot send after this.
					client.getConnectionManager().shutdown();
				}
				if (http != null) {
					http.close();
				}
				if (https != null) {
					https.close();
				}
			}
		};
	}
}
