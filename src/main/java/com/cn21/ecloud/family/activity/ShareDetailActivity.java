/*
 * Shows the details of one share, chosen by the fileId intent extra: its receivers, link, type,
 * status, access code, and view, download and save counts. onCreate starts a background load
 * through the platform service. When the load finishes, showDetails either fills the injected
 * views or disables copying and shows an error dialog. The copy button puts the loaded link on the
 * clipboard, and the header's right item closes the screen. currentShareUrl is the state that the
 * load result and the copy click share.
 */
package com.cn21.ecloud.family.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cn21.ecloud.analysis.bean.ShareFileDetails;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.ShareDetailAdapter;
import com.cn21.ecloud.ui.ToastDialog;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.MyGridView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.List;

public class ShareDetailActivity extends BaseActivity{
	private HeaderBar headerBar;
	
	@InjectView(R.id.receiver_llyt)
	LinearLayout receiverLlyt;
	@InjectView(R.id.receiver_info)
	MyGridView mGradView;
	
	@InjectView(R.id.url_llyt)
	LinearLayout urlLlyt;
	@InjectView(R.id.share_url)
	TextView shareUrl;
	@InjectView(R.id.copy_url)
	TextView copyUrlBt;
	
	@InjectView(R.id.share_status)
	TextView mShareStatusTv;
	
	@InjectView(R.id.share_type)
	TextView shareType;
	
	@InjectView(R.id.access_code)
	TextView accessCode;
	
	@InjectView(R.id.view_count)
	TextView viewCount;
	@InjectView(R.id.download_count)
	TextView downloadCount;
	@InjectView(R.id.dump_count)
	TextView dumpCount;
	
	/**
	 * Created on the first non-empty receiver list and kept for later updates.
	 */
	private ShareDetailAdapter receiverAdapter;
	
