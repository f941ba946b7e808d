/*
 * Thin pass-through to MonthCalculator, so both give the same year, month and day for a date, or
 * for today when the date is null.
 */
package com.cn21.yj.cloud.ui.widget.calendar;

import java.util.Date;

/**
 * Year, month (from 1) and day of a date for the cloud history calendar; null means today.
 */
public class CalendarUtils {
    public static int getYear(Date date) {
        return MonthCalculator.getYear(date);
    }

    public static int getMonth(Date date) {
        return MonthCalculator.getMonth(date);
    }

    public static int getDay(Date date) {
        return MonthCalculator.getDay(date);
    }
}
