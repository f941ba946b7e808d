/*
 * Shows a guide dialog that cannot be cancelled and has two controls: both close it, and one also
 * launches the app whose package name is given in onClick.
 */
package com.cn21.ecloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;

public class GuideDialog extends Dialog implements View.OnClickListener {

	private Context mContext;

	public GuideDialog(Context context) {
		this(context, R.style.indicator_dialog);
	}

	public GuideDialog(Context context, int theme) {
		super(context, theme);
		// The back key cannot close the dialog, so the two controls are the only way out.
		setCancelable(false);
		mContext = context;
		initView();
	}

	private void initView() {
		View guideView = LayoutInflater.from(mContext).inflate(R.layout.ecloud_guide_dialog, null);
		View useImmediatelyBtn = guideView.findViewById(R.id.use_immediately_btn);
		useImmediatelyBtn.setOnClickListener(this);
		View closeView = guideView.findViewById(R.id.ecloud_guide_close_iv);
		closeView.setOnClickListener(this);
		setContentView(guideView);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.use_immediately_btn:
			dismiss();
			// The dialog is dismissed first, then the package is launched by name through
			// CommonUtils.
			CommonUtils.openAppByPackage(mContext, "com.cn21.ecloud");
			break;
		case R.id.ecloud_guide_close_iv:
			dismiss();
			break;
		}
	}

}
