/*
 * On the family-expire broadcast, opens FamilyExpireActivity and finishes every other activity
 * tracked by ActivityStack, so the expiry screen is left alone.
 */
package com.cn21.ecloud.family.notifycation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cn21.base.ecloud.ActivityStack;
import com.cn21.ecloud.base.ApplicationEx;
import com.cn21.ecloud.family.home.FamilyExpireActivity;

public class FamilyExpireReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.cn21.family.ACTION_FAMILY_EXPIRE".equals(intent.getAction())) {
            startExpireActivity();
        }
    }

    private void startExpireActivity() {
        // It starts from the application context rather than an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added.
        Intent intent = new Intent(ApplicationEx.app, FamilyExpireActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationEx.app.startActivity(intent);
        // This runs after the start call, so the expiry activity is exempt and the rest are
        // finished.
        ActivityStack.finishAllExcept(FamilyExpireActivity.class);
    }
}
