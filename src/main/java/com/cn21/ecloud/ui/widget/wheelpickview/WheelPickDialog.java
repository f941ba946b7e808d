/*
 * Adds nothing to DatePickerDialog. Its listener interface extends the parent's, so a listener of
 * either kind can be registered.
 */
package com.cn21.ecloud.ui.widget.wheelpickview;

import android.content.Context;

/**
 * The wheel date picker of the album screens (the same wheels as DatePickerDialog).
 */
public class WheelPickDialog extends DatePickerDialog {
    public interface OnDateSelectedListener extends DatePickerDialog.OnDateSelectedListener {
    }

    public WheelPickDialog(Context context) {
        super(context);
    }
}
