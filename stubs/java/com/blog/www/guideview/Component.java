// Stand-in for the GuideView library's Component: the view shown next to the target.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {
    View getView(LayoutInflater inflater);
    int getAnchor();
    int getFitPosition();
    int getXOffset();
    int getYOffset();
}
