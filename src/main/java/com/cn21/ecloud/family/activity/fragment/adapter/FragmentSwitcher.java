/*
 * Shows one fragment per tab position inside a container and acts as a TabChangeListener. addTab
 * records a fragment and a tag for each position. On a change, the target is shown if it is
 * already added, or added under its tag if not, and every other added fragment is hidden, all in
 * one transaction.
 */
package com.cn21.ecloud.family.activity.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.activity.fragment.UsageTrackingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentSwitcher implements TabChangeListener {

    /**
     * Keyed by the tab position passed to onChanged; addTab gives both maps the same keys.
     */
    private Map<Integer, Fragment> fragments = new HashMap<>(5);
    private Map<Integer, String> tags = new HashMap<>(5);

    private int currentPage = -1;
    private ViewGroup container;
    private BaseActivity mContext;
    private FragmentManager mFragmentManager;

    public FragmentSwitcher() {
    }

    public FragmentSwitcher(ViewGroup container, BaseActivity context) {
        this.container = container;
        this.mContext = context;
    }

    public void addTab(int id, UsageTrackingFragment fragment, String tag) {
        fragments.put(id, fragment);
        tags.put(id, tag);
    }

    @Override
    public void onChanged(int position) {
        setCurrentPage(position);
    }


    /**
     * Returns the instance given to addTab, which can differ from the tagged one getFragment
     * finds.
     */
    public Fragment getCurrentFragment() {
        return fragments.get(currentPage);
    }

    public List<Fragment> getAllFragments() {
        List<Fragment> fms = new ArrayList<>();
        for (Map.Entry<Integer, Fragment> entry : fragments.entrySet()) {
            fms.add(entry.getValue());
        }
        return fms;
    }

    private void setCurrentPage(int position) {
        if (currentPage == position) {
            return;
        }

        // Stored before the lookup, so a position with no fragment still counts as current and a
        // repeated call for it returns early.
        currentPage = position;
        Fragment fragment = getFragment(position);
        if (fragment == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        boolean added = fragment.isAdded();
        Logger2.debug("MainTabsContentFragment", fragment.toString() + " tab" + position + " is added: " + added);
        if (added) {
            transaction.show(fragment);
        } else {
            transaction.add(container.getId(), fragment, getTag(position));
        }
        hideOthers(position, transaction);
        // Commits even after the activity has saved its state; such a change may be lost on
        // restore.
        transaction.commitAllowingStateLoss();
        
    }
    
    private void hideOthers(int position, FragmentTransaction transaction) {
        for (Map.Entry<Integer, Fragment> entry : fragments.entrySet()) {
            if (entry.getKey() == position) {
                continue;
            }
            Fragment fragment = getFragment(entry.getKey());
            if (fragment != null && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
    }

    public Fragment getFragment(int position) {
        String tag = getTag(position);
        // A fragment the manager already holds under the tag, such as one restored after
        // recreation, is used before the instance given to addTab.
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = fragments.get(position);
        }
        return fragment;
    }


    private String getTag(int index) {
        return tags.get(index);
    }

    /**
     * Uses the activity's support manager unless setFragmentManager supplied another, for example
     * a child manager.
     */
    private FragmentManager getFragmentManager() {
        if(mFragmentManager == null) {
            return mContext.getSupportFragmentManager();
        }
        return mFragmentManager;
    }

    public void setFragmentManager(FragmentManager mFragmentManager) {
        this.mFragmentManager = mFragmentManager;
    }
}
