/*
 * Turns a CloudServiceBill into list-row text and an icon. A null name or date becomes an empty
 * string, but the bill itself must not be null.
 */
package com.cn21.yj.app.util;

import android.text.TextUtils;

import com.cn21.yj.R;
import com.cn21.yj.cloud.model.CloudServiceBill;

/**
 * Texts and icons of a cloud service order.
 */
public class BillUtils {

    /** The package name, with the device's name when the order is bound to one. */
    public static String describeBill(CloudServiceBill bill) {
        String name = bill.crmPackageName == null ? "" : bill.crmPackageName;
        // E.g. package "Cloud 7d" with nickname "Door" gives "Cloud 7d (Door)"; a null or empty
        // nickname leaves the name alone.
        if (!TextUtils.isEmpty(bill.cameraNickName)) {
            name = name + " (" + bill.cameraNickName + ")";
        }
        return name;
    }

    /** "start - end" with the dates cut to their day (yyyy-MM-dd). */
    public static String formatBillPeriod(CloudServiceBill bill) {
        return day(bill.startTime) + " - " + day(bill.endTime);
    }

    private static String day(String time) {
        if (time == null) return "";
        // Keeps the first ten characters, so a "yyyy-MM-dd HH:mm:ss" value keeps its "yyyy-MM-dd"
        // part; strings of ten characters or fewer are returned whole.
        return time.length() > 10 ? time.substring(0, 10) : time;
    }

    public static int getBillIconRes(CloudServiceBill bill) {
        // Any status other than using or expired, including unknown values, shows the free icon.
        switch (bill.status) {
            case CloudServiceBill.STATUS_USING:
                return R.drawable.yj_cloud_service_icon_using;
            case CloudServiceBill.STATUS_EXPIRED:
                return R.drawable.yj_cloud_service_icon_expired;
            default:
                return R.drawable.yj_cloud_service_icon_free;
        }
    }
}
