/*
 * Draws one cell of the month grid: a day number and a selection mark, styled from four flags that
 * the month view sets before it calls initViews. A tap on a selectable day of the shown month goes
 * to the day listener and marks the cell chosen. A tap on a day from a neighbouring month goes to
 * the outside-click listener instead.
 */
package com.cn21.yj.cloud.ui.widget.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.yj.R;

/**
 * 日View
 */
public class CalendarDayView extends RelativeLayout implements View.OnClickListener {

    /** 日监听器接口*/
    interface DaySelectListener{
        void onDaySelected(CalendarDayView day, int dayOfMonth);
    }

    /** 外部日点击监听器*/
    interface OutsideDayClickListener {

        void onOutsideDayClick();
    }

    /** 选中标识*/
    View selectedMark;

    /** 日期值*/
    TextView dayText;

    /** 监听器*/
    DaySelectListener daySelectListener;

    /**
     * Set only on cells outside the shown month, where the month view points it at its
     * previous-month or next-month handler.
     */
    OutsideDayClickListener outsideClickListener;

    /** 天 可用*/
    boolean selectable;

    /** 选中的天*/
    boolean selected;

    /**  选中/确定*/
    boolean chosen;

    /** 在当前月份*/
    boolean inMonth;

    /** 当前天号*/
    int dayNumber;



    /**
     * 构造
     */
    public CalendarDayView(Context context) {
        // Builds no children here; the caller sets dayNumber and the flags first, then calls
        // initViews.
        super(context);
    }

    /**
     * 初始化
     */
    void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.yj_calendar_day_layout, this);
        //选中标识
        selectedMark = view.findViewById(R.id.day_v_chose);
        selectedMark.setVisibility(GONE);
        //内容
        dayText = (TextView) view.findViewById(R.id.day_tv);
        // dayNumber must already be set, otherwise the cell shows 0.
        dayText.setText("" + dayNumber);

        // The listener is attached before updateStyle runs, because setting a click listener makes
        // the view clickable again and would undo setClickable(false) for an unavailable day.
        setOnClickListener(this);
        updateStyle();
    }

    /** 更新样式*/
    void updateStyle() {
        setEnabled(true);
        // Inside the month the first matching case wins: chosen, then selected, then unavailable,
        // then normal. Days outside the month always get the unavailable colour but remain
        // clickable, so their taps can turn the page.
        if(inMonth) {
            // 确定
            if(chosen) {
                dayText.setTextColor(getResources().getColor(R.color.yj_color_calendar_day_today));
                selectedMark.setVisibility(VISIBLE);
            } else if(selected){
                dayText.setTextColor(getResources().getColor(R.color.yj_color_calendar_day_selected));
                selectedMark.setVisibility(INVISIBLE);
            } else if(!selectable) {
                dayText.setTextColor(getResources().getColor(R.color.yj_color_calendar_day_unable));
                setClickable(false);
                selectedMark.setVisibility(INVISIBLE);
            } else {
                dayText.setTextColor(getResources().getColor(R.color.yj_color_calendar_day_normal));
                selectedMark.setVisibility(INVISIBLE);
            }

        } else {
            dayText.setTextColor(getResources().getColor(R.color.yj_color_calendar_day_unable));
        }
    }

    @Override
    public void onClick(View v) {
        if(inMonth) {
            // 当前可选日
            if(selectable) {
                // The listener runs before chosen is set, and it runs again even when this cell is
                // already chosen.
                if(daySelectListener != null) {
                    daySelectListener.onDaySelected(this, dayNumber);
                }
                if(chosen) {
                    return;
                } else {
                    chosen = true;
                    updateStyle();
                }
            }

        } else {
            if (outsideClickListener != null) {
                outsideClickListener.onOutsideDayClick();
            }
        }
    }
}
