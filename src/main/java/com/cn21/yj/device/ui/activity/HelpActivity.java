/*
 * Shows a help screen with two entries, camera questions and cloud service questions, each opening
 * a web page in YjWebViewActivity. The activity is the click listener for both entries and the
 * back button, and onClick routes each click by view id.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.util.AppConstants;

public class HelpActivity extends BaseActivity2 implements View.OnClickListener
{
	private ImageView backButton;
	private TextView titleView;
	private View      cloudQuestionView;
	private View      cameraQuestionView;


	/**
	 * Binds the header back button and both question entries to this activity's onClick, and sets
	 * the title from a string resource.
	 */
	private void initViews()
	{
		backButton = (ImageView)findViewById(R.id.header_back);
		backButton.setOnClickListener(this);

		titleView = (TextView)findViewById(R.id.big_title);
		titleView.setText(getString(R.string.yj_help_title));

		cameraQuestionView = findViewById(R.id.help_camera_question);
		cameraQuestionView.setOnClickListener(this);

		cloudQuestionView = findViewById(R.id.help_cloud_server_question);
		cloudQuestionView.setOnClickListener(this);
	}


	/**
	 * Starts the help screen; it passes no extras.
	 */
	public static void launch(Context context)
	{
		Intent intent = new Intent(context, HelpActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		// Each entry passes a localized page title and a URL constant from AppConstants; an
		// unlisted id does nothing.
		int id = v.getId();
		if (id == R.id.header_back)
		{
			finish();
		}
		else if (id == R.id.help_camera_question)
		{
			YjWebViewActivity.startUrlPage(this, getString(R.string.yj_help_camera), AppConstants.DEVICE_HELP_URL);
		}
		else if (id == R.id.help_cloud_server_question)
		{
			YjWebViewActivity.startUrlPage(this, getString(R.string.yj_help_cloud_server), AppConstants.CLOUD_HELP_URL);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yj_activity_help);
		initViews();
	}
}
