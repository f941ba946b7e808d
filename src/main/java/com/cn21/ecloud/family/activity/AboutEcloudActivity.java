/*
 * Shows the app version and links to the introduction and announcement screens, and checks for a
 * newer client version in two ways. On creation a silent check writes its result into the version
 * label. Tapping the version row runs a second check that shows a cancellable loading dialog and
 * then either opens the update dialog or shows a toast. One click listener, registered in
 * initView, routes all four rows by view id.
 */
package com.cn21.ecloud.family.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.analysis.bean.ClientVersionCheck;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.support.AppUpdateProcess;
import com.cn21.ecloud.ui.widget.LoadingDialog;

/**
 * 关于家庭云
 */
public class AboutEcloudActivity extends BaseActivity {
	
	private TextView versionInfoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about_ecloud_2);
		// initView must run first: the silent check's callback writes into versionInfoView, which
		// is only assigned here.
		initView();
		checkVersion();
		
	}
	
	private void initView(){
		
		findViewById(R.id.introduction_rlyt).setOnClickListener(mOnClickListener);
        findViewById(R.id.protocol_rlyt).setOnClickListener(mOnClickListener);
        findViewById(R.id.version_check_rlyt).setOnClickListener(mOnClickListener);
        findViewById(R.id.header_back).setOnClickListener(mOnClickListener);

        versionInfoView = (TextView) findViewById(R.id.version_infor);
        ((TextView)findViewById(R.id.version_tv)).setText(AppState.CLIENT_VERSION);
        
	}
	
	// 版本检测
	private void checkVersion() {

        // Nothing is done on start or on error, so a failed silent check leaves the label as the
        // layout defines it.
        new AppUpdateProcess(this, 1L).startVersionCheck(new AppUpdateProcess.VersionCheckListener() {


            @Override
            public void onStart(Cancelable cancelable) {
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onVersionChecked(ClientVersionCheck clientVersionCheck) {
                // A null result is treated like "no update needed" and shows the up-to-date text.
                if (null != clientVersionCheck && clientVersionCheck.needUpdated()) {
                 
                	versionInfoView.setText("更新为" + clientVersionCheck.cientVersion);
                	
                }else{
                	versionInfoView.setText("已是最新版本");
                }
            }
        });
	}
	
	private void checkForUpdate(){
		
        new AppUpdateProcess(this, 1L).startVersionCheck(new AppUpdateProcess.VersionCheckListener() {

        	// The dialog is kept in the listener so that onError and onVersionChecked can dismiss
        	// the one onStart created. It stays null if onStart has not run.
        	private LoadingDialog loadingDialog; 
            @Override
            public void onStart(final Cancelable cancelable) {
            	loadingDialog = new LoadingDialog(AboutEcloudActivity.this);
            	loadingDialog.setMessage("正在查询软件更新...");
            	// Cancelling the dialog, for example with the back key, cancels the running check
            	// through the handle passed to onStart.
            	loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        			
        			@Override
        			public void onCancel(DialogInterface dialog) {
        				cancelable.cancel();
        			}
        		});
            	loadingDialog.show();
            
            }

            @Override
            public void onError(Exception e) {
            	if(loadingDialog!=null){
            		loadingDialog.dismiss();
            		// The failure toast sits inside the null check, so it appears only when
            		// onStart has created the dialog.
            		Toast.makeText(AboutEcloudActivity.this, "软件更新查询失败，请稍后重试...", Toast.LENGTH_SHORT).show();
            	}
            }

            @Override
            public void onVersionChecked(ClientVersionCheck clientVersionCheck) {            	
            	if(loadingDialog!=null){
            		loadingDialog.dismiss();
            	}
            	
                if (null != clientVersionCheck && clientVersionCheck.needUpdated()) {
                	// The update dialog gets a callback built from the same check result.
                	AppUpdateProcess.showUpdateDialog(AboutEcloudActivity.this, clientVersionCheck, AppUpdateProcess.createUpdateCallback(AboutEcloudActivity.this, clientVersionCheck));
                }else{
                	Toast.makeText(AboutEcloudActivity.this, "您的家庭云已经是最新版本了", Toast.LENGTH_SHORT).show();
                }
            }
        });
	}
	
	/**
	 * One listener serves the four views registered in initView and dispatches on their ids.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
			case R.id.introduction_rlyt:
				startActivity(new Intent(AboutEcloudActivity.this, FunctionIntroductionActivity.class));
				break;
				
			case R.id.protocol_rlyt:
				startActivity(new Intent(AboutEcloudActivity.this, AnnouncementDocActivity.class));
				break;
				
			case R.id.version_check_rlyt:
				checkForUpdate();
				break;
				
			case R.id.header_back:
				finish();
				
				break;
				
			}
		}
		
	};
}
