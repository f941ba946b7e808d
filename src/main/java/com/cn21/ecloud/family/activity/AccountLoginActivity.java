/*
 * Signs the user in through the CtAuth authorization page, stores the returned access token and
 * open id, and then runs the family cloud login through LoginPresenter. On success it routes to
 * the next screen, starts SessionLoader, and after that fetches user info into AppState in the
 * background. A failed authorization reopens the page unless the result is -7002, which closes the
 * activity. A failed cloud login shows a toast and also reopens the page. The loggingIn flag
 * connects the back key to the login in progress, and LiveService is stopped in onCreate and
 * released in onDestroy.
 */
package com.cn21.ecloud.family.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.com.chinatelecom.account.lib.auth.AuthResultListener;
import cn.com.chinatelecom.account.lib.auth.CtAuth;
import cn.com.chinatelecom.account.lib.model.AuthResultModel;

import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.analysis.bean.UserInfoExt;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.AccessTokenManager;
import com.cn21.ecloud.family.service.livekeeper.LiveService;
import com.cn21.ecloud.login.LoginManager;
import com.cn21.ecloud.support.FamilyNavigator;
import com.cn21.ecloud.support.LoginPresenter;
import com.cn21.ecloud.support.SessionLoader;
import com.cn21.ecloud.support.UserInfoLoader;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;
import com.cn21.sdk.family.netapi.SessionInfo;

public class AccountLoginActivity extends BaseActivity{
	
	private final String TAG = AccountLoginActivity.class.getSimpleName();
	private CtAuth authClient;
	private LoginPresenter loginTask;
	private boolean loggingIn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_layout);
		authClient = CtAuth.getInstance();
		openAuthPage();
		LiveService.stopLive(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LiveService.releaseLive(this);
	}
	
	public void openAuthPage() {
		// CtAuth is initialized lazily through a process-wide flag, because this method is called
		// again after every failure or cancel.
		if(!ApplicationEx.ctAuthInitialized){
			ApplicationEx.initCtAuth();
		}
		if(authClient == null){
			authClient = CtAuth.getInstance();
		}
		
		// Only a non-null success result triggers the login; a null one leaves the activity on
		// screen without doing anything.
		authClient.openAuthActivity(this, new AuthResultListener() {
			@Override
			public void onSuccess(AuthResultModel arg0) {
				// 授权成功，保存AccessToken和OpenId
				if (arg0 != null) {
					AccessTokenManager.getInstance().setAccessToken(arg0.accessToken);
					AccessTokenManager.getInstance().setOpenId(arg0.openId);
					LoginManager.onUserLogin(null);
					AppPreferences.setLastLoginChannel(AccountLoginActivity.this, 49);
					// RESULT_OK is set as soon as authorization succeeds, before the cloud login
					// has finished.
					setResult(Activity.RESULT_OK);
					startLogin();
				}
			}
			
			@Override
			public void onFail(AuthResultModel arg0) {
				if (arg0 != null) {
					// -7002 finishes the activity. Any other failure shows the returned message,
					// or a default text when it is absent, and opens the page again.
					if (arg0.result == -7002) {
						finish();
					}else{
						if(arg0.msg != null){
							CommonUtils.showToast(AccountLoginActivity.this, arg0.msg);
							openAuthPage();
						}else{
							CommonUtils.showToast(AccountLoginActivity.this, "账号登录失败");
							openAuthPage();
						}
					}	
				}else{
					CommonUtils.showToast(AccountLoginActivity.this, "账号登录失败");
					openAuthPage();
				}
			}
			@Override
			public void onCustomDeal(int arg0, String arg1) {
			}
		});
	}
	
	private void cancelLogin() {
		if (loginTask != null) {
			loginTask.cancelLogin();
		}
	}
	
	@Override
	public void onBackPressed() {
		// A back press during login cancels it and returns to the authorization page. Otherwise
		// the default back behavior runs.
		if (loggingIn) {
			loggingIn = false;
			cancelLogin();
			openAuthPage();
		} else {
			super.onBackPressed();
		}
	}
	
	private void startLogin(){
		
		loginTask = new LoginPresenter(new LoginPresenter.LoginCallback() {


			@Override
			public void onLoginSuccess(SessionInfo sessionInfo) {
				loggingIn =false;

				// Navigation happens before SessionLoader starts, so the next screen opens whether
				// or not the session load succeeds. Its errors are ignored.
				new FamilyNavigator(AccountLoginActivity.this).routeAfterLogin();
				
				new SessionLoader(new SessionLoader.LoginCallback(){

					@Override
					public void onLoginSuccess() {
						loadUserInfo();
					}

					@Override
					public void onError(Throwable error) {
						
					}
					
				}).login();
				
			}

			@Override
			public void onLoginFailed(Exception e) {
				loggingIn = false;
				// Network exceptions get their own message. Either way the authorization page
				// opens again.
				if (NetworkUtils.isNetworkException(e)){
					CommonUtils.showToast(AccountLoginActivity.this, "网络开小差了");
				}else{
					CommonUtils.showToast(AccountLoginActivity.this, "登录家庭云失败,请重试");
				}
				openAuthPage();
			}
			
		}, null);
		// The flag is set before login() starts, so a back press while the request is pending
		// reaches cancelLogin.
		loggingIn = true;
		loginTask.login();
	
	}
	
	protected void loadUserInfo(){
		// The fetch runs on the serial executor. Exceptions are caught and turned into null, and a
		// null result leaves AppState.userInfoExt unchanged.
		new NetworkAsyncTask(this){

			@Override
			protected Object doInBackground(Object[] params) {
				return fetchUserInfo((Void[])params);
			}
			
			@Override
			protected void onPostExecute(Object obj) {
				applyUserInfo((UserInfoExt)obj);
			}
			
			protected UserInfoExt fetchUserInfo(Void... params){
				UserInfoExt userInfo = null;
				try{
					userInfo = UserInfoLoader.getInstance().fetchUserInfo();
				}catch(Exception e){
					e.printStackTrace();
				}
				return userInfo;
			}
			
			protected void applyUserInfo(UserInfoExt value){
				if(value!=null){
					// The fetched values are applied onto the shared AppState.userInfoExt object
					// through copy, instead of assigning a new object.
					AppState.userInfoExt.copy(value);
				}
			}

		}.executeOnExecutor(getSerialExecutor(), new Void[0]);
	}
	
}
