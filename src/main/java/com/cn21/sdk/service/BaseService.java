package com.cn21.sdk.service;

import org.apache.http.Header;

import com.cn21.sdk.report.counter.ReportCounters;

/**
 * 服务基类
 *
 */
public interface BaseService<ServParam extends ReportCounters>
{
	/** 接口返回的Header */
	Header[] getHeaders( String key );
	/** 
	 * 立刻关闭请求通道 
	 */
	void shutdown();
}
