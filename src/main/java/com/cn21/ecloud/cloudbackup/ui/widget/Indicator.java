/*
 * Shows a wrap-content progress dialog with a looping frame animation and an optional message.
 * setMessage stores the text, and onCreate inflates the layout and applies it, so the message may
 * be set before the dialog is first shown. show() skips display when no context is found or its
 * Activity is finishing, and otherwise starts the animation. dismiss() stops the animation and
 * drops it.
 */
package com.cn21.ecloud.cloudbackup.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.R;
import com.cn21.sdk.android.util.DLog;

/**
 * 后台进度窗口
 *
 */
public class Indicator extends Dialog {
    private int mMessageViewID;
    /**
     * Inflated in onCreate; it must contain the loading icon whose background is an
     * AnimationDrawable, or the cast there fails.
     */
    private int mlayout = R.layout.cloudbackup_prodialog_default;
    private LayoutInflater mInflater;
    private View mLayoutView;
    private String mProgressMessage;
    private ImageView mLoadingIcon;

    AnimationDrawable animLoading;

    public Indicator(Context context) {

        super(context, R.style.cloudbackup_indicator_nobackground_dialog);
        mMessageViewID = R.id.cloudbackup_progress_message;
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Resolves the message view id by its resource name in the app's package; getIdentifier
     * returns 0 when no such id exists. It takes effect at the next onCreate or setMessage.
     */
    protected void initMessageViewID(Context context, String name) {
        String packageName = context.getPackageName();
        Resources res = context.getResources();
        mMessageViewID = res.getIdentifier(name, "id", packageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DLog.d("Dialog", "onCreate");
        mInflater = getLayoutInflater();
        mLayoutView = mInflater.inflate(mlayout, null);
        mLoadingIcon = (ImageView) mLayoutView.findViewById(R.id.cloudbackup_loading_icon);
        animLoading = (AnimationDrawable) mLoadingIcon.getBackground();

        setContentView(mLayoutView);
        setDialogSize();
        // Applies any message stored by setMessage before the layout existed.
        setMessage(mProgressMessage);
    }

    @Override
    public void show() {
        // Display is skipped when no context is found or the Activity is finishing.
        Context context = findActivityContext(getContext());
        if (context == null
                || (context != null
                    && (context instanceof Activity)
                    && ((Activity) context).isFinishing())) {
            return;
        }
        super.show();
        if (animLoading != null) {
            animLoading.start();
        }
        DLog.d("Dialog", "show");
    }

    @Override
    public void dismiss() {
        if (animLoading != null) {
            animLoading.stop();
            animLoading = null;
        }
        super.dismiss();

        DLog.d("Dialog", "dismiss");
    }

    private static Context findActivityContext(Context context) {
        // Unwraps ContextWrapper layers until an Activity or a non-wrapper is reached. It stops on
        // a null or self-referencing base so the loop always ends. The result may still be a
        // non-Activity context.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context)
                break;
            context = base;
        }
        return context;
    }

    private void setDialogSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    public void setTitle(int textViewId, CharSequence text) {
        // Does nothing before onCreate, when no layout exists. Empty text is ignored, so the view
        // keeps its previous content.
        if (this.mLayoutView != null) {
            TextView tv = (TextView) this.mLayoutView.findViewById(textViewId);
            if (!TextUtils.isEmpty(text))
                tv.setText(text);
        }
    }

    public void setMessage(String message) {
        // Null is stored as empty, and an empty message hides the view rather than leaving a blank
        // line.
        if (message == null)
            message = "";
        mProgressMessage = message;
        if (this.mLayoutView != null) {
            TextView tv = (TextView) this.mLayoutView.findViewById(mMessageViewID);
            if (!TextUtils.isEmpty(mProgressMessage)) {
                tv.setText(mProgressMessage);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

}
