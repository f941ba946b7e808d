/*
 * Shows a confirmation screen and then opens a web page for setting a security question, either
 * when the enter button is tapped or when a seven-second countdown ends. The isFromPrivateZoom
 * extra picks the hint and icon shown and how the page is opened. In that flow the page is opened
 * for a result, and AppState.flagP is set if the question is then set. Otherwise the page is
 * started and this screen closes at once. back() finishes and cancels the timer.
 */
package com.cn21.ecloud.common.setting.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.WebViewSimpleActivity;
import com.cn21.ecloud.support.UrlHelper;
import com.cn21.ecloud.ui.widget.HeaderBar;

public class AskSetSafeQuestionActivity extends BaseActivity {

    private HeaderBar titleBar;
    private LinearLayout privateSpaceHintLayout;
    private LinearLayout bindHintLayout;
    private ImageView showIcon;
    private TextView safePhoneTv;
    /**
     * Created and started in onCreate; cancelled in back(), onDestroy and before waiting on the
     * web page.
     */
    private SafeQuestionCountdown timer;
    private TextView timerText;
    private boolean fromPrivateZoom;
    
    /**
     * 7000 ms counted in 1000 ms ticks; onTick shows whole seconds by integer division, so 6500 ms
     * left shows 6S.
     */
    private static long countdownMillis = 1000 * 7;
    private static long tickIntervalMillis = 1000;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_set_safe_problem);
        readIntentExtras();
        initView();
        timer = new SafeQuestionCountdown(countdownMillis, tickIntervalMillis);
        timer.start();
    }
    
    private void readIntentExtras() {
    	// A missing extra defaults to false, which selects the bind-phone layout.
    	fromPrivateZoom = getIntent().getBooleanExtra("isFromPrivateZoom", false);
    }
    
    private void initView() {
    	titleBar = new HeaderBar(this);
		titleBar.hLeftRlyt.setOnClickListener(clickListener);
		titleBar.transferLayout.setVisibility(View.GONE);
		titleBar.rightFrame.setVisibility(View.GONE);
		privateSpaceHintLayout = (LinearLayout) findViewById(R.id.private_space_hint_llyt);
		bindHintLayout = (LinearLayout) findViewById(R.id.bind_hint_llyt);
		showIcon = (ImageView) findViewById(R.id.show_icon);
		safePhoneTv = (TextView) findViewById(R.id.safe_phone_tv);
		timerText = (TextView) findViewById(R.id.timer_tv);
		findViewById(R.id.enter_btn).setOnClickListener(clickListener);
		if (fromPrivateZoom) {
			privateSpaceHintLayout.setVisibility(View.VISIBLE);
			showIcon.setImageResource(R.drawable.private_space_icon);
		} else {
			bindHintLayout.setVisibility(View.VISIBLE);
			showIcon.setImageResource(R.drawable.bind_success_icon);
			// Reads the safe number from AppState.userInfoExt, which must already be filled in.
			safePhoneTv.setText("安全手机: " + AppState.userInfoExt.safeMobile);
		}
    }
    
    private void openSafeQuestionPage() {
    	String mUrl = UrlHelper.buildWebUrl("http://m.portal.example/toSetQuestion.action");
        Intent i = new Intent(this, WebViewSimpleActivity.class);
        i.putExtra("loadUrl", mUrl);
        i.putExtra("title", "设置安全问题");
        // The timer is cancelled so onFinish cannot open the page a second time while this screen
        // waits for the result.
        if (fromPrivateZoom) {
        	startActivityForResult(i, 0);
        	timer.cancel();
        } else {
        	// Without a result to wait for, this screen closes right after launching the page.
        	startActivity(i);
        	back();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code is accepted; only the global question flag decides whether flagP is set,
		// and the screen closes either way.
		if (AppState.userInfoExt.safeQustion == 1 && fromPrivateZoom) {
			AppState.flagP = true;
		}
		back();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void onDestroy() {
		// Cancelled here too so no tick updates views after the activity is destroyed.
		timer.cancel();
		super.onDestroy();
	}
	
	private void back() {
		finish();
		timer.cancel();
	}
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.head_left_rlyt:
				back();
				break;
			case R.id.enter_btn:
				openSafeQuestionPage();
				break;
			}
		}
	};
	
	/**
	 * Reaching zero has the same effect as tapping the enter button.
	 */
	class SafeQuestionCountdown extends CountDownTimer {
		public SafeQuestionCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			openSafeQuestionPage();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			timerText.setText("正在跳转界面(" + millisUntilFinished / 1000 + "S)");
		}
	}
}
