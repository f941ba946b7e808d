/*
 * Placeholder panel for empty, network-error and server-error states. It inflates a layout holding
 * an image, a text and an action button into itself, and keeps the three children in fields.
 * Callers swap the icon and the text, and can attach a button. The button starts hidden and only
 * setButton reveals it.
 */
package com.cn21.yj.app.base.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.yj.R;

/**
 * description ：无网络、无数据、数据为空
 */
public class CommStateView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;
    private TextView actionButton;
    private Context context;

    public CommStateView(Context context) {
        super(context);
        init(context);
    }

    public CommStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = inflate(context, R.layout.yj_common_state_layout, this);
        imageView = (ImageView) view.findViewById(R.id.empty_img);
        textView = (TextView) view.findViewById(R.id.empty_txt);
        actionButton = (TextView) view.findViewById(R.id.empty_btn);
        // Hidden until setButton is called, so a bare state view shows just the image and the
        // text.
        actionButton.setVisibility(GONE);
    }

    public void showEmpty() {
        setImageRes(R.drawable.yj_comm_state_empty_icon);
        // Unlike the two error variants, the empty state also hides the button, so a retry button
        // set for an error disappears when switching to empty.
        actionButton.setVisibility(GONE);
    }

    public void setButton(String text, OnClickListener listener) {
        actionButton.setText(text);
        actionButton.setVisibility(VISIBLE);
        actionButton.setOnClickListener(listener);
    }

    /**
     * Leaves the button and the text as they are; callers set the text separately with setText.
     */
    public void showNetError() {
        setImageRes(R.drawable.yj_comm_state_net_error_icon);
    }

    public void showServerError() {
        setImageRes(R.drawable.yj_comm_state_server_error_icon);
    }

    public void setImageRes(int id) {
        imageView.setImageResource(id);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
