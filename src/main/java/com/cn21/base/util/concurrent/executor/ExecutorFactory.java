/*
 * Builds scheduled thread pools whose threads are daemons, so they never keep the JVM alive. Each
 * thread is named after the given name plus a counter, for example "upload-1" and "upload-2". Each
 * pool has its own counter, which starts at 1.
 */
package com.cn21.base.util.concurrent.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes executors whose threads carry a name and do not keep the process alive.
 */
public final class ExecutorFactory {

	private ExecutorFactory() {
	}

	public static ScheduledExecutorService newScheduledExecutor(int corePoolSize, final String name) {
		return Executors.newScheduledThreadPool(corePoolSize, new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name + "-" + count.incrementAndGet());
				t.setDaemon(true);
				return t;
			}
		});
	}
}
