/*
 * Holds one shared proxy host and port and, on request, sets them as an Apache HttpClient's
 * default route.
 */
package com.cn21.sdk.family.netapi.g;

import com.cn21.sdk.family.netapi.ApiConfig;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

public class ProxyConfig
{
	private static final ProxyConfig INSTANCE = new ProxyConfig();
    private String proxyHost = "proxy.example";
	private int proxyPort = 8000;	

	private ProxyConfig() {
    }
    
    public static final ProxyConfig getInstance() {
        return INSTANCE;
    }
   
    public void applyProxy(HttpClient httpClient) {
        // Does nothing for a null client or while ApiConfig.sessionValid is false; otherwise the
        // two fields become DEFAULT_PROXY.
        if (httpClient != null && ApiConfig.sessionValid) {
        	HttpHost proxy = new HttpHost(proxyHost, proxyPort);
        	httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }
}
