/*
 * Each page is the list's own view object. instantiateItem adds it to the pager and returns it as
 * the page key, destroyItem removes it, and isViewFromObject matches by identity.
 */
package com.cn21.ecloud.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Pages a fixed list of views.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views = null;
    /**
     * One LayoutParams that fills the pager is shared by every page.
     */
    private LinearLayout.LayoutParams pageLayoutParams;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
        pageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view must have no parent when it is added, or addView throws. Removing it in
        // destroyItem keeps this true for later pages.
        container.addView(views.get(position), pageLayoutParams);
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
