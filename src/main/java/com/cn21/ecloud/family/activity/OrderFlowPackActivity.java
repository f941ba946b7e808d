/*
 * Drives the flow-pack ordering screen. On creation it hides the content, queries the current
 * order status through FlowPackHelper under a cancellable loading dialog, and renders the result
 * with updateOrderState. The shared orderStatus field (1 orderable, 2 ordering, 3 ordered) sets
 * the button state on the main page and inside the rules popup, and decides whether the rules
 * popup can lead on to the confirm popup. Both popups are inflated and attached as full-size
 * overlays on the window's decor view, then animated in. They are removed only after their exit
 * animation ends, and at that point their field is reset to null. Ordering starts from the confirm
 * popup through placeOrder, which moves the state to 2 on success or shows a tip dialog on
 * failure.
 */
package com.cn21.ecloud.family.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.common.log.BackgroundTask;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.support.FlowPackHelper;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.FlowPackStatusInfo;

import java.io.IOException;
import java.io.InputStream;

/**
 * 流量包订购页面.
 */
public class OrderFlowPackActivity extends BaseActivity {

    private ImageView loadingImg;

    private RelativeLayout orderBtnLayout; // 订购按钮区域

    private TextView orderText; // 立即订购
    private TextView statusTipText; // 可订购、或者不可订购状态下的提示文字

    private View contentLayout; // 内容区
    private View bottomLayout; // 底部按钮区

    private LoadingDialog loadingDialog;
    private View introPopupView; // 活动规则弹窗
    private View confirmPopupView; // 确认购买的弹窗

    /**
     * Read by updateOrderState, showIntroPopup and the rules popup's button. It starts at 1, but
     * the page stays hidden until the status query calls back.
     */
    private int orderStatus = 1; // 当前订购状态：1可订购，2订购中，3已订购
    /**
     * These named constants are used only in showIntroPopup. Every other method compares against
     * the literals 1, 2 and 3 directly, so a change of code values must touch both.
     */
    private final int statusIdle = 1;
    private final int statusOrdering = 2;

    /**
     * Set to true only when the user presses the button in the rules popup, and never reset.
     * showConfirmPopup copies it into the checkbox, so after the rules are acknowledged the
     * confirm button starts enabled.
     */
    private boolean readAgreed = false;

