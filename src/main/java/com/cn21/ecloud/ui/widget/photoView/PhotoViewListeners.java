/*
 * Holds the tap callback interface that PhotoView calls with the tapped point.
 */
package com.cn21.ecloud.ui.widget.photoView;

import android.view.View;

/**
 * Listeners of PhotoView.
 */
public class PhotoViewListeners {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
