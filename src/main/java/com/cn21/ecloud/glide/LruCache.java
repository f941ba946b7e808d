package com.cn21.ecloud.glide;

import java.util.LinkedHashMap;

import java.util.Map;

/**
 * Size-bounded cache. Each item counts as 1 unless getItemSize is overridden, so by default
 * maxSize is an entry count.
 */
public class LruCache<T, Y> {
    private final LinkedHashMap<T,Y> map;
    private final int originalMaxSize;
    private int currentSize;
    private int maxSize;

    public LruCache(int size) {
        // 100 is only the initial capacity of the map, not a limit. Access order keeps the least
        // recently used entry first.
        this.map = new LinkedHashMap<>(100, 0.75f, true);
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
        // onItemEvicted and null is returned. With the default size of 1 and maxSize 1, every put
        // is rejected this way.
        if(this.getItemSize(item) >= this.maxSize) {
            this.onItemEvicted(key, item);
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
        // trimToSize(0) empties the cache and calls onItemEvicted for every entry.
        this.trimToSize(0);
    }

    protected void trimToSize(int maxSize) {
        while(this.currentSize > maxSize) {
            // Removes the least recently used entry.
            Map.Entry last = (Map.Entry)this.map.entrySet().iterator().next();

            Object toRemove = last.getValue();
            this.currentSize -= this.getItemSize((Y)toRemove);
            Object key = last.getKey();
            this.map.remove(key);
            this.onItemEvicted((T)key, (Y)toRemove);
        }

    }

    private void evictToMaxSize() {
        this.trimToSize(this.maxSize);
    }

    protected int getItemSize(Y item) {
        return 1;
    }

    protected void onItemEvicted(T item1, Y item2){
    }

    public int getCurrentSize() {
        return this.currentSize;
    }

    public void setSizeMultiplier(float multiplier) {
        this.maxSize = Math.round((float) this.originalMaxSize * multiplier);
        this.evictToMaxSize();
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    public void clearMemory() {
        this.trimToSize(0);
    }

    public final int getCount() {
        return this.map.size();
    }
}
