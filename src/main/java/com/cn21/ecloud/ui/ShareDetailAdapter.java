/*
 * Lists the receivers of a shared file, one row each with a name and a rounded head icon. getView
 * reuses rows through a ViewHolder, cancels any icon task still tied to a reused row, and starts a
 * LoadIconTask unless the memory cache, keyed by user account, already has the icon. Each task
 * first publishes any icon found in the disk cache, then downloads a fresh copy to a temporary
 * file, scales and rounds it, and moves it into the disk cache. onPostExecute adds the result to
 * the memory cache. The ImageView tag holds the row position, so a result for a row that has since
 * been reused is not drawn.
 */
package com.cn21.ecloud.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.a.cache.LruCache;
import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.analysis.bean.ShareFileDetails;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.Md5Helper;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CancellationException;

public class ShareDetailAdapter extends BaseAdapter {

	private BaseActivity mContext;
	private List<ShareFileDetails.Receiver> receivers;
	private LruCache<String, Bitmap> bitmapCache;

	public ShareDetailAdapter(BaseActivity context, List<ShareFileDetails.Receiver> receivers) {
		this.mContext = context;
		this.receivers = receivers;
		// 1024/50 is integer division and evaluates to 20.
		this.bitmapCache = new LruCache<String, Bitmap>(50, 1024/50);
	}

	@Override
	public int getCount() {
		return receivers.size();
	}

	@Override
	public Object getItem(int position) {
		return receivers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order rather than receivers.
		return position;
	}

	public class ViewHolder {
		@InjectView(R.id.user_icon)
		ImageView userIcon;
		@InjectView(R.id.user_name)
		TextView userName;

		/**
		 * Weak handle on the icon task started for this row, so getView can cancel it on reuse
		 * without the holder keeping the task alive.
		 */
		WeakReference<Cancelable> iconTask;

		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareFileDetails.Receiver receiver = receivers.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.share_detail_receiver_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A reused row may still have a download running for its old position. The task is
			// unregistered from the activity, undoing the autoCancel in loadUserIcon, and
			// cancelled before a new one can start.
			if (holder.iconTask != null) {
				Cancelable task = holder.iconTask.get();
				if (task != null) {
					mContext.removeAutoCancel(task);
					task.cancel();
				}
				holder.iconTask = null;
			}
		}


		// With a null or empty nickname, falls back to the account with its email domain stripped.
		String name = !TextUtils.isEmpty(receiver.nickname) ?
				receiver.nickname : CommonUtils.stripEmailDomain(receiver.userAccount);
		holder.userName.setText(name);

		// LoadIconTask compares this tag with its own position before drawing, so the tag must be
		// set on every bind, including reuse.
		holder.userIcon.setTag(position);

