/*
 * Sizes a cache directory and deletes files until it fits a byte limit, as a Runnable. run() lists
 * the directory, wraps each file through the subclass's createEntry, and loads the entries into a
 * priority queue. evictEntries() sums their sizes, may hand the total to an EvictionPolicy, and
 * then polls and deletes entries in the order set by their compareTo. The queue can be supplied by
 * the caller and shared, so it is cleared before and after each run.
 */
package cache.cleaner;

import cache.cleaner.entry.CacheEntry;
import cache.cleaner.policy.ConstantPriorityCalculator;
import cache.cleaner.policy.EvictionPolicy;
import cache.cleaner.policy.NoOpEvictionPolicy;
import cache.cleaner.policy.PriorityCalculator;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.PriorityQueue;

public abstract class CacheCleaner implements Runnable {

    private final File cacheDir;

    private final long maxSize;

    private final PriorityCalculator priorityCalculator;

    private final EvictionPolicy evictionPolicy;

    /**
     * Either the caller's shared queue or a private one, so concurrent runs over a shared queue
     * would interfere.
     */
    private final PriorityQueue<CacheEntry> entries;

    public CacheCleaner(String cacheDirPath, long maxSize,
                        PriorityCalculator priorityCalculator, EvictionPolicy evictionPolicy,
                        PriorityQueue<CacheEntry> sharedCacheEntries) {
        cacheDir = new File(cacheDirPath);
        this.maxSize = maxSize;
        // Null collaborators fall back to defaults, so neither field is null after construction.
        this.priorityCalculator = priorityCalculator != null ? priorityCalculator : new ConstantPriorityCalculator();
        this.evictionPolicy = evictionPolicy != null ? evictionPolicy : new NoOpEvictionPolicy();
        this.entries = sharedCacheEntries != null ? sharedCacheEntries : new PriorityQueue<>();
    }

    @Override
    public void run() {
        try {
            // Clears leftovers from an earlier or failed run so sizes are not counted twice.
            entries.clear();
            File[] files = cacheDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    // Drops the "." and ".." names, leaving every other entry, including
                    // subdirectories.
                    return !(".".equals(filename) || "..".equals(filename));
                }
            });
            // listFiles returns null if the path is not a readable directory; in that case nothing
            // is evicted.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    entries.offer(createEntry(file, priorityCalculator));
                }
            }
            if (!entries.isEmpty()) {
                evictEntries();
            }
        } catch (Exception cause) {
            // Any failure, including one from createEntry or the policy, only prints a stack trace
            // and ends the run.
            cause.printStackTrace();
        } finally {
            // Empties the queue even after an exception, so a shared queue does not keep
            // references between runs.
            entries.clear();
        }
    }

    // Once the total reaches 80% of the limit the eviction policy may trim it;
    // afterwards entries are deleted in queue order while the total is still at or above the limit.
    protected void evictEntries() {
        Iterator<CacheEntry> iter = entries.iterator();
        // Integer 80% of the limit, for example maxSize 1000 gives threshold 800, and maxSize 9
        // gives 72 / 10 = 7.
        long threshold = (maxSize * 8) / 10;
        long size = 0;
        while (iter.hasNext()) {
            size += iter.next().getSize();
        }
        if (size >= threshold && evictionPolicy != null) {
            // The policy's return value replaces the running total, so it must report the size
            // remaining after whatever it removed.
            size = evictionPolicy.evict(size, threshold, cacheDir.getAbsolutePath(), entries);
        }
        // With maxSize 1000 and a total of 1200, entries are deleted until the total falls below
        // 1000.
        while (size >= maxSize) {
            CacheEntry toEvict = entries.poll();
            size -= toEvict.getSize();
            toEvict.delete();
        }
    }

    public abstract CacheEntry createEntry(File file, PriorityCalculator priorityCalculator);

}
