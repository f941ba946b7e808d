/*
 * Lays out one month as week rows of day cells inside a table, using the year, month, day counts
 * and first weekday that the pager sets before initViews. Each row is a horizontal LinearLayout of
 * equally weighted cells. The first row is padded with the previous month's last days and the last
 * row with the next month's first days. Taps on in-month cells write the date into the shared
 * CalendarManager and then notify dayClickListener. Taps on padding cells ask monthNavListener to
 * move one month.
 */
package com.cn21.yj.cloud.ui.widget.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.cn21.yj.R;

/**
 * 月UI
 */
public class CalendarMonthView extends RelativeLayout{

    /** 导航监听器*/
    interface MonthNavListener {

        void onNextMonth(int month);

        void onPrevMonth(int month);
    }

    /**
     * Writes this month's year and month, together with the tapped day, into the delegate before
     * notifying, so listeners further up already see the new date.
     */
    private CalendarDayView.DaySelectListener daySelectListener = new CalendarDayView.DaySelectListener() {
        @Override
        public void onDaySelected(CalendarDayView view, int dayOfMonth) {
            delegate.setSelectedYear(year);
            delegate.setSelectedMonth(month);
            delegate.setCurrentDay(dayOfMonth);

            notifyDaySelected(view, dayOfMonth);
        }
    };
    /**
     * Attached to the leading padding cells that belong to the previous month.
     */
    private CalendarDayView.OutsideDayClickListener prevMonthHandler = new CalendarDayView.OutsideDayClickListener() {
        @Override
        public void onOutsideDayClick() {
            goPrevMonth();
        }
    };
    /**
     * Attached to the trailing padding cells that belong to the next month.
     */
    private CalendarDayView.OutsideDayClickListener nextMonthHandler = new CalendarDayView.OutsideDayClickListener() {
        @Override
        public void onOutsideDayClick() {
            goNextMonth();
        }
    };

    /**
     * 月表格
     */
    TableLayout weekTable;

    /**
     * 周布局
     */
    TableRow weekRow;

    /**
     * 日监听
     */
    CalendarManager.OnDayClickListener dayClickListener;

    /**
     * 导航监听
     */
    MonthNavListener monthNavListener;

    /**
     * 管理器
     */
    CalendarManager delegate;

    /**
     * 是否当前月
     */
    boolean hasSelection;

    /**
     * 是否显示选中
     */
    boolean showSelection;

    /**
     * 年月
     */
    int year;
    int month;

    /**
     * 本月第一天是周几
     */
    int firstWeekday;

    /**
     * 上月天数
     */
    int prevMonthDays;

    /**
     * 本月天数
     */
    int dayCount;

    public CalendarMonthView(Context context) {
        super(context);
    }

    /**
     * 构造周布局
     * num 月的第几个周
     * startDay 开始
     * endDay 结束
     */
    private LinearLayout buildWeekRow(int num, int startDay, int endDay) {
        LinearLayout weekRow = new LinearLayout(getContext());
        // 水平填充
        weekRow.setOrientation(LinearLayout.HORIZONTAL);
        // 开始日期大于结束日期
        if (startDay > endDay) {
            // 跨月
            int monthDay = 1;
            // Only the values 1 and not 1 matter here: 1 gives leading padding followed by month
            // days, and any other value gives month days followed by trailing padding.
            if (1 == num) {
                // First row
                // 上月末的天，其余为本月第一周的天
                int actualEndDay = 7 - endDay + startDay - 1;
                // actualEndDay is the last padding day. With firstWeekday 3 and a 30-day previous
                // month, startDay 29 and endDay 5 give 7 - 5 + 29 - 1 = 30, so days 29 and 30 are
                // padding and days 1 to 5 fill the other five cells.
                for (; startDay <= actualEndDay; ++startDay) {
                    CalendarDayView day = createOutsideDay(startDay);
                    day.outsideClickListener = prevMonthHandler;
                    day.initViews();
                    weekRow.addView(day);
                }
                for (; monthDay <= endDay; ++monthDay) {
                    CalendarDayView day = createDay(monthDay);
                    // 日可选择
                    day.selectable = delegate.isDayEnabled(year, month, monthDay);
                    // selectable must be set before initViews, because updateStyle reads it there.
                    day.initViews();
                    weekRow.addView(day);
                }
            } else {
                // Last row
                // 本月最后几天，其余为下月的天
                int actualEndDay = 7 - endDay + startDay - 1;
                // Same formula for the last row: startDay 27 and endDay 2 give 7 - 2 + 27 - 1 =
                // 31, so days 27 to 31 fill five cells and next-month days 1 and 2 fill the rest.
                for (; startDay <= actualEndDay; ++startDay) {
                    CalendarDayView day = createDay(startDay);
                    // 日可选择
                    day.selectable = delegate.isDayEnabled(year, month, startDay);
                    day.initViews();
                    weekRow.addView(day);
                }
                for (; monthDay <= endDay; ++monthDay) {
                    CalendarDayView day = createOutsideDay(monthDay);
                    day.outsideClickListener = nextMonthHandler;
                    day.initViews();
                    weekRow.addView(day);
                }
            }
        } else {
            // Middle rows.
            for (; startDay <= endDay; ++startDay) {
                CalendarDayView day = createDay(startDay);
                day.selectable = delegate.isDayEnabled(year, month, startDay);
                day.initViews();
                weekRow.addView(day);
            }
        }

        return weekRow;
    }

