/*
 * Opens a cloud file list in selection mode by hosting a FileListContainerFragment. It reads the
 * destination folder id from the intent and adds the fragment once, with a prepared folder and
 * list query as arguments. Back presses go to the fragment first. If the fragment does not consume
 * the press, the activity finishes, first starting MainPageActivity when soloActivity() is true.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.ui.FileListContainerFragment;

public class ChooseCloudFileActivity extends BaseActivity {
	private FileListContainerFragment fileFragment;
	private final int startPage = 1;
	private final int pageSize = 30;
	private long destParentFolderId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		setContentView(R.layout.choose_cloud_file_activity);
		showFileFragment();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void readIntentExtras() {
		if (getIntent() != null) {
			// Falls back to 0 when the extra is absent, and that value is still passed on to the
			// fragment.
			destParentFolderId = getIntent().getLongExtra("DestParentFolderId", 0L);
		}
	}

	/**
	 * 显示文件列表
	 */
	private void showFileFragment() {
		boolean firstTime = false;
		String tag = fragmentTag();
		// After recreation the fragment manager restores the fragment under the same tag, so a new
		// one is built and added only when none is found. This prevents a second copy from being
		// stacked in the container.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment == null) {
			firstTime = true;
			fragment = new FileListContainerFragment();
			Bundle arg = new Bundle();
			
			Folder folder = new Folder();
			// The folder and the query both use id -11L, so the folder shown and the page
			// requested refer to the same place; change them together.
			folder.id = -11L;
			folder.name = "个人云";
			
			FileListQuery defaultPageQueryInstance = new FileListQuery();
			defaultPageQueryInstance.folderId = -11L;
			defaultPageQueryInstance.sortKey = "个人云";
			defaultPageQueryInstance.fromNetwork = true;
			defaultPageQueryInstance.useCache = false;
			defaultPageQueryInstance.listType = 1;
			defaultPageQueryInstance.pageSize = pageSize;
			defaultPageQueryInstance.sortOrder = 1;
			arg.putSerializable("request_param", defaultPageQueryInstance);
			
			arg.putSerializable("folder", folder);
			arg.putBoolean("isFromCloudFileSelect", true);
			// The selection flag and the destination folder id go into the fragment's arguments,
			// so it can read them after it is recreated.
			arg.putLong("DestParentFolderId", destParentFolderId);
			
			fragment.setArguments(arg);
		}
		fileFragment = (FileListContainerFragment) fragment;
		if (firstTime) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.content_container, fileFragment, tag);
			ft.commit();
		}
	}

	private String fragmentTag() {
		// The tag joins the class's simple name with the container's numeric resource id. It stays
		// the same across recreations, which is what lets the lookup in showFileFragment find the
		// existing fragment.
		return getClass().getSimpleName() + R.id.content_container;
	}

	private void back() {
		if (fileFragment != null) {
			boolean fileFragBackPressed = fileFragment.handleBackPressed();
			// When the fragment handled the press itself, for example by leaving a subfolder, the
			// activity stays open.
			if (fileFragBackPressed) {
				return;
			}
		}

		if (soloActivity()) {
			startActivity(new Intent(this, MainPageActivity.class));
		}

		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
