/*
 * Shows the photos for one city, using the "cityName" and "classId" extras, inside
 * AlbumCityFragment. onCreate binds the header and footer containers with ButterKnife first,
 * because initTitleBar builds the header in mHeadRootContainer and initView then hands both
 * containers and that header to the fragment. The fragment receives the class id twice: as
 * "mClassId" and inside a CityFileParams stored under "RequestParam".
 */
package com.cn21.ecloud.family.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.AlbumCityFragment;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.yuntu.album.CityFileParams;
import com.cn21.sdk.service.SessionHolder;

public class AlbumCityActivity extends BaseActivity {

    private HeaderBar titleBar;

    private AlbumCityFragment cityFragment;
    @InjectView(R.id.footer_container)
    FrameLayout mFooterContainer;
    @InjectView(R.id.cloud_headerView)
    FrameLayout mHeadRootContainer;//头部
    /**
     * Both default to empty strings, which stay in place when the intent carries no extras bundle.
     */
    private String cityName = "";
    private String classId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_city_activity);
        ButterKnife.inject(this);

        // Stores this activity in a static field of SessionHolder, replacing any context stored
        // there before.
        SessionHolder.mContext = this;
        readIntentExtras();
        // Must run before initView, which passes titleBar to the fragment.
        initTitleBar();
        initView();
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cityName = bundle.getString("cityName");
            classId = bundle.getString("classId");
        }
    }

    private void initView() {
        // A new fragment is created on every onCreate, and replace removes whatever fragment is
        // already in the content frame.
        cityFragment = new AlbumCityFragment();
        cityFragment.setContainers(this, titleBar, mFooterContainer, mHeadRootContainer);
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("mClassId", classId);
        CityFileParams requestParam = new CityFileParams();
        requestParam.classId = classId;
        // The fixed timestamp and offset values are passed to the fragment unchanged inside the
        // request parameters.
        requestParam.timestamp = 1L;
        requestParam.offset = 100L;
        bundle.putSerializable("RequestParam", requestParam);

        cityFragment.setArguments(bundle);
        ft.replace(R.id.cloud_photos_content_frame, cityFragment);
        ft.commit();
    }

    /**
     * 导航栏
     */
    public void initTitleBar() {
        titleBar = new HeaderBar(mHeadRootContainer);
        titleBar.hTitle.setText(cityName);
        titleBar.hLeft.setVisibility(View.VISIBLE);
        titleBar.hRight.setVisibility(View.VISIBLE);
        // The left icon is shown and closes the screen; the right icon and frame stay visible, and
        // the transfer area is hidden.
        titleBar.hLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.rightFrame.setVisibility(View.VISIBLE);
        titleBar.transferLayout.setVisibility(View.GONE);
        titleBar.hBottomLine.setVisibility(View.VISIBLE);
    }

    /**
     * Public, so code outside the activity can call it; the null check skips the call when the
     * field is not yet bound.
     */
    public void hideFooter() {
        if (mFooterContainer != null) {
            mFooterContainer.setVisibility(View.GONE);
        }
    }

}
