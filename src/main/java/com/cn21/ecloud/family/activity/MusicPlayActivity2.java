/*
 * Shows and controls music playback from a shared MusicService2: a list of playlist items under a
 * header holding play, previous, next, mode, share and delete controls, song and singer labels,
 * and a seek bar. onCreate fetches the service from SharedObjectStore, or waits for an EventBus
 * notice that it connected. initPlayer then registers a local broadcast receiver, builds the
 * views, loads any playlist passed in the intent and refreshes. The playlist field mirrors the
 * PlaylistManager's items and is reloaded by refresh after changes. A Handler runnable polls the
 * service once per second between onResume and onPause, and player broadcasts update the play
 * button, list state and a loading dialog.
 */
package com.cn21.ecloud.family.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cn21.common.log.Logger2;
import com.cn21.ecloud.analysis.bean.File;
import com.cn21.ecloud.analysis.bean.Folder;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.base.AppState;
import com.cn21.ecloud.base.BaseActivity;
import com.cn21.ecloud.bean.FolderOrFile;
import com.cn21.ecloud.common.adapter.ListWorkerAdapter;
import com.cn21.ecloud.family.R;
import com.cn21.ecloud.family.service.FamilySessionManager;
import com.cn21.ecloud.family.service.SharedObjectStore;
import com.cn21.ecloud.family.service.music.MusicService2;
import com.cn21.ecloud.family.service.music.PlayModes;
import com.cn21.ecloud.family.service.music.PlaybackItem;
import com.cn21.ecloud.family.service.music.PlaylistManager;
import com.cn21.ecloud.filemanage.api.FileListQuery;
import com.cn21.ecloud.ui.ConfirmDialog;
import com.cn21.ecloud.ui.listworker.MusicListWorker;
import com.cn21.ecloud.ui.widget.CloudMoreMenu;
import com.cn21.ecloud.ui.widget.HeaderBar;
import com.cn21.ecloud.ui.widget.LoadingDialog;
import com.cn21.ecloud.utils.AppPreferences;
import com.cn21.ecloud.utils.CommonUtils;
import com.cn21.ecloud.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class MusicPlayActivity2 extends BaseActivity {
    private final String TAG= MusicPlayActivity2.class.getSimpleName();
    
    private ListView songListView = null;
    
    private ListWorkerAdapter adapter;
    
    /**
     * Reference to the PlaylistManager's item list, taken in reloadPlaylist. It is null until a
     * service with a manager has been seen, and the previous, play and next handlers do nothing
     * while it is null.
     */
    private ArrayList<PlaybackItem> playlist = null;
    /**
     * Local copy of the service's play mode. initView overwrites it from the service, and the mode
     * button advances it and pushes it back with setPlayMode.
     */
    private PlayModes.PlayMode playMode = PlayModes.PlayMode.CYCLE_ORDER;
    
    /**
     * Main-thread handler that drives mRunnable's one-second polling; onDestroy clears all its
     * pending work.
     */
    private Handler mHandler = new Handler();
    
    private HeaderBar titleBar;
    
    /** 播放器信息 */
    @InjectView(R.id.music_play_btn)
    ImageView musicPlayIv;
    @InjectView(R.id.music_front_btn)
    ImageView musicFrontIv;
    @InjectView(R.id.music_next_btn)
    ImageView musicNextIv;
    @InjectView(R.id.music_play_model)
    ImageView mPlayMode;
    @InjectView(R.id.progressBar)
    SeekBar mPlayProgress;
    @InjectView(R.id.song_name_text)
    TextView mSongNameTv;
    @InjectView(R.id.singer_name_text)
    TextView mSingerNameTv;
    @InjectView(R.id.music_share_icon)
    ImageView mMusicShareIcon;
    @InjectView(R.id.delete_music_icon)
    ImageView mDeleteMusicIcon;
    @InjectView(R.id.music_time_played)
    TextView mMusicPlayedTimeTv;
    @InjectView(R.id.music_time_total)
    TextView mMusicTotalTimeTv;
    
    /**
     * Back-to-top button, shown by the list's scroll listener once the first visible row is past
     * 20.
     */
    RelativeLayout backToTopLayout;
    
    /**
     * True when the latest SeekBar progress change came from the user. onStopTrackingTouch
     * therefore seeks only after a drag, not after the polling runnable moved the bar.
     */
    private boolean userSeeking = false;
    
    /**
     * Taken from SharedObjectStore under "music" and null until bindMusicService succeeds. The
     * click and list handlers call it directly, so they assume initPlayer has already run.
     */
    private MusicService2 musicService;
    
    /**
     * Handles the title bar's back and clear-all areas and the back-to-top button. Back-to-top
     * scrolls to row 0, which is the header, and redraws the list.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.head_left_rlyt:
                    onBackPressed();
                    break;
                case R.id.head_right_flyt:
                    confirmClearList();
                    break;
                case R.id.back_to_top_rlyt:
                    songListView.smoothScrollToPosition(0);
                    refreshList();
                    break;
            }
        }
    };

    /**
     * Callbacks from MusicListWorker for row taps, expand toggles and per-row delete. Each ends by
     * redrawing the list so the active and expanded states show.
     */
    private MusicListWorker.MusicItemListener listCallback = new MusicListWorker.MusicItemListener() {
        @Override
        public void onItemClick(final PlaybackItem item) {
            // The tapped item's playlist index is found by file id and compared with the service's
            // current index. A different song starts playing; the current one toggles between
            // pause and play.
            final int itemIndex = musicService.getPlaylistManager().indexOfFileId(item.file.id) ;
            final int currentIndex = musicService.getCurrentIndex();
            
            // While a non-Wi-Fi confirmation is pending, only a tap made when nothing is playing
            // asks the user first; if music is playing, the tap acts at once. Accepting clears the
            // global flag, so later taps skip the dialog.
            if(AppState.needNetChangeConfirm){
                if(null != musicService && !musicService.isPlaying()){
                    NetChangeDialogActivity.showNonWifiConfirm(MusicPlayActivity2.this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppState.needNetChangeConfirm=false;
                            if (itemIndex != currentIndex) {
                                musicService.play(itemIndex);
                                CommonUtils.trackEventWithParams(MusicPlayActivity2.this, "family_open_music", null);
                            } else {
                                togglePlayback();
                            }
                            updatePlayButton();
                            // Every row is cleared first, so only the tapped row stays marked
                            // active.
                            listWorker.deselectAll();
                            item.setActive(true);
                        }
                    }, null);
                }else{
                    if (itemIndex != currentIndex) {
                        musicService.play(itemIndex);
                        CommonUtils.trackEventWithParams(MusicPlayActivity2.this, "family_open_music", null);
                    } else {
                        togglePlayback();
                    }
                    updatePlayButton();
                    listWorker.deselectAll();
                    item.setActive(true);
                }
            }else{
                if (itemIndex != currentIndex) {
                    musicService.play(itemIndex);
                    CommonUtils.trackEventWithParams(MusicPlayActivity2.this, "family_open_music", null);
                } else {
                    togglePlayback();
                }
                updatePlayButton();
                listWorker.deselectAll();
                item.setActive(true);
            }
            // Runs immediately, even while the confirmation dialog is still open.
            refreshList();
        }

        @Override
        public void onExpandClick(int position) {
            // The adapter is refreshed first so the expanded row has its new height before
            // scrolling. Header rows are added to the position because ListView positions count
            // them.
            adapter.notifyDataSetChanged();
            songListView.smoothScrollToPosition(position + songListView.getHeaderViewsCount());
        }

        @Override
        public void onDeleteClick(final PlaybackItem item) {
            // Removal happens only after the user confirms in this dialog; cancel just dismisses
            // it.
            final ConfirmDialog dialog = new ConfirmDialog(MusicPlayActivity2.this);
            dialog.setIconAndText(R.drawable.confirm_dialog_icon, "是否从列表中移除该歌曲？", null);
            dialog.setConfirmButton(null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                    // The current item is captured before removal because removing an earlier row
                    // shifts indices. For example, with current index 5 and row 2 removed, the
                    // playing song moves to index 4 and is found again by its file id.
                    PlaybackItem currentItem = null;
                    int currentIndex = musicService.getCurrentIndex();
                    if (currentIndex != -1) {
                        currentItem = musicService.getPlaylistManager().getItem(currentIndex);
                    }

                    // 从列表中删除item
                    int removeIndex = musicService.getPlaylistManager().indexOfFileId(item.file.id);
                    musicService.getPlaylistManager().removeItem(removeIndex);

                    // 恢复currentIndex
                    if (currentItem != null) {
                        int newCurrentIndex = musicService.getPlaylistManager().indexOfFileId(currentItem.file.id);
                        musicService.setCurrentIndex(newCurrentIndex);
                    }

                    // 如果删除的是当前播放歌曲
                    if (currentIndex == removeIndex) {
                        MusicPlayActivity2.this.stop();
                        musicService.setCurrentIndex(-1);
                    }
                    // refresh reloads the playlist reference and title bar. The expanded row is
                    // then collapsed because its position may now point at another song.
                    refresh();

                    listWorker.setExpandedPosition(-1);
                    refreshList();
                }
            });
            dialog.setCancelButton(null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };
  
    /**
     * Maps the seek bar's 0 to 1000 range onto a position in milliseconds.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (userSeeking) {
                int pro = seekBar.getProgress();
                // For example, with a 240000 ms song and the thumb at 500, the seek target is
                // 240000 * 500 / 1000 = 120000 ms. The played-time label is updated before the
                // service seeks.
                int seekTo = musicService.getDuration() * pro / 1000;
                mMusicPlayedTimeTv.setText(formatTime(seekTo));
                musicService.seekTo(seekTo);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            userSeeking = fromUser;
        }
    };
    
    /**
     * Single entry point for the header controls bound by the injector. The mode icon and its
     * surrounding layout share one case; the title bar buttons use mOnClickListener instead.
     */
    @OnClick({ R.id.music_front_btn, R.id.music_play_btn, R.id.music_next_btn, R.id.music_mode_rlyt, R.id.current_song_llyt,
            R.id.music_play_model, R.id.music_share_icon, R.id.delete_music_icon })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_front_btn:
                if(playlist != null) {
                    if(AppState.needNetChangeConfirm) {
                        NetChangeDialogActivity.showNonWifiConfirm(MusicPlayActivity2.this, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppState.needNetChangeConfirm = false;
                                playPrevious();
                            }
                        }, null);
                    } else {
                        playPrevious();
                    }
                }
                break;
            case R.id.music_play_btn:
                if(playlist != null) {
                    // Play/pause asks for non-Wi-Fi confirmation only when it is about to start
                    // playback, so pausing never prompts. Previous and next always prompt while
                    // the flag is set.
                    if(AppState.needNetChangeConfirm && null != musicService && !musicService.isPlaying()) {
                        NetChangeDialogActivity.showNonWifiConfirm(MusicPlayActivity2.this, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppState.needNetChangeConfirm = false;
                                togglePlayback();
                                updatePlayButton();
                            }
                        }, null);
                    } else {
                        togglePlayback();
                        updatePlayButton();
                    }
                }
                // Redraws the list whether or not a playlist exists.
                refreshList();
                break;

            case R.id.music_next_btn:
                if(playlist != null) {
                    if(AppState.needNetChangeConfirm){
                        NetChangeDialogActivity.showNonWifiConfirm(MusicPlayActivity2.this, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AppState.needNetChangeConfirm=false;
                                playNext();
                            }
                        }, null);
                    }else{
                        playNext();
                    }
                }
                break;

            case R.id.music_play_model:
            case R.id.music_mode_rlyt:
                // Modes cycle from order to random to single and back to order. The toast and icon
                // match the new mode, and the result is sent to the service at the end of the
                // case.
                if (playMode == PlayModes.PlayMode.CYCLE_ORDER) {
                    playMode = PlayModes.PlayMode.CYCLE_RANDOM;
                    Toast.makeText(this, "随机播放", Toast.LENGTH_SHORT).show();
                    mPlayMode.setImageResource(R.drawable.music_random_mode_selector);
                } else if (playMode == PlayModes.PlayMode.CYCLE_SINGLE_FIRST) {
                    playMode = PlayModes.PlayMode.CYCLE_ORDER;
                    Toast.makeText(this, "顺序循环", Toast.LENGTH_SHORT).show();
                    mPlayMode.setImageResource(R.drawable.music_list_mode_selector);
                } else if (playMode == PlayModes.PlayMode.CYCLE_RANDOM) {
                    playMode = PlayModes.PlayMode.CYCLE_SINGLE_FIRST;
                    Toast.makeText(this, "单曲循环", Toast.LENGTH_SHORT).show();
                    mPlayMode.setImageResource(R.drawable.music_single_mode_selector);
                }
                musicService.setPlayMode(playMode);
                break;

            case R.id.current_song_llyt:
                // Scrolls to the playing row, offset by the header count; an index of -1 means
                // nothing is current, and the tap is ignored.
                int index = musicService.getCurrentIndex();
                if (index >= 0) {
                    songListView.smoothScrollToPosition(index + songListView.getHeaderViewsCount());
                    refreshList();
                }
                break;
            case R.id.music_share_icon:
                // Sharing needs both a current song and a non-empty title label. Items whose file
                // is marked isHome show a toast instead of opening the share screen.
                if (musicService.getCurrentIndex() >= 0 && !TextUtils.isEmpty(mSongNameTv.getText().toString())) {
                    PlaybackItem item = musicService.getPlaylistManager().getItem(musicService.getCurrentIndex());
                    
                    if (item.file.isHome) {
                        CommonUtils.showToast(MusicPlayActivity2.this, "家庭云文件不支持分享");
                    } else {
                        // The file is wrapped as a FolderOrFile and passed to ShareEntryActivity,
                        // with its id and name also sent as separate extras.
                        FolderOrFile file = new FolderOrFile(null, item.file, true);
                        Intent intent = new Intent(this, ShareEntryActivity.class);
                        intent.putExtra("shareFile", file);
                        intent.putExtra("shareFileId", file.nfile.id);
                        intent.putExtra("shareFileName", file.nfile.name);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.delete_music_icon:
                // The menu is kept in confirmDialog so deleteConfirmListener and onBackPressed can
                // dismiss it. The clear-list menu reuses the same field.
                confirmDialog = new CloudMoreMenu(this, getWindow().getDecorView());
                confirmDialog.addHeader("确认移除当前播放歌曲？", null);
                confirmDialog.addItem("确定", deleteConfirmListener);
                confirmDialog.show();

                break;
        }
    }
    
    /**
     * Holds whichever confirmation menu was opened last, delete-current or clear-list.
     * onBackPressed closes it and sets it to null.
     */
    private CloudMoreMenu confirmDialog;
    
    /**
     * Removes the current song, if there is one, from the playlist. It then stops playback and
     * sets the service's current index to -1, even when nothing was current.
     */
    private View.OnClickListener deleteConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmDialog.dismiss();
            if (musicService.getCurrentIndex() >= 0) {
                musicService.getPlaylistManager().removeItem(musicService.getCurrentIndex());
            }
            MusicPlayActivity2.this.stop();
            musicService.setCurrentIndex(-1);
            
            listWorker.setExpandedPosition(-1);
            refreshList();
            updateTitleBar();
        }
    };

    /**
     * Reacts to the player broadcasts registered in registerStatusReceiver. The updateinfo and
     * PAUSE actions are registered but match no branch here, so they are ignored.
     */
    private BroadcastReceiver playerStatusReceiver = new BroadcastReceiver() {

        // Loading dialog shown while a URL is fetched or the player prepares. It is created on
        // demand and dropped on hide, so each show gets a fresh dialog.
        LoadingDialog indicator = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionStr = intent.getAction();
            // On error the play button and list are reset, and the toast gives the reason: no
            // network, a format other than mp3 or wav, or a generic failure.
            if (actionStr.equals("com.cn21.broadcase.playerror")) {
                hideIndicator();
                updatePlayButton();
                if (listWorker != null) {
                    listWorker.setPlaying(false);
                    refreshList();
                }
                String playFailMsg = "播放失败";
                if (!NetworkUtils.isNetworkAvailable(ApplicationEx.app)) {
                    playFailMsg = "网络开小差了";
                } else {
                    if (!isPlayableFormat()) {
                        playFailMsg = "播放失败，该格式不支持在线播放";
                    }
                }
                
                CommonUtils.showToast(ApplicationEx.app, playFailMsg);
                
            // 开始播放
            } else if(actionStr.equals("com.cn21.broadcase.playstart")) {
            	MobclickAgent.onEvent(MusicPlayActivity2.this, "music_play");
                CommonUtils.trackEventWithParams(MusicPlayActivity2.this, "music_play", null);
                // A playback start enables seeking and marks the list as playing.
                if (mPlayProgress != null)
                    mPlayProgress.setEnabled(true);
                updatePlayButton();
                if (listWorker != null) {
                    listWorker.setPlaying(true);
                    refreshList();
                }
            } else if (actionStr.equals("MUSIC.STATUS.load_url_pre")
                    || actionStr.equals("MUSIC.STATUS.prepared_before")) {
                // The URL load and player prepare phases show the same indicator; the matching
                // post and after actions hide it.
                showIndicator();
            } else if (actionStr.equals("MUSIC.STATUS.load_url_post")
                    || actionStr.equals("MUSIC.STATUS.prepared_after")) {
                hideIndicator();
            } else if(actionStr.equals("com.cn21.broadcase.MUSIC.STATUS.STOP")) {
                // Clears the song labels and progress the same way stop() does. The try block
                // keeps any exception from these view updates inside onReceive.
                try {
                    mPlayProgress.setEnabled(false);
                    listWorker.setPlaying(false);
                    mSongNameTv.setText("");
                    mSingerNameTv.setVisibility(View.GONE);
                    mMusicPlayedTimeTv.setText("");
                    mMusicTotalTimeTv.setText("");
                    mPlayProgress.setProgress(0);
                    
                    refreshList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(actionStr.equals("MUSIC.STATUS.load_url_error")) {
                hideIndicator();
                CommonUtils.showToast(ApplicationEx.app, "获取播放地址失败");
            } else if(actionStr.equals("com.cn21.broadcase.playcompleted")) {
                updatePlayButton();
                if (listWorker != null) {
                    listWorker.setPlaying(false);
                    refreshList();
                }
                
            }
        }

        /** 显示进度指示 */
        private void showIndicator() {
            if (indicator == null) {
                indicator = new LoadingDialog(MusicPlayActivity2.this);
            }
            try {
                indicator.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        /** 关闭进度指示 */
        private void hideIndicator() {
            // Dismissing and nulling means the next showIndicator builds a new dialog.
            if (indicator != null) {
                indicator.dismiss();
                indicator = null;
            }
        }

        // Takes the text after the last dot of the current file name; for "song.MP3" that is
        // "MP3", which matches case-insensitively. A name without a dot yields the whole name, and
        // any exception, such as having no current item, counts as not playable.
        private boolean isPlayableFormat() {
            try {
                int current = musicService.getCurrentIndex();
                PlaybackItem item = musicService.getPlaylistManager().getItem(current);
                String playFileName = item.getFile().name;
                String format = playFileName.substring(playFileName.lastIndexOf(".") + 1);
                if ("mp3".equalsIgnoreCase(format) || "wav".equalsIgnoreCase(format)) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    /**
     * Polling task. While the service exists it refreshes progress, labels and button states, then
     * reposts itself for one second later. The loop ends only when its callbacks are removed or
     * musicService is null.
     */
    private Runnable mRunnable = new Runnable() {

        // Last song name shown. It is reused when the current index has moved past the end of
        // playlist, so the label keeps the previous title.
        String lastSongName = null;
        @Override
        public void run() {
            if (musicService != null) {
                if (musicService.isPlaying()) {
                    int currentPosition = musicService.getCurrentPosition();
                    int duration = musicService.getDuration();
                    // Progress is in thousandths of the duration, so 30000 ms of 120000 ms gives
                    // 250. A zero duration gives 0, and 999 is raised to 1000 so the bar reads
                    // full at the end.
                    int progress = (duration == 0 ? 0 : currentPosition * 1000 / duration);
                    if (progress == 999)
                        progress = 1000;
                    int secondaryProgress = musicService.getBufferProgress();
                    // The computed values are also handed back to the service through
                    // updateProgress.
                    musicService.updateProgress(currentPosition, progress, secondaryProgress, duration);
                    mMusicPlayedTimeTv.setText(formatTime(currentPosition));
                    mMusicTotalTimeTv.setText(formatTime(duration));
                    mPlayProgress.setSecondaryProgress(secondaryProgress);
                    mPlayProgress.setProgress(progress);
                } else {
                    // When playback is paused, the list worker is told and the adapter redraws,
                    // turning the playing row to its paused state.
                    listWorker.setPlaying(false);
                    // 让播放item从playing状态置为pause状态
                    adapter.notifyDataSetChanged();
                }
                updatePlayButton();
                
                // Previous, next, play and delete are enabled only with a non-empty playlist and a
                // current index; otherwise they are disabled and delete is hidden. The share icon
                // is disabled and hidden in both branches.
                if (playlist != null && playlist.size() > 0 && musicService.getCurrentIndex() >= 0) {
                    // The cached name is reused if the index is past the end of the list or the
                    // current song's name is unchanged. Otherwise the name is read from the list
                    // and cached.
                    if (lastSongName != null && (musicService.getCurrentIndex() >= playlist.size()
                            || lastSongName.equals(playlist.get(musicService.getCurrentIndex())
                                    .getFile().name))) {
                        mSongNameTv.setText(lastSongName);
                    }  else {
                        mSongNameTv.setText(playlist.get(musicService.getCurrentIndex()).getFile().name);
                        lastSongName = playlist.get(musicService.getCurrentIndex()).getFile().name;
                    }

                    // The singer label is checked only when the index is inside the list, and it
                    // is shown only when the current item has a non-empty author.
                    if (musicService.getCurrentIndex() < playlist.size()) {
                        if (!TextUtils.isEmpty(playlist.get(musicService.getCurrentIndex()).getAuthor())) {
                            mSingerNameTv.setVisibility(View.VISIBLE);
                            mSingerNameTv.setText(playlist.get(musicService.getCurrentIndex()).getAuthor());
                        } else {
                            mSingerNameTv.setVisibility(View.GONE);
                        }
                    }
                    
                    mMusicShareIcon.setEnabled(false);
                    mMusicShareIcon.setVisibility(View.INVISIBLE);
                    mDeleteMusicIcon.setVisibility(View.VISIBLE);
                    mDeleteMusicIcon.setEnabled(true);
                    musicFrontIv.setEnabled(true);
                    musicNextIv.setEnabled(true);
                    musicPlayIv.setEnabled(true);
                    
                } else {
                    mMusicShareIcon.setEnabled(false);
                    mMusicShareIcon.setVisibility(View.INVISIBLE);
                    mDeleteMusicIcon.setEnabled(false);
                    mDeleteMusicIcon.setVisibility(View.INVISIBLE);
                    musicFrontIv.setEnabled(false);
                    musicNextIv.setEnabled(false);
                    musicPlayIv.setEnabled(false);
                }
                
                
                // Removing before posting keeps a single pending copy even if the runnable was
                // also posted from elsewhere.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug("musciActivity2", "oncreate" + getTaskId() + "/" + toString());
        // Keeps the screen on while this activity's window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.music_player_layout2);

        MobclickAgent.onEvent(this, "open_music");
        CommonUtils.trackEventWithParams(this, "open_music", null);
        setupTitleBar();
        
        // 如果没有bind musicService成功，注册事件总线，等待service连接成功通知
        if (!bindMusicService()) {
	    	EventBus.getDefault().register(this);
	    	((ApplicationEx)ApplicationEx.app).bindMusicService();

	    	Logger2.debug(TAG, "try to rebind music service");
	    } else {
	        initPlayer();
	    }
    }
    
    /**
     * Runs on the main thread for EventBus string events posted after the application binds the
     * service. A connect event retries the SharedObjectStore lookup and only then builds the
     * player.
     */
    @Subscriber(mode = ThreadMode.MAIN)
    public void onEventBindMusicService(String eventTag) {
        if ("connected_music_service".equals(eventTag)) {
        	Logger2.debug(TAG, "rebind music service success");

        	if (bindMusicService()) {
        		initPlayer();
        	} else {
        		Toast.makeText(this, "初始化音乐播放器失败", Toast.LENGTH_SHORT).show();
        	}
        } else if ("disconnected_music_service".equals(eventTag)) {
            Toast.makeText(this, "初始化音乐播放器失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Order matters: the intent arguments are read first, then the receiver is registered, then
     * initView creates the listWorker and adapter that refreshList needs. Only then is the passed
     * playlist loaded and shown.
     */
    private void initPlayer() {
        Map<String, Object> map = extractPlayArgs(getIntent());
        registerStatusReceiver();
        initView();
        restorePlaylist(map);
        refresh();
    }

    /**
     * Clears any pending run first so two polling chains never overlap. Polling starts only when
     * playlist has items; after that the runnable reposts itself.
     */
    private void startProgressUpdates() {
        stopProgressUpdates();
        if (playlist != null && playlist.size() > 0) {
           mHandler.post(mRunnable);
        }
    }

    private void stopProgressUpdates() {
        mHandler.removeCallbacks(mRunnable);
    }
    
    /**
     * Replaces the manager's files with the passed list through syncFiles and, if an active
     * position was given, starts that song. The position indexes the passed list, so the song's
     * file id is looked up in the manager to get its playlist index.
     */
    private void restorePlaylist(Map args) {
        if (args == null)
            return;

        int activePosition = -1;
        ArrayList musicList = null;
        try {
            // If an entry is missing or of another type, the exception is printed and the method
            // continues with whatever was read before the failure.
            activePosition = (Integer) args.get("activeMusicIndex");
            musicList = (ArrayList) args.get("musicListKey");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (musicList != null && musicList.size() > 0 && musicService != null) {
            PlaylistManager manager = musicService.getPlaylistManager();
            if(manager == null) {
                return;
            }

            manager.syncFiles(musicList);
            if (activePosition != -1) {
                int index = manager.indexOfFileId(((File)musicList.get(activePosition)).id);
                musicService.play(index);
                CommonUtils.trackEventWithParams(this, "family_open_music", null);
            }
        }
    }

    /**
     * 从intent中取出musicListKey和activeMusicIndex
     */
    private Map<String, Object> extractPlayArgs(Intent intent) {
        if (intent == null)
            return null;

        // The extra holds only a key; the list itself is fetched from the application object by
        // removeExtra with that key. Both a valid index and a non-empty key are required, and
        // otherwise null means there is nothing to restore.
        String playlistId = intent.getStringExtra("musicListKey");
        int activeMusicIndex = intent.getIntExtra("activeMusicIndex", -1);
        if (activeMusicIndex == -1 || TextUtils.isEmpty(playlistId)) {
            return null;
        }
        Map<String, Object> list = new HashMap();
        ArrayList musicList = null;

        try {
            // If this lookup fails, the map still carries the index with a null list, and
            // restorePlaylist then does nothing.
            musicList = (ArrayList) ((ApplicationEx)getApplication()).removeExtra(playlistId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        list.put("activeMusicIndex", activeMusicIndex);
        list.put("musicListKey", musicList);

        return list;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Map args = extractPlayArgs(intent);
        if (musicService != null) {
            restorePlaylist(args);
            refresh();
        }
    }

    private void refresh() {
        reloadPlaylist();
        refreshList();
        updateTitleBar();
    }

    /**
     * Takes the manager's item list reference; playlist is left unchanged when no service or
     * manager exists. The list's playing flag is only ever set to true here, never cleared.
     */
    private void reloadPlaylist() {
        if (musicService != null && musicService.getPlaylistManager() != null) {
            playlist = musicService.getPlaylistManager().getItems();
        }
        if (musicService != null && musicService.isPlaying() && listWorker != null) {
            listWorker.setPlaying(true);
        }
    }

    /**
     * Requires initView to have created listWorker and adapter.
     */
    private void refreshList() {
        listWorker.setData(playlist);
        adapter.notifyDataSetChanged();
    }

    /**
     * The title bar's clear-all button is enabled and shown only when the playlist has items.
     */
    private void updateTitleBar() {
        if (playlist != null && !playlist.isEmpty()) {
            titleBar.hRightFlyt.setEnabled(true);
            titleBar.hRight.setVisibility(View.VISIBLE);
            titleBar.hRight.setImageResource(R.drawable.transfer_removeall_normal);
        } else {
            titleBar.hRightFlyt.setEnabled(false);
            titleBar.hRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取音乐播放服务--立即返回，不阻塞主线程
     */
    private boolean bindMusicService() {
    	// Returns at once; a null result means the service has not been published yet, and the
    	// caller falls back to the EventBus path.
    	musicService = (MusicService2) SharedObjectStore.get("music");
        return musicService != null;
    }

    /**
     * Called in onCreate before any playlist is loaded, so the clear-all button starts out
     * disabled.
     */
    private void setupTitleBar() {
        titleBar = new HeaderBar(this);
        titleBar.hLeftRlyt.setOnClickListener(mOnClickListener);
        titleBar.hExtraView.setVisibility(View.GONE);
        titleBar.hTitle.setText("音乐播放");
        titleBar.hRightFlyt.setOnClickListener(mOnClickListener);
        updateTitleBar();
    }
    
    private MusicListWorker listWorker;

    private PopupWindow popupWindow;

    /**
     * Builds the list and its header. ButterKnife binds the header's controls first because
     * updatePlayButton and the mode icon below use those fields.
     */
    private void initView() {
        songListView = (ListView) findViewById(R.id.music_list);
        backToTopLayout = (RelativeLayout) findViewById(R.id.back_to_top_rlyt);
        
        backToTopLayout.setOnClickListener(mOnClickListener);
        
        View listHeader = LayoutInflater.from(this).inflate(R.layout.music_play, null);
        ButterKnife.inject(this, listHeader);
        
        updatePlayButton();
        
        // 根据当前播放模式设置图标
        playMode = musicService.getPlayMode();
        if(playMode == PlayModes.PlayMode.CYCLE_RANDOM){
            mPlayMode.setImageResource(R.drawable.music_random_mode_selector);
        }else if(playMode == PlayModes.PlayMode.CYCLE_ORDER){
            mPlayMode.setImageResource(R.drawable.music_list_mode_selector);
        }else if(playMode == PlayModes.PlayMode.CYCLE_SINGLE_FIRST){
            mPlayMode.setImageResource(R.drawable.music_single_mode_selector);
        }

        // Times and progress start at 0 unless the service is playing.
        int position = 0, duration = 0, pro = 0;
        if (musicService.isPlaying()) {
            position = musicService.getCurrentPosition();
            duration = musicService.getDuration();
            pro = (duration == 0) ? 0 : (position * 1000 / duration);
        }
        mMusicPlayedTimeTv.setText(formatTime(position));
        mMusicTotalTimeTv.setText(formatTime(duration));
        mPlayProgress.setOnSeekBarChangeListener(seekBarListener);
        // Sets the initial enable states of the header controls; mRunnable sets them again on each
        // run from the playlist and current index.
        if(playlist != null && playlist.size() > 0 && musicService.getCurrentIndex() >= 0) {
            mMusicShareIcon.setEnabled(false);
            mDeleteMusicIcon.setEnabled(false);
            musicFrontIv.setEnabled(false);
            musicNextIv.setEnabled(false);
            musicPlayIv.setEnabled(false);
            mPlayProgress.setEnabled(false);
        } else {
            mMusicShareIcon.setEnabled(false);
            mMusicShareIcon.setVisibility(View.INVISIBLE);
            if(playlist != null) {
                mDeleteMusicIcon.setEnabled(true);
            } else {
                mDeleteMusicIcon.setEnabled(false);
                mDeleteMusicIcon.setVisibility(View.INVISIBLE);
            }
            musicFrontIv.setEnabled(true);
            musicNextIv.setEnabled(true);
            musicPlayIv.setEnabled(true);
            mPlayProgress.setEnabled(true);
        }
        // The header is added before setAdapter, which ListView requires on older platform
        // versions, and it becomes row 0 of the list.
        songListView.addHeaderView(listHeader);
        listWorker = new MusicListWorker(this, playlist, listCallback);
        adapter = new ListWorkerAdapter(listWorker);

        songListView.setAdapter(adapter);
        songListView.setOnItemClickListener(listWorker);

        // The empty view is added to the list's parent so ListView can show it in place of the
        // list when the adapter has no rows.
        View emptyView = null;
        emptyView = createEmptyView();
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        ((LinearLayout) emptyView).setGravity(Gravity.CENTER);
        ViewGroup parent = (ViewGroup) songListView.getParent();
        if (parent != null) {
            parent.addView(emptyView);
        }
        songListView.setEmptyView(emptyView);
        
        songListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Back-to-top appears once the first visible row is past 20, with the header
                // counted as a row.
                if (firstVisibleItem > 20) {
                    backToTopLayout.setVisibility(View.VISIBLE);
                } else {
                    backToTopLayout.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Uses LocalBroadcastManager, so only broadcasts sent through the same manager inside this app
     * arrive.
     */
    private void registerStatusReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn21.broadcase.updateinfo");
        filter.addAction("com.cn21.broadcase.playerror");
        filter.addAction("com.cn21.broadcase.playstart");
        filter.addAction("com.cn21.broadcase.playcompleted");
        filter.addAction("com.cn21.broadcase.MUSIC.STATUS.STOP");
        filter.addAction("com.cn21.broadcase.MUSIC.STATUS.PAUSE");
        filter.addAction("MUSIC.STATUS.load_url_error");
        filter.addAction("MUSIC.STATUS.load_url_pre");
        filter.addAction("MUSIC.STATUS.load_url_post");
        filter.addAction("MUSIC.STATUS.prepared_after");
        filter.addAction("MUSIC.STATUS.prepared_before");

        LocalBroadcastManager.getInstance(this).registerReceiver(playerStatusReceiver, filter);
    }
    
    private void unregisterStatusReceiver() {
        // Any exception from unregistering is printed and ignored so onDestroy can continue.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(playerStatusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Formats milliseconds as mm:ss, or h:mm:ss from one hour on: 65000 gives "01:05" and 3725000
     * gives "1:02:05". The value -1 gives "00:00", and any other value under one second, such as
     * 500, also gives "00:00" through the second branch.
     */
    private String formatTime(int millis) {
        String buf = null;
        Formatter formatter = null;
        try {
            int sec = millis / 1000;
            int seconds = sec % 60;
            int minutes = sec / 60 % 60;
            int hours = sec / 3600;
        
            StringBuilder mFormatBuilder = new StringBuilder();
             formatter = new Formatter(mFormatBuilder, Locale.getDefault());
             mFormatBuilder.setLength(0);
             if (hours > 0) {
                 buf = formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
             } else if(millis != -1){
                 buf = formatter.format("%02d:%02d", minutes, seconds).toString();
             }
             else{
                 buf="00:00";
             }
        } finally {
            if(formatter != null) {
                formatter.close();
            }
        }
        return buf;
    }

    /** 根据播放状态更新播放按钮显示。 */
    private void updatePlayButton() {
        if (musicService != null && musicService.isPlaying()) {
            musicPlayIv.setImageResource(R.drawable.music_pause_selector);
        } else {
            musicPlayIv.setImageResource(R.drawable.music_play_selector);
        }
    }

    /**
     * Stops the service and clears the header's song, singer, times and progress. It uses
     * listWorker directly, so initView must have run.
     */
    private void stop() {
        if (musicService != null) {
            musicService.stop();
        }
        listWorker.setPlaying(false);
        mSongNameTv.setText("");
        mSingerNameTv.setVisibility(View.GONE);
        mMusicPlayedTimeTv.setText("");
        mMusicTotalTimeTv.setText("");
        mPlayProgress.setProgress(0);
    }

    /** 播放下一首歌曲。 */
    private void playNext() {
        if (musicService != null) {
            musicService.playNext();
        }
        // Redraws the list right after the request, so the active row reflects whatever index the
        // service chose.
        refreshList();
    }

    /** 播放上一首歌曲。 */
    private void playPrevious() {
        if (musicService != null) {
            musicService.playPrevious();
        }
        refreshList();
    }

    /** 开始或者暂停播放 */
    private void togglePlayback() {
        if (musicService != null) {
            musicService.togglePlay();
            // The list's playing flag is set from isPlaying as read immediately after the toggle.
            if(musicService.isPlaying()){
                listWorker.setPlaying(true);
            } else {
                listWorker.setPlaying(false);
            }
        }
    }
    
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        mHdler.removeCallbacks(mRunnableRef);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the activity is not in the foreground and restarts in onResume.
        stopProgressUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHdler.removeCallbacks(mRunnableRef);
        startProgressUpdates();
    }
    
    @Override
    public void onDestroy() {
        // The receiver and all pending handler work are cleared before the base class is
        // destroyed. EventBus is unregistered whether or not onCreate registered it.
        unregisterStatusReceiver();
        mHandler.removeCallbacksAndMessages(null);
        
        EventBus.getDefault().unregister(this);
        
        super.onDestroy();
    }
    
    /**
     * After confirmation it closes the menu and any popup, stops playback, empties the manager and
     * reloads, which also disables the clear button.
     */
    private OnClickListener clearConfirmListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmDialog.dismiss();
            MusicPlayActivity2.this.dismissPopup();
            MusicPlayActivity2.this.stop();
            musicService.getPlaylistManager().clear();
            refresh();
        }
    };
    
    /**
     * The menu is stored in confirmDialog, the field the delete menu also uses, so
     * clearConfirmListener dismisses whichever menu was opened last.
     */
    private void confirmClearList() {
        confirmDialog = new CloudMoreMenu(this, getWindow().getDecorView());
        confirmDialog.addHeader("确认清空列表吗？", null);
        confirmDialog.addItem("确定", clearConfirmListener);
        confirmDialog.show();
    }
    
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
    
    /**
     * Placeholder for an empty list. Its button opens CloudFileActivity with a home-space folder
     * query for music files, sorted by the user's saved sort field and order.
     */
    private View createEmptyView() {
        View tipView = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
        TextView content = (TextView) tipView.findViewById(R.id.empty_tip_tv);
        content.setText("里面是空的\n快点上传音乐吧");
        content.setVisibility(View.VISIBLE);
        TextView refreshBtn = (TextView) tipView.findViewById(R.id.refresh_btn);
        refreshBtn.setText("添加音乐");
        refreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Folder folder = new Folder();
                // The folder id and the query's folder id both come from the session manager's
                // getSessionTime value.
                folder.id = FamilySessionManager.getInstance().getSessionTime();
                folder.name = "音乐";
                Intent intent = new Intent(MusicPlayActivity2.this, CloudFileActivity.class);
                intent.putExtra("folder", folder);
                FileListQuery query = new FileListQuery();
                query.folderId = FamilySessionManager.getInstance().getSessionTime();
                query.mediaType = 2;
                query.isHomeSpace = true;
                query.loadMode = 1;
                query.sortField = 1;
                query.sortOrder = 15;
                query.orderBy = AppPreferences.getFileSortField(MusicPlayActivity2.this);
                query.descending = AppPreferences.isFileSortDescending(MusicPlayActivity2.this);
                query.listType = 1;
                query.pageSize = 30;
                intent.putExtra("request_param", query);
                startActivity(intent);
            }
        });
        return tipView;
    }
    
    @Override
    public void onBackPressed() {
        // Back first closes an open confirmation menu and stops there. When soloActivity() is
        // true, the main page is started before the activity finishes.
        if(confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
            return;
        } else if(soloActivity()) {
            Intent i=new Intent(this,MainPageActivity.class);
            startActivity(i);
        }
        
        super.onBackPressed();
    }
}
