package com.cn21.pool;

/**
 * Builds objects for ObjectPool; each create() returns a newly created instance.
 */
public interface ObjectFactory<O> {
    /**
     * create new instance of object
     * @return the newly create object.
     */
    O create();
}
