/*
 * Drives a five-tab bottom bar. A click on a tab view, or selectTab with a number from 1 to 5,
 * marks one tab selected and tells every registered TabChangeListener, such as a fragment
 * switcher, the new position. It also keeps a badge on the first tab: updateBadges shows it from
 * usage stats, and it is cleared when that tab is clicked or when an updateDynamicTag event
 * arrives over EventBus. Only the two-argument constructor binds views and registers for events;
 * with the no-argument constructor every view stays null and nothing is registered.
 */
package com.cn21.ecloud.family.activity.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.UpdateDynamicEvent;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.MarketingMessageConfig;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.sdk.family.netapi.bean.UsageStats;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BottomTabBar implements View.OnClickListener{

    private ViewGroup container;
    private View tab1;
    private ImageView recentMsgIcon;
    private View tab2;
    private View tab3;
    private View tab4;
    private View tab5;

    private int currentTab = 1;
    private BaseActivity mContext;

    /**
     * Created lazily by addTabChangeListener; notifyTabChanged does nothing while it is null.
     */
    private List<TabChangeListener> tabChangeListeners;

    public BottomTabBar() {

    }
    public BottomTabBar(ViewGroup container, BaseActivity context) {
        this.mContext = context;
        bindViews(container);
        EventBus.getDefault().register(this);
    }

    private void bindViews(ViewGroup container) {
        this.container = container;
        tab1 = container.findViewById(R.id.tab1);
        recentMsgIcon = (ImageView) container.findViewById(R.id.recent_new_msg_iv);
        tab2 = container.findViewById(R.id.tab2);
        tab3 = container.findViewById(R.id.tab3);
        tab4 = container.findViewById(R.id.tab4);
        tab5 = container.findViewById(R.id.tab5);
        bindClickListeners();
    }

    /**
     * A todayUpload above zero shows the badge and zero hides it; the totals set the activity and
     * system message flags in preferences and, if either total is positive, true is posted under
     * update_manager_tab.
     */
    public void updateBadges(UsageStats usageStats) {
        //动态角标
        if (usageStats.todayUpload > 0) {
            recentMsgIcon.setVisibility(View.VISIBLE);
        } else {
            recentMsgIcon.setVisibility(View.GONE);
        }
        AppPreferences.getFamilyGuideVersionOnMoreFragment(mContext);
        MarketingMessageConfig.getInstance().getFamilyGuide();
        //活动、系统消息
        if (usageStats.totalUpload > 0 || usageStats.totalDownload > 0) {
            EventBus.getDefault().post(true, "update_manager_tab");
        }
        AppPreferences.setNewActivityMessage(mContext, usageStats.totalUpload > 0);
        AppPreferences.setNewSystemMessage(mContext, usageStats.totalDownload > 0);
    }

    public View getTab3(){
        if (tab3!=null){
            return tab3;
        }
        return null;
    }

    public void bindClickListeners() {
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        tab5.setOnClickListener(this);
    }

    /** The fragment switcher follows the selected tab. */
    public void attachFragmentSwitcher(SimpleFragmentSwitcher switcher) {
        addTabChangeListener(switcher);
    }

    public void addTabChangeListener(TabChangeListener l) {
        if (tabChangeListeners == null) {
            tabChangeListeners = new ArrayList<>();
        }
        tabChangeListeners.add(l);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab's view id shares a branch with its plain number, so real clicks and
            // selectTab's synthetic views both land here.
            case R.id.tab1:
            case 1:
                //动态角标
                if (recentMsgIcon.getVisibility() == View.VISIBLE) {
                    // A visible badge is used up by the click: a dynamic update event with code 4
                    // is posted and the badge is hidden.
                    String TAG_UPDATE_DYNAMIC_LIST = "updatePicOrFileEvent";
                    int targetCode = 4;
                    Logger2.info("Dynamic11", "点击了动态，EventBus 通知动态更新数据");
                    EventBus.getDefault().post(new UpdateDynamicEvent(targetCode, "true", null)
                            , TAG_UPDATE_DYNAMIC_LIST);
                    recentMsgIcon.setVisibility(View.GONE);
                }
                // Listeners hear only real changes; clicking the tab that is already selected
                // notifies nothing, though the first tab still handles its badge and tracks the
                // visit.
                if (!isTabSelected(1)) {
                    setTabSelected(true, false, false, false, false);
                    notifyTabChanged(1);
                }
                CommonUtils.trackEventWithParams(mContext,"visit_dynamic_tab",null);
                break;
            case R.id.tab2:
            case 2:

                if (!isTabSelected(2)) {
                    setTabSelected(false, true, false, false, false);
                    notifyTabChanged(2);
                }
                break;
            case R.id.tab3:
            case 3:
                if (!isTabSelected(3)) {
                    setTabSelected(false, false, true, false, false);
                    notifyTabChanged(3);
                }
                break;
            case R.id.tab4:
            case 4:
                if (!isTabSelected(4)) {
                    setTabSelected(false, false, false, true, false);
                    notifyTabChanged(4);
                }
                break;
            case R.id.tab5:
            case 5:
                if (!isTabSelected(5)) {
                    setTabSelected(false, false, false, false, true);
                    notifyTabChanged(5);
                }
                break;
            default:
                break;
        }
    }

    private void notifyTabChanged(int position) {
        if (tabChangeListeners == null) {
            return;
        }
        for (TabChangeListener l : tabChangeListeners) {
            l.onChanged(position);
        }
    }

    /**
     * onClick always passes exactly one true argument, so only one tab is selected at a time.
     */
    private void setTabSelected(boolean b1, boolean b2, boolean b3, boolean b4, boolean b5) {
        tab1.setSelected(b1);
        tab2.setSelected(b2);
        tab3.setSelected(b3);
        tab4.setSelected(b4);
        tab5.setSelected(b5);
    }

    private boolean isTabSelected(int position) {
        View tab = getTabView(position);
        return tab != null ? tab.isSelected() : false;
    }
    /**
     * Positions outside 1 to 5 fall back to the first tab.
     */
    private View getTabView(int position) {
        View tab = tab1;
        switch (position) {
            case 1:
                tab = tab1;
                break;
            case 2:
                tab = tab2;
                break;
            case 3:
                tab = tab3;
                break;
            case 4:
                tab = tab4;
                break;
            case 5:
                tab = tab5;
                break;
            default:
                break;
        }
        return tab;
    }

    /**
     * Passes onClick a throwaway view whose id is the position, which reuses the numeric branches.
     * Example: selectTab(3) selects tab3 and notifies listeners with 3 unless tab3 is already
     * selected.
     */
    public void selectTab(int pos) {
        View v = new View(mContext);
        v.setId(pos);
        onClick(v);
    }

    public void show() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }
    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }


    /***
     * 收到通知，动态列表的新数据已查看，所以隐藏动态的角标
     *
     * @param event
     */
    @Subscriber(tag = "updateDynamicTag")
    public void onUpdateEvent(UpdateDynamicEvent event) {
        // Only code 3 with the message "true" hides the badge.
        if (event.eventCode == 3) {
            if ("true".equals(event.eventMessage)) {
                if (recentMsgIcon.getVisibility() == View.VISIBLE) {
                    recentMsgIcon.setVisibility(View.GONE);
                }
            }
        }
    }
    @Subscriber(tag = "updateManagerTag")
    public void onUpdateEvent(Boolean isShow) {
        if (isShow){
        }
    }

}
