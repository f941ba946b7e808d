/*
 * Every call returns a fresh SmartPhotoManager, so no two callers share one api.
 */
package com.cn21.ecloud.smartphoto.netapi.factory;

/**
 * Makes the SmartPhotoManager of a task or service.
 */
public final class ServiceFactory {

	private ServiceFactory() {
	}

	public static SmartPhotoManager getService() {
		return new SmartPhotoManager();
	}
}
