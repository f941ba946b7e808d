/*
 * Receives the position, 1 to 5, of a newly selected bottom tab.
 */
package com.cn21.ecloud.family.activity.fragment.adapter;

public interface TabChangeListener {

    void onChanged(int position);
}
