/*
 * Inflates its layout once in the constructor and exposes setters for the factor text and for both
 * button listeners. Callers fill these in and then show the dialog.
 */
package com.cn21.ecloud.ui;

import android.content.Context;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cn21.ecloud.family.R;

/**
 * Tells the user that uploads run sped up (by how many times) and offers to open the upload page.
 */
public class SpeedUpBackupDialog extends Dialog {

	private final TextView multipleText;
	private final Button confirmButton;
	private final Button cancelButton;

	public SpeedUpBackupDialog(Context context) {
		super(context, R.style.indicator_dialog);
		// A tap outside the dialog does not close it.
		setCanceledOnTouchOutside(false);
		View container = LayoutInflater.from(context).inflate(R.layout.speed_up_backup_dialog, null);
		multipleText = (TextView) container.findViewById(R.id.speed_backup_multiple_tv);
		confirmButton = (Button) container.findViewById(R.id.speed_backup_confirm_btn);
		cancelButton = (Button) container.findViewById(R.id.speed_backup_cancel_btn);
		setContentView(container);
	}

	/** The speed-up factor, e.g. "5倍". */
	public void setMultipleText(String text) {
		multipleText.setText(text);
	}

	/**
	 * Neither button closes the dialog by itself, so the listeners given here must call dismiss()
	 * when the dialog should close.
	 */
	public void setConfirmListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}
}
