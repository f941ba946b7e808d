/*
 * Hosts seven tabbed file lists for the family cloud space, keyed by filter types 1 to 7, behind
 * one shared header bar, and switches between them through a FragmentSwitcher. onCreateView builds
 * the header, its HeaderController and the switcher first. It then registers every tab, reusing a
 * fragment the support fragment manager already holds under the tag "Cloud_content_fragment_N" or
 * creating one with a FileListQuery argument bundle. After that it registers a local
 * transfer-status receiver and EventBus, and onDestroyView must undo all of these. Selection-mode
 * changes from the tabs flow through selectionListener into HeaderController, which swaps header
 * and footer views built by the current tab's ViewFactory. The time the list stays visible is
 * reported when the fragment is hidden or stopped.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.analysis.bean.TransferStatusBean;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.SelectionModeObserver.ItemMode;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CloudFileActivity;
import com.cn21.ecloud.family.activity.TransportActivityV2;
import com.cn21.ecloud.family.activity.fragment.adapter.FragmentSwitcher;
import com.cn21.ecloud.family.activity.fragment.adapter.TabChangeListener;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.TransferService2;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.filemanage.ui.CloudFileFragment;
import com.cn21.ecloud.filemanage.ui.HomeCloudFileFragment;
import com.cn21.ecloud.filemanage.ui.HomeFolderFragment;
import com.cn21.ecloud.filemanage.ui.MediaFileFragment;
import com.cn21.ecloud.filemanage.ui.NetTipFileFragment;
import com.cn21.ecloud.filemanage.ui.PicFileFragment;
import com.cn21.ecloud.filemanage.ui.StarFileFragment;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.PathStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Back presses are consumed in a fixed order: an open drawer first, then an expanded filter panel,
 * then the current tab if it handles back itself.
 */
public class CloudContainerFragment extends DrawerFragment implements BackPressHandler {
    /**
     * Holds the tabs keyed by filter type. Its current fragment decides which data source the
     * header and footer views come from.
     */
    private FragmentSwitcher fragmentPager;
    private HeaderController headerController;
    private HeaderBar headerView;
    /**
     * Assigned in onCreateView before setupViews runs, so every method that uses it assumes the
     * view has been created.
     */
    private BaseActivity mContext;
    private FrameLayout footerContainer;
    private final int pageIndex = 1;
    /**
     * Page size shared by the family folder list and the music, video and document queries; the
     * picture tab uses 100 instead.
     */
    private final int pageSize = 30;
    /**
     * Created lazily by addListener. notifySelectionChanged walks this list in the order the
     * callbacks were added.
     */
    private List<ResultCallback> listeners;
    /**
     * Mirrors the filter currently shown. It starts at 1 and is rewritten by initTabFragments,
     * init_filter_type events and filter tab clicks; onUpdateTitleName reads it to decide whether
     * a title event applies.
     */
    private int filterType = 1;

