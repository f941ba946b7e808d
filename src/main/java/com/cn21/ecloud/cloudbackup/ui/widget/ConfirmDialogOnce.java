/*
 * Shows a centered confirm dialog with an optional icon, title, message and up to two buttons,
 * inflated from the cloudbackup_confirm_dialog_once layout. Construction inflates that layout and
 * caches its five views. setConfirmDialog then writes or hides their contents. The two click
 * setters attach listeners and pick button backgrounds and the divider's visibility from which
 * buttons are visible. show() widens the window relative to the screen once it is on screen.
 */
package com.cn21.ecloud.cloudbackup.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.R;

/**
 * 一次性确定框
 *
 */
public class ConfirmDialogOnce extends Dialog {

    /**
     * Kept for the resource and display-density lookups done after construction.
     */
    private Context mContext;
    ImageView dialogIcon;
    TextView dialogTitle;
    TextView dialogText;
    TextView dialogLeft;
    TextView dialogRight;
    /**
     * Top and bottom button paddings in dp; at density 3.0 they become 51 px and 45 px.
     */
    private static final float TOP_PADING = 17;
    private static final float BOTTOM_PADING = 15;

    /**
     * Uses the module's dialog style; all views exist once this returns, so setters may run before
     * show().
     */
    public ConfirmDialogOnce(Context context) {
        super(context, R.style.cloudbackup_indicator_dialog);
        mContext = context;
        initView();
    }

    public ConfirmDialogOnce(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cloudbackup_confirm_dialog_once, null);
        setContentView(view);
        // findViewById searches the content view set above, so these lookups depend on
        // setContentView having run first.
        dialogIcon = (ImageView) findViewById(R.id.cloudbackup_dialog_icon);
        dialogTitle = (TextView) findViewById(R.id.cloudbackup_dialog_title);
        dialogText = (TextView) findViewById(R.id.cloudbackup_dialog_text);
        dialogLeft = (TextView) findViewById(R.id.cloudbackup_dialog_left_bt);
        dialogRight = (TextView) findViewById(R.id.cloudbackup_dialog_right_bt);

    }

    /**
     * @param Icon 图标
     * @param title 标题
     * @param text 文本内容
     * @param left 左边按钮内容
     * @param right 右边按钮内容
     */
    public void setConfirmDialog(Bitmap Icon, String title, String text,
                                 String left, String right) {
        // With no bitmap the icon view is hidden and the message gets a 10 dp top padding, 20 px
        // at density 2.0. A null title leaves the current title. A null message hides the message
        // view, and nothing here shows it again. The buttons are relabelled only when both texts
        // are non-null.
        if (Icon != null) {
            dialogIcon.setImageBitmap(Icon);
        } else {
            int pading = dip2px(mContext, 10);
            dialogIcon.setVisibility(View.GONE);
            dialogText.setPadding(0, pading, 0, 0);
        }
        if (title != null) {
            dialogTitle.setText(title);
        }
        if (text != null) {
            dialogText.setText(text);
        } else {
            dialogText.setVisibility(View.GONE);
        }
        if (left != null && right != null) {
            dialogLeft.setText(left);
            dialogRight.setText(right);
        }
    }

    public void setConfirmDialog(int Icon, String title, String text,
                                 String left, String right) {
        // Zero stands for no icon here. A null title or message clears that view's text, and the
        // message view is made visible again whenever text is given. Either button label may be
        // set alone.
        if (Icon != 0) {
            dialogIcon.setImageResource(Icon);
        } else {
            int pading = dip2px(mContext, 10);
            dialogIcon.setVisibility(View.GONE);
            dialogText.setPadding(0, pading, 0, 0);
        }
        if (title != null) {
            dialogTitle.setText(title);
        } else {
            dialogTitle.setText(null);
        }
        if (text != null) {
            dialogText.setVisibility(View.VISIBLE);
            dialogText.setText(text);
        } else {
            dialogText.setText(null);
            dialogText.setVisibility(View.GONE);
        }
        if (left != null) {
            dialogLeft.setText(left);
        }
        if (right != null) {
            dialogRight.setText(right);
        }

    }

    /**
     * The left button becomes visible. If the right button is visible too, both get the paired
     * selectors, equal paddings and the divider line. Otherwise the left alone gets the
     * single-button selector and the divider is hidden. The result depends on the right button's
     * visibility at call time, so calling both setters gives the two-button style whichever comes
     * first.
     */
    public void setOnPositiveClick(android.view.View.OnClickListener listener) {
        dialogLeft.setOnClickListener(listener);
        dialogLeft.setVisibility(View.VISIBLE);
        int top = dip2px(mContext, TOP_PADING);
        int bottom = dip2px(mContext, BOTTOM_PADING);
        if (dialogRight.getVisibility() == View.VISIBLE) {
            dialogLeft.setBackgroundResource(R.drawable.cloudbackup_dialog_right_selector);
            dialogLeft.setPadding(0, top, 0, bottom);
            findViewById(R.id.cloudbackup_line).setVisibility(View.VISIBLE);
            dialogRight.setBackgroundResource(R.drawable.cloudbackup_dialog_left_selector);
            dialogRight.setPadding(0, top, 0, bottom);
        } else {
            dialogLeft.setBackgroundResource(R.drawable.cloudbackup_dialog_onebtn_selector);
            dialogLeft.setPadding(0, top, 0, bottom);
            findViewById(R.id.cloudbackup_line).setVisibility(View.GONE);
        }
    }

    /**
     * Same selection as setOnPositiveClick, seen from the right button, which is made visible
     * before the check.
     */
    public void setOnNagetiveClick(android.view.View.OnClickListener listener) {
        dialogRight.setOnClickListener(listener);
        int top = dip2px(mContext, TOP_PADING);
        int bottom = dip2px(mContext, BOTTOM_PADING);
        dialogRight.setVisibility(View.VISIBLE);
        if (dialogLeft.getVisibility() == View.VISIBLE) {
            dialogLeft.setBackgroundResource(R.drawable.cloudbackup_dialog_right_selector);
            dialogLeft.setPadding(0, top, 0, bottom);
            findViewById(R.id.cloudbackup_line).setVisibility(View.VISIBLE);
            dialogRight.setBackgroundResource(R.drawable.cloudbackup_dialog_left_selector);
            dialogRight.setPadding(0, top, 0, bottom);
        } else {
            dialogRight.setBackgroundResource(R.drawable.cloudbackup_dialog_onebtn_selector);
            dialogRight.setPadding(0, top, 0, bottom);
            findViewById(R.id.cloudbackup_line).setVisibility(View.GONE);

        }
    }

    @Override
    public void show() {
        // The window only exists with real attributes after super.show(), so the size is written
        // afterwards.
        super.show();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        // Five sevenths of the screen width, e.g. 720 px wide gives 3600 / 7 = 514 px.
        params.width = width * 5 / 7;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 根据手机分辨率从dp转为px
     */
    public int dip2px(Context context, float dpValue) {
        // Multiplies by display density and truncates, e.g. 10 dp at density 2.75 gives 27 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }
}
