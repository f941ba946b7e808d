/*
 * Shows the user's group spaces in a pull-to-refresh list and loads them page by page on a
 * background task. Depending on the result, it switches between the list, an error layout and
 * header rows. onCreateView builds the list, headers and listeners; onActivityCreated registers
 * for local broadcasts and EventBus events, and onDestroyView undoes both. loadGroupSpaces starts
 * a task, and onLoadFinished handles its outcome: it merges pages into groupSpaces, re-sorts them
 * and refreshes the adapter and the new-message badge. Flags guard the recommend and error-tip
 * headers so neither is added twice.
 */
package com.cn21.ecloud.family.activity.fragment.group;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.analysis.bean.GroupSpaceListV2;
import com.cn21.ecloud.analysis.bean.GroupSpaceV2;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.MessageBean;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.CreateGroupActivityV2;
import com.cn21.ecloud.family.activity.fragment.BackPressHandler;
import com.cn21.ecloud.family.activity.fragment.BaseListFragment2;
import com.cn21.ecloud.family.activity.fragment.PaddingTopAware;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.ui.GroupSpaceAdapter;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.ui.widget.XListViewListener;
import com.cn21.ecloud.utils.DateFormatUtil;
import com.cn21.ecloud.utils.MessageBus;
import com.cn21.ecloud.utils.RefreshTimePrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Fragment showing the list of group spaces.
 */
