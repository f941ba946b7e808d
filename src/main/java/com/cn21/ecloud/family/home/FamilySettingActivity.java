/*
 * Runs the settings screen for the current family: its name, storage use, an optional broadband
 * number and a grid of members. From it the user can rename the family, open, add or remove
 * members, or quit. onCreate reads the family id and name from the session and starts four
 * background loads (own role, members, storage, broadband); their callbacks fill the views on the
 * UI thread. Members are kept twice: memberListBackup holds only the server's members, while
 * memberList copies it and appends the add and delete placeholders (userId -1 and -2) shown in the
 * grid. Child screens report back through onActivityResult by request code, and on leaving, the
 * member list without placeholders is returned if a removal succeeded.
 */
package com.cn21.ecloud.family.home;

import android.content.Intent;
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
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.DeleteFamilyMemberActivity;
import com.cn21.ecloud.family.activity.SelectLocationActivity;
import com.cn21.ecloud.family.home.adapter.FamilyMemberAdapter;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.music.MusicPlayerManager;
import com.cn21.ecloud.support.FamilyHomeTask;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.MyGridView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.BroadbandInfo;
import com.cn21.sdk.family.netapi.bean.FamilyMember;
import com.cn21.sdk.family.netapi.bean.FamilyMemberList;
import com.cn21.sdk.family.netapi.bean.LoginAccount;

import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.List;

import org.simple.eventbus.EventBus;

public class FamilySettingActivity extends BaseActivity {
	@InjectView(R.id.gridview)
	MyGridView mGridView;
	@InjectView(R.id.logout_btn)
	TextView mLogoutBtn;
	@InjectView(R.id.family_member_item)
	TextView mMemberLlyt;
	@InjectView(R.id.family_name_rlyt)
	RelativeLayout mFamilyNameRlyt;
	@InjectView(R.id.family_name_tv)
	TextView mFamilyNameTv;

