/*
 * Hook for trimming a cache once it reaches the threshold. It returns the new total size.
 */
package cache.cleaner.policy;

import cache.cleaner.entry.CacheEntry;

import java.util.PriorityQueue;

public interface EvictionPolicy {

    long evict(long cacheSize, long threshold, String cacheDirPath, PriorityQueue<CacheEntry> entries);

}
