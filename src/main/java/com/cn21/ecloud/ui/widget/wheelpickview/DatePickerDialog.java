/*
 * Builds its three wheels and an OK button in code. Each wheel's item index maps to one date
 * field, and getSelectedDate turns the three indexes back into a Date when confirm() runs.
 */
package com.cn21.ecloud.ui.widget.wheelpickview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker made of three wheels (year, month, day). The listener gets the date picked when
 * the user confirms.
 */
public class DatePickerDialog extends Dialog {
    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    private OnDateSelectedListener listener;
    final WheelView yearWheel;
    final WheelView monthWheel;
    final WheelView dayWheel;
    /**
     * Year index 0 is 1970, so the index is the year minus 1970.
     */
    private final int startYear = 1970;

    public DatePickerDialog(Context context) {
        super(context);
        Calendar now = Calendar.getInstance();
        yearWheel = new WheelView(context);
        // The year wheel runs from 1970 to the current year: a current year Y gives Y - 1969 items
        // and starts at index Y - 1970.
        yearWheel.setAdapter(new NumericWheelAdapter(startYear, now.get(Calendar.YEAR)));
        yearWheel.setCurrentItem(now.get(Calendar.YEAR) - startYear);
        monthWheel = new WheelView(context);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        // Calendar months are zero-based, so the index matches Calendar.MONTH directly while the
        // wheel shows 1 to 12.
        monthWheel.setCurrentItem(now.get(Calendar.MONTH));
        dayWheel = new WheelView(context);
        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        // The day wheel always offers 1 to 31. Days past a month's end are clamped later, in
        // getSelectedDate.
        dayWheel.setCurrentItem(now.get(Calendar.DAY_OF_MONTH) - 1);
        for (WheelView w : new WheelView[] {yearWheel, monthWheel, dayWheel}) {
            w.setLabel("");
            w.setCyclic(false);
        }

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        // Zero width with weight 1 gives the three wheels equal widths. Each wheel gets its own
        // copy of the parameters.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        wheels.addView(yearWheel, lp);
        wheels.addView(monthWheel, new LinearLayout.LayoutParams(lp));
        wheels.addView(dayWheel, new LinearLayout.LayoutParams(lp));

        Button confirm = new Button(context);
        confirm.setText("OK");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(confirm);
        setContentView(root);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** The date the wheels show now. */
    public Date getSelectedDate() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the date is at midnight in the default time zone.
        c.clear();
        c.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        // The day is set after the month so that the month's real length is known. For example,
        // day index 30 (day 31) in February of a non-leap year becomes 28.
        c.set(Calendar.DAY_OF_MONTH, Math.min(dayWheel.getCurrentItem() + 1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return c.getTime();
    }

    void confirm() {
        // The dialog is already closed when the listener runs, and the wheels are read after
        // dismiss().
        dismiss();
        if (listener != null) {
            listener.onDateSelected(getSelectedDate());
        }
    }
}
