package com.cn21.sdk.service;

import android.content.Context;

import com.cn21.sdk.report.counter.ReportCounters;

import java.util.HashMap;

/**
 * 
 * 授权认证相关服务
 *
 */
public interface AuthService extends BaseService<ReportCounters>
{
	/**
	 * 用户登录
	 * @throws IllegalArgumentException
	 */
	void login(Context context , String userName , String password , HashMap<String, String> reportInfo) throws IllegalArgumentException;
}
