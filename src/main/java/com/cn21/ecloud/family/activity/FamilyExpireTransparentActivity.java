/*
 * Shows a dialog over a transparent layout saying the trial space has expired, and closes the
 * activity whichever way the dialog is left. Confirming opens the family list with ModeType 2. The
 * second button opens the location picker and is added only when the current family's userRole is
 * 1. Cancelling the dialog or pressing back finishes without navigating.
 */
package com.cn21.ecloud.family.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.FamilyListActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.ui.ConfirmDialog;

public class FamilyExpireTransparentActivity extends BaseActivity {
	private ConfirmDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparent);

		showDialog();
	}

	private void showDialog() {
		dialog = new ConfirmDialog(this);
		dialog.setContent(null, "体验版空间试用已经到期", null);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				finish();
			}

		});
		dialog.setConfirmButton("切换家庭云", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyExpireTransparentActivity.this, FamilyListActivity.class);
                intent.putExtra("ModeType", 2);
                startActivity(intent);
                finish();

			}
		});
		// userRole 为 1 时才显示激活按钮
		if (FamilySessionManager.getInstance().getFamily().userRole == 1L) {
			dialog.setCancelButton("激活家庭云", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FamilyExpireTransparentActivity.this, SelectLocationActivity.class);
					startActivity(intent);
					finish();
				}

			});
		}
		dialog.show();
	}

	@Override
	public void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window is not left attached to a
		// finishing activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
