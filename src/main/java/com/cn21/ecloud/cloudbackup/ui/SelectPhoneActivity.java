package com.cn21.ecloud.cloudbackup.ui;

import android.view.View;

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
        return new SelectPhoneActivity$1(this);
    }

    @Override
    View.OnClickListener newPhoneClick(int i, List lists) {
        return new SelectPhoneActivity$2(this, i, lists);
    }

    @Override
    List<String> loadPhones() {
        return Settings.getPhoneStype2("备份");
    }
}
