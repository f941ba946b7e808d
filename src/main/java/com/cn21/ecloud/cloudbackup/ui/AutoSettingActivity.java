/*
 * Builds the auto-backup settings screen in code: a back button and six check boxes. toggle makes
 * each box with the current setting and a kind number, and change writes a box's new state back to
 * Settings under that number.
 */
package com.cn21.ecloud.cloudbackup.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.cloudapm.agent.android.instrumentation.UiEventCollector;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;

/**
 * 自动备份设置: one switch per kind of data backed up automatically (contacts, SMS, call log,
 * calendar, apps, music), kept in the backup settings.
 */
public class AutoSettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are built in code; no layout resource is used.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new BackClickListener(this));
        root.addView(back);
        root.addView(toggle("通讯录", Settings.getAutoBackupContactSetting(), 0));
        root.addView(toggle("短信", Settings.getAutoBackupSmsSetting(), 1));
        root.addView(toggle("通话记录", Settings.getAutoBackupCalllogSetting(), 2));
        root.addView(toggle("日历", Settings.getAutoBackupCalendarSetting(), 3));
        root.addView(toggle("应用程序", Settings.getAutoBackupAppSetting(), 4));
        root.addView(toggle("音乐", Settings.getAutoBackupMusicSetting(), 5));
        setContentView(root);
    }

    private CheckBox toggle(String title, boolean checked, int kind) {
        // setChecked runs before the listener is set, so showing the saved state writes nothing
        // back.
        CheckBox box = new CheckBox(this);
        box.setText(title);
        box.setChecked(checked);
        // Each tap writes the setting at once; there is no separate save step.
        box.setOnCheckedChangeListener((view, isChecked) -> change(kind, isChecked));
        return box;
    }

    /**
     * kind must match the numbers passed in onCreate: 0 contacts, 1 SMS, 2 call log, 3 calendar, 4
     * apps. Every other value, 5 included, changes the music setting.
     */
    private static void change(int kind, boolean checked) {
        if (kind == 0) {
            Settings.changeAutoBackupContactSetting(checked);
        } else if (kind == 1) {
            Settings.changeAutoBackupSmsSetting(checked);
        } else if (kind == 2) {
            Settings.changeAutoBackupCalllogSetting(checked);
        } else if (kind == 3) {
            Settings.changeAutoBackupCalendarSetting(checked);
        } else if (kind == 4) {
            Settings.changeAutoBackupAppSetting(checked);
        } else {
            Settings.changeAutoBackupMusicSetting(checked);
        }
    }

    /**
     * Records the click for UI event collection, then closes the activity.
     */
    static class BackClickListener implements View.OnClickListener {
        final AutoSettingActivity activity;

        BackClickListener(AutoSettingActivity autosettingactivity) {
            activity = autosettingactivity;
        }

        public void onClick(View view) {
            UiEventCollector.callOnClick(view);
            activity.finish();
        }
    }
}