		loadUserIcon(mContext, holder.userIcon, receiver, holder, position);
		return convertView;
	}

	private void loadUserIcon(BaseActivity context, ImageView userIcon, ShareFileDetails.Receiver receiver,
			                  ViewHolder holder, int position) {
		// Without a context, a receiver or a portrait URL, the icon is cleared so a reused row
		// does not keep the previous user's picture.
		if (context == null || receiver == null || TextUtils.isEmpty(receiver.headPortraitUrl)
				) {
			userIcon.setImageDrawable(null);
			return;
		}

		// A hit in the account-keyed memory cache skips the task entirely.
		Bitmap bitmap = bitmapCache.get(receiver.userAccount);
		if (bitmap != null) {
			userIcon.setImageBitmap(bitmap);
			return;
		}
		// Runs on the activity's picture executor with no arguments, since downloadIcon reads
		// everything it needs from the receiver.
		BackgroundTask downloadIconTask = new LoadIconTask(context, userIcon, receiver, position)
				.executeOnExecutor(context.getPicExcutor());
		context.autoCancel(downloadIconTask);
		holder.iconTask = new WeakReference<Cancelable>(downloadIconTask);
	}


	class LoadIconTask extends NetworkAsyncTask<String, Bitmap, Bitmap> {
		private BaseActivity activity;
		/**
		 * Weak so a pending task does not keep the row's view alive.
		 */
		private WeakReference<ImageView> iconViewRef;
		private ShareFileDetails.Receiver receiver;
		private int position;

		public LoadIconTask(BaseActivity context, ImageView view, ShareFileDetails.Receiver receiver, int position) {
			super(context);
			this.activity = context;
			iconViewRef = new WeakReference<ImageView>(view);
			this.receiver = receiver;
			this.position = position;
		}

		@Override
		protected Bitmap doInBackground(String... args) {
			return downloadIcon(args);
		}

		@Override
		protected void onProgressUpdate(Bitmap... values) {
			applyProgressBitmap(values);
		}

		protected void applyProgressBitmap(Bitmap[] bms) {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			Bitmap bm = bms[0];
			if (bm != null && iconViewRef != null) {
				ImageView imageView = iconViewRef.get();
				// Draws the preview only if the view still shows this task's position; getView
				// sets the tag before starting the task.
				if (imageView != null && (Integer)imageView.getTag() == position) {
					imageView.setImageBitmap(bm);
				}
			}
		}

		protected Bitmap downloadIcon(String... args){
			Bitmap iconBitmap = null;
			String headUrl = receiver.headPortraitUrl;
			// The disk file name comes from the MD5 of the URL, so a new URL gets a new file,
			// while the memory cache is keyed by account.
			String fileName = "user_icon_" + new Md5Helper().digestString(headUrl) + ".tmp";
			int iconSize = 50;
			String cachePath = PathManager.getInstance().getImagesCachePath() + fileName;
			Random random = new Random();
			// Current millis and a random int are concatenated, e.g. 1000 and -42 give
			// "1000-42.tmp", so concurrent tasks write separate files.
			String tmpFileName = PathManager.getInstance().getUnfinishedDownloadPath()
					+ System.currentTimeMillis() + random.nextInt() + ".tmp";
			FileOutputStream fileOut = null;
			try {
				File f = new File(cachePath);
				// A disk-cached icon is published at once as a preview, but the download below
				// still runs to refresh it.
				if (f.exists()) {
					// 图标缓存存在，读取图标文件，并调整为指定大小
					Bitmap cachedBitmap = BitmapUtils.getBitmapWithScale(cachePath, iconSize, iconSize);
					if (cachedBitmap != null) {
						// 图片圆角显示
						Bitmap newBitMap = BitmapUtils.getRoundedCornerBitmap(cachedBitmap, false, 1, 1);
						if (newBitMap != null) {
							publishProgress(newBitMap);
						}
					}
				}

				ensurePlatformApi();
				fileOut = new FileOutputStream(tmpFileName);
				this.platformApi.download(headUrl, 0L, 0L, fileOut, null);
				// 下载完成，unfinishFile ->cacheFile
				iconBitmap = BitmapUtils.getBitmapWithScale(tmpFileName, iconSize, iconSize);
				// 图片圆角显示
				iconBitmap = BitmapUtils.getRoundedCornerBitmap(iconBitmap, false, 1, 1);
				// The file is moved into the cache only if decoding and rounding produced a
				// bitmap, so a failed download leaves any earlier cached file in place.
				if (iconBitmap != null) {
					FileUtil.moveFile(tmpFileName, cachePath);
				}
			} catch (CancellationException e) {
				e.printStackTrace();
			} catch (ECloudResponseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The temporary file is deleted on every path, whether or not the move ran.
				FileUtil.deleteFile(tmpFileName);
				if (fileOut != null) {
					try {
						fileOut.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return iconBitmap;
		}


		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Nothing is cached or drawn once the activity is finishing.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			ImageView imageView = null;
			if (iconViewRef != null) {
				imageView = iconViewRef.get();
			}
			if (imageView != null) {
				int pos = (Integer) imageView.getTag();
				if (bitmap != null) {
					// The bitmap is cached even if the view now shows another row, so this
					// receiver's next bind hits the cache.
					bitmapCache.put(receiver.userAccount, bitmap);
					if (pos == position) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}
	}
}
