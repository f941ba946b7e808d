/*
 * Combines a title, previous and next arrows and the month pager into one calendar widget driven
 * by a CalendarManager. setDelegate must be called before initialize or refresh, because both hand
 * the manager to the pager. Day taps go to the manager's day listener. Every page change rewrites
 * the title. Padding-day navigation also updates the arrows' enabled state and calls the manager's
 * month change listener.
 */
package com.cn21.yj.cloud.ui.widget.calendar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.yj.R;

public class YjCalendarView extends RelativeLayout{

    /** 管理类*/
    private CalendarManager delegate;

    /** 标题控件*/
    private TextView titleView;

    /** 上月控件*/
    private View prevButton;

    /** 下月控件*/
    private View nextButton;

    /** 日期pager*/
    private CalendarViewPager monthPager;

    /** 已经初始化*/
    private boolean initialized = false;

    public YjCalendarView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public YjCalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View title = LayoutInflater.from(getContext()).inflate(R.layout.yj_calendar_layout, this);
        // Having a click listener makes the root clickable, so taps on empty areas are consumed
        // here and do not reach views beneath.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to do.
            }
        });
        titleView = (TextView) title.findViewById(R.id.tvCurrentDay);
        prevButton = title.findViewById(R.id.iv_left);
        nextButton = title.findViewById(R.id.iv_right);
        // 上月
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(monthPager != null) {
                    int currentItem = monthPager.getCurrentItem();
                    // Stops at the first page; the page change that follows updates the title
                    // through monthChangeListener.
                    if(currentItem > 0) {
                        monthPager.setCurrentItem(currentItem - 1, true);
                    }
                }
            }
        });
        // 下月
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(monthPager != null) {
                    int currentItem = monthPager.getCurrentItem();
                    // Moves forward one page with animation; the resulting page change updates the
                    // title.
                    if(currentItem < monthPager.getAdapter().getCount()) {
                        monthPager.setCurrentItem(currentItem + 1, true);
                    }
                }
            }
        });

        // 设置listener
        monthPager = (CalendarViewPager) title.findViewById(R.id.calendar_vp);
        monthPager.dayClickListener = new CalendarManager.OnDayClickListener() {
            @Override
            public void onDayClick(CalendarDayView day, int year, int month, int dayNumber) {
                if(delegate != null && delegate.getOnDayClickListener() != null) {
                    // The delegate's current year is passed in place of the year argument, while
                    // the month and day pass through unchanged.
                    delegate.getOnDayClickListener().onDayClick(day, delegate.getYear(), month, dayNumber);
                }
            }
        };
        monthPager.monthNavListener = new CalendarMonthView.MonthNavListener() {
            @Override
            public void onNextMonth(int month) {
                // These two callbacks are the only places that update the arrow states.
                syncArrows();
                // The pager has already moved the delegate to the new page (after December, January
                // of the next year), so its month replaces the old page's month passed in.
                month = delegate.getMonth();
                // 回调事件
                if(delegate != null && delegate.getOnMonthChangeListener() != null) {
                    delegate.getOnMonthChangeListener().onMonthScrolled(delegate.getYear(), month);
                }
            }

            @Override
            public void onPrevMonth(int month) {
                syncArrows();
                // The pager has already moved the delegate to the new page (before January, December
                // of the previous year), so its month replaces the old page's month passed in.
                month = delegate.getMonth();
                // 回调事件
                if(delegate != null && delegate.getOnMonthChangeListener() != null) {
                    delegate.getOnMonthChangeListener().onMonthScrolled(delegate.getYear(), month);
                }
            }
        };

        // The title follows every page change, whether it comes from a swipe, an arrow or a
        // padding-day tap.
        monthPager.monthChangeListener = new CalendarViewPager.MonthChangeListener() {
            @Override
            public void onYearMonthChanged(int year, int month) {
                setTitle(year, month);
            }
        };
    }

    /** 同步箭头状态*/
    private void syncArrows() {
        updatePrevArrow();
        updateNextArrow();
    }

    /** 判断计算月和基准月一致*/
    private boolean isOnBaseMonth() {
        return delegate.getYear() == delegate.getStartYear()
                && delegate.getMonth() == delegate.getStartMonth();

    }

    /** 判断是否为开始日期所在月*/
    private boolean isOnStartMonth() {
        return delegate.getYear() == delegate.getStartYear()
                && delegate.getMonth() == delegate.getStartMonth();
    }

    /** 更新左箭头的开启状态*/
    private void updatePrevArrow() {
        // The previous arrow is disabled when the delegate's year and month equal the start month.
        if (isOnStartMonth()) {
            prevButton.setEnabled(false);
        } else {
            prevButton.setEnabled(true);
        }
    }

    /** 更新右箭头的开启状态*/
    private void updateNextArrow() {
        // The next arrow is disabled on the last page.
        if (monthPager.getCurrentItem() >= monthPager.getAdapter().getCount() - 1) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    /**
     * Refresh the user interface.
     */
    public void refresh() {
        // The title is taken from the delegate; setUp then rebuilds the pages and jumps to the
        // selected month.
        setTitle(delegate.getYear(), delegate.getMonth());
        monthPager.setUp(delegate);
    }

    /**
     * 设置头
     */
    void setTitle(int year, int month) {
        // The month is 1-based, as the pager computes it, so month 3 is shown as 3月 after the
        // year.
        titleView.setText(year + "年" + month + "月");
    }

    /**
     * Initialize this calendar view with delegate
     */
    public void initialize() {
        // Avoid duplicate initialization
        if (initialized) {
            return;
        }
        // mark as bound
        initialized = true;
        // Create pages...
        monthPager.setUp(delegate);

        // The title comes from the delegate first. scrollToLastPage then moves to the final month,
        // and if the page changes, onPageSelected moves the delegate and rewrites the title.
        setTitle(delegate.getYear(), delegate.getMonth());
        monthPager.scrollToLastPage();

        invalidate();
    }

    public void setDelegate(CalendarManager delegate) {
        // Only stores the manager; nothing is built until initialize or refresh runs.
        this.delegate = delegate;
    }
}
