// Stand-in for the ad SDK (com.cyrovio.ads), written from the app's calls: a banner ad view. No ad server is asked:
// start() reports that no ad is to be had, so the view stays hidden.
package com.cyrovio.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrovio.ads.listener.AdViewListener;

public class AdView extends FrameLayout {
    /** Reason given to onReceiveFailed: no ad to show. */
    public static final int NO_AD = 0;

    protected AdViewListener listener;
    protected boolean tagViewVisible;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    /** Whether the small "ad" label is shown on the ad. */
    public void setTagViewVisible(boolean visible) {
        this.tagViewVisible = visible;
    }

    public void start() {
        setVisibility(View.GONE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceiveFailed(NO_AD);
                }
            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onDisplayAd();
        }
    }
}
