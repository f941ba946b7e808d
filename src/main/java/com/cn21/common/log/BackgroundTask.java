/*
 * Runs doInBackground off the calling thread and sends progress and the result back through one
 * shared Handler. executeOnExecutor checks the single-use status, calls onPreExecute, stores the
 * params in the worker and submits the FutureTask. The worker runs doInBackground and posts the
 * result itself, while the FutureTask's done hook posts a null result only when cancellation kept
 * the worker from ever running. InternalHandler then calls finish, which picks onCancelled or
 * onPostExecute and marks the task FINISHED. By default tasks go through SERIAL_EXECUTOR, so they
 * run one at a time on the shared pool.
 */
package com.cn21.common.log;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 1. 单线程同步执行task
 * 2. 该类线程可取消，不对中断响应
 */
public abstract class BackgroundTask<Params, Progress, Result> implements Cancelable {

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncFramework #" + mCount.getAndIncrement());
        }
    };

    /**
     * Bounded to 10 entries: the pool grows past its 5 core threads only once this queue is full,
     * and rejects work when 128 threads are busy and the queue is full.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);

    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS,
            workQueue, threadFactory);

    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * Built during static initialization with the no-argument Handler constructor, so it binds to
     * the Looper of the thread that first loads this class; finish and onProgressUpdate run there.
     */
    private static final InternalHandler handler = new InternalHandler();

    private static volatile Executor sDefaultExecutor = SERIAL_EXECUTOR;

    private volatile Status status = Status.PENDING;

    /**
     * 设置使用的Executor
     *
     * @param exec
     */
    public static void setDefaultExecutor(Executor exec) {
        sDefaultExecutor = exec;
    }

    /**
     * task 执行状态
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link BackgroundTask#onPostExecute} has finished.
         */
        FINISHED,
    }

    /**
     * Feeds tasks into THREAD_POOL_EXECUTOR one at a time: each runnable is wrapped so that when
     * it ends, normally or by exception, the next queued wrapper is handed to the pool.
     */
    private static class SerialExecutor implements Executor {
        final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
        Runnable active;

        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Starts the chain only when nothing is running; otherwise the finishing task's
            // scheduleNext picks this one up.
            if (active == null) {
                scheduleNext();
            }
        }

        /**
         * active becomes null when the queue is empty, which lets the next execute call restart
         * the chain.
         */
        protected synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    /**
     * Set as the worker's call starts; tells done() whether the worker has already taken charge of
     * posting the result.
     */
    private final AtomicBoolean mTaskInvoked = new AtomicBoolean();

    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        public Result call() throws Exception {
            mTaskInvoked.set(true);

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            //noinspection unchecked
            return postResult(doInBackground(mParams));
        }
    };

    private final FutureTask<Result> mFuture = new FutureTask<Result>(worker) {
        @Override
        protected void done() {
            try {
                Result result = get();
                postResultIfNotInvoked(result);
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
                // A throw from doInBackground arrives here wrapped and is rethrown with its cause;
                // no result is posted, so finish never runs and the status stays RUNNING.
                throw new RuntimeException("An error occured while executing doInBackground()",
                        e.getCause());
            } catch (CancellationException e) {
                // Cancelled before call ran: posting null here makes finish, and so
                // onCancelled(null), still happen once; if call had started, this post is skipped.
                postResultIfNotInvoked(null);
            } catch (Throwable t) {
                throw new RuntimeException("An error occured while executing " + "doInBackground()", t);
            }
        }
    };

    private void postResultIfNotInvoked(Result result) {
        final boolean wasTaskInvoked = mTaskInvoked.get();
        if (!wasTaskInvoked) {
            postResult(result);
        }
    }

    /**
     * Runs on the worker thread, or for the null post on the thread that completed the future,
     * calls onTaskFinished there, then hands task and result to the handler's thread.
     */
    private Result postResult(Result result) {
        onTaskFinished();

        @SuppressWarnings("unchecked")
        Message message = handler.obtainMessage(INVOKE_FINISH,
                new TaskResult<Result>(this, result));
        message.sendToTarget();

        return result;
    }

    protected void onTaskFinished() {
        Logger2.debug(getClass().getSimpleName(), "onTaskFinished!");
    }

    /**
     * Invoked instead of {@link #onPostExecute(Object)} when the task has been
     * cancelled.
     *
     * @param result The result of the computation or null if the computation was
     *               canceled
     * @see #cancel()
     * @see #onCancelled()
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    /**
     * Applications should preferably override {@link #onCancelled(Object)}. This
     * method is invoked by the default implementation of
     * {@link #onCancelled(Object)}.
     *
     * @see #onCancelled(Object)
     * @see #cancel()
     */
    protected void onCancelled() {
    }

    /**
     * 开始执行
     *
     * @param params
     * @return
     */
    public final BackgroundTask<Params, Progress, Result> execute2(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    /**
     * Single-use: any state other than PENDING throws IllegalStateException. onPreExecute runs
     * synchronously on the caller's thread before submission.
     */
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                            Params... params) {
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        status = Status.RUNNING;

        onPreExecute();

        // Must be stored before submission so call() sees the params.
        worker.mParams = params;
        exec.execute(mFuture);

        return this;
    }

    protected void onPreExecute() {
    }

    /**
     * Ignored once cancelled; otherwise the values array itself reaches onProgressUpdate on the
     * handler's thread.
     */
    protected final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            @SuppressWarnings("unchecked")
            Message message = handler.obtainMessage(INVOKE_PROGRESS,
                    new TaskResult<Progress>(this, values));
            message.sendToTarget();
        }
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    /**
     * Runs on the handler's thread. A task cancelled while doInBackground was running still gets
     * its real result here, routed to onCancelled instead of onPostExecute.
     */
    protected void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }

        status = Status.FINISHED;
    }

    public void cancel() {
        Logger2.debug(getClass().getSimpleName(), "Cancel process!");
        // Passing true interrupts the running thread; doInBackground keeps going unless it checks
        // for that, but its result then goes to onCancelled.
        mFuture.cancel(true);
    }

    public boolean isCancelled() {
        return mFuture.isCancelled();
    }

    @SuppressWarnings("rawtypes")
    private static class InternalHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case INVOKE_FINISH:
                    // There is only one result
                    result.task.finish(result.mData[0]);
                    break;
                case INVOKE_PROGRESS:
                    result.task.onProgressUpdate(result.mData);
                    break;
            }
        }
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] mParams;
    }

    /**
     * Pairs a task with its payload array so one static handler can dispatch to any task.
     */
    @SuppressWarnings("rawtypes")
    private static class TaskResult<Data> {
        final BackgroundTask task;
        final Data[] mData;

        @SuppressWarnings("unchecked")
        TaskResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.mData = data;
        }
    }

    private static final int INVOKE_FINISH = 1;
    private static final int INVOKE_PROGRESS = 2;
}
