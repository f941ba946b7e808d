/*
 * Callback contract for asynchronous work: a start hook, then either a typed result or an
 * exception.
 */
package com.cn21.sdk.family.callback;

public interface AsyncCallback<T> {
    public void onPreExecute();

    public void onPostExecute(T result);

    public void onError(Exception exception);
}
