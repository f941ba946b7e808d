/*
 * A ViewPager adapter that builds one zoomable photo page per file, loads each image with Glide,
 * and shows a loading, retry or error-header state on the page. Each page's views and load state
 * live in a PageHolder stored as the page view's tag. instantiateItem fills the holder,
 * destroyItem marks it detached, and every load callback checks isAttached first, so results that
 * arrive for a removed page are dropped. When no local path or cloud URL is found, loadImage
 * fetches a download URL in the background and calls itself again to load the original.
 * setPrimaryItem records the shown page so a tap can retry it, and setErrorTipMode picks the error
 * header or the plain retry text for every attached page.
 */
package com.cn21.ecloud.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.common.log.BackgroundTask;
import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.base.EmptyTaskCallback;
import com.cn21.ecloud.common.base.TaskCallback;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.PathManager;
import com.cn21.ecloud.glide.CloudFileUrls;
import com.cn21.ecloud.glide.FamilyUrls;
import com.cn21.ecloud.glide.transform.LocalFolderListTransform;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.widget.photoView.PhotoView;
import com.cn21.ecloud.ui.widget.photoView.PhotoViewListeners;
import com.cn21.ecloud.utils.BitmapUtils;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.FileUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.ecloud.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * instantiateItem and getContext reach the activity through this reference.
     */
    private WeakReference<BaseActivity> activityRef = null;
    private List<File> files = null;
    /**
     * The same activity, used for Glide requests, toasts and the background executor.
     */
    private BaseActivity mContext;
    private OnPageTapListener tapListener = null;
    /**
     * currentPosition, currentView and currentFile are set together by setPrimaryItem; a tap on
     * any page retries this recorded page.
     */
    private int currentPosition;
    private View currentView;
    private File currentFile;
    /**
     * Pages now in the container, so that refreshErrorTips can walk them; instantiateItem adds
     * each page and destroyItem removes it.
     */
    private List<View> attachedViews = new ArrayList<>(4);

    /**
     * When true, response errors show the plain retry text instead of the feedback header; set
     * through setErrorTipMode.
     */
    private boolean retryHidden = false;
    /**
     * Selects family URLs and family service calls over the personal cloud ones when building
     * image and download URLs.
     */
    private boolean familyMode;

    public ImagePagerAdapter(BaseActivity activity, List<File> files, int position, boolean familyMode) {
        activityRef = new WeakReference<BaseActivity>(activity);
        this.files = files;
        mContext = activity;
        this.familyMode = familyMode;
    }

    private Context getContext() {
        // Returns null when the reference is unset or the activity has been collected; the
        // feedback click passes the result on as is.
        return activityRef != null ? activityRef.get() : null;
    }

    @Override
    public int getCount() {
        // A null file list counts as zero pages.
        return files == null ? 0 : files.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        View view = (View) object;
        PageHolder holder = (PageHolder) view.getTag();
        // Clearing isAttached first makes any load callback still pending for this page return
        // early instead of updating views that are gone.
        holder.isAttached = false;
        ((ViewPager) container).removeView(view);
        attachedViews.remove(view);
        System.gc();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        File file = files.get(position);
        BaseActivity activity = activityRef.get();
        // With the activity gone no page is built, and the pager gets null for this position.
        if (activity == null) {
            return null;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.photoview_item, null);

        PageHolder pageHolder = new PageHolder();
        pageHolder.photoView = (PhotoView) layout.findViewById(R.id.photo_view);
        // CENTER_INSIDE stays until a load succeeds, when onResourceReady switches the view to
        // FIT_CENTER.
        pageHolder.photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        pageHolder.photoView.setOnViewTapListener(new PhotoViewListeners.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // This retries the page recorded by setPrimaryItem; retryLoad does nothing unless
                // that page's last load failed and no load is running, and the outer tap listener
                // fires either way.
                retryLoad(currentView, currentPosition, currentFile);
                if(tapListener != null) {
                    tapListener.onTap();
                }
            }
        });
        pageHolder.progressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);
        pageHolder.progressText = (TextView) layout.findViewById(R.id.progress_text);
        pageHolder.errorHeader = (RelativeLayout) layout.findViewById(R.id.error_header_layout);
        pageHolder.errorHeader.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CommonUtils.openFeedbackPage(getContext());
            }
        });
        TextView error_tv = (TextView) layout.findViewById(R.id.error_tip_tv);
        error_tv.setText("服务器开小差了，加载失败，点击屏幕重试，意见反馈>");
        // The header's close button is always hidden, so only showErrorHeader and hideErrorHeader
        // change the header.
        layout.findViewById(R.id.error_tip_closed_btn).setVisibility(View.GONE);
        // isAttached must be true before the loadImage call below, which returns early for a
        // detached holder.
        pageHolder.isAttached = true;
        layout.setTag(pageHolder);

        // 首尾两页不显示图片
        if (position == 0 || position == files.size() -1) {
            pageHolder.photoView.setVisibility(View.GONE);
        } else {
            pageHolder.photoView.setVisibility(View.VISIBLE);
            loadImage(layout, position, file, false);
        }

        container.addView(layout);
        attachedViews.add(layout);
        return layout;
    }

    /**
     * Tries local sources first: locationname when it passes FileUtil.isFilePath, then the user
     * cache path for the file type plus the file name, then BitmapUtils's local image path. Any
     * exception resets the choice to null. When no path was found, or the name is a HEIC file, a
     * server URL replaces it: the family DISPLAY URL in family mode, else the cloud file URL, so
     * HEIC images always come from the server.
     */
    private String getImageUrl(File file) {
        String imageUrl = null;
        try {
            if (FileUtil.isFilePath(file.locationname)) {
                imageUrl = file.locationname;
            } else {
                imageUrl = PathManager.getInstance().getUserCachePath(file.type) + file.name;
                if (!FileUtil.isFilePath(imageUrl)) {
                    imageUrl = BitmapUtils.getLocalImagePath(file.id, familyMode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageUrl = null;
        }

        if (TextUtils.isEmpty(imageUrl) || CommonUtils.isHeicFile(file.name)) {
            if (familyMode) {
                imageUrl = FamilyUrls.taggedFileUrl(file.id, "DISPLAY");
            } else {
                imageUrl = CloudFileUrls.cloudFileUrl(file.id, 0);
            }
        }
        Logger2.debugFormat("ImagePageAdapter", "get image url : %s", imageUrl);

        return imageUrl;
    }

    /**
     * Both public entries load from file.downloadUrl; if that is empty, loadImage fetches a
     * download URL first.
     */
    public void loadOriginal(View view, int position, File file) {
        loadOriginalImage(view, position, file);
    }

    public void loadOriginalImage(final View view, final int position, final File file) {
        loadImage(view, position, file, true);
    }

    /**
     * Puts the page into the loading state and loads file.downloadUrl when shouldLoadOri is set,
     * else the getImageUrl choice; loadSource records which one, so a retry repeats the same kind.
     * An empty path starts fetchDownloadUrl, whose result is stored on the file and loaded with
     * shouldLoadOri true, while an empty result or a failure shows the load error. Returns early
     * for a null view or file, or a holder that is missing or detached.
     */
    private void loadImage(final View view, final int position, final File file, boolean shouldLoadOri) {
        if (view == null || file == null) {
            return;
        }
        final PageHolder holder = (PageHolder)view.getTag();
        if (holder == null || !holder.isAttached) {
            return;
        }

        hideErrorHeader(holder.errorHeader);
        hideRetryText(holder.progressText);
        // Showing the progress bar is what marks the page as loading, since PageHolder.isLoading
        // reads its visibility; retryLoad and refreshErrorTips depend on this.
        showProgressBar(holder.progressBar);

        String imagePath;
        if (shouldLoadOri) {
            holder.loadSource = LoadSource.ORIGINAL;
            imagePath = file.downloadUrl;
        } else {
            holder.loadSource = LoadSource.THUMB;
            imagePath = getImageUrl(file);
        }
        if (!TextUtils.isEmpty(imagePath)) {
            // Files of type 3 skip the disk cache; all other types cache the source data.
            com.bumptech.glide.load.engine.DiskCacheStrategy strategy = file.type != 3 ?
                    com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE : com.bumptech.glide.load.engine.DiskCacheStrategy.NONE;
            com.bumptech.glide.DrawableRequestBuilder<String> builder = com.bumptech.glide.Glide.with(mContext).load(imagePath).dontAnimate().crossFade().diskCacheStrategy(strategy)
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {

                        // Taken when the listener is built, just before the request starts, so
                        // reportLoadTime measures the whole load.
                        private long startTime = System.currentTimeMillis();

                        @Override
                        public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            showLoadError(holder, e);
                            reportLoadTime(false, startTime);
                            // Returning false in both callbacks leaves Glide's own handling of the
                            // failure or the drawable in place.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            showLoaded(holder);
                            holder.photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            reportLoadTime(true, startTime);
                            return false;
                        }
                    });
            if (file.type == 3) {
                // 类型为3的文件：按半屏尺寸加载并应用变换
                builder.override(AppState.screenWidth / 2, AppState.screenHeight / 2).fitCenter();
                builder.transform(new LocalFolderListTransform(mContext, 1));
            }
            // Starting the request here also cancels any earlier Glide request on the same
            // PhotoView.
            builder.into(holder.photoView);
        } else {
            fetchDownloadUrl(file.id, new EmptyTaskCallback() {
                @Override
                public void onPostExecute(Object result) {
                    handleDownloadUrl((String) result);
                }

                public void handleDownloadUrl(String downloadUrl) {
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        file.downloadUrl = downloadUrl;
                        // The recursion stops here, because downloadUrl is now non-empty and
                        // shouldLoadOri is true, so the second call takes the Glide branch.
                        loadImage(view, position, file, true);
                    } else {
                        Logger2.warn("ImagePageAdapter", "文件下载地址为空");
                        // A null exception shows the same failure state as a failed fetch;
                        // showLoadError logs that no message was given.
                        onError(null);
                    }
                }

                @Override
                public void onError(Exception e) {
                    showLoadError(holder, e);
                }
            });
        }
    }

    /**
     * Marks the page FAILED and hides the progress bar, which ends isLoading. An
     * ECloudResponseException shows the feedback header unless retryHidden is set. Otherwise,
     * including response errors while retryHidden is set, a network exception as judged by
     * NetworkUtils gives a toast without retry text, and anything else shows the retry text.
     */
    private void showLoadError(PageHolder holder, Exception e) {
        if (holder == null || !holder.isAttached) {
            return;
        }

        holder.loadState = LoadState.FAILED;
        if (e != null) {
            Logger2.info("CusHttpUrlFetcher", "加载图片异常：" + e.getMessage());
        } else {
            Logger2.info("CusHttpUrlFetcher", "加载图片异常无错误信息");
        }

        if (e != null && e instanceof ECloudResponseException) {
            holder.isResponseError = true;
        } else {
            holder.isResponseError = false;
        }

        hideProgressBar(holder.progressBar);

        if (holder.isResponseError && !retryHidden) {
            showErrorHeader(holder.errorHeader);
            hideRetryText(holder.progressText);
        } else {
            if (NetworkUtils.isNetworkException(e)) {
                CommonUtils.showToast(mContext, "网络开小差了");
                hideErrorHeader(holder.errorHeader);
            } else {
                showRetryText(holder.progressText);
                hideErrorHeader(holder.errorHeader);
            }
        }
    }

    private void showLoaded(PageHolder holder) {
        if (holder == null || !holder.isAttached) {
            return;
        }

        // NORMAL means the last load succeeded, so a tap on this page no longer retries.
        holder.loadState = LoadState.NORMAL;
        hideProgressBar(holder.progressBar);
        hideErrorHeader(holder.errorHeader);
        hideRetryText(holder.progressText);
    }

    /**
     * Reports a viewImage action with result 1 or 0 and the elapsed time: a start of 1000 ms and
     * an end of 1350 ms give loadMilliTime 350.
     */
    private void reportLoadTime(boolean isSuc, long startTime) {
        long endTime = System.currentTimeMillis();
        Map<String, Object> controlParams = new HashMap<>();
        controlParams.put("result", isSuc ? 1 : 0);
        controlParams.put("loadMilliTime", endTime - startTime);
        CommonUtils.reportUserAction("viewImage", controlParams);
    }

    private void retryLoad(View view, int position, File file) {
        if (view == null || file == null) {
            return;
        }

        PageHolder holder = (PageHolder)view.getTag();
        if (holder == null || !holder.isAttached) {
            return;
        }

        // Only a failed, idle page reloads, and with the original source again if the failed
        // attempt was for the original.
        if (holder.loadState == LoadState.FAILED && !holder.isLoading()) {
            hideRetryText(holder.progressText);
            loadImage(view, position, file, holder.loadSource == LoadSource.ORIGINAL);
        }
    }

    /**
     * Applies the error display rules to every attached page after retryHidden changes: a failed
     * idle page with a response error shows the header unless retryHidden is set, other failed
     * idle pages show the retry text, and loading or loaded pages hide both. Unlike showLoadError,
     * a failed network load gets the retry text here, not a toast.
     */
    private void refreshErrorTips() {
        if (attachedViews != null) {
            for (View view : attachedViews) {
                PageHolder holder = (PageHolder)view.getTag();
                if (holder == null) {
                    continue;
                }

                if (!holder.isLoading() && holder.loadState == LoadState.FAILED && holder.isResponseError && !retryHidden) {
                    showErrorHeader(holder.errorHeader);
                    hideRetryText(holder.progressText);
                } else if (!holder.isLoading() && holder.loadState == LoadState.FAILED) {
                    showRetryText(holder.progressText);
                    hideErrorHeader(holder.errorHeader);
                } else {
                    hideErrorHeader(holder.errorHeader);
                    hideRetryText(holder.progressText);
                }
            }
        }
    }

    private void showErrorHeader(View errorHeader) {
        if (errorHeader != null) {
            errorHeader.setVisibility(View.VISIBLE);
        }
    }

    private void hideErrorHeader(View errorHeader) {
        if (errorHeader != null) {
            errorHeader.setVisibility(View.GONE);
        }
    }

    private void showProgressBar(View progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar(View progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The progress text view doubles as the retry prompt, so its text and 12 sp size are set on
     * every call; visibility changes only when needed.
     */
    private void showRetryText(TextView retryText) {
        if (retryText != null) {
            retryText.setText("加载失败，点击重试");
            retryText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            if (retryText.getVisibility() != View.VISIBLE) {
                retryText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideRetryText(TextView retryText) {
        if (retryText != null) {
            if (retryText.getVisibility() == View.VISIBLE) {
                retryText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the platform service, in family or personal mode, for the file's download URL on the
     * activity's picture executor, and hands the task to the activity's autoCancel. A non-null
     * result goes to callback.onPostExecute; a null one passes the caught exception, or null if
     * there was none, to onError.
     */
    private void fetchDownloadUrl(final long fileId, final TaskCallback<String> callback) {
        BackgroundTask<Void, Void, String> asyncTask = new NetworkAsyncTask(mContext){

            Exception exception;

            @Override
            protected Object doInBackground(Object[] params) {
                return fetchUrl((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object downloadUrl) {
                deliverResult((String) downloadUrl);
            }

            protected String fetchUrl(Void... params) {
                String downloadUrl = null;
                try {
                    ensureServiceForMode(ImagePagerAdapter.this.familyMode);
                    downloadUrl = mPlatformService.getFileDownloadUrl(fileId, false, "1");
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
                return downloadUrl;
            }

            protected void deliverResult(String result) {
                // When the activity is gone or finishing, neither callback runs, so the page keeps
                // showing its progress bar.
                if (ImagePagerAdapter.this.mContext == null || ImagePagerAdapter.this.mContext.isFinishing()) {
                    return;
                }

                if (result != null) {
                    if (callback != null) {
                        callback.onPostExecute(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(exception);
                    }
                }
            }
        }.executeOnExecutor(mContext.getPicExcutor(), new Void[0]);

        mContext.autoCancel(asyncTask);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this with the page on screen; tap retries use the values stored here.
        currentView = (View) object;
        currentPosition = position;
        currentFile = files.get(currentPosition);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, since instantiateItem returns the layout view itself.
        return view == object;
    }

    public View getCurrentView() {
        return currentView;
    }

    public void setTapListener(OnPageTapListener tapListener) {
        this.tapListener = tapListener;
    }

    /**
     * Mode 1 shows the retry text in place of the feedback header, mode 2 allows the header again,
     * and any other value keeps the current setting but still refreshes the pages.
     */
    public void setErrorTipMode(int mode) {
        if (mode == 1) {
            retryHidden = true;
        } else if (mode == 2) {
            retryHidden = false;
        } else {
            Logger2.warn(getClass().getSimpleName(), "未知类型，可能影响用户反馈入口显示与隐藏");
        }

        refreshErrorTips();
    }

    public interface OnPageTapListener {
        void onTap();
    }

    private enum LoadSource {
        ORIGINAL(0), THUMB(1);
        final int code;

        LoadSource(int code) {
            this.code = code;
        }
    }

    /**
     * NORMAL also covers a page that has never failed; only FAILED lets retryLoad reload.
     */
    private enum LoadState {
        NORMAL(1), FAILED(0);
        final int code;

        LoadState(int code) {
            this.code = code;
        }
    }

    /**
     * Per-page views and state, stored as the page layout's tag. Loading is read from the progress
     * bar's visibility rather than kept in a flag.
     */
    class PageHolder {
        public PhotoView photoView;
        public ProgressBar progressBar;
        public TextView progressText;
        public RelativeLayout errorHeader;
        public boolean isAttached;
        LoadState loadState = LoadState.NORMAL;
        LoadSource loadSource = LoadSource.THUMB;
        boolean isResponseError = false;

        boolean isLoading() {
            return progressBar!= null && progressBar.getVisibility() == View.VISIBLE;
        }
    }
}
