/*
 * Declares the lifecycle every service shares: attach an HttpContext, read it back, set an
 * executor and a log listener, and recycle().
 */
package com.cn21.ecloud.netapi;

import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.client.HttpContext;
import com.cn21.ecloud.netapi.client.RequestContextValues;

import java.util.concurrent.Executor;

public interface BaseService<ServParam extends RequestContextValues> {
    void attachService(HttpContext httpContext);

    HttpContext getDownloadService();

    void recycle();

    void setExecutor(Executor executor);

    void setListener(LogSink logSink);
}
