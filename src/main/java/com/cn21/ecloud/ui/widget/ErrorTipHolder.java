/*
 * Holds references to an error tip's container, text and close button, looked up once by id from
 * the given root view when the holder is constructed.
 */
package com.cn21.ecloud.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ecloud.family.R;

/**
 * 错误提示框的view持有类
 */
public class ErrorTipHolder {
    public RelativeLayout errorTipContainer;
    public TextView errorTipText;
    public ImageView errorTipClosedBtn;

    public ErrorTipHolder(View rootView) {
        init(rootView);
    }

    /**
     * Any id that is not found in rootView leaves its field null.
     */
    private void init(View rootView){
        errorTipContainer = (RelativeLayout)rootView.findViewById(R.id.error_tip_container);
        errorTipText = (TextView)rootView.findViewById(R.id.error_tip_tv);
        errorTipClosedBtn = (ImageView)rootView.findViewById(R.id.error_tip_closed_btn);
    }
}
