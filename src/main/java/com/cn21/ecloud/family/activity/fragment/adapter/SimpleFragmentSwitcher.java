/*
 * Switches tabs like FragmentSwitcher but always through the activity's support fragment manager,
 * with one extra rule for adding. A UsageTrackingFragment is added only while its pending-report
 * flag is false, and the flag is set as the add is queued. When the flag is already true and the
 * fragment is not added, nothing is shown, yet the other fragments are still hidden.
 */
package com.cn21.ecloud.family.activity.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.activity.fragment.UsageTrackingFragment;

import java.util.HashMap;
import java.util.Map;

public class SimpleFragmentSwitcher implements TabChangeListener {

    private Map<Integer, Fragment> fragments = new HashMap<>(5);
    private Map<Integer, String> tags = new HashMap<>(5);

    private int currentPage = -1;
    private ViewGroup container;
    private BaseActivity mContext;

    public SimpleFragmentSwitcher() {
    }

    public SimpleFragmentSwitcher(ViewGroup container, BaseActivity context) {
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
     * Reads the map, not the manager, so it returns the instance given to addTab.
     */
    public Fragment getCurrentFragment() {
        return fragments.get(currentPage);
    }

    private void setCurrentPage(int position) {
        if (currentPage == position) {
            return;
        }

        // Set before the null check, so repeating a position whose fragment is missing returns
        // early.
        currentPage = position;
        Fragment fragment = getFragment(position);
        if (fragment == null) {
            return;
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        boolean added = fragment.isAdded();
        Logger2.debug("MainTabsContentFragment", fragment.toString() + " tab" + position + "已经被添加进ViewGroup了：" + added);
        if (added) {
            transaction.show(fragment);
        } else {
            if(fragment instanceof UsageTrackingFragment) {
                UsageTrackingFragment utFragment = (UsageTrackingFragment) fragment;
                // The flag is set right after the add is queued, so a second switch before the
                // commit runs does not add the fragment twice.
                if (!utFragment.getPendingReport()) {
                    transaction.add(container.getId(), fragment, getTag(position));
                    utFragment.setPendingReport(true);
                }
            }else{
                transaction.add(container.getId(), fragment, getTag(position));
            }
        }
        hideOthers(position, transaction);
        // May commit after the state is saved; the change can then be lost on restore.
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
        // A fragment already registered under the tag comes before the map's instance.
        Fragment fragment = getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = fragments.get(position);
        }
        return fragment;
    }


    private String getTag(int index) {
        return tags.get(index);
    }

    private FragmentManager getFragmentManager() {
        return mContext.getSupportFragmentManager();
    }

}
