/*
 * Builds a scheduled thread pool whose threads get names from the given type through Guava's name
 * format, e.g. type "upload" gives "upload-pool-0", "upload-pool-1" and so on.
 */
package com.cn21.base.concurrent;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public class ThreadPools {
	public static ScheduledExecutorService newScheduledExecutor(int poolSize, String threadType) {
        ThreadFactory factory = new ThreadFactoryBuilder()
                                    .setNameFormat(threadType + "-pool-%d")
                                    .build();
		return new ScheduledThreadPoolExecutor(poolSize, factory);
	}
}
