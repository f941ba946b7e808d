// Stand-in for the GuideView library's GuideBuilder. Keeps the settings the app gives; createGuide()
// makes the Guide that shows the component views over the activity.
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {
    public interface OnVisibilityChangedListener {
        void onShown();
        void onDismiss();
    }

    View targetView;
    int alpha;
    int style;
    boolean outsideTouchable;
    boolean overlayTarget;
    int paddingTop, paddingBottom, paddingLeft, paddingRight;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<Component>();

    public GuideBuilder setTargetView(View view) { targetView = view; return this; }
    public GuideBuilder setAlpha(int a) { alpha = a; return this; }
    public GuideBuilder setHighTargetGraphStyle(int s) { style = s; return this; }
    /**
     * Ignored here, unlike the GuideView library, where it sets the highlight's corner radius;
     * setHighTargetPadding below is ignored the same way.
     */
    public GuideBuilder setHighTargetCorner(int corner) { return this; }
    public GuideBuilder setHighTargetPadding(int padding) { return this; }
    public GuideBuilder setOutsideTouchable(boolean b) { outsideTouchable = b; return this; }
    public GuideBuilder setOverlayTarget(boolean b) { overlayTarget = b; return this; }
    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener l) { listener = l; return this; }
    public GuideBuilder setHighTargetPaddingTop(int p) { paddingTop = p; return this; }
    public GuideBuilder setHighTargetPaddingBottom(int p) { paddingBottom = p; return this; }
    public GuideBuilder setHighTargetPaddingLeft(int p) { paddingLeft = p; return this; }
    public GuideBuilder setHighTargetPaddingRight(int p) { paddingRight = p; return this; }
    public GuideBuilder addComponent(Component component) { components.add(component); return this; }

    public Guide createGuide() { return new Guide(this); }
}
