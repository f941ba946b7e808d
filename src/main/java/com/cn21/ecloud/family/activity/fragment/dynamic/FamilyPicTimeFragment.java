/*
 * Hosts a four-page picture screen (time, person, place, anime) as a ViewPager of child pages, and
 * keeps a custom top bar's tab labels, select button and transfer icon in step with the current
 * page. setupPages builds or reuses the four pages in a fixed order, and the fragments list index,
 * mPosition and the pager position all share that 0..3 order. The time and anime pages report
 * selection-mode changes through observers, and each change swaps in the page's action views,
 * locks pager swiping and records editState, which then blocks tab switches. Transfer status comes
 * from a local broadcast, title visibility from an EventBus tag, and the guides run time first,
 * then movie. onDestroyView undoes the handler callback, receiver and EventBus registration made
 * in onCreateView.
 */
package com.cn21.ecloud.family.activity.fragment.dynamic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.TransferStatusBean;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.base.SelectionModeObserver;
import com.cn21.ecloud.common.base.SelectionModeObserver.ItemMode;
import com.cn21.ecloud.common.viewfactory.ViewFactory;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.StatusBarUtils;
import com.cn21.ecloud.family.activity.TransportActivityV2;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.DrawerFragment;
import com.cn21.ecloud.family.activity.fragment.FamilyPersonAlbumFragment;
import com.cn21.ecloud.family.activity.fragment.FamilyPicturePlaceFragment;
import com.cn21.ecloud.family.activity.fragment.FamilyPictureFragment;
import com.cn21.ecloud.family.activity.fragment.NetTipHeaderFragment;
import com.cn21.ecloud.family.activity.fragment.ResultCallback;
import com.cn21.ecloud.family.activity.fragment.UsageTrackingFragment;
import com.cn21.ecloud.family.home.adapter.TabPagerAdapter;
import com.cn21.ecloud.family.service.TransferService2;
import com.cn21.ecloud.family.task.FamilyQuery;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.filemanage.ui.BaseFileFragment;
import com.cn21.ecloud.ui.PicFragmentViewPager;
import com.cn21.ecloud.ui.widget.HeaderViewHolder;
import com.cn21.ecloud.ui.widget.MovieGuideView;
import com.cn21.ecloud.ui.widget.PersonCityGuideView;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.yuntu.album.PageRange;
import com.cn21.ecloud.yuntu.nettip.PersonNetTipFragment;
import com.cn21.ecloud.yuntu.nettip.YtNetTipFragment;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements BackPressHandler so the host can route back presses here: the drawer first, then an
 * open movie guide, then the current page.
 */
public class FamilyPicTimeFragment extends DrawerFragment implements BackPressHandler{

    /**
     * Set in onCreateView and used for fragment-manager lookups, resources and broadcast
     * registration, so it is null until the view has been created.
     */
    private BaseActivity mContext;
    private LayoutInflater mInflater;

    /**
     * Root of the inflated layout; the guide methods later search it for their anchor views.
     */
    private View contentView;

    private RelativeLayout topLayout;
    private HeaderViewHolder topBar;

    /**
     * Second tab row in the content area, separate from the header's own tab row; both rows send
     * clicks to tabClickListener, and updateTopMode hides this row in edit mode.
     */
    private View tabsLayout;
    private TextView timeTab;
    private TextView personTab;
    private TextView cityTab;
    private TextView movieTab;

    /**
     * Pager that can have swiping turned off; updateTopMode disables it while a page is in edit
     * mode.
     */
    private PicFragmentViewPager viewPager;
    /**
     * Holds the footer view that the current page's data source supplies in edit mode; it is
     * emptied on every mode change.
     */
    private FrameLayout mFooterContainer;

    private TabPagerAdapter pagerAdapter;
    /**
     * Index equals pager position and AlbumTab ordinal; several methods call get(0) to get(3)
     * directly, so the list must hold all four pages before they run.
     */
    private ArrayList<UsageTrackingFragment> fragments = new ArrayList<>();
    /**
     * Runs mRunnable 200 ms after the view is created; the callback is removed in onDestroyView.
     */
    private Handler mHandler = new Handler();

