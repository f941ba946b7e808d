/*
 * One tab in a tab bar: a badge-capable layout holding an icon and a label that switch between
 * normal and selected resources. Once attached, it forces linear-layout params of zero width, full
 * height and weight 1, so every tab takes an equal share of the bar's width.
 */
package com.cn21.ui.library.tabbar;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ui.library.badge.CN21BadgeRelativeLayout;

public class CN21TabBarItem extends CN21BadgeRelativeLayout {

    private TabBar.OnSelectedListener onSelectListener;

    private ImageView icon;
    private TextView label;

    private boolean touching;
    private boolean selected;

    private int normalIconResId;
    private int selectedIconResId;
    private int normalTextColor;
    private int selectedTextColor;

    /**
     * Index of this tab in its tabBar
     */
    private int mIndex = -1;

    public CN21TabBarItem(Context context) {
        super(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //调整宽高和比例关系
        LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) getLayoutParams();
        lparam.width = 0;
        lparam.height = LayoutParams.MATCH_PARENT;
        lparam.weight = 1.0f;
        setLayoutParams(lparam);
    }

    @Override
    public void setSelected(boolean selected) {
        // XOR is true only when the state changes, so repeated calls with the same value do
        // nothing; the state is kept in this class's own field, without calling the superclass.
        if (this.selected ^ selected) {
            if (selected) {
                icon.setImageResource(selectedIconResId);
                label.setTextColor(selectedTextColor);
            } else {
                icon.setImageResource(normalIconResId);
                label.setTextColor(normalTextColor);
            }

            this.selected = selected;
        }
    }

    void setTouching(boolean touching) {
        if (this.touching ^ touching) {

            this.touching = touching;
        }
    }

    void setLabel(String label) {
        this.label.setText(label);
    }

    /**
     * Set a listener for this item selected event
     *
     * @param onSelectListener the listener to set
     */
    void setOnSelectListener(TabBar.OnSelectedListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

}