    private FlowPackHelper orderService = new FlowPackHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_layout);

        // 初始化界面
        initView();
        // 先隐藏内容区
        setContentVisible(false);
        // 读取当前订购状态
        loadOrderStatus();

    }

    @Override
    public void onDestroy() {
        // Dismisses any loading dialog still showing before the activity goes away.
        // dismissLoadingDialog does nothing when no dialog is held.
        dismissLoadingDialog();
        super.onDestroy();
    }

    private void initView() {
		
		// 左上角、中间部分
		contentLayout = findViewById(R.id.content_layout);
    	// 底部
    	bottomLayout = findViewById(R.id.bottom_layout);
    	// 订购状态
        statusTipText = (TextView) findViewById(R.id.order_status_tip_txt);

        orderText = (TextView) findViewById(R.id.order_txt); // 立即订购
        loadingImg = (ImageView) findViewById(R.id.loading_img); // 加载动画的图片
        orderBtnLayout = (RelativeLayout) findViewById(R.id.order_btn_layout); // 按钮区域的背景

        orderBtnLayout.setOnClickListener(mOnClickListener);

        findViewById(R.id.head_left_llyt).setOnClickListener(mOnClickListener);
        findViewById(R.id.introduction_txt).setOnClickListener(mOnClickListener);
    }

    /**
     * Toggles the content and bottom areas together. GONE rather than INVISIBLE means they take no
     * space while the status is unknown or unrecognised.
     */
    private void setContentVisible(boolean visible) {
        contentLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Dismisses any earlier dialog first, so the field only refers to the dialog on screen. The
     * given listener runs when the user cancels the dialog, and callers use it to cancel their
     * background task.
     */
    private void showLoadingDialog(DialogInterface.OnCancelListener onCancelListener) {
        dismissLoadingDialog();

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setOnCancelListener(onCancelListener);
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // 确保只执行一次Dismiss
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * The status query is started before the dialog is shown because the dialog's cancel listener
     * needs the returned task. The callback dismisses the dialog and renders whatever status came
     * back.
     */
    private void loadOrderStatus() {
        final BackgroundTask task = orderService.queryFlowPack(OrderFlowPackActivity.this, new FlowPackHelper.FlowPackCallback() {
            @Override
            public void onStatus(FlowPackStatusInfo info, Exception ex) {
                dismissLoadingDialog();
                if(info != null) {
                    orderStatus = info.status;
                    updateOrderState(orderStatus); // 更新显示
                }
                else {
                    // A null info falls back to state 1, which leaves the order button enabled and
                    // the page visible instead of hidden.
                    orderStatus = 1;
                    updateOrderState(orderStatus); // 更新显示
                }
            }
        });

        showLoadingDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task.cancel();
            }
        });
    }

    private void placeOrder() {
        // Asks FlowPackHelper to update the pack with the value 2. The callback reports success as
        // a boolean, plus any exception.
        final BackgroundTask task = orderService.updateFlowPack(OrderFlowPackActivity.this, 2, new FlowPackHelper.FlowPackCallback() {
            @Override
            public void onUpdated(boolean b, Exception ex) {
                dismissLoadingDialog();

                if(b) {
                    // A successful request moves the page to the ordering state, which hides the
                    // order button through updateOrderState.
                    orderStatus = 2;
                    updateOrderState(orderStatus);
                }
                else {
                    String tip = "订购失败";
                    // Only ApiException reasons 81 and 85 get their own tip. Any other failure,
                    // including a null exception, keeps the generic failure text.
                    if(ex != null && ex instanceof ApiException) {
                        int reason = ((ApiException)ex).getReason();
                        if(reason == 81) {
                            tip = "请用电信号登录再次订购";
                        }
                        else if(reason == 85) {
                            tip = "您已经订购过该产品";
                        }
                    }
                    CommonUtils.showTipDialog(OrderFlowPackActivity.this, tip, 0);
                }
            }
        });

        showLoadingDialog(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task.cancel();
            }
        });
    }

    /**
     * Builds a fresh confirm popup each time it is shown and attaches it over the whole window.
     * hideConfirmPopup relies on confirmPopupView staying set until its exit animation finishes.
     */
    private void showConfirmPopup() {

        final View decor = getWindow().getDecorView();

        confirmPopupView = getLayoutInflater().inflate(R.layout.confirm_order_popwin, null);

        TextView accountTxt = (TextView) confirmPopupView.findViewById(R.id.account_txt);

        View blankLlyt = confirmPopupView.findViewById(R.id.blank_llyt); // 黑色半透明背景区
        LinearLayout bottomLayout = (LinearLayout)confirmPopupView.findViewById(R.id.bottom_layout);

        CheckBox readCheckBox = (CheckBox) confirmPopupView.findViewById(R.id.read_check_box);
        final TextView confirmTxt = (TextView) confirmPopupView.findViewById(R.id.confirm_order_txt);
        // 处理确认订单布局中复选框的选中状态
        readCheckBox.setChecked(readAgreed);
        // The confirm button is enabled only while the agreement box is checked, and the listener
        // below keeps the two in step on later taps.
        if(readCheckBox.isChecked()) {
            confirmTxt.setEnabled(true);
        }
        else {
            confirmTxt.setEnabled(false);
        }

        accountTxt.setText("天翼账号：" + AppPreferences.getUserName(this));

        readCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) confirmTxt.setEnabled(true);
                else confirmTxt.setEnabled(false);
            }
        });
        // placeOrder shows its own loading dialog, and the popup is then animated out
        // independently of the request.
        confirmTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发起订购
                placeOrder();
                hideConfirmPopup();
            }
        });
        confirmPopupView.findViewById(R.id.image_closed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideConfirmPopup();
            }
        });
        confirmPopupView.findViewById(R.id.order_introduction_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击“活动规则”，移除“确认订购”页面，切换到“活动规则”介绍页面
                showIntroPopup();
                // showIntroPopup runs before hideConfirmPopup, so both overlays are attached for
                // the length of the exit animation. The rules popup is drawn on top because it was
                // added last.
                hideConfirmPopup();
            }
        });
        blankLlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideConfirmPopup();
            }
        });

        bottomLayout.clearAnimation();
        // setAnimation only schedules the entrance animation, which starts when the view is first
        // drawn after addView below.
        bottomLayout.setAnimation(AnimationUtils.loadAnimation(OrderFlowPackActivity.this, R.anim.bottom_view_in));
        // 点击区域的动画效果
        blankLlyt.clearAnimation();
        Animation blankAnim = AnimationUtils.loadAnimation(OrderFlowPackActivity.this, R.anim.blank_llyt_in);
        // setFillAfter keeps the backdrop at the animation's end state instead of letting it snap
        // back once the animation finishes.
        blankAnim.setFillAfter(true);
        blankLlyt.setAnimation(blankAnim);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 非全屏时为底部导航栏留出空间
        int flag = getWindow().getAttributes().flags;
        // For example, with a 48-pixel navigation bar the overlay stops 48 pixels above the bottom
        // of the decor view. In fullscreen the margin stays 0.
        if((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            layoutParams.bottomMargin = CommonUtils.getNavigationBarHeight(this);
        }
        ((FrameLayout) decor).addView(confirmPopupView, layoutParams);
    }

    /**
     * Animates the confirm popup's panel and backdrop out. The view stays attached, and
     * confirmPopupView stays non-null, until the panel's exit animation ends. The field is
     * dereferenced directly, so call this only while the popup is shown.
     */
    private void hideConfirmPopup() {

        final View decor = getWindow().getDecorView();

        LinearLayout bottomLayout = (LinearLayout)confirmPopupView.findViewById(R.id.bottom_layout);
        bottomLayout.clearAnimation();

        Animation outAnim = AnimationUtils.loadAnimation(OrderFlowPackActivity.this, R.anim.bottom_view_out);
        outAnim.setFillAfter(true);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() { // 发送到界面线程执行，保证UI操作的线程顺序关系
                    @Override
                    public void run() {
                        ((ViewGroup)decor).removeView(confirmPopupView);
                        // Clearing the field here is what lets onBackPressed stop treating the
                        // popup as open.
                        confirmPopupView = null;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomLayout.startAnimation(outAnim);


        FrameLayout blankLlyt = (FrameLayout) confirmPopupView.findViewById(R.id.blank_llyt); // 黑色半透明背景区
        blankLlyt.clearAnimation();

        Animation blankOutAnim = AnimationUtils.loadAnimation(OrderFlowPackActivity.this, R.anim.blank_llyt_out);
        blankOutAnim.setFillAfter(true);
        blankLlyt.startAnimation(blankOutAnim);

    }

    /**
     * Builds the rules popup with the asset text and a button whose label and enabled state follow
     * orderStatus. Like the confirm popup, it is attached to the decor view and removed after its
     * exit animation.
     */
    private void showIntroPopup() {
        // 弹出时，动画从下到上弹出
        final View decor = getWindow().getDecorView();

        introPopupView = getLayoutInflater().inflate(R.layout.order_introduction_popwin, null);

        View blankLlyt = introPopupView.findViewById(R.id.blank_llyt); // 黑色半透明背景区
        LinearLayout bottomLayout = (LinearLayout)introPopupView.findViewById(R.id.bottom_layout);

        // 初始化按钮状态
        final TextView orderTxt = (TextView) introPopupView.findViewById(R.id.order_txt);
        introPopupView.findViewById(R.id.image_closed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIntroPopup();
            }
        });
        introPopupView.findViewById(R.id.order_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acknowledging the rules pre-checks the agreement box in any later confirm popup.
                // The confirm popup opens right away only while ordering is still possible.
                readAgreed = true;
                hideIntroPopup();
                if(orderStatus == 1) {
                    showConfirmPopup(); // 弹出确认订购页，从活动介绍页进入订购流程。
                }
            }
        });
        blankLlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIntroPopup();
            }
        });

        final TextView introTxt = (TextView)introPopupView.findViewById(R.id.introduce_txt);
        introTxt.setText(readIntroText());
        // 按照当前的状态，设定内部按钮的状态
        if(orderStatus == statusIdle) {
            // In states 2 and 3 the button is disabled, so its click handler can fire only in
            // state 1. Any other state keeps the layout's own text and enabled state.
            orderTxt.setText("我已阅读");
            orderTxt.setEnabled(true);
        }
        else if(orderStatus == statusOrdering) {
            orderTxt.setText("订购中");
            orderTxt.setEnabled(false);
        }
        else if(orderStatus == 3) {
            orderTxt.setText("您已订购");
            orderTxt.setEnabled(false);
        }

        bottomLayout.clearAnimation();
        bottomLayout.setAnimation(AnimationUtils.loadAnimation(OrderFlowPackActivity.this, R.anim.bottom_view_in));
        // 点击区域的动画效果
        blankLlyt.clearAnimation();
        Animation blankAnim = AnimationUtils.loadAnimation(OrderFlowPackActivity.this, R.anim.blank_llyt_in);
        blankAnim.setFillAfter(true);
        blankLlyt.setAnimation(blankAnim);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // 非全屏时为底部导航栏留出空间
        int flag = getWindow().getAttributes().flags;
        if((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            layoutParams.bottomMargin = CommonUtils.getNavigationBarHeight(this);
        }
        ((FrameLayout) decor).addView(introPopupView, layoutParams);
    }

    /**
     * Works the same way as hideConfirmPopup, for the rules popup. introPopupView is reset only in
     * the posted removal that runs after the panel's exit animation.
     */
    private void hideIntroPopup() {

        final View decor = getWindow().getDecorView();

        LinearLayout bottomLayout = (LinearLayout)introPopupView.findViewById(R.id.bottom_layout);
        bottomLayout.clearAnimation();

        Animation outAnim = AnimationUtils.loadAnimation(OrderFlowPackActivity.this, R.anim.bottom_view_out);
        outAnim.setFillAfter(true);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().post(new Runnable() { // 发送到界面线程执行，保证UI操作的线程顺序关系
                    @Override
                    public void run() {
                        ((ViewGroup)decor).removeView(introPopupView);
                        introPopupView = null;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomLayout.startAnimation(outAnim);


        FrameLayout blankLlyt = (FrameLayout) introPopupView.findViewById(R.id.blank_llyt); // 黑色半透明背景区
        blankLlyt.clearAnimation();

        Animation blankOutAnim = AnimationUtils.loadAnimation(OrderFlowPackActivity.this, R.anim.blank_llyt_out);
        blankOutAnim.setFillAfter(true);
        blankLlyt.startAnimation(blankOutAnim);

    }

    /**
     * Maps a status code to the tip text, the button label and the button's enabled state. It
     * shows the page only for codes 1 to 3; any other code hides the content and bottom areas.
     */
    private void updateOrderState(int orderState) {
        boolean showFlag = false; // 显示的布局
        if(orderState == 1) { // 可订购
            statusTipText.setText(getResources().getString(R.string.flow_pack_order_completed_txt));
            orderText.setText("立即订购");
            orderBtnLayout.setEnabled(true);
            showFlag = true;
        }
        else if(orderState == 2) { // 订购中
            statusTipText.setText(getResources().getText(R.string.flow_pack_ordering_txt));
            // State 2 hides the order button with INVISIBLE, which keeps its space. The other
            // branches change only its label and enabled state, not its visibility.
            orderBtnLayout.setVisibility(View.INVISIBLE);
            showFlag = true;
        }
        else if(orderState == 3) { // 已订购
            statusTipText.setText(getResources().getString(R.string.flow_pack_order_completed_txt));
            orderText.setText("您已订购");
            orderBtnLayout.setEnabled(false);
            showFlag = true;
        }
        setContentVisible(showFlag);
    }

    /**
     * Reads the bundled rules text from assets and decodes it as UTF-8. On any exception it prints
     * the stack trace and returns an empty string, which leaves the popup's text blank.
     */
    private String readIntroText() {
        InputStream in = null;
        try {
            //用一个输入流来读取assets目录下的文件
            in = getResources().getAssets().open("order_introduction.txt");
            // The buffer is sized from available(), and a single read call fills it.
            int len = in.available();
            //定义一个缓冲区
            byte[] buffer = new byte[len];
            in.read(buffer);
            //将缓冲区中的数据全部生成指定格式的文本
            return new String(buffer, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    // 回退时优先关闭两层弹窗
    @Override
    public void onBackPressed() {
        // Closes the confirm popup first, then the rules popup. The activity finishes only when
        // neither popup field is set.
        if(confirmPopupView != null) {
            hideConfirmPopup();
        }
        else if(introPopupView != null) {
            hideIntroPopup();
        }
        else {
            super.onBackPressed();
        }
    }

    // 处理页面按钮的点击事件
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shared by the back area, the order button and the rules link on the main layout. The
            // order button opens the confirm popup directly, without going through the rules
            // popup.
            switch (v.getId()) {
                case R.id.head_left_llyt:
                    finish();
                    break;
                case R.id.order_btn_layout:
                    // 点击订购按钮，弹出订购确认框
                    showConfirmPopup();
                    break;
                case R.id.introduction_txt:
                    // 点击活动规则，弹出规则解释框
                    showIntroPopup();
                    break;
            }
        }
    };
}
