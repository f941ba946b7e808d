/*
 * Lifecycle callbacks for a background task: start, progress, result, error.
 */
package com.cn21.ecloud.common.base;

public interface TaskCallback<T> {

	 void onError(Exception e);

	 void onPreExecute();

	 void onPostExecute(T result);

	 void onProgressUpdate(T value);

}
