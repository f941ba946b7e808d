/*
 * Gives a fragment access to the hosting activity's left drawer, so other code can open it, close
 * it or ask whether it is open. The drawer is looked up by id in the activity each time the view
 * is created, and every call does nothing, or reports closed, when no ExDrawerLayout was found.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.ExDrawerLayout;

public class DrawerFragment extends UsageTrackingFragment {
    
    private BaseActivity mContext;
    private ExDrawerLayout drawerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the parent builds the view, so it needs mContext from onCreate and the
        // activity's layout already holding the drawer id.
        findDrawerLayout();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private  void  findDrawerLayout(){
        View drawer = mContext.findViewById(R.id.drawer);
        if(drawer instanceof ExDrawerLayout){
            drawerLayout = (ExDrawerLayout) drawer ;
        }
    }


    public void openDrawer() {
        if(drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void closeDrawer() {

        if(drawerLayout != null) {
            drawerLayout.closeDrawers();
        }
    }
    public boolean isDrawerOpen() {

        if(drawerLayout != null) {
            return drawerLayout.isDrawerOpen(Gravity.LEFT);
        }

        return false;
    }
}
