/*
 * A wrap-content loading indicator that plays a frame animation, optionally shows a message, and
 * can cancel a linked request when it closes. The views are built in onCreate; before that,
 * setMessage only stores the text, and onCreate applies it later. dismiss stops the animation. The
 * dismiss listener registered in onCreate cancels the linked RequestCall unless it is already
 * canceled. show returns early for a finishing Activity and starts the animation each time it
 * shows.
 */
package com.cn21.yj.app.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.net.RequestCall;

public class LoadingDialog extends Dialog implements DialogInterface.OnDismissListener {

    private LayoutInflater inflater;

    private int layoutRes = R.layout.yj_common_dialog_loading_layout;
    private String message;
    private int messageViewId = R.id.progress_message;
    private View contentView;
    private ImageView iconView;
    AnimationDrawable animation;// 动画

    /**
     * May be null, in which case closing the dialog cancels nothing.
     */
    private RequestCall dismissCallback;

    public LoadingDialog(Context context){
        this(context, null);
    }

    public LoadingDialog(Context context, RequestCall dismissCallback){
        super(context, R.style.yj_comm_indicator_nobackground_dialog);
        setCanceledOnTouchOutside(false);// 设置按屏幕后，窗口不会消失
        this.dismissCallback = dismissCallback;
    }

    private void wrapContent() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
    }

    /**
     * 设置文字内容
     */
    public void setMessage(String message) {
        // Null is stored as empty, so onCreate can pass the field straight back in.
        this.message = message == null ? "" : message;
        if(contentView != null){
            // Before onCreate, contentView is null and only the field is updated.
            TextView messageView = (TextView) contentView.findViewById(messageViewId);
            if(!TextUtils.isEmpty(this.message)) {
                messageView.setText(this.message);
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);// 文案没内容的时候，直接把整个view隐藏了。
            }
        }
    }

    @Override
    public void cancel(){
        super.cancel();
    }

    @Override
    public void dismiss(){
        if(animation != null){
            animation.stop();
            // Cleared so the next show fetches the drawable again from the icon background.
            animation = null;
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflater = this.getLayoutInflater();
        this.contentView = inflater.inflate(layoutRes, null);
        iconView = (ImageView)contentView.findViewById(R.id.loading_icon);
        // The loading icon's background must be an AnimationDrawable, or this cast throws.
        animation = (AnimationDrawable)iconView.getBackground();
        this.setContentView(contentView);
        wrapContent();
        setMessage(this.message);
        // Registered here, so from now on both dismiss and cancel reach onDismiss.
        setOnDismissListener(this);// 监听dialog消失
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        final RequestCall listener = this.dismissCallback;
        if (listener != null && !listener.isCanceled()) {
            dismissCallback.cancel();
        }
    }

    @Override
    public void show() {
        // 判断关联的Activity是否已经被销毁
        // getContext() is the theme wrapper; its base is the context passed in.
        Context context = ((ContextWrapper) getContext()).getBaseContext();
        // Without a base context the dialog is not shown.
        if(context == null)
            return;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return;
        }
        // On the first show, super.show runs onCreate, which sets iconView before it is used
        // below.
        super.show();
        if(animation == null)
            animation = (AnimationDrawable)iconView.getBackground();
        animation.start();
    }
}
