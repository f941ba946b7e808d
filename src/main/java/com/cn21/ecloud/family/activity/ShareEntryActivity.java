/*
 * Shows the sharing screen for one cloud file or folder passed in through intent extras, and sends
 * each sharing choice to ShareHelper, a dedicated activity or a background task. On the normal
 * path onCreate inflates the layout, injects the views, wires the entry buttons and registers a
 * local receiver. onStart then requests contacts permission or loads contacts into an indexed
 * list, and picking a contact shares to that contact. When started with EXTRA_FROM_BACKUP_CLOUD it
 * skips all UI, goes straight to the family-cloud share and finishes once that ends. Each
 * getShareHelper call builds a fresh helper whose listener shows results and reports them, and
 * stores it in shareHelper for the broadcast receiver.
 */
package com.cn21.ecloud.family.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.analysis.bean.ConfigInfo;
import com.cn21.ecloud.analysis.bean.FamilyGuide;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.ShareLink;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.base.DebugConfig;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.bean.ShareItem;
import com.cn21.ecloud.bean.SharedOptions;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.common.contactselect.impl.ContactIndexAdapter;
import com.cn21.ecloud.common.contactselect.impl.ContactListWorker;
import com.cn21.ecloud.common.contactselect.impl.ContactSearchHelper;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.contactmodel.ContactSnippet;
import com.cn21.ecloud.family.home.FamilyEmptyActivity;
import com.cn21.ecloud.family.home.SelectFamilyForShareActivity;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.MarketingMessageConfig;
import com.cn21.ecloud.family.service.SessionManager;
import com.cn21.ecloud.filemanage.ui.FolderOrFileUtils;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.FamilyHomeTask;
import com.cn21.ecloud.support.LoginPresenter;
import com.cn21.ecloud.support.ShareHelper;
import com.cn21.ecloud.support.ShareLinkHelper;
import com.cn21.ecloud.support.WeChatShare;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.PermissionUtils;
import com.cn21.sdk.family.netapi.SessionInfo;
import com.cn21.sdk.family.netapi.exception.ApiException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareEntryActivity extends BaseActivity {
	public interface ShareCallback {
		void onDone();
		void onResult(String result);
	}

	/**
	 * Filled by ShareEntryActivity$$ViewInjector during ButterKnife.inject in onCreate. These stay
	 * null when the activity starts from backup, so only the non-backup path may touch them.
	 */
	@InjectView(R.id.list)
	ListView mListView;
	@InjectView(R.id.edit)
	View mSearchEdit;
	@InjectView(R.id.empty)
	TextView mEmptytextView;
	@InjectView(R.id.ll_share_camera)
	LinearLayout mShareCameraLayout;
	@InjectView(R.id.ll_share_other)
	LinearLayout mShareOtherLayout;
	@InjectView(R.id.ll_input_number_share)
	View mInputNumberShare;
	@InjectView(R.id.innerloading)
	ImageView mLoadingView;
	@InjectView(R.id.doc_tips_board)
	FrameLayout mTipsBoard;
	
	/**
	 * Intent extra key; when it is true the activity shows no list and goes directly to the family
	 * share, and fromBackupCloud keeps that choice for the rest of its life.
	 */
	public static String EXTRA_FROM_BACKUP_CLOUD = "from_backup_cloud";

	/**
	 * Request codes for startActivityForResult. onActivityResult maps the PRIVATE, NFC, QR_CODE,
	 * GROUP_SPACE and HOME replies to handleShareResult, while the weibo binding reply is matched
	 * on the literal 1001.
	 */
	private final int REQUEST_CODE_WEIBO = 1000;
	private final int REQUEST_CODE_PRIVATE = 1002;
	private final int REQUEST_CODE_NFC = 1003;
	private final int REQUEST_CODE_QR_CODE = 1004;
	private final int REQUEST_CODE_GROUP_SPACE = 1005;
	private final int REQUEST_CODE_HOME = 1006;

	/**
	 * Contact search instance fetched in onCreate and released in onDestroy. It is never set on
	 * the backup path, which is why onStart and the permission reply check fromBackupCloud before
	 * loading.
	 */
	ContactSearchHelper contactManager;
	ListWorkerAdapter contactAdapter;
	/**
	 * Created lazily by the first refreshContactList; whether it is null decides if the adapter is
	 * built or only refreshed.
	 */
	ContactListWorker contactListWorker;

	/**
	 * Overlay added to the window's decor view by showOthersPage. While it is non-null, any key
	 * press closes it instead of reaching normal handling.
	 */
	private View othersPage;
	private HeaderBar titleBar;
	/**
	 * Read from the intent and -1 when absent. It is sent with the contact, weibo, QR code and NFC
	 * shares and in every reported result.
	 */
	private long shareFileId;
	private String shareFileName;
	/**
	 * Serialized file or folder wrapper. isFile chooses between nfile and nfolder in the share
	 * methods, which read it directly, so those entries need it passed in.
	 */
	private FolderOrFile shareFile;
	private Boolean isFromCloudPhoto = false;
	/**
	 * Parsed from the mImageUrl extra only when that string is non-empty. It is forwarded as a
	 * full string to the cloud play and activity screens, and as its path to login.
	 */
	private Uri imageUri = null;
	private boolean isGroupShare = false;
	String confirmText;

	/**
	 * Created on the first QQ share and then kept, because onActivityResult forwards every reply
	 * to it once it exists.
	 */
	ShareLinkHelper qqShareHelper = null;
	/**
	 * The most recent helper built by getShareHelper; the broadcast receiver reads its share type
	 * and listener.
	 */
	ShareHelper shareHelper = null;
	private boolean fromBackupCloud = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ContactSearchHelper.releaseInstance();

		fromBackupCloud = getIntent().getBooleanExtra(EXTRA_FROM_BACKUP_CLOUD, false);

		// Missing extras give -1 for the id and null for the name. isFromCloudPhoto and
		// isGroupShare default to false, and isFromCloudPhoto goes into every report.
		shareFileId = getIntent().getLongExtra("shareFileId", -1);
		shareFileName = getIntent().getStringExtra("shareFileName");
		
		confirmText = "确定";
		
		shareFile = (FolderOrFile)getIntent().getSerializableExtra("shareFile");
		isFromCloudPhoto = getIntent().getBooleanExtra("isFromCloudPhotoOrAlbum", false);
		
		String uri = getIntent().getStringExtra("mImageUrl");
		if (!TextUtils.isEmpty(uri)) {
			imageUri = Uri.parse(uri);
		}
		
		isGroupShare = getIntent().getBooleanExtra("isGroupShare", false);
		
		if (!fromBackupCloud) {// 备份上传入口不需要做列表界面初始化
			// Only this branch inflates the layout and registers the receiver. onDestroy
			// unregisters under the same condition, so the two must stay in step.
			setContentView(R.layout.share_entry);
			ButterKnife.inject(this);

			initView();

			contactManager = ContactSearchHelper.getInstance();

			// Listens for the WX and YX result actions sent through LocalBroadcastManager;
			// shareResultReceiver turns them into listener calls.
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.cn21.ecloud.ACTION_WX_RESULT");
			intentFilter.addAction("com.cn21.ecloud.ACTION_YX_RESULT");
			LocalBroadcastManager.getInstance(this).registerReceiver(shareResultReceiver, intentFilter);
		} else {// 备份入口直接进入家庭云分享
			openFamilyHome();
		}
	}

	@Override
	public void onDestroy() {
		if (!fromBackupCloud) {// 从备份过来的分享不进行UI初始化和广播注册，也就不需要注销
			LocalBroadcastManager.getInstance(this).unregisterReceiver(shareResultReceiver);
			contactManager = null;
			ContactSearchHelper.releaseInstance();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		// Runs on every start. Without READ_CONTACTS it requests the permission with code 67 and
		// returns, leaving the load to onRequestPermissionsResult. With the permission, contacts
		// load only if they are not loaded yet, so coming back to the screen does not reload them.
		super.onStart();
		if (fromBackupCloud) {
		  return;
		}
		if (!PermissionUtils.hasPermission(this, Manifest.permission.READ_CONTACTS)) {
			ActivityCompat.requestPermissions(this, M_CONTACTS_PERMISSION, 67);
			return;
		} else if (!contactManager.isLoaded()) {
			loadContacts();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press while the overlay shows closes it and is consumed; otherwise the normal
		// handling runs, so back finishes the activity.
		if (othersPage != null) {
			hideOthersPage();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded first and for every request code, so the helper sees its own replies whatever
		// happens below.
		if (qqShareHelper != null) {
			qqShareHelper.onActivityResult(requestCode, resultCode, data);
		}

		// Weibo binding returns under 1001. Result "1" retries the blog share through a fresh
		// MICRO_BLOG helper and shows a success toast, "0" shows a failure toast, and any other
		// value or a null intent does nothing.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				if ("1".equals(result)) {
					getShareHelper(SharedOptions.MICRO_BLOG).shareToWeibo("SINA", getShareFileId(), true, true, null);
					Toast.makeText(this, "微博绑定成功", Toast.LENGTH_SHORT).show();
				} else if ("0".equals(result)) {
					Toast.makeText(this, "微博绑定失败", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (requestCode == REQUEST_CODE_PRIVATE && resultCode == RESULT_OK) {
			// Each of these activities replies with a result extra, which handleShareResult turns
			// into a call on a fresh helper's listener.
			handleShareResult(SharedOptions.PRIVATE, data);
		}else if(requestCode == REQUEST_CODE_NFC && resultCode == RESULT_OK){
			handleShareResult(SharedOptions.NFC, data);
		}else if(requestCode == REQUEST_CODE_QR_CODE && resultCode == RESULT_OK){
			handleShareResult(SharedOptions.QR_CODE, data);
		}else if(requestCode == REQUEST_CODE_GROUP_SPACE && resultCode == RESULT_OK){
			handleShareResult(SharedOptions.GROUP_SPACE, data);
		}else if(requestCode == REQUEST_CODE_HOME && resultCode == RESULT_OK){
			handleShareResult(SharedOptions.HOME, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
		
		// super runs after the local handling. Then, on the backup path, any returning activity,
		// the family selection included, also ends this screen.
		if (fromBackupCloud) {
			finish();
		}
	}

	//私密分享、nfc、二维码、群空间、家庭云
	private void handleShareResult(SharedOptions shareType, Intent intent) {
		// A null intent does nothing. Otherwise only "1" counts as success, and any other value,
		// null included, calls onShareFailed with no cause. None of these types shows a result
		// dialog, so the listener mostly just reports the outcome; a HOME success outside backup
		// also stores the guide version and hides the guide.
		if (intent != null) {
			String result = intent.getStringExtra("result");
			ShareHelper.ShareListener listener = getShareHelper(shareType).getListener();
			if ("1".equals(result)) {
				listener.onShareSuccess(false);
			} else {
				listener.onShareFailed(null);
			}
		}
	}

	/**
	 * Needs the injected views, so it may run only after ButterKnife.inject. The right header
	 * button toggles the tips board and the left area closes the screen.
	 */
	private void initView() {
		titleBar = new HeaderBar(this);
		titleBar.hTitle.setText("分享");
		titleBar.transferLayout.setVisibility(View.GONE);
		titleBar.hRight.setVisibility(View.VISIBLE);
		titleBar.hRight.setImageResource(R.drawable.icon_about_selector);
		titleBar.hRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleTipsBoard();
			}
		});
		titleBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mEmptytextView.setText(getResources().getString(R.string.cannot_find_number));

		mEmptytextView.setVisibility(View.GONE);

		// The search field and the number-entry row both start the contact share with no selected
		// contact; they differ only in jshIsFriend, true here and false for the row.
		mSearchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToContacts(true, null);
			}
		});

		mShareCameraLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openQrCodeShare();
			}
		});
		
		mShareOtherLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOthersPage();
			}
		});
		
		mInputNumberShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToContacts(false, null);
			}
		});

		// The family entry is looked up directly rather than injected, and it is shown and
		// clickable only when DebugConfig.familyShareEnabled is set.
		LinearLayout shareHome = (LinearLayout) findViewById(R.id.ll_share_home);
		if (DebugConfig.familyShareEnabled) {
			shareHome.setVisibility(View.VISIBLE);
			shareHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onHomeShareClick();
				}
			});
			// The guide bubble shows when the configured guide is valid and its version differs
			// from the stored one. A successful family share stores the current version, so each
			// guide version keeps showing until such a share succeeds.
			FamilyGuide familyGuide = MarketingMessageConfig.getInstance().getFamilyGuide();
			if (familyGuide!=null && familyGuide.isValid()) {
				String lastVersion = AppPreferences.getFamilyGuideVersionOnShareActivity(this);
				if (!lastVersion.equals(familyGuide.version)) {
					showFamilyGuide(shareHome, true);
				}
			}
		} else {
			shareHome.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs contactManager.loadContacts on the executor from getJITExcutor while an animated
	 * loading image shows. Each onContactsReady call publishes progress, which refreshes the list
	 * on the UI thread, so contacts can appear before the task ends. onPostExecute then refreshes
	 * once more and hides the image.
	 */
	private void loadContacts() {
		// Built as a raw type, so the overrides take and return Object and cast to String and
		// String[] themselves.
		NetworkAsyncTask<Object,String,String> loadContactTask = new NetworkAsyncTask(this) {
			@Override
			protected Object doInBackground(Object... params) {
				return loadContactsInBackground(params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onLoadFinished((String) result);
			}

			@Override
			protected void onProgressUpdate(Object... values) {
				onLoadProgress((String[])values);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mLoadingView.setVisibility(View.VISIBLE);
				// The image's background is expected to be an AnimationDrawable; the null check
				// only covers a missing background.
				AnimationDrawable animationDrawable = (AnimationDrawable)mLoadingView.getBackground();
				if (animationDrawable != null)
					animationDrawable.start();
			}

			protected String loadContactsInBackground(Object... params) {
				contactManager.loadContacts(ShareEntryActivity.this, new ContactSearchHelper.ContactLoadListener() {
					
					@Override
					public void onContactsReady() {
						// publishProgress hands the value to onProgressUpdate on the UI thread,
						// whichever thread the listener runs on.
						publishProgress(new String[]{""});
					}
				});
				return "";
			}
			
			protected void onLoadFinished(String result) {
				super.onPostExecute(result);
				mLoadingView.setVisibility(View.INVISIBLE);
				refreshContactList();
			}

			protected void onLoadProgress(String... progress) {
				super.onProgressUpdate(progress);
				refreshContactList();
				mLoadingView.setVisibility(View.INVISIBLE);
			}
		};

		autoCancel(loadContactTask);
		loadContactTask.executeOnExecutor(getJITExcutor(), "");
	}

	/**
	 * The first call builds the worker, the indexed adapter and the item click handling; later
	 * calls only swap in the current filtered list and notify the adapter. The worker is itself
	 * the click listener and calls back with the chosen contact, which then goes to the contact
	 * share as a friend.
	 */
	private void refreshContactList() {
		List<ContactSnippet> filteredList = contactManager.getFilteredContacts();
		if (contactListWorker == null) {
			contactListWorker = new ContactListWorker(ShareEntryActivity.this, filteredList, new ContactListWorker.ContactSelectListener() {

				@Override
				public void onContactSelected(ContactListWorker.SelectableContact contact) {
					shareToContacts(true, contact);
				}
			});
			
			contactAdapter = new ContactIndexAdapter(contactListWorker);
			
			mListView.setAdapter(contactAdapter);
			mListView.setOnItemClickListener(contactListWorker);
		} else {
			contactListWorker.setData(filteredList);
			contactAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @return the shareFileId
	 */
	private long getShareFileId() {
		return shareFileId;
	}

	/**
	 * selectedContact is null when started from the search field or the number entry, and set when
	 * picked from the list; the file id is boxed into a Long for the helper.
	 */
	private void shareToContacts(boolean jshIsFriend, ContactListWorker.SelectableContact selectedContact) {
		getShareHelper(SharedOptions.CONTACT).shareWithContacts(jshIsFriend, selectedContact, Long.valueOf(getShareFileId()));
	}
	
	/**
	 * Builds a new helper on every call, even for the same type, and overwrites shareHelper, so
	 * each call changes what the broadcast receiver reads. The listener keeps shareType. On
	 * success outside backup, HOME uses the short text, stores the guide version and hides the
	 * guide. Only CONTACT, MICRO_BLOG and PUBLICS show a result dialog for 2300 ms. Every outcome
	 * is reported.
	 */
	private ShareHelper getShareHelper(final SharedOptions shareType) {
		ShareHelper helper = new ShareHelper(this);
		helper.setShareType(shareType);
		helper.setListener(new ShareHelper.ShareListener() {

			@Override
			public void onShareSuccess(boolean jshIsFriend) {
				String text = "分享成功,链接已复制,可在“我的分享－发出的分享”中查看";
				if (shareType == SharedOptions.HOME && !fromBackupCloud) {
					text = "分享成功";
					FamilyGuide familyGuide = MarketingMessageConfig.getInstance().getFamilyGuide();
					if (familyGuide!=null && familyGuide.isValid()) {
						AppPreferences.setFamilyGuideVersionOnShareActivity(getBaseContext(), familyGuide.version);
					}
					// With isAnimNeeded false the guide board is only hidden, so the null layout
					// is never read.
					showFamilyGuide(null, false);
				}
				if (isResultToastOption(shareType)) {
					ToastDialog toastDialog=new ToastDialog(ShareEntryActivity.this);
				    toastDialog.showResult(true,text);
					toastDialog.showWithDuration(2300L);
					// Reached only for toast options, so shareIfTravelActive is only given
					// CONTACT, MICRO_BLOG or PUBLICS.
					CommonUtils.shareIfTravelActive("100000712", getApplicationContext(), shareType);
				}
				reportShareResult(shareType, true);
			}

			// Only toast options show anything. If getShareErrorMessage yields the unknown-server
			// text, the feedback dialog opens; any other message goes into a failure toast dialog.
			@Override
			public void onShareFailed(Throwable throwable) {
				if (isResultToastOption(shareType)) {
					String msg = getShareErrorMessage(throwable);
					if(CommonUtils.isUnknownServerError(msg)){
						CommonUtils.showFeedbackDialog(ShareEntryActivity.this, "分享文件失败", "服务器开小差了，分享文件失败");
					}else{
						ToastDialog errorToastDialog=new ToastDialog(ShareEntryActivity.this);
						errorToastDialog.showResult(false,msg);
						errorToastDialog.show();
					}
				}
				reportShareResult(shareType, false);
			}
			
		});
		shareHelper = helper;
		return helper;
	}
	
	/**
	 * Linear scan over three types; for example, WEIXIN is not listed and returns false, so its
	 * results are reported with no dialog.
	 */
	private boolean isResultToastOption(SharedOptions shareType) {
		SharedOptions[] toastedOptions = new SharedOptions[]{ SharedOptions.CONTACT, SharedOptions.MICRO_BLOG, SharedOptions.PUBLICS };
		for (SharedOptions toastedOption : toastedOptions) {
			if (toastedOption == shareType) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Collects the fields sent to CommonUtils.reportUserAction under ShareFile. mediaType is added
	 * only for files: types 1 to 4 from FileUtil.getFileType pass through and any other becomes 0,
	 * while folders and a missing shareFile leave it out. Types with no branch, such as CONTACT,
	 * EMAIL or NFC, report a null shareType.
	 */
	private void reportShareResult(SharedOptions shareType, boolean success) {
		Map<String, Object> reportParams = new HashMap<String, Object>();
		reportParams.put("fileId", shareFileId);
		
		if (shareFile != null && shareFile.isFile) {
			int fileType = FileUtil.getFileType(shareFile.nfile.name);
			if(fileType == 1 || 
					fileType == 2 || 
					fileType == 3 || 
					fileType == 4){
				reportParams.put("mediaType", fileType);
			}else{
				reportParams.put("mediaType", 0);
			}
		}
		reportParams.put("isCloudPhoto", isFromCloudPhoto);
		
		String type = null;
		if (shareType == SharedOptions.PRIVATE) {
			type = "PrivateShare";
		}else if (shareType == SharedOptions.PUBLICS) {
			type = "PublicShare";
		}else if (shareType == SharedOptions.WEIXIN) {
			type = "WechatShare";
		}else if (shareType == SharedOptions.WEIXIN_TL) {
			type = "WechatTLShare";
		}else if (shareType == SharedOptions.YIXIN) {
			type = "YixinShare";
		}else if (shareType == SharedOptions.YIXIN_TL) {
			type = "YixinTLShare";
		}else if (shareType == SharedOptions.MICRO_BLOG) {
			type = "MicroBlogShare";
		}else if (shareType == SharedOptions.QQ_FRIEND) {
			type = "QQShare";
		}else if(shareType == SharedOptions.HOME){
			type = "familyShare";
		}
		reportParams.put("shareType", type);
		
		reportParams.put("result", success ? 1 : 0);

		CommonUtils.reportUserAction("ShareFile", reportParams);
	}
	
	/**
	 * Maps an ECloudResponseException reason to a string resource; for example, reason 57 gives
	 * share_result_overLimitedErrorMessage. Any unlisted reason gives
	 * CommonUtils.getServerUnknownError(), which onShareFailed checks for to choose the feedback
	 * dialog. A null throwable or any other exception type keeps the default failure text.
	 */
	private String getShareErrorMessage(Throwable throwable) {
		String errMsg = "分享失败";
		if (throwable != null) {
			if (throwable instanceof ECloudResponseException) {
				int reason = ((ECloudResponseException) throwable).getReason();
				if (reason == 2) {
					errMsg = getString(R.string.share_result_alreadyErrorMessage);
				} else if (reason == 59
					|| reason == 60
					|| reason == 63) {
					errMsg = getString(R.string.share_result_infoSecurityErrorMessage);
				} else if (reason == 3) {
					errMsg = getString(R.string.share_result_fileNotFoundErrorMessage);
				} else if (reason == 57) {
					errMsg = getString(R.string.share_result_overLimitedErrorMessage);
				}else if (reason == 5) {
					errMsg = getString(R.string.share_result_insufficientStorageSpace);
				}
				else {
					errMsg = CommonUtils.getServerUnknownError();
				}
			}
		}
		return errMsg;
	}

	/**
	 * Follows the same pattern for ApiException with its own reason numbers; for example, 41 or 42
	 * give an inline file-error text and 49 the insufficient-storage resource. Anything that is
	 * not an ApiException keeps the default text.
	 */
	private String getNetErrorMessage(Throwable throwable) {
		String errMsg = "分享失败";
		if (throwable != null) {
			if (throwable instanceof ApiException) {
				int reason = ((ApiException) throwable).getReason();
				if (reason == 15) {
					errMsg = getString(R.string.share_result_alreadyErrorMessage);
				}else if (reason == 42
					|| reason == 41) {
					errMsg = "文件异常，分享失败";
				}  else if (reason == 10) {
					errMsg = getString(R.string.share_result_fileNotFoundErrorMessage);
				}  else if (reason == 49) {
					errMsg = getString(R.string.share_result_insufficientStorageSpace);
				} else if (reason == 2) {
					errMsg = "内部错误，分享失败";
				} else {
					errMsg = CommonUtils.getServerUnknownError();
				}
			}
		}
		return errMsg;
	}

	/**
	 * The reply arrives under REQUEST_CODE_QR_CODE and is handled as a QR_CODE share.
	 */
	private void openQrCodeShare() {
		Intent intent = new Intent(this, ShareFileQrcodeActivity.class);
		intent.putExtra("shareFileId", shareFileId);
		intent.putExtra("file", shareFile);
		startActivityForResult(intent, REQUEST_CODE_QR_CODE);
	}

	/**
	 * Adds a full-screen overlay straight onto the window's decor view, cast to FrameLayout so
	 * that FrameLayout params apply, and keeps it in othersPage. The dimmed background, the cancel
	 * text and any key press all remove it through hideOthersPage.
	 */
	private void showOthersPage() {
		FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
		othersPage = getLayoutInflater().inflate(R.layout.share_others_page, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		decorView.addView(othersPage, params);

		LinearLayout otherList = (LinearLayout) othersPage.findViewById(R.id.ll_others_menu);
		fillOthersMenu(otherList, decorView, othersPage);

		othersPage.findViewById(R.id.share_other_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOthersPage();
			}
		});
		othersPage.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOthersPage();
			}
		});
	}

	/**
	 * Clearing othersPage after removing it gives key presses back to normal handling.
	 */
	private void hideOthersPage() {
		if (othersPage != null) {
			ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
			decorView.removeView(othersPage);
			othersPage = null;
		}
	}

	/**
	 * Lays items out two per row, with rows as count divided by two and rounded up. For example, 7
	 * items give 3 + 1 = 4 rows, and the last row's second slot gets a null item.
	 */
	private void fillOthersMenu(LinearLayout othersMenu, ViewGroup decorView, View othersPage) {
		List<ShareItem> menuItems = buildShareItems();

		int count = menuItems.size();
		int rows = count / 2 + count % 2;
		for (int i = 0; i < rows; i++) {
			ViewGroup itemLayout = (ViewGroup) View.inflate(this, R.layout.share_others_item, null);
			othersMenu.addView(itemLayout);
			ImageView iconView1 = (ImageView) itemLayout.findViewById(R.id.share_type_icon);
			TextView iconName1 = (TextView) itemLayout.findViewById(R.id.share_type_name);
			ImageView iconView2 = (ImageView) itemLayout.findViewById(R.id.share_type_icon2);
			TextView iconName2 = (TextView) itemLayout.findViewById(R.id.share_type_name2);

			ShareItem item1 = (i * 2) < count ? menuItems.get(i * 2) : null;
			ShareItem item2 = (i * 2 + 1) < count ? menuItems.get(i * 2 + 1) : null;

			bindShareItem(iconView1, iconName1, item1);
			bindShareItem(iconView2, iconName2, item2);
		}
	}

	/**
	 * The icon and the title both open the same item. A null item makes both views INVISIBLE
	 * rather than GONE, so a half-filled row keeps its first slot in place.
	 */
	private void bindShareItem(ImageView iconView, TextView iconName, final ShareItem item) {
		if (item != null) {
			iconView.setImageResource(item.getIconUrl());
			iconView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onShareItemClick(item);
				}
			});
			iconName.setText(item.getTitle());
			iconName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onShareItemClick(item);
				}
			});
		} else {
			iconView.setVisibility(View.INVISIBLE);
			iconName.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Starts from ten entries in display order and drops CLOUD_PLAY unless
	 * FolderOrFileUtils.isMediaFile accepts shareFile. It then applies the share_options entry
	 * from AppState.configInfos: its paramlist JSON holds one string per option, and a value that
	 * parses to 0 removes that item. Removing a type that is not in the list, such as NFC, leaves
	 * the list unchanged.
	 */
	private List<ShareItem> buildShareItems() {
		List<ShareItem> menuItems = new ArrayList<ShareItem>();

		menuItems.add(new ShareItem(SharedOptions.WEIXIN_TL, R.drawable.share_wexin_circle, "微信朋友圈"));
		menuItems.add(new ShareItem(SharedOptions.WEIXIN, R.drawable.share_wexin_friend, "微信好友"));
		menuItems.add(new ShareItem(SharedOptions.QQ_FRIEND, R.drawable.share_type_qq, "QQ好友"));
		menuItems.add(new ShareItem(SharedOptions.PUBLICS, R.drawable.share_type_public, "公开分享"));

		menuItems.add(new ShareItem(SharedOptions.PRIVATE, R.drawable.share_type_private, "私密分享"));
		menuItems.add(new ShareItem(SharedOptions.YIXIN_TL, R.drawable.share_yix_circle, "易信朋友圈"));
		menuItems.add(new ShareItem(SharedOptions.YIXIN, R.drawable.share_yix_frient, "易信好友"));
		menuItems.add(new ShareItem(SharedOptions.MICRO_BLOG, R.drawable.share_sina_weibo, "新浪微博"));

		menuItems.add(new ShareItem(SharedOptions.EMAIL, R.drawable.share_type_mail, "邮件"));
		menuItems.add(new ShareItem(SharedOptions.CLOUD_PLAY, R.drawable.share_type_family, "云播"));

		// 云播菜单，只对"播放类"文件显示
		if (!FolderOrFileUtils.isMediaFile(shareFile)) {
			removeShareItem(menuItems, SharedOptions.CLOUD_PLAY);
		}

		// 根据配置控制哪些不显示
		ConfigInfo myShareConfig = null;
		if (AppState.configInfos != null && AppState.configInfos.size() > 0) {
			for (int i = 0; i < AppState.configInfos.size(); i++) {
				ConfigInfo item = AppState.configInfos.get(i);
				if ("share_options".equals(item.id)) {
					myShareConfig = item;
					break;
				}
			}

			if (myShareConfig != null) {
				try {
					// A missing key makes getString throw JSONException, which skips the remaining
					// checks but keeps the removals already made. For example, with no "email" key
					// the private, public and nfc flags are not applied.
					JSONObject jobj = new JSONObject(myShareConfig.paramlist);
					if (Integer.valueOf(jobj.getString("weixin_tl")) == 0)
						removeShareItem(menuItems, SharedOptions.WEIXIN_TL);
					if (Integer.valueOf(jobj.getString("weixin")) == 0)
						removeShareItem(menuItems, SharedOptions.WEIXIN);

					if (Integer.valueOf(jobj.getString("yixin_tl")) == 0)
						removeShareItem(menuItems, SharedOptions.YIXIN_TL);
					if (Integer.valueOf(jobj.getString("yixin")) == 0)
						removeShareItem(menuItems, SharedOptions.YIXIN);

					if (Integer.valueOf(jobj.getString("micro_blog")) == 0)
						removeShareItem(menuItems, SharedOptions.MICRO_BLOG);

					if (Integer.valueOf(jobj.getString("cloud_play")) == 0)
						removeShareItem(menuItems, SharedOptions.CLOUD_PLAY);

					if (Integer.valueOf(jobj.getString("email")) == 0)
						removeShareItem(menuItems, SharedOptions.EMAIL);

					if (Integer.valueOf(jobj.getString("private")) == 0)
						removeShareItem(menuItems, SharedOptions.PRIVATE);

					if (Integer.valueOf(jobj.getString("public")) == 0)
						removeShareItem(menuItems, SharedOptions.PUBLICS);

					if (Integer.valueOf(jobj.getString("nfc")) == 0)
						removeShareItem(menuItems, SharedOptions.NFC);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return menuItems;
	}

	/**
	 * Removes only the first item with that type and stops; a null list or an absent type changes
	 * nothing.
	 */
	private void removeShareItem(List<ShareItem> menuItems, SharedOptions shareType) {
		if (menuItems == null)
			return;

		for (int i = 0; i < menuItems.size(); i++) {
			if (menuItems.get(i).getShareType() == shareType) {
				menuItems.remove(i);
				break;
			}
		}
	}

	/**
	 * Routes a menu choice by its type. PRIVATE and NFC open activities whose replies come back
	 * through onActivityResult, MICRO_BLOG goes straight to a new helper with the file id, and
	 * types without a case do nothing. The overlay stays open after a choice.
	 */
	private void onShareItemClick(ShareItem item) {
		switch (item.getShareType()) {
		case QQ_FRIEND:
			shareQQ();
			break;
		case EMAIL:
			shareEmail();
			break;
		case PUBLICS:
			sharePublic();
			break;
		case PRIVATE:
			Intent shareIntent = new Intent(ShareEntryActivity.this, CreateShareLinkAcitivity.class);
			FolderOrFile file = null != shareFile ? shareFile : null;
			shareIntent.putExtra("shareFile", file);
			startActivityForResult(shareIntent, REQUEST_CODE_PRIVATE);
			break;
		case YIXIN:
			shareYixin(false);
			break;
		case YIXIN_TL:
			shareYixin(true);
			break;
		case WEIXIN:
			shareWeixin(false);
			break;
		case WEIXIN_TL:
			shareWeixin(true);
			break;
		case MICRO_BLOG:
			getShareHelper(SharedOptions.MICRO_BLOG).shareToBlog(getShareFileId(), true, true, null, "SINA");
			break;
		case CLOUD_PLAY:
			openCloudPlay();
			break;
		case ATIVITY: {
			Intent intent = new Intent(this, ActivitiesOrDlnaActivity.class);
			File shareFileBean = null;
			// shareFile itself must be non-null here; only its nfile may be null, and then a null
			// file is sent.
			if (shareFile.nfile != null) {
				shareFileBean = shareFile.nfile;
			}
			intent.putExtra("shareFile", (Parcelable) shareFileBean);
			intent.putExtra("fragmentClass", ActivitiesFragment.class.getName());
			intent.putExtra("imageUrl", imageUri == null ? "" : imageUri.toString());
			startActivity(intent);

			break;
		}
		case NFC: {
			Intent intent = new Intent(this, NFCShareActivity.class);
			intent.putExtra("shareFileId", shareFileId);
			startActivityForResult(intent, REQUEST_CODE_NFC);
			break;
		}
		default:
		}
	}

	/**
	 * With a family session it loads the family list at once. Otherwise it first logs in through
	 * LoginPresenter behind a loading dialog, continues on success and only shows a toast on
	 * failure.
	 */
	private void onHomeShareClick() {
		if (FamilySessionManager.getInstance().getSession() != null) {
			openFamilyHome();
		} else {
			new LoginPresenter(new LoginPresenter.LoginCallback() {
				@Override
				public void onLoginSuccess(SessionInfo sessionInfo) {
					openFamilyHome();
				}

				@Override
				public void onLoginFailed(Exception e) {
					Toast.makeText(ShareEntryActivity.this, "登录家庭云失败", Toast.LENGTH_SHORT).show();
				}
			}, new LoadingDialog(this)).login();
		}
	}

	/**
	 * Both the family entry and the backup path end here, and the outcome comes back through
	 * mFamilyManagerListener.
	 */
	private void openFamilyHome() {
		new FamilyHomeTask(this, mFamilyManagerListener).loadFamilyList();
	}

	/**
	 * One listener serves every load, so indicator holds the dialog of the latest load. After a
	 * load the callbacks return early if the activity is finishing. Otherwise a non-empty
	 * AppState.familyList leads to shareToFamily, and an empty one either finishes the backup flow
	 * or opens FamilyEmptyActivity.
	 */
	private FamilyHomeTask.FamilyListListener mFamilyManagerListener = new FamilyHomeTask.FamilyListListener() {
		LoadingDialog indicator = null;

		@Override
		public void onPreExecute() {
			indicator = new LoadingDialog(ShareEntryActivity.this);
			indicator.show();
		}

		@Override
		public void onSuccess() {
			if(isFinishing())
				return;
			if (indicator != null && indicator.isShowing()) {
				indicator.dismiss();
			}
			if (null != AppState.familyList && AppState.familyList.size() > 0) {
				shareToFamily();
			} else if (fromBackupCloud) {//从备份上传过来，且用户没有家庭云账号
				finish();
			} else {
				Intent intent = new Intent(ShareEntryActivity.this, FamilyEmptyActivity.class);
				startActivity(intent);
			}
		}

		// The feedback dialog is used only outside backup, for an ApiException whose mapped text
		// is the unknown-server message. Other failures show the text as a toast, and the backup
		// flow then finishes.
		@Override
		public void onFailure(Throwable t) {
			if(isFinishing())
				return;
			if (indicator != null && indicator.isShowing()) {
				indicator.dismiss();
			}
			String msg = getNetErrorMessage(t);
			if (!fromBackupCloud && null != t && t instanceof ApiException && CommonUtils.isUnknownServerError(msg)) {
				CommonUtils.showFeedbackDialog(ShareEntryActivity.this, "分享文件失败", "服务器开小差了，分享文件失败");
			} else {
				Toast.makeText(ShareEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			if (fromBackupCloud) {//从备份进入，提示后返回备份
				finish();
			}
		}
	};

	/**
	 * With exactly one family, the id goes straight to shareToFamilyFolders with that family's id.
	 * With several, SelectFamilyForShareActivity picks one and replies under REQUEST_CODE_HOME.
	 * The id comes from nfile or nfolder according to shareFile.isFile, so shareFile must be set.
	 */
	private void shareToFamily() {
		// 只有一个家庭时直接分享，否则先选择家庭
		if (null != AppState.familyList && AppState.familyList.size() > 0) {
			if (AppState.familyList.size() == 1) {
				long fileId = shareFile.isFile ? shareFile.nfile.id : shareFile.nfolder.id;
				List<Long> famliyShareList = new ArrayList<Long>();
				famliyShareList.add(fileId);

				shareToFamilyFolders(AppState.familyList.get(0).id, famliyShareList);

			} else {
				long fileId = shareFile.isFile ? shareFile.nfile.id : shareFile.nfolder.id;
				Intent i = new Intent(this, SelectFamilyForShareActivity.class);
				i.putExtra("fileId", fileId);
				startActivityForResult(i, REQUEST_CODE_HOME);
			}
		}
	}

	/**
	 * Runs familyApi.moveFiles for the given family id and id list behind a cancellable loading
	 * dialog. Cancelling the dialog cancels the task, and onCancelled then dismisses it.
	 */
	private void shareToFamilyFolders(final long FamilyId, final List<Long> famliyShareList) {
		NetworkAsyncTask<Object, Void, Boolean> shareToFamilyTask = new NetworkAsyncTask(this) {
			private LoadingDialog progressDialog;
			private Exception lastException;

			@Override
			protected Object doInBackground(Object... params) {
				return shareInBackground(params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onShareResult((Boolean) result);
			}

			@Override
			protected void onPreExecute() {
				progressDialog = new LoadingDialog(ShareEntryActivity.this);
				progressDialog.setMessage("正在分享文件到家庭云...");
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancel();
					}
				});
				progressDialog.show();
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				dismissProgress();
			}

			private void dismissProgress() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}

			// Returns true only when moveFiles finishes without throwing. Any exception is kept in
			// lastException for the message, and false is returned.
			protected Boolean shareInBackground(Object... params) {
				boolean bRet = false;
				try {
					ensureFamilyApi();
					familyApi.moveFiles(((Long) params[0]).longValue(),
							(List<Long>) params[1], null);
					return true;
				} catch (ECloudResponseException e) {
					e.printStackTrace();
					lastException = e;
				} catch (IOException e) {
					e.printStackTrace();
					lastException = e;
				} catch (Exception e) {
					e.printStackTrace();
					lastException = e;
				}

				return bRet;
			}

			// Sets RESULT_OK with result "1" or "0", the same extra that handleShareResult reads
			// in a caller. In the backup flow the tip dialog's timeout finishes the activity;
			// otherwise the dialog just shows. On failure the feedback dialog is kept for an
			// ECloudResponseException outside backup whose mapped text is the unknown-server
			// message.
			protected void onShareResult(Boolean result) {
				dismissProgress();

				if (result) {
					Intent intent = new Intent();
					intent.putExtra("result", "1");
					ShareEntryActivity.this.setResult(RESULT_OK, intent);
					if (fromBackupCloud) {
						CommonUtils.showTipDialogWithListener(ShareEntryActivity.this, "分享成功", 1,
								new ToastDialog.OnToastTimeoutListener() {
									@Override
									public void onTimeout() {
										ShareEntryActivity.this.finish();
									}
								});
					} else {
						CommonUtils.showTipDialog(ShareEntryActivity.this, "分享成功", 1);
					}
				} else {
					final String msg = getNetErrorMessage(lastException);
					if (!fromBackupCloud && null != lastException && lastException instanceof ECloudResponseException 
							&& CommonUtils.isUnknownServerError(msg) && !fromBackupCloud) {
						CommonUtils.showFeedbackDialog(ShareEntryActivity.this, "分享失败", msg);
					} else if (fromBackupCloud) {
						CommonUtils.showTipDialogWithListener(ShareEntryActivity.this, msg, 0, new ToastDialog.OnToastTimeoutListener() {
							@Override
							public void onTimeout() {
								ShareEntryActivity.this.finish();
							}	
						});
					} else {
						CommonUtils.showTipDialog(ShareEntryActivity.this, msg, 0);
					}
					Intent intent = new Intent();
					intent.putExtra("result", "0");
					ShareEntryActivity.this.setResult(RESULT_OK, intent);
				}
			}
		};
		// FamilyId and the id list become params[0] and params[1] in shareInBackground, so their
		// order matters.
		autoCancel(shareToFamilyTask.executeOnExecutor(getJITExcutor(), FamilyId, famliyShareList));
	}

	/**
	 * Files get a new public link and folders a folder link; both use a PUBLICS helper, so the
	 * outcome shows a result dialog.
	 */
	private void sharePublic() {
		if(shareFile.isFile){
			getShareHelper(SharedOptions.PUBLICS).createPublicLink(shareFile.nfile);
		}else{
			getShareHelper(SharedOptions.PUBLICS).shareFolderLink(shareFile.nfolder);
		}
	}

	private void shareYixin(boolean isTimeLine) {
		if (SessionManager.getInstance().getSession() == null) {
			gotoLogin();
		}
	}

	/**
	 * Needs a session and an installed chat app; otherwise it goes to login or shows a toast and
	 * stops. The link is built in the background and shared as a web page titled with the app
	 * name, with the file name as its description.
	 */
	private void shareWeixin(final boolean isTimeLine) {
		if (SessionManager.getInstance().getSession() == null) {
			gotoLogin();
			return;
		}
		final WeChatShare weChatShare = new WeChatShare();
		if (!weChatShare.isWXAppInstalled()) {
			CommonUtils.showToast(this, "未安装微信");
			return;
		}
		// The file's share link is made off the UI thread, then handed to WeChat as a web page.
		final long fileId = shareFile.isFile ? shareFile.nfile.id : shareFile.nfolder.id;
		final String fileName = shareFile.isFile ? shareFile.nfile.name : shareFile.nfolder.name;
		NetworkAsyncTask<Object, Void, ShareLink> linkTask = new NetworkAsyncTask(this) {
			@Override
			protected Object doInBackground(Object... params) {
				try {
					ensurePlatformService();
					// Any failure becomes null, which onPostExecute treats the same as a link with
					// an empty url.
					return mPlatformService.createShareLink(fileId, (short) 4);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				ShareLink shareLink = (ShareLink) result;
				if (shareLink == null || TextUtils.isEmpty(shareLink.url)) {
					CommonUtils.showToast(ShareEntryActivity.this, "分享失败，请稍后重试");
					return;
				}
				weChatShare.shareWebpage(ShareEntryActivity.this, shareLink.url, null,
						getString(R.string.app_name), fileName, isTimeLine);
			}
		};
		autoCancel(linkTask.executeOnExecutor(getJITExcutor()));
	}
	
	/**
	 * Opens the device-list screen for the file and counts the share as done at once through the
	 * CLOUD_PLAY listener. That type shows no dialog, so this only reports the result.
	 */
	private void openCloudPlay() {
		Intent intent = new Intent(ShareEntryActivity.this, ActivitiesOrDlnaActivity.class);
		File fileBean = null;
		if(shareFile.nfile != null){
			fileBean = shareFile.nfile;
		}
		intent.putExtra("shareFile", (Parcelable) fileBean);
		intent.putExtra("fragmentClass", DlnaDevicesFragment.class.getName());
		intent.putExtra("imageUrl", imageUri == null ? "" : imageUri.toString());
		startActivity(intent);
		getShareHelper(SharedOptions.CLOUD_PLAY).getListener().onShareSuccess(false);
	}

	/**
	 * Hands every share extra to the login screen with backToCommonShare set, clears the
	 * activities above it and finishes this one. The image goes as its path, not the full string
	 * used by the other screens.
	 */
	private void gotoLogin() {
		CommonUtils.showToast(ApplicationEx.app,
				getString(R.string.login_hint));
		Intent intent = new Intent(this, AccountLoginActivity.class);
		FolderOrFile shareFolderOrFile = null;
		if (null != shareFile) {
			shareFolderOrFile = shareFile;
		}
		intent.putExtra("shareFile", shareFolderOrFile);
		intent.putExtra("shareFileId", shareFileId);
		intent.putExtra("shareFileName", shareFileName);
		intent.putExtra("backToCommonShare", true);
		intent.putExtra("mImageUrl",
				(imageUri != null) ? imageUri.getPath() : null);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Keeps one ShareLinkHelper for the activity's life so that onActivityResult can pass it the
	 * reply to the share it started.
	 */
	private void shareQQ() {
		if (qqShareHelper == null) {
			qqShareHelper =  new ShareLinkHelper(this);
		}

		if(shareFile.isFile){
			getShareHelper(SharedOptions.QQ_FRIEND).shareFileWith(qqShareHelper, shareFile.nfile);
		}else{
			getShareHelper(SharedOptions.QQ_FRIEND).shareFolderWith(qqShareHelper, shareFile.nfolder);
		}
	}

	/**
	 * A folder is copied into a File holding only its id, name and share link, so shareByMail
	 * always receives a File.
	 */
	private void shareEmail() {
		if(shareFile.isFile){
			getShareHelper(SharedOptions.EMAIL).shareByMail(shareFile.nfile);
		}else{
			File nFile = new File();
			nFile.id = shareFile.nfolder.id;
			nFile.name = shareFile.nfolder.name;
			nFile.shareLink = shareFile.nfolder.shareLink;
			getShareHelper(SharedOptions.EMAIL).shareByMail(nFile);
		}
	}
	
	/**
	 * Flips between VISIBLE and GONE; a board that is INVISIBLE counts as hidden and becomes
	 * VISIBLE.
	 */
	private void toggleTipsBoard() {
		if (mTipsBoard.getVisibility() == View.VISIBLE) {
			mTipsBoard.setVisibility(View.GONE);
		} else {
			mTipsBoard.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Any reply to request 67 starts the load when contacts are not loaded yet and this is not the
	 * backup flow.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 67:
			if (!contactManager.isLoaded() && !fromBackupCloud) {
				loadContacts();
			}
			break;
		default:
			break;
		}
	}

	// 在家庭分享入口处显示家庭云引导提示
	void showFamilyGuide(final LinearLayout shareHome, boolean isAnimNeeded) {
		// Returns quietly when the layout lacks the guide views. When animation is wanted and the
		// guide is valid, it shows the tip and, after layout, centres the board under shareHome;
		// otherwise it hides the board.
		final FrameLayout familyGuideBoard = (FrameLayout) findViewById(R.id.family_guide_board);
		TextView familyGuideTip = (TextView) findViewById(R.id.family_guide_tip);
		if (familyGuideBoard == null || familyGuideTip == null) {
			return;
		}

		FamilyGuide familyGuide = MarketingMessageConfig.getInstance().getFamilyGuide();
		if (isAnimNeeded && familyGuide!=null && familyGuide.isValid()) {
			familyGuideBoard.setVisibility(View.VISIBLE);
			familyGuideTip.setText(familyGuide.tips);
			familyGuideBoard.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					int[] loc = new int[]{0, 0};
					shareHome.getLocationOnScreen(loc);
					// For example, an entry at x=100 and 200 wide with a board 120 wide gives 100
					// + (200 - 120) / 2 = 140.
					int alignLeft = loc[0] + (shareHome.getWidth() - familyGuideBoard.getWidth()) / 2; // 水平居中对齐
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) familyGuideBoard.getLayoutParams();
					lp.leftMargin = alignLeft;
					lp.rightMargin = 0;
					// Removed after the first layout change so the margins are set once and later
					// layouts leave them alone.
					familyGuideBoard.removeOnLayoutChangeListener(this);
				}
			});
		} else {
			familyGuideBoard.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the type and listener of the last helper. A WX action calls onShareFailed(null) only
	 * when that type is WEIXIN or WEIXIN_TL, and a YX action only for YIXIN or YIXIN_TL. With no
	 * helper built yet, nothing happens.
	 */
	private BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			intent.getIntExtra("errCode", -1);
			if (shareHelper != null) {
				SharedOptions shareType = shareHelper.getShareType();
				ShareHelper.ShareListener listener = shareHelper.getListener();
				
				if (action.equals("com.cn21.ecloud.ACTION_WX_RESULT")) {
					if (shareType == SharedOptions.WEIXIN || shareType == SharedOptions.WEIXIN_TL) {
						listener.onShareFailed(null);
					}
				} else if (action.equals("com.cn21.ecloud.ACTION_YX_RESULT")) {
					if (shareType == SharedOptions.YIXIN || shareType == SharedOptions.YIXIN_TL) {
						listener.onShareFailed(null);
					}
				}
			}
		}
	};
}
