/*
 * Shows one day of a device's cloud-stored videos in a three-column grid, with previous-day and
 * next-day buttons and a pop-up calendar for picking the day. The selected day lives in the static
 * CloudHistoryVideoListActivity.lastOpenTime, and every navigation path writes it before calling
 * loadVideos. loadVideos passes the day to CloudVideoLoader, which answers through the
 * VideoListener callbacks here. When the device's cloudActiveStatus is not 1, no videos are
 * requested; checkCloudPackage shows a state page offering to activate or buy a package instead.
 * Most callbacks drop their result when the host activity is finishing or the fragment is hidden
 * or detached.
 */
package com.cn21.yj.cloud.ui.history;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.ijkplayer.IjkPlayerActivity;
import com.cn21.yj.R;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.app.util.crypto.AesDecryptor;
import com.cn21.yj.app.util.crypto.StringDecoder;
import com.cn21.yj.app.base.view.CommStateView;
import com.cn21.yj.app.base.view.LoadingDialog;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.cloud.adapter.CloudVideoAdapter;
import com.cn21.yj.cloud.service.CloudPackageLoader;
import com.cn21.yj.cloud.service.CloudVideoLoader;
import com.cn21.yj.cloud.model.CloudVideo;
import com.cn21.yj.cloud.ui.activity.CloudHistoryVideoListActivity;
import com.cn21.yj.cloud.ui.activity.DeviceCloudServerActivity;
import com.cn21.yj.cloud.ui.widget.calendar.CalendarDayView;
import com.cn21.yj.cloud.ui.widget.calendar.CalendarManager;
import com.cn21.yj.cloud.ui.widget.calendar.YjCalendarView;
import com.cn21.yj.cloud.ui.widget.calendar.model.DayInfo;
import com.cn21.yj.cloud.ui.widget.calendar.CalendarUtils;
import com.cn21.yj.device.firmware.DeviceSettings;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.device.ui.activity.YjWebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 历史视频 - 云端视频列表页
 */
