/*
 * Lets two devices arrange a file share over NFC. Each instance pushes an NDEF message made of
 * "shareReq:" plus the current user name with its email domain stripped. On the sharing side, the
 * activity reads that message from an ACTION_NDEF_DISCOVERED intent and, once the user confirms,
 * shares the file from the shareFileId extra with that user through ShareHelper. The
 * isFromSettingNFCShare extra picks the role and keeps onResume from handling NDEF intents on the
 * requesting side. Push callbacks are registered while NFC is enabled and cleared in onDestroy,
 * push completion reaches the UI through mHandler, and share outcomes go back to the caller via
 * setResult.
 */
package com.cn21.ecloud.family.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.SharedOptions;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.ShareHelper;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeadView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;

import java.nio.charset.Charset;

@SuppressLint("NewApi") 
public class NFCShareActivity extends BaseActivity {
	
	private ShareHelper.ShareListener shareCallback;
	private ShareHelper shareHelper;
	private HeadView headView = null;
	private NfcAdapter nfcAdapter;
	/**
	 * Read once in initView; true marks the requesting side, which decides both the dialog shown
	 * and whether received NDEF intents are handled.
	 */
	private boolean isFromSettingNFCShare = false;
	/**
	 * File to share, from the shareFileId extra; it stays 0 on the requesting side, where the
	 * extra is not read.
	 */
	private long shareFileId;
	private LinearLayout nfc_share_hintLayout;

