/*
 * LRU map keyed by a model plus width and height, whose key objects are recycled through a static
 * pool shared by all instances. get borrows a key for the lookup and gives it back right away. put
 * hands its key to the cache, which keeps it until eviction; the overridden onItemEvicted then
 * releases it to the pool.
 */
package com.cn21.ecloud.glide;

import java.util.Queue;

public class SizedModelCache<A, B> {

    private final LruCache<CacheKey<A>, B> cache;

    public SizedModelCache() {
        this(150);
    }

    /**
     * @param size the maximum size of the cache
     */
    public SizedModelCache(int size) {
        cache = new LruCache(size) {
            @Override
            protected void onItemEvicted(Object key, Object item) {
                // The evicted value needs no cleanup; only the key goes back to the pool.
                releaseEvicted((CacheKey<A>) key, (B) item);
            }

            protected void releaseEvicted(CacheKey<A> key, B value) {
                key.release();
            }
        };
    }

    public B get(A model, int width, int height) {
        CacheKey<A> key = CacheKey.obtain(model, width, height);
        B result = cache.get(key);
        key.release();
        return result;
    }

    public void put(A model, int width, int height, B value) {
        CacheKey<A> key = CacheKey.obtain(model, width, height);
        cache.put(key, value);
    }

    static final class CacheKey<A> {

        private static final Queue<CacheKey<?>> keyPool = com.bumptech.glide.util.Util.createQueue(0);

        private A model;
        private int width;
        private int height;

        @SuppressWarnings("unchecked")
        static <A> CacheKey<A> obtain(A model, int width, int height) {
            CacheKey<A> key = (CacheKey<A>) keyPool.poll();
            if (key == null) {
                key = new CacheKey<A>();
            }
            key.init(model, width, height);
            return key;
        }

        private CacheKey() {
        }

        private void init(A model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        public void release() {
            keyPool.offer(this);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof CacheKey) {
                CacheKey<?> key = (CacheKey<?>) o;
                // model must be non-null, since both equals and hashCode call into it.
                return width == key.width && height == key.height && model.equals(key.model);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // For width and height 0, as FileModelLoader passes, this is 31 * (31 * 0 + 0) +
            // model.hashCode(), which is simply model.hashCode().
            int result = height;
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }
    }
}
