/*
 * Shows a dialog that runs a frame animation while it is open. show starts animation if one is
 * set, then sizes the window to 500/640 of the screen width and centres it; dismiss stops the
 * animation before closing. Neither loadingIcon nor animation is assigned here, and while
 * animation is null, show and dismiss skip it.
 */
package com.cn21.ecloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.InjectView;

import com.cn21.ecloud.family.R;

public class LoadingDialog extends Dialog {

    @InjectView(R.id.loading_icon)
    ImageView loadingIcon;

    AnimationDrawable animation;

    private Context mContext;

    @Override
    public void show() {
        super.show();
        if (animation != null) {
            animation.start();
        }
        Window w = getWindow();
        // With no window there is nothing to size, so show stops after starting the animation.
        if (w == null) {
            return;
        }
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 500 / 640;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setGravity(Gravity.CENTER);
    }

    @Override
    public void dismiss() {
        if (animation != null) {
            animation.stop();
        }
        super.dismiss();
    }

    /**
     * Protected, so only subclasses and classes in this package can create it.
     */
    protected LoadingDialog(Context context) {
        super(context);
    }
}
