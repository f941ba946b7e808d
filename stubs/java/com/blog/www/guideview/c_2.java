// Stand-in for the GuideView library's Component (shrunk name c): the view shown next to the target.
// a(LayoutInflater) = getView, pF = getAnchor, pG = getFitPosition.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface c_2 {
    View a(LayoutInflater inflater);
    int pF();
    int pG();
    int getXOffset();
    int getYOffset();
}
