/*
 * Gives every file the same priority, 2.
 */
package cache.cleaner.policy;

import java.io.File;

public class ConstantPriorityCalculator implements PriorityCalculator {

    @Override
    public int priorityOf(File file) {
        return 2;
    }

}
