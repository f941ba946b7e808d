/*
 * Shows the family's members in a grid and lets the user view, add and remove them; the list, the
 * caller's role, user id and family id come in through the intent. Two synthetic entries, userId
 * -1 for add and -2 for delete, are appended to the same members list the adapter shows, and the
 * delete entry is added only for roles 1 and 2. Tapping a member opens FamilyMemberInfoActivity
 * with request 204. The add entry opens AddContactsActivity with request 205, and each number it
 * returns is added by its own task followed by a full reload. The delete entry puts the adapter
 * into edit mode, where a tap confirms and removes a member. Successful changes set
 * memberListChanged, and on back the list without the synthetic entries is returned.
 */
package com.cn21.ecloud.family.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.adapter.FamilyMemberAdapter;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.sdk.family.netapi.bean.FamilyMember;
import com.cn21.sdk.family.netapi.bean.FamilyMemberList;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.util.ArrayList;

public class AllFamilyMemberActivity extends BaseActivity {

	private HeaderBar titleBar;

	private GridView gridView;

	private FamilyMemberAdapter familyMemberAdapter;

	/**
	 * Taken from the intent and changed in place. It holds the real members followed by the add
	 * and delete entries, so grid positions index straight into members.
	 */
	private FamilyMemberList familyMemberList;

	/**
	 * Set after a rename, an add-and-reload or a removal. returnResult builds a result only when
	 * this is true.
	 */
	private boolean memberListChanged = false;

	/**
	 * Read from the intent with a default of 0. Only roles 1 and 2 get the delete entry, and a tap
	 * on that entry is ignored for role 3.
	 */
	private long currentUserRole;

	private long currentUserId;

	private long familyId;

