/*
 * Static date helpers, each using a fresh default-zone Calendar, so no state is shared between
 * calls. The end helpers simply return the fields of the given date, or of today when it is null.
 */
package com.cn21.yj.cloud.ui.widget.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar arithmetic of the history calendars. Months count from 1; weekdays count from 1
 * (Sunday). A null date means today; the end date of the calendars is today.
 */
public class MonthCalculator {

    private static Calendar of(Date date) {
        Calendar c = Calendar.getInstance();
        if (date != null) {
            c.setTime(date);
        }
        return c;
    }

    public static int getYear(Date date) {
        return of(date).get(Calendar.YEAR);
    }

    public static int getMonth(Date date) {
        return of(date).get(Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return of(date).get(Calendar.DAY_OF_MONTH);
    }

    public static int getEndYear(Date date) {
        return getYear(date);
    }

    public static int getEndMonth(Date date) {
        return getMonth(date);
    }

    public static int getEndDay(Date date) {
        return getDay(date);
    }

    /** Days in the month. */
    public static int dayCount(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear resets every field, so only the year, month and day set next count; month - 1
        // converts to Calendar's zero-based month.
        c.clear();
        c.set(year, month - 1, 1);
        // getActualMaximum follows the real calendar, so a leap-year February gives 29 and a
        // common one 28.
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Weekday of the month's first day, 1 (Sunday) to 7. */
    public static int firstWeekday(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // E.g. a month that starts on a Sunday gives 1, one that starts on a Saturday gives 7.
        return c.get(Calendar.DAY_OF_WEEK);
    }

    /** Days in the month before. */
    public static int prevMonthDays(int year, int month) {
        // January wraps to December of the previous year.
        return month == 1 ? dayCount(year - 1, 12) : dayCount(year, month - 1);
    }

    public static boolean isCurrentMonth(int year, int month) {
        // Compares against today in the device's default time zone.
        return year == getYear(null) && month == getMonth(null);
    }
}
