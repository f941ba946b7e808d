/*
 * A size-bounded cache whose put trims old entries in one batch rather than one at a time.
 */
package com.cn21.ecloud.cloudbackup.content;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * A cache of the objects last shown (thumbnails by file path): it holds up to maxSize objects;
 * once more are put, it drops the least recently used ones until keepSize remain.
 */
public class LinearVisibleObjectCache<K, V> {

    private final int maxSize;
    private final int keepSize;
    /**
     * Access order (third argument true) means get and put move a key to the end, so iteration
     * starts at the least recently used entry; because get changes that order, it is synchronized
     * too.
     */
    private final LinkedHashMap<K, V> map = new LinkedHashMap<K, V>(16, 0.75f, true);

    public LinearVisibleObjectCache(int maxSize, int keepSize) {
        this.maxSize = maxSize;
        this.keepSize = keepSize;
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized void put(K key, V value) {
        map.put(key, value);
        if (map.size() > maxSize) {
            Iterator<K> eldest = map.keySet().iterator();
            while (map.size() > keepSize && eldest.hasNext()) {
                eldest.next();
                eldest.remove();
            }
        }
    }
}
