/*
 * Queues transfer jobs as TransferTasks and runs them on a fixed pool, each thread looping in
 * transferLoop. A loop claims the first pending, unclaimed task under the tasks lock, runs it and
 * reports it through empty hooks that subclasses override. A new task starts PAUSED, so callers
 * enqueue and then call resumeTask, which makes it PENDING and opens wakeup for idle loops. Inside
 * run, failures may be retried after waits that pause, resume or kill cut short by opening
 * resumeSignal. init must be called before any task can run.
 */
package com.cn21.a.transfer;

import android.content.Context;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.upload.NetworkHostChecker;
import com.cn21.ecloud.host.error.HostUnavailableException;
import com.cn21.ecloud.netapi.client.HttpContext;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.ecloud.utils.ThreadPools;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;

import org.apache.http.conn.ConnectTimeoutException;

public class TransferManager {

	public static class TransferTask implements Runnable {
		public long id;
		public int targetType;
		public TransferJob request;
		/**
		 * Holds the id of the worker thread running the task, or 0 while unclaimed. It is read and
		 * written only under the manager's tasks lock.
		 */
		public long ownerThread = 0l;
		public String name;
		public int state;
		public TransferTarget target;
		public Throwable mLastException = null;

		/**
		 * Set to -1 when not waiting, 1 while waiting for the network and 2 during a wait the
		 * platform asked for.
		 */
		public int retryState = -1;
		private ConditionVariable resumeSignal = new ConditionVariable(false);
		private NetworkHostChecker.Callback2 networkListener = new NetworkHostChecker.Callback2() {

			@Override
			public void onHostAvailable() {
				resumeSignal.open();
			}
		};

		/**
		 * The request and its target share one new HttpContext.
		 */
		TransferTask(long id, TransferJob request) {
			this.id = id;
			this.request = request;
			this.state = STATE_PAUSED;

			target = request.getTarget();
			targetType = target.getType();

			name = request.getName();

			request.setHttpContext(new HttpContext());
			target.setHttpContext(request.getHttpContext());
		}

		public final boolean isPaused() {
			return state == STATE_PAUSED;
		}

		public final boolean isPending() {
			return STATE_PENDING == state;
		}

		public final boolean isRunning() {
			return STATE_RUNNING == state;
		}

		public final boolean isCompleted() {
			return STATE_COMPLETED == state;
		}

		public final boolean isCancelled() {
			return STATE_CANCELLED == state;
		}

		public final boolean isError() {
			return STATE_ERROR == state;
		}

		/**
		 * Opening the signal also ends a retry wait early; a task still RUNNING then retries at
		 * once.
		 */
		public void resume() {
			synchronized (this) {
				/* 暂停或失败状态，状态重置回等待状态 */
				if (isPaused() || (isError())) {
					state = STATE_PENDING;
					mLastException = null;
				}
			}
			resumeSignal.open();
		}

		public void pause() {
			synchronized (this) {
				/* 等待或运行状态，更改状态为暂停并取消请求 */
				if (isPending() || isRunning()) {
					state = STATE_PAUSED;
					if (request != null) {
						request.cancel();
					}
				}
			}
			// Wakes a waiting run, which sees the state is no longer RUNNING and returns.
			resumeSignal.open();
		}

		public void kill() {
			// 未完成且未取消时，更改状态为取消
			boolean destroy = false;
			synchronized (this) {
				if (!isCompleted() && !isCancelled()) {
					// For a running task, run itself kills the request once execute returns or its
					// wait ends, so the request is destroyed here only when no run is in progress.
					destroy = !(isRunning());
					state = (STATE_CANCELLED);
					if (request != null) {
						request.cancel();
					}
				}
			}
			if (destroy && request != null) {
				request.kill();
			}
			resumeSignal.open();
		}