	@Override
	@SuppressLint("NewApi") 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nfc_share);
		//检查本机是否支持NFC
		if (Build.VERSION.SDK_INT>=14) {
			nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		}
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			enableNdefPush();
		}
		
		// initView runs after the adapter lookup because it branches on whether nfcAdapter is null
		// or enabled.
		initView();
		initShareHelper();
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onNewIntent runs before onResume, so storing the new intent here lets onResume see the
		// NDEF intent that brought the activity back to the front.
		setIntent(intent); 
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering again here lets push work after the user comes back from the NFC settings
		// screen with NFC switched on.
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			enableNdefPush();
		} 
		// Only the sharing side handles received messages; handleNdefIntent clears the intent's
		// action afterwards so a later onResume does not process the same message again.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())&&!isFromSettingNFCShare) {
			handleNdefIntent(getIntent());
		}
	}
	
	@Override
	public void onDestroy() {
		if (nfcAdapter != null) {
			try {
				// Passing null unregisters both callbacks for this activity; any exception is only
				// printed and teardown continues.
				nfcAdapter.setNdefPushMessageCallback(null, this);
				nfcAdapter.setOnNdefPushCompleteCallback(null, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			nfcAdapter = null;
		}
		super.onDestroy();
	}
	
	private void initView() {
		headView = new HeadView(this);
		
		headView.hTitle.setText(getResources().getString(R.string.nfc_share_req));
		headView.hLeft.setOnClickListener(leftClickListener);
		headView.hRight.setVisibility(View.GONE);
		headView.hBottomLine.setBackgroundColor(Color.parseColor("#2e303c"));
		headView.hBottomLine.setVisibility(View.GONE);
		headView.setHeaderBackgroundColor(Color.parseColor("#00ffffff"));
		
		nfc_share_hintLayout = (LinearLayout) findViewById(R.id
				.nfc_share_hint_layout);
		
		isFromSettingNFCShare = getIntent().getBooleanExtra(
				"isFromSettingNFCShare", false);
		// Requesting side: opens NFC settings only when NFC is off and keeps the hint layout
		// visible. Sharing side: hides the hint and reports whether NFC is missing, off or ready.
		if(isFromSettingNFCShare){
			if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
				openNfcSettings();
			}
		}else{
			nfc_share_hintLayout.setVisibility(View.GONE);
			shareFileId = getIntent().getLongExtra("shareFileId", 0L);
			if(nfcAdapter ==null){
				Toast.makeText(getApplicationContext(), "抱歉，您的机器不支持NFC功能" , Toast.LENGTH_SHORT).show();
			}else{
				if(!nfcAdapter.isEnabled()) {
					showNfcDisabledDialog();
				}else{
					showShareHintDialog();
				}
			}
		}
	}
	
	private View.OnClickListener  leftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.m_head_left) {
				NFCShareActivity.this.finish();
			}
		}
	};
	
	/**
	 * Created on the main thread, so the toasts and finish() triggered by a push completion run on
	 * the UI thread rather than in the NFC callback.
	 */
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	// Posted by onNdefPushComplete. The requesting side finishes once its request has
            	// been sent, while the sharing side stays open to receive the other device's
            	// request.
            	case 1209: { 
            		if(isFromSettingNFCShare){
            			Toast.makeText(getApplicationContext(), "请求成功，可分离手机，等待分享者分享" , Toast.LENGTH_LONG).show();
            			NFCShareActivity.this.finish();
            		}else{
            			Toast.makeText(getApplicationContext(), "分享者等待被分享者的分享请求即可，无需触屏发送" , Toast.LENGTH_LONG).show();
            		}
                    break; 
            	}
            }
        }
    };
	
	private void initShareHelper() {
		shareHelper = new ShareHelper(this);
		shareCallback = new ShareHelper.ShareListener() {
			@Override
			public void onShareSuccess(boolean isFirst){
				int strId = R.string.share_success;
				if (isFirst) {
					strId = R.string.share_success_after_down;
				} 
				Toast.makeText(NFCShareActivity.this, strId, Toast.LENGTH_SHORT).show();
				CommonUtils.shareIfTravelActive(
						"100000712", getApplicationContext(), SharedOptions.NFC);
				Intent intent = new Intent();
				intent.putExtra("result", "1");
				setResult(Activity.RESULT_OK, intent);
			}
			 
			@Override
			public void onShareFailed(Throwable tr) {
				String strErrMsg = getShareErrorMessage(tr);
				if (tr != null 
						&& tr instanceof ECloudResponseException
						&& CommonUtils.isUnknownServerError(strErrMsg)) {
					CommonUtils.showFeedbackDialog(NFCShareActivity.this, "分享文件失败", "服务器开小差了，分享文件失败");
				} else {
					Toast.makeText(NFCShareActivity.this, strErrMsg, Toast.LENGTH_SHORT).show();
				}
				Intent intent = new Intent();
				intent.putExtra("result", "0");
				setResult(Activity.RESULT_OK, intent);
			}
			 
		};
		shareHelper.setListener(shareCallback);
	}
	
	/**
	 * Any failure that is not an ECloudResponseException, null included, keeps the generic text.
	 * Known reason codes map to string resources, with 60, 63 and 59 sharing one message, and any
	 * other code falls back to CommonUtils.getServerUnknownError(). For example, reason 57 yields
	 * share_result_overLimitedErrorMessage.
	 */
	private String getShareErrorMessage(Throwable tr) {
		String strErrMsg = "分享失败";
		if (tr != null && tr instanceof ECloudResponseException) {
			ECloudResponseException erError = (ECloudResponseException) tr;
			int reason = erError.getReason();
			if (reason == 2) {
				strErrMsg = getString(R.string.share_result_alreadyErrorMessage);
			} else if (reason == 60) {
				strErrMsg = getString(R.string.share_result_infoSecurityErrorMessage);
			} else if (reason == 63) {
				strErrMsg = getString(R.string.share_result_infoSecurityErrorMessage);
			} else if (reason == 59) {
				strErrMsg = getString(R.string.share_result_infoSecurityErrorMessage);
			} else if (reason == 3) {
				strErrMsg = getString(R.string.share_result_fileNotFoundErrorMessage);
			} else if(reason == 57){
				strErrMsg = getString(R.string.share_result_overLimitedErrorMessage);
			} else {
				strErrMsg = CommonUtils.getServerUnknownError();
			}
		}
		return strErrMsg;
	}

	private void showNfcDisabledDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setIconAndText(R.drawable.confirm_dialog_icon, "NFC功能未开启，请先开启", null);
		dialog.setConfirmButton(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNfcSettings();
				dialog.dismiss();
			}
		});
		dialog.setCancelButton(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void showShareHintDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setIconAndText(R.drawable.confirm_dialog_icon, "请被分享者在天翼云\"设置\"页面中点击\"接收NFC分享\"进入页面，按提示完成分享。", null);
		dialog.setConfirmButton(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelButton(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			} 
		});
		dialog.show();
	}

	private void openNfcSettings() {
		try {
			String settingsAction;
			// Picks a settings action by API level: the literal sharing action for 14 and 15,
			// ACTION_NFC_SETTINGS from 16, and wireless settings below 14. If no activity handles
			// the action, startActivity throws and the catch shows the unsupported-device toast.
			if (Build.VERSION.SDK_INT>=14 && Build.VERSION.SDK_INT<16) {
				settingsAction = "android.settings.NFCSHARING_SETTINGS";
			} else  if (Build.VERSION.SDK_INT>=16) {
				settingsAction = Settings.ACTION_NFC_SETTINGS;
			} else {
				settingsAction = Settings.ACTION_WIRELESS_SETTINGS;
			}
			Intent intent = new Intent(settingsAction);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "抱歉，您的机器不支持NFC功能" , Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressLint("NewApi")
	private void enableNdefPush() {
		// Both callbacks delegate to the public methods below, so the pushed message is built when
		// a peer device comes into range.
		nfcAdapter.setNdefPushMessageCallback(new NfcAdapter.CreateNdefMessageCallback() {
			@Override
			public NdefMessage createNdefMessage(NfcEvent event) {
				return NFCShareActivity.this.createNdefMessage(event);
			}
		}, this);
		nfcAdapter.setOnNdefPushCompleteCallback(new NfcAdapter.OnNdefPushCompleteCallback() {
			@Override
			public void onNdefPushComplete(NfcEvent event) {
				NFCShareActivity.this.onNdefPushComplete(event);
			}
		}, this);
	}

	public NdefMessage createNdefMessage(NfcEvent event) {
		// getBytes() uses the platform default charset, and handleNdefIntent decodes with new
		// String(byte[]) the same way before removing the prefix.
		String text = "shareReq:" + CommonUtils.stripEmailDomain(AppPreferences.getUserName(this));
		NdefMessage msg = new NdefMessage(
				new NdefRecord[] { createNdefRecord("application/com.cn21.ecloud.beam", text.getBytes()) });
		return msg;
	}

	public void onNdefPushComplete(NfcEvent arg0) {
		mHandler.obtainMessage(1209).sendToTarget();
	}

	/**
	 * Reads only the first record of the first NDEF message. A payload without the prefix shows a
	 * retry toast, and a payload naming the current user is refused.
	 */
	void handleNdefIntent(Intent intent) {
		Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
				NfcAdapter.EXTRA_NDEF_MESSAGES);
		NdefMessage msg = (NdefMessage) rawMsgs[0]; 

		try { 
			NdefRecord[] records = msg.getRecords();
			NdefRecord ndefRecord = null;
			ndefRecord = records[0];  
			String payload = new String(ndefRecord.getPayload()); 
			if(!TextUtils.isEmpty(payload) && payload.startsWith("shareReq:")){
				Toast.makeText(getApplicationContext(), "接收分享请求成功，请等待分享" , Toast.LENGTH_LONG).show();
				// replace removes every occurrence of the prefix, not just the leading one;
				// "shareReq:alice" becomes "alice".
				payload = payload.replace("shareReq:", "");
				if(payload.equals(CommonUtils.stripEmailDomain(AppPreferences.getUserName(this)))){
					Toast.makeText(this, "暂不支持给自己分享" ,Toast.LENGTH_LONG).show();
				}else{
					showShareConfirmDialog(payload);
				}  
			}else{
				Toast.makeText(getApplicationContext(), "接收分享请求失败，请重试" , Toast.LENGTH_LONG).show();
			}
			// Clearing the action makes the ACTION_NDEF_DISCOVERED check in onResume fail next
			// time. This line is skipped if anything above throws.
			setIntent(getIntent().setAction(null));  //解决多次接收问题
		} catch(Exception e){
			e.printStackTrace();
		} 
	}

	private void showShareConfirmDialog(final String userName) {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setIconAndText(R.drawable.confirm_dialog_icon, "确定将文件分享给\"" + userName + "\"吗？", null);
		dialog.setConfirmButton(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The result arrives through the listener set in initShareHelper, which shows the
				// toast and sets the activity result.
				shareHelper.shareToUser(Long.valueOf(shareFileId), userName, "", false);
				Logger2.info("NFCShareActivity", String.valueOf(shareFileId));
			}
		});
		dialog.setCancelButton(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Builds a TNF_MIME_MEDIA record whose type is the ASCII bytes of the MIME string and whose id
	 * is empty, so Android dispatches it by that MIME type.
	 */
	public NdefRecord createNdefRecord(String type, byte[] payload) {
		byte[] typeBytes = type.getBytes(Charset.forName("US-ASCII"));
		NdefRecord record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				typeBytes, new byte[0], payload);
		return record;
	}
}
