/*
 * Base for objects that hold runtime environment state through a fixed lifecycle. A Context is
 * attached by the constructor or by setContext, and each of these runs afterSetContext. Then
 * init() runs doInit once, and restore() runs doRestore on a background AsyncTask. When that task
 * finishes, the holder is marked restored on the UI thread before the listener is told, and
 * reset() clears both flags before doReset. Only the two flags go into a Parcel and come back out,
 * so a recreated holder keeps its progress but has no Context until setContext is called.
 */
package com.cn21.ecloud.cloudbackup.api.environment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 环境持有者。 所有环境持有者应继承该类，并实现其相应的方法。
 * 
 * <p>
 * 为了支持应用的无缝重启，其继承的子类记得同时实现Parcelable的实现。
 * 
 * <p>
 * 环境持有者的生命周期有如下准则：
 * <ol>
 * <li>构造对象或调用setContext时，afterSetContext()被调用。</li>
 * <li>调用init方法完成初始化工作，调用canRestore检查为true后调用restore方法。</li>
 * <li>在需要强制重新初始化时，调用reset复位状态。</li>
 * </ol>
 */
public abstract class EnvironmentHolder implements Parcelable {

	protected Context mContext;

	/**
	 * True from the moment init() starts, before doInit runs, so a doInit that throws still leaves
	 * the holder initialized.
	 */
	private boolean inititialized;
	private boolean restored;

	public EnvironmentHolder(Context context) {
		mContext = context;
		afterSetContext(mContext);
	}

	/**
	 * Reads the flags in the same order writeToParcel writes them. mContext stays null and
	 * afterSetContext is not run, so setContext must be called before the holder is used.
	 */
	public EnvironmentHolder(Parcel in) {
		inititialized = in.readByte() != 0;
		restored = in.readByte() != 0;
	}

	// 接口部分
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// 标志位存储
		dest.writeByte((byte) (inititialized ? 0x01 : 0x00));
		dest.writeByte((byte) (restored ? 0x01 : 0x00));
	}

	// Context属性设置后调用，如初始化一些并不需要耗费时间的信息。
	protected abstract void afterSetContext(Context mContext);

	/**
	 * 设置Context，并调用afterSetContext()。
	 * 
	 * @param context
	 *            Context
	 */
	public final void setContext(Context context) {
		mContext = context;
		afterSetContext(mContext);
	}

	/**
	 * 进行相应的初始化工作，重复调用会抛出IllegalStateException。
	 * 
	 */
	public final void init() {
		if (inititialized) {
			throw new IllegalStateException("Do not call init() twice!");
		}

		// The flag is set first, so a second init() from inside doInit is also rejected.
		inititialized = true;
		doInit();
	}

	protected abstract void doInit();

	/**
	 * 判断是否需要调用异步restore()方法。
	 * 
	 * @return 已初始化且尚未恢复时返回true
	 */
	public final boolean canRestore() {
		// Becomes false only in onPostExecute, after doRestore has finished; reset() makes it
		// false again until init() is called.
		return inititialized && !restored;
	}

	/**
	 * 完成restore异步操作，在后台线程执行doRestore()，完成后回调listener。
	 * 
	 * @param listener
	 *            {@link RestoreListener}
	 */
	public final void restore(RestoreListener listener) {
		if (!inititialized || restored) {
			throw new IllegalStateException("Call init() first!");
		}

		// Each call starts a new task. restored stays false while the task runs, so canRestore
		// keeps returning true until onPostExecute.
		new AsyncRestoreTask(listener).execute();
	}

	/**
	 * 恢复数据，该方法运行在独立线程而非UI线程。
	 * 
	 */
	protected abstract void doRestore();

	/**
	 * 重置环境持有者，复位状态后调用doReset()。
	 * 
	 */
	public final void reset() {
		// Clearing both flags lets init() and restore() be called again after doReset.
		inititialized = false;
		restored = false;

		doReset();
	}

	protected abstract void doReset();

	// 监听接口
	public interface RestoreListener {
		void onRestoreFinished();
	}

	// 异步任务
	private class AsyncRestoreTask extends AsyncTask<Void, Void, Void> {
		private RestoreListener listener;

		public AsyncRestoreTask(RestoreListener listener) {
			this.listener = listener;
		}

		@Override
		protected Void doInBackground(Void... params) {
			doRestore();
			return null;
		};

		// 需在UI线程运行
		@Override
		protected void onPostExecute(Void result) {
			// Set before the listener runs, so canRestore() already returns false inside
			// onRestoreFinished; a null listener just skips the callback.
			restored = true;

			if (listener != null) {
				listener.onRestoreFinished();
			}
		}
	}

}
