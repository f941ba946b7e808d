/*
 * Shows one category of user messages in a pull-to-refresh list, chosen by the msgType extra, and
 * lets the user open items or mark them all read. onCreate reads the extras, seeds mDataList from
 * the per-type cache in AppState, builds the header bar and list, then starts a network fetch
 * whose result reaches onMessagesLoaded, which writes the cache, swaps mDataList and redraws.
 * Reading a message or marking all read changes readStatus in place, refreshes the list and
 * broadcasts the unread state. A failed fetch shows a full error layout or a dismissible header,
 * depending on whether data is already shown.
 */
package com.cn21.ecloud.family.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cn21.ecloud.analysis.bean.UserMessage;
import com.cn21.ecloud.analysis.bean.UserMessage.UserMsg;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.netapi.exception.ECloudResponseException;
import com.cn21.ecloud.support.PlatformServiceCaller;
import com.cn21.ecloud.support.UrlHelper;
import com.cn21.ecloud.ui.listworker.MsgItemListWorker;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.ui.widget.XListView;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息中心各消息列表展示页面
 */
public class MsgCenterShowActivity extends BaseActivity {

    /**
     * Bound by ButterKnife.inject in onCreate; initView dereferences these views, so inject must
     * run first.
     */
    @InjectView(R.id.msg_show_listview)
    XListView mListView;
    @InjectView(R.id.service_error_layout)
    protected LinearLayout mErrorLayout;
    @InjectView(R.id.feeding_back)
    protected TextView mFeedingBackBtn;
    @InjectView(R.id.refresh_btn)
    protected TextView mRefreshBtn;
    /**
     * Inflated once in initView and attached to the list only while headerAdded is true; the flag
     * keeps add and remove from running twice.
     */
    private View errorTipHeader;
    private boolean headerAdded = false;
    private MsgItemListWorker listWorker;
    private ListWorkerAdapter adapter;
    private HeaderBar headerBar;
    /**
     * Set in onPause and checked in onResume, so the cache reload in onResume only happens on a
     * resume that follows a pause.
     */
    private boolean paused;

    /**
     * Each fetch asks for page pageIndex of pageSize items; pageIndex is only assigned here, so
     * every refresh requests page 1 of 50.
     */
    private int pageSize = 50;
    private int pageIndex = 1;
    /**
     * Category code: 1, 2 and 4 map to AppState.messagesA, messagesC and messagesB in both
     * loadCachedMessages and onMessagesLoaded; readIntentExtras replaces it with the intent extra.
     */
    private int msgType = 1;
    private String mTitle = "消息";

