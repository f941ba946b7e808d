/*
 * Runs album queries on a NetworkAsyncTask and feeds the results into AlbumPicBase's lists.
 * setViewState cancels any earlier task, optionally shows a cancellable loading dialog, and in the
 * background stamps the query's endDate. It then fetches one page, cuts shoot times to the day and
 * adds them to the timed or no-time list before regrouping. On the UI thread onLoaded gives the
 * groups to the adapter and reports to the action listener. loadNoTime chooses between
 * moreRequest, which pages through no-time photos, and the main request. Loading a first page of
 * no-time photos creates moreRequest as a copy of the main request.
 */
package com.cn21.ecloud.album;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.AlbumFileList;
import com.cn21.ecloud.analysis.bean.PhotoFile;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.netapi.PlatformService;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

// 图片展示模块，包含照片的选择，分组等
public class AlbumPicLoader extends AlbumPicBase {
    private final String TAG = "GetAlbumPic";
    /**
     * Day-only pattern; cutting shootTime to it makes groupByShootTime group per day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public AlbumPicLoader(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void setViewState(final boolean showLoading, final boolean loadNoTime) {
        // Only one load runs at a time; a newer call stops the older task.
        cancelLoading();
        NetworkAsyncTask asyncTask = new NetworkAsyncTask(activity) {
            private LoadingDialog loadingDialog;
            // Set in the background when a load fails, then read in onLoaded to choose failure
            // over success.
            private Exception exception;

            @Override
            protected Object doInBackground(Object[] params) {
                return loadInBackground(params);
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                // The result is null when the load failed; onLoaded checks exception rather than
                // the result.
                onLoaded((SortedMap<String, List<PhotoFile>>) result);
            }

            @Override
            protected void onPreExecute() {
                // Cancelling the dialog cancels the task itself.
                if (showLoading) {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(activity);
                        loadingDialog.setMessage("正在加载数据...");
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                cancel();
                            }
                        });
                    }
                    loadingDialog.show();
                }
            }

            @Override
            public void cancel() {
                super.cancel();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            protected SortedMap<String, List<PhotoFile>> loadInBackground(Object... params) {
                SortedMap<String, List<PhotoFile>> dateMap = null;
                try {
                    ensurePlatformService();

                    if (loadNoTime) {
                        // Reached only through onMoreClick, which has already checked moreRequest
                        // and raised its page.
                        fillRequestTime(moreRequest);
                        AlbumFileList albumFileList = fetchAlbumFiles(moreRequest, mPlatformService);
                        Logger2.debug(TAG, "load no time list param: " + moreRequest.toString());
                        formatShootTimes(albumFileList.photoFiles);
                        noTimePhotos.addAll(albumFileList.photoFiles);
                        // More exist only when the list holds exactly pageNum*pageSize items: page
                        // 2 of size 30 with 60 items gives true, with 45 items false.
                        hasMoreNoTime = moreRequest.pageNum * moreRequest.pageSize ==
                                noTimePhotos.size();

                    } else {
                        fillRequestTime(request);
                        AlbumFileList albumFileList = fetchAlbumFiles(request, mPlatformService);
                        formatShootTimes(albumFileList.photoFiles);
                        // photoType 0 is treated as the timed list; any other type fills the
                        // no-time list.
                        if (request.photoType == 0) {
                            Logger2.debug(TAG, "load has time list param: " + request.toString());
                            // Page 1 replaces the list, later pages append.
                            if (request.pageNum == 1) {
                                timedPhotos.clear();
                            }
                            timedPhotos.addAll(albumFileList.photoFiles);
                            // Compared with the server total: 40 loaded of 100 gives true.
                            hasMoreTimed = timedPhotos.size() < albumFileList.count;

                        } else {
                            Logger2.debug(TAG, "load no time list param: " + request.toString());
                            if (request.pageNum == 1) {
                                noTimePhotos.clear();

                                // 后续加载更多无拍摄时间文件的请求
                                moreRequest = PhotoQuery.copy(request);
                            }
                            noTimePhotos.addAll(albumFileList.photoFiles);
                            hasMoreNoTime = request.pageNum * request.pageSize == noTimePhotos.size();
                        }
                    }
                    // 数据分组
                    dateMap = groupByShootTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    exception = e;
                }
                return dateMap;
            }

            protected void onLoaded(SortedMap<String, List<PhotoFile>> result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                // The dialog is closed first, even when the result is then dropped.
                if (listener == null || activity.isFinishing()) {
                    return;
                }
                if (exception == null) {
                    // When more no-time photos exist, the adapter gets the last one's id and the
                    // list size; otherwise -1 and 0.
                    if (!noTimePhotos.isEmpty() && hasMoreNoTime) {
                        photoAdapter.setSelectedFileId(noTimePhotos.get(noTimePhotos.size() - 1).phFileId);
                        photoAdapter.setSelectedPosition(noTimePhotos.size());
                    } else {
                        photoAdapter.setSelectedFileId(-1L);
                        photoAdapter.setSelectedPosition(0);
                    }
                    photoAdapter.setDateGroups(result);
                    if (loadNoTime) {
                        listener.onPrepare();
                    } else {
                        listener.onSuccess();
                    }

                } else {
                    if (loadNoTime) {
                        // Undoes the page raise from onMoreClick, floored at 1: 3 becomes 2, 1
                        // stays 1.
                        moreRequest.pageNum = moreRequest.pageNum > 1 ? --moreRequest.pageNum : 1;
                    }
                    if (loadNoTime) {
                        listener.onException(exception);
                    } else {
                        listener.onFailure(exception);
                    }
                }
            }
        };

        // Kept in loadTask so cancelLoading can stop it.
        loadTask = asyncTask.execute2(activity.getMainExecutor());
    }

    protected AlbumFileList fetchAlbumFiles(PhotoQuery request, PlatformService service) throws Exception {
        // The range always starts at the fixed epoch string and ends at the endDate set by
        // fillRequestTime.
        return service.listAlbumFiles(request.albumId, "1970-01-01 00:00:00", request.endDate,
                request.photoType, request.pageNum, request.pageSize);
    }

    protected final void formatShootTimes(List<PhotoFile> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        // DateFormat.parse reads only the leading date, so "yyyy-MM-dd HH:mm:ss" values lose their
        // time part. One unparsable value ends the loop, leaving the rest unchanged.
        try {
            for (PhotoFile f : fileList) {
                if (!TextUtils.isEmpty(f.shootTime)) {
                    f.shootTime = dateFormat.format(dateFormat.parse(f.shootTime));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    protected final void fillRequestTime(PhotoQuery request) {
        if (request == null) {
            return;
        }
        String syncToken = AppState.sessionToken;
        // One minute plus the time since the last sync: a sync five minutes ago gives 360000 ms.
        long period = (60 * 1000) + (SystemClock.elapsedRealtime() - AppState.lastSyncTime);
        // 由记录的时间加上经过的时长推算当前时间，失败时使用本机时间
        Date tokenTime = null;
        if (!TextUtils.isEmpty(syncToken)) {
            try {
                Date d = new Date(syncToken);
                tokenTime = new Date(d.getTime() + period);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Falls back to the device clock when there is no token or it cannot be parsed as a date.
        if (tokenTime != null) {
            request.endDate = timeFormat.format(tokenTime);
        } else {
            request.endDate = timeFormat.format(new Date());
        }
    }
}