	/**
	 * Grid position of the member whose info screen was opened, so a remark name returned for
	 * request 204 is written back to that row.
	 */
	private int mCurrentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_all_member);

		initView();
		// initView runs first so gridView exists when loadIntentData builds the adapter.
		loadIntentData();
	}

	private void initView() {
		titleBar = new HeaderBar(this);

		titleBar.hLeftRlyt.setOnClickListener(onBackClickListener);
		titleBar.hBack.setVisibility(View.GONE);
		titleBar.hRightTv.setVisibility(View.GONE);
		titleBar.hTitle.setText("家庭云成员");

		gridView = (GridView) findViewById(R.id.gridview);
		// A transparent selector, so tapping a cell shows no highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(mOnItemClickListener);
	}

	private void loadIntentData() {
		currentUserRole = getIntent().getLongExtra("currentUserRole", 0L);
		currentUserId = getIntent().getLongExtra("currentUserId", 0L);
		familyId = getIntent().getLongExtra("familyId", 0L);

		Logger2.info("TAG", "拿到 currentUserRole: " + currentUserRole);
		Logger2.info("TAG", "拿到 currentUserId: " + currentUserId);
		Logger2.info("TAG", "拿到 FamilyId: " + familyId);

		// This may be null when the extra is missing; then addActionItems adds nothing and
		// onItemClick ignores taps.
		familyMemberList = (FamilyMemberList) getIntent().getSerializableExtra("familyMemberList");
		addActionItems();
		notifyDataSetChanged();
	}

	//在最后添加出添加-1、删除-2两个操作类型的项
	private void addActionItems() {
		FamilyMember addMember = new FamilyMember();
		addMember.remarkName = "添加";
		addMember.userId = -1;

		FamilyMember deleteMember = new FamilyMember();
		deleteMember.remarkName = "删除";
		deleteMember.userId = -2;
		//根据不同身份添加 删除项
		if (null != familyMemberList) {
			// Entries are appended to the end. reloadFamilyMembers clears the list before calling
			// this again, which keeps one add entry and at most one delete entry.
			familyMemberList.members.add(addMember);

			if (currentUserRole == 1L || currentUserRole == 2L) {
				familyMemberList.members.add(deleteMember);
			}
		}

	}

	private void notifyDataSetChanged() {
		if (null == familyMemberAdapter) {
			if (currentUserRole == 1L || currentUserRole == 2L) {
				familyMemberAdapter = new FamilyMemberAdapter(this, familyMemberList, currentUserRole);
			} else {
				familyMemberAdapter = new FamilyMemberAdapter(this, familyMemberList, currentUserRole);
			}
			gridView.setAdapter(familyMemberAdapter);
		}
		familyMemberAdapter.notifyDataSetChanged();
	}

	//确定删除Dialog
	private void confirmRemoveMember(final long memberId, final int position) {
		final ConfirmDialog confirmDialog = new ConfirmDialog(AllFamilyMemberActivity.this);

		confirmDialog.setIconAndText(R.drawable.confirm_dialog_icon, "从家庭云移除该成员？", null);
		confirmDialog.setConfirmButton(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				removeMember(memberId, position);
				Logger2.info("TAG", "要删除的成员Id: " + memberId);

			}
		});
		confirmDialog.show();
	}

	//启动 FamilyMemberInfoActivity
	private void openMemberInfo(int i) {
		FamilyMember member = familyMemberList.members.get(i);
		Intent intent = new Intent(AllFamilyMemberActivity.this, FamilyMemberInfoActivity.class);
		intent.putExtra("familyId", familyId);
		intent.putExtra("currentUserRole", currentUserRole);
		intent.putExtra("account", member.account);
		intent.putExtra("nickName", member.remarkName);
		intent.putExtra("headPortraitUrl", member.headPortraitUrl);
		intent.putExtra("currentPosition", i);
		// isUserSelf is put only for the current user's own entry, so the info screen finds it
		// absent for anyone else.
		if (currentUserId == member.userId) {
			intent.putExtra("isUserSelf", true);//是自己 为true 不是自己就不用设置了
		}
		// Request code 204 is matched in onActivityResult to apply a changed remark name.
		startActivityForResult(intent, 204);
	}

	//删除方法
	private void removeMember(final long memberId, final int position) {
		NetworkAsyncTask task = new NetworkAsyncTask(this) {
			LoadingDialog indicator;
			Exception lastException;

			@Override
			protected Object doInBackground(Object[] params) {
				return removeInBackground((Long[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onRemoveResult((Boolean) result);
			}

			@Override
			protected void onPreExecute() {
				indicator = new LoadingDialog(AllFamilyMemberActivity.this);
				indicator.show();
			}

			protected Boolean removeInBackground(Long... params) {
				boolean isSuccess = false;
				try {
					ensureFamilyApi();
					// params[0] is the memberId passed to executeOnExecutor below.
					familyApi.deleteFamilyMember(familyId, params[0].longValue());
					isSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
					lastException = e;
				}
				return isSuccess;
			}

			protected void onRemoveResult(Boolean isSuccess) {
				if (AllFamilyMemberActivity.this.isFinishing())
					return;

				if (indicator != null && indicator.isShowing()) {
					indicator.dismiss();
				}

				if (isSuccess) {
					memberListChanged = true;
					// position is the grid index captured when the member was tapped, and the
					// entry is removed from the shared list by that index.
					familyMemberList.members.remove(position);
					// Edit mode ends once three or fewer entries remain. For example, removing one
					// of two members leaves one member plus the add and delete entries, which is
					// three.
					if (familyMemberList.members.size() <= 3) {
						if (null != familyMemberAdapter) {
							familyMemberAdapter.editMode = false;
						}
					}
					notifyDataSetChanged();
				} else {
					// A null exception gives the generic retry toast, a network exception gets its
					// own toast, and other errors go through showErrorToast.
					if (lastException != null) {
						if (NetworkUtils.isNetworkException(lastException)) {//没有网络
							Toast.makeText(ApplicationEx.app, "网络开小差了", Toast.LENGTH_LONG).show();
						} else {
							showErrorToast(lastException);
						}
					} else {
						//有网但是失败了
						Toast.makeText(AllFamilyMemberActivity.this, "网络错误，请重试", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		autoCancel(task.executeOnExecutor(getJITExcutor(), new Long[] { memberId }));
	}

	//添加成员
	private void addMember(final String phone) {
		// Null numbers are skipped; the number is not otherwise checked here.
		if (null == phone) {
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
				indicator = new LoadingDialog(AllFamilyMemberActivity.this);
				indicator.show();
			}

			protected Boolean addInBackground(Void... params) {
				boolean isSuccess = false;
				try {
					ensureFamilyApi();
					// Each returned number runs its own task, so a result holding three numbers
					// makes three add calls, each followed on success by a full reload.
					familyApi.addFamilyMember(familyId, phone);
					isSuccess = true;
				} catch (Exception e) {
					e.printStackTrace();
					lastException = e;
				}
				return isSuccess;
			}

			protected void onAddResult(Boolean isSuccess) {
				if (AllFamilyMemberActivity.this.isFinishing())
					return;

				if (indicator != null && indicator.isShowing()) {
					indicator.dismiss();
				}

				if (isSuccess) {
					reloadFamilyMembers();
				} else {
					if (lastException != null) {
						if (NetworkUtils.isNetworkException(lastException)) {//没有网络
							Toast.makeText(ApplicationEx.app, "网络开小差了", Toast.LENGTH_LONG).show();
						} else {
							showErrorToast(lastException);
						}
					} else {//有网但是失败了
						Toast.makeText(AllFamilyMemberActivity.this, "添加失败，请重试", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		autoCancel(task.executeOnExecutor(getJITExcutor(), new Void[0]));
	}

	private void reloadFamilyMembers() {
		NetworkAsyncTask task = new NetworkAsyncTask(this) {
			LoadingDialog indicator;

			@Override
			protected Object doInBackground(Object[] params) {
				return loadInBackground((Void[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onLoadResult((FamilyMemberList) result);
			}

			@Override
			protected void onPreExecute() {
				indicator = new LoadingDialog(AllFamilyMemberActivity.this);
				indicator.show();
			}

			protected FamilyMemberList loadInBackground(Void... params) {
				FamilyMemberList list = null;
				try {
					ensureFamilyApi();
					// Failures are only logged; a null list leaves the grid as it was.
					list = familyApi.getFamilyMemberList(familyId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return list;
			}

			protected void onLoadResult(FamilyMemberList list) {
				if (AllFamilyMemberActivity.this.isFinishing())
					return;

				if (indicator != null && indicator.isShowing()) {
					indicator.dismiss();
				}

				if (list != null) {
					memberListChanged = true;
					// The existing list object is refilled rather than replaced because the
					// adapter holds this same object, and the action entries are re-added after
					// the fresh members.
					familyMemberList.members.clear();
					familyMemberList.members.addAll(list.members);
					addActionItems();
					notifyDataSetChanged();
				}

			}
		};
		autoCancel(task.executeOnExecutor(getJITExcutor(), new Void[0]));
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View itemView, int i, long l) {
			if (null == familyMemberList) {
				return;
			}

			// Position i indexes members directly because the action entries are part of the list.
			final FamilyMember member = familyMemberList.members.get(i);
			// In edit mode a tap can only remove. Role-1 members and both action entries are
			// ignored, and a role-2 user cannot remove another role-2 member.
			if (familyMemberAdapter.editMode) {
				if (member.userRole == 1L || member.userId == -1 || member.userId == -2) {
					return;
				}
				if (currentUserRole == 2L && member.userRole == 2L) {
					return;
				}

				confirmRemoveMember(member.userId, i);
			} else if (member.userId == -1) {
				//添加
				Intent intent = new Intent(AllFamilyMemberActivity.this, AddContactsActivity.class);
				// Request code 205 is matched in onActivityResult to read the chosen phone
				// numbers.
				startActivityForResult(intent, 205);
			} else if (member.userId == -2 && currentUserRole != 3L) {
				//删除
				//当没有合适添加的成员时提示先添加成员 如列表里只有自己时
				if (familyMemberList.members.size() <= 2) {
					CommonUtils.showToast(ApplicationEx.app, "没有群成员，请先添加群成员");
				} else {
					familyMemberAdapter.editMode = true;
					notifyDataSetChanged();
				}
			} else {
				// The position is remembered so the remark name from request 204 lands on this
				// row.
				mCurrentPosition = i;
				openMemberInfo(i);
			}

		}
	};

	View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int i = v.getId();
			if (i == R.id.head_left_rlyt) {
				onBackPressed();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; any other result changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == 204) {
				// The new remark name comes back under the key "remakName", and null means there
				// is no rename to apply.
				String newRemarkName = data.getStringExtra("remakName");
				if (newRemarkName != null) {
					familyMemberList.members.get(mCurrentPosition).remarkName = newRemarkName;
					notifyDataSetChanged();
					memberListChanged = true;
				}

			} else if (requestCode == 205) {
				//添加成员
				ArrayList<String> phoneNumbers = data.getStringArrayListExtra("phoneNumberList");
				if (phoneNumbers != null && phoneNumbers.size() > 0) {
					// Each number starts its own add task, and the tasks run independently of one
					// another.
					for (String phone : phoneNumbers) {
						addMember(phone);
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press only leaves edit mode; a later one returns the result and closes.
		if (familyMemberAdapter != null && familyMemberAdapter.editMode) {
			familyMemberAdapter.editMode = false;
			familyMemberAdapter.notifyDataSetChanged();
		} else {
			returnResult();
			super.onBackPressed();
		}
	}

	/**
	 * With no change no result is set, so the caller receives the default cancelled result.
	 */
	private void returnResult() {
		if (memberListChanged) {
			Intent mIntent = new Intent();
			// A separate list is built so stripping the action entries does not alter the one the
			// grid shows.
			FamilyMemberList memberList = new FamilyMemberList();
			memberList.members.addAll(familyMemberList.members);
			//把自己加的“添加” 和 “移除” 项删掉
			for (int i = 0; i < memberList.members.size(); i++) {
				FamilyMember familyMember = memberList.members.get(i);
				if (familyMember.userId == -1 || familyMember.userId == -2) {
					memberList.members.remove(i);
					i--;//当集合里删除了一个数则长度也减1了
				}
			}
			mIntent.putExtra("familyMemberList", memberList);
			AllFamilyMemberActivity.this.setResult(RESULT_OK, mIntent);
		}
	}

	/**
	 * ApiException reasons 26 to 32 and 50 get specific messages. Any other reason, a non-API
	 * throwable or null keeps the generic message.
	 */
	private void showErrorToast(Throwable throwable) {
		String message = "未知错误，请重试";
		if (null != throwable && throwable instanceof ApiException) {
			int reason = ((ApiException) throwable).getReason();

			switch (reason) {
			case 26:
				message = "操作失败，成员信息不存在";
				break;
			case 27:
				message = "该成员已存在";
				break;
			case 28:
				message = "操作失败，用户信息不存在";
				break;
			case 29:
				message = "家庭成员数量已达上限";
				break;
			case 30:
				message = "删除失败，您不具备删除权限";
				break;
			case 31:
				message = "退出家庭云失败，您不具备退出权限";
				break;
			case 32:
				message = "注销家庭云失败，您不具备注销权限";
				break;
			case 50:
				message = "操作失败，家庭云AccessToken无效";
				break;
			default:
				break;
			}
		}
		Toast.makeText(ApplicationEx.app, message, Toast.LENGTH_LONG).show();
	}

}
