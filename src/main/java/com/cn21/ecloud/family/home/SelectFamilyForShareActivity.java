/*
 * Lets the user pick one family cloud and then moves a single file into it, reporting the outcome
 * to the caller through setResult. The list starts from the families cached in
 * AppState.familyList. A pull-to-refresh or the error layout's refresh button reloads them through
 * FamilyHomeTask, and ShareLoadCallback then refills mFamilyList from AppState.familyList. Tapping
 * a row opens a confirm menu, and confirming runs a background task that calls moveFiles with the
 * family id and fileIds. A failed load either keeps the cached list under a removable tip header
 * or replaces the list with a full error layout.
 */
package com.cn21.ecloud.family.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.support.FamilyHomeTask;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.home.adapter.FamilyAdapter;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.exception.ApiException;
import com.cn21.sdk.family.netapi.bean.Family;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectFamilyForShareActivity extends BaseActivity {
	private HeaderBar titleBar;
	private XListView mListView;
	private FamilyAdapter familyAdapter;
	private CloudMoreMenu shareDialog;
	
	protected LinearLayout mErrorLayout;
	protected TextView mFeedingBackBtn;
	protected TextView mRefreshBtn;
	
	/**
	 * Backing list for familyAdapter. It is only cleared and refilled, never reassigned, so
	 * refreshAdapter can simply notify the adapter it already has.
	 */
	private List<Family> mFamilyList = new ArrayList<Family>();
	/**
	 * Holds the one id read from the launching intent and is passed unchanged to moveFiles.
	 */
	private List<Long> fileIds = new ArrayList<Long>();
	
	/**
	 * Tracks whether errorTipHeader is currently attached to the list, so repeated show or hide
	 * calls add or remove it at most once.
	 */
	private boolean errorHeaderAdded = false;
	private View errorTipHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.family_list);
		
		// File ids are read before the views exist. initView must run before loadCachedFamilies
		// because refreshAdapter uses mListView. No request starts here; only a pull-to-refresh or
		// the refresh button calls loadFamilies.
		readFileIdsFromIntent();
		initView();
		
		loadCachedFamilies();
	}
	
	/**
	 * Shows whatever family list is already cached without making a request. An absent or empty
	 * cache leaves the list empty.
	 */
	private void loadCachedFamilies() {
		List<Family> cachedList = AppState.familyList;
		if(cachedList != null && cachedList.size() > 0) {
			mFamilyList.addAll(cachedList);
			refreshAdapter();
		}
	}
	
	private void initView() {
		titleBar = new HeaderBar(this);
		titleBar.hTitle.setText("选择家庭云");
		titleBar.hRightExtraView.setVisibility(View.GONE);
		titleBar.hRightView.setVisibility(View.GONE);
		titleBar.hLeftRlyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setFooterViewEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(listViewListener);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position also counts header views such as errorTipHeader, so they are
				// subtracted to get an index into mFamilyList; with one header, row position 1
				// maps to family 0.
				int startPosition= mListView.getHeaderViewsCount();
				showShareConfirm(position - startPosition);
			}	
		});
		
		mListView.setRefreshTimeVisibility(View.GONE);
		
		// Attaches an adapter over the still-empty mFamilyList, so a later fill only needs a
		// notify.
		refreshAdapter();
		
		mErrorLayout = (LinearLayout) findViewById(R.id.service_error_layout);
		mFeedingBackBtn = (TextView) findViewById(R.id.feeding_back);
		mRefreshBtn = (TextView) findViewById(R.id.refresh_btn);
		
		mFeedingBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openFeedbackPage(SelectFamilyForShareActivity.this);
			}
		});
		
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFamilies(true);
			}
		});
		
		// Inflated once and kept detached; showErrorHeader and hideErrorHeader add and remove this
		// same instance.
		errorTipHeader = LayoutInflater.from(this).inflate(R.layout.error_tip_header, null);
		((TextView) errorTipHeader.findViewById(R.id.error_tip_tv)).setText("家庭云列表刷不出来？点击反馈>");
		errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
		errorTipHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.openFeedbackPage(SelectFamilyForShareActivity.this);
				// Tapping the tip opens the feedback page and also removes the tip from the list.
				hideErrorHeader();
			}
		});
		
		errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideErrorHeader();
			}
		});
	}
	
	private void readFileIdsFromIntent() {
		Intent intent = getIntent();
		// A missing extra yields 0, which is still added, so fileIds always ends up with exactly
		// one entry.
		long shareFileId = intent.getLongExtra("fileId", 0);
		fileIds.add(shareFileId);
	}
	
	private XListView.RefreshListener listViewListener = new XListView.RefreshListener () {

		@Override
		public void onRefresh() {
			// Pull-to-refresh passes false, so no separate progress dialog is created for it.
			loadFamilies(false);
		}

		@Override
		public void onLoadMore() {
			// nothing to do here
		}
		
	};
	
	/**
	 * The first call builds the adapter over mFamilyList and attaches it; later calls only notify
	 * it, which works because mFamilyList is changed in place.
	 */
	private void refreshAdapter() {
		if(familyAdapter == null) {
			familyAdapter = new FamilyAdapter(this, mFamilyList);
			mListView.setAdapter(familyAdapter);
		} else {
			familyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * A new menu is built on every tap and kept in shareDialog so onBackPressed can close it
	 * before leaving the screen.
	 */
	private void showShareConfirm(int position) {
		final Family family = mFamilyList.get(position);
		shareDialog = new CloudMoreMenu(SelectFamilyForShareActivity.this, getWindow().getDecorView());
		shareDialog.addHeader("确定分享到"+family.remarkName+"?", null);
		shareDialog.addItem("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareFileToFamily(family.id, fileIds);
			}
		});
		shareDialog.show();
	}
	
	private void shareFileToFamily(long familyId, List<Long> fileIds) {
		// The task arguments are familyId and then fileIds, and doShare reads them back from
		// params in that order, so the order given to executeOnExecutor must stay the same.
		autoCancel(new NetworkAsyncTask<Object, Void, Boolean>(this) {

			// Set by doShare when the call fails and read by onShareResult to choose the error
			// text.
			private Exception exception;
			private LoadingDialog loadingDialog;
			
			@SuppressWarnings("unchecked")
			@Override
			protected Boolean doInBackground(Object... params) {
				return doShare(params);
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				onShareResult(result);
			}
			
			@Override
			protected void onPreExecute() {
				loadingDialog = new LoadingDialog(
						SelectFamilyForShareActivity.this);
				loadingDialog.setMessage("正在分享文件到家庭云...");
				loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						cancel();
					}
				});
				loadingDialog.show();
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
				dismissLoadingDialog();
			}
			
			// Clearing loadingDialog after dismissing it makes a second call, from onCancelled or
			// onShareResult, do nothing.
			private void dismissLoadingDialog() {
				if(loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
			
			@SuppressWarnings("unchecked")
			protected Boolean doShare(Object... params) {
				try {
					ensureFamilyApi();
					// The third moveFiles argument is passed as null. Any exception is caught by
					// one of the branches below, kept in exception, and makes the result false.
					familyApi.moveFiles((Long)params[0], (List<Long>)params[1], null);
					return true;
				} catch (ECloudResponseException e) {
					e.printStackTrace();
					this.exception = e;
				} catch (IOException e) {
					e.printStackTrace();
					this.exception = e;
				} catch (Exception e) {
					e.printStackTrace();
					this.exception = e;
				}
				
				return false;
			}
			
			protected void onShareResult(Boolean result) {
				dismissLoadingDialog();
				// Both outcomes return RESULT_OK; the caller tells them apart by the result extra,
				// "1" for success and "0" for failure.
				if (result) {    
					Intent intent = new Intent();
					intent.putExtra("result", "1");
					SelectFamilyForShareActivity.this.setResult(RESULT_OK, intent);
					CommonUtils.showTipDialog(SelectFamilyForShareActivity.this, "分享成功", 1);
				} else {
					String errorMessage = getShareErrorMessage(exception);
					// Only a server response error whose message CommonUtils reports as an unknown
					// server error gets the feedback dialog; every other failure gets a plain tip
					// with the mapped message.
					if(exception != null && exception instanceof ECloudResponseException && CommonUtils.isUnknownServerError(errorMessage))
						CommonUtils.showFeedbackDialog(SelectFamilyForShareActivity.this, "分享失败", errorMessage);
					else
						CommonUtils.showTipDialog(SelectFamilyForShareActivity.this, errorMessage, 0);
					Intent intent = new Intent();
					intent.putExtra("result", "0");
					SelectFamilyForShareActivity.this.setResult(RESULT_OK, intent);
				}
			}
		}.executeOnExecutor(getJITExcutor(), familyId, fileIds));
		
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open confirm menu instead of leaving the screen.
		if(shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	private void loadFamilies(boolean showProgress) {
		// Each load gets a new callback, which carries its own optional progress dialog.
		new FamilyHomeTask(SelectFamilyForShareActivity.this, new ShareLoadCallback(showProgress)).load();
	}
	
	/**
	 * Receives FamilyHomeTask results. It reads the families from AppState.familyList, not from
	 * the callback arguments, and ignores results once the activity is finishing.
	 */
	private class ShareLoadCallback implements FamilyHomeTask.FamilyListListener {
		
		private LoadingDialog progressDialog = null;
		
		/**
		 * Only the refresh-button path (showProgress true) creates a progress dialog; for
		 * pull-to-refresh it stays null, so showing and dismissing it are skipped.
		 */
		public ShareLoadCallback(boolean showProgress) {
			if(showProgress)
				this.progressDialog = new LoadingDialog(SelectFamilyForShareActivity.this);
		}

		@Override
		public void onPreExecute() {
			if(progressDialog != null)
				progressDialog.show();
		}

		@Override
		public void onSuccess() {
			if(isFinishing())
				return;
			
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			mListView.setVisibility(View.VISIBLE);
			mErrorLayout.setVisibility(View.GONE);
			
			mListView.stopRefresh();
			
			// The list is cleared before it is refilled, so a reload never duplicates entries.
			mFamilyList.clear();
			
			List<Family> list = AppState.familyList;
        	if(list != null && list.size() > 0){
				mFamilyList.addAll(list);
				refreshAdapter();
				hideErrorHeader();
			}
        	else {
        		Intent intent = new Intent(SelectFamilyForShareActivity.this, FamilyEmptyActivity.class);
        		startActivity(intent);
        		SelectFamilyForShareActivity.this.finish();
			}
		}

		@Override
		public void onFailure(Throwable t) {
			if(isFinishing())
				return;
			
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			
			mListView.stopRefresh();
			
			List<Family> list = AppState.familyList;
			// A server response error leads to one of two displays. With a cached list the list
			// stays visible and the tip header is added; without one the full error layout
			// replaces the list. Any other failure leaves the views as they are and only shows a
			// toast.
			if(t != null && t instanceof ECloudResponseException) {
				if(list != null && list.size() > 0) {
					mErrorLayout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					
					showErrorHeader();
				} else {
					mErrorLayout.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					
					hideErrorHeader();
				}
			} else {
				hideErrorHeader();
				CommonUtils.showToast(ApplicationEx.app, "加载失败");
			}
		}
		
	}
	
	/**
	 * Maps an ApiException reason code to user text. Codes 15, 10 and 49 use string resources, 41
	 * and 42 share one message, 2 has its own message, and any other code gets a generic server
	 * message; for example, reason 41 yields the same text as 42. A null or non-ApiException
	 * argument keeps the default failure text.
	 */
	private String getShareErrorMessage(Throwable t) {
		String errorMessage = "分享失败";
		if(t != null && t instanceof ApiException) {
			ApiException e = (ApiException)t;
			int errorCode = e.getReason();
			if (errorCode == 15) {
				errorMessage = getString(R.string.share_result_alreadyErrorMessage);
			} else if (errorCode == 42 || errorCode == 41) {
				errorMessage = "文件异常，分享失败";
			} else if (errorCode == 10) {
				errorMessage =  getString(R.string.share_result_fileNotFoundErrorMessage);
			} else if (errorCode == 49) {
				errorMessage =  getString(R.string.share_result_insufficientStorageSpace);
			} else if (errorCode == 2) {
				errorMessage = "内部错误，分享失败";
			} else {
				errorMessage = "服务器开小差了，分享失败";
			}
			Logger2.info("GDAA", "分享文件到家庭云异常：" + errorCode);
		}
		return errorMessage;
	}

	private void showErrorHeader() {
		// The null checks cover calls made before initView has run, and the flag stops the same
		// header from being added twice.
		if(mListView != null && errorTipHeader != null && !errorHeaderAdded) {
			mListView.addHeaderView(errorTipHeader);
			errorHeaderAdded = true;
		}
	}
	
	private void hideErrorHeader() {
		if(mListView != null && errorTipHeader != null && errorHeaderAdded) {
			mListView.removeHeaderView(errorTipHeader);
			errorHeaderAdded = false;
		}
	}
}