	@InjectView(R.id.broadband_number_layout)
	RelativeLayout broadbandNumberLayout;
	@InjectView(R.id.broadband_number_tv)
	TextView broadbandNumberTv;

	
	private long familyId;
	private String familyName;
	/**
	 * Role code from loadSelfRole; it stays 0 until that load's result arrives. Role 1 hides the
	 * logout button and allows the broadband row, role 3 gets no delete placeholder, and role 2
	 * cannot remove other role-2 members.
	 */
	private long userRole;
	private long selfUserId;
	private FamilyMemberList memberList;          //用于adapter显示
	private FamilyMemberList memberListBackup;    //用作数据交接
	private FamilyMemberAdapter memberAdapter;
	/**
	 * Grid position of the member last opened. Case 102 uses it to index memberListBackup, which
	 * lines up with memberList because the placeholders are only ever appended after the real
	 * members.
	 */
	private int clickedPosition;
	private boolean membersChanged = false;        //标记群成员是否有变化

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_cloud_member_manager);
		ButterKnife.inject(this);

		// The load callbacks and refreshMemberList clear and refill these lists' members in place,
		// so both must exist before any load starts.
		memberListBackup = new FamilyMemberList();
		memberList = new FamilyMemberList();

		// Must run first, because the member and role loads read familyId and initView reads
		// familyName.
		loadFamilyInfo();
		loadSelfRole();
		loadFamilyMembers();
		loadFamilySize();
		loadBroadbandInfo();
		initView();

		CommonUtils.trackEventWithParams(this, "family_visit_setting_page",null);
	}

	private void loadFamilyInfo() {
		familyId = FamilySessionManager.getInstance().getFamilyId();
		familyName = FamilySessionManager.getInstance().getRemarkName();
	}
	
	/**
	 * Sets the screen's starting state. The broadband row starts hidden and the logout button is
	 * left as the layout has it until the member load decides.
	 */
	private void initView() {
		//user headerBar
		HeaderBar headerBar = new HeaderBar(this);
		headerBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				}
		);
		
		// The header keeps only its left back area; the right-side parts, title and transfer
		// layout are hidden.
		headerBar.hRight.setVisibility(View.GONE);
		headerBar.hRightBg.setVisibility(View.GONE);
		headerBar.rightFrame.setVisibility(View.GONE);
		headerBar.hTitle.setVisibility(View.GONE);
		headerBar.transferLayout.setVisibility(View.GONE);
		
		broadbandNumberLayout.setVisibility(View.GONE);

		mGridView.setSelector(R.drawable.ripple_family_member);

		// A null name leaves the layout's own text in place.
		if (familyName != null)
			mFamilyNameTv.setText(familyName);

		mLogoutBtn.setOnClickListener(mOnClickListener);
		mFamilyNameRlyt.setOnClickListener(mOnClickListener);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (memberList == null)
					return;

				// The position indexes memberList, so the last one or two positions may be the add
				// or delete placeholders.
				FamilyMember member = memberList.members.get(position);
				// In edit mode a tap tries to remove a member, except on placeholders, role-1
				// members, or a role-2 member when the current user is also role 2.
				if (memberAdapter.editMode) {
					if (member.userId == -1 || member.userId == -2)
						return;
					if (member.userRole == 1)
						return;

					if (userRole == 2 && member.userRole == 2)
						return;
					
					confirmRemoveMember(member.userId, position);
				} else {
					// Adds go through request 104, whose OK result reloads the whole list from the
					// server instead of merging.
					if (member.userId == -1) {//跳添加群成员
						Intent intent = new Intent(FamilySettingActivity.this, AddContactsActivity.class);
						intent.putExtra("familyID", familyId);
						intent.putExtra("familyName", familyName);
						startActivityForResult(intent, 104);

						CommonUtils.trackEventWithParams(FamilySettingActivity.this, "manager_click_add_member",null);

					} else if (member.userId == -2 && userRole != 3) {

						//如果群成员只有管理员，不让进入删除成员界面
						if (memberList.members.size() <= 2) {
							CommonUtils.showToast(ApplicationEx.app, "没有群成员，请先添加群成员");
						} else {
							// Passes the backup list, which has no placeholders; the screen's OK
							// result under request 105 replaces the backup.
							Intent intent = new Intent(FamilySettingActivity.this, DeleteFamilyMemberActivity.class);
							intent.putExtra("familyList", memberListBackup);
							intent.putExtra("userRole", userRole);
							intent.putExtra("familyId", familyId);
							startActivityForResult(intent, 105);
						}
					} else {
						// Any other tap opens the member's details, and the position is saved for
						// the result handled under request 102.
						clickedPosition = position;
						openMemberInfo(position);
					}
				}
			}
		});
	}
	
	/**
	 * The adapter is built once, with memberList and the userRole current at that moment; later
	 * calls only refresh it. This is why memberList is always changed in place and never replaced.
	 */
	private void notifyDataSetChanged() {

		if (memberAdapter == null) {
			memberAdapter = new FamilyMemberAdapter(this, memberList, userRole);
			mGridView.setAdapter(memberAdapter);
		} else {
			memberAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shared by the logout button and the family-name row, told apart by view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.logout_btn:
					showQuitDialog();
					break;
				case R.id.family_name_rlyt:
					openFamilyNameEdit();
					break;
			}
		}
	};

	/**
	 * Quitting starts only from the confirm button, after the dialog is dismissed; cancel just
	 * closes the dialog.
	 */
	private void showQuitDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setIconAndText(R.drawable.confirm_dialog_icon, "确定退出家庭云?", null);
		dialog.setCancelButton(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setConfirmButton(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				quitFamily();
			}
		});
		dialog.show();
	}

	/**
	 * Request 101 expects the new name back under the "familyName" extra.
	 */
	private void openFamilyNameEdit() {
		Intent intent = new Intent(this, FamilyInfoEditActivity.class);
		intent.putExtra("familyId", familyId);
		intent.putExtra("editHint", familyName);
		intent.putExtra("editType", 2);
		startActivityForResult(intent, 101);
	}

	/**
	 * isUserSelf is added only when the tapped member is the current user. Request 102 expects a
	 * new remark name back under the "remakName" key.
	 */
	private void openMemberInfo(int position) {
		FamilyMember member = memberList.members.get(position);
		Intent intent = new Intent(this, FamilyMemberInfoActivity.class);
		intent.putExtra("familyId", familyId);
		intent.putExtra("currentUserRole", userRole);
		intent.putExtra("account", member.account);
		intent.putExtra("nickName", member.remarkName);
		intent.putExtra("headPortraitUrl", member.headPortraitUrl);
		if (selfUserId == member.userId)
			intent.putExtra("isUserSelf", true);
		startActivityForResult(intent, 102);
	}

	/**
	 * Loads the member list from the server, and is used again after a member is added. Exceptions
	 * are swallowed and null is returned, so a failed load leaves the lists and grid as they were
	 * and shows no message.
	 */
	private void loadFamilyMembers() {
		NetworkAsyncTask<Void, Void, FamilyMemberList> loadMemeberTask = new NetworkAsyncTask<Void, Void, FamilyMemberList>(this) {
			LoadingDialog indicator;

			@Override
			protected void onPreExecute() {
				indicator = new LoadingDialog(FamilySettingActivity.this);
				indicator.show();
			}

			@Override
			protected FamilyMemberList doInBackground(Void... params) {
				FamilyMemberList members = null;
				try {
					ensureFamilyApi();
					members = familyApi.getFamilyMemberList(familyId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return members;
			}

			@Override
			protected void onPostExecute(FamilyMemberList members) {
				// A finishing activity gets no view updates, and in that case the loading dialog
				// is left as is.
				if (isFinishing())
					return;
				if (indicator != null && indicator.isShowing())
					indicator.dismiss();

				if (members != null) {
					// Server data goes into the backup first; the display list is then rebuilt
					// from it so the placeholders are appended once.
					memberListBackup.members.clear();
					memberListBackup.members.addAll(members.members);
					refreshMemberList(memberListBackup);
					notifyDataSetChanged();
					if (userRole != 1) {
						mLogoutBtn.setVisibility(View.VISIBLE);
					} else {
						mLogoutBtn.setVisibility(View.GONE);
					}
				}
			}
		};
		autoCancel(loadMemeberTask.executeOnExecutor(getJITExcutor(), new Void[0]));
	}
	
	/**
	 * Shows the broadband number only when the fetch succeeded, the current role is 1 and the
	 * number is non-null. Every other case keeps the row hidden.
	 */
	private void loadBroadbandInfo(){
		NetworkAsyncTask<Void, Void, BroadbandInfo> loadBroadbandTask = new NetworkAsyncTask<Void, Void, BroadbandInfo>(this) {
			LoadingDialog indicator;
			Exception exception;

			@Override
			protected void onPreExecute() {
				indicator = new LoadingDialog(FamilySettingActivity.this);
				indicator.show();
			}

			@Override
			protected BroadbandInfo doInBackground(Void... params) {
				BroadbandInfo info = null;
				try {
					ensureFamilyApi();
					info = familyApi.getBroadbandInfo();
				} catch (Exception e) {
					exception = e;
					e.printStackTrace();
				}
				return info;
			}

			@Override
			protected void onPostExecute(BroadbandInfo info) {
				if (isFinishing())
					return;
				if (indicator != null && indicator.isShowing())
					indicator.dismiss();

				if (info != null && userRole == 1) {
					if (info.broadbandNumber != null) {
						broadbandNumberTv.setText(info.broadbandNumber);
						broadbandNumberLayout.setVisibility(View.VISIBLE);
					} else {
						broadbandNumberLayout.setVisibility(View.GONE);
					}
				} else {
					broadbandNumberLayout.setVisibility(View.GONE);
				}
			}
		};
		
		autoCancel(loadBroadbandTask.executeOnExecutor(getJITExcutor(), new Void[0]));
	}
	
	/**
	 * The parameter shadows the field, so this.memberList is the grid's list. With two members and
	 * role 1 the result is [m1, m2, add, delete]; with role 3 it is [m1, m2, add]; with no members
	 * and role 1 it is [delete].
	 */
	private void refreshMemberList(FamilyMemberList memberList) {
		if (memberList.members.size() <= 0) {
			mMemberLlyt.setVisibility(View.GONE);
			this.memberList.members.clear();
		} else {
			mMemberLlyt.setVisibility(View.VISIBLE);
			this.memberList.members.clear();
			this.memberList.members.addAll(memberList.members);

			addAddMemberItem();
		}
		if (userRole != 3)
			addDeleteMemberItem();
	}

	/**
	 * Placeholder entry marked by userId -1. The click handler and setResultMemberList recognise
	 * it by that id.
	 */
	private void addAddMemberItem() {
		FamilyMember addMember = new FamilyMember();
		addMember.remarkName = "添加成员";
		addMember.userId = -1;
		memberList.members.add(addMember);
	}

	/**
	 * Placeholder entry marked by userId -2, handled the same way as the add item.
	 */
	private void addDeleteMemberItem() {
		FamilyMember deleteMember = new FamilyMember();
		deleteMember.remarkName = "删除成员";
		deleteMember.userId = -2;
		memberList.members.add(deleteMember);
	}

	/**
	 * On success this stops music playback, opens the next screen and then calls onBackPressed.
	 * That call only leaves edit mode if the adapter is in it, and otherwise closes this screen.
	 * On failure, network exceptions get a short toast and others go through showError.
	 */
	private void quitFamily() {
		FamilyHomeTask quitTask = new FamilyHomeTask(this, new FamilyHomeTask.FamilyListListener() {
			LoadingDialog indicator;

			@Override
			public void onPreExecute() {
				indicator = new LoadingDialog(FamilySettingActivity.this);
				indicator.show();
			}

			@Override
			public void onSuccess() {
				if (isFinishing())
					return;
				if (indicator != null && indicator.isShowing())
					indicator.dismiss();

				CommonUtils.trackEventWithParams(FamilySettingActivity.this, "family_quit", null);
				MusicPlayerManager.getInstance().release(FamilySettingActivity.this);
				navigateAfterQuit();
				onBackPressed();
			}

			@Override
			public void onFailure(Throwable e) {
				if (isFinishing())
					return;
				if (indicator != null && indicator.isShowing())
					indicator.dismiss();

				if(e != null) {
					if (NetworkUtils.isNetworkException((Exception) e))
						Toast.makeText(ApplicationEx.app, "网络开小差了", Toast.LENGTH_LONG).show();
					else
						showError(e);
				}
			}
		});
		quitTask.quitFamily(familyId);
	}

	/**
	 * Opens the family list when AppState.familyList has entries, otherwise the location selection
	 * screen. Both paths post true under the "exitFamily" tag.
	 */
	private void navigateAfterQuit() {
		List<?> familyList = AppState.familyList;
		if (familyList != null && familyList.size() > 0) {
			Intent familyListIntent = new Intent(this, FamilyListActivity.class);
			startActivity(familyListIntent);

			EventBus.getDefault().post(true, "exitFamily");
		} else {
			Intent selectLocationIntent = new Intent(this, SelectLocationActivity.class);
			startActivity(selectLocationIntent);

			EventBus.getDefault().post(true, "exitFamily");
		}
	}

	/**
	 * Fills userRole and selfUserId. refreshMemberList reads userRole at call time, but the
	 * adapter keeps the value it saw when it was created.
	 */
	private void loadSelfRole() {
		NetworkAsyncTask<Void, Void, FamilyMember> loadSelfTask = new NetworkAsyncTask<Void, Void, FamilyMember>(this) {
			LoadingDialog indicator;
			Exception exception;

			@Override
			protected void onPreExecute() {
				indicator = new LoadingDialog(FamilySettingActivity.this);
				indicator.show();
			}

			@Override
			protected FamilyMember doInBackground(Void... params) {
				FamilyMember familyMember = null;
				try {
					ensureFamilyApi();
					familyMember = familyApi.getFamilyMember(familyId);
				} catch (Exception e) {
					exception = e;
					e.printStackTrace();
				}
				return familyMember;
			}

			@Override
			protected void onPostExecute(FamilyMember familyMember) {
				if (isFinishing())
					return;
				if (indicator != null && indicator.isShowing())
					indicator.dismiss();

				if (familyMember != null) {
					userRole = familyMember.userRole;
					selfUserId = familyMember.userId;
				}

				if(exception != null) {
					if (NetworkUtils.isNetworkException(exception))
						Toast.makeText(ApplicationEx.app, "网络开小差了", Toast.LENGTH_LONG).show();
					else
						showError(exception);
				}
			}
		};
		autoCancel(loadSelfTask.executeOnExecutor(getJITExcutor(), new Void[0]));
	}

	/**
	 * Displays "available/total". Each side is empty when its sizes are missing; for example, 10
	 * GiB total with 2.5 GiB used shows "7.5G/10G".
	 */
	private void loadFamilySize() {

		NetworkAsyncTask<Void, Void, LoginAccount> loadFamilySizeTask = new NetworkAsyncTask<Void, Void, LoginAccount>(this) {
			LoadingDialog indicator;
			Exception exception;

			@Override
			protected void onPreExecute() {
				indicator = new LoadingDialog(FamilySettingActivity.this);
				indicator.show();
			}

			@Override
			protected LoginAccount doInBackground(Void... params) {
				LoginAccount family = null;
				try {
					ensureFamilyApi();
					long familyId = FamilySessionManager.getInstance().getFamilyId();
					family = familyApi.getLoginAccount(familyId);
				} catch (Exception e) {
					exception = e;
					e.printStackTrace();
				}
				return family;
			}

			@Override
			protected void onPostExecute(LoginAccount family) {
				if (isFinishing())
					return;
				if (indicator != null && indicator.isShowing())
					indicator.dismiss();

				if (family != null) {
					String totalSize = family.storageTotal != null
							? formatSize(family.storageTotal.longValue()) : "";
					String availableSize = family.storageTotal != null && family.storageUsed != null
							? formatSize(family.storageTotal.longValue() - family.storageUsed.longValue()) : "";
					TextView sizeTv = (TextView) findViewById(R.id.family_size_tv);
					sizeTv.setText(availableSize + "/" + totalSize);
				}
			}
		};
		autoCancel(loadFamilySizeTask.executeOnExecutor(getJITExcutor(), new Void[0]));
	}

	/**
	 * Uses binary units, picking the largest unit whose value is at least 1. For example, 1536
	 * bytes gives "1K", 5.5 MiB gives "5M" because megabytes are truncated, and 1.5 TiB gives
	 * "1.5T". Gigabytes and terabytes keep up to two decimals.
	 */
	private String formatSize(long size) {
		long sz = 1099511627776l;
		DecimalFormat df = new DecimalFormat("###.##");

		double tb = (double) size / (double) sz;

		sz = 1073741824;
		double gb = (double) size / (double) sz;

		sz = 1048576;
		double mb = (double) size / (double) sz;

		if (tb < 1) {
			if (gb < 1) {
				if (mb < 1) {
					return String.valueOf(size / 1024) + "K";
				} else {
					return String.valueOf((long) mb) + "M";
				}
			} else {
				return df.format(gb) + "G";
			}
		} else {
			return df.format(tb) + "T";
		}
	}

	private void showError(Throwable e) {
		// Reason 103 sends the family-expire broadcast in place of any toast.
		if (e != null && (e instanceof ApiException) && ((ApiException)e).getReason() == 103){
			broadcastFamilyExpire();
			return;
		}

		// Known ApiException reasons map to fixed messages. Unmapped reasons and other exception
		// types keep this generic text, except UnknownHostException, which gets a network message.
		String errMsg = "未知错误，请重试";
		if (e != null && e instanceof ApiException) {
			switch (((ApiException) e).getReason()) {
				case 92:
					errMsg = "家庭云信息不存在";
					break;
				case 30:
					errMsg = "删除失败，您不具备删除权限";
					break;
				case 37:
					errMsg = "操作失败，请重试";
					break;
				case 31:
					errMsg = "退出家庭云失败，您不具备退出权限";
					break;
				case 32:
					errMsg = "注销家庭云失败，您不具备注销权限";
					break;
				case 1:
					errMsg = "输入号码有误，添加失败";
					break;
				case 27:
					errMsg = "该成员已存在";
					break;
				case 29:
					errMsg = "家庭成员数量已达上限";
					break;
			}
		} else if (e != null && e instanceof UnknownHostException) {
			errMsg = "网络异常，请检查网络";
		}

		Toast.makeText(ApplicationEx.app, errMsg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed child screens change nothing.
		if (RESULT_OK != resultCode)
			return;

		FamilyMemberList members;
		switch (requestCode) {
			case 101:
				String familyNameNew = data.getStringExtra("familyName");
				// The text is set even when no name came back; the field and the
				// "updateFamilyName" event change only for a non-null name.
				mFamilyNameTv.setText(familyNameNew);

				if (familyNameNew != null) {
					familyName = familyNameNew;
					EventBus.getDefault().post(true, "updateFamilyName");
				}
				break;
			case 102:
				// refresh member list;
				String remarkNameNew = data.getStringExtra("remakName");
				if (remarkNameNew != null) {
					// Edits the backup entry at the saved position, then rebuilds the grid so the
					// display copy picks up the new name.
					FamilyMember member = memberListBackup.members.get(clickedPosition);
					member.remarkName = remarkNameNew;
					refreshMemberList(memberListBackup);
					notifyDataSetChanged();
				}
				break;
			case 103:
				// When the list extra is missing, the grid is still rebuilt from the unchanged
				// backup.
				members = (FamilyMemberList) data.getSerializableExtra("familyMemberList");
				if (members != null) {
					memberListBackup.members.clear();
					memberListBackup.members.addAll(members.members);
				}
				refreshMemberList(memberListBackup);
				notifyDataSetChanged();
				break;

			case 104:
				loadFamilyMembers();    //添加群成员
				break;

			case 105:    //删除群成员
				members = (FamilyMemberList) data.getSerializableExtra("familyDeleteMemberList");
				if (members != null) {
					memberListBackup.members.clear();
					memberListBackup.members.addAll(members.members);
				}
				refreshMemberList(memberListBackup);
				notifyDataSetChanged();
				break;
		}
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers registered with it in this process get
	 * the action.
	 */
	private void broadcastFamilyExpire() {
		Intent intent = new Intent("com.cn21.family.ACTION_FAMILY_EXPIRE");
		LocalBroadcastManager.getInstance(ApplicationEx.app)
				.sendBroadcast(intent);
	}

	/**
	 * The dialog has only a confirm action, and removal starts only from it.
	 */
	private void confirmRemoveMember(final long userId, final int position) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(this);
		confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "从家庭云移除该成员？", null);
		confirmDialog.setConfirmButton(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				removeMember(userId, position);
				Logger2.info("TAG", "要删除的成员Id: " + userId);
			}
		});
		confirmDialog.show();
	}

	private void removeMember(final long userId, final int position) {
		// The user id travels as the task parameter. The result is true only when
		// deleteFamilyMember returns without throwing.
		NetworkAsyncTask<Long, Void, Boolean> removeMemberTask = new NetworkAsyncTask<Long, Void, Boolean>(this) {
			LoadingDialog indicator;
			Exception exception;

			@Override
			protected void onPreExecute() {
				indicator = new LoadingDialog(FamilySettingActivity.this);
				indicator.show();
			}

			@Override
			protected Boolean doInBackground(Long... params) {
				boolean result = false;
				try {
					ensureFamilyApi();
					familyApi.deleteFamilyMember(familyId, params[0].longValue());
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
					exception = e;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (isFinishing())
					return;
				if (indicator != null && indicator.isShowing())
					indicator.dismiss();

				if (result) {
					membersChanged = true;
					// Removes by the tapped position from the display list and from the backup,
					// whose indexes line up with it. Edit mode ends once three items or fewer
					// remain, e.g. one member plus the add and delete items.
					memberList.members.remove(position);
					memberListBackup.members.remove(position);
					if (memberList.members.size() <= 3 && memberAdapter != null)
						memberAdapter.editMode = false;
					notifyDataSetChanged();
				} else {
					if(exception != null) {
						if (NetworkUtils.isNetworkException(exception))
							Toast.makeText(ApplicationEx.app, "网络开小差了", Toast.LENGTH_LONG).show();
						else
							showError(exception);
					} else {
						Toast.makeText(FamilySettingActivity.this, "网络错误，请重试",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		autoCancel(removeMemberTask.executeOnExecutor(getJITExcutor(), new Long[]{userId}));
	}

	/**
	 * The first back press only leaves edit mode and redraws the grid; the next one sets the
	 * result and closes the screen.
	 */
	@Override
	public void onBackPressed() {
		if (memberAdapter != null && memberAdapter.editMode == true) {
			memberAdapter.editMode = false;
			memberAdapter.notifyDataSetChanged();
		} else {
			setResultMemberList();
			super.onBackPressed();
		}
	}

	/**
	 * Sets a result only after a successful removal; otherwise the activity's default result is
	 * left. The copy drops placeholders, and i-- re-checks the slot a removal shifted into. For
	 * example, [a, b, add, delete] removes add at index 2, re-checks index 2, removes delete
	 * there, and leaves [a, b].
	 */
	private void setResultMemberList() {
		if (membersChanged) {
			FamilyMemberList members = new FamilyMemberList();
			members.members.addAll(memberList.members);
			for (int i = 0; i < members.members.size(); i++) {
				if (members.members.get(i).userId == -1 || members.members.get(i).userId == -2) {
					members.members.remove(i);
					i--;
				}
			}
			Intent data = new Intent();
			data.putExtra("familyMemberList", members);
			setResult(RESULT_OK, data);
		}
	}
}
