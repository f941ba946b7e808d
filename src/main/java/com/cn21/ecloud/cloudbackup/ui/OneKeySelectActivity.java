/*
 * Loads the names of phones with cloud backups in the background and shows one button per name;
 * clicking one saves that name through Settings and closes with RESULT_OK. onCreate builds the
 * layout with a loading text, an error text and an empty text, shows the Indicator and starts
 * LoadPhonesTask. The task calls loadPhones off the UI thread and hands the list to LoadCallback
 * on the UI thread, which picks which views to show.
 */
package com.cn21.ecloud.cloudbackup.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudapm.agent.android.instrumentation.UiEventCollector;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.task.TaskCallback;
import com.cn21.ecloud.cloudbackup.ui.widget.Indicator;

import java.util.List;

/**
 * 选择要恢复的手机: lists the phones that have a backup in the cloud (the folders under
 * 手机备份/备份); picking one stores it as the phone to restore from and returns RESULT_OK.
 */
public class OneKeySelectActivity extends Activity {

    /**
     * Progress indicator shown in onCreate and dismissed by LoadCallback on every outcome.
     */
    Indicator mIndictor;
    LinearLayout contentLayout;
    /**
     * Loading text; visible from the start and hidden only when a list arrives.
     */
    View progress_emptyResult_layout;
    View cloudbackup_error_state;
    View cloudbackup_null;
    /**
     * Set on click, together with PhoneName, to the chosen row.
     */
    int position;
    /**
     * The name handed to Settings.changePhoneName when a row is clicked.
     */
    String PhoneName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Hidden until LoadCallback receives a list.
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
        // Started last, after every view it may change exists.
        new LoadPhonesTask(newLoadCallback()).execute();
    }

    /** Shows the phones read (or what went wrong). */
    TaskCallback newLoadCallback() {
        return new LoadCallback(this);
    }

    /** Picks the phone at position i of lists. */
    View.OnClickListener newPhoneClick(int i, List lists) {
        return new PhoneClickListener(this, i, lists);
    }

    /** The phones that have a backup in the cloud. */
    List<String> loadPhones() {
        // Runs on the background thread of LoadPhonesTask.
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
        // Clears earlier buttons so a repeated call does not stack rows.
        contentLayout.removeAllViews();
        for (int i = 0; i < lists.size(); i++) {
            Button button = new Button(this);
            // String.valueOf turns each entry into the button text, so a null entry shows as the
            // text null.
            button.setText(String.valueOf(lists.get(i)));
            // Each button gets its own listener with index i fixed at creation.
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
            // loadPhones is the outer activity's method, reachable because this task is an inner
            // class.
            return loadPhones();
        }

        @Override
        protected void onPostExecute(List<String> result) {
            // onPostExecute runs on the UI thread, so the callback may touch views.
            callback.callback(result);
        }
    }

    static class LoadCallback
        implements TaskCallback
    {
        final OneKeySelectActivity activity;

        LoadCallback(OneKeySelectActivity activity)
        {
            this.activity = activity;
        }

        public void callback(Object result)
        {
            // The global error flag wins over any result, and the list is then ignored.
            if (Settings.getErrorStateSetting())
            {
                // Example: if the flag is set while a list of two names came back, the error text
                // appears and no buttons are added.
                if (this.activity.mIndictor != null)
                    this.activity.mIndictor.dismiss();
                this.activity.cloudbackup_error_state.setVisibility(View.VISIBLE);
            }
            else
            {
                List list = (List)result;
                // Only null shows the empty notice. An empty non-null list still goes through addView.
                if (list != null)
                {
                    // Buttons are added before the list is made visible.
                    this.activity.addView(list);
                    this.activity.contentLayout.setVisibility(View.VISIBLE);
                    if (this.activity.mIndictor != null)
                        this.activity.mIndictor.dismiss();
                    this.activity.progress_emptyResult_layout.setVisibility(View.GONE);
                }
                else
                {
                    if (this.activity.mIndictor != null)
                        this.activity.mIndictor.dismiss();
                    this.activity.cloudbackup_null.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    static class PhoneClickListener
        implements View.OnClickListener
    {
        final OneKeySelectActivity activity;
        final int tempPosition;
        final List lists;

        PhoneClickListener(OneKeySelectActivity activity, int tempPosition, List lists)
        {
            this.activity = activity;
            this.tempPosition = tempPosition;
            this.lists = lists;
        }

        public void onClick(View view)
        {
            UiEventCollector.callOnClick(view);
            // The position is fixed when each row's listener is built, so every row picks its own entry
            // from lists.
            this.activity.position = this.tempPosition;
            this.activity.PhoneName = ((String)this.lists.get(this.activity.position));
            Settings.changePhoneName(this.activity.PhoneName);
            // The result is sent after the chosen name is handed to Settings.
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }
    }
}
