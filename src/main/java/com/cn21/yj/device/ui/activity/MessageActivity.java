/*
 * Lists one device's messages one day at a time. The device code, name and an optional start day
 * in yyyyMMdd form come from the intent. initDate sets the current day and creates the presenter,
 * and loadMessages sends it the device code and the day in yyyyMMdd form. The reply arrives in
 * onLoaded, onEmpty or onError, which choose whether the list or the state view is shown. The day
 * buttons move currentDate and reload, and onCreate also stores the current time as the device's
 * latest message time.
 */
package com.cn21.yj.device.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.BaseActivity2;
import com.cn21.yj.app.base.view.CommStateView;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.cloud.ui.widget.SpacingItemDecoration;
import com.cn21.yj.device.adapter.MessageAdapter;
import com.cn21.yj.device.firmware.DeviceSettings;
import com.cn21.yj.device.firmware.MessageListPresenter;
import com.cn21.yj.device.model.MessageInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageActivity extends BaseActivity2 implements  View.OnClickListener , MessageListPresenter.MessageListCallback{

    private static final String TAG = "MessageActivity";

    private TextView titleView;
    private TextView cameraNameView;
    private View backView;
    private RecyclerView messageListView;
    private MessageAdapter messageAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * The adapter is built on this list, and onLoaded refills it in place before handing it to the
     * adapter again.
     */
    private List<MessageInfo> messages = new ArrayList<>();
    private SimpleDateFormat dateFormat;
    private TextView dateView;
    private TextView preDayView;
    private TextView nextDayView;
    private MessageListPresenter messageLoader;

    private Date currentDate;
    private CommStateView stateView;
    private Context context;
    private String deviceCode;
    private String deviceName;
    private String initialDate;


    /**
     * Calendar.MONTH counts from zero, so one is added: a stored month of 0 is shown as 1,
     * followed by the month character, the day of month and the day character.
     */
    private String formatDate(long date){
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(date);
        return (time.get(Calendar.MONTH) + 1) + "月" + time.get(Calendar.DATE) + "日";
    }

    private void initViews(){
        dateView = (TextView)findViewById(R.id.yj_message_dateText);
        preDayView = (TextView)findViewById(R.id.yj_message_preDay);
        preDayView.setOnClickListener(this);
        nextDayView = (TextView)findViewById(R.id.yj_message_nextDay);
        nextDayView.setOnClickListener(this);

        titleView = (TextView)findViewById(R.id.header_title);
        titleView.setText(R.string.yj_message_title);
        backView = findViewById(R.id.header_back);
        backView.setOnClickListener(this);

        cameraNameView = (TextView)findViewById(R.id.camera_name);
        cameraNameView.setText(deviceName);

        stateView = (CommStateView) findViewById(R.id.comm_state_view);

        messageListView = (RecyclerView) findViewById(R.id.yj_message_listview);
        messageListView.setScrollbarFadingEnabled(true);
        layoutManager = new LinearLayoutManager(this);
        messageListView.setLayoutManager(layoutManager);
        messageListView.addItemDecoration(new SpacingItemDecoration(2));
        messageListView.setHasFixedSize(true);
        messageAdapter = new MessageAdapter(messages);
        messageListView.setAdapter(messageAdapter);
    }

    public static void launch(Context context, String deviceCode, String deviceName) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("deviceName", deviceName);
        context.startActivity(intent);
    }

    public static void launchForMessage(Context context, String deviceCode, String deviceName, String msgTime, String msgUrl) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("deviceName", deviceName);
        intent.putExtra("date", msgTime);
        intent.putExtra("msg", msgUrl);
        context.startActivity(intent);
    }

    /**
     * Both views are hidden before the request, so neither the previous day's list nor an old
     * error shows while the new day loads; when offline, onError's server style is replaced by
     * showNetError.
     */
    private void loadMessages() {
        messageListView.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        if (!DeviceUtils.isNetworkAvailable(context)) {
            onError(getString(R.string.yj_comm_network_error));
            stateView.showNetError();
            return;
        }

        messageLoader.getMessageList(this, deviceCode, dateFormat.format(currentDate));
    }

    /**
     * Must run before loadMessages, because it creates dateFormat and messageLoader. A missing or
     * unparsable start day falls back to today.
     */
    private void initDate() {
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        if ( TextUtils.isEmpty(initialDate) ) {
            currentDate = new Date();
        } else {
            try {
                currentDate = dateFormat.parse(initialDate);
            } catch (ParseException e) {
                currentDate = new Date();
                e.printStackTrace();
            }
        }
        dateView.setText(formatDate(currentDate.getTime()));
        messageLoader = new MessageListPresenter(context);
    }

    @Override
    public void onEmpty(String msg) {
        messageListView.setVisibility(View.GONE);
        if ( TextUtils.isEmpty(msg) ) {
            stateView.setText(getString(R.string.yj_message_null));
        } else {
            stateView.setText(msg);
        }
        stateView.showEmpty();
        stateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaded(List<MessageInfo> messageInfos) {
        // The list is cleared before the null check, so a null reply leaves it empty; a valid
        // reply is copied in and the adapter gets the list again.
        messageListView.scrollToPosition(0);
        messages.clear();
        if(messageAdapter == null || messageInfos == null){
            return;
        }
        messages.addAll(messageInfos);
        messageAdapter.setMessages(messages);
        messageListView.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
    }

    @Override
    public void onError(String msg) {
        // Always shows the generic server error text and a refresh button that reruns loadMessages
        // with the same day.
        messageListView.setVisibility(View.GONE);
        stateView.showServerError();
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(getString(R.string.yj_comm_server_error));
        stateView.setButton(getString(R.string.yj_comm_refresh), retryClickListener);
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadMessages();
        }
    };

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId == R.id.header_back){
            finish();
        } else if(viewId == R.id.yj_message_preDay){
            // Shifts the day with mode 1, shows it and reloads; this button has no limit check.
            long date = MiscUtils.shiftDate(currentDate, 1);
            currentDate = new Date(date);
            dateView.setText(formatDate(date));
            messages = new ArrayList<>();
            loadMessages();
        } else if(viewId == R.id.yj_message_nextDay){
            long date = MiscUtils.shiftDate(currentDate, 2);
            currentDate = new Date(date);
            // A shifted day later than now is refused: a toast is shown and currentDate resets to
            // now, while the date label and list stay as they were.
            if (currentDate.getTime() > System.currentTimeMillis()) {
                ToastUtil.show(context, getString(R.string.yj_text_play_nomore));
                currentDate = new Date();
                return;
            }
            dateView.setText(formatDate(date));
            messages = new ArrayList<>();
            loadMessages();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yj_activity_message);
        this.context = this;
        // Extras are read before initViews, because the camera name label is filled from
        // deviceName.
        deviceCode = getIntent().getStringExtra("deviceCode");
        deviceName = getIntent().getStringExtra("deviceName");
        initialDate = getIntent().getStringExtra("date");
        initViews();
        initDate();
        loadMessages();
        // After the first load starts, the current time is saved as the device's latest message
        // time.
        Calendar lastMsgTime = Calendar.getInstance();
        long latestMsgTime = lastMsgTime.getTimeInMillis();
        DeviceSettings.saveLatestMsgTime(deviceCode,String.valueOf(latestMsgTime));
    }
}
