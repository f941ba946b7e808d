/*
 * Fetches the list of recordings stored on a camera by connecting to it at a given IP through
 * LocalVideoFetcher, which is built with the session id passed to the constructor. loadLocalVideos
 * shows a loading dialog, and its callback hides it before reporting videos, an empty result or a
 * failure to the stored listener. cancel closes the fetcher.
 */
package com.cn21.yj.cloud.service;

import android.content.Context;

import com.cn21.yj.app.base.view.LoadingDialog;
import com.cn21.yj.app.net.Callback;
import com.cn21.yj.cloud.api.LocalVideoFetcher;
import com.cn21.yj.cloud.model.LocalVideo;
import com.cn21.yj.raycommtech.ipcam.VideoInfo;

import java.util.List;

/**
 * 本地视频加载器
 */
public class LocalVideoLoader {

    private LocalVideoFetcher service;
    private Context context;

    private LoadingDialog loadingDialog;

    private LocalVideoListener listener;

    public LocalVideoLoader(Context context, String sessionId) {
        this.context = context;
        this.service = new LocalVideoFetcher(sessionId);
    }

    private void showLoading() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 获取本地视频列表
     *
     * @param listener  回调
     * @param videoInfo 本地视频列表相关参数body
     * @param ip        ip地址
     */
    public void loadLocalVideos(LocalVideoListener listener, VideoInfo videoInfo, String ip) {
        this.listener = listener;
        showLoading();

        service.connectCamera(ip, videoInfo, new Callback() {

            @Override
            public void onFailed(Exception e) {
                hideLoading();
                LocalVideoLoader.this.listener.onFailed2();
            }

            // The status code is not checked. A null list and an empty list both go to onEmpty, so
            // the listener cannot tell them apart.
            public void handleResult(int statusCode, List<LocalVideo> videos) {
                hideLoading();
                if (videos != null && videos.size() > 0) {
                    LocalVideoLoader.this.listener.onVideosLoaded(videos);
                } else
                    LocalVideoLoader.this.listener.onEmpty();
            }

            @Override
            public void onResponse(int statusCode, Object obj) {
                // Unchecked cast: a list holding other element types fails only later, when an
                // element is read as a LocalVideo.
                handleResult(statusCode, (List<LocalVideo>) obj);
            }
        });
    }

    public void cancel() {
        service.close();
    }

    public static interface LocalVideoListener {
        void onVideosLoaded(List<LocalVideo> videos);

        void onEmpty();

        void onFailed2();
    }
}
