/*
 * Base screen that the app's activities extend. It keeps AppState's screen metrics current on each
 * create and resume, and saves and restores the static family list and QosManager state through
 * the instance Bundle. It turns failed activity launches into a toast instead of a crash, and its
 * executor getters delegate to ApplicationEx. Cancelables added with autoCancel are cancelled when
 * the screen finishes or is destroyed. dispatchTouchEvent detects wide horizontal swipes and
 * offers them to the onScrollLeft and onScrollRight hooks.
 */
package com.cn21.ecloud.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.common.log.Cancelable;
import com.cn21.common.log.CancelController;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.service.FamilyQosNotifier;
import com.cn21.ecloud.utils.CommonUtils;

import java.util.concurrent.Executor;

public class BaseActivity extends com.cn21.base.ecloud.BaseActivity {
	/**
	 * Touch position recorded at ACTION_DOWN and compared at ACTION_UP to measure the swipe.
	 */
	private float lastX;
	private float lastY;

	/**
	 * Set to null in onDestroy, so autoCancel and removeAutoCancel do nothing afterwards, and
	 * getAutoCancelController then returns null.
	 */
	private CancelController mAutoCancelController = new CancelController();
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger2.debug(getClass().getSimpleName(), "onSaveInstanceState()");
		// AppState.familyList is static and lost if the process is killed, so it travels in the
		// Bundle and is put back by restoreInstanceState.
		outState.putSerializable("familyList", AppState.familyList);

		QosManager.getInstance().saveInstanceState(outState);
	}
	
	@SuppressWarnings("unchecked")
	private void restoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Logger2.debug(getClass().getSimpleName(), "restoreInstanceState");
			// Overwrites the static list from the Bundle, which may set it to null if null was
			// saved.
			AppState.familyList = (java.util.ArrayList<com.cn21.sdk.family.netapi.bean.Family>) savedInstanceState.getSerializable("familyList");

			QosManager.getInstance().restoreInstanceState(savedInstanceState);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Restores state right after super.onCreate, before subclasses continue their own onCreate
		// and read AppState.familyList.
		restoreInstanceState(savedInstanceState);
		initScreenDeminsion();
		// requestWindowFeature must be called before any content is set, so subclasses must call
		// setContentView only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Logger2.debug(getClass().getSimpleName(), "onCreate()");
	}
	
	protected void initScreenDeminsion() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		AppState.screenWidth= metric.widthPixels; // 屏幕宽度（像素）
		AppState.screenHeight = metric.heightPixels; // 屏幕高度（像素）
		// Refreshed again in onResume, so a rotation or a display change is picked up before the
		// swipe thresholds are used.
		AppState.screenDensity = metric.density; // 屏幕密度
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mAutoCancelController.cancelAll();
		mAutoCancelController = null;
		Logger2.debug(getClass().getSimpleName(), "OnDestroy()");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Logger2.debug(getClass().getSimpleName(), "OnPause()");
		// When finishing, tasks are cancelled at pause rather than waiting for onDestroy, which
		// cancels again.
		if(isFinishing())
			mAutoCancelController.cancelAll();
	}
	
	@Override
	protected void onResume() {
		try {
			super.onResume();
			initScreenDeminsion();
            FamilyQosNotifier.handlePendingEvents(this);
			Logger2.debug(getClass().getSimpleName(), "OnResume()");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);
		} catch(Exception e) {
			e.printStackTrace();
			CommonUtils.showToast(this, getString(R.string.no_handle_activity));
		}
	}
	
	@Override
	public void startActivity(Intent intent) {
		try{
			super.startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
			CommonUtils.showToast(this, getString(R.string.no_handle_activity));
		}
	}
	
	//////////////////////// Executors /////////////////////////////	
	@Override
	public Executor getMainExecutor() {
		return ((ApplicationEx)getApplication()).getMainExecutor();
	}

	/** The shared task pool (the same as getMainExecutor). */
	public Executor getTaskExecutor() {
		return ((ApplicationEx)getApplication()).getMainExecutor();
	}

	/** The pool for image work. */
	public Executor getImageExecutor() {
		return ((ApplicationEx)getApplication()).getPicExcutor();
	}

	public Executor getJITExcutor() {
		return ((ApplicationEx)getApplication()).getJITExcutor();
	}
	
	public Executor getSerialExecutor() {
		return ((ApplicationEx)getApplication()).getSerialExecutor();
	}
	
	public Executor getPicExcutor() {
		return ((ApplicationEx)getApplication()).getPicExcutor();
	}
	
	//////////////////////// end Executors /////////////////////////////
	
	public void autoCancel(Cancelable cancelable) {
		if(mAutoCancelController != null)
			mAutoCancelController.add(cancelable);
	}
	
	public void removeAutoCancel(Cancelable cancelable){
		if(mAutoCancelController != null)
			mAutoCancelController.remove(cancelable);
	}
	
	public CancelController getAutoCancelController() {
		return mAutoCancelController;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float x = ev.getX() - lastX;
			float y = ev.getY() - lastY;
			// The thresholds use integer division. On 1080x1920, vertical drift must be under 192
			// and horizontal travel over 270. For example, moving +300 in x and 50 in y calls
			// onScrollRight(300). If the hook returns true, ACTION_UP is consumed and never
			// reaches the views.
			if (Math.abs(y) < AppState.screenHeight / 10) {
				if (x >= 0 && Math.abs(x) > AppState.screenWidth / 4) {
					if (onScrollRight(x)) {
						return true;
					}
				} else if (x <= 0 && Math.abs(x) > AppState.screenWidth / 4) {
					if (onScrollLeft(x)) {
						return true;
					}
				}
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Returns false by default so the event still goes on to super.dispatchTouchEvent. A subclass
	 * returns true to consume the swipe.
	 */
	protected boolean onScrollLeft(float distance) {
		return false;
	}
	
	protected boolean onScrollRight(float distance) {
		return false;
	}

	public boolean soloActivity() {
		// True when ActivityStack counts exactly one activity.
		return ActivityStack.getActivityCount() == 1;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Applies the white status bar after each layout is set. Only this int-resource overload
		// does so.
		super.setContentView(layoutResID);
		setStatusBar();
	}

	/**
	 * 将状态栏设置为白色
	 */
	protected void setStatusBar() {
		CommonUtils.applyStatusBarTint(this, getResources().getColor(com.cn21.ijkplayer.R.color.white));
	}
}
