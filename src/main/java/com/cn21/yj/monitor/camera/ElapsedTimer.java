/*
 * Counts elapsed time at one second per tick() call and renders it as a zero-padded clock string,
 * MM:SS until an hour has passed, then HH:MM:SS.
 */
package com.cn21.yj.monitor.camera;

public class ElapsedTimer {

    int hours = 0;
    int seconds = 0;
    int minutes = 0;

    private String format() {
        String secondsString = seconds < 10 ? "0" + seconds : seconds + "";
        String minutesString = minutes < 10 ? "0" + minutes : minutes + "";
        if (hours >= 1) {
            String hoursString = hours < 10 ? "0" + hours : hours + "";
            return hoursString + ":" + minutesString + ":" + secondsString;
        } else {
            return minutesString + ":" + secondsString;
        }
    }

    /**
     * Adds one second and carries 60 seconds into a minute and 60 minutes into an hour, so 59:59
     * becomes 01:00:00.
     */
    public String tick() {
        seconds++;
        if (seconds >= 60) {
            minutes ++;
            seconds = 0;
        }
        if (minutes >= 60) {
            hours ++;
            minutes = 0;
        }
        return format();
    }
}
