/*
 * Both overloads build a new P2PCamera on every call and return it as a MediaFetch; nothing is
 * cached, so each caller gets its own link.
 */
package com.cn21.yj.raycommtech.ipcam;

import android.os.Handler;
import android.view.SurfaceView;
import android.view.TextureView;

import standin.camera.P2PCamera;

/**
 * Makes the link to a camera. The native P2P link is not available here, so the link is the
 * stand-in camera of stubs/ (standin.camera.P2PCamera).
 */
public class MediaFetchFactory {

    public static MediaFetch makeMeidaFetch(Handler handler, SurfaceView surfaceView, VideoInfo videoInfo) {
        // The SurfaceView path, whose MediaFetch constructor creates a MediaHandle for a non-null
        // view.
        return new P2PCamera(handler, surfaceView, videoInfo);
    }

    public static MediaFetch makeMeidaFetch(Handler handler, TextureView textureView, VideoInfo videoInfo) {
        // The TextureView path, where no MediaHandle is created.
        return new P2PCamera(handler, textureView, videoInfo);
    }
}
