/*
 * Lets the logged-in user redeem a space card by its serial number. onCreate sets up the header
 * and limits what the serial field accepts, and the OK click hands the serial to exchangeSerial.
 * exchangeSerial runs a NetworkAsyncTask that shows a loading dialog, calls the platform service's
 * exchangeSpaceCard in the background and handles the outcome on the UI thread. On success the
 * activity sets RESULT_OK with an "exchangeResult" extra and shows the amount of space gained. On
 * failure it shows a toast chosen from the server's reason code.
 */
package com.cn21.ecloud.family.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.ExchangeResult;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.IOException;
import java.util.concurrent.CancellationException;

public class CardExchangeActivity extends BaseActivity {

	private HeaderBar titleBar = null;
	private EditText serialEdit;
	private TextView accountText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.card_exchange);
		
		titleBar = new HeaderBar(this);
		titleBar.hTitle.setText(getResources().getString(R.string.card_exchange));
		titleBar.hLeftRlyt.setOnClickListener(clickListener);
		titleBar.transferLayout.setVisibility(View.GONE);
		titleBar.rightFrame.setVisibility(View.GONE);
		
		accountText = (TextView)findViewById(R.id.account_text);
		// AppState.userInfo must already be set when this screen opens, since its login name is
		// read directly with no null check.
		accountText.setText(AppState.userInfo.loginName);
		
		serialEdit = (EditText) findViewById(R.id.serial_edit);
		
		// The filters run in array order: AllCaps upper-cases the input, LengthFilter caps it at
		// 16 characters, and the DigitsKeyListener drops anything that is not an ASCII letter or
		// digit. For example, pasting "ab-12" becomes "AB-12" and then "AB12".
		serialEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(16),
	            DigitsKeyListener.getInstance("1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM")});
		
		findViewById(R.id.ok_btn).setOnClickListener(clickListener);
	}

	/**
	 * One listener serves both the header's left area, which closes the screen, and the OK button,
	 * and it tells them apart by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if (v.getId() == R.id.head_left_rlyt) {
				finish();
			} else if(v.getId() == R.id.ok_btn) {
				String serial = serialEdit.getText().toString();
				// Only an empty field is rejected, with a prompt to enter the serial, so text of
				// any other length up to 16 is sent to the server as typed.
				if (!TextUtils.isEmpty(serial)) {
					exchangeSerial(serial);
				} else {
					Toast.makeText(CardExchangeActivity.this, "请输入序列号", Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	private void exchangeSerial(String serial) {
		// The serial is passed to executeOnExecutor as the task's single parameter and read back
		// as params[0] in requestExchange.
		autoCancel(new NetworkAsyncTask<String, Integer, ExchangeResult>(this) {
			private LoadingDialog loadingDialog;
			// This is written on the background thread when the server rejects the request and
			// read in onExchangeResult. It lets a server refusal be told apart from a network
			// failure or cancellation, where both the result and this field stay null.
			private ECloudResponseException serverException;
			
			@Override
			protected void onPreExecute() {
				loadingDialog = new LoadingDialog(CardExchangeActivity.this);
				loadingDialog.setMessage("正在兑换空间，请稍后...");
				// Cancelling the loading dialog calls the task's cancel(), which lets the user
				// abandon a slow exchange; onCancelled then dismisses the dialog.
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						cancel();
					}
				});
				loadingDialog.show();
			}
			
			@Override
			protected ExchangeResult doInBackground(String... params) {
				return requestExchange(params); 
			} 
			
			@Override
			protected void onPostExecute(ExchangeResult result) {
				onExchangeResult(result);
			}

			@Override
			protected void onCancelled() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}
			
			// ensurePlatformService must run before mPlatformService is used. All three caught
			// exceptions end with a null result, and only ECloudResponseException is kept, so its
			// reason code can choose the message.
			protected ExchangeResult requestExchange(String... params) {
				ExchangeResult result = null;
				try {
					ensurePlatformService();
					result = mPlatformService.exchangeSpaceCard(params[0]);
				} catch (CancellationException e) {
					e.printStackTrace();
				} catch (ECloudResponseException e) {
					this.serverException = e;
					
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}
			protected void onExchangeResult(ExchangeResult result) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// The result intent is set before the success dialog appears, so the caller gets
				// RESULT_OK with "exchangeResult" = "true" whichever dialog button the user taps.
				if (result != null) {
					Intent intent = new Intent();
					intent.putExtra("exchangeResult", "true");
					CardExchangeActivity.this.setResult(RESULT_OK, intent);
					
					showExchangeSuccess(result);
				} else if (serverException != null) {
					// Server reason codes 28 to 31 each map to their own message: card already
					// redeemed, card does not exist, activity rules not met, and usage limit
					// exceeded. Any other code gets the generic failure toast.
					if (serverException.getReason() == 28) {
						Toast.makeText(CardExchangeActivity.this, "该空间卡已经被兑换，请重新输入", Toast.LENGTH_SHORT).show();
					} else if (serverException.getReason() == 29) {
						Toast.makeText(CardExchangeActivity.this, "该空间卡不存在，请重新输入", Toast.LENGTH_SHORT).show();
					} else if (serverException.getReason() == 30) {
						Toast.makeText(CardExchangeActivity.this, "不符合此空间卡活动的兑换规则", Toast.LENGTH_SHORT).show();
					} else if (serverException.getReason() == 31) {
						Toast.makeText(CardExchangeActivity.this, "超出空间卡使用数量限制", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(CardExchangeActivity.this, "空间卡兑换失败！", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Reached when there is no result and no server exception, meaning an
					// IOException or a cancellation was swallowed in requestExchange.
					Toast.makeText(CardExchangeActivity.this, "空间卡兑换失败！", Toast.LENGTH_SHORT).show();
				}
			}
			
		}.executeOnExecutor(getSerialExecutor(), serial));
	}

	/**
	 * The negative "confirm" button only closes the dialog, which leaves the user on this screen
	 * to redeem another card. The positive "back" button finishes and returns the result that was
	 * already set. The amount is shown as result.spaceValue followed by "M".
	 */
	private void showExchangeSuccess(ExchangeResult result) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.alert_title_notice));
		builder.setMessage("成功兑换" + result.spaceValue + "M空间");
		builder.setNegativeButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
