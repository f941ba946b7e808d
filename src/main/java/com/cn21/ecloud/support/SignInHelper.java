/*
 * Runs the sign-in call in a background task and shows its outcome in one of two dialogs. signIn
 * shows a loading dialog and calls userSign on a serial executor. Back on the UI thread, it
 * updates the shared AppState sign result and the caller's callback before opening the success
 * dialog. The success dialog offers links that open WebViewYunYouActivity with URLs built by
 * UrlHelper, while the failure dialog has only a close button. Both dialogs are built from layouts
 * inflated against the given activity.
 */
package com.cn21.ecloud.support;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.ecloud.analysis.bean.UserSignCheckResult;
import com.cn21.ecloud.analysis.bean.UserSignResult;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.WebViewYunYouActivity;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.WidthFitDialog;
import com.cn21.ecloud.utils.NetworkAsyncTask;

/**
 * 签到功能帮助类
 */
public class SignInHelper {

    /**
     * 签到
     * @param activity
     * @param taskCallback
     */
    public static void signIn(final BaseActivity activity, final TaskCallback<UserSignCheckResult> taskCallback) {
        // An anonymous task, so its callbacks can reach activity and taskCallback directly; it is
        // started and handed to autoCancel at the end of signIn.
        NetworkAsyncTask<Void, Void, UserSignResult> signinTask = new NetworkAsyncTask<Void, Void, UserSignResult>(activity) {

            private LoadingDialog indicator = null;

            @Override
            protected void onPreExecute() {
                indicator = new LoadingDialog(activity);
                indicator.show();
            }

            @Override
            protected UserSignResult doInBackground(Void... params) {
                return fetchSignResult(params);
            }

            @Override
            protected void onPostExecute(UserSignResult signResult) {
                showSignResult(signResult);
            }

            // Any exception, including one from ensurePlatformService, is printed and turned into
            // a null result, which showSignResult treats as failure.
            protected UserSignResult fetchSignResult(Void... param) {
                UserSignResult result = null;
                try {
                    ensurePlatformService();
                    result = mPlatformService.userSign();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            protected void showSignResult(UserSignResult result) {
                // Returns without dismissing the indicator or calling back when the activity is
                // gone.
                if (activity == null || activity.isFinishing())
                    return;

                if (indicator != null && indicator.isShowing()) {
                    indicator.dismiss();
                }

                // On success the shared AppState result, if loaded, is set to 1, and that shared
                // object, not the server result, goes to the callback. The dialog then uses the
                // server result.
                if (result != null) {
                    if (AppState.userSignResult != null) {
                        AppState.userSignResult.result = 1;
                        taskCallback.onPostExecute(AppState.userSignResult);
                    }
                    showSignSuccessDialog(activity, result);
                } else if (AppState.userSignResult != null
                        && AppState.userSignResult.result != 1) {
                    // A null result shows the fail dialog only when the shared state is loaded and
                    // not already marked 1. If it is unloaded or already 1, nothing is shown and
                    // the callback is not called.
                    showSignFailDialog(activity);
                }

            }
        };
        // executeOnExecutor returns the task itself, so autoCancel receives the same task that was
        // started.
        activity.autoCancel(signinTask.executeOnExecutor(activity.getSerialExecutor(), new Void[0]));
    }

    /**
     * 签到成功弹窗
     * @param result
     */
    private static void showSignSuccessDialog(final BaseActivity activity, final UserSignResult result) {
        // 加载签到成功弹窗
        final WidthFitDialog dialog = new WidthFitDialog(activity);
        // Touching outside does not close this dialog; it closes through the close button or
        // either link.
        dialog.setCanceledOnTouchOutside(false);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View signSuccessView = layoutInflater.inflate(R.layout.sign_success_dialog, null);

        View closeBtn = signSuccessView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView signResultTv = (TextView) signSuccessView
                .findViewById(R.id.sign_result_tv);
        // Only a result value of 1 shows the success tip; any other value, such as 0, shows the
        // already-signed tip.
        if (result.result == 1) {
            signResultTv.setText(R.string.sign_result_success_tip);
        } else {
            signResultTv.setText(R.string.sign_result_already_tip);
        }

        TextView signPrizeTv = (TextView) signSuccessView
                .findViewById(R.id.sign_prize_tv);
        signPrizeTv.setText(result.resultTip);

        TextView awardRecordTv = (TextView) signSuccessView
                .findViewById(R.id.award_record_tv);
        awardRecordTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 加下划线
        awardRecordTv.getPaint().setAntiAlias(true);// 抗锯齿
        awardRecordTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The prize list URL goes through buildWebUrl before being passed as the loadUrl
                // extra, and the dialog closes after the activity is started.
                String myPrizUrl = UrlHelper.buildWebUrl(result.prizeListUrl);

                Intent intent = new Intent(activity, WebViewYunYouActivity.class);
                intent.putExtra("loadUrl", myPrizUrl);
                intent.putExtra("title", "我的奖品");
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        // An empty or null prize list URL hides the link, so its click handler cannot run without
        // a URL.
        if (TextUtils.isEmpty(result.prizeListUrl)) {
            awardRecordTv.setVisibility(View.GONE);
        }

        Button raffleBtn = (Button) signSuccessView
                .findViewById(R.id.raffle_btn);
        raffleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // album_backup_opened is always appended as the string false before buildWebUrl is
                // applied.
                String actionUrl = UrlHelper.appendQueryParam(result.buttonUrl, "album_backup_opened", String.valueOf(false));
                String actionUrl2 = UrlHelper.buildWebUrl(actionUrl);

                Intent intent = new Intent(activity, WebViewYunYouActivity.class);
                intent.putExtra("loadUrl", actionUrl2);
                intent.putExtra("title", "抽奖啦");
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });

        TextView raffleHintTv = (TextView) signSuccessView.findViewById(R.id.raffle_hint_tv);
        raffleHintTv.setText(result.activityTip);

        // A null buttonTip keeps this default; an empty one is used as it is and leaves the button
        // blank.
        String raffleBtnText = "点击拆红包";
        if (result.buttonTip != null) {
            raffleBtnText = result.buttonTip;
        }
        raffleBtn.setText(raffleBtnText);

        dialog.setContentView(signSuccessView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * 签到失败弹窗
     */
    private static void showSignFailDialog(BaseActivity activity) {
        // 加载签到失败弹窗
        final WidthFitDialog dialog = new WidthFitDialog(activity);
        // Unlike the success dialog, this one also closes on an outside touch.
        dialog.setCanceledOnTouchOutside(true);

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View signFailView = layoutInflater.inflate(R.layout.sign_fail_dialog, null);

        View closeBtn = signFailView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(signFailView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }
}
