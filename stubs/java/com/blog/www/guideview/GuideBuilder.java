// Stand-in for the GuideView library's GuideBuilder. Keeps the settings the app gives; pH() (create)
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

    public GuideBuilder d(View view) { targetView = view; return this; }
    public GuideBuilder aN(int a) { alpha = a; return this; }
    public GuideBuilder aP(int s) { style = s; return this; }
    public GuideBuilder aO(int x) { return this; }
    public GuideBuilder aQ(int y) { return this; }
    public GuideBuilder k(boolean b) { outsideTouchable = b; return this; }
    public GuideBuilder l(boolean b) { overlayTarget = b; return this; }
    public GuideBuilder b(OnVisibilityChangedListener l) { listener = l; return this; }
    public GuideBuilder aS(int p) { paddingTop = p; return this; }
    public GuideBuilder aU(int p) { paddingBottom = p; return this; }
    public GuideBuilder aR(int p) { paddingLeft = p; return this; }
    public GuideBuilder aT(int p) { paddingRight = p; return this; }
    public GuideBuilder a(Component component) { components.add(component); return this; }

    public Guide pH() { return new Guide(this); }
}
