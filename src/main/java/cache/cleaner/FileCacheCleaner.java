/*
 * Supplies FileCacheEntry objects to the base cleaner. Its maxSize parameter is an int, which is
 * widened to long for the base class.
 */
package cache.cleaner;

import cache.cleaner.entry.CacheEntry;
import cache.cleaner.entry.FileCacheEntry;
import cache.cleaner.policy.PriorityCalculator;
import cache.cleaner.policy.EvictionPolicy;

import java.io.File;
import java.util.PriorityQueue;

public class FileCacheCleaner extends CacheCleaner {

    /**
     * Static, so every FileCacheCleaner instance passes the same queue to the base class.
     */
    private static PriorityQueue<CacheEntry> entries = new PriorityQueue<>();

    public FileCacheCleaner(String cacheDirPath, int maxSize,
                            PriorityCalculator priorityCalculator,
                            EvictionPolicy evictionPolicy) {
        super(cacheDirPath, maxSize, priorityCalculator, evictionPolicy, entries);
    }

    @Override
    public CacheEntry createEntry(File file, PriorityCalculator priorityCalculator) {
        return new FileCacheEntry(file, priorityCalculator);
    }

}
