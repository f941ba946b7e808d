/*
 * Stops the two singleton traffic services, collection first and then reporting, and then finishes
 * the activities held by ActivityStack, in that order.
 */
package com.cn21.ecloud.utils;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.ecloud.family.service.FlowCollectionService;
import com.cn21.ecloud.family.service.TrafficReporter;

/**
 * Leaving the app from the main page: stops the traffic sampling the main page started and closes
 * every open screen.
 */
public final class ExitHelper {
    private ExitHelper() {
    }

    public static void onExit() {
        FlowCollectionService.getInstance().stop();
        TrafficReporter.getInstance().stop();
        // Null is passed as the activity to spare, so no particular screen is named to keep.
        ActivityStack.finishAllExcept(null);
    }
}
