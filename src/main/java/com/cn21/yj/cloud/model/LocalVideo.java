/*
 * Locally stored recording with a file path and thumbnail bitmap; setTime derives clock strings, a
 * seconds total and a duration label from two yyyyMMddHHmmss timestamps.
 */
package com.cn21.yj.cloud.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LocalVideo extends BaseVideo implements Serializable{

    public static final int TIME_UNIT = 60;
    public String path;

    public String startTime;
    public String endTime;
    public String duration;//持续时长为：分+秒

    public int totalTime;//持续时长为：秒
    public Bitmap bitmap;

    /**
     * Returns true after filling startTime, endTime, totalTime and duration, and false if either
     * timestamp fails to parse, by which point the clock strings are already set. A string that is
     * too short still throws an uncaught StringIndexOutOfBoundsException.
     */
    public boolean setTime(String start, String end){
        try {
            startTime = start.substring(8,10) + ":" + start.substring(10,12) + ":" + start.substring(12,14);
            endTime = end.substring(8,10) + ":" + end.substring(10,12) + ":" + end.substring(12,14);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

            Date d1=sdf.parse(start);
            Date d2=sdf.parse(end);
            long second = (d2.getTime() - d1.getTime())/1000;//秒

            // Keeps the numeric count alongside the text label; for example, 125 seconds gives
            // totalTime 125 and duration 2分5秒.
            totalTime = (int)second;
            if (second > TIME_UNIT) {
                duration = second / TIME_UNIT + "分" + (second % TIME_UNIT) + "秒";
            } else {
                if (second == TIME_UNIT) {
                    duration = "1分";
                } else {
                    duration = second + "秒";
                }
            }
            return true;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }
}
