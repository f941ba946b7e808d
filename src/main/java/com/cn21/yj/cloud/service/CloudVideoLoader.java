/*
 * Loads a device's cloud recordings through DeviceFileApi in three steps. The folder list becomes
 * calendar days, a folder's page of files becomes a sorted list of videos, and a single file
 * yields a play address. That address then goes to a background task that resolves one 302
 * redirect before onVideoReady is delivered. All results go to the VideoListener stored by the
 * latest call. One loading dialog is shared across requests, and loadVideoPlayUrl replaces it with
 * a dialog tied to its network call.
 */
package com.cn21.yj.cloud.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cn21.yj.app.net.RequestCall;
import com.cn21.yj.R;
import com.cn21.yj.app.base.view.LoadingDialog;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.cloud.api.DeviceFileApi;
import com.cn21.yj.cloud.model.CloudFile;
import com.cn21.yj.cloud.model.CloudFileRes;
import com.cn21.yj.cloud.model.CloudFolder;
import com.cn21.yj.cloud.model.CloudFolderRes;
import com.cn21.yj.cloud.model.CloudVideo;
import com.cn21.yj.cloud.model.CloudVideoRes;
import com.cn21.yj.cloud.ui.widget.calendar.model.DayInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 云视频加载器
 */
public class CloudVideoLoader {
    private static final String TAG = "d";

    private DeviceFileApi service;
    private Context context;
    private VideoListener listener;
    private LoadingDialog loadingDialog;
    /**
     * Handle of the most recent play-address request, passed to the loading dialog created for it.
     */
    RequestCall activeCall;
    private boolean loading = false;

    public CloudVideoLoader(Context context) {
        this.context = context;
        this.service = new DeviceFileApi();
    }

