package com.cn21.ecloud.glide;

import android.support.v4.util.ArrayMap;

import java.util.Map;

/**
 * Size-bounded cache. Each item counts as 1 unless getItemSize is overridden, so by default
 * maxSize is an entry count.
 */
public class LruCache<T, Y> {
    private final ArrayMap<T,Y> map;
    private final int originalMaxSize;
    private int currentSize;
    private int maxSize;

    public LruCache(int size) {
        // 100 is only the initial capacity of the map, not a limit.
        this.map = new ArrayMap<>(100);
        this.currentSize = 0;
        this.originalMaxSize = size;
        this.maxSize = size;
    }

    public int getSize() {
        return this.currentSize;
    }

    public Y get(T key) {
        return this.map.get(key);
    }

    public Y put(T key, Y item) {
        // An item whose own size reaches maxSize is never stored. It is reported through
        // onEntryEvicted and null is returned. With the default size of 1 and maxSize 1, every put
        // is rejected this way.
        if(this.getItemSize(item) >= this.maxSize) {
            this.onEntryEvicted(key, item);
            return null;
        } else {
            Object result = this.map.put(key, item);
            if(item != null) {
                this.currentSize += this.getItemSize(item);
            }

            // Replacing a key subtracts the old item's size, so currentSize stays the sum of the
            // stored items.
            if(result != null) {
                this.currentSize -= this.getItemSize((Y)result);
            }

            this.evictToMaxSize();
            return (Y) result;
        }
    }

    public Y remove(T key) {
        Object value = this.map.remove(key);
        if(value != null) {
            this.currentSize -= this.getItemSize((Y) value);
        }

        return (Y) value;
    }

    public void evictAll() {
        // trimToSize(0) empties the cache and calls onEntryEvicted for every entry.
        this.trimToSize(0);
    }

    protected void trimToSize(int maxSize) {
        while(this.currentSize > maxSize) {
            // Removes whichever entry the ArrayMap yields first; get never changes that order.
            Map.Entry last = (Map.Entry)this.map.entrySet().iterator().next();

            Object toRemove = last.getValue();
            this.currentSize -= this.getItemSize((Y)toRemove);
            Object key = last.getKey();
            this.map.remove(key);
            this.onEntryEvicted((T)key, (Y)toRemove);
        }

    }

    private void evictToMaxSize() {
        this.trimToSize(this.maxSize);
    }

    protected int getItemSize(Y item) {
        return 1;
    }

    protected void onEntryEvicted(T item1, Y item2){
    }

    public final int getCount() {
        return this.map.size();
    }
}
