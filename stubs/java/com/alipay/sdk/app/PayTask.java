// Stand-in for the payment SDK's PayTask (com.alipay.sdk.app), written from the app's calls. Billing is not
// reachable here: every payment answers "not paid" (resultStatus 6001, cancelled) unless a test's own call
// sets another answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String UNPAID = "resultStatus={6001};memo={not paid};result={}";
    private static volatile String nextResult = UNPAID;
    private static volatile String lastOrder;

    public PayTask(Activity activity) {
    }

    /** Answers the payment result text for the given order string. */
    public String pay(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        return nextResult;
    }

    /** For tests only: the answer of the next payments (null restores "not paid"). */
    public static void setNextResult(String result) {
        nextResult = result == null ? UNPAID : result;
    }

    /** For tests only: the order string of the last payment asked for. */
    public static String lastOrder() {
        return lastOrder;
    }
}