		@Override
		public void run() {
			// tryCount grows only for ECloudResponseException and HostUnavailableException;
			// network errors retry without limit.
			int tryCount = 0;
			synchronized (this) {
				if (!isPending()) {
					return;
				}
				state = STATE_RUNNING;
				retryState = -1;
			}

			boolean needRetry = false;
			do {
				Exception execEx = null;
				mLastException = null;
				synchronized (this) {
					state = STATE_RUNNING;
					retryState = -1;
					// A cancel from a pause before this point is over; a later one ends the run.
					request.cancelPending = false;
				}
				try {
					request.execute();
					request.finish();
				} catch (Exception e) {
					execEx = e;
					Logger2.debug(TAG, "Transfer Ex ", execEx);
				}

				boolean kill = false;
				// A pause or cancel during execute keeps that state. A CancellationException is
				// not stored, so the loop ends below.
				synchronized (this) {
					if (isRunning()) {
						if (execEx == null) {
							state = STATE_COMPLETED;
						} else if (!(execEx instanceof CancellationException)) {
							mLastException = execEx;
						}
					} else if (isCancelled()) {
						kill = true;
					}
				}
				if (kill) {
					request.kill();
				}
				if (mLastException == null) {
					return;
				}
				// The check comes before tryCount grows, so counted failures allow five retries:
				// the sixth failing attempt finds tryCount 5 and sets STATE_ERROR.
				if (tryCount >= 5) {
					synchronized (this) {
						state = STATE_ERROR;
					}
					return;
				}

				// Closed first so that an open from an earlier resume or pause does not end the
				// coming wait at once.
				resumeSignal.close();

				if (mLastException instanceof ECloudResponseException) {
					tryCount++;
					needRetry = true;
					int statusCode = ((ECloudResponseException) mLastException)
							.getStatusCode();
					// 600 retries at once, and 601 waits waiting_time milliseconds from the
					// bundle, or retries at once if that is 0 or absent. 602 lets the request
					// react before retrying, and any other code stops retrying.
					if (statusCode == 600) {
					} else if (statusCode == 601) {
						/* 此状态码代表平台想让程序等待一段时间 */
						long waitingTime = 0;
						Bundle mBundle = ((ECloudResponseException) mLastException)
								.getBundle();
						if (mBundle != null) {
							waitingTime = mBundle.getLong("waiting_time", 0);
						}
						if (waitingTime != 0) {
							Logger2.debugFormat(TAG,
									"平台要求，进入等待，等待时间(毫秒)= %s",
									waitingTime);
							retryState = 2;
							resumeSignal.block(waitingTime);
							Logger2.debug(TAG, "结束等待");
						}
					} else if (statusCode == 602) {
						request.onReceiveRecreateStatusCode();
					} else {
						needRetry = false;
					}
				} else if (isNetworkError(mLastException)) {
					// Waits with no timeout until the checker reports the request's host
					// reachable, or a fixed service host when the request has none. Only the
					// listener, resume, pause or kill end this wait; the 5000 ms wait serves when
					// neither context gives a host.
					retryState = 1;
					needRetry = true;
					HttpContext ctx = request.getHttpContext();
					if (ctx == null || TextUtils.isEmpty(ctx.getHost())) {
						ctx = new HttpContext();
						ctx.setUrl("http://service.example/");
					}
					if (ctx != null && (!TextUtils.isEmpty(ctx.getHost()))) {
						NetworkHostChecker.getInstance().addHost(
								ctx.getHost(), ctx.getPort(), networkListener);
						Logger2.debug(TAG, "网络错误，进入等待，直到被唤醒");
						resumeSignal.block();
						NetworkHostChecker.getInstance().removeHost(
								ctx.getHost(), ctx.getPort(), networkListener);
					} else {
						Logger2.debugFormat(TAG, "网络错误，进入等待，时间=%s",
								5000);
						resumeSignal
								.block(5000L);
					}
					Logger2.debug(TAG, "结束等待");
				} else if (mLastException instanceof HostUnavailableException) {
					tryCount++;
					needRetry = true;
				} else {
					needRetry = false;
				}

				boolean killAfterWait = false;
				// A pause during the wait stops the loop. A cancel also kills the request, outside
				// the task lock as kill does.
				synchronized (this) {
					if (state != STATE_RUNNING) {
						Logger2.debug(TAG, "等待之后状态发生改变，结束重试");
						killAfterWait = isCancelled();
						if (!killAfterWait) {
							return;
						}
					}
				}
				if (killAfterWait) {
					request.kill();
					return;
				}

				// Without a retry the task ends in STATE_ERROR, with mLastException kept for
				// snapshots.
				synchronized (this) {
					if (!needRetry) {
						state = STATE_ERROR;
					}
				}
				Logger2.debugFormat(TAG,
						"needRetry = %s and tryCount = %s", needRetry,
						tryCount);
			} while (needRetry);
		}
	}

