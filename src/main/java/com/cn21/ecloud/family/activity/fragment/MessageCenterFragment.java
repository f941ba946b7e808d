/*
 * Shows the user's messages in a pull-to-refresh list, loaded page by page, with error and empty
 * layouts, and opens a message's url in a web view when tapped. Loading is lazy: the first page is
 * requested only once the view exists and the fragment is visible, and only once unless forced.
 * Every request goes through FamilyListLoader with the shared loadCallback. The callback reads the
 * result from AppState.quotaB.userMsgList rather than from a parameter, and uses pageNo to decide
 * between replacing and appending, rolling pageNo back when a later page fails. After each page
 * that has data, markAsRead runs a background request.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

/**
 * Implements the list's refresh listener, so pulling down calls onRefresh and pulling up calls
 * onLoadMore.
 */
public class MessageCenterFragment extends UsageTrackingFragment implements XListView.RefreshListener {
    private XListView listView;
    private MessageAdapter adapter;
    protected LinearLayout mErrorLayout;
    protected RelativeLayout mEmptyLayout;
    protected Cancelable loadTask;

    private List<UserMessage2> messages = new ArrayList<>();
    /**
     * Boxed Long constants; NO_VALUE is null and is sent as the space id.
     */
    private static final Long START_PAGE = 1L;
    private static final Long PAGE_SIZE = 20L;
    private static final Long NO_VALUE = null;

    /**
     * The page shown most recently. onLoadMore increments it, onRefresh resets it, and the
     * callback compares it with 1 to tell the first page from later ones.
     */
    private Long pageNo = START_PAGE;
    private TextView refreshButton;
    private TextView emptyButton;
    /**
     * These three flags gate the lazy first load in loadIfNeeded.
     */
    protected boolean isViewCreated;
    protected boolean isVisibleToUser;
    protected boolean hasLoaded;
    private TextView emptyTipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_fragment, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        mErrorLayout = (LinearLayout) view.findViewById(R.id.service_error_layout);
        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        listView = (XListView) view.findViewById(R.id.message_center_xlistview);
        refreshButton = (TextView) view.findViewById(R.id.dynamic_net_error_refresh_btn);
        emptyButton = (TextView) view.findViewById(R.id.empty_btn);
        emptyTipView = (TextView) view.findViewById(R.id.empty_tip_tv);
        emptyTipView.setText("暂时还没有内容哦");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new MessageAdapter();
        listView.setXListViewListener(this);
        // Load-more stays off until a full first page arrives.
        listView.setPullLoadEnable(false);
        listView.setAdapter(adapter);
        // Set only after the adapter is attached, so the load started just below has somewhere to
        // show its results.
        isViewCreated = true;

