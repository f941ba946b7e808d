/*
 * Shows the statement screen. Accepting records a preference value, runs the "TASK_MESSAGE_FAMILY"
 * task and moves on to the family list. Cancelling simply closes the screen, and the document link
 * opens the full text.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.FamilyListActivity;
import com.cn21.ecloud.support.FamilyTaskRunner;
import com.cn21.ecloud.utils.AppPreferences;

/**
 * 公告
 */
public class AnnouncementActivity extends BaseActivity {
	private Button okButton;
    private String type;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statement);

		initView();
		type = getIntent().getStringExtra("type");
	}

	private void initView() {
		okButton = (Button) findViewById(R.id.statement_ok);
		okButton.setOnClickListener(mOnClickListener);
		View cancel = findViewById(R.id.statement_cancel);
		cancel.setOnClickListener(mOnClickListener);
		View doc = findViewById(R.id.statement_doc_tv);
		doc.setOnClickListener(mOnClickListener);
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.statement_ok:
				acceptStatement();
				break;
			case R.id.statement_cancel:
				// Cancel finishes without writing the preference, so nothing records that the
				// statement was accepted.
				finish();
				break;
			case R.id.statement_doc_tv:
				startActivity(new Intent(AnnouncementActivity.this,
						AnnouncementDocActivity.class));
				break;
			default:
				break;
			}
		}
	};

	private void acceptStatement() {
		// Stores 1L through setShowAnnouncementTime before the family task and the navigation run.
		AppPreferences.setShowAnnouncementTime(
				AnnouncementActivity.this, 1L);
        // 更新一次家庭信息
        FamilyTaskRunner runner = new FamilyTaskRunner();
        runner.runDoTask("TASK_MESSAGE_FAMILY");

		// finish() follows startActivity, so the statement screen is removed from the back stack
		// once it is accepted.
		Intent it = new Intent(this, FamilyListActivity.class);
		startActivity(it);
		finish();
	}
}
