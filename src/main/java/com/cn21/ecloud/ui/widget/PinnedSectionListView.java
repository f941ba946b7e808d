/*
 * Adds no behaviour to XListView and passes its three constructors through. It only declares
 * PinnedItemProvider, which an adapter implements to answer for each position.
 */
package com.cn21.ecloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list of the photo screens, whose adapter tells which rows are section
 * headers (PinnedItemProvider).
 */
public class PinnedSectionListView extends XListView {
    public interface PinnedItemProvider {
        boolean isItemEnabled(int position);
    }

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
