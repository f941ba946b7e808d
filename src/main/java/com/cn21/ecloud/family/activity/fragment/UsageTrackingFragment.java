/*
 * Records how long a fragment is visible, in whole seconds. Resuming or being shown opens a span,
 * and stopping or being hidden closes it and adds it to a running total. Callers read and reset
 * that total with takeVisibleDuration. It also logs each lifecycle callback under the subclass's
 * name and passes resume, pause and hidden changes to UEDAgent.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.common.log.Logger2;
import com.cn21.ued.apm.util.UEDAgent;

/**
 *
 * <p>页面使用情况跟踪Fragment，用于追踪各个页面的可见时长</p>
 *
 * <p>使用方法：<br/>
 * 需要开启页面追踪的各个Fragment统一继承该Fragment</p>
 */
public class UsageTrackingFragment extends Fragment {

	/**
	 * Visible seconds accumulated since the last takeVisibleDuration.
	 */
	private long visibleDuration = 0l;

	/**
	 * Start of the open span in epoch seconds; -1 means no span is open.
	 */
	private long resumeTimestamp = -1l;

	/**
	 * Held only for callers, through getPendingReport and setPendingReport.
	 */
	private boolean pendingReport = false;

	@Override
	public void onAttach(Activity activity) {
		Logger2.info(this.getClass().getSimpleName(), "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.info(this.getClass().getSimpleName(), "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger2.info(this.getClass().getSimpleName(), "onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger2.info(this.getClass().getSimpleName(), "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		UEDAgent.uxOnFragmentResume(this);
		Logger2.info(this.getClass().getSimpleName(), "onResume");
		// A resume starts a new span only when none is open and the fragment is not hidden.
		if (resumeTimestamp == -1 && !isHidden()) {
			resumeTimestamp = System.currentTimeMillis() / 1000;
		}
		super.onResume();
	}

	@Override
	public void onStart() {
		Logger2.info(this.getClass().getSimpleName(), "onStart");
		super.onStart();
	}

	@Override
	public void onPause() {
		UEDAgent.uxOnFragmentPause(this);
		Logger2.info(this.getClass().getSimpleName(), "onPause");
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger2.info(this.getClass().getSimpleName(), "onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop() {
		Logger2.info(this.getClass().getSimpleName(), "onStop");
		// Closes the open span. For example, resuming at 1,000 s and stopping at 1,045 s adds 45.
		// A value of -1 means there is nothing to add.
		if (resumeTimestamp != -1) {
			visibleDuration += System.currentTimeMillis() / 1000 - resumeTimestamp;
			resumeTimestamp = -1;
		}
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Logger2.info(this.getClass().getSimpleName(), "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Logger2.info(this.getClass().getSimpleName(), "onDestroy");
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		Logger2.info(this.getClass().getSimpleName(), "onDetach");
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		UEDAgent.uxOnHiddenChanged(this, hidden);
		Logger2.info(this.getClass().getSimpleName(), "onHiddenChanged=" + hidden);
		if (hidden) {
			if (resumeTimestamp != -1) {
				visibleDuration += System.currentTimeMillis() / 1000 - resumeTimestamp;
				resumeTimestamp = -1;
			}
		} else {
			// Being shown starts a new span from now, whether or not one was already open.
			resumeTimestamp = System.currentTimeMillis() / 1000;
		}

		super.onHiddenChanged(hidden);
	}

	public void setVisible(boolean visible) {
	}

	public void onNewIntent(Intent intent) {
	}

	/**
	 * Returns the total and resets it to 0, so each counted second is handed out once.
	 */
	public long takeVisibleDuration() {
		long duration = visibleDuration;
		visibleDuration = 0;

		return duration;
	}

	public boolean getPendingReport() {
		return pendingReport;
	}

	public void setPendingReport(boolean pendingReport) {
		this.pendingReport = pendingReport;
	}
}
