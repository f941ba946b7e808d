/*
 * Builds scheduled executors whose threads are named from a given prefix using Guava's
 * ThreadFactoryBuilder.
 */
package com.cn21.ijkplayer.video;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * 用来控制线程池
 */
public class ThreadPools {
    /**
     * 创建线程名带前缀的定时线程池
     * @param corePoolSize 核心线程数
     * @param name 线程名前缀
     * @return 定时线程池
     */
    public static ScheduledExecutorService newNamedScheduledExecutor(int corePoolSize, String name){
        // Threads are named <name>-pool-0, <name>-pool-1 and so on; the name is part of a format
        // string, so it must not contain % sequences.
        ThreadFactory threadFactory = new ThreadFactoryBuilder().setNameFormat(name +
                "-pool-%d").build();
        return new ScheduledThreadPoolExecutor(corePoolSize, threadFactory);
    }
}
