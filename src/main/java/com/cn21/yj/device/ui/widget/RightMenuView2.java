/*
 * Holds an inflated two-slot popup menu layout and fills its slots one at a time. The class
 * extends View but never adds the inflated layout to itself; callers take it from getContentView
 * and place it elsewhere, such as in a PopupWindow. addItem returns this so calls can be chained.
 */
package com.cn21.yj.device.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.yj.R;

public class RightMenuView2 extends View {

    private Context context;

    private View contentView;

    private LinearLayout item1Layout, item2Layout;

    private ImageView icon1, icon2;

    private TextView text1, text2;

    private View itemDivider;

    public RightMenuView2(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Looks up both item slots, their icon and text views, and the divider from the inflated
     * layout.
     */
    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.yj_main_right_pop_window, null);
        item1Layout = (LinearLayout) contentView.findViewById(R.id.item_layout_1);
        item2Layout = (LinearLayout) contentView.findViewById(R.id.item_layout_2);

        icon1 = (ImageView) contentView.findViewById(R.id.item_layout_1_iv);
        icon2 = (ImageView) contentView.findViewById(R.id.item_layout_2_iv);
        text1 = (TextView) contentView.findViewById(R.id.item_layout_1_txt);
        text2 = (TextView) contentView.findViewById(R.id.item_layout_2_txt);
        itemDivider = contentView.findViewById(R.id.line_1);
    }

    /**
     * Detaches child from its parent so it can be attached to another one; a null child, or a
     * parent that is not a ViewGroup, is ignored.
     */
    public static void removeFromParent(View child) {
        if (child == null) return;

        ViewParent parent = child.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(child);
        }
    }

    /**
     * Fills the first slot that is still GONE and makes it visible; filling slot 1 also shows the
     * divider. A zero iconRes or null text keeps what the layout already shows. Once both slots
     * are visible, further calls change nothing.
     */
    public RightMenuView2 addItem(int iconRes, String text, OnClickListener onClickListener) {
        if (item1Layout.getVisibility() == View.GONE) {
            item1Layout.setVisibility(View.VISIBLE);
            itemDivider.setVisibility(View.VISIBLE);
            if (iconRes != 0) {
                icon1.setImageResource(iconRes);
            }
            if (text != null) {
                text1.setText(text);
            }
            item1Layout.setOnClickListener(onClickListener);
        } else if (item2Layout.getVisibility() == View.GONE) {
            item2Layout.setVisibility(View.VISIBLE);
            if (iconRes != 0) {
                icon2.setImageResource(iconRes);
            }
            if (text != null) {
                text2.setText(text);
            }
            item2Layout.setOnClickListener(onClickListener);
        }
        return this;
    }

    /**
     * Detaches the layout from any earlier parent before returning it, because a view can have
     * only one parent and each new popup adopts it again.
     */
    public View getContentView() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.yj_main_right_pop_window, null);
        } else {
            removeFromParent(contentView);
        }
        return contentView;
    }

    /**
     * Counts the visible slots, so the result is 0, 1 or 2.
     */
    public int getItem() {
        int i = 0;
        if (item1Layout.getVisibility() == View.VISIBLE) {
            i++;
        }
        if (item2Layout.getVisibility() == View.VISIBLE) {
            i++;
        }
        return i;
    }
}
