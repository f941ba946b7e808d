/*
 * Plain value for one calendar day as year, month and day, plus a selected flag that starts false;
 * CalendarManager matches days on all three numbers and uses the flag as the day's enabled state.
 */
package com.cn21.yj.cloud.ui.widget.calendar.model;

public class DayInfo {
    private int year;
    private int month;
    private int day;
    private boolean selected = false;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isSelected() {
        return selected;
    }
}
