// Stand-in for the GuideView library's Guide: show(Activity) shows the component views in a layer
// over the activity's content, dismiss() removes the layer and tells the listener.
package com.blog.www.guideview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder builder;
    private FrameLayout layer;

    Guide(GuideBuilder builder) { this.builder = builder; }

    public void setShouldCheckLocInWindow(boolean checkLocationInWindow) { }

    /**
     * The GuideView library dims the screen around a highlighted target; this stub only stacks the
     * component views, ignoring anchors and offsets.
     */
    public void show(Activity activity) {
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView();
        layer = new FrameLayout(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (Component c : builder.components) {
            layer.addView(c.getView(inflater));
        }
        layer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { dismiss(); }
        });
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) builder.listener.onShown();
    }

    public void dismiss() {
        if (layer == null) return;
        ViewGroup parent = (ViewGroup) layer.getParent();
        if (parent != null) parent.removeView(layer);
        layer = null;
        if (builder.listener != null) builder.listener.onDismiss();
    }
}
