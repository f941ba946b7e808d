/*
 * Creates a new O on demand; an ObjectPool can hold one.
 */
package com.cn21.sdk.util.pool;

public interface ObjectFactory<O>
{
	O create();
}
