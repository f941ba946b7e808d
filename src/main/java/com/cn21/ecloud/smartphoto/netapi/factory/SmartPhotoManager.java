/*
 * Creates the api lazily and drops it on release, so the next getApi after release builds a fresh
 * one. Both methods lock the manager, so concurrent callers get the same api.
 */
package com.cn21.ecloud.smartphoto.netapi.factory;

import com.cn21.ecloud.smartphoto.netapi.SmartPhotoApi;

/**
 * Hands one task its SmartPhotoApi; release() cancels what that api is doing.
 */
public class SmartPhotoManager {

	private SmartPhotoApi api;

	public synchronized SmartPhotoApi getApi() {
		if (api == null) {
			api = new SmartPhotoApi();
		}
		return api;
	}

	public synchronized void release() {
		if (api != null) {
			api.release();
			api = null;
		}
	}
}
