/*
 * Wraps one cached file for the cleaner's priority queue. It reads the size live from disk,
 * deletes the file on request, and computes a priority once through the calculator. compareTo is
 * left to subclasses.
 */
package cache.cleaner.entry;

import cache.cleaner.policy.PriorityCalculator;

import java.io.File;

public abstract class CacheEntry implements Comparable<CacheEntry> {

    protected final File file;

    protected final PriorityCalculator priorityCalculator;

    /**
     * MIN_VALUE marks "not yet computed"; a calculator that returns MIN_VALUE is called again on
     * every getPriority.
     */
    private int cachedPriority = Integer.MIN_VALUE;

    public CacheEntry(File file, PriorityCalculator calculator) {
        this.file = file;
        priorityCalculator = calculator;
    }

    public File getFile() {
        return file;
    }

    public long getSize() {
        return file.length();
    }

    public void delete() {
        file.delete();
    }

    public int getPriority() {
        if(cachedPriority == Integer.MIN_VALUE) {
            cachedPriority = priorityCalculator.priorityOf(file);
        }
        return cachedPriority;
    }

}
