/*
 * Publishes a simulated loading percentage. Progress climbs 0.005 per frame to a random target in
 * [0.3, 0.5), then creeps by 0.2% of the remaining gap. After finish(), it grows by 2% of (1 +
 * progress) per frame until it passes 1.
 */
package com.cn21.yj.monitor.camera;

import android.os.AsyncTask;

public class ProgressTask extends AsyncTask<Void, Integer, Void> {
    private float   progress;
    private boolean finishing;
    private float   targetProgress;
    private int     frameRate;

    public ProgressTask(int frameRate) {
        this.frameRate = frameRate;
        this.progress = 0f;
        this.targetProgress = (float) ((Math.random() * 0.2) + 0.3f);
        this.finishing = false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        while (progress < 1.0 && !isCancelled()) {

            if (finishing) {
                progress = (float) ((progress) + (1f + progress) * 0.02);
            } else {
                if (progress < targetProgress) {
                    progress += 0.005;
                } else {
                    progress = (float) ((progress) + (1f - progress) * 0.002);
                }
            }

            int percent = (int) (progress * 100);
            if (percent > 100) {
                percent = 100;
            }

            publishProgress(percent);
            try {
                // Frame delay is 1000/frameRate ms, e.g. 40 ms at 25. A frameRate of 0 throws
                // ArithmeticException.
                Thread.sleep(1000 / frameRate);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public void finish() {
        finishing = true;
    }
}
