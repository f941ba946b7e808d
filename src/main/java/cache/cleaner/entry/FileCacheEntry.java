/*
 * Orders cached files for eviction. compareTo ranks entries by the priority their calculator gives
 * and breaks ties by modification time, so a lower priority, then an older file, sorts first.
 */
package cache.cleaner.entry;

import cache.cleaner.policy.PriorityCalculator;

import java.io.File;

/**
 * A cached file. The queue hands out the lowest priority first and, among equal priorities, the
 * oldest file first, so those are evicted first.
 */
public class FileCacheEntry extends CacheEntry {

    public FileCacheEntry(File file, PriorityCalculator calculator) {
        super(file, calculator);
    }

    @Override
    public int compareTo(CacheEntry other) {
        int byPriority = Integer.compare(getPriority(), other.getPriority());
        if (byPriority != 0) {
            return byPriority;
        }
        // File.lastModified() is read from disk on every comparison, and a file that no longer
        // exists gives 0, so it sorts as the oldest.
        return Long.compare(file.lastModified(), other.getFile().lastModified());
    }
}
