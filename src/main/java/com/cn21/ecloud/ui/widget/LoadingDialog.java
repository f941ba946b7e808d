/*
 * Wait dialog that shows an animated loading icon and an optional message in a themed window;
 * touches outside it do not cancel it. The message can be set before or after onCreate. show skips
 * activities that are finishing and starts the animation, dismiss stops it, and cancel forwards to
 * an optional Cancelable after the platform cancel.
 */
package com.cn21.ecloud.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.common.log.Cancelable;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.R;

/**
 * 自定义等待框对象
 */
public class LoadingDialog extends Dialog {
    private LayoutInflater mInflater;

    /**
     * Inflated in onCreate; this layout must contain loading_icon and the view with messageViewId.
     */
    private int layoutResId = R.layout.prodialog_default;

    private View contentView;

    /**
     * 界面上提示文字的TextView id
     */
    private int messageViewId = R.id.progress_message;

    /**
     * 界面上提示文字
     */
    private String message;

    /**
     * Loading ImageView
     */
    private ImageView loadingIcon;

    /**
     * Loading Animation
     */
    AnimationDrawable loadingAnimation;

    /**
     * 取消操作
     */
    private Cancelable cancelListener;

    public LoadingDialog(Context context) {
        super(context, R.style.indicator_nobackground_dialog);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The given Cancelable is called from cancel, after the dialog itself has been cancelled.
     */
    public LoadingDialog(Context context, Cancelable cancel) {
        super(context, R.style.indicator_nobackground_dialog);
        setCanceledOnTouchOutside(false);
        cancelListener = cancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.debug("Dialog", "onCreate");
        // 获取LayoutInflater
        mInflater = this.getLayoutInflater();
        // 获取布局
        contentView = mInflater.inflate(layoutResId, null);
        loadingIcon = (ImageView) contentView.findViewById(R.id.loading_icon);
        // The icon's background in the layout must be an AnimationDrawable or this cast throws;
        // the animation is started in show, not here.
        loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();

        // 设置内容
        setContentView(contentView);
        // 将window里的内容包起来
        wrapWindowContent();

        // Applies a message set before the view existed, since setMessage only stores it while
        // contentView is null.
        setMessage(message);
    }

    @Override
    public void show() {
        // Nothing is shown when the context is an Activity that is finishing. The animation starts
        // only after super.show. getContext() is the theme wrapper; its base is the context passed
        // in.
        Context ctx = ((ContextWrapper) getContext()).getBaseContext();
        if (ctx == null) {
            return;
        }
        if (ctx != null) {
            if (ctx instanceof Activity) {
                Activity acc = (Activity) ctx;
                if (acc.isFinishing()) {
                    return;
                }
            }
        }

        super.show();
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
        Logger2.debug("Dialog", "show");
    }

    @Override
    public void dismiss() {
        // Stopping the animation and dismissing are wrapped together, so any exception is printed
        // and swallowed rather than reaching the caller.
        try{
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            super.dismiss();
            Logger2.debug("Dialog", "dismiss");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        // super.cancel runs first, so the dialog is already cancelled when Cancelable.cancel is
        // invoked.
        super.cancel();
        if (cancelListener != null) {
            cancelListener.cancel();
        }
    }

    /**
     * 设置窗口的内容
     */
    private void wrapWindowContent() {
        // Called after setContentView so the window wraps the inflated content instead of keeping
        // the theme's default size.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
    }

    public void setMessage(String msg) {
        // Null becomes "". An empty message hides the TextView; a non-empty one sets the text
        // and shows it.
        message = msg == null ? "" : msg;

        // Before onCreate, contentView is null and the message is only stored.
        if (contentView != null) {
            TextView msgTxtView = (TextView) contentView.findViewById(messageViewId);
            if (!TextUtils.isEmpty(message)) {
                msgTxtView.setText(msg);
                msgTxtView.setVisibility(View.VISIBLE);
            } else {
                msgTxtView.setVisibility(View.GONE);
            }
        }
    }

}
