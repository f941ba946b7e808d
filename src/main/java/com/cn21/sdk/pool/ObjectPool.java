/*
 * Object pool whose acquire and release synchronize on the pool instance and keep released objects
 * in a list limited to maxSize, where 0 means no limit.
 */
package com.cn21.sdk.pool;

import java.util.LinkedList;

public class ObjectPool<O extends Object> {
	protected LinkedList<O> items = new LinkedList<O>();
	protected ObjectFactory<O> factory;
	protected int maxSize;

	public ObjectPool(int size) {
		this.maxSize = size;
		this.factory = null;
	}

	public O acquire() {
		synchronized (this) {
			// items is set at construction, so an empty pool makes poll return null.
			if (items != null)
				return items.poll();
			else if (factory != null)
				return factory.create();
			else
				return null;
		}
	}

	public void release(O o) {
		synchronized (this) {
			// Size 0 means no limit and no duplicate check; otherwise an object already pooled, or
			// one past the limit, is dropped.
			if (maxSize == 0)
				items.add(o);
			else if (items.size() < maxSize
					&& !items.contains(o))
				items.add(o);
		}
	}
}
