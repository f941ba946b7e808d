/*
 * Hosts two pages in a view pager for one gateway device: a download-task list and a browser for
 * the gateway's files, with a tab strip and an animated cursor above them. onCreate reads the
 * device name, id and request URL from the intent and builds both fragments with those values as
 * arguments, then wires the views. Tab clicks, page swipes, the fragments' selection-mode changes
 * and the browser's folder stack all feed the shared header bar. Its title, custom header area and
 * edit footer change to match the current page and mode. Back presses go to the fragments before
 * the screen closes.
 */
package com.cn21.ecloud.family.home;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.fragment.UsageTrackingFragment;
import com.cn21.ecloud.family.home.adapter.TabPagerAdapter;
import com.cn21.ecloud.family.home.fragment.FolderBrowserFragment;
import com.cn21.ecloud.family.home.fragment.RemoteDownloadFragment;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.utils.PathStack;

import java.util.ArrayList;

/**
 * 此页面是设备对文件操作的两个视图容器，两个视图分别是：
 * 1.RemoteDownloadFragment---下载任务页面
 * 2.FolderBrowserFragment----网关上面的文件
 */
public class GatewayManagerActivity extends BaseActivity {

    private final static String TAG = "GatewayManagerActivity";
    @InjectView(R.id.tab_llyt)
    LinearLayout mTabLlyt;
    @InjectView(R.id.remote_download)
    TextView mRemoteDownloadTv;    //下载任务
    @InjectView(R.id.local_gateway_file)
    TextView mGatewayFileTv;    //网关上面的文件
    @InjectView(R.id.bottom_cursor)
    ImageView mBottomCursor;    //顶部列表栏的小游标
    @InjectView(R.id.viewpager)
    ViewPager mPager;    //容器
    @InjectView(R.id.footer_container)
    FrameLayout mFooterContainer;    //底部编辑布局

    private HeaderBar titleBar;    //头部布局
    private int currentTab = 0; // 当前tab
    /**
     * Half the screen width, set in initFragments; it is both the cursor's width and the distance
     * the cursor slides between tabs, e.g. a 1080-pixel-wide screen gives 540.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Device name, or the default when the intent has none; replaced from AppState.lastMessage in
     * onResume and shown again when the first page is selected.
     */
    private String title;    //标题
    private String deviceId;
    private String requestUrl;

    private TabPagerAdapter pagerAdapter;
    /**
     * Index in this list is the page index: 0 is the download fragment and 1 the file browser,
     * which setCurrentTab and onPageSelected both assume.
     */
    private ArrayList<UsageTrackingFragment> fragments;
    private RemoteDownloadFragment remoteDownloadFragment;
    private FolderBrowserFragment localFileFragment;

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
        setContentView(R.layout.yme_detail);
        title = getIntent().getStringExtra("deviceName") != null ? getIntent().getStringExtra("deviceName") : "天翼网关文件";
        deviceId = getIntent().getStringExtra("deviceId");
        requestUrl = getIntent().getStringExtra("requestUrl");

