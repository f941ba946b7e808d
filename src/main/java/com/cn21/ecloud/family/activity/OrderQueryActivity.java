/*
 * Shows the order id passed in the intent, plus a query button that checks the payment result for
 * that order. Pressing the button starts a 61-second countdown that keeps it unclickable, and runs
 * a background query under a loading dialog. The result either opens a success web page and
 * finishes with RESULT_OK, or shows a toast for pending payment, processing failure, network error
 * or general failure.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.UserPayResult;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.support.UrlHelper;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;

public class OrderQueryActivity extends BaseActivity {

    private HeaderBar header;
    private long orderId;
    private TextView orderIdText;
    private TextView queryText;
    /**
     * Created once in onCreate and restarted on each query tap. Its ticks disable and relabel
     * queryText, and its finish re-enables it.
     */
    private PayCountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_query);

        readOrderIdFromIntent();
        // 初始化倒计时控件，这里以毫秒为单位
        countDownTimer = new PayCountDownTimer(61 * 1000, 1000);

        initView();
    }

    // 处理各种点击事件
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_left_rlyt:
                    finish();
                    break;

                case R.id.query_txt:
                    // 设置按钮点击不可用
                    countDownTimer.start();
                    // 查询订单前端支付结果
                    queryPayResult(orderId, null);
                    break;
            }
        }
    };

    private void readOrderIdFromIntent() {
        if(getIntent() != null) {
            // Falls back to 1 when the intent carries no SaleProdOrderId extra.
            orderId = getIntent().getLongExtra("SaleProdOrderId", 0x01);
        }
    }

    private void initView() {
        header = new HeaderBar(this);
        header.hTitle.setText("支付");
        header.hLeftRlyt.setOnClickListener(mOnClickListener);
        header.hActionView.setVisibility(View.GONE);
        header.hRightView.setVisibility(View.GONE);

        orderIdText = (TextView)findViewById(R.id.orderId_txt);
        orderIdText.setText(orderId + "");

        queryText = (TextView)findViewById(R.id.query_txt);
        queryText.setOnClickListener(mOnClickListener);
    }

    private void queryPayResult(long orderId, String bizId) {

        // The task runs on the executor returned by getJITExcutor. doInBackground stores any
        // exception in error so handleResult can choose the toast.
        autoCancel(new NetworkAsyncTask<Void, Void, UserPayResult>(this) {

            // 存储错误异常
            private Exception error;
            // Created in onPreExecute. handleResult dismisses it only if the activity is not
            // finishing.
            LoadingDialog loadingDialog = null;
            @Override
            protected void onPreExecute() {
                loadingDialog = new LoadingDialog(OrderQueryActivity.this);
                loadingDialog.setMessage("正在完成订购");
                loadingDialog.show();
            }

            @Override
            protected UserPayResult doInBackground(Void... unused) {
                UserPayResult payResult = null;
                try {
                    // 尚未调用订单查询接口，结果始终为空
                    ensurePlatformService();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    error = e;
                }

                return payResult;
            }

            @Override
            protected void onPostExecute(UserPayResult payResult) {
                handleResult(payResult);
            }

            protected void handleResult(UserPayResult payResult) {
                // Activity 未在运行状态不作处理
                if (OrderQueryActivity.this.isFinishing()) {
                    // Returns before touching the dialog or showing any toast when the activity is
                    // already finishing.
                    return;
                }

                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                // Status 4 opens the success page. Status 5 and every other value only show a
                // toast.
                if(payResult != null){
                    // 判断订购状态是否更新为"成功"
                    if(payResult.orderStatus == 4) {
                        // 订购成功，跳转到订购成功页面
                        openOrderSuccessPage();
                    } else {
                        // 如果是付款成功，但订单处理失败
                        if(payResult.orderStatus == 5){
                            CommonUtils.showToast(OrderQueryActivity.this, "付款成功，订单处理失败");
                        } else {
                            CommonUtils.showToast(OrderQueryActivity.this, "等待付款");
                        }
                    }

                } else {
                    // 请求异常处理
                    if(error != null && NetworkUtils.isNetworkException(error)) {
                        // With no result, a network exception gets its own toast. Any other
                        // exception, or none at all, falls through to the generic failure toast.
                        CommonUtils.showToast(OrderQueryActivity.this, "网络开小差了");
                    }
                    else {
                        CommonUtils.showToast(OrderQueryActivity.this, "查询失败");
                    }
                }
            }

        }.executeOnExecutor(getJITExcutor(), new Void[0]));

    }

    /**
     * Loads the success URL from resources and passes it through UrlHelper.buildWebUrl, then opens
     * it in WebViewSimpleActivity. It then marks this activity RESULT_OK and finishes, so the
     * caller sees the order as completed.
     */
    private void openOrderSuccessPage() {
        String url = getString(R.string.speed_order_success);
        url = UrlHelper.buildWebUrl(url);

        Intent intentWebview = new Intent(this, WebViewSimpleActivity.class);
        intentWebview.putExtra("loadUrl", url);
        intentWebview.putExtra("title", "订购成功");
        startActivity(intentWebview);
        // 设置状态
        this.setResult(RESULT_OK);
        finish();
    }

    class PayCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    表示以毫秒为单位 倒计时的总数
         *                          <p>
         *                          例如 millisInFuture=1000 表示1秒
         * @param countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法
         *                          <p>
         *                          例如: countDownInterval =1000 ; 表示每1000毫秒调用一次 onTick()
         */
        public PayCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling the button on every tick keeps it unclickable for the whole countdown.
            // With 61000 ms and a 1000 ms interval, the label counts down from about 60 to 1,
            // because the value is truncated to whole seconds.
            queryText.setClickable(false);
            queryText.setBackgroundResource(R.drawable.button_unclick);
            queryText.setText("结果查询(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Restores the label, the normal background and clickability once the countdown ends.
            queryText.setText("结果查询");
            queryText.setBackgroundResource(R.drawable.button_selector);
            queryText.setClickable(true);
        }
    }
}