public class CloudHistoryVideoFragment extends Fragment implements CloudVideoAdapter.CloudVideoClickListener,
        CloudVideoLoader.VideoListener, View.OnClickListener {
    public static final String TAG = "";

    /**
     * Read from the "deviceInfo" argument in onCreateView. Its cloudActiveStatus decides whether a
     * day change triggers loading, and onActivityResult sets it to 1.
     */
    private DeviceInfo deviceInfo;
    private TextView dateText;
    private TextView preDayButton;
    private TextView nextDayButton;
    private CommStateView stateView;
    private RecyclerView videoList;
    private LoadingDialog loadingDialog;

    private View rootView;
    private Context context;
    /**
     * Mirrors onHiddenChanged. The callbacks check it, so results that arrive while the fragment
     * is hidden never touch the views.
     */
    private boolean hidden;
    private int cloudActiveStatus;

    // 数据源
    private List<CloudVideo> videos = new ArrayList<>();
    private CloudVideoAdapter adapter;
    private CloudVideoLoader loader;
    /**
     * Turns a Date into the day string that loadVideos passes to CloudVideoLoader.loadFiles.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.CHINA);

    private CalendarManager calendarManager;
    private View calendarStub;
    private YjCalendarView calendarView;
    private GridLayoutManager layoutManager;
    /**
     * Filled by onCalendarDaysLoaded. It is null when onActivityCreated found the cloud service
     * inactive.
     */
    private List<DayInfo> days;

    /**
     * Initializations 初始化方法
     */

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadVideos(CloudHistoryVideoListActivity.lastOpenTime);
        }
    };

    /**
     * Joins year, month and day as plain ints, with no zero padding. Calendar.MONTH is zero-based,
     * so the +1 turns index 2 into 3.
     */
    private String formatDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR) + "" +
                (calendar.get(Calendar.MONTH) + 1) + "" +
                calendar.get(Calendar.DAY_OF_MONTH) + "";
    }
    
    /**
     * Hides both the list and the state view first, so whichever callback arrives decides what
     * becomes visible. With no network, onLoadFailed runs first and showNetError is applied after
     * it, with no request sent.
     */
    private void loadVideos(Date date) {
        videoList.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        if (!DeviceUtils.isNetworkAvailable(context)) {
            onLoadFailed(context.getString(R.string.yj_comm_network_error));
            stateView.showNetError();
            return;
        }
        // A null date falls back to lastOpenTime. The callers here pass lastOpenTime itself or the
        // date just stored into it.
        String day = date == null ?
                dateFormat.format(CloudHistoryVideoListActivity.lastOpenTime) : dateFormat.format(date);
        // Both requests use this fragment as their listener, so their results come back through
        // the VideoListener methods below.
        loader.loadFiles(this, deviceInfo.deviceCode, day, 0, 0, true);// 此行为历史视频逻辑
        loader.loadFolders(this, deviceInfo.deviceCode);
    }

    /**
     * Needs rootView from onCreateView and context from initDependencies. onActivityCreated calls
     * it only after both are set.
     */
    private void initViews() {
        // 顶栏
        dateText = (TextView) rootView.findViewById(R.id.yj_cloud_dateText);
        dateText.setText(formatDate(CloudHistoryVideoListActivity.lastOpenTime.getTime()));
        dateText.setOnClickListener(this);
        preDayButton = (TextView) rootView.findViewById(R.id.yj_cloud_preDay);
        preDayButton.setOnClickListener(this);
        nextDayButton = (TextView) rootView.findViewById(R.id.yj_cloud_nextDay);
        nextDayButton.setOnClickListener(this);
        // 状态页
        stateView = (CommStateView) rootView.findViewById(R.id.comm_state_view);
        // 列表
        videoList = (RecyclerView) rootView.findViewById(R.id.yj_cloud_file_listview);
        // The span count 3 is repeated in GridSpacingDecoration. Changing one without the other
        // puts the outer margins on the wrong columns.
        layoutManager = new GridLayoutManager(context, 3);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        // The adapter starts with the empty initial list. Later lists arrive through setVideos in
        // onVideosLoaded.
        adapter = new CloudVideoAdapter(context, videos);
        adapter.setOnItemClickListener(this);
        videoList.addItemDecoration(new GridSpacingDecoration(3,
                MiscUtils.dpToPx(context, 4.0F)));
        videoList.setAdapter(adapter);

        initCalendar();
    }

    /**
     * context is the host activity. Every lifecycle guard casts it back to Activity.
     */
    private void initDependencies() {
        context = getActivity();
        loader = new CloudVideoLoader(context);
    }

    // 日历初始化
    private void initCalendar() {
        calendarView = (YjCalendarView) rootView.findViewById(R.id.calendar);
        // 日历管理实例，实现选择日期接口
        calendarManager = new CalendarManager(context);
        Calendar.getInstance();
        calendarManager.setYear(CalendarUtils.getYear(null));
        calendarManager.setMonth(CalendarUtils.getMonth(null));
        calendarManager.setDay(CalendarUtils.getDay(null));
        calendarManager.setSelectedYear(CalendarUtils.getYear(null));
        calendarManager.setSelectedMonth(CalendarUtils.getMonth(null));
        calendarManager.setCurrentDay(CalendarUtils.getDay(null));
        // month arrives 1-based and becomes Calendar's zero-based index, so 3 becomes 2. Only
        // year, month and day are set, so the time of day stays at the click moment. The calendar
        // and its mask close whether or not loading happens.
        calendarManager.setOnDayClickListener(new CalendarManager.OnDayClickListener() {
            @Override
            public void onDayClick(CalendarDayView view, int year, int month, int day) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                CloudHistoryVideoListActivity.lastOpenTime = calendar.getTime();
                dateText.setText(formatDate(CloudHistoryVideoListActivity.lastOpenTime.getTime()));
                if (deviceInfo.cloudActiveStatus == 1) {
                    loadVideos(CloudHistoryVideoListActivity.lastOpenTime);
                }
                calendarView.setVisibility(View.GONE);
                calendarStub.setVisibility(View.GONE);
            }
        });
        // Both month callbacks are empty, so scrolling months triggers no loading.
        calendarManager.setOnMonthChangeListener(new CalendarManager.OnMonthChangeListener() {
            @Override
            public void onMonthScrolled(int year, int month) {

            }

            @Override
            public void onMonthSelected(int year, int month) {

            }
        });
        calendarView.setDelegate(calendarManager);
        calendarView.initialize();
        // 日历的弹出蒙层
        calendarStub = rootView.findViewById(R.id.stub);
        calendarStub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(calendarView.getVisibility() == View.VISIBLE){
                    calendarView.setVisibility(View.GONE);
                }
                calendarStub.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The loading dialog is created once and reused. Both outcomes dismiss it, hide the list and
     * show an empty state page.
     */
    private void checkCloudPackage() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
        CloudPackageLoader loader = new CloudPackageLoader(context);
        loader.checkOrderAvailability(false, new CloudPackageLoader.OrderAvailabilityListener() {
            @Override
            public void onAvailable(boolean hadOrQuery) {
                if (((Activity) context).isFinishing() || hidden || !isAdded()) {
                    return;// 此时fragment已经销毁不处理后续逻辑
                }
                loadingDialog.dismiss();

                videoList.setVisibility(View.GONE);
                stateView.setText(getString(R.string.yj_text_no_video));
                stateView.showEmpty();
                stateView.setVisibility(View.VISIBLE);
                // Opens DeviceCloudServerActivity for a result. Its return is handled in
                // onActivityResult.
                stateView.setButton(getString(R.string.yj_device_cloud_service_go_available), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceCloudServerActivity.startForResult(getActivity(), deviceInfo.deviceCode, deviceInfo.cameraNickName);
                    }
                });
                stateView.setText(getString(R.string.yj_text_no_cloud_package));
            }

            @Override
            public void onUnavailable(boolean isValid) {
                if (((Activity) context).isFinishing() || hidden || !isAdded()) {
                    return;// 此时fragment已经销毁不处理后续逻辑
                }
                loadingDialog.dismiss();

                videoList.setVisibility(View.GONE);
                stateView.setText(getString(R.string.yj_text_no_avaliable_cloud_package));
                stateView.showEmpty();
                stateView.setVisibility(View.VISIBLE);
                // The buy button is set only when isValid is true. Otherwise the page carries text
                // alone.
                if (isValid) {
                    stateView.setButton(getString(R.string.yj_device_cloud_service_buy_btn), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            YjWebViewActivity.startOrderPage(context, deviceInfo.deviceCode);
                        }
                    });
                }
            }
        });
    }

    /**
     * Actions 操作方法
     */

    private void moveToPreviousDay() {
        // shiftDate is called with mode 1 here and mode 2 in moveToNextDay. The result goes into
        // the shared lastOpenTime before the UI is refreshed, so retries and calendar picks read
        // the same day. No lower bound is checked.
        long byPickerTime = MiscUtils.shiftDate(CloudHistoryVideoListActivity.lastOpenTime, 1);
        Date date = new Date(byPickerTime);
        CloudHistoryVideoListActivity.lastOpenTime = date;
        dateText.setText(formatDate(byPickerTime));
        // Syncs the calendar's selection to the new day. Videos load only when the cloud service
        // is active.
        if (calendarManager != null) {
            calendarManager.setSelectedYear(CalendarUtils.getYear(date));
            calendarManager.setSelectedMonth(CalendarUtils.getMonth(date));
            calendarManager.setCurrentDay(CalendarUtils.getDay(date));
            calendarView.refresh();
        }
        if (deviceInfo.cloudActiveStatus == 1) {
            loadVideos(date);
        }
    }
    
    private void moveToNextDay() {
        long byPickerTime = MiscUtils.shiftDate(CloudHistoryVideoListActivity.lastOpenTime, 2);
        Date date = new Date(byPickerTime);
        CloudHistoryVideoListActivity.lastOpenTime = date;
        // lastOpenTime already holds the shifted time here. If that time is later than now, it is
        // reset to the current time and only a toast is shown. The date text, calendar and list
        // keep their previous state.
        if (CloudHistoryVideoListActivity.lastOpenTime.getTime() > System.currentTimeMillis()) {
            ToastUtil.show(context, getString(R.string.yj_text_play_nomore));
            CloudHistoryVideoListActivity.lastOpenTime = new Date();
        } else {
            dateText.setText(formatDate(byPickerTime));
            if (calendarManager != null) {
                calendarManager.setSelectedYear(CalendarUtils.getYear(date));
                calendarManager.setSelectedMonth(CalendarUtils.getMonth(date));
                calendarManager.setCurrentDay(CalendarUtils.getDay(date));
                calendarView.refresh();
            }
            if (deviceInfo.cloudActiveStatus == 1) {
                loadVideos(date);
            }
        }
    }

    /**
     * Call Backs 回调接口实现
     */


    @Override // VideoListener
    public void onVideoUnavailable() {
        // Only shows a network-error toast. The list and state view are left as they are.
        if (((Activity) context).isFinishing() || hidden || !isAdded()) {
            return;// 此时fragment已经销毁不处理后续逻辑
        }
        ToastUtil.show(context, getString(R.string.yj_comm_network_error));
    }
    
    @Override // CloudVideoClickListener
    public void onItemClick(int position) {
        // Requests a play URL for the clicked file by position. The answer arrives in
        // onVideoReady.
        if (videos != null && !videos.isEmpty()) {
            loader.loadVideoPlayUrl(this, deviceInfo.getDdnsName(),
                    videos.get(position).fileId, videos.get(position).filename);
        } else {
            Log.e(TAG, "");
        }
    }

    @Override // VideoListener
    public void onError(String msg) {
        // Shows an empty state carrying the loader's message, or the no-video text when the
        // message is null or empty.
        if (((Activity) context).isFinishing() || hidden || !isAdded()) {
            return;// 此时fragment已经销毁不处理后续逻辑
        }
        videoList.setVisibility(View.GONE);
        if (TextUtils.isEmpty(msg)) {
            stateView.setText(getString(R.string.yj_text_no_video));
        } else {
            stateView.setText(msg);
        }
        stateView.showEmpty();
        stateView.setVisibility(View.VISIBLE);
    }
    
    @Override // VideoListener
    public void onVideoReady(String url, String filename) {
        if (((Activity) context).isFinishing() || hidden || !isAdded()) {
            return;// 此时fragment已经销毁不处理后续逻辑
        }
        // Supported devices get an empty array and a fixed 0–15 array. Other devices get arrays
        // converted from the device's secretKey and vector after AES decryption with a key and iv
        // built through DeviceUtils.
        if (DeviceSettings.isSupported(context, deviceInfo.deviceCode)) {
            short[] emptyShorts = new short[0];
            IjkPlayerActivity.openActivity(getActivity(),
                    url, filename, emptyShorts, new short[]{0, 1, 2, 3, 4, 5, 6,
                            7, 8, 9, 10, 11, 12, 13, 14, 15});
        } else {
            String keyPart = StringDecoder.decode("");
            String ivPart = StringDecoder.decode("");
            String key = DeviceUtils.interleaveHalves(DeviceUtils.unscrambleText(0) + keyPart);
            String iv = DeviceUtils.interleaveHalves(DeviceUtils.unscrambleText(1) + ivPart);
            String k = AesDecryptor.decryptAes(deviceInfo.secretKey, key, iv);
            String v = AesDecryptor.decryptAes(deviceInfo.vector, key, iv);
            IjkPlayerActivity.openActivity(getActivity(),
                    url, filename, DeviceUtils.toShortArray(k), DeviceUtils.toShortArray(v));
        }
        // The play event is reported after the player is opened, in either branch.
        MiscUtils.reportEvent("yj_history_cloud_play");
    }

    @Override // VideoListener
    public void onVideosLoaded(List<CloudVideo> news) {
        if (((Activity) context).isFinishing() || hidden || !isAdded()) {
            return;// 此时fragment已经销毁不处理后续逻辑
        }
        // Scrolls to the top so a newly loaded day starts at its first item. videos is pointed at
        // the new list, and that same reference is handed to the adapter.
        videoList.scrollToPosition(0);
        videoList.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
        videos = news;
        adapter.setVideos(videos);
    }
    
    @Override // VideoListener
    public void onLoadFailed(String msg) {
        if (((Activity) context).isFinishing() || hidden || !isAdded()) {
            return;// 此时fragment已经销毁不处理后续逻辑
        }
        // Shows the server-error state with a refresh button wired to retryListener. The loader's
        // message is used when present, otherwise the generic server-error text.
        stateView.setVisibility(View.VISIBLE);
        stateView.showServerError();
        stateView.setButton(getString(R.string.yj_comm_refresh), retryListener);
        videoList.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(msg)) {
            stateView.setText(msg);
        } else {
            stateView.setText(getString(R.string.yj_comm_server_error));
        }
    }

    @Override // VideoListener
    public void onCalendarDaysLoaded(List<DayInfo> records) {
        days = records;
        calendarManager.setDayInfos(days);
        calendarManager.setEnabled(false);
        calendarView.refresh();
    }

    /**
     * Overridden methods of lifecycles 生命周期方法实现
     */

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDependencies();
        initViews();
        // With an active service the current day loads at once. Otherwise the package check runs
        // and the calendar is given no day data.
        if (deviceInfo.cloudActiveStatus == 1) {
            loadVideos(CloudHistoryVideoListActivity.lastOpenTime);
        } else {
            checkCloudPackage();
            onCalendarDaysLoaded((List) null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 1 marks the service active, so later day changes load
        // videos too.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            deviceInfo.cloudActiveStatus = 1;
            loadVideos(CloudHistoryVideoListActivity.lastOpenTime);//云服务刚被开通，立刻加载视频数据
        }
    }

    @Override // View.OnClickListener
    public void onClick(View v) {
        // The previous and next buttons close an open calendar, move the day, then report their
        // event. Tapping the date text toggles the calendar and mask together and reports nothing.
        // Unknown ids return early.
        int id = v.getId();
        String event;
        if (R.id.yj_cloud_preDay == id) {
            if(calendarView.getVisibility() == View.VISIBLE){
                calendarView.setVisibility(View.GONE);
                calendarStub.setVisibility(View.GONE);
            }
            moveToPreviousDay();
            event = "yj_history_cloud_pre";
        } else if (R.id.yj_cloud_nextDay == id) {
            if(calendarView.getVisibility() == View.VISIBLE){
                calendarView.setVisibility(View.GONE);
                calendarStub.setVisibility(View.GONE);
            }
            moveToNextDay();
            event = "yj_history_cloud_next";
        } else if (R.id.yj_cloud_dateText == id) {
            if(calendarView.getVisibility() == View.VISIBLE){
                calendarView.setVisibility(View.GONE);
                calendarStub.setVisibility(View.GONE);
            } else {
                calendarView.setVisibility(View.VISIBLE);
                calendarStub.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            return;
        }
        MiscUtils.reportEvent(event);
    }

    @Override // Fragment
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.yj_fragment_cloud_file, container, false);
        Bundle bundle = getArguments();
        // deviceInfo must be stored under the "deviceInfo" key. cloudActiveStatus falls back to 0
        // when it is absent.
        deviceInfo = (DeviceInfo) bundle.getSerializable("deviceInfo");
        cloudActiveStatus = deviceInfo != null ? deviceInfo.cloudActiveStatus : 0;
        return rootView;
    }

    @Override // Fragment
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override // Fragment
    public void onPause() {
        super.onPause();
        // Hides the loader's loading indicator whenever the fragment pauses.
        loader.hideLoading();
    }

    /**
     * Inner Classes 内部类
     */

    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        int spanCount;
        int spacing;

        GridSpacingDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (spanCount == 0) {  // 列数无效，不能做数学运算
                return;
            }
            // With 3 columns, position 0 gives 1 (first column), position 1 gives 2 (middle) and
            // position 2 gives 0 (last column). RecyclerView's NO_POSITION of -1 gives 0 and is
            // treated as a last-column cell.
            int column = (position + 1) % spanCount;
            if (1 == column) {
                outRect.left = MiscUtils.dpToPx(context, 9.0F);
                // spacing is an int, so halving it rounds down. For example, a 4dp spacing
                // converted to 10 px leaves 5 px on each inner edge.
                outRect.right = spacing / 2;
            } else if (0 == column) {
                outRect.left = spacing / 2;
                outRect.right = MiscUtils.dpToPx(context, 9.0F);
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
            outRect.bottom = MiscUtils.dpToPx(context, 7.0F);
        }
    }

}
