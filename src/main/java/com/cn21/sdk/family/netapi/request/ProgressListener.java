/*
 * Callback that receives progress as an int percentage.
 */
package com.cn21.sdk.family.netapi.request;

public interface ProgressListener{
	public void onProgress(int percentage);
}
