/*
 * Supplies the push API base address and posts form requests to it, one call at a time across all
 * threads.
 */
package com.cn21.push.net;

import java.util.Map;

public class ApiClient {
    public static synchronized String post(String url, Map<String, String> params) {
        return HttpPoster.post(com.cn21.sdk.family.netapi.ApiConfig.resolveUrl(url), params);
    }

    public static String getBaseUrl() {
        return "http://push.example/api/v2/client/";
    }
}
