/*
 * Hosts a product-purchase web page and bridges it to native payment. A payForProduct command from
 * the page builds a PayInfo, and createOrder asks the family API for an order. startPayByMode
 * hands the returned payUrl to the Alipay SDK, and completeOrder then queries the order's status
 * to choose a success or failure page. The current order and PayInfo are held in fields between
 * these asynchronous steps, and resetOrderState clears them once a result page opens. The web view
 * client also routes link clicks and watches page starts for the success URL to refresh QosManager
 * state.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.bean.AliPayResult;
import com.cn21.ecloud.bean.PayInfo;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.StatusBarUtils;
import com.cn21.ecloud.family.qos.QosCacheUpdater;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.support.UrlHelper;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.WebViewUtil;
import com.cn21.sdk.family.netapi.bean.UserOrder;

import org.json.JSONObject;

/**
 * Extended by WebViewSimpleActivity and WebViewYunYouActivity, which inherit the routing and
 * payment flow below.
 */
public class WebViewOrderActivity extends WebViewBaseActivity {
    private String tag = "WebViewOrderActivity";
    /**
     * Request codes matched in onActivityResult, each only with RESULT_OK: REQUEST_CODE_PAY
     * creates the order again from the saved payInfo, and the other two reset the order state.
     */
    private final int REQUEST_CODE_PAY = 1000;
    private final int REQUEST_CODE_ORDER_QUERY = 1001;
    private final int REQUEST_CODE_ORDER_DETAIL = 1002;
    private final int PAY_MODE_ALIPAY_CODE = 6;
    /**
     * startPayByMode accepts only this value; any other payModeId shows a toast and is logged.
     */
    private final int PAY_MODE_ALIPAY = 7;
    /**
     * Order returned by createOrder; read by the Alipay result handler and the queryOrder command,
     * and set back to null by resetOrderState.
     */
    private UserOrder order;
    /**
     * Last payment request from the page, kept so onActivityResult can create the order again
     * without the page sending it.
     */
    private PayInfo payInfo;
    protected boolean orderFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Both setContentView overloads set the white status bar after the content is in place, so
        // either path leaves the same colour.
        int statusBarColor = getResources().getColor(R.color.white);
        StatusBarUtils.setStatusBarColor(this, statusBarColor, 0);
    }


    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        int statusBarColor = getResources().getColor(R.color.white);
        StatusBarUtils.setStatusBarColor(this, statusBarColor, 0);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.webview_layout, null);
        return view;
    }

    @Override
    protected void onWebViewReady(WebView web) {
        // A null web view is skipped and keeps whatever client it already had.
        if (web == null) return;
        web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Checked on every page start in this activity and its subclasses, not only after
                // a native payment.
                checkPaySuccess(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The close button is shown only while there is history to go back through.
                if (canWebViewGoBack()) {
                    showCloseButton();
                }else{
                    hideCloseButton();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.info(WebViewOrderActivity.this.getClass().getName(), "url = " + url);
                // A URL starting with the back_flag string closes the activity instead of loading
                // anything.
                if (url.startsWith(getString(R.string.back_flag))) {
                    finish();
                    return true;
                }
                // The app's own pages load in this same WebView; other sites go to an outside app.
                if (WebViewUtil.isAppPage(url)) {
                    view.loadUrl(url);
                } else if (url.startsWith("file")) {
                    // file URLs load only when the current page is itself a file page; otherwise
                    // they are dropped but still reported as handled.
                    String currentUrl = view.getUrl();
                    if (currentUrl != null && currentUrl.startsWith("file")) {
                        view.loadUrl(url);
                    }
                } else {
                    // Any other site or scheme goes to an outside app as a browsable VIEW intent.
                    // Component and selector are cleared so the target is resolved only from the
                    // URI and category. If launching fails, for example because no app handles the
                    // scheme, the error is logged and swallowed.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
                // Returning true on every route means the WebView never loads a URL on its own;
                // each load goes through the loadUrl calls above.
                return true;
            }
        });
    }

    /**
     * Any URL containing the speed_order_success string counts as a finished purchase. QosManager2
     * is stopped, the QosManager cache is cleared, and the cache is rebuilt asynchronously.
     */
    private void checkPaySuccess(String url) {
        if (url.contains(getResources().getString(R.string.speed_order_success))){
            Logger2.debug(tag, "pay sucess... ");
            // Captured before the stop, so updateCacheAsync gets the state QosManager2 had when
            // the page was reached.
            boolean running = QosManager2.getInstance().isRunning();
            QosManager2.getInstance().stopWithReason(106);
            QosManager.getInstance().clearCache();
            QosCacheUpdater.getInstance().updateCacheAsync(running);
        }
    }

    @Override
    protected boolean handleNativeAction(String cmd, JSONObject param) {
        if (super.handleNativeAction(cmd, param)) {
            return true;
        }
        Logger2.debug(tag, "runJsClientAction cmd: " + cmd);
        if ("payForProduct".equals(cmd)) {
            try {
                // A null param throws on the first optLong and lands in the catch, so the method
                // returns false.
                payInfo = new PayInfo();
                // optLong yields 0 and optString an empty string for missing keys, so an absent
                // field is sent to the server as 0 or empty rather than failing.
                payInfo.contractId = param.optLong("contractId");
                payInfo.realPayMoney = param.optLong("realPayMoney");
                payInfo.payType = param.optLong("payType");
                payInfo.payModeId = param.optLong("payModeId");
                payInfo.bankId = param.optString("bankId"); // 银行编号
                payInfo.remarks = param.optString("remarks");
                createOrder(payInfo);
                return true;
            } catch (Exception e) {
                CommonUtils.logException(e);
                return false;
            }
        } else if ("queryOrder".equals(cmd)) {
            if (order != null) {
                // isQuery true makes a failed lookup show a toast instead of opening the failure
                // page.
                completeOrder(order.saleProdOrderId, true);
            } else {
                CommonUtils.showToast(this, "查询订单失败");
            }
            Logger2.debug(tag, "重新查询订单");
        }
        return false;
    }

    /**
     * 生成订单
     */
    private void createOrder(final PayInfo pay) {
        // A null pay, for example when onActivityResult arrives before any payForProduct, does
        // nothing.
        if (pay == null) return;

        // Shows a loading dialog, creates the order in the background, then either stores it and
        // starts payment or shows the creation-failed dialog.
        NetworkAsyncTask<Void, Void, UserOrder> task = new NetworkAsyncTask<Void, Void, UserOrder>(this) {
            private Exception exception;
            LoadingDialog loadingDialog = null;

            @Override
            protected void onPreExecute() {
                loadingDialog = new LoadingDialog(WebViewOrderActivity.this);
                loadingDialog.setMessage("正在生成订单");
                loadingDialog.show();
            }

            @Override
            protected UserOrder doInBackground(Void... params) {
                UserOrder uo = null;
                try {
                    // ensureFamilyApi prepares familyApi before use; an exception from either call
                    // leaves uo null, so it is handled the same as an empty reply.
                    ensureFamilyApi();
                    uo = familyApi.createUserOrder(pay.contractId,
                            pay.realPayMoney, pay.payType, pay.payModeId,
                            pay.bankId, pay.remarks);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    exception = e;
                }
                return uo;
            }

            @Override
            protected void onPostExecute(UserOrder uo) {
                handleCreateOrderResult(uo);
            }

            protected void handleCreateOrderResult(UserOrder uo) {
                // A finishing activity skips all UI work, including dismissing the dialog and
                // starting payment.
                if (WebViewOrderActivity.this.isFinishing()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (uo != null) {
                    // 开始支付
                    WebViewOrderActivity.this.order = uo;
                    startPayByMode(pay.payModeId, uo.payUrl);
                } else {
                    CommonUtils.showTipDialog(WebViewOrderActivity.this, "创建订单失败", 0);
                }
            }

        };
        autoCancel(task.executeOnExecutor(getJITExcutor()));
    }

    /**
     * 支付
     */
    private void startPayByMode(long payModeId, String payUrl) {
        // Example: payModeId 7 from the page goes to Alipay; 6 or any other value only shows a
        // toast and logs the id.
        if (payModeId == PAY_MODE_ALIPAY) {
            WebViewOrderActivity.this.payWithAlipay(payUrl);
        } else {
            CommonUtils.showToast(this, "后台配置有问题");
            Logger2.debug(tag, "error !!! selectPayMode : " + payModeId);
        }
    }

    /**
     * 支付宝支付
     *
     * @param payUrl 支付宝订单信息
     */
    private void payWithAlipay(final String payUrl) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs in doInBackground; its second
        // argument true asks the SDK to show its own loading view.
        NetworkAsyncTask<String, Void, String> task = new NetworkAsyncTask<String, Void, String>(this) {
            private Exception exception;

            @Override
            protected String doInBackground(String... params) {
                String extParam = null;
                try {
                    // 构造PayTask 对象
                    PayTask aliPay = new PayTask(WebViewOrderActivity.this);
                    // 调用支付接口，获取支付结果
                    extParam = aliPay.pay(payUrl, true);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    exception = e;
                }
                return extParam;
            }

            @Override
            protected void onPostExecute(String extParam) {
                handlePayResult(extParam);
            }

            protected void handlePayResult(String extParam) {
                if (WebViewOrderActivity.this.isFinishing()) return;
                AliPayResult apr = new AliPayResult(extParam);
                // Both 9000 and 8000 lead to completeOrder with isQuery false, where the order's
                // own status then picks the success or failure page.
                String resultStatus = apr.getResultStatus();
                // resultStatus 为“9000”代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 查询订单
                    completeOrder(WebViewOrderActivity.this.order.saleProdOrderId, false);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // "8000"代表支付结果还在等待确认，同样查询订单
                    completeOrder(WebViewOrderActivity.this.order.saleProdOrderId, false);
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    // 6001代表用户中途取消
                    CommonUtils.showTipDialog(WebViewOrderActivity.this, "交易取消", 0);
                } else {
                    CommonUtils.showTipDialog(WebViewOrderActivity.this, "支付失败", 0);
                }
            }


        };
        autoCancel(task.executeOnExecutor(getJITExcutor()));
    }

    /**
     * Queries the order by id and opens the success page only when orderStatus is 4. Any other
     * status, a null result or an exception ends in a toast when isQuery is true (the page's
     * queryOrder command) and in the failure page when false (after Alipay returns).
     */
    private void completeOrder(final long orderId, final boolean isQuery) {
        NetworkAsyncTask<Void, Void, UserOrder> task = new NetworkAsyncTask<Void, Void, UserOrder>(this) {
            private Exception exception;
            LoadingDialog loadingDialog = null;

            @Override
            protected void onPreExecute() {
                loadingDialog = new LoadingDialog(WebViewOrderActivity.this);
                loadingDialog.setMessage("正在完成订购");
                loadingDialog.show();
            }

            @Override
            protected UserOrder doInBackground(Void... params) {
                UserOrder uo = null;
                try {
                    ensureFamilyApi();
                    uo = familyApi.queryUserOrder(orderId);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    exception = e;
                }
                return uo;
            }

            @Override
            protected void onPostExecute(UserOrder uo) {
                handleCompleteOrderResult(uo);
            }

            protected void handleCompleteOrderResult(UserOrder uo) {
                if (WebViewOrderActivity.this.isFinishing()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (uo != null) {
                    if (uo.orderStatus == 4) {
                        showOrderSuccess();
                    } else {
                        if (isQuery) {
                            CommonUtils.showToast(WebViewOrderActivity.this, "查询订单失败");
                        } else {
                            showOrderFail();
                        }
                    }
                } else {
                    if (isQuery) {
                        CommonUtils.showToast(WebViewOrderActivity.this, "查询订单失败");
                    } else {
                        showOrderFail();
                    }
                }
            }
        };
        autoCancel(task.executeOnExecutor(getJITExcutor()));
    }

    private void showOrderFail() {
        // 跳转到订购失败页面
        String url = UrlHelper.buildWebUrl(getString(R.string.speed_order_fail));
        // The failure page opens in a new instance of this activity, carrying the loadUrl and
        // title extras; this instance stays below it.
        Intent intent = new Intent(WebViewOrderActivity.this, WebViewOrderActivity.class);
        intent.putExtra("loadUrl", url);
        intent.putExtra("title", "订购失败");
        startActivity(intent);
        // This page clears its history and reloads, so backing out of the result page lands on a
        // fresh order page with no order held.
        resetOrderState();
    }

    private void showOrderSuccess() {
        // 跳转到订单支付成功页面
        String url = UrlHelper.buildWebUrl(getString(R.string.speed_order_success));
        Intent intent = new Intent(WebViewOrderActivity.this, WebViewSimpleActivity.class);
        intent.putExtra("loadUrl", url);
        intent.putExtra("title", "订购成功");
        startActivity(intent);
        resetOrderState();
    }

    /**
     * History is cleared before the reload so Back cannot return to pages of the finished order;
     * the fields are nulled so a later queryOrder shows the failure toast instead of querying the
     * old order.
     */
    private void resetOrderState() {
        clearHistory();
        reloadUrl();
        this.order = null;
        this.payInfo = null;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PAY && resultCode == RESULT_OK) {
            createOrder(this.payInfo);
        } else if (requestCode == REQUEST_CODE_ORDER_QUERY && resultCode == RESULT_OK) {
            resetOrderState();
        } else if (requestCode == REQUEST_CODE_ORDER_DETAIL && resultCode == RESULT_OK) {
            resetOrderState();
        }
    }

}
