/*
 * Holds the state of a month-by-month calendar widget: the year and month on show, the selected
 * year and month, today's day, a window of browsable months, and the listeners for day clicks and
 * month changes. The constructor sets the window to the thirteen months from this month last year
 * up to this month, then shows the last of them. moveToPosition turns a zero-based page index
 * inside that window into a year and month. isDayEnabled decides for each day whether its cell is
 * clickable, using the dayInfos list when one is set.
 */
package com.cn21.yj.cloud.ui.widget.calendar;

import android.content.Context;

import com.cn21.yj.cloud.ui.widget.calendar.model.DayInfo;
import com.cn21.yj.cloud.ui.widget.calendar.MonthCalculator;

import java.util.Calendar;
import java.util.List;

public class CalendarManager {
    private OnDayClickListener dayClickListener;
    private OnMonthChangeListener monthChangeListener;
    private boolean enabled = true;
    private int month;
    private int year;
    private int day;
    CalendarDayView selectedDay;
    /**
     * The window of browsable months runs from startYear/startMonth to endYear/endMonth, both ends
     * included; months are 1-12 throughout this class.
     */
    private int startYear;
    private int startMonth;
    private int endYear;
    private int endMonth;

    public int getStartMonth() {
        return startMonth;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    /**
     * Day of the month at construction time; setCurrentDay can replace it.
     */
    private int currentDay;

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    private int selectedYear;
    private int selectedMonth;

    public int getSelectedYear() {
        return selectedYear;
    }

    public int getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(int selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public void setSelectedYear(int selectedYear) {
        this.selectedYear = selectedYear;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonth() {
        return month;
    }

    /**
     * interface of day click event listener
     * 日期点击事件监听器
     */
    public interface OnDayClickListener {
        /**
         * invoke when user click on enabled day
         *
         * @param cellView the day cell that be clicked
         * @param year     year
         * @param month    month[1-12]
         * @param day      day
         */
        public void onDayClick(CalendarDayView cellView, int year, int month, int day);
    }

    /**
     * get the interface of day click event listener
     *
     * @return day click event listener
     */
    public OnDayClickListener getOnDayClickListener() {
        return dayClickListener;
    }

    /**
     * interface of Month change event listener
     * 月份变化事件监听器
     */
    public interface OnMonthChangeListener {
        /**
         * invoked when month scrolled
         */
        public void onMonthScrolled(int year, int month);

        /**
         * invoked when month has already choosed
         */
        public void onMonthSelected(int year, int month);
    }

    /**
     * move calendar to a specified position
     * 设置日历到指定的位置
     */
    void moveToPosition(int position) {
        // Splits the page index into whole years plus leftover months counted from startMonth.
        // Example with startMonth 5: position 8 gives relativeY 0 and relativeM 8; 5+8=13, so the
        // result is month 1 of startYear+1. Position 12 gives relativeY 1 and relativeM 0, so
        // month 5 of startYear+1.
        int relativeY = position / 12;
        int relativeM = position % 12;
        // The test is > 12 rather than >= 12 so that December stays 12: startMonth 5 plus 7 is 12
        // and stays in the same year, where % 12 would give 0.
        if (startMonth + relativeM > 12) {
            setMonth((startMonth + relativeM) % 12);
            setYear(startYear + relativeY + 1);
        } else {
            setMonth(startMonth + relativeM);
            setYear(startYear + relativeY);
        }
    }

    /**
     * Optional per-day overrides read by isDayEnabled; a null list and an empty list are treated
     * differently there.
     */
    List<DayInfo> dayInfos;

    /**
     * set the interface of day click event listener
     * 设置日期点击事件监听器
     */
    public void setOnDayClickListener(OnDayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }


    /**
     * set interface of month changed event
     * 设置月份切换事件监听器
     */
    public void setOnMonthChangeListener(OnMonthChangeListener monthChangeListener) {
        this.monthChangeListener = monthChangeListener;
    }

    /**
     * get calendar month change event listener
     * 获取月份改变事件监听器
     */
    public OnMonthChangeListener getOnMonthChangeListener() {
        return monthChangeListener;
    }

    public void setDayInfos(List<DayInfo> dayInfos) {
        this.dayInfos = dayInfos;
    }

    /**
     * Number of months in the window, both ends counted.
     */
    int monthCount;

    public CalendarManager(Context context) {
        Calendar calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the 1-12 months used here.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        startYear = year - 1;
        startMonth = month;

        endYear = year;
        endMonth = month;

        currentDay = day;

        // With startYear one below endYear and both months equal to M, this is 12 - M + 1 + M =
        // 13, so the constructor always builds a 13-month window.
        monthCount = (endYear - startYear) * 12 - startMonth + 1 + endMonth;
        // Position 12 is the last page: relativeY 1 and relativeM 0 lead back to the current year
        // and month.
        moveToPosition(monthCount - 1);
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean isDayEnabled(int year, int month, int day) {
        // With a non-empty dayInfos, a listed day is enabled exactly when its entry is selected.
        // Null entries are skipped, and the first match wins when a day is listed twice. An
        // unlisted day falls through to the enabled flag.
        if (dayInfos != null && dayInfos.size() > 0) {
            for (DayInfo dayInfo : dayInfos) {
                if (dayInfo != null) {
                    if (year == dayInfo.getYear() && month == dayInfo.getMonth() && day == dayInfo.getDay()) {
                        return dayInfo.isSelected();
                    }
                }
            }
        } else {
            // Only a null list, not an empty one, applies the range check; an empty list leaves
            // every day to the enabled flag.
            if (dayInfos == null) {
                // Disables days after the end date reported by MonthCalculator, and any day in a
                // year later than the year field, which holds the year on show rather than today's
                // year.
                if (year > this.year || (year == MonthCalculator.getEndYear(null) && month > MonthCalculator
                        .getEndMonth(null)) || (year == MonthCalculator
                        .getEndYear(null) && month == MonthCalculator.getEndMonth(null) && day > MonthCalculator
                        .getEndDay(null))) {
                    return false;
                }
            }
        }

        // Also the result for days not found in dayInfos and for days that pass the range check.
        return enabled;
    }
}
