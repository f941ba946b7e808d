/*
 * Pages through a given list of UsageTrackingFragment instances, one page per list entry. A null
 * list gives zero pages, and getItem then returns null. getItemId defers to the superclass, which
 * returns the position.
 */
package com.cn21.ecloud.family.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cn21.ecloud.family.activity.fragment.UsageTrackingFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    ArrayList<UsageTrackingFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, ArrayList<UsageTrackingFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments != null ? fragments.get(position) : null;
    }
}
