// Stand-in for the cloudapm performance agent (com.cloudapm.agent), written from the app's calls: runs the request as given.
package com.cloudapm.agent.android.instrumentation;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public final class HttpInstrumentation {
    private HttpInstrumentation() {
    }

    public static HttpResponse execute(HttpClient client, HttpUriRequest request)
            throws IOException, ClientProtocolException {
        return client.execute(request);
    }
}
