/*
 * Wraps a subclass's doTransfer() in shared cancel state. Under the object's lock, execute()
 * checks killed and cancelPending, clears mbCancelled and sets running; it then calls checkReady()
 * and doTransfer(). cancel() takes the same lock. If it finds a run in progress it only sets
 * mbCancelled; if it finds none it also sets cancelPending, which refuses the next execute().
 * kill() sets killed, which is never cleared, so every later execute() throws.
 */
package com.cn21.a.transfer;

import com.cn21.ecloud.logging.LogSink;
import com.cn21.ecloud.netapi.client.HttpContext;

/**
 * One download or upload that a TransferManager runs. The manager calls execute() on a worker
 * thread (again after a retryable failure), cancel() to stop a run in progress, and kill() once
 * the job is dropped for good. Two jobs with equal identities (taskKey) are the same transfer.
 */
public abstract class TransferJob {
	/** Identity of the transfer, e.g. "d_42|/sdcard/a.txt". */
	protected String taskKey;
	/** Set when a run was stopped by cancel(). */
	protected volatile boolean mbCancelled = false;
	private volatile boolean killed = false;
	private volatile boolean running = false;
	/**
	 * Set by a cancel() made while no run is in progress; guarded by this. The manager clears it
	 * just before each run, so a cancel from an earlier pause does not end a resumed run.
	 */
	boolean cancelPending = false;
	private HttpContext httpContext;
	private LogSink logSink;

	public Object getIdentity() {
		return taskKey;
	}

	public abstract String getName();

	/** The progress and description of the transfer. */
	public abstract TransferTarget getTarget();

	/** The transfer itself, run by execute(). */
	protected abstract void doTransfer() throws Exception;

	/**
	 * Runs the transfer once. A cancel() before or during the run ends it with a
	 * CancellationException.
	 */
	public void execute() throws Exception {
		synchronized (this) {
			if (killed) {
				throw new java.util.concurrent.CancellationException();
			}
			if (cancelPending) {
				// A pending cancel refuses exactly one run, and the execute() after that goes
				// ahead.
				cancelPending = false;
				throw new java.util.concurrent.CancellationException();
			}
			// Without this reset, a cancel seen by an earlier run would still read as set during
			// this one.
			mbCancelled = false;
			running = true;
		}
		try {
			checkReady();
			doTransfer();
		} finally {
			// This is reset even when checkReady or doTransfer throws, so a cancel that comes
			// after the run is stored as pending instead of marking a run that has already ended.
			running = false;
		}
	}

	/** Called after a run that ended without an exception. */
	public void finish() {
	}

	/** Stops the current run; the job may be run again. */
	public void cancel() {
		synchronized (this) {
			mbCancelled = true;
			if (!running) {
				cancelPending = true;
			}
		}
	}

	/** Drops the job for good. */
	public void kill() {
		killed = true;
		mbCancelled = true;
	}

	public boolean isCancelled() {
		return mbCancelled;
	}

	public boolean isKilled() {
		return killed;
	}

	public boolean isRunning() {
		return running;
	}

	/** The server asked for the transfer to be created anew (status 602). */
	protected void onReceiveRecreateStatusCode() {
	}

	/** Whether the job can run now. */
	public boolean checkReady() throws java.io.IOException {
		return true;
	}

	public HttpContext getHttpContext() {
		return httpContext;
	}

	public void setHttpContext(HttpContext httpContext) {
		this.httpContext = httpContext;
	}

	public LogSink getLogSink() {
		return logSink;
	}

	public void setLogSink(LogSink logSink) {
		this.logSink = logSink;
	}
}
