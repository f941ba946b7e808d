/*
 * Hosts one of two fragments, chosen by the class name in the "fragmentClass" extra: the DLNA
 * device list or the activities page. The extras are read first, then the header title is set for
 * the chosen fragment, and last the fragment is added or shown under a tag built from the
 * container id. If the class name is empty or matches neither fragment, the title is left unset
 * and no fragment is added.
 */
package com.cn21.ecloud.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.ui.widget.HeaderBar;

public class ActivitiesOrDlnaActivity extends BaseActivity {
    private HeaderBar titleBar;
    private File shareFile;
    private String fragmentClassName;
    private String imageUrl;
    private boolean isHomeSpace;
    /**
     * Bound to the left header area; the id check means it closes the screen only for clicks from
     * head_left_rlyt.
     */
    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.head_left_rlyt) {
                finish();

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlna_devices);

        readIntentExtras();
        initView();
        showContentFragment();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Read as a Parcelable here but passed to the fragments with putSerializable, so File has
        // to be Serializable as well for those calls to compile.
        shareFile = (File) intent.getParcelableExtra("shareFile");
        fragmentClassName = intent.getStringExtra("fragmentClass");
        imageUrl = intent.getStringExtra("imageUrl");
        // Defaults to false when the extra is missing; only the DLNA fragment receives this value.
        isHomeSpace = intent.getBooleanExtra("isHomeSpace", false);
    }

    private void initView() {
        titleBar = new HeaderBar(this);
        // The right frame and transfer area are hidden, leaving only the back area active.
        titleBar.rightFrame.setVisibility(View.GONE);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.hLeftRlyt.setOnClickListener(leftClickListener);
        if (!TextUtils.isEmpty(fragmentClassName)) {
            if (fragmentClassName.equals(DlnaDevicesFragment.class.getName())) {
                titleBar.hTitle.setText(getResources().getString(R.string.dlna_devices_title));
            } else if (fragmentClassName.equals(ActivitiesFragment.class.getName())) {
                titleBar.hTitle.setText(getResources().getString(R.string.activity_txt));
            }
        }
    }

    private void showContentFragment() {
        if (!TextUtils.isEmpty(fragmentClassName)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Both fragment types use the same tag, the simple class name plus "_tabContent_" plus
            // the content id, so the lookup finds whatever fragment was added earlier under this
            // container, for example after the activity is recreated.
            String tabTag = getTabTag(R.id.content);
            if (fragmentClassName.equals(DlnaDevicesFragment.class.getName())) {
                DlnaDevicesFragment dlnaDevicesFragment = (DlnaDevicesFragment) getSupportFragmentManager().findFragmentByTag(tabTag);
                // Arguments are built only for a new fragment; a fragment found by its tag keeps
                // the arguments it was created with.
                if (dlnaDevicesFragment == null) {
                    dlnaDevicesFragment = new DlnaDevicesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shareFile", shareFile);
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putBoolean("isHomeSpace", isHomeSpace);
                    dlnaDevicesFragment.setArguments(bundle);
                }
                // A fragment that is already attached is shown rather than added a second time
                // under the same tag.
                if (dlnaDevicesFragment.isAdded()) {
                    transaction.show(dlnaDevicesFragment);
                } else {
                    transaction.add(R.id.content, dlnaDevicesFragment, tabTag);
                }
                // commitAllowingStateLoss lets the commit run even after the activity state has
                // been saved, though the change may then be lost on restore.
                transaction.commitAllowingStateLoss();
            } else if (fragmentClassName.equals(ActivitiesFragment.class.getName())) {
                ActivitiesFragment activitiesFragment = (ActivitiesFragment) getSupportFragmentManager().findFragmentByTag(tabTag);
                if (activitiesFragment == null) {
                    activitiesFragment = new ActivitiesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("shareFile", shareFile);
                    bundle.putString("imageUrl", imageUrl);
                    // Unlike the DLNA branch, this branch passes no isHomeSpace value.
                    activitiesFragment.setArguments(bundle);
                }
                if (activitiesFragment.isAdded()) {
                    transaction.show(activitiesFragment);
                } else {
                    transaction.add(R.id.content, activitiesFragment, tabTag);
                }
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * For example, with R.id.content the tag is "ActivitiesOrDlnaActivity_tabContent_" followed by
     * that integer id.
     */
    private String getTabTag(int layout) {
        return getClass().getSimpleName() + "_tabContent_" + layout;
    }

}