    private PersonCityGuideView timeGuide;
    private MovieGuideView movieGuide;

    /**
     * Current page index, written by onPageSelected and tabClickListener; read by
     * getCurrentActionProvider, back handling and the layout listener to pick the page.
     */
    private int mPosition = 0;
    /**
     * -1 means no tab was requested; only values above 0 are applied in setupPages, because page 0
     * is already shown by default.
     */
    private int initialTab = -1;
    /**
     * Written only by notifyEditStateChanged; while it is 1, tab clicks are ignored and
     * onPageSelected skips restyling.
     */
    private int editState = 0;//0 浏览状态 1 编辑状态

    /**
     * Ordinals 0..3 give the pager positions used in getTabTag and in the fragments list.
     */
    enum AlbumTab {
        ALBUM_TIME, ALBUM_PERSON, ALBUM_PLACE, ALBUM_ANIME
    }

    /* 0:时间; 1:人物; 2:地点; 3:动画 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without the "show_pic_tab" key, initialTab keeps its -1 default.
        if (getArguments() != null) {
            initialTab = getArguments().getInt("show_pic_tab", initialTab);
        }
    }

    /**
     * The order matters: bindViews must run before setupPages, which needs viewPager and topBar,
     * and the receiver and EventBus registrations made here are undone in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = (BaseActivity) getActivity();
        mInflater = inflater;

        // Inflated without a parent, so the view is not attached here; the framework attaches the
        // returned view.
        contentView = inflater.inflate(R.layout.family_pic_time_layout, null);
        bindViews(contentView);
        setupPages();
        // Runs updateButtonVisibility again 200 ms later with whatever mPosition is by then.
        mHandler.postDelayed(mRunnable, 200);
        registerTransferReceiver();
        EventBus.getDefault().register(this);
        // The guide is shown only while the preference flag asks for it; dismissing the time guide
        // clears the flag and starts the movie guide.
        if (AppPreferences.isPictureMovieNeedGuide(getContext())){
            showTimeGuide();
        }
        return contentView;
    }

    private void bindViews(View contentView) {
        topLayout = (RelativeLayout) contentView.findViewById(R.id.pic_top_layout);

        topBar = new HeaderViewHolder(topLayout);

        // Seeds the transfer icon with the status available now; when it is null, the icon waits
        // for the first broadcast in mTransferStatusChangeBroadcastReceiver.
        TransferStatusBean transferStatusBean = TransferService2.getTransferStatus(true);
        if (transferStatusBean != null) {
            updateTransferStatus(transferStatusBean);
        }
        topBar.transferIcon.setOnClickListener(transportClickListener);

        // The one select button means different things per page: on page 0 it forwards to
        // select-all, and on page 3 to edit. On pages 1 and 2 it does nothing, and
        // updateButtonVisibility hides it there.
        topBar.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPosition == 0 && timeFragment != null) {
                    timeFragment.onSelectAllClick(v);
                } else if (mPosition == 3 && animeFragment != null) {
                    animeFragment.onEditClick(v);
                }
            }
        });

        //按住icon 切换tab
        topBar.timeLayout.setOnClickListener(tabClickListener);
        topBar.timeText.getPaint().setFakeBoldText(true);

        topBar.personLayout.setOnClickListener(tabClickListener);
        topBar.personText.getPaint().setFakeBoldText(true);

        topBar.cityLayout.setOnClickListener(tabClickListener);
        topBar.cityText.getPaint().setFakeBoldText(true);

        topBar.animeLayout.setOnClickListener(tabClickListener);
        topBar.animeText.getPaint().setFakeBoldText(true);

        tabsLayout = contentView.findViewById(R.id.pic_tabs_ll);

        //tab 切换
        timeTab = (TextView) tabsLayout.findViewById(R.id.pic_time_tab);
        timeTab.getPaint().setFakeBoldText(true);
        timeTab.setOnClickListener(tabClickListener);

        personTab = (TextView) tabsLayout.findViewById(R.id.pic_person_tab);
        personTab.getPaint().setFakeBoldText(true);
        personTab.setOnClickListener(tabClickListener);

        cityTab = (TextView) tabsLayout.findViewById(R.id.pic_city_tab);
        cityTab.getPaint().setFakeBoldText(true);
        cityTab.setOnClickListener(tabClickListener);

        movieTab = (TextView) tabsLayout.findViewById(R.id.pic_movie_tab);
        movieTab.getPaint().setFakeBoldText(true);
        movieTab.setOnClickListener(tabClickListener);

        viewPager = (PicFragmentViewPager) contentView.findViewById(R.id.pic_time_viewPager);
        mFooterContainer = (FrameLayout) contentView.findViewById(R.id.pic_time_footer_container);
    }


    /**
     * Each page is looked up in the activity's support fragment manager under
     * "FamilyPicTimeFragment_<n>", and a new one is created only when that lookup fails, so
     * arguments are set only on new instances. The list is then handed to the adapter and the
     * listeners are attached.
     */
    private void setupPages() {

        // Cleared first so that a second call does not append another four pages and shift every
        // index after 3.
        fragments.clear();
        //时间
        String tag=getTabTag(AlbumTab.ALBUM_TIME.ordinal());
        // The cast expects any fragment stored under this tag to be a NetTipHeaderFragment.
        timeFragment = (NetTipHeaderFragment) mContext.getSupportFragmentManager().findFragmentByTag(tag);
        if (timeFragment == null) {
            timeFragment = new NetTipHeaderFragment();
            Bundle bundle = new Bundle();

            // Request for the time page, passed under the key "RequestParam"; the page reads these
            // values, and none of them is used in this class.
            FileListQuery query = new FileListQuery();
            query.sortField = 1;
            query.mediaType = 1;

            query.folderId=-11L;
            query.sortKey="云盘";
            query.fromNetwork=false;
            query.isHomeSpace=true;
            query.useCache=true;
            query.loadMode=1;
            query.listType=1;
            query.pageSize=100;
            query.sortOrder=0;

            bundle.putSerializable("RequestParam", query);
            timeFragment.setArguments(bundle);
        }


        // The observer is added on every setupPages call, whether the page is new or reused.
        // updateTopMode and updateFooter both look up the current page through mPosition, and
        // notifyEditStateChanged then records editState.
        timeFragment.addObserver(new SelectionModeObserver() {
            @Override
            public void onModeChanged(ItemMode mode) {
                updateTopMode(mode);
                updateFooter(mode);
                notifyEditStateChanged(mode);
            }
        });
        fragments.add(timeFragment);

        //人
        tag=getTabTag(AlbumTab.ALBUM_PERSON.ordinal());
        YtNetTipFragment personFragment = (YtNetTipFragment) mContext.getSupportFragmentManager().findFragmentByTag(tag);

        // The person page starts at page 1 with 20 items per page, passed under "Param".
        if (personFragment == null) {
            personFragment = new YtNetTipFragment();
            PageRange param = new PageRange();
            param.pageIndex=1;
            param.pageSize=20;
            Bundle bundle = new Bundle();
            bundle.putSerializable("Param", param);
            personFragment.setArguments(bundle);
        }
        fragments.add(personFragment);

        //地点
        tag=getTabTag(AlbumTab.ALBUM_PLACE.ordinal());
        PersonNetTipFragment cityFragment = (PersonNetTipFragment) mContext.getSupportFragmentManager().findFragmentByTag(tag);

        // The place page gets the same paging as the person page and the same "Param" key.
        if (cityFragment == null) {
            cityFragment = new PersonNetTipFragment();
            PageRange param = new PageRange();
            param.pageIndex=1;
            param.pageSize=20;
            Bundle bundle = new Bundle();
            bundle.putSerializable("Param", param);
            cityFragment.setArguments(bundle);
        }
        fragments.add(cityFragment);

        //动画
        tag=getTabTag(AlbumTab.ALBUM_ANIME.ordinal());
        animeFragment = (NetErrorTipFragment) mContext.getSupportFragmentManager().findFragmentByTag(tag);
        // The anime page uses a FamilyQuery (page 1, size 20) under "Param" in place of a
        // PageRange.
        if(animeFragment==null){
            animeFragment= new NetErrorTipFragment();
            FamilyQuery param = new FamilyQuery();
            param.page=1;
            param.pageSize=20;
            Bundle bundle = new Bundle();
            bundle.putSerializable("Param", param);
            animeFragment.setArguments(bundle);
        }

        // The anime page reports mode changes the same way as the time page, so either one can put
        // the screen into edit mode.
        animeFragment.addObserver(new SelectionModeObserver() {
            @Override
            public void onModeChanged(ItemMode mode) {
                updateTopMode(mode);
                updateFooter(mode);
                notifyEditStateChanged(mode);
            }
        });

        // The shared select button is enabled only when the anime list loaded at least one item.
        animeFragment.setLoadListener(new AnimeListFragment.OnDataLoadListener() {
            @Override
            public void onDataLoaded(boolean hasData) {
                if (topBar.selectLayout != null) {
                    topBar.selectLayout.setEnabled(hasData);
                }
            }
        });

        fragments.add(animeFragment);

        // The adapter receives the list in tab order through the child fragment manager, so
        // adapter position n is fragments.get(n).
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every page alive next to the current one, so
        // switching tabs never recreates a page.
        viewPager.setOffscreenPageLimit(3);
        // In edit state the page still changes and the visibility flags still move, but the tab
        // styles, sizes and select button are left as they were.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                //只有在 0:浏览状态才能切换tab
                if (editState==0){
                    updateTabStyles(position);
                    updateTabSizes(position);
                    updateButtonVisibility(position);
                }else {
                    Logger2.info("Anime11", "不能让你切换");
                }

                // Selecting page 3 by swipe or by setCurrentItem logs the anime-tab analytics
                // event.
                if (position == 3) {
                    CommonUtils.trackEventWithParams(mContext, "enter_anime_tab", null);
                }

                // mPosition still holds the old index here, so the old page is hidden before the
                // new one is shown, and mPosition must be updated last.
                FamilyPicTimeFragment.this.fragments.get(mPosition).setVisible(false);
                FamilyPicTimeFragment.this.fragments.get(position).setVisible(true);
                mPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // For example, "show_pic_tab" = 2 opens the place tab; this goes through onPageSelected,
        // so styles and mPosition follow. A value of 0 or -1 leaves the pager on page 0.
        if (initialTab > 0) {
            viewPager.setCurrentItem(initialTab);
        }

        // On every layout pass, reads the transfer icon's screen position and hands it to the
        // current page through a setter specific to that page.
        topBar.transferIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The size checks below guard each index, so a partly filled list is skipped.
                if (FamilyPicTimeFragment.this.fragments == null) return;

                int[] location = getTopBarLocation();
                switch (mPosition) {
                    case 0:
                        if(FamilyPicTimeFragment.this.fragments!= null && FamilyPicTimeFragment.this.fragments.size()>0){
                            ((FamilyPictureFragment) FamilyPicTimeFragment.this.fragments.get(0)).setItemLocation(location);
                        }

                        break;
                    case 1:
                        if(FamilyPicTimeFragment.this.fragments!= null && FamilyPicTimeFragment.this.fragments.size()>1){
                            ((FamilyPersonAlbumFragment) FamilyPicTimeFragment.this.fragments.get(1)).setItemIds(location);
                        }
                        break;
                    case 2:
                        if(FamilyPicTimeFragment.this.fragments!= null && FamilyPicTimeFragment.this.fragments.size()>2) {
                            ((FamilyPicturePlaceFragment) FamilyPicTimeFragment.this.fragments.get(2)).setAlbumIds(location);
                        }

                        break;
                    case 3:
                        if(FamilyPicTimeFragment.this.fragments!= null && FamilyPicTimeFragment.this.fragments.size()>3) {
                            ((AnimeListFragment) FamilyPicTimeFragment.this.fragments.get(3)).setSelectedPositions(location);
                        }

                        break;
                    default:
                        break;
                }
            }

        });
        // Sets the select button for the page that is current once setup ends, which is 0 unless
        // setCurrentItem above moved it.
        updateButtonVisibility(mPosition);
    }

    /**
     * Showing restyles the row first, so it appears with the right highlight, then fades the
     * header tab row to alpha 1 over 200 ms; hiding fades it to 0 and sets it to GONE.
     */
    private void setTitleVisible(boolean visible, int position) {
        if (visible) {
            updateTabStyles(position);
            topBar.tabsLayout.setVisibility(View.VISIBLE);
            topBar.tabsLayout.animate().setDuration(200).alpha(1);
        } else {
            topBar.tabsLayout.animate().setDuration(200).alpha(0);
            topBar.tabsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Resets all four header tabs to the normal color with no underline, then highlights only the
     * given one; a position outside 0..3 leaves all four unhighlighted.
     */
    private void updateTabStyles(int position) {
        topBar.timeText.setTextColor(mContext.getResources().getColor(R.color.pic_tab_normal));
        topBar.timeUnderline.setVisibility(View.GONE);

        topBar.personText.setTextColor(mContext.getResources().getColor(R.color.pic_tab_normal));
        topBar.personUnderline.setVisibility(View.GONE);

        topBar.cityText.setTextColor(mContext.getResources().getColor(R.color.pic_tab_normal));
        topBar.cityUnderline.setVisibility(View.GONE);

        topBar.animeText.setTextColor(mContext.getResources().getColor(R.color.pic_tab_normal));
        topBar.animeUnderline.setVisibility(View.GONE);

        switch (position) {
            case 0:
                topBar.timeText.setTextColor(mContext.getResources().getColor(R.color.deep_black));
                topBar.timeUnderline.setVisibility(View.VISIBLE);
                topBar.timeText.getPaint().setFakeBoldText(true);
                break;
            case 1:
                topBar.personText.setTextColor(mContext.getResources().getColor(R.color.deep_black));
                topBar.personUnderline.setVisibility(View.VISIBLE);
                topBar.personText.getPaint().setFakeBoldText(true);
                break;
            case 2:
                topBar.cityText.setTextColor(mContext.getResources().getColor(R.color.deep_black));
                topBar.cityUnderline.setVisibility(View.VISIBLE);
                topBar.cityText.getPaint().setFakeBoldText(true);

                break;
            case 3:
                topBar.animeText.setTextColor(mContext.getResources().getColor(R.color.deep_black));
                topBar.animeUnderline.setVisibility(View.VISIBLE);
                topBar.animeText.getPaint().setFakeBoldText(true);
                break;
            default:
                break;
        }

        // This reads the given position, since onPageSelected updates mPosition only after this call returns.
        if (position == 0 && timeFragment != null) {
            timeFragment.updateSelectButton(topBar.selectLayout);
        } else if (position == 3 && animeFragment != null) {
            animeFragment.updateEditButtons(topBar.selectLayout);
        }
    }

    /**
     * Sets every content tab to gray at 20sp, then the chosen one to 34sp with the edit-text
     * color; for example, position 2 enlarges only cityTab.
     */
    private void updateTabSizes(int position) {
        timeTab.setTextColor(getResources().getColor(R.color.gray));
        timeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        personTab.setTextColor(getResources().getColor(R.color.gray));
        personTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        cityTab.setTextColor(getResources().getColor(R.color.gray));
        cityTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        movieTab.setTextColor(getResources().getColor(R.color.gray));
        movieTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        // Leaving page 0 tells the time page it is hidden; because the pager keeps it alive, this
        // call is its only signal.
        if (position != 0) {
            fragments.get(0).onHiddenChanged(true);
        }

        switch (position) {
            case 0:
                CommonUtils.trackEventWithParams(mContext, "family_visit_photolist", null);
                timeTab.setTextColor(getResources().getColor(R.color.clr_window_edit_text));
                timeTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                break;
            case 1:
                personTab.setTextColor(getResources().getColor(R.color.clr_window_edit_text));
                personTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                // On the person page, the time page's scroll indicator is also hidden.
                if (timeFragment != null){
                    Logger2.info("Anime11", "隐藏时间条");
                    timeFragment.hideScrollIndicator();
                }
                break;
            case 2:
                cityTab.setTextColor(getResources().getColor(R.color.clr_window_edit_text));
                cityTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                break;
            case 3:
                movieTab.setTextColor(getResources().getColor(R.color.clr_window_edit_text));
                movieTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
                break;
            default:
                break;
        }
    }


    /**
     * Forwards the intent to all four pages, then switches to the tab named by "show_pic_tab" when
     * it is 0..3. If the pages do not exist yet, the value is stored for setupPages.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int tabId = intent.getIntExtra("show_pic_tab", -1);
        if (fragments != null && fragments.size() > 0) {

            UsageTrackingFragment timeFragment = FamilyPicTimeFragment.this.fragments.get(0);
            if (timeFragment != null) {
                timeFragment.onNewIntent(intent);
            }

            UsageTrackingFragment personFragment = FamilyPicTimeFragment.this.fragments.get(1);
            if (personFragment != null) {
                personFragment.onNewIntent(intent);
            }

            UsageTrackingFragment cityFragment = FamilyPicTimeFragment.this.fragments.get(2);
            if (cityFragment != null) {
                cityFragment.onNewIntent(intent);
            }

            UsageTrackingFragment animeFragment = FamilyPicTimeFragment.this.fragments.get(3);
            if (animeFragment != null) {
                animeFragment.onNewIntent(intent);
            }

            // Values outside 0..3, including the -1 used when the extra is missing, leave the
            // current tab unchanged.
            switch (tabId) {
                case 0:
                case 1:
                case 2:
                case 3:
                    if (viewPager != null) {
                        viewPager.setCurrentItem(tabId);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // setupPages applies this later only if it is above 0.
            initialTab = tabId;
        }
    }


    /**
     * Asks the current page's data source for a header view built against topLayout. EDIT swaps
     * the header tab menu for that view, disables swiping and hides the content tab row; NORMAL
     * reverses these steps. Without a data source, EDIT still locks swiping and hides the row, but
     * the header menu stays.
     */
    private void updateTopMode(ItemMode mode) {
        ViewFactory factory = getCurrentActionProvider();
        View v = null;
        if (factory != null) {
            v = factory.createFooterView(mContext.getLayoutInflater(), topLayout);
        }

        switch (mode) {
            case NORMAL:
                topBar.tabsMenuLayout.setVisibility(View.VISIBLE);
                if (v != null) {
                    // removeView does nothing when v is not a child of topLayout.
                    topLayout.removeView(v);
                }
                if (viewPager != null) {
                    viewPager.setCanScroll(true);
                }
                tabsLayout.setVisibility(View.VISIBLE);
                break;
            case EDIT:
                if (v != null) {
                    topBar.tabsMenuLayout.setVisibility(View.GONE);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER_VERTICAL;

                    // A view that already has a parent cannot be added again, so it is detached
                    // first.
                    CommonUtils.removeFromParent(v);
                    topLayout.addView(v, params);
                }

                if (viewPager != null) {
                    viewPager.setCanScroll(false);
                }
                tabsLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the footer on every call. EDIT adds the page's view and shows the container; NORMAL
     * hides it. If EDIT yields no view, the container stays empty with its visibility unchanged.
     */
    private void updateFooter(ItemMode mode) {
        ViewFactory factory = getCurrentActionProvider();
        View v = null;
        if (factory != null) {
            v = factory.createEmptyView(mInflater, mFooterContainer);
        }
        mFooterContainer.removeAllViews();

        switch (mode) {
            case NORMAL:
                mFooterContainer.setVisibility(View.GONE);
                break;
            case EDIT:
                if (v != null) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    CommonUtils.removeFromParent(v);
                    mFooterContainer.addView(v, params);
                    mFooterContainer.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Delayed by mHandler from onCreateView; it reads mPosition when it runs, not when it was
     * posted.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            updateButtonVisibility(mPosition);
        }
    };

    /**
     * Shows the select button on pages 0 and 3 and hides it on pages 1 and 2; any other value
     * changes nothing.
     */
    private void updateButtonVisibility(int position) {

        switch (position){
            case 0:
                topBar.selectLayout.setVisibility(View.VISIBLE);

                break;
            case 1:
                topBar.selectLayout.setVisibility(View.GONE);
                break;
            case 2:
                topBar.selectLayout.setVisibility(View.GONE);
                break;
            case 3:
                topBar.selectLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Returns the current page's data source when that page is a BaseFileFragment, otherwise null;
     * callers then skip adding any action views.
     */
    private ViewFactory getCurrentActionProvider() {
        Fragment fragment = fragments.get(mPosition);
        if (fragment instanceof BaseFileFragment) {
            return ((BaseFileFragment) fragment).getDataSource();
        }
        return null;
    }

    /**
     * Returns true when the press was consumed here; false lets the host handle it.
     */
    @Override
    public boolean handleBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
            return true;
        }else if (movieGuide != null && movieGuide.getGuide() != null){
            movieGuide.getGuide().dismiss();
            return true;
        }else if (fragments.get(mPosition) instanceof BackPressHandler) {
            return ((BackPressHandler) fragments.get(mPosition)).handleBackPressed();
        } else {
            return false;
        }
    }

    /**
     * Set by the host through setTabListener; it may stay null, and notifyEditStateChanged checks
     * for that.
     */
    private ResultCallback tabChangeListener;

    public void setTabListener(ResultCallback resultCallback) {
        this.tabChangeListener = resultCallback;
    }

    /**
     * Every mode other than NORMAL counts as edit state 1. The listener receives a fixed first
     * argument of 1 together with the new state.
     */
    private void notifyEditStateChanged(ItemMode mode){
        if (mode==ItemMode.NORMAL){
            editState=0;
        }else {
            editState=1;
        }
        if (tabChangeListener != null) {
            tabChangeListener.onResult(1, editState, null);
        }
    }


    /**
     * Undoes the three registrations from onCreateView before the superclass tears down the view.
     */
    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mRunnable);
        unregisterTransferReceiver();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Only hiding is forwarded: an open movie guide is dismissed, and all four pages receive
     * onHiddenChanged(true). Showing again is not passed on.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (fragments == null) {
            return;
        }
        if (hidden && movieGuide != null && movieGuide.getGuide() != null){
            movieGuide.getGuide().dismiss();
        }
        if (hidden) {
            UsageTrackingFragment timeFragment = FamilyPicTimeFragment.this.fragments.get(0);
            if (timeFragment != null) {
                timeFragment.onHiddenChanged(hidden);
            }

            UsageTrackingFragment personFragment = FamilyPicTimeFragment.this.fragments.get(1);
            if (personFragment != null) {
                personFragment.onHiddenChanged(hidden);
            }

            UsageTrackingFragment cityFragment = FamilyPicTimeFragment.this.fragments.get(2);
            if (cityFragment != null) {
                cityFragment.onHiddenChanged(hidden);
            }

            UsageTrackingFragment pictureMovieFragment = FamilyPicTimeFragment.this.fragments.get(3);
            if (pictureMovieFragment != null) {
                pictureMovieFragment.onHiddenChanged(hidden);
            }
        }
    }

    /**
     * For example, position 2 gives "FamilyPicTimeFragment_2"; getClass() uses the runtime class,
     * so a subclass would produce different tags.
     */
    private String getTabTag(int position) {
        return this.getClass().getSimpleName() + "_" + position;
    }

    /**
     * Returns a new two-element array holding the transfer icon's screen x at [0] and y at [1].
     */
    public int[] getTopBarLocation() {
        int[] location = new int[2];
        topBar.transferIcon.getLocationOnScreen(location);
        return location;
    }

    /**
     * Receives status updates only through LocalBroadcastManager, so only broadcasts sent inside
     * this app arrive.
     */
    private void registerTransferReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn21.ecloud.family.action.UPDATE_TRANSFER_STATUS");
        filter.setPriority(1000);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mTransferStatusChangeBroadcastReceiver, filter);

    }

    private void unregisterTransferReceiver() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mTransferStatusChangeBroadcastReceiver);
    }

    /**
     * Both the initial status in bindViews and each broadcast go through this method to the
     * header.
     */
    private void updateTransferStatus(final TransferStatusBean transferStatusBean) {
        topBar.bindTransferStatus(transferStatusBean);
    }

    /**
     * Ignored while editing. Otherwise it hides the current page, moves the pager, shows the new
     * page and sets mPosition. Header and content-row IDs map to the same tab, and the tab styling
     * is left to onPageSelected.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            //只有在 0:浏览状态才能切换tab
            if (editState==0) {
                fragments.get(mPosition).setVisible(false);

                switch (v.getId()) {
                    case R.id.pic_time_tab:
                    case R.id.header_time_rl:
                        viewPager.setCurrentItem(0);
                        fragments.get(0).setVisible(true);
                        mPosition = 0;
                        break;
                    case R.id.pic_person_tab:
                    case R.id.header_person_rl:
                        viewPager.setCurrentItem(1);
                        fragments.get(1).setVisible(true);
                        mPosition = 1;
                        break;
                    case R.id.pic_city_tab:
                    case R.id.header_city_rl:
                        viewPager.setCurrentItem(2);
                        fragments.get(2).setVisible(true);
                        mPosition = 2;
                        break;
                    case R.id.pic_movie_tab:
                    case R.id.header_anime_rl:
                        viewPager.setCurrentItem(3);
                        fragments.get(3).setVisible(true);
                        mPosition = 3;

                        CommonUtils.trackEventWithParams(mContext, "enter_anime_tab", null);
                        break;
                    default:
                        break;
                }
            }
        }
    };


    /**
     * Opens the transfer screen with "isHomeSpace" set to true.
     */
    private View.OnClickListener transportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, TransportActivityV2.class);
            intent.putExtra("isHomeSpace", true);
            startActivity(intent);
        }

    };

    /**
     * Reads the "transferStatus" extra and ignores null; any exception, such as a failed cast, is
     * printed and swallowed, so a bad broadcast does not reach the app.
     */
    private BroadcastReceiver mTransferStatusChangeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                TransferStatusBean bean = (TransferStatusBean) intent.getSerializableExtra("transferStatus");
                if (bean != null) {
                    updateTransferStatus(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Skipped once the activity is gone or finishing, because setTitleVisible reads resources
     * through mContext.
     */
    @Subscriber(tag = "updateAlbumTitleName")
    private void onUpdateTitleName(boolean visible) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        setTitleVisible(visible, mPosition);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The anchor is found now, and the guide is shown 50 ms later, after layout. Dismissing it
     * restores a white status bar, clears the preference flag so it will not show again, and
     * chains the movie guide.
     */
    private void showTimeGuide() {
        timeGuide = new PersonCityGuideView(mContext, new com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                StatusBarUtils.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), 0);
                AppPreferences.setPictureMovieNeedGuide(getContext(), false);
                timeGuide = null;
                showMovieGuide();
            }

            @Override
            public void onShown() {

            }
        });
        final LinearLayout contentView = (LinearLayout) this.contentView.findViewById(R.id.person_city_ll);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                timeGuide.show(contentView, 1);
            }
        }, 50);
    }

    /**
     * Anchored to the movie tab. While movieGuide is non-null, a back press or hiding this
     * fragment dismisses it; the dismiss callback sets it back to null.
     */
    private void showMovieGuide() {
        movieGuide = new MovieGuideView(mContext, new com.blog.www.guideview.GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onDismiss() {
                StatusBarUtils.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.white), 0);
                movieGuide = null;
            }

            @Override
            public void onShown() {

            }
        });
        final TextView contentView = (TextView) this.contentView.findViewById(R.id.pic_movie_tab);
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                movieGuide.show(contentView, 1);
            }
        }, 50);
    }


    //时间和动画 tab 页面
    private NetTipHeaderFragment timeFragment;
    /**
     * Typed references kept next to the list so that the select button, tab styling and observers
     * can call page-specific methods; null until setupPages runs.
     */
    private NetErrorTipFragment animeFragment;

}