	private static final int STATE_PAUSED = 0;
	private static final int STATE_PENDING = 1;
	private static final int STATE_RUNNING = 2;
	private static final int STATE_CANCELLED = 3;
	private static final int STATE_COMPLETED = 4;
	private static final int STATE_ERROR = 5;

	/**
	 * Guarded by synchronized(tasks); tasks run in enqueue order, since nextPendingTask scans from
	 * the front.
	 */
	protected ArrayList<TransferTask> tasks = new ArrayList<>(16);
	private ExecutorService mExecutor;
	/**
	 * Static, so ids keep growing across managers. nextId pre-increments, so the first id is 1.
	 */
	private static long idSequence;
	private boolean shutdown = false;
	protected ConditionVariable wakeup = new ConditionVariable(false);
	private static final String TAG = "TransferManager";

	protected TransferManager() {

	}

	/**
	 * Submits one transferLoop per pool thread, and each loop holds its thread until shutdown.
	 */
	public void init(Context context, int threadCount) {
		this.mExecutor = ThreadPools.createFixedPool(threadCount);
		for (int i = 0; i < threadCount; i++) {
			mExecutor.execute(new Runnable() {

				@Override
				public void run() {
					transferLoop();
				}
			});
		}
	}

	/**
	 * Pauses every task so running ones leave run, empties the list and opens wakeup so idle loops
	 * see the flag and exit.
	 */
	public void shutdown() {
		this.shutdown = true;
		synchronized (tasks) {
			for (TransferTask task : tasks) {
				task.pause();
			}
			tasks.clear();
		}
		wakeup.open();
		if (mExecutor != null) {
			mExecutor.shutdown();
		}
	}

	/**
	 * Removes by the index found while iterating, then kills the task outside the lock. An unknown
	 * id returns false.
	 */
	public boolean cancelTask(long id) {
		TransferTask task = null;
		boolean ok = false;
		synchronized (tasks) {
			int i = 0;
			Iterator<TransferTask> iterator = tasks.iterator();
			while (iterator.hasNext()) {
				TransferTask t = iterator.next();
				if (id == t.id) {
					task = t;
					break;
				}
				i++;
			}
			if (task != null) {
				tasks.remove(i);
			}
		}
		if (task != null) {
			task.kill();
			wakeup.open();
			onTaskRemoved(task);
			ok = true;
		}
		return ok;
	}

	/**
	 * Opens wakeup so an idle loop can take the now PENDING task. An unknown id also yields
	 * STATE_ERROR.
	 */
	public int resumeTask(long id) {
		TransferTask task = null;
		synchronized (tasks) {
			task = findTask(id);
		}
		if (task != null) {
			Logger2.debugFormat(TAG, "Transfer task resume. id=%s", id);
			// 还原状态为pending，之后会被传输线程取走执行
			task.resume();
			wakeup.open();
			return task.state;
		} else {
			return STATE_ERROR;
		}
	}

	public int pauseTask(long id) {
		TransferTask task = null;
		synchronized (tasks) {
			task = findTask(id);
		}
		if (task != null) {
			Logger2.debugFormat(TAG, "Transfer task pause. id=%s", id);
			task.pause();
			wakeup.open();
			return task.state;
		} else {
			return STATE_ERROR;
		}
	}

	/**
	 * Copies the fields as they are now; target is the task's own object.
	 */
	public TransferSnapshot getTaskSnapshot(long id) {
		TransferTask task = null;
		synchronized (tasks) {
			task = findTask(id);
		}
		if (task != null) {
			return new TransferSnapshot(task.id, task.state, task.name,
					task.target, task.mLastException, task.retryState);
		} else {
			return null;
		}
	}