public class GroupSpaceListFragmentV2 extends BaseListFragment2
        implements BackPressHandler, PaddingTopAware {
    /**
     * activity with the context.
     */
    BaseActivity activity;
    /**
     * The cached group spaces data.
     */
    final List<GroupSpaceV2> groupSpaces = new ArrayList<>();
    /**
     * The group spaces adapter.For the items in the group spaces listview.
     */
    GroupSpaceAdapter adapter = null;
    /**
     * The current loaded page
     */
    int currentPage = 1;
    private final int pageSize = 30;
    int startPage = 1;

    /**
     * Shown when loading fails and there is no cached data.
     */
    @InjectView(R.id.service_error_layout)
    protected LinearLayout mErrorLayout;
    /**
     * The feedback TextView for users.
     */
    @InjectView(R.id.feeding_back)
    protected TextView mFeedingBackBtn;
    //错误tip header
    private View errorTipHeader;
    /**
     * The button to refresh.And setOnclick to refresh.
     */
    @InjectView(R.id.refresh_btn)
    protected TextView mRefreshBtn;
    /**
     * The listview shows the groupspaces with new style.
     * Here is the XListview.And we can scroll down to refresh the groups.
     */
    protected XListView mListView;
    private View createGroupHeader;
    private View recommendHeader;
    //点击刷新的时间

    private String refreshTime;
    /**
     * -1 means no value is recorded. Otherwise these hold a padding or margin, kept across
     * recreation through the instance-state bundle and applied once the list exists.
     */
    private int savedPaddingTop = -1;
    private int savedOutlineBottomMargin = -1;
    /**
     * Track whether the error-tip and recommend headers are currently attached, so repeated add
     * and remove calls do not duplicate or drop the wrong view.
     */
    private boolean errorTipShown = false;
    private boolean recommendShown = false;

    /**
     * Group whose name updateGroupName changes when that EventBus event arrives.
     */
    long selectedGroupId;

    /**
     * encapsulation of XListViewListener
     */
    protected XListViewListener xListViewListener = new PullRefreshListener(this);

    /**
     * Group spaces listview item click listener.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new GroupItemClickListener(this);

    /**
     * Receives the group-space update and exit-or-cancel actions; registered in onActivityCreated
     * and unregistered in onDestroyView.
     */
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation. On recreation the saved padding and margin return,
        // still -1 if none was recorded.
        if (savedInstanceState != null) {
            savedPaddingTop = savedInstanceState.getInt("mListViewPendingPaddingTop");
            savedOutlineBottomMargin = savedInstanceState.getInt("mListViewOutlineBottomMargin");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mListViewPendingPaddingTop", savedPaddingTop);
        outState.putInt("mListViewOutlineBottomMargin", savedOutlineBottomMargin);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent. ButterKnife.inject must run before mErrorLayout,
        // mFeedingBackBtn and mRefreshBtn are used further down.
        View view = inflater.inflate(R.layout.group_space_tab_new, null);
        ButterKnife.inject(this, view);

        activity = (BaseActivity) getActivity();
        // The error tip header is built here but is attached only by addErrorTipHeader, when a
        // load fails while data is cached.
        errorTipHeader = LayoutInflater.from(activity).inflate(R.layout.error_tip_header, null);
        TextView errorTip = (TextView) errorTipHeader.findViewById(R.id.error_tip_tv);
        errorTip.setText("文件刷不出来？点击反馈>");
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        errorTipHeader.setOnClickListener(new ErrorTipClickListener(this));
        errorTipHeader.findViewById(R.id.error_tip_closed_btn).setOnClickListener(new ErrorTipCloseListener(this));

        mListView = (XListView) view.findViewById(R.id.all_group_listview);

        initRecommendHeader();
        mListView.setPullLoadEnable(false);
        mListView.setFooterViewEnable(true);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setXListViewListener(xListViewListener);
        /*init date*/
        long time = RefreshTimePrefs.getRefreshTime(activity);
        // -1 means no refresh time was stored, so the label shows the current time instead.
        refreshTime = DateFormatUtil.format(time == -1 ? System.currentTimeMillis() : time, "yyyy-MM-dd HH:mm:ss");
        mListView.setRefreshTime(refreshTime);
        adapter = new GroupSpaceAdapter(activity, groupSpaces);
        mListView.setAdapter(adapter);
        // Applies a padding or margin that arrived before the view existed or came from saved
        // state; -1 leaves the list's own values.
        if (savedPaddingTop != -1) {
            mListView.setPaddingTop(savedPaddingTop);
        }
        if (savedOutlineBottomMargin != -1) {
            mListView.setOutlineBottomMargin(savedOutlineBottomMargin);
        }

        mFeedingBackBtn.setOnClickListener(new FeedingBackClickListener(this));
        mRefreshBtn.setOnClickListener(new RefreshClickListener(this));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerUpdateReceiver();
        // Registers this fragment for @Subscriber methods such as updateGroupName; the matching
        // unregister is in onDestroyView.
        EventBus.getDefault().register(this);
        applyListHeaderHeight();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterUpdateReceiver();
        EventBus.getDefault().unregister(this);
    }

    final void applyListHeaderHeight() {
        int headHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_head_height);
        mListView.setHeaderHeight(headHeight);
    }

    protected void initRecommendHeader() {
        addRecommendHeader();
    }

    @Override
    public boolean isLoadingLocked() {
        return false;
    }

    public void openCreateGroup() {
        // Request code 1530 is matched in onActivityResult, where result 201 reapplies the header
        // height.
        startActivityForResult(new Intent(activity, CreateGroupActivityV2.class), 1530);
    }

    /**
     * Every change to groupSpaces in this class goes through here, so the list and the new-message
     * badge stay in step.
     */
    final void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateNewMessageBadge();
    }

    private void updateNewMessageBadge() {
        // The badge message is posted if at least one space reports hasNew and withdrawn
        // otherwise. For example, three spaces with one new adds it, while none new removes it.
        boolean hasNewGroupSpace = false;
        if (groupSpaces != null) {
            for (GroupSpaceV2 item : groupSpaces) {
                if (item.hasNew()) {
                    hasNewGroupSpace = true;
                    break;
                }
            }
        }
        MessageBean msg = new MessageBean("group_new_message");
        if (hasNewGroupSpace) {
            MessageBus.getInstance().addMessage(msg);
        } else {
            MessageBus.getInstance().removeMessage(msg);
        }
    }

    final void loadGroupSpaces(int pageSize, int pageNumber, LoadMode loadMode) {
        LoadGroupSpacesTask task = new LoadGroupSpacesTask(this, activity, pageNumber);
        // Each load gets a fresh single-thread executor. Calling shutdown right after submission
        // lets the queued task finish but accepts no further work, so the thread ends after this
        // load.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        // Page size, page number and mode reach the task as an Object array; the running task is
        // passed to activity.autoCancel.
        activity.autoCancel(task.executeOnExecutor(executor,
                new Object[]{pageSize, pageNumber, loadMode}));
        executor.shutdown();
    }

    final void onLoadFinished(GroupSpaceListV2 result, LoadMode loadMode,
                              int pageSize, int pageNumber, Exception ex) {
        // Success needs both a result and no exception; any other combination takes the error
        // branch.
        if (result != null && ex == null) {
            currentPage = pageNumber;
            // Only a refresh stores a new refresh time; loading a further page does not.
            if (loadMode == LoadMode.REFRESH) {
                RefreshTimePrefs.saveRefreshTime(activity, System.currentTimeMillis());
            }
            int size = result.groupSpaceList != null ? result.groupSpaceList.size() : 0;
            mListView.stopRefresh();
            mListView.stopLoadMore();
            refreshTime = DateFormatUtil.formatDate(new Date());
            mListView.setRefreshTime(refreshTime);
            // A full page means more may follow: with pageSize 30, 30 items enable pull-to-load
            // and 12 items disable it.
            if (size >= pageSize) {
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
            }

            // A refresh replaces the cached list; other modes append to it.
            if (loadMode == LoadMode.REFRESH) {
                groupSpaces.clear();
            }
            // Any loaded space hides the create-group header and clears the "group" message. The
            // whole list is then re-sorted, so appended pages merge into comparator order rather
            // than staying at the end.
            if (size > 0) {
                MessageBean msg = new MessageBean("group");
                MessageBus.getInstance().removeMessage(msg);
                removeCreateGroupHeader();
                groupSpaces.addAll(result.groupSpaceList);
                // Use sort to replace the defalt order.
                Collections.sort(groupSpaces, new GroupSpaceComparator(this));
            } else if (loadMode == LoadMode.REFRESH && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Reached only on an empty refresh at API level 14 or above, where the
                // create-group header is offered in place of list items.
                addCreateGroupHeader();
            }

            // A successful load, even an empty one, shows the list, hides the error layout and
            // drops the error tip.
            notifyDataSetChanged();
            mListView.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            removeErrorTipHeader();
        } else {
            // Server response errors go to showLoadError. Any other failure, including a null
            // result with no exception, only shows a toast and leaves the list unchanged.
            if (ex instanceof ECloudResponseException) {
                showLoadError();
            } else {
                Toast.makeText(ApplicationEx.appContext, "加载失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showLoadError() {
        // With nothing cached, the full error layout replaces the list.
        if (groupSpaces.size() <= 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            removeErrorTipHeader();
        } else {
            // With cached data, the error tip is shown as a header instead. The recommend header
            // is removed and re-added so the tip sits above it; if recommendShown is false, no tip
            // is added.
            if (recommendShown) {
                removeRecommendHeader();
                addErrorTipHeader();
                addRecommendHeader();
            }
            mErrorLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1530 is the create-group request from openCreateGroup; both cases only reapply the
        // header height, on codes 200 and 201 respectively.
        switch (requestCode) {
        case 1007:
            if (resultCode == 200) {
                applyListHeaderHeight();
            }
            break;
        case 1530: //createGroup
            if (resultCode == 201) {
                applyListHeaderHeight();
            }
            break;
        default:
            break;
        }
    }

    private void addRecommendHeader() {
        // The flag keeps the recommend header from being added twice; removeRecommendHeader clears
        // it so the header can be re-added.
        if (recommendShown == false) {
            recommendHeader = getActivity().getLayoutInflater().inflate(R.layout.group_space_recommend, null);
            ImageView imageView = (ImageView) recommendHeader.findViewById(R.id.item_icon);
            imageView.setImageResource(R.drawable.group_recommend_icon);
            recommendHeader.setOnClickListener(new RecommendClickListener(this));
            mListView.addHeaderView(recommendHeader);
            recommendShown = true;
        }
    }

    private void removeRecommendHeader() {
        if (recommendHeader != null && mListView != null && recommendShown) {
            mListView.removeHeaderView(recommendHeader);
            recommendShown = false;
        }
    }

    private void addCreateGroupHeader() {
        // Removes any earlier instance first, so repeated empty refreshes leave a single
        // create-group header.
        removeCreateGroupHeader();
        // Reuses the recommend row layout, hiding its top line and swapping the icon and title.
        createGroupHeader = getActivity().getLayoutInflater().inflate(R.layout.group_space_recommend, null);
        createGroupHeader.findViewById(R.id.top_line).setVisibility(View.GONE);
        ImageView iconView = (ImageView) createGroupHeader.findViewById(R.id.item_icon);
        iconView.setImageResource(R.drawable.group_create_icon);
        TextView titleView = (TextView) createGroupHeader.findViewById(R.id.item_title);
        titleView.setText("创建群空间");
        createGroupHeader.setOnClickListener(new CreateGroupClickListener(this));
        mListView.addHeaderView(createGroupHeader);
    }

    private void removeCreateGroupHeader() {
        mListView.removeHeaderView(createGroupHeader);
    }

    private void registerUpdateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Both actions go to updateReceiver through LocalBroadcastManager, so only broadcasts sent
        // through it within the app reach it.
        intentFilter.addAction("com.cn21.ecloud.ACTION_UPDATE_GROUP_SPACE");
        intentFilter.addAction("com.cn21.ecloud.ACTION_EXIT_OR_CANCEL_GROUP_SPACE");
        intentFilter.setPriority(1000);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);
    }

    private void unregisterUpdateReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }

    private void applyPaddingTop(int top) {
        // Before onCreateView the list does not exist, so the value is stored, saved with instance
        // state and applied there.
        if (mListView != null) {
            mListView.setPaddingTop(top);
        } else {
            savedPaddingTop = top;
        }
    }

    @Override
    public void setPaddingTop(int top) {
        applyPaddingTop(top);
    }

    @Subscriber(tag = "updateGroupName")
    private void updateGroupName(String groupName) {
        // Renames every cached space whose id matches selectedGroupId, then refreshes the list and
        // badge.
        for (GroupSpaceV2 item : groupSpaces) {
            if (item.groupSpaceId == selectedGroupId) {
                item.groupName = groupName;
            }
        }
        notifyDataSetChanged();
    }

    // 展示错误提示header
    private void addErrorTipHeader() {
        // Does nothing before onCreateView has built the list and the tip header; errorTipShown
        // then prevents a second copy when load errors repeat.
        if (mListView == null || errorTipHeader == null) {
            return;
        }
        if (!errorTipShown) {
            mListView.addHeaderView(errorTipHeader);
            errorTipShown = true;
        }
    }

    // 移除错误提示header
    final void removeErrorTipHeader() {
        if (mListView == null || errorTipHeader == null) {
            return;
        }
        // Removes the tip only when it is attached, so every successful load can call this when no
        // tip is shown.
        if (errorTipShown) {
            mListView.removeHeaderView(errorTipHeader);
            errorTipShown = false;
        }
    }
}
