/*
 * Four hooks for a photo action: preparation, success, failure and exception.
 */
package com.cn21.ecloud.album;

public interface PhotoActionListener {

	public void onSuccess();

	public void onFailure(Exception ex);

	public void onPrepare();

	public void onException(Exception ex);

}
