/*
 * Implemented by callers that act on the wheel's final item index.
 */
package com.cn21.ecloud.ui.widget.wheelpickview;

/**
 * Told the index a WheelView settled on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
