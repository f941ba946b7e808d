/*
 * A modal confirm dialog that inflates its own layout when constructed. Callers fill an optional
 * icon, title and message, then add a confirm button, a cancel button or both. setContent hides
 * both buttons and the divider, so it has to run before the button setters. Each button setter
 * reads the other button's visibility to choose between a paired left/right look with the divider
 * or a single-button background. show skips a finishing Activity and sizes the window to 550/750
 * of the screen width.
 */
package com.cn21.yj.app.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.util.MiscUtils;

public class ConfirmDialog2 extends Dialog {

    TextView titleView;
    TextView messageView;
    TextView confirmButton;
    TextView cancelButton;
    LinearLayout background;

    private ImageView iconView;
    private Context context;

    public ConfirmDialog2(Context context) {
        this(context, R.style.yj_common_indicator_dialog);
    }

    public ConfirmDialog2(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);    // 设置按屏幕后，窗口不会消失
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and attached only by setContentView below, so all the view
        // fields are usable as soon as the constructor returns.
        View content = LayoutInflater.from(context).inflate(R.layout.yj_setting_confirm_dialog, null);
        iconView = (ImageView) content.findViewById(R.id.dialog_icon);
        titleView = (TextView) content.findViewById(R.id.dialog_title);
        messageView = (TextView) content.findViewById(R.id.dialog_text);
        confirmButton = (TextView)content.findViewById(R.id.dialog_confirm_btn);
        cancelButton = (TextView)content.findViewById(R.id.dialog_cancle_btn);
        background = (LinearLayout)content.findViewById(R.id.background);
        this.setContentView(content);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setMessageGravity(int gravity) {
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
    }

    public void setContent(Bitmap bitmap, String title, String message) {
        if(bitmap != null){
            iconView.setImageBitmap(bitmap);
        }else{
            // Without an icon, the message gets a 10dp top padding instead.
            int top = MiscUtils.dpToPxFloat(context, 10.0F);
            messageView.setPadding(0, top, 0, 0);
        }

        if(title != null){
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }else{
            titleView.setVisibility(View.GONE);
        }
        if(message != null){
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }else{
            messageView.setVisibility(View.GONE);
        }
        // Resets both buttons and the divider to hidden, so calling setContent after a button
        // setter hides that button again.
        confirmButton.setVisibility(View.GONE);
        findViewById(R.id.line).setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
    }

    public void setConfirmButton(String text, View.OnClickListener listener) {
        if(text != null){
            confirmButton.setText(text);
        }
        confirmButton.setOnClickListener(listener);
        confirmButton.setVisibility(View.VISIBLE);
        // Order does not matter: whichever setter runs second sees the other button visible and
        // restyles both, with the divider shown. For example, setCancelButton then
        // setConfirmButton gives cancel the left selector and confirm the right one.
        if(cancelButton.getVisibility() == View.VISIBLE){
            confirmButton.setBackgroundResource(R.drawable.yj_common_dialog_right_btn_selector);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            cancelButton.setBackgroundResource(R.drawable.yj_common_dialog_left_btn_selector);
        }else{
            confirmButton.setBackgroundResource(R.drawable.yj_common_dialog_selector);
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    public TextView getMessageView() {
        return messageView;
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        if(text != null){
            cancelButton.setText(text);
        }
        cancelButton.setOnClickListener(listener);
        cancelButton.setVisibility(View.VISIBLE);
        if(confirmButton.getVisibility() == View.VISIBLE){
            confirmButton.setBackgroundResource(R.drawable.yj_common_dialog_right_btn_selector);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            cancelButton.setBackgroundResource(R.drawable.yj_common_dialog_left_btn_selector);
        }else{
            cancelButton.setBackgroundResource(R.drawable.yj_common_dialog_selector);
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // For a finishing Activity the call returns without showing anything.
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return;
        }
        super.show();
        Window window = getWindow();
        // The attributes object is changed in place after super.show(). Multiplying before
        // dividing keeps precision: a 1080 px wide screen gives 1080*550/750 = 792 px.
        ViewGroup.LayoutParams lp = window.getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels*550/750;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
    }
}
