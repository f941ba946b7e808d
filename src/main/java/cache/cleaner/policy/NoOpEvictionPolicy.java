/*
 * Default policy that removes nothing and returns the size unchanged, so only the over-limit loop
 * deletes files.
 */
package cache.cleaner.policy;

import cache.cleaner.entry.CacheEntry;

import java.util.PriorityQueue;

public class NoOpEvictionPolicy implements EvictionPolicy {

    @Override
    public long evict(long cacheSize, long threshold, String cacheDirPath, PriorityQueue<CacheEntry> entries) {
        return cacheSize;
    }

}
