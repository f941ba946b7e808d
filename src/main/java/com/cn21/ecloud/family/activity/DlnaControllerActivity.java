/*
 * Remote-control screen that casts a list of cloud files to a UPnP/DLNA renderer through the Cling
 * control point. onCreate reads the playlist, index and device UDN, then binds EcloudUpnpService.
 * When the binder arrives, connectToDevice finds the renderer and fetches a media URL in the
 * background. It then chains SetAVTransportURI, Play, an optional resume seek, and a
 * GetPositionInfo poll that the activity reposts to itself every 3 seconds. Volume comes from
 * RenderingControl events, and leaving the screen stops the renderer and returns the elapsed
 * position in milliseconds. Cling callbacks run off the main thread, so view updates go through
 * runOnUiThread and check isFinishing first.
 */
package com.cn21.ecloud.family.activity;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.LastChange;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.SharedOptions;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.EcloudUpnpService;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.LastChangeUtil;
import com.cn21.ecloud.utils.NetworkAsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.controlpoint.SubscriptionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.gena.CancelReason;
import org.fourthline.cling.model.gena.GENASubscription;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.state.StateVariableValue;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.GetTransportInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

/**
 * Implements Runnable so the activity itself is the progress-poll task, which lets
 * handler.removeCallbacks(this) cancel exactly that task before reposting it or on destroy.
 */
public class DlnaControllerActivity extends BaseActivity implements Runnable {

    // data from intent;
    private int currentIndex;  // 当前播放文件 -> fileList的index
    /**
     * Matched against the string form of each registry device's UDN in connectToDevice.
     */
    private String udn;        // udn for dlna device
    private File currentFile;  // 当前播放文件
    private boolean isHomeSpace = false; // 是否为家庭云
    /**
     * Must be an ArrayList at runtime, because onSaveInstanceState casts it to ArrayList to store
     * it as a parcelable list.
     */
    private List<File> fileList = new ArrayList<File>();  // 待播放列表

    // Interface components
    private TextView fileNameView;
    private ImageView playPauseButton;
    private SeekBar seekBar;
    private TextView playTimeView;
    private TextView durationView;
    private LinearLayout videoLayout;

    // Dlna client service connection & service
    private ServiceConnection serviceConnection;
    /**
     * Holds the result of bindService so onDestroy unbinds only when binding actually succeeded,
     * including the early-finish path where no binding was attempted.
     */
    private boolean serviceBound = false;
    /**
     * Set when the service connects and cleared when it disconnects; every action method returns
     * early while it is null.
     */
    private AndroidUpnpService upnpService;
    /**
     * Stays null when no registry device matches udn, in which case no services are looked up and
     * nothing is played.
     */
    private Device device;
    private Service avTransport;
    private Service renderingControl;
    /**
     * Kept so togglePlayPause can reload the same item when the renderer reports it is stopped or
     * has no media.
     */
    private String playUrl;
    /**
     * DIDL-Lite description sent alongside playUrl; built by buildMetaData.
     */
    private String metaData;

    /**
     * Created in readIntentData on the main thread and nulled in onDestroy, which stops run() from
     * reposting itself.
     */
    private Handler handler;

    // status values
    private long startPosition;
    /**
     * Elapsed seconds from the latest position poll; returnResult multiplies it by 1000.
     */
    private long currentPosition;
    /**
     * Last volume reported by a RenderingControl LastChange event; it stays 0 until an event
     * arrives, so the first volume-up press sends 10.
     */
    private int mCurrentVolume;
    /**
     * Track length in seconds from the latest poll; the seek bar maps its percentage onto it.
     */
    private long totalDuration;
    /**
     * Cleared after the first video Play success, and not set again when the item changes. Without
     * it, the start() call made after each successful seek would trigger yet another seek.
     */
    private boolean needInitialSeek = true;

    private String tag = DlnaControllerActivity.class.getSimpleName();

    public DlnaControllerActivity() {
        // Built in the constructor so the connection object exists before onCreate binds with it.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // Relies on the bound service returning a binder that implements Cling's
                // AndroidUpnpService.
                upnpService = (AndroidUpnpService) iBinder;
                // Device lookup can only happen here, because it needs the service's registry.
                connectToDevice();
                com.cn21.common.log.Logger2.verbose(tag, "Connected To Upnp Service");
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                com.cn21.common.log.Logger2.verbose(tag, "Disconnected To Upnp Service");
                upnpService = null;
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the validity check, since it fills fileList, currentIndex and
        // currentFile.
        readIntentData(savedInstanceState);

        // On bad input the activity finishes before any layout or binding, so serviceBound stays
        // false and onDestroy skips unbinding.
        if (isInvalidParams()) {
            Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.dlna_play_layout);
        initView();

        fileNameView.setText("正在电视播放：" + currentFile.name);

        // bind dlna service
        Intent intent = new Intent(this, EcloudUpnpService.class);
        // BIND_AUTO_CREATE starts the service if needed; onServiceConnected fires later and
        // asynchronously.
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        Toast.makeText(this, "加载尚未完成时，请尽量不要进行其他操作", Toast.LENGTH_LONG).show();
    }

