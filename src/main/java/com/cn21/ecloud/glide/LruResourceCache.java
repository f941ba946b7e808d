/*
 * Glide memory cache built on the package's LruCache. Entries are Resources keyed by Glide Keys
 * and weighed by Resource.getSize. Each eviction reported through onItemEvicted is passed to the
 * registered ResourceRemovedListener. trimMemory maps Android trim levels to clearing or halving
 * the cache.
 */
package com.cn21.ecloud.glide;

import android.annotation.SuppressLint;
import android.util.Log;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;

public class LruResourceCache extends LruCache implements MemoryCache {

    private MemoryCache.ResourceRemovedListener listener;

    @Override
    public Resource put(Key key, Resource item) {
        return (Resource) super.put(key, item);
    }

    @Override
    protected void onItemEvicted(Object key, Object item) {
        notifyEvicted((Key) key, (Resource) item);
    }

    @Override
    public Resource remove(Key key) {
        return (Resource) super.remove(key);
    }

    @Override
    protected int getItemSize(Object item) {
        return getResourceSize((Resource) item);
    }

    public LruResourceCache(int size) {
        super(size);
    }

    @Override
    public void setResourceRemovedListener(MemoryCache.ResourceRemovedListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    protected void notifyEvicted(Key key, Resource<?> item) {
        if (Log.isLoggable("CusLruResourceCache", Log.DEBUG)) {
            Log.d("CusLruResourceCache", "on item evicted : " + key + ", current items number : " + getCount());
        }
        if (null != listener) {
            // With no listener set, evicted resources are dropped without any callback.
            listener.onResourceRemoved(item);
        }
    }

    /**
     * Protected, so a subclass can change how a Resource is weighed without touching getItemSize.
     */
    protected int getResourceSize(Resource<?> item) {
        return item.getSize();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void trimMemory(int level) {
        // Levels at or above TRIM_MEMORY_MODERATE call clearMemory(). Levels from TRIM_MEMORY_BACKGROUND up
        // to that point trim to half of getMaxSize(), for example 100 to 50.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clearMemory();
        } else if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            // Levels below TRIM_MEMORY_BACKGROUND leave the cache untouched.
            trimToSize(getMaxSize() / 2);
        }
    }

}
