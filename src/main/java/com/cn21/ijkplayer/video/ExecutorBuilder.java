/*
 * Builds thread pools shaped like the standard Executors ones, but with named threads. Each thread
 * is named from the given prefix plus "-pool-" and a counter that Guava's ThreadFactoryBuilder
 * fills in, for example "decode-pool-0". Every call makes a new factory, so numbering starts again
 * for each pool.
 */
package com.cn21.ijkplayer.video;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorBuilder {
  public static ExecutorService newFixedThreadPool(int count, String name) {
    ThreadFactory factory = new ThreadFactoryBuilder().setNameFormat(name + "-pool-%d").build();
    // Core and maximum are both count, and the queue is unbounded, so tasks beyond count wait in
    // the queue rather than getting new threads.
    return new ThreadPoolExecutor(count, count, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), factory);
  }

  public static ExecutorService newSingleThreadExecutor(String name) {
    ThreadFactory factory = new ThreadFactoryBuilder().setNameFormat(name + "-pool-%d").build();
    return new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), factory);
  }

  public static ScheduledExecutorService newScheduledThreadPool(int count, String name) {
    ThreadFactory factory = new ThreadFactoryBuilder().setNameFormat(name + "-pool-%d").build();
    return new ScheduledThreadPoolExecutor(count, factory);
  }

  public static ExecutorService newCachedThreadPool(String name) {
    ThreadFactory factory = new ThreadFactoryBuilder().setNameFormat(name + "-pool-%d").build();
    // A SynchronousQueue holds nothing, so any task that finds no idle thread creates a new one.
    // Threads left idle for 60 seconds end.
    return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), factory);
  }
}