	/**
	 * Set only when a loaded share carries a link, and null until then; the copy click puts this
	 * value on the clipboard as it is.
	 */
	private String currentShareUrl = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_detail);
		ButterKnife.inject(this);
		
		// A missing extra gives id 0, which is still sent in the request.
		long fileId = getIntent().getLongExtra("fileId", 0);
		loadShareDetails(fileId);
		initView();
	}
	
	private void initView() {
		headerBar = new HeaderBar(this);
		headerBar.hLeft.setVisibility(View.GONE);
		headerBar.leftOnlyText.setVisibility(View.VISIBLE);
		headerBar.leftOnlyText.setText("关闭");
		headerBar.hRight.setVisibility(View.GONE);
		headerBar.hTitle.setText("分享详情");
	}
	
	/**
	 * Both ids arrive here through the injector's debounced listeners; any other id does nothing.
	 */
	@OnClick({R.id.head_right_tv_layout,R.id.copy_url})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.head_right_tv_layout:
			finish();
			break;
		case R.id.copy_url:
			ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 得到剪切板管理器
			cmb.setText(currentShareUrl);
			CommonUtils.showTipDialog(this, "复制成功", Toast.LENGTH_LONG);
			break;	
		}
	}
	
	/**
	 * The first call builds the adapter over the given list. Later calls keep that adapter and its
	 * first list, and only ask the grid to redraw.
	 */
	private void updateReceivers(List<ShareFileDetails.Receiver> receivers){
		if(receiverAdapter == null){
			receiverAdapter = new ShareDetailAdapter(this, receivers);
			mGradView.setAdapter(receiverAdapter);
		} else {
			receiverAdapter.notifyDataSetChanged();
		}
	}
	
	private void loadShareDetails(long shareFileId){
		NetworkAsyncTask task = new NetworkAsyncTask(ShareDetailActivity.this){
			private LoadingDialog progressDialog;
			private Exception loadError;
			
			@Override
			protected void onPreExecute() {
				progressDialog = new LoadingDialog(ShareDetailActivity.this);
				// Cancelling the loading dialog cancels the task as well.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {  
					@Override  
					public void onCancel(DialogInterface dialog) {  
						cancel();
					}  
				}); 
				progressDialog.show();
			}
			
			@Override
			protected Object doInBackground(Object[] params) {
				return loadDetailsInBackground(params);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				showDetails((ShareFileDetails)result);
			}
			
			// Runs off the main thread, and params[0] is the boxed share id passed at execute. Any
			// failure is logged and kept in loadError, and null is returned so that showDetails
			// takes the error branch.
			protected ShareFileDetails loadDetailsInBackground(Object... params) {
				long shareFileId = (Long)params[0];
				
				ShareFileDetails shareDetails = null;
				try {
					ensurePlatformService();
					shareDetails = mPlatformService.getShareFileDetails(shareFileId);
					
				} catch (Exception e) {
					e.printStackTrace();
					loadError = e;
				}
				return shareDetails;
			}
			
			protected void showDetails(ShareFileDetails shareDetails) {
				// Skips dismissing the dialog once the activity is finishing.
				if (!isFinishing() && progressDialog != null) {
					progressDialog.dismiss();
				}
				if (shareDetails != null) {
					copyUrlBt.setEnabled(true);
					// The receiver row is shown only for a non-empty list; a null or empty list
					// hides it.
					if(shareDetails.receivers != null && shareDetails.receivers.size() > 0){
						receiverLlyt.setVisibility(View.VISIBLE);
						updateReceivers(shareDetails.receivers);
					}else{
						receiverLlyt.setVisibility(View.GONE);
					}
					
					if(shareDetails.shareUrl != null){
						shareUrl.setText(shareDetails.shareUrl);
					}
					
					//1：链接  2：公开  3：社交
					if(shareDetails.shareType == 1){
						shareType.setText("分享方式：    链接分享");
					}else if(shareDetails.shareType == 2){
						shareType.setText("分享方式：    公开分享");
					}else if(shareDetails.shareType == 3){
						shareType.setText("分享方式：    社交分享");
					}else{
						shareType.setText("分享方式：    未知类型");
					}
					
					//status ：1 ： 正常  ；  2 ： 失效
					if(shareDetails.status == 0 && shareDetails.reviewStatus == -1){
						mShareStatusTv.setVisibility(View.GONE);
					}else{
						mShareStatusTv.setVisibility(View.VISIBLE);
					}
					
					// A reviewStatus of 2 takes priority for every type. For type 2, the text
					// follows reviewStatus, and a value of -1 defers to status. A type 2 share
					// that matches none of these cases keeps whatever text the view already had.
					if(shareDetails.reviewStatus == 2){
						mShareStatusTv.setText("分享状态：    未通过审核");
					}else if(shareDetails.shareType == 2){
						if(shareDetails.reviewStatus == 0){
							mShareStatusTv.setText("分享状态：    审核中");
						}else if(shareDetails.reviewStatus == 1 ||
								(shareDetails.reviewStatus == -1 && shareDetails.status == 1)){
							mShareStatusTv.setText("分享状态：    正常");
						}else if(shareDetails.reviewStatus == -1 && shareDetails.status == 2){
							mShareStatusTv.setText("分享状态：    失效");
						}
					}else if(shareDetails.shareType == 1 || shareDetails.shareType == 3){
						if(shareDetails.status == 2)
							mShareStatusTv.setText("分享状态：    失效");
						else
							mShareStatusTv.setText("分享状态：    正常");
					}
					
					if(shareDetails.accessCode != null){
						accessCode.setText("密       码：    "+shareDetails.accessCode);
					}else{
						accessCode.setText("密       码：    无");
					}
					
					// A null link hides the whole URL row and leaves currentShareUrl unchanged.
					if(shareDetails.shareUrl != null){
						currentShareUrl = shareDetails.shareUrl;
						shareUrl.setText(currentShareUrl);
					}else{
						urlLlyt.setVisibility(View.GONE);
					}
					
					viewCount.setText("浏览次数：    " + shareDetails.viewCount);
					downloadCount.setText("下载次数：    " + shareDetails.downCount);
					dumpCount.setText("转存次数：    " + shareDetails.dumpCount);
					
				}else{
					copyUrlBt.setEnabled(false);
					String errorMessage = "获取详情失败";
					// Only an ECloudResponseException with reason 50 gets the file-not-found
					// message; every other failure keeps the generic one.
					if(loadError != null && loadError instanceof ECloudResponseException){
						int reason = ((ECloudResponseException) loadError).getReason();
						if (reason == 50) {
							errorMessage = "分享文件不存在";
						}
					}
					ToastDialog toastDialog = new ToastDialog(ShareDetailActivity.this);
					toastDialog.showResult(false, errorMessage);
					toastDialog.show();
				}
			}

			@Override
			public void cancel() {
				super.cancel();
			}
			
		};
		
		// The share id is the single task parameter, read back as params[0], and the serial
		// executor runs this task after any queued before it.
		task.executeOnExecutor(getSerialExecutor(), shareFileId);
	}
}
