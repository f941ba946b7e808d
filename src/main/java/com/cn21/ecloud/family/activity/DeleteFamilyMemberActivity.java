/*
 * Lets the user pick a family member from a grid and remove them from the family, then hands the
 * updated member list back to the caller. initData reads the member list, the current user's role
 * and the family id from the intent, and builds the adapter in edit mode. initView wires the grid
 * so that a tap passes role checks, opens a confirmation menu, and then runs deleteMember in the
 * background. On success the entry is removed from familyMemberList and the grid is refreshed; on
 * failure a message is shown or, for one reason code, a family-expire broadcast is sent.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.adapter.FamilyMemberAdapter;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.MyGridView;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.sdk.family.netapi.bean.FamilyMember;
import com.cn21.sdk.family.netapi.bean.FamilyMemberList;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.net.UnknownHostException;

/**
 * 删除成员界面
 * 
 */
public class DeleteFamilyMemberActivity extends BaseActivity {
	@InjectView(R.id.head_out_left_rlyt)
	RelativeLayout mBack;
	@InjectView(R.id.head_title)
	TextView titleText;
	@InjectView(R.id.gridview)
	MyGridView mGridView;

	/** 成员列表对象 */
	private FamilyMemberList familyMemberList;
	/** 成员列表适配器 */
	private FamilyMemberAdapter memberAdapter;
	/** 家庭云ID */
	private long familyId;
	/** 角色，成员或者创建者 */
	private long userRole;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_family_member_activity);
		// Views are bound before initView, which uses mGridView, mBack and titleText.
		ButterKnife.inject(this);
		initData();
		initView();
	}

	private void initData() {
		familyMemberList = (FamilyMemberList) getIntent().getSerializableExtra("familyList");
		// Both default to -1 when the extra is missing. With userRole -1 the role-2 check in the
		// click handler never applies, so only creators are protected.
		userRole = getIntent().getLongExtra("userRole", -1);
		familyId = getIntent().getLongExtra("familyId", -1);
		memberAdapter = new FamilyMemberAdapter(this, familyMemberList, userRole);
		// editMode is set before initView attaches the adapter; the click handler ignores taps
		// while it is false.
		memberAdapter.editMode = true;
	}

	private void initView() {
		HeaderBar headerBar = new HeaderBar(this);
		headerBar.transferLayout.setVisibility(View.GONE);
		headerBar.rightFrame.setVisibility(View.GONE);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The back button goes through onBackPressed, so the member list is returned as the result
		// here too.
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		titleText.setText("删除成员");
		mGridView.setAdapter(memberAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				if (familyMemberList == null) {
					return;
				}
				// The grid position is used directly as an index into members.
				final FamilyMember familyMember = familyMemberList.members.get(position);
				if (!memberAdapter.editMode) {
					return;
				}
				// 如果是创建者 不能被删除
				if (familyMember.userRole == 1) {
					return;
				}
				// 如果是普通的成员 不能被删除普通的成员
				if (userRole == 2) {
					if (familyMember.userRole == 2) {
						return;
					}
				}
				// For example, a role-1 user tapping a role-2 member passes both checks and
				// reaches the confirmation.
				confirmDeleteMember(familyMember.userId, position);
			}
		});
	}

	private void confirmDeleteMember(final long memberId, final int position) {
		final CloudMoreMenu moreMenu = new CloudMoreMenu(this, getWindow().getDecorView());
		moreMenu.addHeader("确定删除改成员？", null);
		moreMenu.addDangerItem("删除", new NoMultiClickListener() {
			@Override
			public void onNoMultiClick(View view) {
				moreMenu.dismiss();
				// 删除成员
				deleteMember(memberId, position);
				Logger2.info("TAG", "要删除的成员Id: " + memberId);
			}
		});
		moreMenu.show();
	}

	/**
	 * 删除成员
	 */
	private void deleteMember(final long memberId, final int position) {
		NetworkAsyncTask<Long, Void, Boolean> task = new NetworkAsyncTask<Long, Void, Boolean>(DeleteFamilyMemberActivity.this) {
			LoadingDialog indicator;
			Exception exception;

			@Override
			protected void onPreExecute() {
				indicator = new LoadingDialog(DeleteFamilyMemberActivity.this);
				indicator.show();
			}

			@Override
			protected Boolean doInBackground(Long... params) {
				try {
					ensureFamilyApi();
					// memberId arrives as params[0], the single argument passed at execution. Any
					// failure is caught, stored in exception, and reported as false.
					familyApi.deleteFamilyMember(familyId, params[0]);
					return true;
				} catch (Exception e) {
					e.printStackTrace();
					this.exception = e;
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				onDeleteResult(result);
			}

			protected void onDeleteResult(Boolean result) {
				// Stops before touching the dialog or the list once the activity is finishing.
				if (isFinishing()) {
					return;
				}
				if (indicator != null && indicator.isShowing()) {
					indicator.dismiss();
				}

				if (result) {
					// position is the index captured at the tap, so the entry removed is the one
					// in that grid cell when the menu opened.
					familyMemberList.members.remove(position);
					notifyDataSetChanged();
				} else if (exception != null) {
					// Network-type failures get a generic toast on the application context;
					// everything else goes through showDeleteError.
					if (NetworkUtils.isNetworkException(exception)) {
						Toast.makeText(ApplicationEx.app, "网络开小差了", Toast.LENGTH_LONG).show();
					} else {
						showDeleteError(exception);
					}
				} else {
					Toast.makeText(DeleteFamilyMemberActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
				}
			};

		};
		autoCancel(task.executeOnExecutor(getJITExcutor(), new Long[] { memberId }));
	}

	/**
	 * 通知数据，更新界面
	 */
	private void notifyDataSetChanged() {
		// Builds and attaches an adapter only if none exists; otherwise the existing adapter is
		// told to redraw from its data.
		if (memberAdapter == null) {
			memberAdapter = new FamilyMemberAdapter(this, familyMemberList, userRole);
			mGridView.setAdapter(memberAdapter);
		} else {
			memberAdapter.notifyDataSetChanged();
		}
	}

	private void showDeleteError(Throwable exception) {
		if (exception != null && exception instanceof ApiException) {
			int reason = ((ApiException) exception).getReason();
			// Reason 103 sends the family-expire broadcast instead of a toast and stops here.
			if (reason == 103) {
				sendFamilyExpireBroadcast();
				return;
			}
		}

		String errorText = "未知错误，请重试";
		if (exception != null && exception instanceof ApiException) {
			int errorCode = ((ApiException) exception).getReason();
			// Reason codes not listed keep the unknown-error text, and an UnknownHostException
			// gets the network text.
			switch (errorCode) {
			case 1:
				errorText = "输入号码有误，添加失败";
				break;
			case 27:
				errorText = "该成员已存在";
				break;
			case 29:
				errorText = "家庭成员数量已达上限";
				break;
			case 30:
				errorText = "删除失败，您不具备删除权限";
				break;
			case 31:
				errorText = "退出家庭云失败，您不具备退出权限";
				break;
			case 32:
				errorText = "注销家庭云失败，您不具备注销权限";
				break;
			case 37:
				errorText = "操作失败，请重试";
				break;
			case 92:
				errorText = "家庭云信息不存在";
				break;
			}
		} else if (exception != null && exception instanceof UnknownHostException) {
			errorText = "网络异常，请检查网络";
		}
		Toast.makeText(ApplicationEx.app, errorText, Toast.LENGTH_LONG).show();
	}

	private void sendFamilyExpireBroadcast() {
		Intent intent = new Intent("com.cn21.family.ACTION_FAMILY_EXPIRE");
		// Sent through LocalBroadcastManager on the application context, so only receivers
		// registered in this process get it.
		LocalBroadcastManager.getInstance(ApplicationEx.app).sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The list, with any members removed on this screen, goes back to the caller under
		// "familyDeleteMemberList". setResult must come before super.onBackPressed, which finishes
		// the activity.
		intent.putExtra("familyDeleteMemberList", familyMemberList);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
}
