/*
 * Forwards every TaskCallback event to a delegate, which may be null, making each call a no-op.
 * Subclasses can override single events and call super to keep forwarding.
 */
package com.cn21.ecloud.common.base;

public class TaskCallbackWrapper<T> implements TaskCallback<T> {
	
	private TaskCallback<T> delegate;
	
	public TaskCallbackWrapper(TaskCallback<T> delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onError(Exception e) {
		if (delegate != null) {
			delegate.onError(e);
		}
	}

	@Override
	public void onPreExecute() {
		if (delegate != null) {
			delegate.onPreExecute();
		}

	}

	@Override
	public void onPostExecute(T result) {
		if (delegate != null) {
			delegate.onPostExecute(result);
		}
	}

	@Override
	public void onProgressUpdate(T value) {
		if (delegate != null) {
			delegate.onProgressUpdate(value);
		}
	}

}