    /**
     * Returns the inner header layout, or null when called before onCreateView has built the
     * header.
     */
    public View getHeaderView() {
        if (headerView != null) {
            return headerView.headerLayout;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The cast must happen first, because setupViews reads the activity window and passes this
        // context to the header's receiver registration.
        mContext = (BaseActivity) getActivity();

        // Inflated with no parent; the fragment framework attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.cloud_container_fragment_new, null);
        // setupViews must run before initTabFragments, which needs the fragmentPager and
        // headerController that setupViews creates.
        setupViews(view, inflater);
        initTabFragments();
        registerTransferReceiver();
        // Registration lets the @Subscriber methods below receive their tagged events;
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Usage is reported only when the fragment becomes hidden, and only when the returned
            // duration is positive.
            long duration = takeVisibleDuration();
            if (duration > 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("moduleCode", "fileManage");
                map.put("stayTime", duration);
                CommonUtils.reportUserAction("firstLevelModuleUse", map);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same report as in onHiddenChanged, sent when the host stops while this fragment is
        // showing. A duration of zero or less sends nothing.
        long duration = takeVisibleDuration();
        if (duration > 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("moduleCode", "fileManage");
            map.put("stayTime", duration);
            CommonUtils.reportUserAction("firstLevelModuleUse", map);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes, in turn, the EventBus, transfer receiver and header receiver registrations made
        // during onCreateView.
        EventBus.getDefault().unregister(this);
        unregisterTransferReceiver();
        headerView.unregisterReceiver2(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the header bar, the header controller and the tab switcher, then hooks layout
     * listeners that push header geometry into the tabs.
     */
    private void setupViews(final View rootView, LayoutInflater inflater) {
        footerContainer = (FrameLayout) rootView.findViewById(R.id.footer_container);
        ViewGroup headerRoot = (ViewGroup) rootView.findViewById(R.id.header_root_container);
        headerView = new HeaderBar(headerRoot);
        // The header's left element is hidden and its transfer indicator is shown, because this
        // screen opens the transfer list from the header.
        headerView.hLeft.setVisibility(View.GONE);
        headerView.initView();
        // Paired with unregisterReceiver2 in onDestroyView.
        headerView.registerReceiver2(mContext);
        headerView.transferLayout.setVisibility(View.VISIBLE);
        ViewGroup decorView = (ViewGroup) mContext.getWindow().getDecorView();
        headerController = new HeaderController(headerView, inflater, decorView);
        ViewGroup contentContainer = (ViewGroup) rootView.findViewById(R.id.cloud_tabs_content_frame);
        fragmentPager = new FragmentSwitcher(contentContainer, mContext);
        // Seeds the header with the current transfer status so it is correct before the first
        // broadcast arrives. A null status leaves the header unchanged.
        TransferStatusBean transferStatusBean = TransferService2.getTransferStatus(true);
        if (transferStatusBean != null) {
            updateTransferStatus(transferStatusBean);
        }
        // This listener is never removed, so it runs on every layout pass. Each pass re-applies
        // the head_height top padding and sends the transfer icon's screen position to the home
        // list tab.
        headerView.transferLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                List<Fragment> fragments = fragmentPager.getAllFragments();
                if (fragments != null) {
                    // The position is read once per pass and shared by all fragments handled in
                    // that pass.
                    int[] location = getHeaderLocation();
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof FragmentPaddingListener) {
                            ((FragmentPaddingListener) fragment).setPaddingTop((int) getResources().getDimension(R.dimen.head_height));
                        }
                        if (fragment instanceof HomeCloudFileFragment) {
                            ((HomeCloudFileFragment) fragment).setTargetLocation(location);
                        }
                    }
                }
            }
        });
        // Unlike the listener above, this one removes itself at the end. The header position is
        // therefore sent to the cloud, picture and star tabs only once, after the first layout.
        headerView.rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headerView.rootContainer.getHeight();
                headerView.rootContainer.getHeight();
                List<Fragment> fragments = fragmentPager.getAllFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof FragmentPaddingListener) {
                            ((FragmentPaddingListener) fragment).setPaddingTop((int) getResources().getDimension(R.dimen.head_height));
                        } if (fragment instanceof CloudFileFragment) {
                            ((CloudFileFragment) fragment).setItemLocation(getHeaderLocation());
                        } else if (fragment instanceof PicFileFragment) {
                            ((PicFileFragment) fragment).setItemLocations(getHeaderLocation());
                        } else if(fragment instanceof StarFileFragment) {
                            ((StarFileFragment) fragment).setTargetLocation(getHeaderLocation());
                        }
                    }
                }
                headerView.rootContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Registers tabs 1 to 7 in the switcher. Each tab first looks up a fragment restored under its
     * tag, and arguments are set only on newly created ones. Listeners, path stacks and observers
     * are attached to found and new fragments alike.
     */
    private void initTabFragments() {
        PathStack pathStack;
        String tagName;

        FolderClickListener folderClickListener;

        pathStack = new PathStack();
        tagName = buildFragmentTag(1);
        HomeFolderFragment homeFolderFragment = (HomeFolderFragment) mContext.getSupportFragmentManager().findFragmentByTag(tagName);
        // The query is built even when a fragment is found, because FolderClickListener below
        // needs it as the template for opened folders.
        FileListQuery requestParam = new FileListQuery();
        requestParam.folderId = FamilySessionManager.getInstance().getSessionTime();
        requestParam.isHomeSpace = true;
        requestParam.sortKey = "家庭云";
        requestParam.fromNetwork = true;
        requestParam.useCache = false;
        requestParam.listType = 1;
        requestParam.pageSize = pageSize;
        requestParam.sortOrder = 0;
        Bundle arguments;
        // A new family tab is a NetTipFileFragment, a HomeFolderFragment subtype, created without
        // a banner.
        if (homeFolderFragment == null) {
            homeFolderFragment = new NetTipFileFragment();
            arguments = new Bundle();
            // The bundle is attached before it is filled. The fragment keeps the same Bundle
            // object, so the puts that follow still reach it.
            homeFolderFragment.setArguments(arguments);
            arguments.putSerializable("RequestParam", requestParam);
            arguments.putBoolean("banner", false);
        }
        // Clearing old listeners, the folder listener, the path stack and the selection observer are applied to
        // found and new fragments alike. Only the arguments bundle is skipped for a found one.
        homeFolderFragment.clearListeners();
        // Folder clicks in the family list open CloudFileActivity rather than navigating inside
        // this tab.
        folderClickListener = new FolderClickListener(requestParam);
        homeFolderFragment.addListener(folderClickListener);
        // Each tab gets its own PathStack seeded with the same root entry, so navigating one tab
        // never changes another tab's path.
        pathStack.push(-11L, "云盘");
        homeFolderFragment.setStateCallback(pathStack);
        homeFolderFragment.addObserver(selectionListener);
        fragmentPager.addTab(1, homeFolderFragment, tagName);
        tagName = buildFragmentTag(2);
        // The recent-upload tab takes no arguments and no selection observer, so selection changes
        // there never update the header.
        DynamicListFragment dynamicListFragment = (DynamicListFragment) mContext.getSupportFragmentManager().findFragmentByTag(tagName);
        if (dynamicListFragment == null) {
            dynamicListFragment = new SearchHeaderListFragment();
        }
        fragmentPager.addTab(2, dynamicListFragment, tagName);

        tagName = buildFragmentTag(3);
        // The star tab gets the selection observer but no path stack.
        StarFileFragment starFileFragment = (StarFileFragment) mContext.getSupportFragmentManager().findFragmentByTag(tagName);
        if (starFileFragment == null) {
            starFileFragment = new SearchHeaderFragment();
        }
        starFileFragment.addObserver(selectionListener);
        fragmentPager.addTab(3, starFileFragment, tagName);

        tagName = buildFragmentTag(4);
        // The picture tab queries mediaType 1 with pageSize 100 and sortOrder 15, and receives its
        // path stack through setDataCallback.
        PicFileFragment picFileFragment = (PicFileFragment) mContext.getSupportFragmentManager().findFragmentByTag(tagName);
        if (picFileFragment == null) {
            picFileFragment = new PicFileFragment();
            arguments = new Bundle();
            requestParam = new FileListQuery();
            requestParam.sortField = 1;
            requestParam.mediaType = 1;
            requestParam.folderId = -11L;
            requestParam.sortKey = "云盘";
            requestParam.fromNetwork = false;
            requestParam.useCache = true;
            requestParam.loadMode = 1;
            requestParam.listType = 1;
            requestParam.pageSize = 100;
            requestParam.sortOrder = 15;
            arguments.putSerializable("RequestParam", requestParam);
            picFileFragment.setArguments(arguments);
        }
        pathStack = new PathStack();
        pathStack.push(-11L, "云盘");
        picFileFragment.setDataCallback(pathStack);
        picFileFragment.addObserver(selectionListener);
        fragmentPager.addTab(4, picFileFragment, tagName);

        tagName = buildFragmentTag(5);
        // Tabs 5, 6 and 7 are all MediaFileFragment, told apart only by mediaType 2, 3 and 4.
        // Music and documents leave sortOrder at its default, while video sets 15.
        CloudFileFragment musicFileFragment = (CloudFileFragment) mContext.getSupportFragmentManager().findFragmentByTag(tagName);
        if (musicFileFragment == null) {
            musicFileFragment = new MediaFileFragment();
            arguments = new Bundle();
            requestParam = new FileListQuery();
            requestParam.sortField = 1;
            requestParam.mediaType = 2;
            requestParam.folderId = -11L;
            requestParam.sortKey = "云盘";
            requestParam.fromNetwork = false;
            requestParam.useCache = true;
            requestParam.loadMode = 1;
            requestParam.listType = 1;
            requestParam.pageSize = pageSize;
            arguments.putSerializable("RequestParam", requestParam);
            musicFileFragment.setArguments(arguments);
        }
        pathStack = new PathStack();
        pathStack.push(-11L, "云盘");
        musicFileFragment.setNoticeListener(pathStack);
        musicFileFragment.addObserver(selectionListener);
        fragmentPager.addTab(5, musicFileFragment, tagName);

        tagName = buildFragmentTag(6);
        CloudFileFragment videoFileFragment = (CloudFileFragment) mContext.getSupportFragmentManager().findFragmentByTag(tagName);
        if (videoFileFragment == null) {
            videoFileFragment = new MediaFileFragment();
            arguments = new Bundle();
            requestParam = new FileListQuery();
            requestParam.sortField = 1;
            requestParam.mediaType = 3;
            requestParam.folderId = -11L;
            requestParam.sortKey = "云盘";
            requestParam.fromNetwork = false;
            requestParam.useCache = true;
            requestParam.loadMode = 1;
            requestParam.listType = 1;
            requestParam.pageSize = pageSize;
            requestParam.sortOrder = 15;
            arguments.putSerializable("RequestParam", requestParam);
            videoFileFragment.setArguments(arguments);
        }
        pathStack = new PathStack();
        pathStack.push(-11L, "云盘");
        videoFileFragment.setNoticeListener(pathStack);
        videoFileFragment.addObserver(selectionListener);
        fragmentPager.addTab(6, videoFileFragment, tagName);
        tagName = buildFragmentTag(7);
        CloudFileFragment docFileFragment = (CloudFileFragment) mContext.getSupportFragmentManager().findFragmentByTag(tagName);
        if (docFileFragment == null) {
            docFileFragment = new MediaFileFragment();
            arguments = new Bundle();
            requestParam = new FileListQuery();
            requestParam.sortField = 1;
            requestParam.mediaType = 4;
            requestParam.folderId = -11L;
            requestParam.sortKey = "云盘";
            requestParam.fromNetwork = false;
            requestParam.useCache = true;
            requestParam.loadMode = 1;
            requestParam.listType = 1;
            requestParam.pageSize = pageSize;
            arguments.putSerializable("RequestParam", requestParam);
            docFileFragment.setArguments(arguments);
        }
        pathStack = new PathStack();
        pathStack.push(-11L, "云盘");
        docFileFragment.setNoticeListener(pathStack);
        docFileFragment.addObserver(selectionListener);
        fragmentPager.addTab(7, docFileFragment, tagName);
        // Starts on filter 1, which switches the pager and writes the title, but the next line
        // clears that title. It stays blank until an updateFamilyTitleName event arrives.
        headerController.setFilterType(1);
        filterType = 1;
        headerView.hTitle.setText("");
    }

    /**
     * A new intent is forwarded only to the tab 1 fragment, cast to UsageTrackingFragment; the
     * other tabs never see it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (fragmentPager != null) {
            UsageTrackingFragment baseFileFragment = (UsageTrackingFragment) fragmentPager.getFragment(1);
            if (baseFileFragment != null) {
                baseFileFragment.onNewIntent(intent);
            }
        }
        HeaderBar header = headerView;
    }

    @Subscriber(tag = "updateFamilyName")
    private void onUpdateFamilyName(boolean isFamilyName) {
        if (isFamilyName) {
            HeaderBar header = headerView;
        }
    }

    @Subscriber(tag = "updateFamilyTitleName")
    private void onUpdateTitleName(boolean isFamilyTitleName) {
        // Only the family files list (filter 1) tracks its title; it also reports while another
        // filter is shown (its list loads hidden), and that filter's title stays.
        if (filterType != 1) {
            return;
        }
        if (isFamilyTitleName) {
            if (headerView != null) {
                headerView.hTitle.setText("文件");
            }
        } else {
            headerView.hTitle.setText("");
        }
    }

    /**
     * Values of zero or less are ignored. A positive value selects that filter; for example 4
     * shows the picture tab, and values above 7 get the default title.
     */
    @Subscriber(tag = "init_filter_type")
    public void onEventMainThread(int initType) {
        if (initType > 0) {
            headerController.setFilterType(initType);
            filterType = initType;
        }
    }

    /**
     * Delegates to the switcher, so the result follows the last setFilterType call.
     */
    public Fragment getCurrentFragment() {
        return fragmentPager.getCurrentFragment();
    }

    /**
     * Maps tab selection modes to header changes. SELECTED shows the EDIT footer and NO_SELECT
     * hides it. Every other mode updates the header row, notifies the ResultCallbacks and sets the
     * footer; for example, EDIT hides the default title row, reports functionType 1 and shows the
     * empty-view footer.
     */
    private SelectionModeObserver selectionListener = new SelectionModeObserver() {
        @Override
        public void onModeChanged(ItemMode currentMode) {
            // Skips mode changes that arrive before setupViews has created the controller.
            if (headerController != null) {
                if (currentMode == ItemMode.SELECTED) {
                    headerController.updateFooter(ItemMode.EDIT);
                } else if (currentMode == ItemMode.NO_SELECT) {
                    headerController.updateFooter(ItemMode.NORMAL);
                } else {
                    headerController.updateHeaderActions(currentMode);
                    notifySelectionChanged(currentMode);
                    headerController.updateFooter(currentMode);
                }
            }
        }
    };

    /**
     * Turns a folder click into a new CloudFileActivity, carrying the folder and a query copied
     * from the family list's template.
     */
    private class FolderClickListener implements HomeFolderFragment.FolderChangeListener {
        private FileListQuery requestParam;

        public FolderClickListener(FileListQuery requestParam) {
            this.requestParam = requestParam;
        }

        @Override
        public void onFolderChanged(Folder targetFolder, long folderType) {
            // The template is copied so its folderId and sortKey stay the root values for later
            // clicks.
            FileListQuery newParam = requestParam.copy();
            newParam.folderId = targetFolder.id;
            Logger2.info("TAG", "点击的文件夹Id:" + newParam.folderId);
            newParam.sortKey = targetFolder.name;
            Intent newIntent = new Intent(getActivity(), CloudFileActivity.class);
            newIntent.putExtra("folder", targetFolder);
            newIntent.putExtra("request_param", newParam);
            getActivity().startActivity(newIntent);
        }
    }

    /**
     * Only forwards to the header bar; both the initial status and each broadcast update pass
     * through here.
     */
    private void updateTransferStatus(TransferStatusBean transferStatusBean) {
        headerView.setTransferStatus(transferStatusBean);
    }

    /**
     * Manages the header's title row, right-side actions, filter panel and the outer footer for
     * whichever tab is current.
     */
    class HeaderController {
        private LinearLayout defaultTitleLayout;
        private RelativeLayout leftLayout;
        private FrameLayout rightLayout;
        private View popupView;
        /**
         * Read through isExpanded; collapseFilterPanel resets it to false.
         */
        private boolean expanded = false;
        private LayoutInflater inflater;
        private LinearLayout filterPanel;
        private FrameLayout headerContainer, blankLayout;
        private HeaderBar headerHolder;

        public HeaderController(HeaderBar headerHolder, LayoutInflater inflater, ViewGroup
                decorView) {
            this.headerHolder = headerHolder;
            this.inflater = inflater;
            initView();
        }

        private void initView() {
            headerContainer = headerHolder.rootContainer;
            defaultTitleLayout = headerHolder.defaultMenu;

            leftLayout = headerHolder.hLeftRlyt;
            rightLayout = headerHolder.rightFrame;
            // Tapping the transfer indicator opens the transfer list through
            // transportClickListener.
            headerHolder.transferLayout.setOnClickListener(transportClickListener);
        }

        /**
         * 标题区过滤项
         */
        private View.OnClickListener filterTabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps a filter tab's view id to a filter type from 2 to 7; any other id falls
                // back to 1, the family list.
                int filterType;
                switch (v.getId()) {
                    case R.id.filter_new_upload_tab:
                        filterType = 2;
                        break;
                    case R.id.filter_star_tab:
                        filterType = 3;
                        break;
                    case R.id.filter_pic_tab:
                        filterType = 4;
                        break;
                    case R.id.filter_music_tab:
                        filterType = 5;
                        break;
                    case R.id.filter_video_tab:
                        filterType = 6;
                        break;
                    case R.id.filter_doc_tab:
                        filterType = 7;
                        break;
                    default:
                        filterType = 1;
                        break;
                }
                setFilterType(filterType);
                collapseFilterPanel();
                // The outer field is updated after the switch so later title events are checked
                // against the newly shown filter.
                CloudContainerFragment.this.filterType = filterType;
            }
        };

        /**
         * 展开情况下的，阴影区
         */
        private View.OnClickListener blankClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        /**
         * Collapses the filter panel when it is expanded; otherwise the tap opens the drawer
         * instead.
         */
        private View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HeaderController.this.isExpanded()) {
                    HeaderController.this.collapseFilterPanel();
                } else {
                    openDrawer();
                }
            }
        };

        private View.OnClickListener transportClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is closed before leaving so it is not left open over the list when the
                // user returns.
                if (HeaderController.this.isExpanded()) {
                    HeaderController.this.collapseFilterPanel();
                }

                Intent intent = new Intent(mContext, TransportActivityV2.class);
                // Tells the transfer screen to show the home-space transfers.
                intent.putExtra("isHomeSpace", true);
                startActivity(intent);
            }
        };

        /**
         * Plays the arrow-closing animation and clears it when it ends, so the arrow keeps no
         * animation state afterwards.
         */
        private void animateArrowClosed() {
            Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.head_arrow_closed);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    headerHolder.titleArrow.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            headerHolder.titleArrow.startAnimation(anim);
        }

        private boolean isExpanded() {
            return expanded;
        }

        /**
         * 收起过滤浮层
         */
        private void collapseFilterPanel() {
            animateArrowClosed();
            if (popupView != null) {
                filterPanel.clearAnimation();
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.top_view_out);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal is posted to the next message-loop turn so the popup is not
                        // detached from the decor view while the animation callback is still
                        // running.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
                                decorView.removeView(popupView);
                                popupView = null;
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                filterPanel.startAnimation(animation);

                blankLayout.clearAnimation();
                Animation blankAnimation = AnimationUtils.loadAnimation(mContext, R.anim.blank_llyt_out);
                // fillAfter keeps the shaded layer at its faded-out end state until the popup
                // itself is removed.
                blankAnimation.setFillAfter(true);
                blankLayout.startAnimation(blankAnimation);

                expanded = false;
            }
        }

        /**
         * @param type
         */
        public void setFilterType(int type) {
            String text;
            switch (type) {
                case 1:
                    String familyName = FamilySessionManager.getInstance().getRemarkName();
                    // Filter 1 shows the family remark name, or the default name when the remark
                    // is null or empty.
                    text = TextUtils.isEmpty(familyName) ? "家庭云" : familyName;
                    break;
                case 2:
                    text = "最近上传";
                    break;
                case 3:
                    text = "心标";
                    break;
                case 4:
                    text = "图片";
                    break;
                case 5:
                    text = "音乐";
                    break;
                case 6:
                    text = "视频";
                    break;
                case 7:
                    text = "文档";
                    break;
                default:
                    text = "家庭云";
                    break;
            }
            headerHolder.hTitle.setText(text);
            fragmentPager.onChanged(type);
            updateRightTitle();
        }

        /**
         * Rebuilds the outer footer from the current tab's data source through createEmptyView.
         * Tabs that are not BaseFileFragment, or that have no data source, produce no view.
         */
        private void updateFooter(ItemMode currentMode) {
            ViewFactory dataSource = null;
            Fragment fragment = fragmentPager.getCurrentFragment();
            if (fragment instanceof BaseFileFragment) {
                dataSource = ((BaseFileFragment) fragment).getDataSource();
            }
            View view = null;
            if (dataSource != null) {
                view = dataSource.createEmptyView(inflater, headerContainer);
            }
            // Cleared before every mode so footers never stack. NORMAL also hides the container,
            // EDIT shows it only when there is a view, and other modes leave it empty with its
            // visibility unchanged.
            footerContainer.removeAllViews();
            switch (currentMode) {
                case NORMAL:
                    footerContainer.setVisibility(View.GONE);
                    break;
                case EDIT:
                    if (view != null) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        footerContainer.addView(view, params);
                        footerContainer.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        /**
         * NORMAL restores the default title row. EDIT hides that row only when the data source
         * provides its selection bar (createFooterView), so a fragment without one keeps the default title. Other modes
         * change nothing.
         */
        private void updateHeaderActions(ItemMode currentMode) {
            ViewFactory dataSource = null;
            Fragment fragment = fragmentPager.getCurrentFragment();
            // Only BaseFileFragment tabs supply a data source; for any other tab the view stays
            // null and only the NORMAL branch changes the title row.
            if (fragment instanceof BaseFileFragment) {
                dataSource = ((BaseFileFragment) fragment).getDataSource();
            }
            View view = null;
            if (dataSource != null) {
                view = dataSource.createFooterView(inflater, headerContainer);
            }
            switch (currentMode) {
                case NORMAL:
                    defaultTitleLayout.setVisibility(View.VISIBLE);
                    if (view != null) {
                        headerContainer.removeView(view);
                    }
                    break;
                case EDIT:
                    if (view != null) {
                        defaultTitleLayout.setVisibility(View.GONE);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        headerContainer.addView(view, params);
                    }
                    break;
            }
        }

        /**
         * Shows the right header frame for file-list tabs and hides it for any other tab. A data
         * source that returns a right view replaces the frame's earlier contents, while a null
         * view leaves the previous contents in place.
         */
        private void updateRightTitle() {
            Fragment fragment = fragmentPager.getCurrentFragment();
            headerView.rightFrame.setVisibility(View.VISIBLE);
            if (fragment instanceof BaseFileFragment) {
                ViewFactory dataSource = ((BaseFileFragment) fragment).getDataSource();
                if (dataSource != null) {
                    dataSource.createItemView(inflater, leftLayout);
                    View rightView = dataSource.createHeaderView(inflater, rightLayout);

                    if (rightView != null) {
                        rightLayout.removeAllViews();
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        params.gravity = Gravity.CENTER;
                        rightLayout.addView(rightView, params);
                    }
                }
            } else {
                headerView.rightFrame.setVisibility(View.GONE);
            }
        }
    }

    TabChangeListener filterChangeListener = new TabChangeListener() {

        @Override
        public void onChanged(int newFilterType) {

        }
    };

    /**
     * The list is created on first use; adding the same callback twice makes it run twice per
     * notification.
     */
    public void addListener(ResultCallback listener) {
        if (listeners == null) {
            listeners = new ArrayList<ResultCallback>(2);
        }
        listeners.add(listener);
    }

    /**
     * Reports functionType 0 for NORMAL and 1 for every other mode, always with the first argument
     * 1 and a null payload.
     */
    private void notifySelectionChanged(ItemMode currentMode) {
        int functionType;
        if (currentMode == ItemMode.NORMAL) {
            functionType = 0;
        } else {
            functionType = 1;
        }
        for (ResultCallback listener : listeners) {
            listener.onResult(1, functionType, null);
        }
    }

    /**
     * Tag format shared by lookup and registration, so a restored fragment is found again under
     * the same filter type, e.g. "Cloud_content_fragment_3".
     */
    private String buildFragmentTag(int filterType) {
        return "Cloud_content_fragment_" + filterType;
    }

    /**
     * Returns true when the drawer or the filter panel consumed the press; otherwise it returns
     * the current tab's answer, or false when that tab does not handle back.
     */
    @Override
    public boolean handleBackPressed() {
        boolean result = false;
        if (isDrawerOpen()) {
            closeDrawer();
            result = true;
        } else if (headerController != null && headerController.isExpanded()) {
            headerController.collapseFilterPanel();
            result = true;
        } else if (getCurrentFragment() instanceof BackPressHandler) {
            result = ((BackPressHandler) getCurrentFragment()).handleBackPressed();
        }
        return result;
    }

    /**
     * Fills a new two-element array with the transfer indicator's on-screen x and y, as given by
     * getLocationOnScreen.
     */
    public int[] getHeaderLocation() {
        int[] result = new int[2];
        headerView.transferLayout.getLocationOnScreen(result);
        return result;
    }

    /**
     * Listens through LocalBroadcastManager for the transfer-status action; onDestroyView removes
     * the same receiver instance.
     */
    private void registerTransferReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn21.ecloud.family.action.UPDATE_TRANSFER_STATUS");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mTransferStatusChangeBroadcastReceiver, filter);
    }

    private void unregisterTransferReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mTransferStatusChangeBroadcastReceiver);
    }

    /**
     * Reads the "transferStatus" extra and ignores a missing one. Any exception, such as an extra
     * of the wrong type, is printed and dropped, so a bad broadcast never reaches the header.
     */
    private BroadcastReceiver mTransferStatusChangeBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                TransferStatusBean transferStatusBean = (TransferStatusBean) intent.getSerializableExtra("transferStatus");
                if (transferStatusBean != null) {
                    updateTransferStatus(transferStatusBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