    /**
     * Rejects a null or empty list, an index outside the list, or a missing current file.
     */
    private boolean isInvalidParams() {
        if (fileList == null || fileList.isEmpty() || currentIndex >= fileList.size()
                || currentIndex < 0 || currentFile == null) {
            return true;
        }
        return false;
    }

    private void initView() {
        HeaderBar headerBar = new HeaderBar(this);
        headerBar.hTitle.setText("遥控器");
        // The header's left button goes through the shared listener to returnResult, the same path
        // as the back key.
        headerBar.hLeft.setOnClickListener(mOnClickListener);
        headerBar.hRight.setVisibility(View.GONE);
        headerBar.transferLayout.setVisibility(View.GONE);
        headerBar.rightFrame.setVisibility(View.GONE);

        fileNameView = (TextView) findViewById(R.id.file_name_tv);

        playPauseButton = (ImageView) findViewById(R.id.play_and_pause_btn);
        playPauseButton.setOnClickListener(mOnClickListener);

        ImageView play_back_btn = (ImageView) findViewById(R.id.play_back_btn);
        play_back_btn.setOnClickListener(mOnClickListener);

        ImageView play_next_btn = (ImageView) findViewById(R.id.play_next_btn);
        play_next_btn.setOnClickListener(mOnClickListener);

        // video play bar
        videoLayout = (LinearLayout) findViewById(R.id.dlna_video_llyt);

        ImageView volumeAddBtn = (ImageView) findViewById(R.id.volume_add_btn);
        volumeAddBtn.setOnClickListener(mOnClickListener);

        ImageView volumeReduceBtn = (ImageView) findViewById(R.id.volume_reduce_btn);
        volumeReduceBtn.setOnClickListener(mOnClickListener);

        seekBar = (SeekBar) findViewById(R.id.video_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Treats progress as a percentage, matching the value set from getElapsedPercent.
                // For example, 40 with a 600 s track gives 40*600/100 = 240 s. Multiplying first
                // keeps integer division from truncating to zero.
                long position = ((seekBar.getProgress() * totalDuration) / 100);
                // A seek is sent only when the drag is released, not on every progress change.
                seekTo(position);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });
        playTimeView = (TextView) findViewById(R.id.play_time_tv);
        durationView = (TextView) findViewById(R.id.play_duration_tv);
    }

    private void readIntentData(Bundle savedInst) {
        // Created here, so the handler exists whenever readIntentData has run.
        handler = new Handler();
        Intent starter = getIntent();

        currentIndex = starter.getIntExtra("index", 0);

        udn = starter.getStringExtra("udn");

        String listKey = starter.getStringExtra("dlnaListKey");
        // The list is passed through the application object under the key named in the intent
        // rather than in the intent itself.
        fileList = (List<File>) ((ApplicationEx) getApplication()).removeExtra(listKey);
        isHomeSpace = starter.getBooleanExtra("isHomeSpace", false);
        // After recreation, the list saved by onSaveInstanceState is used when the application
        // store yields nothing.
        if (fileList == null && savedInst != null) {
            fileList = savedInst.getParcelableArrayList("savedDlnaList");
        }

        if (fileList != null) {
            currentFile = fileList.get(currentIndex);
        }

        // 获取到的毫秒，需要转化为秒
        startPosition = starter.getLongExtra("currentPosition", 0) / 1000;

        com.cn21.common.log.Logger2.info(tag, "load data from intent with index=" + currentIndex
                + " udn=" + udn + "currentPosition=" + startPosition);
    }

    private void connectToDevice() {
        // Needs the target UDN, a file and a connected service; called from onServiceConnected.
        if (udn == null || currentFile == null || upnpService == null) return;

        Collection<Device> devices = upnpService.getRegistry().getDevices();
        for (Device dev : devices) {
            if (dev == null) {
                return;
            }

            // Each device whose UDN string equals udn becomes the target.
            if (udn.equals(dev.getIdentity().getUdn().toString())) {
                device = dev;
            }
        }

        if (device != null) {
            // Either service may be null if the device lacks it; the action methods check for this
            // before executing.
            avTransport = device.findService(new UDAServiceType("AVTransport"));
            renderingControl = device.findService(new UDAServiceType("RenderingControl"));

            // Playback continues from the URL task's completion; nothing waits here.
            loadPlayUrl(currentFile);

            // The volume subscription starts at the same time as the URL fetch.
            subscribeRenderingControl();
        }
    }

    private void loadPlayUrl(final File currentFile) {
        NetworkAsyncTask task = new NetworkAsyncTask(this) {

            // Shared between onPreExecute, which shows the dialog, and onPlayUrlLoaded, which
            // dismisses it.
            ProgressDialog mProgressBarDailog;

            @Override
            protected Object doInBackground(Object[] params) {
                return fetchPlayUrl((Integer[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                onPlayUrlLoaded((String) result);
            }

            @Override
            protected void onPreExecute() {
                mProgressBarDailog = new ProgressDialog(DlnaControllerActivity.this);
                mProgressBarDailog.setMessage("正在获取播放地址");

                mProgressBarDailog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the progress dialog aborts the in-flight platform request
                        // through cancel().
                        cancel();
                    }
                });
                mProgressBarDailog.show();
            }

            @Override
            public void cancel() {
                if (mPlatformService != null) {
                    mPlatformService.abortService();
                }
            }

            protected String fetchPlayUrl(Integer... params) {
                try {
                    // Prepares mPlatformService for the space selected by isHomeSpace before
                    // asking it for the file's media URL.
                    ensureServiceForMode(isHomeSpace);

                    return mPlatformService.getMediaUrl(currentFile.id);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            protected void onPlayUrlLoaded(String url) {
                // The result is dropped if the screen closed while the URL was loading.
                if (DlnaControllerActivity.this.isFinishing()) {
                    return;
                }
                if (mProgressBarDailog != null) {
                    mProgressBarDailog.dismiss();
                }

                if (url != null) {
                    playUrl = url;
                    // Metadata is built from the fresh URL before SetAVTransportURI; that call's
                    // success then starts playback.
                    buildMetaData(currentFile, playUrl);
                    setAvTransportUri(playUrl, metaData);
                } else {
                    Toast.makeText(DlnaControllerActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The parameter array is empty because fetchPlayUrl ignores its arguments.
        autoCancel(task.executeOnExecutor(getMainExecutor(), new Integer[0]));
    }

    /**
     * Fills the [title], [res] and [type] placeholders of a DIDL-Lite template string resource.
     */
    private void buildMetaData(File currentFile, String playUrl) {
        if (currentFile == null) {
            return;
        }
        // Without a dot in the name, metaData keeps its previous value, which is null for the
        // first item.
        if (currentFile.name != null && currentFile.name.contains(".")) {
            int lastPoint = currentFile.name.lastIndexOf(".");
            // The extension after the last dot is used. For example, "clip.final.mp4" with type 3
            // gives "video/mp4"; any other type leaves the format empty.
            String postFix = currentFile.name.substring(lastPoint + 1);
            String format = "";
            if (currentFile.type == 1) { // 图片
                format = "image/" + postFix;
            } else if (currentFile.type == 2) { // 音乐
                format = "audio/" + postFix;
            } else if (currentFile.type == 3) { // 视频
                format = "video/" + postFix;
            }

            // the title goes into DIDL-Lite XML, so it is escaped like the url
            String title = currentFile.name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            String template = getString(R.string.dlna_didl_template);
            metaData = template.replace("[title]", title)
                    .replace("[res]", playUrl == null ? "" : playUrl.replaceAll("&", "&amp;"))
                    .replace("[type]", format);
        }

        com.cn21.common.log.Logger2.info(tag, "MetaData: " + metaData);
    }

    private void playNext() {
        // Example: with 5 files and index 4, it becomes 5, is moved back to 4, and the last-item
        // toast is shown.
        currentIndex++;
        if (currentIndex >= fileList.size()) {
            currentIndex--;
            Toast.makeText(this, "已经是最后一首了", Toast.LENGTH_SHORT).show();
        } else {
            updateState(true);
            currentFile = fileList.get(currentIndex);
            fileNameView.setText("正在电视播放：" + currentFile.name);
            // Fetching the new URL drives SetAVTransportURI and Play for the new item on the
            // renderer.
            loadPlayUrl(currentFile);
            // The new item starts from 0, so the previous item's offset is never applied to it.
            resetStartPosition();
        }
    }

    private void playPrevious() {
        // Mirrors playNext: going below 0 restores index 0 and shows the first-item toast.
        currentIndex--;
        if (currentIndex < 0) {
            currentIndex = 0;
            Toast.makeText(this, "已经是第一首了", Toast.LENGTH_SHORT).show();
        } else {
            updateState(true);
            currentFile = fileList.get(currentIndex);
            fileNameView.setText("正在电视播放：" + currentFile.name);
            loadPlayUrl(currentFile);
            resetStartPosition();
        }
    }

    /**
     * call avTransport to setAvTransportUri
     */
    private void setAvTransportUri(String url, String didl) {
        if (isFinishing() || upnpService == null || avTransport == null) return;
        SetAVTransportURI setAVTransportURIAction =
                new SetAVTransportURI(avTransport, url, didl) {
                    @Override
                    public void success(ActionInvocation actionInvocation) {
                        com.cn21.common.log.Logger2.verbose(tag, "setAVTransportURIAction success !!! ");
                        // Play is issued only after the renderer has accepted the URI.
                        start();
                        super.success(actionInvocation);
                    }

                    @Override
                    public void failure(ActionInvocation actionInvocation, UpnpResponse operation,
                                        String defaultMsg) {
                        com.cn21.common.log.Logger2.error(tag, "setAVTransportURIAction failure : " + defaultMsg);
                    }
                };
        // execute is asynchronous; success and failure run on Cling's threads.
        upnpService.getControlPoint().execute(setAVTransportURIAction);
    }

    /**
     * 播放/暂停点击事件
     */
    private void togglePlayPause() {
        // The renderer's reported state decides the action, rather than a flag kept locally.
        if (isFinishing() || upnpService == null || avTransport == null) return;
        final GetTransportInfo getTransportInfoAction =
                new GetTransportInfo(avTransport) {
                    @Override
                    public void failure(ActionInvocation actionInvocation, final UpnpResponse operation,
                                        final String defaultMsg) {
                        com.cn21.common.log.Logger2.error(tag, "getTransportInfo failure : " + defaultMsg);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DlnaControllerActivity.this, "当前操作错误！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void received(ActionInvocation actionInvocation,
                                         TransportInfo transportInfo) {
                        if (DlnaControllerActivity.this.isFinishing()) {
                            return;
                        }
                        final String state = transportInfo.getCurrentTransportState().getValue();
                        com.cn21.common.log.Logger2.verbose(tag, "getTransportInfo success --> state --> " + state);
                        // PLAYING pauses. NO_MEDIA_PRESENT or STOPPED reloads the saved URI, which
                        // then plays. Any other state, such as paused, resumes with Play.
                        if ("PLAYING".equals(state)) {
                            pause();
                        } else if ("NO_MEDIA_PRESENT".equals(state)) {
                            setAvTransportUri(playUrl, metaData);
                        } else if (TransportState.STOPPED.getValue().equals(state)) {
                            setAvTransportUri(playUrl, metaData);
                        } else {
                            start();
                        }
                    }
                };
        upnpService.getControlPoint().execute(getTransportInfoAction);
    }

    /**
     * call avTransport to start playing
     */
    private void start() {
        if (isFinishing() || upnpService == null || avTransport == null) return;
        Play playAction = new Play(avTransport) {
            @Override
            public void success(ActionInvocation invocation) {
                if (isFinishing()) {
                    return;
                }
                com.cn21.common.log.Logger2.verbose(tag, "playAction success !!! ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // The button switches to the pause icon once the renderer confirms
                        // playback.
                        playPauseButton.setImageResource(R.drawable.dlna_pause_btn_selector);

                        CommonUtils.shareIfTravelActive("100000712", getApplicationContext(), SharedOptions.CLOUD_PLAY);
                    }
                });

                super.success(invocation);

                // 播放视频时，需要手动seek至上次播放的位置
                if (currentFile.type == 3 && needInitialSeek) {
                    com.cn21.common.log.Logger2.verbose(tag, "play time：" + startPosition);
                    seekTo(startPosition);
                    needInitialSeek = false;
                }

                // Removes any pending poll before posting, so repeated Play successes never run
                // several polling loops at once.
                scheduleProgressUpdate();
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation,
                                String defaultMsg) {
                com.cn21.common.log.Logger2.error(tag, "playAction failure : " + defaultMsg);
            }
        };
        upnpService.getControlPoint().execute(playAction);
    }

    /**
     * call avTransport to pause playing
     */
    private void pause() {
        if (isFinishing() || upnpService == null || avTransport == null) return;
        Pause pauseAction = new Pause(avTransport) {
            @Override
            public void success(ActionInvocation invocation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // The button shows the play icon again after a confirmed pause.
                        playPauseButton.setImageResource(R.drawable.dlna_play_btn_selector);
                    }
                });
                com.cn21.common.log.Logger2.verbose(tag, "pauseAction success !!!");
                super.success(invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation,
                                String defaultMsg) {
                com.cn21.common.log.Logger2.error(tag, "pauseAction failure : " + defaultMsg);
            }
        };

        upnpService.getControlPoint().execute(pauseAction);
    }

    /**
     * call avTransport to stop playing
     */
    private void stop() {
        if (isFinishing() || upnpService == null || avTransport == null) return;
        // Also issued by returnResult when leaving the screen.
        Stop stopAction = new Stop(avTransport) {
            @Override
            public void success(ActionInvocation invocation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        playPauseButton.setImageResource(R.drawable.dlna_play_btn_selector);
                    }
                });
                com.cn21.common.log.Logger2.verbose(tag, "stopAction success !!!");
                super.success(invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation,
                                String defaultMsg) {
                com.cn21.common.log.Logger2.error(tag, "stopAction failure : " + defaultMsg);
            }
        };

        upnpService.getControlPoint().execute(stopAction);
    }

    /**
     * subscribe to rendering control events to keep track of the current volume.
     */
    private void subscribeRenderingControl() {
        // A GENA subscription whose events carry the renderer's LastChange document, from which
        // the volume is read.
        if (isFinishing() || upnpService == null || renderingControl == null) return;
        SubscriptionCallback renderingControlSub = new SubscriptionCallback(renderingControl) {
            @Override
            protected void failed(GENASubscription sub,
                                  UpnpResponse responseStatus, Exception exception, String defaultMsg) {
                com.cn21.common.log.Logger2.verbose(tag, "RCS Established fail: " + defaultMsg);
            }

            @Override
            protected void established(GENASubscription sub) {
                com.cn21.common.log.Logger2.verbose(tag, "RCS Established: " + sub.getSubscriptionId());
            }

            @Override
            protected void eventReceived(GENASubscription sub) {

                if (!isFinishing()) {
                    final StateVariableValue lastChangeInfoByRC =
                            sub.getCurrentValues().get("LastChange");
                    com.cn21.common.log.Logger2.verbose(tag, "lastChangeInfoByRC: " + lastChangeInfoByRC.toString());

                    // If parsing yields null, the last known volume is kept.
                    LastChange lastChange = LastChangeUtil.parseLastChange(lastChangeInfoByRC.toString());

                    if (lastChange != null) {
                        mCurrentVolume = lastChange.volume;
                    }
                }
            }

            @Override
            protected void eventsMissed(GENASubscription sub, int numMissing) {
                com.cn21.common.log.Logger2.verbose(tag, "RCS Event missing");
            }

            @Override
            protected void ended(GENASubscription sub, CancelReason reason, UpnpResponse responseStatus) {
            }
        };
        upnpService.getControlPoint().execute(renderingControlSub);
    }

    /**
     * call Rendering Control to set volume
     */
    private void setVolume(long newVolume) {
        if (isFinishing() || upnpService == null || renderingControl == null) return;

        long volume = newVolume;
        // Negative requests become 0. For example, volume 5 minus 10 would be -5, so 0 is sent
        // instead.
        if (newVolume < 0) {
            volume = 0l;
        }

        SetVolume setVolumeAction =
                new SetVolume(renderingControl, volume) {
                    @Override
                    public void success(ActionInvocation invocation) {
                        super.success(invocation);
                    }

                    @Override
                    public void failure(ActionInvocation invocation,
                                        UpnpResponse operation, String defaultMsg) {
                        com.cn21.common.log.Logger2.error(tag, "setVolume failure : " + defaultMsg);
                    }
                };

        upnpService.getControlPoint().execute(setVolumeAction);
    }

    private void scheduleProgressUpdate() {
        // Posts the poll immediately rather than waiting for the first 3-second delay.
        if (handler != null) {
            handler.removeCallbacks(this);
            handler.post(this);
        }
    }

    private void queryPositionInfo() {
        if (isFinishing() || upnpService == null || avTransport == null) return;
        GetPositionInfo getPositionInfoAction = new GetPositionInfo(avTransport) {
            @Override
            public void received(ActionInvocation invocation,
                                 final PositionInfo positionInfo) {
                if (positionInfo == null || isFinishing()) {
                    return;
                }

                // Both values are in seconds, the same unit as startPosition and the seek-bar
                // mapping.
                totalDuration = positionInfo.getTrackDurationSeconds();
                currentPosition = positionInfo.getTrackElapsedSeconds();
                // Used directly as seek-bar progress, consistent with the percentage read back in
                // onStopTrackingTouch.
                final int progress = positionInfo.getElapsedPercent();
                final String progressTime = positionInfo.getRelTime();
                final String duration = positionInfo.getTrackDuration();
                com.cn21.common.log.Logger2.verbose(tag, "已经播放时间： " + currentPosition + "->总时间：" + totalDuration + "->进度：" + progress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        // The bar is shown only for videos whose reported duration exceeds
                        // startPosition. A poll reporting a duration of 0 before the real length
                        // is known keeps it hidden.
                        if (currentFile.type == 3 && totalDuration > startPosition) { // 视频类型，需要获取当前播放时间
                            videoLayout.setVisibility(View.VISIBLE);
                            seekBar.setProgress(progress);
                            playTimeView.setText(progressTime);
                            durationView.setText(duration);
                        } else {
                            videoLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation, String defaultMsg) {
                com.cn21.common.log.Logger2.error(tag, "getPositionInfo failure : " + defaultMsg);
            }
        };

        upnpService.getControlPoint().execute(getPositionInfoAction);
    }

    /**
     * 在播放过程中拖动进度，需要通知设备
     */
    private void seekTo(long seconds) {
        if (isFinishing() || upnpService == null || avTransport == null) return;

        // Converts seconds into the time string the Seek action sends to the renderer.
        String formatedRelTime = LastChangeUtil.formatDuration(seconds);
        Seek seekAction = new Seek(avTransport, formatedRelTime) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                com.cn21.common.log.Logger2.debug(tag, "seek success");
                // Play follows every successful seek, so dragging while paused also resumes
                // playback.
                start();
            }

            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation, String defaultMsg) {
                com.cn21.common.log.Logger2.error(tag, "seek failure : " + defaultMsg);
            }
        };
        upnpService.getControlPoint().execute(seekAction);
    }

    private void updateState(boolean enableSlider) {
    }


    @Override
    public void run() {
        // Each run queries the position and reposts itself 3000 ms later. The loop ends once the
        // activity is finishing or onDestroy has nulled the handler.
        if (!isFinishing()) {
            queryPositionInfo();
            if (handler != null) {
                handler.postDelayed(this, 3000);
            }
        }
    }

    private void resetStartPosition() {
        startPosition = 0;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 事件监听与销毁
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Activity被杀死时，保存数据
        getIntent().putExtra("index", currentIndex);
        // Cast to ArrayList because putParcelableArrayList requires one.
        outState.putParcelableArrayList("savedDlnaList", (ArrayList<File>) fileList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Unbinds only when bindService succeeded.
        if (serviceConnection != null && serviceBound) {
            unbindService(serviceConnection);
        }
        if (handler != null) {
            // Removes the pending poll; nulling the handler also stops a run() already in progress
            // from reposting.
            handler.removeCallbacks(this);
        }
        handler = null;
        super.onDestroy();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_left:
                    returnResult();
                    break;
                case R.id.play_and_pause_btn:
                    togglePlayPause();
                    break;
                case R.id.play_back_btn:
                    playPrevious();
                    break;
                case R.id.play_next_btn:
                    playNext();
                    break;
                case R.id.volume_add_btn:
                    // Volume steps are relative to the last volume the renderer reported, 10 units
                    // per press.
                    setVolume(mCurrentVolume + 10);
                    break;
                case R.id.volume_reduce_btn:
                    setVolume(mCurrentVolume - 10);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is handled like the header button, so the caller always gets the position
            // result and the renderer is stopped.
            case KeyEvent.KEYCODE_BACK:
                returnResult();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void returnResult() {
        Intent intent = new Intent();
        // Converts seconds back to the milliseconds the caller supplied; for example, 240 becomes
        // 240000.
        intent.putExtra("currentPosition", currentPosition * 1000);
        setResult(RESULT_OK, intent);
        com.cn21.common.log.Logger2.debug(tag, "返回当前播放时间： " + currentPosition * 1000);

        // Stop must come before finish, because stop() returns early once isFinishing() is true.
        stop();
        finish();
    }
}
