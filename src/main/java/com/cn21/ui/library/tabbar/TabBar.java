/*
 * Holds the array of tab items, the selected index and a listener; getTabCount returns 0 while the
 * array is null, and the selected index starts at 0.
 */
package com.cn21.ui.library.tabbar;

import android.content.Context;
import android.widget.LinearLayout;

public class TabBar extends LinearLayout {

    public static interface OnSelectedListener {
    }

    private CN21TabBarItem[] tabs;
    private OnSelectedListener onSelectedListener;
    private int currentSelected;

    public int getTabCount() {
        if (tabs != null) return tabs.length;
        return 0;
    }

    public int getCurrentSelected() {
        return currentSelected;
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        onSelectedListener = listener;
    }

    protected TabBar(Context context) {
        super(context);
    }

}