        // initFragments must run first, because initView hands fragments to the pager adapter and
        // sizes the cursor from offset, both set there.
        initFragments();
        initView();
    }

    private void initView() {
        titleBar = new HeaderBar(this);
        titleBar.hTitle.setText(title);

        titleBar.hLeftRlyt.setOnClickListener(tabClickListener);
        titleBar.hRightView.setVisibility(View.GONE);
        titleBar.hCustomContainer.setOnClickListener(tabClickListener);

        ButterKnife.inject(this);

        /**
         * 初始化动画小游标
         */
        mBottomCursor.setLayoutParams(new LinearLayout.LayoutParams(offset, LinearLayout.LayoutParams.WRAP_CONTENT));
        mBottomCursor.setScaleType(ImageView.ScaleType.CENTER);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter(pagerAdapter);
        // The first tab's label and header are set directly here; the page-change listener is
        // attached only after this, so it plays no part in the initial state.
        mPager.setCurrentItem(0);
        setCurrentTab(0);

        mPager.setOnPageChangeListener(pageChangeListener);

        mRemoteDownloadTv.setOnClickListener(tabClickListener);
        mGatewayFileTv.setOnClickListener(tabClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (titleBar != null) {
            // Picks up the device name the list screen stored on its last tap, replacing the title
            // even while the file page shows a folder name.
            title = AppState.lastMessage;
            titleBar.hTitle.setText(title);
        }
    }

    private void initFragments() {
        //--------------------初始化Tab1-----开始----------------------------
        Bundle downloadBd = new Bundle();
        // title is already resolved in onCreate before this runs, so both fragments get the device
        // name or the default.
        downloadBd.putString("deviceName", title);
        downloadBd.putString("deviceId", deviceId);
        remoteDownloadFragment = new RemoteDownloadFragment();
        remoteDownloadFragment.setArguments(downloadBd);

        // On each selection-mode change the header is switched first by updateFooter, then the
        // bottom frame by setFooterView.
        remoteDownloadFragment.addObserver(new SelectionModeObserver() {
            @Override
            public void onModeChanged(SelectionModeObserver.ItemMode mode) {
                updateFooter(remoteDownloadFragment, mode);
                setFooterView(remoteDownloadFragment, mode);
            }
        });
        //---------------------初始化Tab1------结束-----------------------

        //--------------------初始化Tab2-----开始----------------------------
        localFileFragment = new FolderBrowserFragment();

        Bundle filesBd = new Bundle();
        filesBd.putString("deviceName", title);
        filesBd.putString("deviceId", deviceId);
        // requestUrl may be null when the list screen found no matching bound device.
        filesBd.putString("requestUrl", requestUrl);

        // The browser starts at the root: an empty folder path in the query and a root Folder
        // named after the device.
        FileListQuery query = new FileListQuery();
        query.folderPath = "";
        query.listType = 1;
        query.pageSize = 10000;
        filesBd.putSerializable("RequestParam", query);

        Folder folder = new Folder();
        folder.path = "";
        folder.name = title;
        filesBd.putSerializable("folder", folder);

        localFileFragment.setArguments(filesBd);
        localFileFragment.addObserver(new SelectionModeObserver() {
            @Override
            public void onModeChanged(SelectionModeObserver.ItemMode mode) {
                updateFooter(localFileFragment, mode);
                setFooterView(localFileFragment, mode);
            }
        });

        // Every change to the browser's folder stack puts the top folder's name in the title and
        // rebuilds the header area from the browser's data source.
        localFileFragment.getFolderPaths().addListener(new PathStack.StackListener() {
            @Override
            public void onStackChanged(PathStack stack) {
                titleBar.hTitle.setText(stack.peekName());
                setHeaderView(localFileFragment);
            }
        });
        //---------------------初始化Tab2------结束-----------------------


        fragments = new ArrayList<UsageTrackingFragment>();
        fragments.add(remoteDownloadFragment);
        fragments.add(localFileFragment);

        offset = AppState.screenWidth / 2;
    }

    /**
     * In EDIT mode, given a footer view from the fragment's data source, the header's normal
     * layout and the tab strip are hidden and that view is placed in the header container; NORMAL
     * shows both again. A null footer view makes EDIT change nothing.
     */
    private void updateFooter(BaseFileFragment current, SelectionModeObserver.ItemMode mode) {
        View footerView = current.getDataSource().createFooterView(getLayoutInflater(), mFooterContainer);
        switch (mode) {
            case EDIT:
                if (footerView != null) {
                    titleBar.hNormalLayout.setVisibility(View.GONE);
                    mTabLlyt.setVisibility(View.GONE);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    titleBar.hContainer.addView(footerView, lp);
                }
                break;
            case NORMAL:
                titleBar.hNormalLayout.setVisibility(View.VISIBLE);
                mTabLlyt.setVisibility(View.VISIBLE);
                if (footerView != null) {
                    titleBar.hContainer.removeView(footerView);
                }
                break;
            default:
                break;
        }
    }

    private void setFooterView(BaseFileFragment fragment, SelectionModeObserver.ItemMode mode) {
        ViewFactory factory = fragment.getDataSource();
        View view = null;
        if (null != factory) {
            view = factory.createEmptyView(getLayoutInflater(), mFooterContainer);
        }
        // The frame is emptied on every call, so views from an earlier mode never pile up; a mode
        // other than EDIT or NORMAL leaves it empty with its visibility unchanged.
        mFooterContainer.removeAllViews();
        switch (mode) {
            case EDIT:
                // With no data source or a null view, EDIT leaves the frame empty and its
                // visibility as it was.
                if (view != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    mFooterContainer.addView(view, params);
                    mFooterContainer.setVisibility(View.VISIBLE);
                }
                break;
            case NORMAL:
                mFooterContainer.setVisibility(View.GONE);
                break;
        }
    }

    private void setHeaderView(BaseFileFragment fragment) {
        // Cleared first so switching tabs replaces the previous page's header view; a fragment
        // without a data source leaves the area empty.
        titleBar.hCustomContainer.removeAllViews();
        ViewFactory factory = fragment.getDataSource();
        if (null == factory) {
            return;
        }
        View view = factory.createHeaderView(getLayoutInflater(), titleBar.hCustomContainer);
        if (view != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            titleBar.hCustomContainer.addView(view, params);
        }
    }

    /**
     * Also set on the header's custom container, whose clicks fall to the default case and do
     * nothing; the back area returns before any tab change.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_left_rlyt:
                    onBackPressed();
                    return;
                case R.id.remote_download:
                    // setCurrentTab updates the labels and header at once; setCurrentItem then
                    // moves the pager, and if the page changes onPageSelected runs, sliding the
                    // cursor and calling setCurrentTab again.
                    setCurrentTab(0);
                    mPager.setCurrentItem(0);
                    break;
                case R.id.local_gateway_file:
                    setCurrentTab(1);
                    mPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            switch (arg0) {
                case 0:
                    // The cursor slides from offset back to 0 and the device title returns; page 1
                    // slides it from 0 to offset and shows the current folder name if there is
                    // one, keeping the old title otherwise.
                    animation = new TranslateAnimation(offset, 0, 0, 0);
                    titleBar.hTitle.setText(title);
                    break;

                case 1:
                    animation = new TranslateAnimation(0, offset, 0, 0);
                    String folderName = localFileFragment.getFolderPaths().peekName();
                    if (folderName != null) {
                        titleBar.hTitle.setText(folderName);
                    }
                    break;
            }

            setCurrentTab(arg0);

            if (animation != null) {
                animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回滚
                animation.setDuration(400);// 动画持续时间
                mBottomCursor.startAnimation(animation);
            }

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Marks the chosen label selected and the other unselected, and shows the chosen fragment's
     * header view; values other than 0 and 1 only store currentTab.
     */
    private void setCurrentTab(int tab) {
        currentTab = tab;
        if (currentTab == 0) {
            mRemoteDownloadTv.setSelected(true);
            mRemoteDownloadTv.setGravity(Gravity.CENTER);
            mGatewayFileTv.setSelected(false);
            setHeaderView(remoteDownloadFragment);
        } else if (currentTab == 1) {
            mRemoteDownloadTv.setSelected(false);
            mGatewayFileTv.setGravity(Gravity.CENTER);
            mGatewayFileTv.setSelected(true);
            setHeaderView(localFileFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // Each fragment may consume the press, the download list first and then the file browser,
        // whichever page is visible; only when neither does is the screen closed.
        if (remoteDownloadFragment != null && remoteDownloadFragment.handleBackPressed()) {
            return;
        }
        if (localFileFragment != null && localFileFragment.handleBackPressed()) {
            return;
        }
        finish();
    }
}
