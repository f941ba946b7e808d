/*
 * Builds ThreadPoolExecutors, each with its own queue of 256 slots and the shared logging
 * rejection handler. Their thread factories name threads from one shared counter and lower each
 * worker's Android priority before it runs tasks. The default pool keeps no core thread and allows
 * one worker; the fixed pools keep count workers whose priority is shifted by an offset.
 */
package com.cn21.ecloud.utils;

import com.cn21.common.log.Logger2;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于创建相应的线程池
 */
public class ThreadPools {
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    /**
     * When the queue is full and all allowed workers are busy, the task is only logged here and
     * never run, and no exception reaches the caller.
     */
    private static final RejectedExecutionHandler rejectionHandler = new RejectedExecutionHandler(){
		@Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			Logger2.info("rejected", "reject task : " + r + " with: " + executor);
		}
    };

    public static ThreadPoolExecutor createDefaultPool() {
        return createPool(0, 1);
    }

    /** The name some callers use for createDefaultPool. */
    public static ThreadPoolExecutor createExecutor() {
        return createDefaultPool();
    }

    /**
     * Tasks wait in the queue until all 256 slots are full, and only then do threads beyond
     * minCount start; idle extra threads end after 30 seconds. With minCount 0 and maxCount 1,
     * tasks run one after another on a single worker.
     */
    public static ThreadPoolExecutor createPool(int minCount, int maxCount) {
        return new ThreadPoolExecutor(minCount, maxCount, 30, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(256), createDefaultThreadFactory(), rejectionHandler);
    }

    public static ThreadPoolExecutor createFixedPool(int count) {
        return createFixedPoolWithOffset(count, 0);
    }

    public static ThreadPoolExecutor createFixedPoolWithOffset(int count, int offset) {
        return new ThreadPoolExecutor(count, count, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(256), createCustomThreadFactory(offset), rejectionHandler);
    }

    public static ThreadFactory createDefaultThreadFactory() {
        return new ThreadFactory() {
			@Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "family_def_pool_" + poolNumber.getAndIncrement()){
                	@Override
                	public void run() {
                		// The priority is set inside run, so it applies to the new worker thread
                		// and not to the thread calling the factory.
                		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                		super.run();
                	}
                };
            }
        };
    }

    public static ThreadFactory createCustomThreadFactory(final int offset) {
        return new ThreadFactory() {
			@Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "family_cus_pool_" + poolNumber.getAndIncrement()){
                	@Override
                	public void run() {
                		//根据offset调整优先级，超出范围时使用后台优先级
                		int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND + offset;
                		// The kept range is 5 through THREAD_PRIORITY_LOWEST. Offset 2 gives
                		// background plus 2, while an offset that pushes the value past LOWEST
                		// falls back to background.
                		if(android.os.Process.THREAD_PRIORITY_LOWEST < priority || 5 > priority) {
                			priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;
                		}
                		android.os.Process.setThreadPriority(priority);
                		super.run();
                	}
                };
            }
        };
    }
}
