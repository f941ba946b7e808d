/*
 * Lazily created singleton that owns one cached thread pool. getInstance is synchronized, so
 * concurrent first calls still create a single instance.
 */
package com.cn21.ecloud.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务执行器，静态单例。退出登录时 shutdown() 关闭它的线程池。
 */
public class WorkerService {

	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	private static WorkerService instance;
	public static synchronized WorkerService getInstance() {
		if (null == instance) {
			instance = new WorkerService();
		}
		return instance;
	}

	public void shutdown() {
		mExecutor.shutdown();
	}
}