    /**
     * Maps each file to a video whose start and end times are cut from fixed positions in the file
     * name: characters 0 to 13 and 15 to 28, skipping the character at index 14. A name shorter
     * than 29 characters, or one that setTimeDigital rejects, throws inside the try; that file is
     * dropped and the rest are still converted.
     */
    private List<CloudVideo> toVideos(List<CloudFile> cloudFiles) {
        List<CloudVideo> videos = new ArrayList<>();
        CloudVideo video ;
        for (CloudFile cf : cloudFiles) {
            try {
                video = new CloudVideo();
                video.filename = cf.name;
                video.fileId = cf.id;
                video.iconUrl = cf.iconUrl;
                video.startTime = cf.name.substring(0, 14);
                video.endTime = cf.name.substring(15, 29);
                video.setTimeDigital(video.startTime, video.endTime);
                videos.add(video);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Relies on CloudVideo's natural ordering; a failure while sorting is logged and the
            // list is still returned.
            Collections.sort(videos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }

    /**
     * Runs resolveRedirect off the main thread, because Android forbids network access there, and
     * hands the result back on the main thread in onPostExecute.
     */
    class RedirectResolveTask extends AsyncTask<Void, Void, String> {
        private String url;
        private String fileName;

        RedirectResolveTask(String videoUrl, String fileName) {
            this.url = videoUrl;
            this.fileName = fileName;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return resolveRedirect(url);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (null != listener) {
                listener.onVideoReady(s, fileName);
            }
            // On the success path the dialog shown by loadVideoPlayUrl stays up through the
            // redirect lookup and is dismissed only here.
            hideLoading();
        }
    }

    /**
     * Returns the target of a single 302 response, or the input unchanged for an empty address,
     * any other status or any exception. For example, a play address answered with 302 and a
     * Location header returns that header's value, while a 200 answer returns the play address
     * itself.
     */
    private static String resolveRedirect(String flatUrl) {
        if (TextUtils.isEmpty(flatUrl))
            return flatUrl;

        Log.i(TAG, "flat302Url: try to check:" + flatUrl);

        HttpURLConnection conn = null;

        try {
            URL myUrl = new URL(flatUrl);

            conn = (HttpURLConnection) myUrl.openConnection();
            // Without this the connection would follow the redirect itself, and the 302 code and
            // Location header would never be seen.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setUseCaches(false);
            // Sends the request; the response code is then read from the same connection.
            conn.getInputStream();

            int statusCode = conn.getResponseCode();
            // Only 302 is resolved: 301, 303 and 307 return the original address, and only one hop
            // is followed.
            if (statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = conn.getHeaderField("Location");
                Log.i(TAG, "flat302Url statusCode:" + statusCode + ", location:" + location);
                return location;
            } else {
                return flatUrl;
            }

        } catch (Exception e) {
            e.printStackTrace();

            return flatUrl;
        } finally {
            // Runs after every return path, including the early returns above.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    /**
     * 获得日历数据
     */
    private List<DayInfo> toCalendarDays(List<CloudFolder> folders) {
        // Turns each folder whose packageName starts with eight digits into a selected calendar
        // day: characters 0 to 3 give the year, 4 to 5 the month and 6 to 7 the day. Null folders
        // and empty names are skipped. A name that is too short or not numeric is logged and
        // dropped.
        List<DayInfo> days = new ArrayList<>();
        DayInfo dayInfo;
        for (CloudFolder cf : folders) {
            if (null != cf) {
                dayInfo = new DayInfo();
                dayInfo.setSelected(true);
                if (!TextUtils.isEmpty(cf.packageName)) {
                    try {
                        int year = Integer.parseInt(cf.packageName.substring(0, 4));
                        int month = Integer.parseInt(cf.packageName.substring(4, 6));
                        int day = Integer.parseInt(cf.packageName.substring(6, 8));
                        dayInfo.setYear(year);
                        dayInfo.setMonth(month);
                        dayInfo.setDay(day);
                    } catch (Exception e) {
                        dayInfo = null;
                        Log.i(TAG, cf.packageName + "文件夹解析异常");
                    }

                    if (null != dayInfo) {
                        days.add(dayInfo);
                    }
                }
            }
        }
        return days;
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * With a call, a new dialog bound to that call is created every time and replaces the stored
     * one. Without a call, the existing dialog is reused, or created once.
     */
    public void showLoading(RequestCall vCall) {
        if (null != vCall) {
            loadingDialog = new LoadingDialog(context, vCall);
        } else {
            if (null == loadingDialog)
                loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
    }

    /**
     * 加载文件夹
     *
     * @param listener 回调
     * @param cid      设备ID
     */
    public void loadFolders(VideoListener listener, String cid) {
        this.listener = listener;

        if (!loading) {
            loading = true;
        }

        String token = DeviceUtils.getUserToken();
        service.getCloudFolderList(token, cid, new Callback() {

            @Override
            public void onFailed(Exception e) {
                loading = false;
            }

            public void handleResult(int statusCode, CloudFolderRes res) {
                loading = false;
                if (statusCode != 0) {
                    return;
                }

                if (res != null) {
                    if (res.code == 0) {
                        // Code 0 with no folders reports an empty day list, while folders that all
                        // fail to parse report onError with an empty message.
                        if (res.data != null && res.data.size() > 0) {
                            List<DayInfo> dayInfos = toCalendarDays(res.data);
                            if (!dayInfos.isEmpty())
                                CloudVideoLoader.this.listener.onCalendarDaysLoaded(dayInfos);
                            else
                                CloudVideoLoader.this.listener.onError("");
                        } else {
                            CloudVideoLoader.this.listener.onCalendarDaysLoaded(new ArrayList<DayInfo>());
                        }
                    }
                } else {
                    CloudVideoLoader.this.listener.onLoadFailed(context.getString(R.string.yj_comm_server_error));
                }
            }

            @Override
            public void onResponse(int statusCode, Object obj) {
                handleResult(statusCode, (CloudFolderRes) obj);
            }
        });
    }

    /**
     * 根据文件夹中的文件
     *
     * @param listener 回调
     * @param cid      设备ID
     * @param folderId 文件夹ID
     */
    public void loadFiles(VideoListener listener, String cid, String folderId, int pageIndex, int pageSize, boolean loadingDialog) {
        this.listener = listener;

        if (loadingDialog)
            showLoading();

        String token = DeviceUtils.getUserToken();
        service.getFileList(token, cid, folderId, pageIndex, pageSize, 1, new Callback() {

            @Override
            public void onFailed(Exception e) {
                hideLoading();
                CloudVideoLoader.this.listener.onLoadFailed(null);
            }

            public void handleResult(int statusCode, CloudFileRes res) {
                hideLoading();
                if (statusCode != 0) {
                    CloudVideoLoader.this.listener.onLoadFailed(context.getString(R.string.yj_comm_server_error));
                    return;
                }

                if (res != null) {
                    if (res.code == 0) {
                        // An empty page and a page whose files all fail to parse both report
                        // onError with an empty message; a non-zero code passes the server's msg
                        // to onLoadFailed.
                        if (res.data != null && res.data.size() > 0) {
                            List<CloudVideo> videos = toVideos(res.data);
                            if (!videos.isEmpty())
                                CloudVideoLoader.this.listener.onVideosLoaded(videos);
                            else
                                CloudVideoLoader.this.listener.onError("");
                        } else {
                            CloudVideoLoader.this.listener.onError("");
                        }
                    } else
                        CloudVideoLoader.this.listener.onLoadFailed(res.msg);
                } else {
                    CloudVideoLoader.this.listener.onLoadFailed(context.getString(R.string.yj_comm_server_error));
                }
            }

            @Override
            public void onResponse(int statusCode, Object obj) {
                handleResult(statusCode, (CloudFileRes) obj);
            }
        });
    }

    /**
     * 获取视频播放Url
     *
     * @param listener 回调
     * @param cid      视频ID
     * @param fileName 名称
     */
    public void loadVideoPlayUrl(VideoListener listener, String cid, String folderId, final String fileName) {
        this.listener = listener;
        String token = DeviceUtils.getUserToken();
        // The returned call is kept so that the dialog shown at the end of this method can be tied
        // to it. The dialog appears only after the request has been queued.
        activeCall = service.getFileUrlById(token, cid, folderId, new Callback() {

            @Override
            public void onFailed(Exception e) {
                // An IOException whose message is Canceled, or any SocketException, is handled as
                // a cancelled request: the listener is not called and the dialog is not dismissed
                // here.
                if (e != null && e instanceof IOException) {
                    if ("Canceled".equals(e.getMessage()) || e instanceof SocketException) {
                        return;
                    }
                }
                hideLoading();
                CloudVideoLoader.this.listener.onVideoUnavailable();
            }

            public void handleResult(int statusCode, CloudVideoRes res) {
                if (statusCode != 0) {
                    CloudVideoLoader.this.listener.onVideoUnavailable();
                    hideLoading();
                    return;
                }
                // A non-zero code, a missing body or an empty url all end in onVideoUnavailable;
                // only a usable url goes on to redirect resolution.
                if (res == null || res.code != 0 || res.url == null || res.url.isEmpty()) {
                    CloudVideoLoader.this.listener.onVideoUnavailable();
                    hideLoading();
                } else {//代开线程处理302
                    new RedirectResolveTask(res.url, fileName).execute();
                }
            }

            @Override
            public void onResponse(int statusCode, Object obj) {
                handleResult(statusCode, (CloudVideoRes) obj);
            }
        });
        showLoading(activeCall);
    }

    public void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public interface VideoListener {
        void onCalendarDaysLoaded(List<DayInfo> dayInfos);

        void onVideosLoaded(List<CloudVideo> dayInfos);

        void onVideoUnavailable();

        void onLoadFailed(String msg);

        void onVideoReady(String url, String fileName);

        void onError(String msg);
    }
}
