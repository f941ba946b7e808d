/*
 * Warns that playing video over a non-WiFi connection uses mobile data, and lets the user skip the
 * warning for the rest of the day. shouldShowMobileNetworkTip compares today with a date saved in
 * AppPreferences. show builds a dialog that cannot be cancelled. Its confirm button saves today's
 * date only when the checkbox is ticked and then runs the caller's listener; its cancel button
 * finishes the activity.
 */
package com.cn21.ecloud.family.activity.videoplayer;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.ui.widget.WidthFitDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.DateUtil;

import java.util.Date;

/**
 * 非WiFi网络播放视频时的流量提示对话框，勾选后当天不再提示
 */

public class MobileNetworkDialogHelper {
    /**
     * Set by each show call. It is null before the first show and after dismissDialog removes a
     * showing dialog.
     */
    private WidthFitDialog dialog;
    BaseActivity activity;

    public MobileNetworkDialogHelper(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * 在移动网络播放时，提示用户播放会消耗流量
     *
     * @return true 表示需要显示对话框，false 表示不需要
     */
    public boolean shouldShowMobileNetworkTip() {
        // While a dialog is open, no second prompt is asked for.
        if (dialog != null && dialog.isShowing()) {
            return false;
        }
        Date lastVideoTime = AppPreferences.getLastTimeByKey(ApplicationEx.app, "ShowVideoNetworkTime");
        Date now = new Date();
        // The tip is shown unless the saved date is today, so ticking the box silences it only
        // until the next calendar day.
        if (!DateUtil.isSameDay(now, lastVideoTime)) {
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * listener为继续播放按钮的点击事件
     */
    public void show(final View.OnClickListener listener) {
        // A fresh dialog is built on every call, and the field then points to it.
        dialog = new WidthFitDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.confirm_dialog_option, null);
        TextView dialogText = (TextView) view.findViewById(R.id.dialog_text);
        dialogText.setText("正在使用非Wi--Fi网络\n播放将产生流量费用");
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.confirm_option_checkbox);
        // Tapping anywhere on the option row toggles the checkbox, not only the box itself.
        view.findViewById(R.id.confirm_option_lyt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.toggle();
            }
        });

        TextView confirmButton = (TextView) view.findViewById(R.id.dialog_confirm_btn);
        confirmButton.setText("继续播放");
        confirmButton.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                // The dialog closes before the date is saved and the listener runs, so playback
                // resumes with the dialog already gone.
                dialog.dismiss();
                // 保存不再提示的时间
                saveNetworkTipTime(checkBox.isChecked());
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        TextView cancleButton = (TextView) view.findViewById(R.id.dialog_cancle_btn);
        cancleButton.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                dialog.dismiss();
                // Declining finishes the host activity, which ends playback.
                activity.finish();
            }
        });

        dialog.setContentView(view);
        // Outside taps and the back key are both disabled, so the user has to pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Only a showing dialog is cleared. A dialog already dismissed by its buttons stays in
            // the field, but isShowing still reports false for it.
            dialog = null;
        }
    }

    /**
     * 保存不再提示的时间<br>
     */
    private void saveNetworkTipTime(boolean remember) {
        // When the box is not ticked, the old date stays, so the tip appears again on the next
        // check.
        if (remember) {
            AppPreferences.setLastTimeByKey(ApplicationEx.app, "ShowVideoNetworkTime", new Date());
        }

    }
}
