/*
 * A dialog that shows download progress as a bar and a percentage line, with an optional icon, a
 * cancel button and an OK button, all taken from one inflated layout. The constructor inflates the
 * views, so every setter can be used right after construction. The cancel button's visibility
 * follows setCancelable, and setOkButton gives the OK button its text and listener and shows it.
 * show and showWithDpWidth both call the base show first and then size the window: one to 5/7 of
 * the screen width, the other to a given dp width.
 */
package com.cn21.ecloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn21.ecloud.family.R;
import com.cn21.ecloud.utils.CommonUtils;

/**
 * 下载文件进度Dialog
 * 
 */
public class DownloadProgressDialog extends Dialog {

	private Context mContext;
	private ProgressBar progressBar;
	private TextView progressText;
	// 图标显示
	private ImageView iconView;
	
	private TextView cancelButton;
	private TextView okButton;
	/**
	 * Mirrors the flag passed to the base Dialog so the cancel button can follow it; starts true,
	 * matching a dialog that was never made non-cancelable.
	 */
	private boolean mCancelable = true;
	
	public DownloadProgressDialog(Context context) {
		super(context, R.style.indicator_dialog);
		// Touches outside the window do not close the dialog; only the cancel button or the back
		// key can, and the back key only while cancelable.
		setCanceledOnTouchOutside(false);
		mContext = context;
		// initView inflates from mContext, so it must run after the assignment above.
		initView();
	}
	
	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		mCancelable = flag;
		// The null check covers a call made before initView has found the button.
		if (cancelButton != null) {
			cancelButton.setVisibility(mCancelable ? View.VISIBLE : View.GONE);
		}
	}
	
	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.progress_dialog, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		progressText = (TextView) view.findViewById(R.id.progress_text);
		iconView = (ImageView)view.findViewById(R.id.dialog_download_icon);
		
		cancelButton = (TextView) view.findViewById(R.id.cancle);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel() rather than dismiss(), so a cancel listener set on this dialog runs
				// too.
				DownloadProgressDialog.this.cancel();
			}
		});
		
		okButton = (TextView) view.findViewById(R.id.ok);
		setContentView(view);
	}

	public void setIconResource(int resId){
		iconView.setBackgroundResource(resId);
	}

    /**
     * value is a percentage: 42 puts the bar at 42 of 100 and the text shows 42%, replacing any
     * message set earlier.
     */
    public void setProgressValue(int value) {
        progressBar.setProgress(value);
        progressBar.setMax(100);
        progressText.setText("正在下载：  " + value + "%");
    }
    
    public void setMessage(String message) {
		// A null message leaves the current text as it was.
		if (message != null) {
			progressText.setText(message);
		}
	}

	public void setOkButton(String text, View.OnClickListener onClickListener) {
		if (okButton != null) {
			okButton.setText(text);
			okButton.setOnClickListener(onClickListener);
			okButton.setVisibility(View.VISIBLE);
		}
	}

    /**
     * 设置对话框宽度
     */
    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕解析度
        // For example, a 1080 px wide screen gives 1080 * 5 / 7 = 771 px, since integer division
        // drops the remainder.
        params.width = d.widthPixels * 5 / 7; // 宽度设置为屏幕的5/7
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度为自适应
        dialogWindow.setGravity(Gravity.CENTER);
    }

    public void showWithDpWidth(float dpWidth) {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        // The width is the pixel value that CommonUtils.dp2px returns for dpWidth on this context.
        params.width = CommonUtils.dp2px(mContext, dpWidth); // 宽度

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;  //高度为自适应
        dialogWindow.setGravity(Gravity.CENTER);
    }
}
