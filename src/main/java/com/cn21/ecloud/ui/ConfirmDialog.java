/*
 * A modal dialog with an icon, a title, a message and up to two buttons, built from the
 * confirm_dialog layout. The constructor inflates the layout and binds the view fields, so any
 * setter can be called straight after construction and before show. The content setters skip or
 * hide the parts they get as null. The two button setters restyle both buttons and the divider
 * depending on whether the other button is already visible. show does nothing over a finishing
 * Activity; otherwise it sizes the window to five sevenths of the screen width.
 */
package com.cn21.ecloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.family.R;

public class ConfirmDialog extends Dialog {

    @InjectView(R.id.dialog_icon)
    ImageView dialogIcon;
    @InjectView(R.id.dialog_title)
    TextView dialogTitle;
    @InjectView(R.id.dialog_text)
    TextView dialogText;
    @InjectView(R.id.dialog_confirm_btn)
    TextView dialogConfirm;
    @InjectView(R.id.dialog_cancle_btn)
    TextView dialogCancle;
    private Context mContext;

    public ConfirmDialog(Context context) {
        super(context, R.style.indicator_dialog);
        // Touches outside the window leave the dialog open.
        setCanceledOnTouchOutside(false);
        mContext = context;
        // initView inflates with mContext, so it must stay after that assignment.
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(mContext)
                .inflate(R.layout.confirm_dialog, null);
        // Binding happens before setContentView; from here on the view fields are non-null.
        ButterKnife.inject(this, root);
        setContentView(root);
    }

    /**
     * A null icon or title keeps what the layout shows, but a null content hides the message. A
     * non-null content does not make a hidden message visible again, so after one null call the
     * message stays hidden.
     */
    public void setContent(Bitmap iconBitmap, String tittle, String content) {
        if (iconBitmap != null)
            dialogIcon.setImageBitmap(iconBitmap);
        if (tittle != null) {
            dialogTitle.setText(tittle);
        }
        if (content != null) {
            dialogText.setText(content);
        } else {
            dialogText.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike setContent, a null text hides its view and a non-null text shows it again, so
     * repeated calls are consistent; iconId 0 keeps the current icon.
     */
    public void setIconAndText(int iconId, String tittle, String content) {
        if (iconId != 0) {
            dialogIcon.setImageResource(iconId);
        }
        if (tittle != null) {
            dialogTitle.setText(tittle);
            dialogTitle.setVisibility(View.VISIBLE);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }
        if (content != null) {
            dialogText.setVisibility(View.VISIBLE);
            dialogText.setText(content);
        } else {
            dialogText.setVisibility(View.GONE);
        }
    }
    
    public void setIconAndContent(int iconId, String tittle, String content) {
        setIconAndText(iconId, tittle, content);
    }

    public void setTitleColor(int color){
       if(dialogTitle != null){
           dialogTitle.setTextColor(color);
       }
    }
    public void setTextColor(int color){
       if(dialogText != null){
           dialogText.setTextColor(color);
       }
    }
    
    public void setConfirmTextColor(int color){
       if(dialogConfirm != null){
           dialogConfirm.setTextColor(color);
       }
    }
    
    /**
     * textGrate takes Gravity flags, for example Gravity.LEFT | Gravity.CENTER_VERTICAL.
     */
    public void setTextGravity(int textGrate){
       if(dialogText != null){
           dialogText.setGravity(textGrate);
       }
    }

    /**
     * A null name keeps the layout's label. If cancel is already visible, both buttons get the
     * left and right backgrounds and the divider view "line" is shown. Otherwise confirm alone
     * gets the single-button background and the divider is hidden.
     */
    public void setConfirmButton(String name, View.OnClickListener listener) {
        if (name != null) {
            dialogConfirm.setText(name);
        }

        dialogConfirm.setOnClickListener(listener);
        dialogConfirm.setVisibility(View.VISIBLE);
        if (dialogCancle.getVisibility() == View.VISIBLE) {
            dialogConfirm.setBackgroundResource(R.drawable.dialog_right_selector);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            dialogCancle.setBackgroundResource(R.drawable.dialog_left_selector);
        } else {
            dialogConfirm.setBackgroundResource(R.drawable.dialog_onebtn_selector);
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors setConfirmButton: whichever of the two is called second takes the two-button branch,
     * so calling both in either order gives the same pairing.
     */
    public void setCancelButton(String name, View.OnClickListener listener) {
        if (name != null) {
            dialogCancle.setText(name);
        }
        dialogCancle.setOnClickListener(listener);
        dialogCancle.setVisibility(View.VISIBLE);
        if (dialogConfirm.getVisibility() == View.VISIBLE) {
            dialogConfirm.setBackgroundResource(R.drawable.dialog_right_selector);
            findViewById(R.id.line).setVisibility(View.VISIBLE);
            dialogCancle.setBackgroundResource(R.drawable.dialog_left_selector);
        } else {
            dialogCancle.setBackgroundResource(R.drawable.dialog_onebtn_selector);
            findViewById(R.id.line).setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // Showing over a finishing Activity is skipped; a context that is not an Activity is shown
        // without this check.
        if (mContext instanceof Activity) {
            if (((Activity) mContext).isFinishing()) {
                return;
            }
        }
        super.show();
        //处理尺寸
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // Integer arithmetic, for example a 1080-pixel-wide screen gives 1080 * 5 / 7 = 771
        // pixels.
        lp.width = mContext.getResources().getDisplayMetrics().widthPixels * 5 / 7;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setGravity(Gravity.CENTER);
    }


}