    /**
     * Reassigned to the cached or fetched list reference itself, so readStatus edits made here
     * also change the entries held in AppState.
     */
    private List<UserMessage.UserMsg> mDataList = new ArrayList<>(5);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_center_show);
        // Must precede initView, which uses the injected views.
        ButterKnife.inject(this);
        // Extras come first because msgType picks the cache and mTitle the header text.
        readIntentExtras(getIntent());
        // Cached data is loaded before initView so the read-all button state and the adapter start
        // from it; on a cache miss the empty initial list stays.
        loadCachedMessages();
        initView();
        loadMessages(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPaused()) {
            // Reloads from AppState in case the cached list object was replaced while paused, then
            // redraws.
            loadCachedMessages();
            refreshList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    private boolean isPaused() {
        return paused;
    }

    private void loadCachedMessages() {
        // Types other than 1, 2 and 4 match no case, leaving mDataList as it was; a null cache
        // also keeps the current list.
        switch (msgType) {
            case 1:
                if (AppState.messagesA != null) {
                    mDataList = AppState.messagesA;
                }
                break;
            case 2:
                if (AppState.messagesC != null) {
                    mDataList = AppState.messagesC;
                }
                break;
            case  4:
                if (AppState.messagesB != null) {
                    mDataList = AppState.messagesB;
                }
                break;
        }
    }

    private void readIntentExtras(Intent data) {
        if (data == null) {
            return;
        }
        String title = data.getStringExtra("title");
        if (title != null) {
            mTitle = title;
        }
        // A missing extra yields 0, which matches no type in loadCachedMessages or
        // onMessagesLoaded.
        msgType = data.getIntExtra("msgType", 0);
    }


    private void initView() {
        headerBar = new HeaderBar(this);
        headerBar.hTitle.setText(mTitle);
        headerBar.transferLayout.setVisibility(View.GONE);
        headerBar.rightFrame.setVisibility(View.GONE);
        headerBar.rightTvLayout.setVisibility(View.VISIBLE);
        headerBar.rightText.setText("全部已读");
        // headerBar must be created above before setReadAllEnabled, which writes into its views.
        setReadAllEnabled(CommonUtils.hasUnreadMsg(mDataList));
        headerBar.rightTvLayout.setOnClickListener(mOnClickListener);
        headerBar.hLeftRlyt.setOnClickListener(mOnClickListener);

        // Only pull-down refresh is used; loading more pages is turned off and onLoadMore is
        // empty.
        mListView.setPullLoadEnable(false);
        mListView.setDivider(null);
        mListView.setXListViewListener(refreshListener);
        // The empty view is registered before the adapter so an empty list shows the placeholder
        // instead of blank space.
        setEmptyViewIfNeeded(mListView);
        setupAdapter();

        mFeedingBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(MsgCenterShowActivity.this);
            }
        });
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMessages(false);
            }
        });
        // Built now but only inserted by addErrorHeader when a later fetch fails while data is on
        // screen.
        errorTipHeader = LayoutInflater.from(this).inflate(R.layout.error_tip_header, null);
        TextView tv = ((TextView) errorTipHeader.findViewById(R.id.error_tip_tv));
        tv.setText("文件刷不出来？点击反馈>");
        errorTipHeader.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.error_tip_head_height));
        errorTipHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.openFeedbackPage(MsgCenterShowActivity.this);
                // The header is removed after opening feedback so it does not remain when the user
                // comes back.
                removeErrorHeader();
            }
        });
        View closeBtn = errorTipHeader.findViewById(R.id.error_tip_closed_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeErrorHeader();
            }
        });
    }

    /**
     * Greys out and disables both the layout and its text when nothing is unread, so taps on the
     * header's right side do nothing.
     */
    private void setReadAllEnabled(boolean enabled) {
        if (enabled) {
            headerBar.rightText.setTextColor(Color.parseColor("#3b8fe5"));
            headerBar.rightTvLayout.setEnabled(true);
            headerBar.rightText.setEnabled(true);
        } else {
            headerBar.rightText.setTextColor(Color.parseColor("#999999"));
            headerBar.rightTvLayout.setEnabled(false);
            headerBar.rightText.setEnabled(false);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both header buttons, dispatched by view id.
            switch (v.getId()) {
                // 返回
                case R.id.head_left_rlyt:
                    onBackPressed();
                    break;
                case R.id.head_right_tv_layout:
                    markAllRead();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Collects unread (readStatus 1) ids while flipping each to read (2) in place. Example: unread
     * ids 7 and 9 build "7,9,", trimmed to "7,9" before being handed to PlatformServiceCaller.
     */
    private void markAllRead() {
        String mids = "";
        for (UserMsg userMsg : mDataList) {
            if (userMsg.readStatus == 1) {
                userMsg.readStatus = 2;
                mids += userMsg.id + ",";
            }
        }
        // Empty means nothing was unread, so no call, redraw or broadcast happens.
        if (!TextUtils.isEmpty(mids)) {
            // Drops the trailing comma left by the loop.
            mids = mids.substring(0, mids.length() - 1);
            PlatformServiceCaller caller = new PlatformServiceCaller(this);
            caller.callPlatformService(mids, null);
            refreshList();
            broadcastUnreadChanged();
        }
    }

    private XListView.RefreshListener refreshListener = new XListView.RefreshListener() {

        @Override
        public void onRefresh() {
            loadMessages(false);
        }

        @Override
        public void onLoadMore() {
        }
    };

    /**
     * Always uses the activity's current pageIndex, pageSize and msgType fields.
     */
    private void loadMessages(boolean showLoadingDialog) {
        fetchMessages(pageIndex, pageSize, msgType, showLoadingDialog);
    }

    /**
     * listWorker may still hold the previous list object, so setData must precede
     * notifyDataSetChanged; the read-all button is then re-evaluated from the same list.
     */
    private void refreshList() {
        if (listWorker != null) {
            listWorker.setData(mDataList);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setReadAllEnabled(CommonUtils.hasUnreadMsg(mDataList));
    }

    /**
     * The first call creates the worker and adapter; later calls only redraw, keeping one adapter
     * on the list.
     */
    private void setupAdapter() {
        if (listWorker == null) {
            listWorker = new MsgItemListWorker(this, mDataList, new MsgItemListWorker.MessageClickListener() {
                @Override
                public void onItemClick(UserMsg msg) {
                    onMessageClick(msg);
                }
            });
            adapter = new ListWorkerAdapter(listWorker);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(listWorker);
        } else {
            refreshList();
        }
    }

    /**
     * The parameters reach the task as execute arguments and are copied into the task's own fields
     * inside queryMessages, on the background thread.
     */
    private void fetchMessages(final int pageIndex, final int pageSize, final int msgType, final boolean showLoadingDialog) {
        NetworkAsyncTask task = new NetworkAsyncTask(this) {

            // These shadow the method parameters; after the request, showResult passes the msgType
            // field to onMessagesLoaded.
            private int pageIndex;
            private int pageSize;
            private int msgType;
            private boolean showLoading;
            private LoadingDialog loadingDialog = null;
            private Exception exception = null;

            @Override
            protected Object doInBackground(Object[] params) {
                return queryMessages(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showResult((UserMessage) result);
            }

            @Override
            protected void onPreExecute() {
                // 显示loading
                if (showLoading) {
                    loadingDialog = new LoadingDialog(MsgCenterShowActivity.this);
                    loadingDialog.setMessage("正在加载...");
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            cancel();
                        }
                    });
                    loadingDialog.show();
                }
            }

            // Any exception is stored and null returned, so the main thread sees a failure as a
            // null result plus the saved exception.
            protected UserMessage queryMessages(Object... params) {
                UserMessage result = null;
                this.pageIndex = (Integer) params[0];
                this.pageSize = (Integer) params[1];
                this.msgType = (Integer) params[2];
                this.showLoading = (Boolean)params[3];
                try {
                    ensurePlatformService();
                    result = mPlatformService.getUserMessageList(msgType, -1L, pageIndex, pageSize);
                } catch (Exception e) {
                    exception = e;
                    e.printStackTrace();
                }
                return result;

            }

            protected void showResult(UserMessage result) {
                // Skips all UI work once the activity is finishing.
                if (MsgCenterShowActivity.this.isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                onMessagesLoaded(msgType, result, exception);
            }

        };
        // Argument order must match the casts in queryMessages: page index, page size, type, then
        // the loading flag.
        autoCancel(task.executeOnExecutor(getJITExcutor(), pageIndex, pageSize, msgType, showLoadingDialog));
    }

    /**
     * Runs after every fetch; the pull-refresh indicator stops and its timestamp updates even when
     * the fetch failed.
     */
    private void onMessagesLoaded(int msgType, UserMessage result, Exception exception) {
        mListView.stopRefresh();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        mListView.setRefreshTime(format.format(new Date()));
         // On success the list for this type replaces both the cache and the shown data; a type
         // other than 1, 2 or 4 still updates mDataList but no cache.
         if (result != null && result.userMsgList != null) {
            if (msgType == 1) {
                AppState.messagesA = result.userMsgList;
            } else if (msgType == 2) {
                AppState.messagesC = result.userMsgList;
            }else if(msgType == 4){
                AppState.messagesB=result.userMsgList;
            }
            // The broadcast goes out after the cache write above.
            broadcastUnreadChanged();

            mDataList = result.userMsgList;
            refreshList();
             // 显示列表
             mListView.setVisibility(View.VISIBLE);
             mErrorLayout.setVisibility(View.GONE);
             removeErrorHeader();
        } else if (exception != null && exception instanceof ECloudResponseException) {
             // With nothing to show, the full error layout replaces the list and the empty
             // placeholder is hidden so they don't overlap; otherwise the old data stays with a
             // dismissible header on top.
             if(mDataList.size()<=0) {
                 mErrorLayout.setVisibility(View.VISIBLE);
                 mListView.setVisibility(View.GONE);
                 if (mListView.getEmptyView() != null) {
                     mListView.getEmptyView().setVisibility(View.GONE);
                 }
             }else{
                 addErrorHeader();
                 mErrorLayout.setVisibility(View.GONE);
                 mListView.setVisibility(View.VISIBLE);
             }
        }
    }

    /**
     * Marks an unread message read locally first, then routes by source: 2 opens a share screen,
     * ShareMessageWaitingActivity when extInfo carries a shareId other than -1; 4 passes its id to
     * PlatformServiceCaller; 1, or any other source with a non-empty url, opens the web view.
     */
    private void onMessageClick(UserMsg msg) {
        if (msg != null) {
            // 未读改成已读
            if (msg.readStatus == 1) {
                msg.readStatus = 2;
                refreshList();
                broadcastUnreadChanged();
            }
            // 下面需要对不同消息进行跳转
            if (msg.source == 2) {
                // 分享的消息
                if (msg.extInfo != null && -1 != msg.extInfo.shareId){
                    Intent intent = new Intent(this, ShareMessageWaitingActivity.class);
                    intent.putExtra("shId", msg.extInfo.shareId);
                    intent.putExtra("pushMsgId", msg.id);
                    startActivity(intent);
                }
                else{
                    Intent intent = new Intent(this, ShareActivityNew.class);
                    intent.putExtra("pushMsgId", msg.id);
                    startActivity(intent);
                }
            } else if(msg.source == 4){
                    PlatformServiceCaller caller = new PlatformServiceCaller(this);
                    caller.callPlatformService(msg.id, null);
            }else if (msg.source == 1 || !TextUtils.isEmpty(msg.url)) {
                // 有链接则跳转到网页
                Intent intent = new Intent(this, WebViewMessageActivity.class);
                // The raw url goes through UrlHelper.buildWebUrl, and pushMsgId is passed along as
                // in the share screens.
                intent.putExtra("loadUrl", UrlHelper.buildWebUrl(msg.url));
                intent.putExtra("title", msg.title);
                intent.putExtra("pushMsgId", msg.id);
                startActivity(intent);
            }
        }
    }

    /**
     * Local broadcast whose boolean "result" extra carries the value of
     * CommonUtils.hasUnreadMessages() for any registered receivers of this action.
     */
    private void broadcastUnreadChanged(){
        Intent data = new Intent();
        data.setAction("com.cn21.ecloud.ACTION_ACTION_NEW_MSG");
        data.putExtra("result", CommonUtils.hasUnreadMessages());
        LocalBroadcastManager.getInstance(this).sendBroadcast(data);
    }

    /**
     * Adds a centered placeholder to the list's parent and registers it as the empty view, only if
     * none is set; when the list has no parent the view is registered but never added to the
     * layout.
     */
    private void setEmptyViewIfNeeded(ListView listView) {
        if (listView == null) {
            return;
        }
        if (listView.getEmptyView() == null) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
            ((TextView) emptyView.findViewById(R.id.empty_txt)).setText("还没有消息哦！");
            emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            ((LinearLayout)emptyView).setGravity(Gravity.CENTER);
            ViewGroup parent = (ViewGroup) listView.getParent();
            if (parent != null) {
                parent.addView(emptyView);
            }
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * 添加异常错误提示视图
     */
    private void addErrorHeader() {
        // headerAdded guards against inserting the same header twice.
        if (mListView != null && errorTipHeader != null) {
            if (!headerAdded)
            {
                mListView.addHeaderView(errorTipHeader);
                headerAdded = true;
            }
        }
    }

    /**
     * 移除异常错误提示视图
     */
    private void removeErrorHeader() {
        // Removal does nothing unless the header is currently attached.
        if (mListView != null && errorTipHeader != null) {
            if (headerAdded){
                mListView.removeHeaderView(errorTipHeader);
                headerAdded = false;
            }
        }
    }

}
