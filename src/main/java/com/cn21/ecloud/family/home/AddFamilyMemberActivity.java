/*
 * Lets the user type an 11-digit phone number and add it as a member of the current family through
 * the family API, listing each number added while this screen is open. The text watcher enables
 * the add button only at exactly 11 characters and cuts longer input back to 11. A click trims and
 * validates the number, then a NetworkAsyncTask refreshes the session's family info, reads the
 * family id and calls addFamilyMember off the UI thread. On success the field is cleared, a tip is
 * shown and the number is appended to phoneNumbers, which backs the list. On failure showAddError
 * picks a tip from the ApiException reason.
 */
package com.cn21.ecloud.family.home;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.ui.PhoneRecordAdapter;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.EditTextWithDrawable;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.util.ArrayList;
import java.util.List;

public class AddFamilyMemberActivity extends BaseActivity {

	private HeaderBar titleBar;

	private EditTextWithDrawable phoneEdit;

	private TextView errorTipView;

	private TextView addMemberBtn;

	private ListView mListView;

	/**
	 * Numbers added successfully on this screen. The PhoneRecordAdapter is built on this same
	 * list, so appending here and then notifying the adapter is what updates the list view.
	 */
	private List<String> phoneNumbers = new ArrayList<String>();

	/**
	 * Created lazily by refreshMemberList on the first successful add, so the list view has no
	 * adapter until then.
	 */
	private PhoneRecordAdapter memberAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_family_member);

		initView();
	}

	private void initView() {
		titleBar = new HeaderBar(this);
		titleBar.hTitle.setText("手机号添加");
		titleBar.hBack.setVisibility(View.GONE);
		titleBar.hRightTv.setVisibility(View.GONE);
		titleBar.hRightTvLayout.setVisibility(View.VISIBLE);
		// Both the left header area and the right text layout route to mOnClickListener, which
		// closes the screen for either.
		titleBar.hLeft.setOnClickListener(mOnClickListener);
		titleBar.hRightTvLayout.setOnClickListener(mOnClickListener);

		mListView = (ListView) findViewById(R.id.phone_number_list);

		phoneEdit = (EditTextWithDrawable) findViewById(R.id.phone_edit);
		errorTipView = (TextView) findViewById(R.id.error_tip_tv);
		addMemberBtn = (TextView) findViewById(R.id.add_member_btn);
		addMemberBtn.setOnClickListener(mOnClickListener);
		// Starts disabled because the field is empty; afterTextChanged turns it on only at 11
		// characters.
		addMemberBtn.setSelected(false);
		addMemberBtn.setEnabled(false);
		phoneEdit.setHint("请输入手机号");
		phoneEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit hides the validation tip that addMember shows for a rejected number.
				errorTipView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String contents = phoneEdit.getText().toString();
				// Exactly 11 characters enables the button. For example, 10 digits leave it off,
				// and a 12-character paste also turns it off here before the cut below runs
				// another pass.
				if (contents.length() == 11) {
					addMemberBtn.setSelected(true);
					addMemberBtn.setEnabled(true);
				} else {
					addMemberBtn.setSelected(false);
					addMemberBtn.setEnabled(false);
				}
				// 超过长度时截断，并尽量保留光标位置
				int maxLen = 11;
				// Calling setText re-enters this watcher with the 11-character text, which then
				// enables the button. For example, typing a 12th digit with the cursor at 12 cuts
				// the text to 11 and clamps the cursor to 11, while a cursor at 5 stays at 5.
				if (contents.length() > maxLen) {
					int selEndIndex = Selection.getSelectionEnd(phoneEdit.getText());
					String str = contents.substring(0, maxLen);
					contents = str;
					phoneEdit.setText(contents);
					Editable newEditable = phoneEdit.getText();
					int newLen = newEditable.length();
					if (selEndIndex > newLen) {
						selEndIndex = newEditable.length();
					}
					Selection.setSelection(newEditable, selEndIndex);
				}
			}
		});
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.head_left || i == R.id.head_right_tv_layout) {
				AddFamilyMemberActivity.this.finish();

			} else if (i == R.id.add_member_btn) {
				// The number is trimmed before validation, and the analytics event is sent on
				// every click, whether or not addMember accepts the number.
				String content = phoneEdit.getText().toString().trim();
				addMember(content);
				CommonUtils.trackEventWithParams(AddFamilyMemberActivity.this, "family_add_member", null);

			}
		}
	};

	//添加成员
	private void addMember(String phone) {
		// A rejected number only shows the tip, and no network task is started.
		if (!CommonUtils.isPhoneNumber(phone) || TextUtils.isEmpty(phone)) {
			errorTipView.setVisibility(View.VISIBLE);
			return;
		}

		NetworkAsyncTask task = new NetworkAsyncTask(this) {
			LoadingDialog indicator;
			Exception lastException;

			@Override
			protected Object doInBackground(Object[] params) {
				return addInBackground((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onAddResult((Boolean) result);
			}

			@Override
			protected void onPreExecute() {
				indicator = new LoadingDialog(AddFamilyMemberActivity.this);
				indicator.show();
			}

			protected Boolean addInBackground(Void... params) {
				boolean isSuccess = false;
				try {
					ensureFamilyApi();
					// The family info is refreshed first, so getFamilyId is read from the updated
					// session before the member is added.
					FamilySessionManager.getInstance().refreshFamilyInfo();
					long familyId = FamilySessionManager.getInstance().getFamilyId();
					familyApi.addFamilyMember(familyId, phone);
					isSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
					lastException = e;
				}
				return isSuccess;
			}

			protected void onAddResult(Boolean isSuccess) {
				// If the activity is closing, all UI work is skipped, including dismissing the
				// loading dialog.
				if (AddFamilyMemberActivity.this.isFinishing())
					return;

				if (indicator != null && indicator.isShowing()) {
					indicator.dismiss();
				}

				if (isSuccess) {
					// Clearing the text passes through the watcher, which disables the add button
					// again, and the cursor is put back at the start.
					phoneEdit.setText("");
					Selection.setSelection(phoneEdit.getText(), 0);
					CommonUtils.showTipDialog(AddFamilyMemberActivity.this, "添加成功", 1);
					phoneNumbers.add(phone);
					refreshMemberList();
				} else {
					showAddError(lastException);
				}
			}
		};
		autoCancel(task.executeOnExecutor(getJITExcutor(), new Void[0]));
	}

	private void showAddError(Exception ex) {
		// Reasons 29 and 27 get their own tips. Any other reason, a non-API exception or a null
		// exception gets the generic failure tip.
		if (ex != null && ex instanceof ApiException) {
			int reason = ((ApiException) ex).getReason();
			if (29 == reason) {
				CommonUtils.showTipDialog(AddFamilyMemberActivity.this, "家庭云成员个数超过上限", 0);
			} else if (27 == reason) {
				CommonUtils.showTipDialog(AddFamilyMemberActivity.this, "成员信息已存在", 0);
			} else {
				CommonUtils.showTipDialog(AddFamilyMemberActivity.this, "添加失败", 0);
			}
		} else {
			CommonUtils.showTipDialog(AddFamilyMemberActivity.this, "添加失败", 0);
		}
	}

	private void refreshMemberList() {
		// One adapter is reused over phoneNumbers; later calls only notify it.
		if (memberAdapter == null) {
			memberAdapter = new PhoneRecordAdapter(phoneNumbers, this);
			mListView.setAdapter(memberAdapter);
		}
		memberAdapter.notifyDataSetChanged();
	}

}
