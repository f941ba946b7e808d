/*
 * Shows a confirmation panel as a full-screen overlay added directly to the activity's decor view,
 * fills it with the strings given to setData, and removes it after an exit animation. show
 * inflates the layout once and reuses it on later calls. dismiss starts the slide-out animations
 * and posts the removal to a Handler when the bottom panel's animation ends. The showing flag
 * makes repeated show or dismiss calls do nothing. The posted removal checks it again, so a show
 * that starts during the exit animation keeps the view attached.
 */
package com.cn21.ecloud.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;

public class EnjoyPackPopup {

    /**
     * Null when the activity or its window is null; show and dismiss then return without doing
     * anything.
     */
    private final View decorView;
    /**
     * Uses the looper of the thread that constructs the popup; the removal after the exit
     * animation runs on it.
     */
    private Handler mHandler = new Handler();

    public interface ConfirmOrderListener{
        void onConfirm();
    }

    private ConfirmOrderListener confirmListener;

    private String accountText;
    private String costText;
    private String spaceText;
    private String tipText;

    private View mContentView;

    /**
     * Set to true at the end of show and to false at the end of dismiss, before the exit animation
     * finishes.
     */
    private volatile boolean showing;

    public EnjoyPackPopup(Activity activity) {
        Window window = activity != null? activity.getWindow() : null;
        decorView = window != null? window.getDecorView() : null;
    }

    public void setConfirmListener(ConfirmOrderListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * The values are only read by show, so calling this while the panel is visible does not change
     * the displayed text.
     */
    public void setData(String accountText, String costText, String spaceText, String tipText) {
        this.accountText = accountText;
        this.costText = costText;
        this.spaceText = spaceText;
        this.tipText = tipText;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (isShowing() || decorView == null)
            return;

        Context context = decorView.getContext();
        // The first call inflates the layout. Later calls detach the reused view first, because
        // ViewGroup.addView throws if the child still has a parent, for example when an earlier
        // exit animation has not yet led to its removal.
        if (mContentView == null) {
            mContentView = LayoutInflater.from(context).inflate(R.layout.confirm_order_enjoy_pack_pop, null, false);
        } else {
            CommonUtils.removeFromParent(mContentView);
        }

        View view = mContentView;


        final TextView accountTxt = (TextView)view.findViewById(R.id.bandwidth_account_txt);
        TextView costTxt = (TextView)view.findViewById(R.id.enjoy_pack_cost);
        TextView spaceTxt = (TextView)view.findViewById(R.id.enjoy_pack_space);
        TextView tipTxt = (TextView)view.findViewById(R.id.order_enjoy_pack_tip);
        View blankLayout = view.findViewById(R.id.blank_llyt);
        final LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        TextView confirmTxt = (TextView) view.findViewById(R.id.confirm_order_txt);

        // A null argument from setData appears as the text "null" through string concatenation.
        accountTxt.setText("宽带账号：" + accountText);
        costTxt.setText("家庭云乐享包资费：" + costText + "元/月");
        spaceTxt.setText("空间大小：" + spaceText);
        tipTxt.setText(tipText);


        // dismiss runs before the callback, so the listener already sees isShowing return false.
        confirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            }
        });
        // The close icon and the blank area around the panel both dismiss without calling the
        // confirm listener.
        view.findViewById(R.id.image_closed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        blankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        bottomLayout.clearAnimation();
        // The animation is attached with setAnimation rather than started, so it runs when the
        // view is next drawn after being added below.
        bottomLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_view_in));

        blankLayout.clearAnimation();
        Animation blankLayoutAn = AnimationUtils.loadAnimation(context, R.anim.blank_llyt_in);
        // fillAfter keeps the blank area at the animation's end state instead of letting it snap
        // back.
        blankLayoutAn.setFillAfter(true);
        blankLayout.setAnimation(blankLayoutAn);

        // MATCH_PARENT makes the overlay cover the whole decor view, which is cast to ViewGroup to
        // add it.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ((ViewGroup) decorView).addView(view, params);

        showing = true;
    }

    public void dismiss() {
        // Does nothing unless show has completed, so calling it twice starts only one exit
        // animation.
        if (!isShowing() || decorView == null || mContentView == null)
            return;
        final View contentView = mContentView;
        final View decor = decorView;
        final Context context = decorView.getContext();
        final Handler handler = mHandler;

        final LinearLayout bottomLayout = (LinearLayout) contentView.findViewById(R.id.bottom_layout);
        bottomLayout.clearAnimation();
        Animation bottomLayoutAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_view_out);
        bottomLayoutAnimation.setFillAfter(true);
        bottomLayoutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The removal is posted, so it runs after the animation callback returns. It is
                // skipped if show has set showing back to true in the meantime.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!showing) {
                            ((ViewGroup) decor).removeView(contentView);
                        }
                    }
                });

            }
        });

        bottomLayout.startAnimation(bottomLayoutAnimation);

        View blankLayout = contentView.findViewById(R.id.blank_llyt);
        blankLayout.clearAnimation();

        Animation blankLayoutAn = AnimationUtils.loadAnimation(context, R.anim.blank_llyt_out);
        blankLayoutAn.setFillAfter(true);
        blankLayout.startAnimation(blankLayoutAn);

        // Cleared immediately rather than at animation end, so isShowing reports false and show
        // can be called again while the exit animation is still running.
        showing = false;

    }
}
