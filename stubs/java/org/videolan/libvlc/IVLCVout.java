// Stand-in for the VLC media library (org.videolan.libvlc), written from the app's calls: the video output a player
// draws into.
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout {
    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }

    void setVideoView(SurfaceView view);

    void attachViews(OnNewVideoLayoutListener listener);

    void attachViews();

    void detachViews();

    boolean areViewsAttached();
}
