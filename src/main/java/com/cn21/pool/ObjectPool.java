/*
 * Pool of reusable objects, synchronized on the pool itself. acquire takes the oldest pooled
 * object and release adds one at the tail. maxSize caps how many are kept, and 0 means no cap.
 */
package com.cn21.pool;

import java.util.LinkedList;

public class ObjectPool<O> {

    protected LinkedList<O> pool = new LinkedList<>();
    protected int maxSize;
    protected ObjectFactory<O> factory;

    public ObjectPool(int maxSize) {
        this.maxSize = maxSize;
        this.factory = null;
    }

    public O acquire() {
        synchronized (this) {
            if (this.pool != null) {
                // poll returns null when the pool is empty.
                return this.pool.poll();
            }

            if (this.factory != null) {
                return this.factory.create();
            }

            return null;
        }
    }

    public void release(O o) {
        synchronized (this) {
            // With maxSize 0, both the size cap and the duplicate check are skipped, so the same
            // object can be stored twice.
            if (this.maxSize == 0) {
                this.pool.add(o);
                return;
            }

            if (this.pool.size() >= maxSize) {
                return; // Pool is full.
            }

            // contains compares with equals across the whole list, so each release is linear in
            // the pool size.
            if (!this.pool.contains(o)) {
                this.pool.add(o);
            }
        }
    }
}
