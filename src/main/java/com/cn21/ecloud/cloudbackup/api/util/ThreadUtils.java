/*
 * Finds the root thread group once and caches it, lists every live thread below it, and looks up a
 * thread by exact name.
 */
package com.cn21.ecloud.cloudbackup.api.util;

import java.util.Arrays;

public class ThreadUtils {

	private ThreadUtils() {
		throw new UnsupportedOperationException();
	}

	private static ThreadGroup mRoot = null;
	private static final int THREAD_COUNT_GUESS = 10;

	/**
	 * 获取根线程组。
	 */
	public static ThreadGroup getRootThreadGroup() {
		// The class lock makes the first callers agree on one cached root, which is found by
		// following parent links until none is left.
		synchronized (ThreadUtils.class) {
			if (mRoot == null) {
				ThreadGroup tg = Thread.currentThread().getThreadGroup();
				while (tg.getParent() != null) {
					tg = tg.getParent();
				}
				mRoot = tg;
			}
			return mRoot;
		}
	}

	/**
	 * 获取所有的线程。
	 */
	public static Thread[] getAllThreads() {
		ThreadGroup root = getRootThreadGroup();
		// Halved so that the first doubling gives 10, then 20, 40 and so on; enumerate drops
		// threads that do not fit, so a completely filled array means some may be missing and the
		// loop retries with a larger one.
		int enumCount = THREAD_COUNT_GUESS / 2;
		Thread[] threads = null;
		int numThreads = 0;
		do {
			enumCount = enumCount * 2;
			threads = new Thread[enumCount];
			numThreads = root.enumerate(threads, true);
		} while (numThreads == enumCount);
		return Arrays.copyOf(threads, numThreads);
	}

	/**
	 * 根据线程名称获取线程。
	 */
	public static Thread getThread(String name) {
		// Returns the first thread found with that exact name, or null when none matches,
		// including when name is null.
		Thread[] threads = getAllThreads();
		for (Thread t : threads) {
			if (t.getName().equals(name)) {
				return t;
			}
		}
		return null;
	}
}
