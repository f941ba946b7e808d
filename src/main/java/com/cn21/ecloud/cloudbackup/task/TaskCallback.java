/*
 * A single-method callback that hands a task's result back.
 */
package com.cn21.ecloud.cloudbackup.task;

/**
 * Receives the result of a background task on the UI thread.
 */
public interface TaskCallback {

	void callback(Object result);
}
