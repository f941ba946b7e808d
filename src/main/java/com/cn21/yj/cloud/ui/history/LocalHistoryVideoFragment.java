/*
 * Lists the recordings stored on a camera for one day and lets the user move between days or pick
 * a day from a calendar. The DeviceInfo comes from the fragment arguments in onCreateView, and
 * onActivityCreated then builds the loader, views and calendar and loads the current day. Each
 * load decrypts the camera's connection settings and credentials into the device's VideoInfo and
 * asks LocalVideoLoader for that day's files. The loader callbacks fill either the list or the
 * state view, and tapping a file opens PlayHistoryVideoActivity with its path and length.
 */
package com.cn21.yj.cloud.ui.history;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn21.yj.R;
import com.cn21.yj.app.base.view.CommStateView;
import com.cn21.yj.app.base.view.ToastUtil;
import com.cn21.yj.app.util.DeviceUtils;
import com.cn21.yj.app.util.MiscUtils;
import com.cn21.yj.app.util.crypto.AesDecryptor;
import com.cn21.yj.app.util.crypto.StringDecoder;
import com.cn21.yj.cloud.adapter.LocalVideoAdapter;
import com.cn21.yj.cloud.model.LocalVideo;
import com.cn21.yj.cloud.service.LocalVideoLoader;
import com.cn21.yj.cloud.ui.activity.PlayHistoryVideoActivity;
import com.cn21.yj.cloud.ui.widget.calendar.CalendarDayView;
import com.cn21.yj.cloud.ui.widget.calendar.CalendarManager;
import com.cn21.yj.cloud.ui.widget.calendar.YjCalendarView;
import com.cn21.yj.cloud.ui.widget.calendar.MonthCalculator;
import com.cn21.yj.device.model.DeviceInfo;
import com.cn21.yj.raycommtech.ipcam.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalHistoryVideoFragment extends Fragment implements View.OnClickListener, LocalVideoAdapter.LocalVideoClickListener, LocalVideoLoader.LocalVideoListener {

    private View rootView;
    private TextView dateText;
    private TextView preDayText;
    private TextView nextDayText;
    private YjCalendarView calendarView;
    private View stubView;
    private CommStateView stateView;
    private RecyclerView videoList;
    private LocalVideoAdapter videoAdapter;
    private LinearLayoutManager layoutManager;

    private CalendarManager calendarManager;

    /**
     * Holds the list last received from the loader; onItemClick indexes into it, so it must match
     * what the adapter shows.
     */
    private List<LocalVideo> videos = new ArrayList<>();
    private DeviceInfo deviceInfo;
    private LocalVideoLoader videoLoader;
    /**
     * Formats the day as eight digits, year then month then day, for the loader request.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    /**
     * The day being shown; the day buttons, the calendar and refresh all read and replace it.
     */
    private Date currentDate = new Date();
    /**
     * Mirrors onHiddenChanged so that loader callbacks can skip updates while the fragment is
     * hidden.
     */
    private boolean hidden;
    private Context context;

    /**
     * Builds the label from year, 1-based month and day with Chinese unit characters.
     * Calendar.MONTH is 0-based, so January (0) shows as 1.
     */
    private String formatDate(long l) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(l);
        return (calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get
                (Calendar.DAY_OF_MONTH) + "日");
    }

    /**
     * Hides both the list and the state view first, so that only the callback that answers decides
     * what appears. A null date falls back to currentDate.
     */
    private void loadVideos(Date date) {
        videoList.setVisibility(View.GONE);
        stateView.setVisibility(View.GONE);
        if (!DeviceUtils.isNetworkAvailable(context)) {
            onFailed2();
            return;
        }
        if (date == null)
            date = currentDate;
        String date2 = dateFormat.format(date);

        // Derive the key and IV, then decrypt the camera connection settings
        VideoInfo videoInfo = deviceInfo.getVideoInfo();
        // The key and the IV are built the same way: a piece from DeviceUtils.unscrambleText with
        // index 0 or 1 is joined with a decoded constant and then passed through interleaveHalves.
        String s0 = DeviceUtils.interleaveHalves(DeviceUtils.unscrambleText(0) + StringDecoder.decode(
                "T2xKZGxO"));
        String s1 = DeviceUtils.interleaveHalves(DeviceUtils.unscrambleText(1) + StringDecoder.decode(
                "RkpqbEZh"));

        // Every stored field is decrypted with the same key and IV.
        String rootUrl = AesDecryptor.decryptAes(videoInfo.getDdnsServer(), s0, s1);
        String username = AesDecryptor.decryptAes(videoInfo.getUsername(), s0, s1);
        String password = AesDecryptor.decryptAes(videoInfo.getPassword(), s0, s1);
        String secretKey = AesDecryptor.decryptAes(deviceInfo.secretKey, s0, s1);
        String vector = AesDecryptor.decryptAes(deviceInfo.vector, s0, s1);

        // The server address is stored without the prefix that stripUrlPrefix removes.
        videoInfo.setDdnsServer(DeviceUtils.stripUrlPrefix(rootUrl));
        videoInfo.setUsername(username);
        videoInfo.setPassword(password);
        // Stream encryption is set only when both the secret key and the vector decrypt to
        // non-empty text; otherwise VideoInfo keeps whatever key and IV it already had.
        if (!TextUtils.isEmpty(secretKey) && !TextUtils.isEmpty(vector)) {
            videoInfo.setEncryptKey(secretKey.getBytes());
            videoInfo.setEncryptIV(vector.getBytes());
        }

        videoLoader.loadLocalVideos(this, videoInfo, date2);
    }

    private void initViews() {
        dateText = (TextView) rootView.findViewById(R.id.yj_local_dateText);
        dateText.setText(formatDate(currentDate.getTime()));
        dateText.setOnClickListener(this);

        preDayText = (TextView) rootView.findViewById(R.id.yj_local_preDay);
        preDayText.setOnClickListener(this);

        nextDayText = (TextView) rootView.findViewById(R.id.yj_local_nextDay);
        nextDayText.setOnClickListener(this);

        stateView = (CommStateView) rootView.findViewById(R.id.comm_state_view);
        layoutManager = new LinearLayoutManager(this.context);
        videoList = (RecyclerView) rootView.findViewById(R.id.yj_local_file_listview);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        videoAdapter = new LocalVideoAdapter(videos);
        videoAdapter.setListener(this);
        videoList.setAdapter(videoAdapter);

        initCalendar();
    }

    /**
     * Must run after onCreateView, which sets deviceInfo, and before initViews, which uses the
     * context for its layout manager and calendar.
     */
    private void initData() {
        context = getActivity();
        videoLoader = new LocalVideoLoader(context, deviceInfo.deviceCode);
    }

    private void initCalendar() {
        calendarView = (YjCalendarView) rootView.findViewById(R.id.calendar);
        calendarManager = new CalendarManager(context);
        // Today's date and the selected date both come from MonthCalculator with a null argument,
        // while day navigation later passes currentDate.
        calendarManager.setYear(MonthCalculator.getYear(null));
        calendarManager.setMonth(MonthCalculator.getMonth(null));
        calendarManager.setDay(MonthCalculator.getDay(null));

        calendarManager.setSelectedYear(MonthCalculator.getYear(null));
        calendarManager.setSelectedMonth((MonthCalculator.getMonth(null)));
        calendarManager.setCurrentDay(MonthCalculator.getDay(null));

        calendarManager.setOnDayClickListener(new CalendarManager.OnDayClickListener() {
            @Override
            public void onDayClick(CalendarDayView view, int year, int month, int day) {
                // The calendar reports a 1-based month, so month 3 becomes Calendar.MONTH 2; the
                // time of day stays at now. After the load starts, the calendar and its overlay
                // close.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month - 1);
                c.set(Calendar.DAY_OF_MONTH, day);
                currentDate = c.getTime();
                dateText.setText(formatDate(currentDate.getTime()));
                loadVideos(currentDate);
                calendarView.setVisibility(View.GONE);
                stubView.setVisibility(View.GONE);
            }
        });
        calendarManager.setOnMonthChangeListener(new CalendarManager.OnMonthChangeListener() {
            @Override
            public void onMonthSelected(int i, int i1) {

            }

            @Override
            public void onMonthScrolled(int i, int i1) {

            }
        });
        calendarView.setDelegate(calendarManager);
        calendarView.initialize();

        // The stub is an overlay behind the open calendar; tapping it closes both.
        stubView = rootView.findViewById(R.id.stub);
        stubView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calendarView.getVisibility() == View.VISIBLE) {
                    calendarView.setVisibility(View.GONE);
                }
                stubView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The new day comes from MiscUtils.shiftDate with selector 1. The label and calendar selection
     * are synced to it before the reload, and the calendar part is skipped if calendarManager is
     * not set yet.
     */
    private void showPreviousDay() {
        long time = MiscUtils.shiftDate(currentDate, 1);
        currentDate = new Date(time);
        dateText.setText(formatDate(time));
        if (calendarManager != null) {
            calendarManager.setSelectedYear(MonthCalculator.getYear(currentDate));
            calendarManager.setSelectedMonth(MonthCalculator.getMonth(currentDate));
            calendarManager.setCurrentDay(MonthCalculator.getDay(currentDate));
            calendarView.refresh();
        }
        loadVideos(currentDate);
    }

    /**
     * Uses MiscUtils.shiftDate with selector 2. A result later than now is rejected with a toast
     * and currentDate is reset to the present moment, while the label, calendar and list stay as
     * they were.
     */
    private void showNextDay() {
        long time = MiscUtils.shiftDate(currentDate, 2);
        currentDate = new Date(time);
        if (currentDate.getTime() > System.currentTimeMillis()) {
            ToastUtil.show(context, getString(R.string.yj_text_play_nomore));
            currentDate = new Date();
            return;
        }
        dateText.setText(formatDate(time));
        if (calendarManager != null) {
            calendarManager.setSelectedYear(MonthCalculator.getYear(currentDate));
            calendarManager.setSelectedMonth(MonthCalculator.getMonth(currentDate));
            calendarManager.setCurrentDay(MonthCalculator.getDay(currentDate));
            calendarView.refresh();
        }
        loadVideos(currentDate);
    }

    @Override
    public void onEmpty() {
        // Each loader callback returns early if the activity is finishing or the fragment is
        // hidden or no longer added, so a late answer does not touch views the user no longer
        // sees.
        if (((Activity) context).isFinishing() || hidden || !isAdded()) {
            return;
        }
        videoList.setVisibility(View.GONE);
        stateView.showEmpty();
        stateView.setText(getString(R.string.yj_text_no_video));
        stateView.setVisibility(View.VISIBLE);
    }

    /**
     * position indexes the videos field, which onVideosLoaded replaces together with the adapter's
     * list.
     */
    @Override
    public void onItemClick(int position) {
        LocalVideo l = videos.get(position);
        PlayHistoryVideoActivity.start(context, deviceInfo, l.path, l.totalTime);
        MiscUtils.reportEvent("yj_history_local_play");
    }

    @Override
    public void onVideosLoaded(List<LocalVideo> videos) {
        if (((Activity) context).isFinishing() || hidden || !isAdded()) {
            return;
        }
        // Scrolls back to the top so that a new day's list does not open at the previous day's
        // position.
        videoList.scrollToPosition(0);
        videoList.setVisibility(View.VISIBLE);
        stateView.setVisibility(View.GONE);
        this.videos = videos;
        videoAdapter.setVideos(videos);
    }

    /**
     * loadVideos also calls this directly when there is no network. The refresh button reloads
     * whatever currentDate holds at tap time.
     */
    @Override
    public void onFailed2() {
        if (((Activity) context).isFinishing() || hidden || !isAdded()) {
            return;
        }
        videoList.setVisibility(View.GONE);
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(getString(R.string.yj_local_video_connect_camera_failed));
        stateView.showNetError();
        stateView.setButton(getString(R.string.yj_comm_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVideos(currentDate);
            }
        });
    }

    /**
     * Runs initData, then initViews, then the first load for currentDate, in that order.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initViews();
        loadVideos(currentDate);
    }

    @Override
    public void onClick(View v) {
        // Only the day buttons report an analytics event; the date label leaves event null.
        String event = null;
        int n = v.getId();
        if (R.id.yj_local_preDay == n) {
            // The day buttons close an open calendar and its overlay before changing the day.
            if (calendarView.getVisibility() == View.VISIBLE) {
                calendarView.setVisibility(View.GONE);
                stubView.setVisibility(View.GONE);
            }
            showPreviousDay();
            event = "yj_history_local_pre";
        } else if (R.id.yj_local_nextDay == n) {
            if (calendarView.getVisibility() == View.VISIBLE) {
                calendarView.setVisibility(View.GONE);
                stubView.setVisibility(View.GONE);
            }
            showNextDay();
            event = "yj_history_local_next";
        } else if (R.id.yj_local_dateText == n) {
            // The date label toggles the calendar and its overlay together.
            if (calendarView.getVisibility() == View.VISIBLE) {
                calendarView.setVisibility(View.GONE);
                stubView.setVisibility(View.GONE);
            } else {
                calendarView.setVisibility(View.VISIBLE);
                stubView.setVisibility(View.VISIBLE);
            }
        }
        if (!TextUtils.isEmpty(event)) {
            MiscUtils.reportEvent(event);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.yj_fragment_local_file, container, false);
        Bundle data = getArguments();
        // The arguments must carry the DeviceInfo, since initData and loadVideos read it without a
        // null check.
        deviceInfo = (DeviceInfo) data.getSerializable("deviceInfo");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the loader's work when the fragment is destroyed.
        videoLoader.cancel();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }
}