	public List<TransferSnapshot> listTasks() {
		synchronized (tasks) {
			ArrayList<TransferSnapshot> snapshots = new ArrayList<TransferSnapshot>(
					tasks.size());
			for (TransferTask task : tasks) {
				TransferSnapshot snapshot = new TransferSnapshot(task.id,
						task.state, task.name, task.target, task.mLastException,
						task.retryState);
				snapshots.add(snapshot);
			}
			return snapshots;
		}
	}

	/**
	 * Caller must hold the tasks lock.
	 */
	private TransferTask findTask(long id) {
		for (TransferTask task : tasks) {
			if (id == task.id) {
				return task;
			}
		}
		return null;
	}

	private final long nextId() {
		return ++idSequence;
	}

	/**
	 * Caller must hold the tasks lock. Returns the earliest pending task no worker has claimed, or
	 * null.
	 */
	protected TransferTask nextPendingTask() {
		for (TransferTask task : tasks) {
			if (task == null || 0l != task.ownerThread || !task.isPending()) {
				continue;
			}
			return task;
		}
		return null;
	}

	/* 监听并启动传输任务 */
	private void transferLoop() {
		Logger2.debug(TAG, "Transfer loop started");
		for (;;) {
			TransferTask task = null;
			// Claiming under the tasks lock keeps two workers from taking one task. With nothing
			// to claim, wakeup is closed so the block below waits for the next open.
			synchronized (tasks) {
				task = nextPendingTask();
				if (task != null) {
					task.ownerThread = Thread.currentThread().getId();
				} else {
					/* 没有等待中的任务时关闭唤醒信号 */
					wakeup.close();
				}
			}

			if (task != null) {
				try {
					onTaskStarted(task);
					task.run();
					if (task.isCompleted()) {
						onTaskCompleted(task);
					} else {
						onTaskIncomplete(task);
					}
				} finally {
					synchronized (tasks) {
						// Released even if run or a hook throws, so a resumed task can be claimed
						// again.
						task.ownerThread = 0;
					}
				}
				continue;
			}

			// Checked before and after blocking, so a loop exits once shutdown is set and no task
			// is pending.
			if (shutdown) {
				break;
			}
			wakeup.block();
			if (shutdown) {
				break;
			}
		}
		Logger2.debug(TAG, "Transfer loop shutdown");
	}

	/**
	 * A job with the same target type and identity as a queued one gets that task's id instead of
	 * a second task. Wakeup is not opened, since the new task starts PAUSED.
	 */
	protected long enqueue(TransferJob request) {
		TransferTask queuedTask = null;
		long id = 0;
		TransferTarget target = request.getTarget();

		synchronized (tasks) {
			for (TransferTask task : tasks) {
				if (task.targetType == target.getType()
						&& request.getIdentity().equals(
								task.request.getIdentity())) {
					return task.id;
				}
			}
			id = nextId();
			queuedTask = new TransferTask(id, request);
			tasks.add(queuedTask);
		}

		onTaskAdded(queuedTask);

		return id;
	}

	/**
	 * Any exception counts as a network error while the device reports no network.
	 */
	private static boolean isNetworkError(Throwable e) {
		if (e == null) {
			return false;
		}

		return !NetworkUtils.isNetworkAvailable(ApplicationEx.app)
				|| e instanceof UnknownHostException
				|| e instanceof ConnectException
				|| e instanceof ConnectTimeoutException
				|| e instanceof SocketTimeoutException;
	}

	/**
	 * The first three hooks run on the worker thread around run; onTaskAdded and onTaskRemoved run
	 * on the caller's thread.
	 */
	protected void onTaskStarted(TransferTask task) {
	}

	protected void onTaskCompleted(TransferTask task) {
	}

	protected void onTaskIncomplete(TransferTask task) {
	}

	protected void onTaskRemoved(TransferTask task) {
	}

	protected void onTaskAdded(TransferTask task) {
	}
}
