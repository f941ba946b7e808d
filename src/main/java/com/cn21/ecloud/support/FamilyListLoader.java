/*
 * Loads the family list on a background executor of the hosting activity and reports the outcome
 * to a LoadListener. The context must be a BaseActivity, because the task, its executor and its
 * auto-cancel registration all come from that cast. A non-null result is stored in one of two
 * AppState fields chosen by cloudType, then success is reported and a tracking event is sent. A
 * null result reports failure with the caught exception.
 */
package com.cn21.ecloud.support;

import android.content.Context;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.UserMessageList;

public class FamilyListLoader {

	public static interface LoadListener {

		public void onPreExecute();

		public void onSuccess();

		public void onFailure(Throwable error);
	}

	private Context mContext;
	private LoadListener listener;

	public FamilyListLoader(Context ctx, LoadListener listener) {
		this.mContext = ctx;
		this.listener = listener;
	}

	public Cancelable loadFamilyList(final Long cloudType, final Long orderBy,
			final Long order, final Long isAsc) {
		// The Long[] type parameters are bridged through raw Object overrides; the request
		// arguments come from the captured finals, and the empty params array is not used.
		BackgroundTask<Long, Void, UserMessageList> loadDataTask = new NetworkAsyncTask(
				(BaseActivity) mContext) {
			private Exception exception;

			@Override
			protected Object doInBackground(Object[] params) {
				return loadInBackground((Long[]) params);
			}

			@Override
			protected void onPostExecute(Object result) {
				onLoaded((UserMessageList) result);
			}

			protected UserMessageList loadInBackground(Long... params) {
				UserMessageList list = null;
				try {
					this.ensureFamilyApi();
					list = familyApi.getFamilyList(cloudType.longValue(), orderBy,
							order.longValue(), isAsc.longValue());
				} catch (Exception e) {
					e.printStackTrace();
					// Kept so onLoaded can pass it to onFailure; the null return is what marks
					// failure.
					exception = e;
				}
				return list;
			}

			protected void onLoaded(UserMessageList result) {
				// A finishing activity gets no callback and no tracking event.
				if (mContext != null
						&& ((BaseActivity) mContext).isFinishing()) {
					return;
				}

				if (result != null) {
					// Other cloudType values still report success but store nothing; for example,
					// cloudType 3 sets neither field.
					if (cloudType == 2L) {
						AppState.quotaA = result;
					} else if (cloudType == 1L) {
						AppState.quotaB = result;
					}
					if (listener != null) {
						listener.onSuccess();
					}

					CommonUtils.trackEventWithParams(
							mContext,
							"family_visit_familylist_succeed",
							null);
				} else {
					if (listener != null) {
						listener.onFailure(exception);
					}

					CommonUtils.trackEventWithParams(
							mContext,
							"family_visit_familylist_failed",
							null);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				if (listener != null) {
					listener.onPreExecute();
				}
			}
		}.executeOnExecutor(((BaseActivity) mContext).getJITExcutor(), new Long[0]);

		((BaseActivity) mContext).autoCancel(loadDataTask);

		// The returned handle is the same task registered with autoCancel, so the caller can also
		// cancel it early.
		return loadDataTask;
	}
}
