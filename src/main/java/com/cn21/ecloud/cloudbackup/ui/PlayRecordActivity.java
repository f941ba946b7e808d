/*
 * Plays one audio file, whose path arrives in the EXTRA_FILE_PATH extra, as soon as the screen is
 * created. The path is shown as a title above a button that opens the call log list. The
 * MediaPlayer lives in a field from onCreate until onDestroy releases it. The button's listener
 * holds the activity so that it can finish it and start the list.
 */
package com.cn21.ecloud.cloudbackup.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudapm.agent.android.instrumentation.UiEventCollector;

import java.io.IOException;

/**
 * 播放通话录音: plays the call recording EXTRA_FILE_PATH; the button goes back to the call log
 * list.
 */
public class PlayRecordActivity extends Activity {

    public static final String EXTRA_FILE_PATH = "filePath";

    /**
     * Null when no path was given; otherwise it holds the player from onCreate until onDestroy
     * releases it.
     */
    private MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_FILE_PATH);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(path);
        root.addView(title);
        Button list = new Button(this);
        list.setText("通话记录");
        list.setOnClickListener(new CallLogClickListener(this));
        root.addView(list);
        setContentView(root);

        // With no path extra, the screen shows only the title and the button, and no player is
        // made.
        if (path != null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(path);
                // prepare() is synchronous, so start() runs only once the file is loaded. An
                // IOException from setDataSource or prepare leaves the title showing the failure.
                player.prepare();
                player.start();
            } catch (IOException e) {
                title.setText("无法播放：" + path);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            // Releasing frees the player even when preparation failed, and setting the field to
            // null stops a second release.
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    static class CallLogClickListener
        implements View.OnClickListener
    {
        final PlayRecordActivity activity;

        CallLogClickListener(PlayRecordActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View view)
        {
            UiEventCollector.callOnClick(view);
            // finish() only schedules closing, so the launch below still runs and SeeCallLogActivity
            // replaces this screen.
            this.activity.finish();
            Intent intent = new Intent(this.activity, SeeCallLogActivity.class);
            this.activity.startActivity(intent);
        }
    }
}