        loadIfVisible();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getMessage shifts the position past the header row and returns null for
                // positions outside the data.
                UserMessage2 message = adapter.getMessage(position);
                // Messages without a url, including the literal string "null", are not opened.
                if (message == null || "null".equals(message.url) || TextUtils.isEmpty(message.url)) {
                    return;
                }
                CommonUtils.trackEventWithParams(getContext(), "manager_click_ msgcenter_system_activity", null);
                Intent intent = new Intent(getActivity(), WebViewMessageCenterActivity.class);
                intent.putExtra("loadUrl", message.url);
                startActivity(intent);
            }
        });

        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the error and empty layouts retry by requesting the first page again.
                loadFirstPage();
            }
        };
        refreshButton.setOnClickListener(retryListener);
        emptyButton.setOnClickListener(retryListener);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        loadIfVisible();
    }

    public boolean loadIfVisible() {
        return loadIfNeeded(false);
    }

    /**
     * hasLoaded is set as soon as a request starts, not when it succeeds, so a failed first load
     * is not retried on becoming visible again; passing force reloads anyway.
     */
    public boolean loadIfNeeded(boolean force) {
        if (isVisibleToUser && isViewCreated) {
            if (!hasLoaded || force) {
                loadFirstPage();
                hasLoaded = true;
                return true;
            }
        }
        return false;
    }

    public void loadFirstPage() {
        requestMessages(START_PAGE, NO_VALUE, START_PAGE, PAGE_SIZE);
    }

    @Override
    public void onRefresh() {
        pageNo = START_PAGE;
        requestMessages(START_PAGE, NO_VALUE, pageNo, PAGE_SIZE);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; onSuccess with a null result and onFailure both
        // decrement it, so the next load-more asks for the same page again.
        pageNo++;
        requestMessages(START_PAGE, NO_VALUE, pageNo, PAGE_SIZE);
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * The pageNo forwarded here is the parameter, not the field; the family id sent is START_PAGE
     * (1) and the space id is null. The task is kept in loadTask so the loading dialog can cancel
     * it.
     */
    private void requestMessages(Long personalFamilyId, Long personalFamilySpaceId, final Long pageNo, final Long pageSize) {
        FamilyListLoader loader = new FamilyListLoader(getActivity(), loadCallback);
        loadTask = loader.loadFamilyList(START_PAGE, NO_VALUE, pageNo, PAGE_SIZE);
    }

    /**
     * One listener serves every request, so the indicator field carries over from one request to
     * the next.
     */
    private FamilyListLoader.LoadListener loadCallback = new FamilyListLoader.LoadListener() {
        LoadingDialog indicator = null;

        @Override
        public void onPreExecute() {
            // The blocking dialog appears only while the list is empty; refresh and load-more over
            // existing rows rely on the list's own indicators.
            if (adapter.getCount() == 0) {
                indicator = new LoadingDialog(getActivity(), loadTask);
                indicator.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling hides the list and shows the empty layout rather than the
                        // error layout.
                        if (loadTask != null) {
                            loadTask.cancel();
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

            if (indicator != null && indicator.isShowing())
                indicator.dismiss();

            stopLoading();

            // The result is read from shared application state filled by the loader, not passed to
            // this callback.
            List<UserMessage2> lastestFamilyList = AppState.quotaB.userMsgList;

            if (pageNo.longValue() == 1L) {
                // A null list means the load failed: with nothing on screen the empty layout is
                // shown, otherwise the old rows stay and a toast appears.
                if (lastestFamilyList == null) {
                    if (adapter.getCount() == 0) {
                        mErrorLayout.setVisibility(View.GONE);
                        mEmptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        CommonUtils.showToast(ApplicationEx.app, "加载失败");
                    }
                } else if (lastestFamilyList.size() >= PAGE_SIZE) {
                    mErrorLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.setData(lastestFamilyList);
                    adapter.notifyDataSetChanged();
                    listView.setPullLoadEnable(true);
                    listView.setNoDataFooter(false);
                    // Passes 1 as the argument to markAsRead.
                    markAsRead(START_PAGE);
                } else if (lastestFamilyList.size() > 0) {
                    mErrorLayout.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.setData(lastestFamilyList);
                    adapter.notifyDataSetChanged();
                    listView.setPullLoadEnable(false);
                    listView.setFooterViewEnable(true);
                    listView.setNoDataFooter(true);
                    markAsRead(START_PAGE);
                } else {
                    // Zero messages on the first page shows the empty layout.
                    listView.setVisibility(View.GONE);
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    mErrorLayout.setVisibility(View.GONE);
                }
            } else {
                if (lastestFamilyList == null) {
                    // Steps back so a later load-more requests the same page again.
                    pageNo--;
                    CommonUtils.showToast(ApplicationEx.app, "服务器开小差了");
                } else if (lastestFamilyList.size() >= PAGE_SIZE) {
                    // Appends into the adapter's current list, which is the list object handed to
                    // it by setData.
                    adapter.appendData(lastestFamilyList);
                    adapter.notifyDataSetChanged();
                    listView.setPullLoadEnable(true);
                    listView.setNoDataFooter(false);
                    markAsRead(START_PAGE);
                } else if (lastestFamilyList.size() > 0) {
                    adapter.appendData(lastestFamilyList);
                    adapter.notifyDataSetChanged();
                    listView.setPullLoadEnable(false);
                    listView.setFooterViewEnable(true);
                    listView.setNoDataFooter(true);
                    markAsRead(START_PAGE);
                } else {
                    // An empty later page ends paging and shows the no-data footer.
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
            // On the first page, the error layout appears only if nothing is on screen; a failed
            // later page rolls the counter back and shows a toast.
            if (pageNo.longValue() == 1L) {
                if (adapter.getCount() == 0) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mEmptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                } else {
                    CommonUtils.showToast(ApplicationEx.app, "加载失败");
                }
            } else {
                pageNo--;
                CommonUtils.showToast(ApplicationEx.app, "加载失败");
            }
        }
    };

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    class MessageViewHolder {
        TextView title;
        TextView abstractText;
        ImageView image;
        TextView timeText;
        LinearLayout timeLayout;
    }

    /**
     * Holds the loaded messages; setData keeps the given list reference without copying, and
     * appendData adds to that same list.
     */
    class MessageAdapter extends BaseAdapter {

        private List<UserMessage2> messages = new ArrayList<>();

        public MessageAdapter() {
        }

        public void setData(List<UserMessage2> lastestFamilyList) {
            messages = lastestFamilyList;
        }

        public void appendData(List<UserMessage2> lastestFamilyList) {
            messages.addAll(lastestFamilyList);
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        @Nullable
        public Object getItem(int position) {
            return getMessage(position);
        }

        // 列表带有头部视图，位置减一
        @Nullable
        public UserMessage2 getMessage(int position) {
            // For example, position 1 gives index 0, and position 0 (the header) gives null.
            int index = position - 1;
            if (index < 0 || index >= messages.size()) {
                return null;
            }
            return messages.get(index);
        }

        @Override
        public long getItemId(int i) {
            // The position itself serves as the row id.
            return i;
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View view, @NonNull ViewGroup viewGroup) {
            final MessageViewHolder myView;
            if (view == null) {
                myView = new MessageViewHolder();
                view = View.inflate(getActivity(), R.layout.message_center_activity_item, null);

                myView.title = (TextView) view.findViewById(R.id.message_center_activity_content_title_tv);
                myView.abstractText = (TextView) view.findViewById(R.id.message_center_activity_content_contentAbstract_iv);
                myView.image = (ImageView) view.findViewById(R.id.message_center_activity_content_image_iv);
                myView.timeText = (TextView) view.findViewById(R.id.message_center_activity_item__time_tv);
                myView.timeLayout = (LinearLayout) view.findViewById(R.id.message_center_activity_item_time_llyt);
                view.setTag(myView);
            } else {
                myView = (MessageViewHolder) view.getTag();
            }
            UserMessage2 messageInfo = messages.get(position);
            myView.title.setText(messageInfo.title);
            myView.abstractText.setText(messageInfo.content);
            // The message's messageType value is handed to Glide as the image source, with the
            // original kept in the disk cache.
            Glide.with(MessageCenterFragment.this.getActivity())
                    .load(messageInfo.messageType)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(myView.image);
            // The same formatted date string is the key into dateIndexMap below.
            final String date = DateUtil.friendlyTimeLong(messageInfo.createTime);
            myView.timeText.setText(date);
            // 同一日期只在首次出现的位置显示时间
            if (dateIndexMap.containsKey(date) && !Integer.valueOf(position).equals(dateIndexMap.get(date))) {
                myView.timeLayout.setVisibility(View.GONE);
            } else {
                dateIndexMap.put(date, position);
                myView.timeLayout.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }

    /**
     * Keyed by formatted date text; it is filled only by getView, and no code here ever removes an
     * entry.
     */
    private Map<String, Integer> dateIndexMap = new HashMap<>();
    Handler mHandler = new Handler();

    /**
     * Runs the request on the host activity's JIT executor, which requires the host to be a
     * BaseActivity. Any exception is printed and swallowed, so a failed mark-as-read never reaches
     * the user. ensureFamilyApi is called first so familyApi is ready before use.
     */
    public void markAsRead(final Long fileId) {
        new NetworkAsyncTask<Void, Void, Void>((BaseActivity) getActivity()) {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    ensureFamilyApi();
                    familyApi.markMessagesRead(fileId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(((BaseActivity) getActivity()).getJITExcutor(), new Void[0]);
    }
}
