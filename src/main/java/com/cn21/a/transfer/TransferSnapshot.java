/*
 * Holds one task's id, state, name, target, last exception and retryState as TransferManager
 * copied them, in volatile fields readable from any thread.
 */
package com.cn21.a.transfer;

public class TransferSnapshot {

	public volatile long id;
	public volatile int state;
	public volatile String name;
	public volatile TransferTarget target;
	public volatile Throwable mLastException;
	/**
	 * Set to -1 when not waiting, 1 while waiting for the network and 2 during a wait the platform
	 * asked for.
	 */
	public volatile int retryState = -1;

	public TransferSnapshot(long id, int state, String name,
			TransferTarget target, Throwable mLastException, int retryState) {
		this.id = id;
		this.name = name;
		this.target = target;
		this.state = state;
		this.mLastException = mLastException;
		this.retryState = retryState;
	}

}
