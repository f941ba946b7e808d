// Stand-in for the ad SDK (com.cyrovio.ads), written from the app's calls: the full-screen splash ad. No ad server
// is asked: start() hands over a plain placeholder ad at once; once shown it stays for the waiting duration and
// then finishes (hides itself), so the splash goes on.
package com.cyrovio.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cyrovio.ads.listener.AdViewListener;

public class AdEnterScreen extends ImageView {
    private AdViewListener listener;
    private int waitingDuration = 3000;
    private boolean started;

    public AdEnterScreen(Context context) {
        super(context);
    }

    public AdEnterScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdEnterScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdEnterScreenListener(AdViewListener listener) {
        this.listener = listener;
    }

    /** How long a shown ad stays, in milliseconds. */
    public void setWaitingDuration(int millis) {
        this.waitingDuration = millis;
    }

    public void setAnimationDefault() {
        setAlpha(1f);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        setVisibility(View.INVISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceiveAd("image");
                }
            }
        });
    }

    public void show() {
        setBackgroundColor(Color.WHITE);
        setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onDisplayAd();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        }, waitingDuration);
    }
}
