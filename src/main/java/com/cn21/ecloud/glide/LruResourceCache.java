package com.cn21.ecloud.glide;

import android.annotation.SuppressLint;
import android.util.Log;

import com.bumptech.glide.load.b.l;

/**
 * Size is counted as the sum of each item's getSize, not the number of items.
 */
public class LruResourceCache extends LruCache implements com.bumptech.glide.load.b.b.h {

    private com.bumptech.glide.load.b.b.h.a_2 listener;

    @Override
    public l b(com.bumptech.glide.load.c_2 key, l item) {
        return (l) super.put(key, item);
    }

    @Override
    protected void onItemEvicted(Object key, Object item) {
        notifyEvicted((com.bumptech.glide.load.c_2) key, (l) item);
    }

    @Override
    public l k(com.bumptech.glide.load.c_2 key) {
        return (l) super.remove(key);
    }

    @Override
    protected int getItemSize(Object item) {
        return getResourceSize((l) item);
    }

    public LruResourceCache(int size) {
        super(size);
    }

    @Override
    public void a(com.bumptech.glide.load.b.b.h.a_2 listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    protected void notifyEvicted(com.bumptech.glide.load.c_2 key, l<?> item) {
        if (Log.isLoggable("CusLruResourceCache", Log.DEBUG)) {
            Log.d("CusLruResourceCache", "on item evicted : " + key + ", current items number : " + getCount());
        }
        // Items evicted before a listener is set are only logged.
        if (null != listener) {
            listener.f(item);
        }
    }

    protected int getResourceSize(l<?> item) {
        return item.getSize();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void bl(int level) {
        // Levels at or above TRIM_MEMORY_MODERATE call qq(). Levels from TRIM_MEMORY_BACKGROUND up
        // to that point trim to half of tB(), for example 100 to 50.
        if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            qq();
        } else if (level >= android.content.ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
            trimToSize(tB() / 2);
        }
    }

}
