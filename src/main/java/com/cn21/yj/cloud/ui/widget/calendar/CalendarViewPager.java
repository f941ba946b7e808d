/*
 * Pages through a range of months, one CalendarMonthView per page, taking the page count and the
 * start month from the CalendarManager passed to setUp. Selecting a page moves the manager to that
 * position and reports the new year and month to monthChangeListener. Tapping a day clears the
 * previously chosen cell, records the new date in the manager and forwards the tap outward.
 * Tapping a padding day turns the page one step within the range and then notifies
 * monthNavListener.
 */
package com.cn21.yj.cloud.ui.widget.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.yj.cloud.ui.widget.calendar.MonthCalculator;

public class CalendarViewPager extends ViewPager {

    /**
     * 管理器
     */
    CalendarManager delegate;

    /**
     * 日期点击监听器
     */
    CalendarManager.OnDayClickListener dayClickListener;

    CalendarMonthView.MonthNavListener monthNavListener;

    MonthChangeListener monthChangeListener;

    /**
     * The page listener is registered here but reads delegate, so setUp must run before any page
     * change.
     */
    public CalendarViewPager(Context context) {
        super(context);
        addPageListener();
    }

    public CalendarViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addPageListener();
    }

    /**
     * 记录选中日期
     */
    private void selectDate(CalendarDayView day, int year, int month, int dayNumber) {
        // The cell is kept so that clearSelection can restore its style on the next tap.
        delegate.selectedDay = day;
        delegate.setSelectedYear(year);
        delegate.setSelectedMonth(month);
        delegate.setCurrentDay(dayNumber);
    }

    private void addPageListener() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageScrollStateChanged(int state) {}
            /**
             * Auto/manual page switched.
             */
            @Override
            public void onPageSelected(int position) {
                // The delegate is moved to the new position first, so getYear and getMonth below
                // already return the new page's values.
                delegate.moveToPosition(position);
                if(monthChangeListener != null) {
                    monthChangeListener.onYearMonthChanged(delegate.getYear() ,delegate.getMonth());
                }
            }
        });
    }

    private void initAdapter() {
        setAdapter(new MonthPagerAdapter());
        // The position is computed after the adapter is set, because getCurrentPosition returns -1
        // when there is no adapter.
        int position = getCurrentPosition();
        if (position >= 0) {
            setCurrentItem(position);
        }
    }

    private int getCurrentPosition() {
        if (getAdapter() != null) {
            // 选中的年
            int year = delegate.getSelectedYear();
            // 选中的月份
            int month = delegate.getSelectedMonth();
            // 相差的年份
            int yearSpace = year - delegate.getStartYear();
            // 相差的月份
            int monthSpace = month - delegate.getStartMonth();
            // 相差月份小于0，即不是同一年,需要年多算一次
            if(monthSpace < 0){
                // Example: start month 10 of year Y and selected month 3 of Y+1 give yearSpace 1
                // and monthSpace -7, which become yearSpace 0, month 15 and monthSpace 5, so the
                // position is 5.
                --yearSpace;
                month += 12;
                monthSpace = month - delegate.getStartMonth();
            }
            // 总共相差的月份
            return 12 * yearSpace + monthSpace;

        } else {
            return -1;
        }
    }

    private void clearSelection() {
        if (delegate != null && delegate.selectedDay != null) {
            // Clears the old chosen flag and restyles that cell before the new date is recorded.
            delegate.selectedDay.chosen = false;
            delegate.selectedDay.updateStyle();
        }
    }

    void scrollToLastPage() {
        // The last page index is monthCount - 1.
        setCurrentItem(delegate.monthCount - 1);
    }

    void setUp(CalendarManager delegate) {
        this.delegate = delegate;
        // Setting a new adapter rebuilds every page and jumps to the page of the selected month.
        initAdapter();
    }

    private class MonthPagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            Log.d("lsmm", "destroyItem:" + position + "," + object.toString());
        }
        @Override
        public int getCount() {
            // With no delegate the pager has no pages.
            return delegate != null ? delegate.monthCount : 0;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the month view itself, as returned by instantiateItem.
            return view.equals(object);
        }
        /**
         * Page to month, the inverse of getCurrentPosition: with start month 10 and position 5,
         * the year is (10 + 5 - 1) / 12 + startYear = startYear + 1 and the month is (5 + 10 - 1)
         * % 12 + 1 = 3.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 年
            int year  = (delegate.getStartMonth() + position - 1) / 12 + delegate.getStartYear();
            // 月
            int month = (position + delegate.getStartMonth() - 1) % 12 + 1;
            CalendarMonthView monthView = new CalendarMonthView(getContext());
            // 初始化信息
            monthView.delegate = delegate;
            monthView.year = year;
            monthView.month = month;
            monthView.dayCount = MonthCalculator.dayCount(year, month);
            monthView.firstWeekday = MonthCalculator.firstWeekday(year, month);
            monthView.prevMonthDays = MonthCalculator.prevMonthDays(year, month);
            // Only the month that MonthCalculator reports as the current one highlights the
            // delegate's day.
            if (MonthCalculator.isCurrentMonth(year, month)) {
                monthView.hasSelection = true;
                monthView.showSelection = true;
            }
            // 监听
            monthView.dayClickListener = new CalendarManager.OnDayClickListener() {
                @Override
                public void onDayClick(CalendarDayView day, int year, int month, int dayNumber) {
                    // The old cell is cleared before selectDate replaces delegate.selectedDay; in
                    // the reverse order the new cell would be cleared instead.
                    clearSelection();
                    selectDate(day, year, month, dayNumber);
                    if (dayClickListener != null) {
                        dayClickListener.onDayClick(day, year, month, dayNumber);
                    }
                }
            };
            monthView.monthNavListener = new CalendarMonthView.MonthNavListener() {
                @Override
                public void onNextMonth(int month) {
                    // On the last page nothing happens and the outer listener is not called.
                    if(getAdapter().getCount() -1 != getCurrentItem()) {
                    setCurrentItem(getCurrentItem() + 1);

                    if(monthNavListener != null) {
                        monthNavListener.onNextMonth(month);
                    }
                    }
                }

                @Override
                public void onPrevMonth(int month) {
                    // On the first page nothing happens and the outer listener is not called.
                    if(getCurrentItem() != 0) {
                        setCurrentItem(getCurrentItem() - 1);
                        if(monthNavListener != null) {
                            monthNavListener.onPrevMonth(month);
                        }
                    }
                }
            };
            // 初始化MonthView
            monthView.initViews();

            container.addView(monthView);
            return monthView;
        }
    }

    interface MonthChangeListener {

        void onYearMonthChanged(int year, int month);
    }
}
