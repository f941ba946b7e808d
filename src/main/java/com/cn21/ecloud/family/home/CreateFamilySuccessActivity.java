/*
 * Shows the confirmation screen after a family is created or activated and offers the next steps.
 * onCreate reads the current family from FamilySessionManager plus two intent extras, fills the
 * header, name and texts depending on whether the family is formal or a trial, then sends a local
 * broadcast announcing activation. From here the user can rename the family through an edit screen
 * whose result updates the shown name, add a member, or enter the family. Back does not return to
 * the previous screen: it opens the family list and calls ActivityStack.finishAllExcept with
 * FamilyListActivity.
 */
package com.cn21.ecloud.family.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.WebViewSimpleActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.support.FamilyNavigator;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.sdk.family.netapi.bean.Family;

public class CreateFamilySuccessActivity extends BaseActivity{
	private final String TAG = "CreateFamilySuccessActivity";
	private TextView familyNameTv;
	private HeaderBar titleBar;
	private TextView titleTv;
	private Family family;
    private String bandwidthAccount;
    private boolean isFormalFamily = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_family_success);

		// Must run before initView, which reads family, isFormalFamily and bandwidthAccount.
		readIntentExtras();
		initView();

		// Sent after the views are filled; it goes only through LocalBroadcastManager, so only
		// receivers registered in this app's process get it.
		Intent createSuccess = new Intent("com.cn21.family.ACTION_FAMILY_ACTIVATE_SUCCESS");
		
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(createSuccess);
	}

	private void initView(){
		titleBar = new HeaderBar(this);
		titleBar.transferLayout.setVisibility(View.GONE);
		titleBar.rightFrame.setVisibility(View.GONE);
		titleBar.hTitle.setText("家庭云");

		titleBar.hLeft.setOnClickListener(mOnClickListener);

		familyNameTv = (TextView) findViewById(R.id.family_name_txt);
		familyNameTv.setOnClickListener(mOnClickListener);

		findViewById(R.id.add_member_btn).setOnClickListener(mOnClickListener);
		findViewById(R.id.enter_family_btn).setOnClickListener(mOnClickListener);

		// remarkName is optional; without it the text view keeps the layout's default text.
		if(family.remarkName != null){
			familyNameTv.setText(family.remarkName);
		}

		titleTv = (TextView) findViewById(R.id.title_text);
		TextView tips = (TextView) findViewById(R.id.txt_trial_version_tips);
		// Formal families get the activation title and show the bound bandwidth account only when
		// a non-empty one was passed; trial families always show the tips text as laid out.
		if (isFormalFamily) {
			titleTv.setText("已为您激活家庭云");
			Logger2.debugFormat(TAG, "create formal family success with bandwidth account: %s", bandwidthAccount);
			if (TextUtils.isEmpty(bandwidthAccount)) {
				tips.setVisibility(View.GONE);
			} else {
				tips.setVisibility(View.VISIBLE);
				tips.setText(getString(R.string.already_binding_bandwidth, bandwidthAccount));
			}
		} else {
			titleTv.setText("已为您创建试用版家庭云");
			tips.setVisibility(View.VISIBLE);
		}
	}

    private void readIntentExtras() {
		family = FamilySessionManager.getInstance().getFamily();
        Intent intent = getIntent();
        // An absent extra reads as false, so a missing flag is treated as a trial family.
        isFormalFamily = intent.getBooleanExtra("isFormalFamily", false);
        bandwidthAccount = intent.getStringExtra("bandwidth_account_for_formal_family");
		AppState.provinceList = null;
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            switch(v.getId()){
            case R.id.head_left:
				onBackPressed();
            	break;
            case R.id.add_member_btn:
				openAddMember();
            	break;
            case R.id.introduce_tv:
				openIntroduction();
            	break;
            case R.id.family_name_txt:
            	editFamilyName();
            	break;
            case R.id.enter_family_btn:
            	enterFamily();
            	break;
            }
		}
	};

	private void openIntroduction() {
		Intent intent = new Intent(CreateFamilySuccessActivity.this, WebViewSimpleActivity.class);
		intent.putExtra("loadUrl", "http://portal.example/intro.html");
		startActivity(intent);
	}

	//打开添加成员
	private void openAddMember(){
		Intent intent = new Intent(CreateFamilySuccessActivity.this,AddFamilyMemberActivity.class);
		startActivity(intent);
	}


	private void enterFamily() {
		// A fresh LoadingDialog is passed to FamilyNavigator together with the session family read
		// in onCreate.
		FamilyNavigator.enterFamily(this, family, null, new LoadingDialog(this));
	}

	//数据输入界面
	private void editFamilyName(){
		// Passes the family id, the current remark name as hint and edit type 2; request code 100
		// is the one onActivityResult matches to read the new name back.
		Intent intent = new Intent(CreateFamilySuccessActivity.this, FamilyInfoEditActivity.class);
        intent.putExtra("familyId", family.id);
		intent.putExtra("editHint",  family.remarkName);
        intent.putExtra("editType", 2);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null familyName leaves the shown name unchanged.
		if (resultCode == RESULT_OK && requestCode == 100) {
			// data is read only for an OK result on request 100, when the edit screen returns the
			// new name under familyName.
			String familyName = data.getStringExtra("familyName");
			if(familyName != null){
				familyNameTv.setText(familyName);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is never called; the family list is started first, then every other
		// activity is finished through ActivityStack.
		Intent intent = new Intent(this, FamilyListActivity.class);
		startActivity(intent);
		ActivityStack.finishAllExcept(FamilyListActivity.class);
	}

}