    /**
     * 构造外部日
     * @param dayNumber 天
     */
    private CalendarDayView createOutsideDay(int dayNumber) {
        CalendarDayView day = new CalendarDayView(getContext());
        // Weight 1 on every cell splits the row width evenly among its cells.
        day.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, 1));
        day.dayNumber = dayNumber;
        day.inMonth = false;
        day.initViews();

        return day;
    }

    private void notifyDaySelected(CalendarDayView v, int dayNumber) {
        if (dayClickListener != null) {
            dayClickListener.onDayClick(v, year, month, dayNumber);
        }
    }

    /**
     * 构造本月日
     */
    private CalendarDayView createDay(int dayNumber) {
        CalendarDayView day = new CalendarDayView(getContext());
        day.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT, 1));
        day.dayNumber = dayNumber;
        day.inMonth = true;
        day.daySelectListener = daySelectListener;

        // selected highlights the delegate's day only in a month where both hasSelection and
        // showSelection are set, which the pager does only for the current month.
        if (showSelection && hasSelection && delegate.getDay() == dayNumber) {
            day.selected = true;
        }
        // chosen marks the cell that matches the delegate's selected year, month and day. That
        // cell is kept in delegate.selectedDay so that the next tap elsewhere can reset its style.
        day.chosen = year == delegate.getSelectedYear()
                && month == delegate.getSelectedMonth()
                && dayNumber == delegate.getCurrentDay();
        if(day.chosen) {
            delegate.selectedDay = day;
        }

        return day;
    }


    /**
     * 填充显示
     */
    private void fillRows() {

        // The start is the first padding day, prevMonthDays - (firstWeekday - 1) + 1, and the end
        // is the last month day in the row, 8 - firstWeekday. With firstWeekday 1 the start is
        // prevMonthDays + 1, which gives no padding and days 1 to 7.
        LinearLayout firstRow = buildWeekRow(1,
                prevMonthDays - (firstWeekday - 1) + 1, (8 - firstWeekday));
        if (firstRow != null) {
            firstRow.requestLayout();
            firstRow.invalidate();
            weekTable.addView(firstRow);
        }

        // 上一行的最后一天
        int weekEnd = 8 - firstWeekday;
        int count = 1; // began with first row.
        // Adds a full week while seven more days fit. With 31 days and a first row ending on day
        // 5, rows 6-12, 13-19 and 20-26 are added and weekEnd stops at 26.
        while (weekEnd + 7 <= dayCount) {
            count++;
            LinearLayout row = buildWeekRow(count, weekEnd + 1, weekEnd + 7);
            if (row != null) {
                row.requestLayout();
                row.invalidate();
                weekTable.addView(row);
            }

            weekEnd = weekEnd + 7;
        }
        // final row.
        int lastDays = dayCount - (8 - firstWeekday);
        // lastDays counts the month days left after the full weeks: (31 - 5) % 7 = 5, so the last
        // row starts at day 27 and its endDay of 2 gives two next-month cells. When it is 0,
        // startDay is dayCount + 1 and endDay is 7, which gives seven next-month cells.
        lastDays %= 7;
        // count holds the number of the last middle row added, so this call takes the last-row
        // branch whenever at least one middle row exists.
        LinearLayout lastRow = buildWeekRow(count, dayCount + 1 - lastDays, 7 - lastDays);
        if (lastRow != null) {
            lastRow.requestLayout();
            lastRow.invalidate();
            weekTable.addView(lastRow);
        }
    }

    // Go to prev month.
    private void goPrevMonth() {
        // Passes this page's own month; the pager's listener does the actual page move.
        if (monthNavListener != null) {
            monthNavListener.onPrevMonth(month);
        }
    }

    // Go to next month.
    private void goNextMonth() {
        if (monthNavListener != null) {
            monthNavListener.onNextMonth(month);
        }
    }

    /**
     * Initialize the layout instance.
     */
    void initViews() {
        // The pager must set delegate, year, month, dayCount, firstWeekday and prevMonthDays
        // first, because fillRows reads all of them.
        View monthView = LayoutInflater.from(getContext()).inflate(R.layout.yj_calendar_month_layout, this);
        weekTable = (TableLayout)monthView.findViewById(R.id.month_tl);
        weekRow = (TableRow)monthView.findViewById(R.id.month_tr);
        fillRows();
    }
}
