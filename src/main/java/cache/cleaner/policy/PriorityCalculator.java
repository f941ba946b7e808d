/*
 * Maps a file to an int priority, which CacheEntry caches.
 */
package cache.cleaner.policy;

import java.io.File;

public interface PriorityCalculator {

    int priorityOf(File file);

}
