/*
 * Keeps one static DataStore reference, which releaseInstance() sets back to null.
 */
package com.cn21.ecloud.store;

/**
 * 数据缓存，静态单例。退出登录时 releaseInstance() 丢弃缓存的实例，和 FolderCache 一样。
 */
public class DataStore {

	private static DataStore instance;

	public static void releaseInstance() {
		instance = null;
	}
}
