/*
 * Shows the family cloud speed-up dialogs in response to string events posted on the EventBus
 * "global_event" tag, and starts QoS when asked and tasks exist. Each tip uses the given activity
 * or, when that is null, the top of ActivityStack, checks preferences and screen state, and then
 * shows a dialog. When the activity is finishing or unsuitable, the tip's key is flagged in the
 * static pendingEvents map, and handlePendingEvents retries it later with a concrete activity.
 * register2 must be called before onEvent receives anything.
 */
package com.cn21.ecloud.family.service;

import android.app.Activity;
import android.app.Application;
import android.util.SparseBooleanArray;
import android.view.View;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.activity.MainPageActivity;
import com.cn21.ecloud.family.activity.fragment.CenterContainerFragment;
import com.cn21.ecloud.family.qos.QosManager;
import com.cn21.ecloud.family.qos.QosManager2;
import com.cn21.ecloud.family.qos.QosTaskCounter;
import com.cn21.ecloud.ui.SpeedUpBackupDialog;
import com.cn21.ecloud.ui.SpeedUpDialog;
import com.cn21.ecloud.ui.widget.NoMultiClickListener;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.family.netapi.bean.QosInfo;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class FamilyQosNotifier {
	/**
	 * Lazily created under double-checked locking; volatile makes the published reference visible
	 * to other threads.
	 */
	private static volatile FamilyQosNotifier instance;

	/**
	 * Keys are the hashCode of each event string, and true marks a tip that could not be shown
	 * yet. The static QosTips helpers set and clear these flags.
	 */
	private static SparseBooleanArray pendingEvents = new SparseBooleanArray();

	private FamilyQosNotifier() {
	}

	public static FamilyQosNotifier getInstance() {
		if (instance == null) {
			synchronized (FamilyQosNotifier.class) {
				if (instance == null) {
					instance = new FamilyQosNotifier();
				}
			}
		}
		return instance;
	}

	public void register2() {
		// Registers the singleton, so onEvent receives posts on its tag.
		EventBus.getDefault().register(instance);
	}

	/**
	 * Checks flags in a fixed priority: guide, then count-time-end, then upload. At most one
	 * pending tip is retried per call, and each show method clears or re-sets its own flag.
	 */
	public static void handlePendingEvents(Activity activity) {
		if (pendingEvents.get("show_family_qos_guide".hashCode(), false)) {
			QosTips.showQosGuide(activity);
			Logger2.debugFormat("qos", "handle pending event : %s", "show_family_qos_guide");
		} else if (pendingEvents.get("show_family_qos_count_time_end".hashCode(), false)) {
			QosTips.showQosCountTimeEndTip(activity, AppState.lastUpdateTime);
		} else if (pendingEvents.get("show_family_qos_upload_tip".hashCode(), false)) {
			QosTips.showQosUploadTip(activity);
		}
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "global_event")
	public void onEvent(String info) {
		if ("show_family_qos_guide".equals(info)) {
			QosTips.showQosGuide(null);
		} else if ("show_family_qos_count_time_end".equals(info)) {
			QosTips.showQosCountTimeEndTip(null, AppState.lastUpdateTime);
		} else if ("show_family_qos_upload_tip".equals(info)) {
			QosTips.showQosUploadTip(null);
		} else if ("start_qos".equals(info)) {
			// QoS is started only when the task counter reports at least one task.
			if (QosTaskCounter.getInstance().getTotalCount() > 0)
				QosManager2.getInstance().start();
		}
	}

	private static class QosTips {
		public static void showQosGuide(final Activity activity) {
			Logger2.debug("qos", "onShowFamilyQosGuide");
			Activity example = activity;
			if (example == null) {
				example = ActivityStack.peek();
			}
			if (example == null) {
				Logger2.debug("qos", "double check and still null????");
				return;
			}
			final Application app = ApplicationEx.app;
			// Returns before pendingEvents is touched, so an earlier pending flag stays set.
			if (!AppPreferences.shouldShowQosTrialGuide(app)) {
				Logger2.debug("qos", "can't show dialog tip");
				return;
			}
			final int eventIndex = "show_family_qos_guide".hashCode();

			if (!example.isFinishing()) {
				// disable display qos guide tip while user is in transfer-list page
				if (example instanceof MainPageActivity) {
					CenterContainerFragment fragment = ((MainPageActivity)example).getContentFragment();
					// A busy current tab drops the guide entirely: its pending flag is removed
					// rather than kept for later.
					if (fragment != null && fragment.isCurrentTabBusy()) {
						pendingEvents.delete(eventIndex);
						Logger2.debug("qos", "no need to show dialog tip in transfer-list page");
						return;
					}
				}
				final SpeedUpDialog dialog = new SpeedUpDialog(example);
				dialog.showTips("家庭云免费定向提速啦！", "最高提速", getQosMultiple() + "倍", "畅享极速上传下载体验！", null);
				final Activity currentActivity = example;
				dialog.setPrimaryButton("免费提速", new NoMultiClickListener() {
					@Override
					public void onNoMultiClick(View v) {
						dialog.dismiss();
						CommonUtils.openUploadPage(currentActivity);
					}
				});
				dialog.setCancelListener(new NoMultiClickListener() {
					@Override
					public void onNoMultiClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				// Marking the preference after showing keeps later guide events from passing the
				// preference check above.
				AppPreferences.markQosTrialGuideShown(app);
				pendingEvents.delete(eventIndex);
				Logger2.debug("qos", "showing guide tip");
			} else {
				Logger2.debugFormat("qos", "pending event for : %s", "show_family_qos_guide");
				// Finishing activity: the guide is deferred until handlePendingEvents runs with
				// another activity.
				pendingEvents.put(eventIndex, true);
			}
		}

		public static void showQosCountTimeEndTip(final Activity activity, final long originTime) {
			Logger2.debug("qos", "can't show qos count time end tip");
			Activity example = activity;
			if (example == null) {
				example = ActivityStack.peek();
			}
			if (example == null) {
				Logger2.debug("qos", "double check and still null????");
				return;
			}

			// Acts as a gate: once this tip is shown the flag is set to true, and every later call
			// returns here while it stays true.
			if (AppState.refreshing) {
				Logger2.debug("qos", "can't show qos count time end tip");
				return;
			}

			final int eventIndex = "show_family_qos_count_time_end".hashCode();

			// The tip counts as shown only when showSpeedUpGuide returns true; a false result
			// pends it in the same way as a finishing activity.
			if (!example.isFinishing() && CommonUtils.showSpeedUpGuide(example, originTime, getQosMultiple())) {
				AppState.refreshing = true;
				pendingEvents.delete(eventIndex);
				Logger2.debug("qos", "showing qos count time end tip");
			} else {
				Logger2.debugFormat("qos", "pending event for : %s", "show_family_qos_count_time_end");
				pendingEvents.put(eventIndex, true);
			}
		}

		/**
		 * Speed-up factor is the boosted rate divided by the base rate for the supported
		 * direction, e.g. supportType 2 with downRate 2 and downQosRate 10 gives 5. Type 3 takes
		 * the larger of both directions and counts a direction whose base rate is not positive as
		 * 0, so it can return 0. Missing QosInfo, other types, or non-positive rates for types 1
		 * and 2 fall back to 5.
		 */
		private static long getQosMultiple() {
			QosInfo qosInfo = QosManager.getInstance().getFirstQosInfo();
			if (qosInfo != null) {
				int supportType = QosManager.getInstance().getSupportType();
				if (2 == supportType && qosInfo.downRate > 0 && qosInfo.downQosRate > 0) {
					return qosInfo.downQosRate / qosInfo.downRate;
				} else if (1 == supportType && qosInfo.upRate > 0 && qosInfo.upQosRate > 0) {
					return qosInfo.upQosRate / qosInfo.upRate;
				} else if (3 == supportType) {
					long downMultiple = qosInfo.downRate > 0 ? qosInfo.downQosRate / qosInfo.downRate : 0;
					long upMultiple = qosInfo.upRate > 0 ? qosInfo.upQosRate / qosInfo.upRate : 0;
					return Math.max(downMultiple, upMultiple);
				}
			}
			return 5L;
		}

		public static void showQosUploadTip(final Activity activity) {
			Logger2.debug("qos", "onShowFamilyQosUploadTip");
			Activity example = activity;
			if (example == null) {
				example = ActivityStack.peek();
			}
			if (example == null) {
				Logger2.debug("qos", "double check and still null????");
				return;
			}
			final Application app = ApplicationEx.app;
			if (!AppPreferences.shouldShowQosUploadGuide(app)) {
				Logger2.debug("qos", "can't show dialog tip");
				return;
			}
			final int eventIndex = "show_family_qos_upload_tip".hashCode();

			// Unlike the guide, this tip requires MainPageActivity; any other activity pends it.
			if (!example.isFinishing() && example instanceof MainPageActivity) {
				final long qos = getQosMultiple();

				final SpeedUpBackupDialog speedUpDialog = new SpeedUpBackupDialog(example);
				speedUpDialog.setMultipleText(qos + "倍");
				final Activity currentActivity = example;
				speedUpDialog.setConfirmListener(new NoMultiClickListener() {
					@Override
					public void onNoMultiClick(View view) {
						speedUpDialog.dismiss();
						CommonUtils.openUploadPage(currentActivity);
					}
				});
				speedUpDialog.setCancelListener(new NoMultiClickListener() {
					@Override
					public void onNoMultiClick(View view) {
						speedUpDialog.dismiss();
					}
				});
				speedUpDialog.show();

				AppPreferences.markQosUploadGuideShown(app);
				pendingEvents.delete(eventIndex);
				Logger2.debug("qos", "showing qos upload tip");
			} else {
				Logger2.debugFormat("qos", "pending event for : %s", "show_family_qos_upload_tip");
				pendingEvents.put(eventIndex, true);
			}
		}
	}
}
