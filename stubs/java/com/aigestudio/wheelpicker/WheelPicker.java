package com.aigestudio.wheelpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WheelPicker library's scrolling wheel: a view that holds a list of items and
 * a selected position and shows the selected item. Selecting a position (as a scroll would)
 * reports it to the item-selected listener.
 */
public class WheelPicker extends TextView {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private List<?> data = new ArrayList<>();
    private int selected;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList<>() : data;
        setSelectedItemPosition(0);
    }

    public List getData() {
        return data;
    }

    /**
     * Ignored in this stub; in the WheelPicker library this setting is used when measuring item
     * widths.
     */
    public void setSameWidth(boolean sameWidth) {
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) {
            selected = 0;
            setText("");
            return;
        }
        selected = Math.max(0, Math.min(position, data.size() - 1));
        setText(String.valueOf(data.get(selected)));
    }

    /** What a user's scroll to a position does: select it and report it. */
    public void scrollToItem(int position) {
        setSelectedItemPosition(position);
        if (listener != null && !data.isEmpty()) {
            listener.onItemSelected(this, data.get(selected), selected);
        }
    }
}
