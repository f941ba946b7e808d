// Stand-in for the GuideView library's GuideBuilder (shrunk name e). Keeps the settings the app
// gives; pH() (create) makes the Guide that shows the component views over the activity.
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class e {
    /** OnVisibilityChangedListener: pI = onShown, onDismiss. */
    public interface a_2 {
        void pI();
        void onDismiss();
    }

    View targetView;
    int alpha;
    int style;
    boolean outsideTouchable;
    boolean overlayTarget;
    int paddingTop, paddingBottom, paddingLeft, paddingRight;
    a_2 listener;
    final List<Component> components = new ArrayList<Component>();

    public e d(View view) { targetView = view; return this; }
    public e aN(int a) { alpha = a; return this; }
    public e aP(int s) { style = s; return this; }
    public e aO(int x) { return this; }
    public e aQ(int y) { return this; }
    public e k(boolean b) { outsideTouchable = b; return this; }
    public e l(boolean b) { overlayTarget = b; return this; }
    public e b(a_2 l) { listener = l; return this; }
    public e aS(int p) { paddingTop = p; return this; }
    public e aU(int p) { paddingBottom = p; return this; }
    public e aR(int p) { paddingLeft = p; return this; }
    public e aT(int p) { paddingRight = p; return this; }
    public e a(Component component) { components.add(component); return this; }

    public Guide pH() { return new Guide(this); }
}
