/*
 * Generic contract for reading and writing keyed values through an Android Context, with a default
 * fallback on reads.
 */
package com.cn21.push.cache;

import android.content.Context;

public interface CacheStore<T, V> {

	/**
	 * 从表里获取参数
	 * @param defaultValue 默认值
	 * */
	public V get(Context context, T key, V defaultValue);

	/**
	 * 保存参数到表里
	 * **/
	public boolean put(Context context, T key, V data);

}
