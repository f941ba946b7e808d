/*
 * Shows a paged list of user messages in a fragment. The first page loads once the fragment is
 * both visible and has its views, and further pages load on pull-up. Each request goes through
 * FamilyListLoader; the shared callback reads results from AppState.quotaA.userMsgList, switches
 * between the list, empty and error layouts, and decides whether more pages may be pulled. After
 * each non-empty page, a background task marks messages read on the server. The nested adapter
 * binds each message, shows its date header only at the first position recorded for that date, and
 * opens linked messages in a web view when tapped.
 */
package com.cn21.ecloud.family.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn21.common.log.Cancelable;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.activity.WebViewMessageCenterActivity;
import com.cn21.ecloud.support.FamilyListLoader;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.DateUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;
import com.cn21.sdk.family.netapi.bean.UserMessage2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterFragment2 extends UsageTrackingFragment implements XListView.RefreshListener {

    /**
     * Passed as the filter argument of every list request, and also as the argument to
     * markMessagesRead.
     */
    private static final Long START_PAGE = 2L;
    /**
     * A page with at least this many items (20) means more may follow; a page with fewer ends
     * paging.
     */
    private static final Long PAGE_SIZE = 20L;
    /**
     * Null family id sent with each request.
     */
    private static final Long NO_VALUE = null;

    private XListView listView;
    private TextView refreshButton;
    private TextView emptyButton;
    private TextView emptyTipView;
    protected LinearLayout mErrorLayout;
    protected RelativeLayout mEmptyLayout;
    /**
     * Loading waits until isViewCreated and isVisibleToUser are both true; hasLoaded then stops
     * repeated automatic loads.
     */
    protected boolean isViewCreated;
    protected boolean isVisibleToUser;
    protected boolean hasLoaded;
    private NotificationAdapter adapter;
    /**
     * Number of the last page requested. onLoadMore increments it before the request, and the
     * callbacks roll it back when a later page fails.
     */
    private Long pageNo = 1L;
    Handler mHandler = new Handler();
    // Remembers the first position at which each formatted date was shown, so the date header appears once per date
    private Map<String, Integer> dateIndexMap = new HashMap<>();
    /**
     * Handle of the current request, cancelled when the user dismisses the loading dialog.
     */
    protected Cancelable loadingTask;

    /**
     * Callback shared by every request; its branches use pageNo to tell a first-page load from a
     * load-more.
     */
    private FamilyListLoader.LoadListener requestCallback = new FamilyListLoader.LoadListener() {
        // Kept across calls so onSuccess and onFailure can dismiss the dialog that onPreExecute
        // showed.
        com.cn21.ecloud.ui.widget.LoadingDialog indicator = null;

        @Override
        public void onPreExecute() {
            // A blocking dialog appears only when nothing is listed yet; later loads rely on the
            // list's own refresh and load-more indicators.
            if (adapter.getCount() == 0) {
                indicator = new LoadingDialog(getActivity(), loadingTask);
                indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling leaves the empty layout showing, and its button offers a
                        // retry.
                        if (loadingTask != null) {
                            loadingTask.cancel();
                            listView.setVisibility(View.GONE);
                            mErrorLayout.setVisibility(View.GONE);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                indicator.show();
            }
        }

        @Override
        public void onSuccess() {

            if (indicator != null && indicator.isShowing()) {
                indicator.dismiss();
            }

            stopLoading();
            // The page is read from shared state rather than passed into the callback, so it is
            // read here right after success is reported.
            List<UserMessage2> userMsgList = AppState.quotaA.userMsgList;
            // First page replaces the data. A null list shows the empty layout when nothing is
            // listed; otherwise it keeps the old rows and only shows a toast.
            if (pageNo == 1) {
                if (userMsgList == null) {
                    if (adapter.getCount() == 0) {
                        mErrorLayout.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        CommonUtils.showToast(ApplicationEx.app, "加载失败");
                    }
                } else if (userMsgList.size() >= PAGE_SIZE) {
                    mErrorLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    adapter.setData(userMsgList);
                    adapter.notifyDataSetChanged();
                    listView.setPullLoadEnable(true);
                    listView.setNoDataFooter(false);
                    // Messages are marked read only after rows are shown, never for an empty or
                    // null page.
                    markMessagesRead(START_PAGE);
                } else if (userMsgList.size() > 0) {
                    mErrorLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    adapter.setData(userMsgList);
                    adapter.notifyDataSetChanged();
                    listView.setPullLoadEnable(false);
                    listView.setFooterViewEnable(true);
                    listView.setNoDataFooter(true);
                    markMessagesRead(START_PAGE);
                } else {
                    listView.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // For a later page, a null list rolls pageNo back so the next pull asks for the
                // same page. For example, a failed page 3 leaves pageNo at 2, and the next
                // onLoadMore requests 3 again.
                if (userMsgList == null) {
                    pageNo--;
                    CommonUtils.showToast(ApplicationEx.app, "服务器开小差了");
                } else if (userMsgList.size() >= PAGE_SIZE) {
                    // Adds to the adapter's current list, which is the list object setData stored
                    // for the first page.
                    adapter.appendData(userMsgList);
                    adapter.notifyDataSetChanged();
                    listView.setPullLoadEnable(true);
                    listView.setNoDataFooter(false);
                    markMessagesRead(START_PAGE);
                } else if (userMsgList.size() > 0) {
                    adapter.appendData(userMsgList);
                    adapter.notifyDataSetChanged();
                    listView.setPullLoadEnable(false);
                    listView.setFooterViewEnable(true);
                    listView.setNoDataFooter(true);
                    markMessagesRead(START_PAGE);
                } else {
                    listView.setPullLoadEnable(false);
                    listView.setNoDataFooter(true);
                }
            }

        }

        @Override
        public void onFailure(Throwable error) {

            if (indicator != null && indicator.isShowing()) {
                indicator.dismiss();
            }

            stopLoading();
            // A failed first page shows the error layout only when nothing is listed; if rows are
            // already shown, they stay and a toast appears.
            if (pageNo == 1) {
                if (adapter.getCount() == 0) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else {
                    CommonUtils.showToast(ApplicationEx.app, "加载失败");
                }
            } else {
                // Undoes the increment made by onLoadMore so a retry asks for the same page.
                pageNo--;
                CommonUtils.showToast(ApplicationEx.app, "加载失败");
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.message_fragment, container, false);

        initViews(contentView);

        return contentView;
    }

    private void initViews(View contentView) {
        mErrorLayout = (LinearLayout) contentView.findViewById(R.id.service_error_layout);
        mEmptyLayout = (RelativeLayout) contentView.findViewById(R.id.empty_layout);
        listView = (XListView) contentView.findViewById(R.id.message_center_xlistview);
        refreshButton = (TextView) contentView.findViewById(R.id.dynamic_net_error_refresh_btn);
        emptyButton = (TextView) contentView.findViewById(R.id.empty_btn);
        emptyTipView = (TextView) contentView.findViewById(R.id.empty_tip_tv);

        emptyTipView.setText("暂时还没有内容哦");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must exist before loadIfVisible runs, because the callback calls
        // adapter.getCount().
        adapter = new NotificationAdapter();
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);

        // Marks the views as ready; if setUserVisibleHint already reported visibility, this starts
        // the first load.
        isViewCreated = true;
        loadIfVisible();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserMessage2 item = adapter.getItemAt(position);
                // Only messages with a non-empty url other than the literal "null" open; getView
                // uses the same test to pick the linked row style.
                if (item != null && !TextUtils.isEmpty(item.url) && !"null".equals(item.url)) {
                    CommonUtils.trackEventWithParams(getContext(), "manager_click_ msgcenter_selectedactivity_ activity", null);

                    Intent intent = new Intent(getActivity(), WebViewMessageCenterActivity.class);
                    intent.putExtra("loadUrl", item.url);
                    startActivity(intent);
                }
            }
        });

        // The error layout's refresh button and the empty layout's button both reload the first
        // page.
        View.OnClickListener retry = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        };
        refreshButton.setOnClickListener(retry);
        emptyButton.setOnClickListener(retry);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the views exist. In that case loadIfReady does nothing, and
        // onActivityCreated tries again.
        this.isVisibleToUser = isVisibleToUser;

        loadIfVisible();
    }

    public boolean loadIfVisible() {
        return loadIfReady(false);
    }

    /**
     * Returns true only when a load was started; forceUpdate repeats the load even after hasLoaded
     * is set.
     */
    public boolean loadIfReady(boolean forceUpdate) {
        if (isVisibleToUser && isViewCreated && (!hasLoaded || forceUpdate)) {
            loadFirstPage();
            hasLoaded = true;
            return true;
        }
        return false;
    }

    /**
     * Requests page 1; used by the first automatic load and by both retry buttons.
     */
    public void loadFirstPage() {
        executeRequest(START_PAGE, NO_VALUE, 1L, PAGE_SIZE);
    }

    @Override
    public void onRefresh() {
        // Resetting pageNo makes the callback take the first-page branch and replace rows rather
        // than append them.
        pageNo = 1L;
        executeRequest(START_PAGE, NO_VALUE, 1L, PAGE_SIZE);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so the callback sees the new page number; failures undo
        // it.
        pageNo++;
        executeRequest(START_PAGE, NO_VALUE, pageNo, PAGE_SIZE);
    }

    /**
     * Ends whichever pull-to-refresh or load-more animation is running.
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Builds a new loader for each request with the shared callback. Only the pageNo argument is
     * forwarded; the other values come from the constants. Holding the fragment's lock stops two
     * callers from assigning loadingTask at the same time.
     */
    private synchronized void executeRequest(Long filterType, Long familyId, Long pageNo, Long pageSize) {

        loadingTask = new FamilyListLoader(getActivity(), requestCallback).loadFamilyList(START_PAGE, NO_VALUE, pageNo, PAGE_SIZE);
    }

    /**
     * Runs the mark-read call on the hosting BaseActivity's executor, so getActivity() must be a
     * BaseActivity or the cast fails. Errors are only printed, so a failed mark leaves the list
     * unaffected.
     */
    public void markMessagesRead(final Long msgId) {
        new NetworkAsyncTask<Void, Void, Void>((BaseActivity) getActivity()) {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    familyApi.markMessagesRead(msgId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        }.executeOnExecutor(((BaseActivity) getActivity()).getJITExcutor(), new Void[0]);
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView timeText;

        TextView title;
        TextView abstractView;
        ImageView headImage;
        RelativeLayout contentLayout;
        RelativeLayout checkLayout;

        LinearLayout timeLayout;
    }

    /**
     * Backs the list with message items; setData replaces the list and appendData adds to it.
     */
    class NotificationAdapter extends BaseAdapter {

        private List<UserMessage2> items = new ArrayList<>();


        @Nullable
        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        /**
         * Stores the given list object itself, so later appendData calls add to that same object.
         */
        public void setData(List<UserMessage2> items) {
            this.items = items;
        }

        public void appendData(List<UserMessage2> list) {
            items.addAll(list);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        // List positions include the XListView header, so shift by one
        @Nullable
        public UserMessage2 getItemAt(int position) {
            int index = position - 1;
            if (index < 0 || index >= items.size()) {
                return null;
            }
            return items.get(index);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position itself as the id.
            return position;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches views only when no recycled row is passed in.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.message_center_notification_item, null);

                holder.title = (TextView) convertView.findViewById(R.id.message_center_notification_item_title);
                holder.abstractView = (TextView) convertView.findViewById(R.id.message_center_notification_item_abstract);
                holder.headImage = (ImageView) convertView.findViewById(R.id.message_center_notification_item_head_photo_iv);
                holder.timeText = (TextView) convertView.findViewById(R.id.message_center_notification_item__time_tv);

                holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.message_center_notification_item_time_llyt);
                holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.message_center_notification_check_llyt);

                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.message_center_notification_content_rlyt);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            UserMessage2 item = items.get(position);
            holder.title.setText(item.title);
            holder.abstractView.setText(item.content);
            // The formatted time doubles as the key for grouping rows under one date header.
            String dateStr = DateUtil.friendlyTimeLong(item.createTime);
            holder.timeText.setText(dateStr);

            // Hides the date header when this date was first recorded at another position. For
            // example, if positions 0 and 1 format to the same date, 0 is stored and shows the
            // header, 1 hides it, and rebinding 0 later matches its stored position, so it shows
            // again.
            if (dateIndexMap.containsKey(dateStr) && !Integer.valueOf(position).equals(dateIndexMap.get(dateStr))) {
                holder.timeLayout.setVisibility(View.GONE);
            } else {
                dateIndexMap.put(dateStr, position);
                holder.timeLayout.setVisibility(View.VISIBLE);
            }

            // Messages without a link get the family icon and a fully rounded box. Linked messages
            // get the system icon and a check strip, with the content rounded at the top and the
            // strip rounded at the bottom.
            if (TextUtils.isEmpty(item.url) || "null".equals(item.url)) {
                holder.headImage.setImageResource(R.drawable.family_message_head_icon);
                holder.checkLayout.setVisibility(View.GONE);
                holder.contentLayout.setBackgroundResource(R.drawable.message_center_msgcontent_all_round_shape);
            } else {
                holder.headImage.setImageResource(R.drawable.system_message_head_icon);
                holder.checkLayout.setVisibility(View.VISIBLE);
                holder.contentLayout.setBackgroundResource(R.drawable.message_center_msgcontent_up_round_shape);
                holder.checkLayout.setBackgroundResource(R.drawable.message_center_msgcontent_down_round_shape);
            }

            return convertView;
        }
    }

}
