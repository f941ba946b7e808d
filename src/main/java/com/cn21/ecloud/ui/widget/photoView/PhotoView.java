/*
 * Routes every touch through a GestureDetector first. A confirmed single tap reaches the listener
 * with the tap's coordinates in view pixels.
 */
package com.cn21.ecloud.ui.widget.photoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The picture viewer's page image: an ImageView that reports single taps to its
 * OnViewTapListener.
 */
public class PhotoView extends ImageView {
    private PhotoViewListeners.OnViewTapListener viewTapListener;
    private final GestureDetector tapDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down makes this view the touch target, so the rest of the gesture
                // reaches the detector.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap wait has passed with no second tap. With no
                // listener set, the tap is still consumed.
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(PhotoViewListeners.OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The parent ImageView only sees events that the detector did not claim.
        return tapDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
