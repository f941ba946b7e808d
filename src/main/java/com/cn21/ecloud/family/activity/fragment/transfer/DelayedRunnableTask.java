/*
 * Runs this fragment's own run() once after a delay; calling schedule again cancels the pending
 * run and restarts the timer.
 */
package com.cn21.ecloud.family.activity.fragment.transfer;

import android.os.Handler;

import com.cn21.ecloud.filemanage.ui.BaseFileFragment;

/**
 * 延迟执行任务
 */
public abstract class DelayedRunnableTask extends BaseFileFragment implements Runnable {
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    protected final Handler mHandler = new Handler();

    /**
     * 任务启动，delay为最迟多久执行，小于0时按3000毫秒
     */
    public void schedule(long delay){
        //先取消任务，再重新计时
        mHandler.removeCallbacks(this);
        delay = delay < 0 ? 3000 : delay;
        mHandler.postDelayed(this, delay);
    }

    public void cancelSchedule() {
        mHandler.removeCallbacks(this);
    }
}
