package com.cn21.ecloud.cloudbackup.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.task.TaskCallback;
import com.cn21.ecloud.cloudbackup.ui.widget.Indicator;

import java.util.List;

/**
 * 选择要恢复的手机: lists the phones that have a backup in the cloud (the folders under
 * 手机备份/备份); picking one stores it as the phone to restore from and returns RESULT_OK.
 */
public class OneKeySelectActivity extends Activity {

    Indicator mIndictor;
    LinearLayout contentLayout;
    View progress_emptyResult_layout;
    View cloudbackup_error_state;
    View cloudbackup_null;
    int position;
    String PhoneName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setVisibility(View.GONE);
        root.addView(contentLayout);
        progress_emptyResult_layout = text("正在读取云端备份...", View.VISIBLE);
        root.addView(progress_emptyResult_layout);
        cloudbackup_error_state = text("读取云端备份失败，请检查网络", View.GONE);
        root.addView(cloudbackup_error_state);
        cloudbackup_null = text("云端没有备份", View.GONE);
        root.addView(cloudbackup_null);
        setContentView(root);

        mIndictor = new Indicator(this);
        mIndictor.show();
        new LoadPhonesTask(newLoadCallback()).execute();
    }

    /** Shows the phones read (or what went wrong). */
    TaskCallback newLoadCallback() {
        return new OneKeySelectActivity$1(this);
    }

    /** Picks the phone at position i of lists. */
    View.OnClickListener newPhoneClick(int i, List lists) {
        return new OneKeySelectActivity$2(this, i, lists);
    }

    /** The phones that have a backup in the cloud. */
    List<String> loadPhones() {
        return Settings.getPhoneStype("备份");
    }

    private TextView text(String text, int visibility) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setVisibility(visibility);
        return view;
    }

    /** One button per phone name. */
    void addView(List lists) {
        contentLayout.removeAllViews();
        for (int i = 0; i < lists.size(); i++) {
            Button button = new Button(this);
            button.setText(String.valueOf(lists.get(i)));
            button.setOnClickListener(newPhoneClick(i, lists));
            contentLayout.addView(button);
        }
    }

    /** Reads the phone names off the UI thread and hands them to the callback. */
    class LoadPhonesTask extends AsyncTask<Void, Void, List<String>> {
        private final TaskCallback callback;

        LoadPhonesTask(TaskCallback callback) {
            this.callback = callback;
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return loadPhones();
        }

        @Override
        protected void onPostExecute(List<String> result) {
            callback.callback(result);
        }
    }
}
