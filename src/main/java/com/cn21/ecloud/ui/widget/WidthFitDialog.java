/*
 * Dialog with the ec_dialog style whose width becomes the stored screen width minus 20, with
 * wrap-content height, whenever a View is set as its content.
 */
package com.cn21.ecloud.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.family.R;

/**
 * 比手机宽度左右各少10的最大的dialog
 */
public class WidthFitDialog extends Dialog {
    private Context mContext;
    private Window mWindow;
    private WindowManager.LayoutParams layoutParams;

    public WidthFitDialog(Context context) {
        super(context, R.style.ec_dialog);
        mContext = context;
        mWindow = getWindow();
        layoutParams = mWindow.getAttributes();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // For example, a screenWidth of 1080 gives 1060. Only this View overload applies the size,
        // so the other setContentView overloads keep the theme's width.
        layoutParams.width = AppState.screenWidth - 20;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindow.setAttributes(layoutParams);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
