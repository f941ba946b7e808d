/*
 * Supplies the parts of a phone-picking screen to OneKeySelectActivity: the list of backed-up
 * phone names, the callback that receives the loaded list, and a click listener for each row. The
 * callback shows the rows through addView and switches layouts, or shows the error layout when
 * Settings reports an error. A row's listener records the chosen index and name on the activity,
 * hands the name to Settings and closes with RESULT_OK.
 */
package com.cn21.ecloud.cloudbackup.ui;

import android.app.Activity;
import android.view.View;

import com.cloudapm.agent.android.instrumentation.UiEventCollector;
import com.cn21.ecloud.cloudbackup.api.setting.Settings;
import com.cn21.ecloud.cloudbackup.task.TaskCallback;

import java.util.List;

/**
 * 选择手机: lists the phones that have a backup in the cloud (the folders under 手机备份/备份);
 * picking one stores it as the phone to restore from and returns RESULT_OK. With no backup at all
 * it returns RESULT_OK at once.
 */
public class SelectPhoneActivity extends OneKeySelectActivity {

    @Override
    TaskCallback newLoadCallback() {
        // Each call makes a new callback bound to this activity.
        return new LoadCallback(this);
    }

    @Override
    View.OnClickListener newPhoneClick(int i, List lists) {
        // One listener per row, holding that row's index i and the shared list it indexes into.
        return new PhoneClickListener(this, i, lists);
    }

    @Override
    List<String> loadPhones() {
        // The names come from Settings for the "备份" folder.
        return Settings.getPhoneStype2("备份");
    }

    static class LoadCallback
        implements TaskCallback
    {
        /**
         * Kept so the callback can reach the activity's layouts and indicator when the result
         * arrives.
         */
        final SelectPhoneActivity activity;

        LoadCallback(SelectPhoneActivity activity)
        {
            this.activity = activity;
        }

        public void callback(Object result)
        {
            // The global error flag wins over any result. Both the content and the empty layouts are
            // hidden.
            if (Settings.getErrorStateSetting())
            {
                // The indicator may be null, hence the check; it is dismissed in the error branch
                // and in the list branch, but not when the screen closes on a null list.
                if (this.activity.mIndictor != null)
                    this.activity.mIndictor.dismiss();
                this.activity.contentLayout.setVisibility(View.GONE);
                this.activity.progress_emptyResult_layout.setVisibility(View.GONE);
                this.activity.cloudbackup_error_state.setVisibility(View.VISIBLE);
            }
            else
            {
                List list = (List)result;
                // Here a null list closes the screen with RESULT_OK instead of showing an empty notice.
                if (list != null)
                {
                    this.activity.addView(list);
                    this.activity.contentLayout.setVisibility(View.VISIBLE);
                    this.activity.progress_emptyResult_layout.setVisibility(View.GONE);
                    if (this.activity.mIndictor != null)
                        this.activity.mIndictor.dismiss();
                }
                else
                {
                    this.activity.setResult(Activity.RESULT_OK);
                    this.activity.finish();
                }
            }
        }
    }

    static class PhoneClickListener
        implements View.OnClickListener
    {
        final SelectPhoneActivity activity;
        final int tempPosition;
        /**
         * The same list is shared by every row; the row's entry is looked up only when it is
         * clicked.
         */
        final List lists;

        PhoneClickListener(SelectPhoneActivity activity, int tempPosition, List lists)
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
            // The entry is cast to String, so the list must hold Strings.
            this.activity.PhoneName = ((String)this.lists.get(this.activity.position));
            Settings.changePhoneName(this.activity.PhoneName);
            // The result is sent after the chosen name is handed to Settings.
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        }
    }
}
