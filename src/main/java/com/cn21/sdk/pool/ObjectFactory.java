/*
 * Supplies new objects for a pool when it has none to hand out.
 */
package com.cn21.sdk.pool;

public interface ObjectFactory<O> {
	public O create();
}
