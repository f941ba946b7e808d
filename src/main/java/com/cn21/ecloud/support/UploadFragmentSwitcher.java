/*
 * Keeps the upload-menu fragments of one activity, one fragment per upload type, found by a tag
 * built from the type and the container id. Showing a type removes the fragments of every other
 * recorded type, then reuses or adds the fragment for the shown type. The list of types seen and
 * the container id are saved to and restored from the instance-state Bundle. That lets the other
 * methods find by tag the fragments the FragmentManager recreated. Each change is committed
 * allowing state loss.
 */
package com.cn21.ecloud.support;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.activity.fragment.upload.BaseUploadMenuFragment;
import com.cn21.ecloud.family.activity.fragment.upload.CloudUploadMenuFragment;
import com.cn21.ecloud.family.activity.fragment.upload.PhotoUploadMenuFragment;
import com.cn21.ecloud.filemanage.api.AlbumFileQuery;

import java.util.ArrayList;

public class UploadFragmentSwitcher {

    private BaseActivity activity;
    //fragment所在的容器id
    private int mContainerId;
    //菜单上有多少个上传类型
    private ArrayList<Integer> uploadTypes = new ArrayList<Integer>();
    //当前显示的是哪个上传菜单
    private int currentUploadType;

    public UploadFragmentSwitcher(BaseActivity activity){
        this.activity = activity;
    }

    /**
     * Only the container id and the type list are read back. Every restored upload fragment is
     * then hidden, so none shows until showUploadFragment is called again.
     */
    public void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mContainerId = savedInstanceState.getInt("ContainerId");
            uploadTypes = (ArrayList) savedInstanceState.get("UploadTypeList");
            hideAllUploadFragments();
        }
    }

    /**
     * These keys must match the ones read in restoreInstanceState.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("ContainerId", mContainerId);
        outState.putIntegerArrayList("UploadTypeList", uploadTypes);
    }

    /**
     * Type 3 uses PhotoUploadMenuFragment and every other type uses CloudUploadMenuFragment. The
     * query is passed to the fragment before it is shown or added. The type is recorded first, so
     * removeOtherUploadFragments knows which fragment to keep.
     */
    public void showUploadFragment(AlbumFileQuery query, int containerId) {
        mContainerId = containerId;
        currentUploadType = query.fileType;
        if (!uploadTypes.contains(query.fileType)) {
            uploadTypes.add(query.fileType);
        }
        removeOtherUploadFragments();

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        String tag = fragmentTag(query.fileType, containerId);
        BaseUploadMenuFragment fragment;
        if(query.fileType == 3) {
            fragment = (PhotoUploadMenuFragment) getFragmentManager().findFragmentByTag(tag);
            if(fragment == null) {
                fragment = new PhotoUploadMenuFragment();
            }
            fragment.setUploadParam(query);
        } else {
            fragment = (CloudUploadMenuFragment) getFragmentManager().findFragmentByTag(tag);
            if(fragment == null) {
                fragment = new CloudUploadMenuFragment();
            }
            fragment.setUploadParam(query);
        }
        if(fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerId, fragment, tag);
        }
        // Committing with state loss allowed avoids the exception a normal commit throws after the
        // activity state has been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each type found gets its own transaction. Types whose fragment is missing are skipped.
     */
    public void hideAllUploadFragments() {
        for(int i = 0 ; i < uploadTypes.size(); i++) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            String tag = fragmentTag(uploadTypes.get(i), mContainerId);
            Fragment fragment = getFragmentManager().findFragmentByTag(tag);
            if(fragment != null && fragment instanceof BaseUploadMenuFragment) {
                transaction.hide(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * With fewer than two recorded types, no other fragment can exist. Removed types stay in
     * uploadTypes, so later lookups for them just find no fragment.
     */
    public void removeOtherUploadFragments() {
        int count = uploadTypes.size();
        if(count < 2) {
            //没有其他上传类型的菜单
            return;
        }
        for(int i = 0 ; i < count; i++) {
            int uploadType = uploadTypes.get(i);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            String tag = fragmentTag(uploadType, mContainerId);
            Fragment fragment = getFragmentManager().findFragmentByTag(tag);
            if(fragment != null && fragment instanceof BaseUploadMenuFragment) {
                if(uploadType != currentUploadType) {
                    transaction.remove(fragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Calls closeMenu only on fragments that are currently visible.
     */
    public void refreshVisibleFragments() {
        for(int i = 0 ; i < uploadTypes.size(); i++) {
            String tag = fragmentTag(uploadTypes.get(i), mContainerId);
            Fragment fragment = getFragmentManager().findFragmentByTag(tag);
            if(fragment != null && fragment instanceof BaseUploadMenuFragment) {
                if(fragment.isVisible()) {
                    ((BaseUploadMenuFragment)fragment).closeMenu();
                }
            }
        }
    }

    public boolean hasVisibleUploadFragment() {
        for(int i = 0 ; i < uploadTypes.size(); i++) {
            String tag = fragmentTag(uploadTypes.get(i), mContainerId);
            Fragment fragment = getFragmentManager().findFragmentByTag(tag);
            if(fragment != null && fragment instanceof BaseUploadMenuFragment) {
                if(fragment.isVisible()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps types 1 to 4 to a prefix plus the container id; any other type gives a null tag.
     * Example: type 3 in container 7 gives "cloud_photo_upload_fragment_7".
     */
    private String fragmentTag(int fileType, int gid) {
        String tag = null;
        if(fileType == 1) {
            tag = "ecloud_upload_fragment_" + gid;
        } else if(fileType == 2) {
            tag = "group_upload_fragment_" + gid;
        } else if(fileType == 3) {
            tag = "cloud_photo_upload_fragment_" + gid;
        } else if(fileType == 4) {
            tag = "cloud_album_upload_fragment_" + gid;
        }
        return tag;
    }

    private FragmentManager getFragmentManager() {
        return this.activity.getSupportFragmentManager();
    }
}
