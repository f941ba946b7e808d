/*
 * No-op TaskCallback; subclass it to override only the events needed.
 */
package com.cn21.ecloud.common.base;

public class EmptyTaskCallback<T> implements TaskCallback<T> {

	@Override
	public void onError(Exception e) {
		
	}

	@Override
	public void onPreExecute() {
		
	}

	@Override
	public void onPostExecute(T result) {
		
	}

	@Override
	public void onProgressUpdate(T value) {
		
	}
}
