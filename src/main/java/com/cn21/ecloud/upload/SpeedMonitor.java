/*
 * Estimates transfer speed from byte counts over a sliding three-second window. Callers feed
 * either increments through addSample or running totals through recordTotalBytes, which turns
 * totals into increments. Each sample carries its elapsedRealtime stamp and is appended to a
 * queue. Each add drops samples older than the window from the head of the queue. getAverageSpeed
 * sums the samples still inside the window and scales the sum to bytes per second. The queue is
 * guarded by its own monitor.
 */
package com.cn21.ecloud.upload;

import android.os.SystemClock;

import java.util.LinkedList;
import java.util.Queue;

public class SpeedMonitor {

    private final Queue<SpeedSample> samples = new LinkedList<SpeedSample>();
    private long lastRecordedBytes;

    public class SpeedSample {
        public long timeStamp;
        public long bytes;

        private SpeedSample(long timeStamp, long bytes) {
            this.timeStamp = timeStamp;
            this.bytes = bytes;
        }
    }

    private final static long SPEED_LATEST_DURATION_MILLIS = 3000;

    public long getAverageSpeed() {
        long bytes = sumBytesWithin(SPEED_LATEST_DURATION_MILLIS);
        // Dividing by the window length gives bytes per second: 6000 bytes in the last 3000 ms
        // gives 6000 * 1000 / 3000 = 2000.
        return bytes * 1000 / SPEED_LATEST_DURATION_MILLIS;
    }

    public void addSample(long newBytes) {
        if (newBytes < 0)
            return;

        long currMillis = SystemClock.elapsedRealtime();
        // Pruning from the head works because samples are appended in time order, so the first
        // recent sample ends the scan.
        pruneSamples(currMillis, SPEED_LATEST_DURATION_MILLIS);
        SpeedSample sample = new SpeedSample(currMillis, newBytes);
        synchronized (samples) {
            samples.add(sample);
        }
    }

    /**
     * The first positive total only sets the baseline. A total that falls is treated as a
     * fresh count and added whole.
     */
    public void recordTotalBytes(long newBytes) {
        // Totals of 1000 then 1500 add a 500-byte sample; a later total of 200 then adds 200.
        if (lastRecordedBytes > 0) {
            if (newBytes >= lastRecordedBytes) {
                addSample(newBytes - lastRecordedBytes);
                lastRecordedBytes = newBytes;
            } else {
                addSample(newBytes);
                lastRecordedBytes = newBytes;
            }
        } else {
            lastRecordedBytes = newBytes;
        }
    }

    public long sumBytesWithin(long diffMillis) {
        long sum = 0;
        long currMillis = SystemClock.elapsedRealtime();
        synchronized (samples) {
            for (SpeedSample sample : samples) {
                // The age test is repeated here because samples keep ageing between adds, and
                // pruning only happens on the next add.
                if (currMillis - sample.timeStamp <= diffMillis)
                    sum += sample.bytes;
            }
        }

        return sum;
    }

    private void pruneSamples(long currMillis, long diffMillis) {
        synchronized (samples) {
            SpeedSample sample = samples.peek();
            while (sample != null) {
                if (currMillis - sample.timeStamp > diffMillis) {
                    samples.poll();
                    sample = samples.peek();
                } else {
                    break;
                }
            }
        }
    }
}
