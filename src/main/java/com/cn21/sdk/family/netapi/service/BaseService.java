/*
 * Common contract every network service here extends. It covers a ServiceConfig and an
 * EventListener with getters and setters, request cancellation, a per-service Executor, and lookup
 * of Apache HttpClient response headers by name.
 */
package com.cn21.sdk.family.netapi.service;

import com.cn21.sdk.family.listener.EventListener;
import com.cn21.sdk.family.netapi.attribute.IntAttributes;
import com.cn21.sdk.family.netapi.attribute.ServiceConfig;

import java.util.concurrent.Executor;

import org.apache.http.Header;

public interface BaseService<ServParam extends IntAttributes> {
	public ServiceConfig getServiceParam();

	public void setServiceParam(ServiceConfig param);

	public EventListener getEventListener();

	public void setEventListener(EventListener listener);

	/**
	 * 取消当前的请求,只对之后的方法有效
	 */
	public void cancel();

	/**
	 * 为API设置独立的线程池
	 * 
	 * @param executor
	 */
	public void setExecutor(Executor executor);
	
	public Header[] getResponseHeaders(String name);
}
